/*
 * A RelativeLayout that owns the touch targets for resizing a mini screen: one scale-area
 * rectangle and four handle dots, all attached as children of a click-tree root taken from
 * MinScreenService. The constructor must create the targets, attach them and then wire their
 * listeners, in that order. Callers then pass the scale area's bounds to constructClickRect, which
 * places each dot as a square centred on the midpoint of one edge. setScaleTouchObjVisible shows
 * or hides all five targets together, and touches on them go to listeners supplied by the service.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenStatusManager;

public class FrameContainer extends RelativeLayout {

    private static final boolean TOUCH_DEBUG = false;

    /** Have four little dots */
    private static final int DOT_COUNT = 4;
    /** Small bubble expansion length */
    private int mDotExtendLen = 20;
    private Paint mPaint = new Paint();
    /** Scaling area click range */
    private ClickRectObj mScaleControlRectObj = new ClickRectObj("scale touch", 8, true, false);
    /** Four little dots */
    private ClickRectObj[] mDotObjs = new ClickRectObj[DOT_COUNT];

    /** Touch event processing */
    private MinScreenService mService;
    /** Root of the click tree */
    private ClickRectObj mRootObj;
    private ClickRectObj mSeizedClickObj = null;
    /** Who is controlling the event */
    private int mSeizedID = 6;
    /** Mini-screen state management */
    private MinScreenStatusManager mStatusManager;

    /** The zoom area rectangle */
    private Rect mScaleRect;
    private float mX;
    private float mY;

    private ClickRectObj mSeizedTarget;

    /**
     * initData must run first, since updateTouchTree and setTouchEvent read mRootObj and mDotObjs,
     * which are null until it fills them.
     */
    public FrameContainer(Context context) {
        super(context);
        initData(context);
        updateTouchTree();
        setTouchEvent();
    }

    private void initData(Context context) {
        for (int index = 0; index < mDotObjs.length; index++) {
            // Dots get IDs 10 to 13, distinct from the scale area's ID 8.
            mDotObjs[index] = new ClickRectObj("Dot_" + index, index + 10, true, false);
        }

        mStatusManager = MinScreenStatusManager.getInstance();
        mService = MinScreenService.getInstance();
        // The root comes from the service singleton, so the children added to it here are shared
        // with the service.
        mRootObj = mService.getRootClickObj();

        mPaint.setStrokeWidth(10f);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void updateTouchTree() {
        for (int index = 0; index < DOT_COUNT; index++) {
            mRootObj.addChild(mDotObjs[index]);
        }

        mRootObj.addChild(mScaleControlRectObj);
    }

    /**
     * Half the side of a dot square: with the default 20, each dot is 40 pixels square.
     */
    private int getDotR() {
        return mDotExtendLen;
    }

    /**
     * Build the zoom area click range
     */
    public void constructClickRect(RectF rectF) {
        constructClickRect(rectF, false);
    }

    public void constructClickRect(RectF rectF, boolean invalidate) {
        // The int casts truncate the float bounds, so 10.7 becomes 10.
        mScaleControlRectObj.mRect.left = (int) rectF.left;
        mScaleControlRectObj.mRect.right = (int) rectF.right;
        mScaleControlRectObj.mRect.top = (int) rectF.top;
        mScaleControlRectObj.mRect.bottom = (int) rectF.bottom;
        Rect rect = mScaleControlRectObj.mRect;
        // mScaleRect refers to the same Rect object as the scale target, not a copy.
        mScaleRect = rect;
        int dotR = getDotR();
        // Move up - center point
        mDotObjs[0].mRect.left = rect.left + rect.width() / 2 - dotR;
        mDotObjs[0].mRect.right = mDotObjs[0].mRect.left + dotR * 2;
        mDotObjs[0].mRect.top = rect.top - dotR;
        mDotObjs[0].mRect.bottom = rect.top + dotR;

        // Move left - center point
        mDotObjs[1].mRect.left = rect.left - dotR;
        mDotObjs[1].mRect.right = mDotObjs[1].mRect.left + dotR * 2;
        mDotObjs[1].mRect.top = rect.top + rect.height() / 2 - dotR;
        mDotObjs[1].mRect.bottom = mDotObjs[1].mRect.top + dotR * 2;

        // Move right - center point
        mDotObjs[2].mRect.left = rect.right - dotR;
        mDotObjs[2].mRect.right = rect.right + dotR;
        // Reuses dot 1's vertical span, so dot 1 must be placed first.
        mDotObjs[2].mRect.top = mDotObjs[1].mRect.top;
        mDotObjs[2].mRect.bottom =  mDotObjs[1].mRect.bottom;

        // Move down - center point
        mDotObjs[3].mRect.left = mDotObjs[0].mRect.left;
        mDotObjs[3].mRect.right = mDotObjs[0].mRect.right;
        // Shifts dot 0 down by the height: in the example, top 580 and bottom 620, centred on the
        // bottom edge at 600.
        mDotObjs[3].mRect.top = mDotObjs[0].mRect.top + rect.height();
        mDotObjs[3].mRect.bottom = mDotObjs[3].mRect.top + dotR * 2;

        // The one-argument overload passes false, so only callers that ask for it trigger a
        // redraw.
        if (invalidate) {
            invalidate();
        }
    }

    public void setScaleTouchObjVisible(boolean visible) {
        mScaleControlRectObj.mVisible = visible;
        for (int index = 0; index < DOT_COUNT; index++) {
            mDotObjs[index].mVisible = visible;
        }
        invalidate();
    }

    private void setTouchEvent() {
        mRootObj.setOnTouchLinstener(new ClickRectObj.onTouchLinstener() {
            @Override
            public void onTouch(MotionEvent event, ClickRectObj obj) {
                // Any touch reaching the root, whatever the target, is handed to the service.
                mService.processSeizedEvent(event);
            }
        });
        mScaleControlRectObj.setOnTouchLinstener(mService.getScaleToucheLinstener());
        // One listener instance is shared by all four dots.
        ClickRectObj.onTouchLinstener dotTouchLinstener = mService.getDotTouchLinstener();
        for (int index = 0; index < DOT_COUNT; index++) {
            mDotObjs[index].setOnTouchLinstener(dotTouchLinstener);
        }
    }

}
