/*
 * Root RelativeLayout of the side dock that turns touches reaching its own background into side
 * dock state changes, and forces the dock to idle when the screen turns off. Both constructors
 * register a click listener that runs the same state check as an ACTION_DOWN in onTouchEvent,
 * reading the current state from the SideDockState singleton.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateAllBox;
import com.vivo.sidedockplugin.statemachine.StateEditing;
import com.vivo.sidedockplugin.statemachine.StateHotseat;
import com.vivo.sidedockplugin.statemachine.StateHotseatSwipe;

public class SideDockMainView extends RelativeLayout {
    private static final String TAG = "SideDockMainView";

    public SideDockMainView(Context context) {
        super(context);
        setClickListener();
    }

    public SideDockMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickListener();
    }

    private void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i(TAG, "onClick");
                checkToChangeState();
            }
        });
    }

    /**
     * A tap outside the content backs out one level: hotseat or hotseat swipe goes to idle, and
     * all-box or editing goes back to hotseat. Any other state, idle included, is left unchanged.
     */
    private void checkToChangeState() {
        IState curState = SideDockState.getInstance().getCurrentState();
        if (curState instanceof StateHotseat) {
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
        } else if ((curState instanceof StateAllBox|| curState instanceof StateEditing)) {
            SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
        } else if (curState instanceof StateHotseatSwipe) {
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
        }
    }


    /**
     * Returning true on ACTION_DOWN skips the default handling for the down event. The state check
     * runs as soon as the finger touches down, and later events of the gesture go to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkToChangeState();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Every key event is logged and then passed to the default dispatch; the back key gets no
     * separate handling here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(TAG, "dispatchKeyEvent: event=" + event);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getAction();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        LogUtils.i(TAG, "onScreenStateChanged,screenState = " + screenState);
        // When the screen turns off, the dock is forced to idle whatever its current state.
        if (screenState == View.SCREEN_STATE_OFF) {
            SideDockState.getInstance().forceIdle();
        }
    }


}
