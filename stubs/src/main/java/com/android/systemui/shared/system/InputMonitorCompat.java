// Stand-in for the system UI shared library's com.android.systemui.shared.system.InputMonitorCompat
// (not in android-all, not served), in the variant the app calls: it wraps a gesture
// android.view.InputMonitor and hands out a receiver for its input channel.
package com.android.systemui.shared.system;

import android.os.Looper;
import android.view.Choreographer;
import android.view.InputMonitor;

public class InputMonitorCompat {
    private final InputMonitor mInputMonitor;

    private InputMonitorCompat(InputMonitor monitor) {
        mInputMonitor = monitor;
    }

    public static InputMonitorCompat fromBundle(InputMonitor monitor) {
        return new InputMonitorCompat(monitor);
    }

    public InputChannelCompat.InputEventReceiver getInputReceiver(Looper looper,
            Choreographer choreographer, InputChannelCompat.InputEventListener listener) {
        return new InputChannelCompat.InputEventReceiver(mInputMonitor.getInputChannel(), looper,
                choreographer, listener);
    }

    public void dispose() {
        mInputMonitor.dispose();
    }
}
