package com.vivo.sidedockplugin.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.vivo.card.common.utils.GsonUtil;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.gesture.state.GestureBarStateMachine;
import com.vivo.sidedockplugin.model.GestureBarParams;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateIdle;
import com.vivo.sidedockplugin.utils.SharedPreferencesUtils;
import com.vivo.sidedockplugin.view.SideDockHotseatAppContainer;

/**
 * Owns the gesture bar: a small window at a screen edge (SideDockGestureBarWindow) through which
 * a swipe opens the side dock and a long press drags the bar along the edge. It drives
 * GestureBarStateMachine from the touches and from the dock's own state, moves the hotseat with
 * the finger during a swipe, and keeps the bar's position (edge and y in dp) in a preference.
 */
public class SideDockGestureBarController implements GestureBarControllerCallback,
        SideDockState.StateChangeCallback {
    private static final String TAG = "SideDockGestureBarController";

    private static final String PREF_NAME = "side_dock_gesture_bar";
    private static final String KEY_PARAMS = "gesture_bar_params";

    /** Size of the touch window, dp; the visible bar inside is narrower. */
    private static final int WINDOW_WIDTH_DP = 24;
    private static final int WINDOW_HEIGHT_DP = 96;
    /** Where a bar never moved starts: this share of the screen height from the top. */
    private static final float DEFAULT_TOP_RATIO = 0.3f;
    /** Alpha written to the saved params while the bar rests. */
    private static final float IDLE_ALPHA = 0.5f;
    /** The bar rests this long after a touch before it dims back to idle. */
    private static final long BACK_TO_IDLE_DELAY = 1000L;

    private Context mContext;
    private Context mUpSlideContext;
    private SideDockHotseatAppContainer mHotseat;
    private WindowManager mWindowManager;
    private SideDockGestureBarWindow mGestureBarWindow;
    private GestureBarAnimationHelper mAnimationHelper;
    private WindowManager.LayoutParams mLayoutParams;
    private GestureBarParams mGestureBarParams;
    private SharedPreferences mPreferences;
    private boolean mIsAdded;
    private int mDragStartTop;

    public void init(Context context, Context upSlideContext, SideDockHotseatAppContainer hotseat) {
        mContext = context;
        mUpSlideContext = upSlideContext;
        mHotseat = hotseat;
        mWindowManager = (WindowManager) upSlideContext.getSystemService(Context.WINDOW_SERVICE);
        mGestureBarWindow = (SideDockGestureBarWindow) LayoutInflater.from(context)
                .inflate(R.layout.gesture_bar_view, null);
        mGestureBarWindow.setGestureBarControllerCallback(this);
        mAnimationHelper = new GestureBarAnimationHelper(mGestureBarWindow.findViewById(R.id.gesture_bar_view));
        GestureBarStateMachine.get().init(mAnimationHelper);
        mPreferences = SharedPreferencesUtils.getSharedPrefrecens(upSlideContext, PREF_NAME);
        mGestureBarParams = loadParams();
        applyScreenEdge();
    }

    /**
     * Adds the bar's window to the host's window manager at the saved edge and height.
     */
    public void add() {
        if (mIsAdded || mGestureBarWindow == null) {
            return;
        }
        mLayoutParams = new WindowManager.LayoutParams(
                DeviceStateUtils.dp2px(mContext, WINDOW_WIDTH_DP),
                DeviceStateUtils.dp2px(mContext, WINDOW_HEIGHT_DP),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.setTitle("SideDockGestureBar");
        updateLayoutParams();
        try {
            mWindowManager.addView(mGestureBarWindow, mLayoutParams);
            mIsAdded = true;
            SideDockState.getInstance().registerStateChangeListener(this);
            mGestureBarWindow.setAlpha(1f);
            GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_IDLE);
        } catch (Exception e) {
            LogUtils.e(TAG, "add gesture bar window error.", e);
        }
    }

    public void remove() {
        if (!mIsAdded) {
            return;
        }
        SideDockState.getInstance().unregisterStateChangeListener(this);
        GestureBarStateMachine.get().removeNextStateMessages();
        try {
            mWindowManager.removeViewImmediate(mGestureBarWindow);
        } catch (Exception e) {
            LogUtils.e(TAG, "remove gesture bar window error.", e);
        }
        mIsAdded = false;
    }

    public boolean isLaunchFromLeftScreenEdge() {
        return mGestureBarParams.getScreenEdge() == SideDockGestureBarWindow.SCREEN_EDGE_LEFT;
    }

    /**
     * Where the bar was when it opened the dock, for the launch event (F427|10019, whose model
     * reads this value as a Boolean): true for the left edge.
     */
    public boolean getReportLocation() {
        return isLaunchFromLeftScreenEdge();
    }

    /**
     * The screen size or density changed: the bar keeps its edge and is kept inside the screen.
     */
    public void onDisplaySizeChanged() {
        if (!mIsAdded) {
            return;
        }
        updateLayoutParams();
        mWindowManager.updateViewLayout(mGestureBarWindow, mLayoutParams);
    }

    /**
     * Top of the bar window, px from the screen top.
     */
    public int getGestureBarTop() {
        return clampTop((int) mGestureBarParams.getYUnitPx(mContext));
    }

    /**
     * The lowest point the dock may reach when it aligns with the bar: the screen bottom less the
     * margin kept above the navigation bar.
     */
    public int getGestureBarMaxBottom() {
        return DeviceStateUtils.getRealWindowHeight(mContext)
                - mContext.getResources().getDimensionPixelSize(R.dimen.side_dock_gesture_bar_bottom_margin_navigation_bar);
    }

    /**
     * With the bar shown, the dock opens level with it instead of centred.
     */
    public boolean sideDockTopAlignGestureBar() {
        return mIsAdded;
    }

    // ---- touches on the bar ----

    @Override
    public void onMotionDown() {
        if (GestureBarStateMachine.get().getCurrentState().equalsTo(GestureBarStateMachine.STATE_IDLE)) {
            GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_DEFAULT);
        }
    }

    @Override
    public void onAvailableSwipe(int screenEdge, float absDistX, float moveX) {
        if (mHotseat == null) {
            return;
        }
        // The hotseat starts beyond the edge and follows the finger until it is fully in.
        float hidden = mHotseat.getWidth() + DeviceStateUtils.dp2px(mContext, WINDOW_WIDTH_DP);
        float offset = Math.max(0f, hidden - absDistX);
        mHotseat.setTranslationX(screenEdge == SideDockGestureBarWindow.SCREEN_EDGE_LEFT ? -offset : offset);
    }

    @Override
    public boolean onStartDrag() {
        if (!mIsAdded || !(SideDockState.getInstance().getCurrentState() instanceof StateIdle)) {
            return false;
        }
        mDragStartTop = mLayoutParams.y;
        GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_LONG_PRESS);
        return true;
    }

    @Override
    public void onGestureBarMove(float distX, float distY) {
        if (!GestureBarStateMachine.get().getCurrentState().equalsTo(GestureBarStateMachine.STATE_DRAG)) {
            GestureBarStateMachine.get().updateStateAfterPreStateSuccess(GestureBarStateMachine.STATE_DRAG, 0);
        }
        int screenWidth = DeviceStateUtils.getRealWindowWidth(mContext);
        // Dragged past the middle of the screen, the bar moves to the other edge.
        if (Math.abs(distX) > screenWidth / 2f) {
            boolean toLeft = distX < 0;
            int edge = toLeft ? SideDockGestureBarWindow.SCREEN_EDGE_LEFT : SideDockGestureBarWindow.SCREEN_EDGE_RIGHT;
            if (edge != mGestureBarParams.getScreenEdge()) {
                mGestureBarParams.setScreenEdge(edge);
                applyScreenEdge();
            }
        }
        mGestureBarParams.setY(DeviceStateUtils.px2dp(mContext, clampTop(mDragStartTop + (int) distY)));
        updateLayoutParams();
        mWindowManager.updateViewLayout(mGestureBarWindow, mLayoutParams);
    }

    @Override
    public void onGestureBarMotionUp() {
        saveParams();
        GestureBarStateMachine.get().updateStateAfterPreStateSuccess(GestureBarStateMachine.STATE_DEFAULT, 0);
    }

    @Override
    public void onMotionUp(boolean startDrag, boolean hasAvailableSwipe) {
        // An opened dock collapses the bar through onStateChangeSuccess; otherwise the bar dims
        // back to idle a moment after the touch.
        if (SideDockState.getInstance().getCurrentState() instanceof StateIdle) {
            GestureBarStateMachine.get().updateStateAfterPreStateSuccess(GestureBarStateMachine.STATE_IDLE,
                    BACK_TO_IDLE_DELAY);
        }
    }

    // ---- the dock's state ----

    @Override
    public void onStateChangeStart(IState oldState, IState newState) {
    }

    @Override
    public void onStateChangeSuccess(IState newState) {
        if (newState instanceof StateIdle) {
            GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_IDLE);
        } else if (!GestureBarStateMachine.get().getCurrentState().equalsTo(GestureBarStateMachine.STATE_COLLAPSE)) {
            GestureBarStateMachine.get().updateState(GestureBarStateMachine.STATE_COLLAPSE);
        }
    }

    private void applyScreenEdge() {
        boolean left = isLaunchFromLeftScreenEdge();
        mGestureBarWindow.setScreenEdge(left ? SideDockGestureBarWindow.SCREEN_EDGE_LEFT
                : SideDockGestureBarWindow.SCREEN_EDGE_RIGHT);
        // The dock comes in from the bar's edge, so the finger moves away from it.
        mGestureBarWindow.setAvailableSwipeDirection(left ? SideDockGestureBarWindow.SWIPE_DIRECTION_RIGHT
                : SideDockGestureBarWindow.SWIPE_DIRECTION_LEFT);
        mAnimationHelper.setLeftEdge(left);
    }

    private void updateLayoutParams() {
        if (mLayoutParams == null) {
            return;
        }
        mLayoutParams.gravity = Gravity.TOP | (isLaunchFromLeftScreenEdge() ? Gravity.LEFT : Gravity.RIGHT);
        mLayoutParams.x = 0;
        mLayoutParams.y = getGestureBarTop();
    }

    private int clampTop(int top) {
        int height = DeviceStateUtils.dp2px(mContext, WINDOW_HEIGHT_DP);
        int max = getGestureBarMaxBottom() - height;
        return Math.max(0, Math.min(top, max));
    }

    private GestureBarParams loadParams() {
        GestureBarParams params = null;
        String json = mPreferences.getString(KEY_PARAMS, null);
        if (json != null) {
            params = GsonUtil.json2Bean(json, GestureBarParams.class);
        }
        if (params == null || params.getGestureBarPosition() == null) {
            params = new GestureBarParams();
            GestureBarParams.GestureBarPosition position = new GestureBarParams.GestureBarPosition();
            position.setScreenEdge(SideDockGestureBarWindow.SCREEN_EDGE_RIGHT);
            position.setY(DeviceStateUtils.px2dp(mContext,
                    (int) (DeviceStateUtils.getRealWindowHeight(mContext) * DEFAULT_TOP_RATIO)));
            params.setGestureBarPosition(position);
            params.setAlpha(IDLE_ALPHA);
        }
        return params;
    }

    private void saveParams() {
        mPreferences.edit().putString(KEY_PARAMS, GsonUtil.bean2Json(mGestureBarParams)).apply();
    }
}
