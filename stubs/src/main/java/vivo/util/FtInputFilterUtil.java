// Stand-in for the vendor OS input-filter helper vivo.util.FtInputFilterUtil (absent from
// android-all). It wraps the framework's android.view.InputFilter on the given Looper: events the
// input host filters go to the listener set with setInputFilter, and the listener passes events on
// with dispatchInputEvent. Installing the filter with the input host is the system's part.
package vivo.util;

import android.content.Context;
import android.os.Looper;
import android.view.InputEvent;
import android.view.InputFilter;

public class FtInputFilterUtil {
    private final InputFilter mFilter;
    private volatile InputFilterListener mListener;

    public FtInputFilterUtil(Context context, Looper looper) {
        mFilter = new InputFilter(looper) {
            @Override
            public void onInputEvent(InputEvent event, int policyFlags) {
                InputFilterListener listener = mListener;
                if (listener != null) {
                    listener.onInputEvent(event, policyFlags);
                } else {
                    super.onInputEvent(event, policyFlags);
                }
            }
        };
    }

    /** Sets the listener that sees each filtered event; null lets events pass unfiltered. */
    public void setInputFilter(InputFilterListener listener) {
        InputFilterListener old = mListener;
        if (old != null) {
            old.mFilter = null;
        }
        if (listener != null) {
            listener.mFilter = mFilter;
        }
        mListener = listener;
    }

    public abstract static class InputFilterListener {
        private volatile InputFilter mFilter;

        public InputFilterListener() {
        }

        /** Called for each filtered event; the default passes it on unchanged. */
        public void onInputEvent(InputEvent event, int policyFlags) {
            dispatchInputEvent(event, policyFlags);
        }

        /** Passes the event on to the input host; dropped when this listener is not set. */
        public void dispatchInputEvent(InputEvent event, int policyFlags) {
            InputFilter filter = mFilter;
            if (filter != null) {
                filter.sendInputEvent(event, policyFlags);
            }
        }
    }
}
