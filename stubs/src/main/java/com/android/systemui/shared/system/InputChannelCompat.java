// Stand-in for the system UI shared library's com.android.systemui.shared.system.InputChannelCompat
// (not in android-all, not served): a receiver of the input events of an input channel, built on
// the framework's BatchedInputEventReceiver.
package com.android.systemui.shared.system;

import android.os.IBinder;
import android.os.Looper;
import android.view.BatchedInputEventReceiver;
import android.view.Choreographer;
import android.view.InputChannel;
import android.view.InputEvent;

public class InputChannelCompat {

    public interface InputEventListener {
        void onInputEvent(InputEvent ev);
    }

    public static class InputEventReceiver {
        private final BatchedInputEventReceiver mReceiver;

        public InputEventReceiver(InputChannel inputChannel, Looper looper,
                Choreographer choreographer, final InputEventListener listener) {
            mReceiver = new BatchedInputEventReceiver(inputChannel, looper, choreographer) {
                @Override
                public void onInputEvent(InputEvent event) {
                    listener.onInputEvent(event);
                    finishInputEvent(event, true);
                }
            };
        }

        public IBinder getToken() {
            return mReceiver.getToken();
        }

        public void dispose() {
            mReceiver.dispose();
        }
    }
}
