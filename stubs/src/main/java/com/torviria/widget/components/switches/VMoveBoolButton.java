package com.torviria.widget.components.switches;

// Stand-in for the UI library's VMoveBoolButton: an on/off switch (a plain Switch) that reports
// each change of its state to its OnCheckedChangeListener.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class VMoveBoolButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    private OnCheckedChangeListener mOnBBKCheckedChangeListener;
    private boolean mFollowSystemColor;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, isChecked) -> {
            if (mOnBBKCheckedChangeListener != null) {
                mOnBBKCheckedChangeListener.onCheckedChanged(this, isChecked);
            }
        });
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnBBKCheckedChangeListener = listener;
    }

    /** Whether the switch takes the system accent colour; the host has none, so it keeps its own. */
    public void enableFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
    }
}
