/*
 * Turns touch gestures on the small window into new positions and sizes: a pinch rescales it, a
 * one-finger drag moves it, and dragging an edge handle resizes it about the opposite edge. A
 * scale is screen size divided by content size, so the content panel is mScreenWidth/scale by
 * mScreenHeight/scale. The outer rectangle adds side padding and the title and bottom bars to that
 * panel. beginScale has to run first to load the screen size, limits and current rectangle. The
 * two listeners then share mCurPos, mPrePos, mTempPoint, mTempRect and mStatus, and push each step
 * to the frame views and the service. On lift, or through virtualOnTouchUp, the result is
 * committed to mScale, mCurPos and the panel size.
 */
package com.vivo.smallwindow.interaction.minscreen.service;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.smallwindow.interaction.minscreen.util.ZoomListenter;
import com.vivo.smallwindow.interaction.minscreen.view.ClickRectObj;
import com.vivo.smallwindow.interaction.minscreen.view.FloatWindowView;
import com.vivo.smallwindow.interaction.minscreen.view.FrameContainer;

import vivo.util.VLog;

// scale and move
public class ScaleProcess {
    private static final String TAG = "ScaleProcess";

    /**
     * A point in content-panel coordinates, from 0 to the panel width and height, that stays fixed
     * while the window is resized around it.
     */
    public static class Pivot {
        public float mPivotX;
        public float mPivotY;
    }

    private MinScreenService mService;
    private FloatWindowView mMinScreenFrame;
    private FrameContainer mScaleFrame; // display the shadow rect when scale
    /**
     * Scratch matrix reused by getNewPosWithScale, so no matrix is allocated on each move event.
     */
    private Matrix mMatrix = new Matrix();
    private Pivot mTempPivot1 = new Pivot();    //center point of beginScale
    private Pivot mTempPivot2 = new Pivot();    //center point of beginScale after adjust
    /**
     * Proposed window origin (outer rectangle left/top) computed during a resize; it is copied
     * into mCurPos when the gesture is committed.
     */
    private PointF mTempPoint = new PointF();
    /**
     * Outer window rectangle: width is the panel width plus 2*mLeftPadding, height is the panel
     * height plus mTitleHeight plus mBottomHeight; commits recover the panel size by subtracting
     * these again.
     */
    private RectF mTempRect = new RectF();
    private float[] mTempArray = new float[2];
    private float mScale = 1.1612903f; // default scale of the small window
    /**
     * Copied from the service in beginScale and zero before that, so the scale arithmetic depends
     * on beginScale having run.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Padding and bar heights are read once in the constructor and never refreshed.
     */
    private int mLeftPadding;
    private int mBottomHeight;
    private int mTitleHeight;
    /**
     * Committed window origin; during a drag moveWindow stores it unclamped, so it can lie outside
     * the move range until the gesture ends.
     */
    private PointF mCurPos = new PointF();
    /**
     * Window origin at the start of the current gesture and the base for every resize step; during
     * a drag it also receives the clamped position from moveWindow.
     */
    private PointF mPrePos = new PointF();
    /**
     * Panel size at the start of the gesture. It is held fixed while resizing, so each step is
     * computed from the same base and rounding does not compound.
     */
    private int mPanleWidth;
    private int mPanleHeight;
    /**
     * A larger scale means a smaller window, so mMaxScale gives the smallest window and mMinScale
     * the largest.
     */
    private float mMaxScale;
    private float mMinScale;
    /**
     * Allowed range for the window origin, recomputed by computeMoveRange whenever the panel size
     * changes.
     */
    private float mMinLeft;
    private float mMaxLeft;
    private float mMinTop;
    private float mMaxTop;
    private ScaleTouchLinstener mScaleTouchLinstener = new ScaleTouchLinstener();
    private DotTouchLinstener mDotTouchLinstener = new DotTouchLinstener();

    /**
     * STATUS_STRING is indexed by status minus STATUS_INVALID, so these values have to stay
     * consecutive and in the same order as the names.
     */
    private static final int STATUS_INVALID = 0x1000;
    private static final int STATUS_SCALE = 0x1001;
    private static final int STATUS_MOVE = 0x1002;
    private static final int STATUS_DOT_SCALE = 0x1003;
    private static final int STATUS_VIRTUAL_UP = 0x1004;
    private static final String STATUS_STRING[] = {"STATUS_INVALID", "STATUS_SCALE", "STATUC_MOVE",
            "STATUS_DOT_SCALE", "STATUS_VIRTUAL_UP"};
    /**
     * Gesture state; both listeners set it back to STATUS_INVALID on ACTION_DOWN, which also
     * clears STATUS_VIRTUAL_UP.
     */
    private int mStatus = STATUS_INVALID;
    /**
     * Static, so the 15 ms move throttle is shared by every instance; pinch/drag and handle
     * resizing keep separate timestamps.
     */
    private static long mShowSmallWindowTime = 0;
    private static long mDotShowSmallWindowTime = 0;

    /**
     * A null service falls back to the singleton, and that instance is also used for every later
     * query.
     */
    public ScaleProcess(MinScreenService service) {
        mService = service;
        if (mService == null) {
            mService = MinScreenService.getInstance();
            Log("Exception: the service is null");
        }
        mLeftPadding = mService.getPadingLeft();
        mTitleHeight = mService.getTitleHeight();
        mBottomHeight = mService.getBottomHeight();
    }

    public ClickRectObj.onTouchLinstener getScaleTouchLinstener() {
        return mScaleTouchLinstener;
    }

    public ClickRectObj.onTouchLinstener getDotTouchLinstener() {
        return mDotTouchLinstener;
    }

    /**
     * Both listeners call into these views on each UI update, so this must run before touch events
     * arrive; views of any other type throw ClassCastException here.
     */
    public void setScaleView(View floatFrame, View scaleFrame) {
        mMinScreenFrame = (FloatWindowView) floatFrame;
        mScaleFrame = (FrameContainer) scaleFrame;
    }

    /**
     * Loads everything the gesture code reads: screen size, move range, the current outer
     * rectangle and the scale limits. pos is the window origin, and width and height are the panel
     * size.
     */
    public void beginScale(float scale, PointF pos, int width, int height) {
        mScale = scale;
        mCurPos.set(pos);
        mPanleWidth = width;
        mPanleHeight = height;
        mScreenWidth = mService.getScreenWidth();
        mScreenHeight = mService.getScreenHeight();
        computeMoveRange(width, height);
        mTempRect.set(mService.getMinWindowRect());
        mMaxScale = mService.getMinScreenMaxSize();
        mMinScale = mService.getMinScreenMinSize();
        Log("beginScale:   panle SIZE[" + width + " " + height + "]");
        Log("beginScale:   mMaxScale=" + mMaxScale + ";mMinScale=" + mMinScale);
    }

    public void endScale() {
        Log("endScale");
    }

    /**
     * After a lift this is the committed origin; in the middle of a drag it may be the unclamped
     * value left by moveWindow.
     */
    public void getScaleFinishPos(PointF outPos) {
        outPos.set(mCurPos);
    }

    private void Log(String msg) {
        VLog.d(TAG, msg);
    }

    /**
     * Resizes through the four edge handles whose mID values are 10 to 13. Results are held in
     * mDotScale, mTempPoint and mTempRect and only committed on lift or virtualOnTouchUp.
     */
    class DotTouchLinstener implements ClickRectObj.onTouchLinstener {
        @Override
        public void onTouch(MotionEvent event, ClickRectObj obj) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mActivePointerId = event.getPointerId(0);
                    // The pivot is picked once per drag from the handle, and the starting origin
                    // and scale are snapshotted so every move is measured against them.
                    getDotScaleCenter(obj.mID, mTempPivot1);
                    mDotScale = mScale;
                    mPrePos.set(mCurPos);
                    mTempPoint.set(mCurPos);
                    mStatus = STATUS_INVALID;
                    Log("drag down the dot:" + obj.mTAG);
                    break;
                case MotionEvent.ACTION_UP:
                    // After virtualOnTouchUp the gesture is already committed, so the real lift
                    // must not commit it a second time.
                    if (triggerVirtualTouch()) {
                        Log("hava trigger vitrual touch up,DotTouchLinstener skip up event!");
                        return;
                    }
                    // Commit: origin from mTempPoint, panel size recovered from the outer
                    // rectangle, and scale from the last accepted step.
                    mCurPos.set(mTempPoint);
                    mPanleWidth = (int) (mTempRect.width() - mLeftPadding * 2);
                    mPanleHeight = (int) (mTempRect.height() - mTitleHeight - mBottomHeight);
                    mScale = mDotScale;
                    mStatus = STATUS_INVALID;
                    mService.setEditorMode();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // At most one move is handled every 15 ms; skipped events leave the window
                    // where the last handled one put it.
                    if (Math.abs(System.currentTimeMillis() - mDotShowSmallWindowTime) < 15) {
                        return;
                    }
                    mDotShowSmallWindowTime = System.currentTimeMillis();
                    if (triggerVirtualTouch()) {
                        Log("hava trigger vitrual touch up,DotTouchLinstener skip moving event!");
                        return;
                    }
                    // Only the pointer that went down first drives the resize; -1 means that
                    // pointer is no longer in the event.
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        Log("Invalid active pointer id on MOVE: " + mActivePointerId);
                        return;
                    }
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Deltas span the whole drag from the down point, matching the
                    // start-of-gesture panel size that getDotScale adds them to.
                    float dx = mDownX - x;
                    float dy = mDownY - y;
                    float scale = getDotScale(obj.mID, dx, dy, false);
                    // Dragging past the opposite edge makes the new size negative and the scale
                    // negative; that case is treated as the smallest window.
                    if (scale <= 0) {
                        scale = mMaxScale;
                    }
                    if (scale < mMinScale) {
                        scale = mMinScale;
                    } else if (scale > mMaxScale) {
                        scale = mMaxScale;
                    }
                    // New origin for this scale, with the handle's pivot kept in place.
                    getVariableScaleCenter(scale, mTempPivot1, mTempPivot2, mTempPoint);
                    int pw = (int) (mScreenWidth / scale);
                    int ph = (int) (mScreenHeight / scale);
                    // The views are only redrawn when the scale changes, but the origin is still
                    // recomputed and reported below.
                    if (scale != mDotScale) {
                        // The curved edge inset is mCurvedScreenEdge minus mLeftPadding. For
                        // example, an edge of 40 and padding of 10 keep the left side at least 30
                        // from the screen.
                        if (mService.mCurvedScreenEdge > mLeftPadding
                                && mTempPoint.x < (mService.mCurvedScreenEdge - mLeftPadding)) {
                            mTempPoint.x = mService.mCurvedScreenEdge - mLeftPadding;
                        }
                        mTempRect.left = mTempPoint.x;
                        mTempRect.right = mTempRect.left + (mScreenWidth / scale) + (mLeftPadding * 2);

                        if (mService.mCurvedScreenEdge > mLeftPadding
                                && mTempRect.right > (mScreenWidth - (mService.mCurvedScreenEdge - mLeftPadding))) {
                            // Pins the right side to the inset. With width 1080, edge 40, padding
                            // 10 and panel 900: x = 1080-40-900-10 = 130, and right = 130+900+20 =
                            // 1050 = 1080-30.
                            mTempPoint.x = mScreenWidth - mService.mCurvedScreenEdge - (mScreenWidth / scale) - mLeftPadding;
                            mTempRect.left = mTempPoint.x;
                            mTempRect.right = mScreenWidth - (mService.mCurvedScreenEdge - mLeftPadding);
                        }
                        mTempRect.top = mTempPoint.y;
                        mTempRect.bottom = mTempRect.top + (mScreenHeight / scale) + (mTitleHeight + mBottomHeight);
                        if (mService.isReadyUpdateUI()) {
                            mMinScreenFrame.updateMinScreenFrameSize(pw, ph, mTempPoint.x, mTempPoint.y);
                        } else {
                            Log("the ui data is not ready!,dot scale noly update scale data!");
                        }
                        mScaleFrame.constructClickRect(mTempRect, mService.isReadyUpdateUI());
                        // The move range follows the new panel size, so a later drag is clamped
                        // against the resized window.
                        computeMoveRange(pw, ph);
                        mDotScale = scale;
                    }
                    mStatus = STATUS_DOT_SCALE;
                    // The service receives the current scale and origin on every handled move,
                    // even when the scale did not change.
                    mService.updateMoveValue(mDotScale, mTempPoint);
                    break;
            }
        }

        private int mActivePointerId;
        private float mDownX;
        private float mDownY;
        private float mDotScale;
    }

    /**
     * Pivot on the edge opposite each handle. Id 10 fixes the bottom centre, 11 the right centre,
     * 12 the left centre and 13 the top centre. Integer division rounds the half values down, and
     * any other id leaves outPivot untouched.
     */
    private void getDotScaleCenter(int id, Pivot outPivot) {
        int ids = id - 10;
        switch (ids) {
            case 0:
                outPivot.mPivotX = mPanleWidth / 2;
                outPivot.mPivotY = mPanleHeight;
                break;
            case 1:
                outPivot.mPivotX = mPanleWidth;
                outPivot.mPivotY = mPanleHeight / 2;
                break;
            case 2:
                outPivot.mPivotX = 0;
                outPivot.mPivotY = mPanleHeight / 2;
                break;
            case 3:
                outPivot.mPivotX = mPanleWidth / 2;
                outPivot.mPivotY = 0;
                break;
            default:
                Log("getDotScaleCenter shoudn't reach here,something is wrong!!!  id:" + id
                        + "  ids:" + ids);
                break;
        }
    }

    /**
     * New scale = screen dimension / new panel dimension. The delta signs make dragging away from
     * the fixed edge grow the window. For id 10, screen height 2400 and panel 1200, dragging up
     * 200 gives ph = 1400 and a scale of about 1.71. Unknown ids give 1.0.
     */
    private float getDotScale(int id, float deltaX, float deltaY, boolean upScale) {
        int ids = id - 10;
        float retScale = 1.0f;
        float pw;
        float ph;
        // doubling the delta speeds up the scale rate
        if (upScale) {
            deltaX *= 2;
            deltaY *= 2;
        }
        switch (ids) {
            case 0:
                ph = mPanleHeight + deltaY;
                retScale = mScreenHeight / ph;
                break;
            case 1:
                pw = mPanleWidth + deltaX;
                retScale = mScreenWidth / pw;
                break;
            case 2:
                pw = mPanleWidth - deltaX;
                retScale = mScreenWidth / pw;
                break;
            case 3:
                ph = mPanleHeight - deltaY;
                retScale = mScreenHeight / ph;
                break;
            default:
                Log("getDotScale shoudn't reach here,something is wrong!!!  id:" + id
                        + "  ids:" + ids);
                break;
        }
        return retScale;
    }

    /**
     * Maps each point p in place to pivot + (p - pivot) * scale.
     */
    private void getNewPosWithScale(float[] inoutPoints, float pivotX, float pivotY, float scale) {
        mMatrix.setScale(scale, scale, pivotX, pivotY);
        mMatrix.mapPoints(inoutPoints);
    }

    // Maps the window origin around inPivot with the scale ratio and keeps the scaled window inside the screen.
    // Returns false if the pivot had to be adjusted.
    private boolean getVariableScaleCenter(float curScale, Pivot inPivot, Pivot outPivot, PointF outPoint) {
        // Since panel = screen / scale, this ratio is new panel size over start panel size; above
        // 1 means the window grows.
        float scaleRadio = mScale / curScale;
        int screenWidth = (int) (mScreenWidth / curScale);
        int screenHeight = (int) (mScreenHeight / curScale);
        mTempArray[0] = 0;
        mTempArray[1] = 0;
        // The panel's own origin, mapped around the pivot, moves by pivot*(1-ratio). With a
        // right-edge pivot of 600, mScale 2 and curScale 1.5, the ratio is 1.333 and the origin
        // moves by -200. The width grows from 600 to 800, so the right edge stays put.
        getNewPosWithScale(mTempArray, inPivot.mPivotX, inPivot.mPivotY, scaleRadio);
        mTempArray[0] += mPrePos.x;
        mTempArray[1] += mPrePos.y;
        float outX = mTempArray[0];
        float outY = mTempArray[1];
        boolean ret = true;
        if (scaleRadio > 1) {
            // the window grows, so the scaled window must be kept inside the screen
            float offsetX = 0;
            float offsetY = 0;
            // The outer window is kept between 0 and the screen width horizontally, and between
            // the status bar and the screen bottom vertically.
            if (outX < 0) {
                offsetX = outX;
                outX = 0;
            } else if ((outX + screenWidth + (mLeftPadding * 2)) > (mScreenWidth)) {
                offsetX = outX + screenWidth + mLeftPadding * 2 - mScreenWidth;
                outX = mScreenWidth - screenWidth - mLeftPadding * 2;
            }

            if (outY < mService.getStateBarHeight(true)) {
                offsetY = outY - mService.getStateBarHeight(true);
                outY = mService.getStateBarHeight(true);
            } else if (outY + screenHeight + mTitleHeight + mBottomHeight > (mScreenHeight)) {
                offsetY = outY + screenHeight + mTitleHeight + mBottomHeight - mScreenHeight;
                outY = mScreenHeight - screenHeight - mTitleHeight - mBottomHeight;
            }

            if (offsetX != 0 || offsetY != 0) {
                Log("ajust scale center!");
                // The pivot fraction that would produce the clamped origin. The origin shift is
                // pivot*(1-r) and the growth is panel*(r-1), so fraction = (start - clamped) /
                // (new size - old size), limited to 0..1.
                float percentX = (mPrePos.x - outX) / (screenWidth - mPanleWidth);
                if (percentX < 0) {
                    percentX = 0;
                } else if (percentX > 1) {
                    percentX = 1;
                }
                float percentY = (mPrePos.y - outY) / (screenHeight - mPanleHeight);
                if (percentY < 0) {
                    percentY = 0;
                } else if (percentY > 1) {
                    percentY = 1;
                }
                //rebuild the center point
                outPivot.mPivotX = mPanleWidth * percentX;
                outPivot.mPivotY = mPanleHeight * percentY;
                ret = false;
            } else {
                outPivot.mPivotX = inPivot.mPivotX;
                outPivot.mPivotY = inPivot.mPivotY;
            }
        } else {
            // the window does not grow, keep the pivot
            outPivot.mPivotX = inPivot.mPivotX;
            outPivot.mPivotY = inPivot.mPivotY;
        }
        outPoint.x = outX;
        outPoint.y = outY;
        return ret;
    }

    //consider the box boundary of the min screen when move
    private void computeMoveRange(int panleWidth, int panleHeight) {
        //min Left is Zero unless CurvedScreenEdge is bigger than mLeftPadding, otherwise it is : (CurvedScreenEdge - mLeftPadding)
        if (mService.mCurvedScreenEdge > mLeftPadding) {
            // With a curved edge the range is symmetric. For edge 40 and padding 10, the left
            // bound is 30 and the right bound is screenWidth - panel - 20 - 30.
            mMinLeft = mService.mCurvedScreenEdge - mLeftPadding;
            mMaxLeft = mScreenWidth - panleWidth - mLeftPadding * 2 - mMinLeft;
        } else {
            mMinLeft = 0;
            mMaxLeft = mScreenWidth - panleWidth - mLeftPadding * 2;
        }
        mMinTop = mService.getStateBarHeight(true);
        // The top bound is the status bar height, and the bottom bound leaves room for the panel
        // plus the title and bottom bars.
        mMaxTop = mScreenHeight - panleHeight - mBottomHeight - mTitleHeight;
    }

    //here will view the min rect in the boundary
    public void moveWindow(float deltaX, float deltaY, PointF outPoint) {
        // Callers pass the previous finger position minus the current one, so subtracting the
        // delta moves the window with the finger.
        float tmpX = mCurPos.x - deltaX;
        float tmpY = mCurPos.y - deltaY;
        float x;
        float y;
        if (tmpX > mMaxLeft) {
            x = mMaxLeft;
        } else if (tmpX < mMinLeft) {
            x = mMinLeft;
        } else {
            x = tmpX;
        }
        if (tmpY > mMaxTop) {
            y = mMaxTop;
        } else if (tmpY < mMinTop) {
            y = mMinTop;
        } else {
            y = tmpY;
        }
        // The service receives the clamped rectangle even when the UI is not ready, so its data
        // stays current.
        mService.setWindowRect(x, y, mPanleWidth, mPanleHeight);
        if (mService.isReadyUpdateUI()) {
            mMinScreenFrame.updateMinScreenFramePosition(x, y);
        } else {
            Log("the ui data is not ready!,not move window,just update data");
        }
        // outPoint gets the clamped origin while mCurPos accumulates the raw one. After
        // overshooting an edge, the window stays pinned until the finger has come back by the
        // overshoot.
        outPoint.x = x;
        outPoint.y = y;
        // the unclamped position is kept
        mCurPos.x = tmpX;
        mCurPos.y = tmpY;
    }

    /**
     * True only after a move step of the current gesture; it is false once the gesture is lifted
     * or virtually ended.
     */
    public boolean isScaleDown() {
        return mStatus != STATUS_INVALID && mStatus != STATUS_VIRTUAL_UP;
    }

    // after a virtual up event the touch listeners skip the following move and up events
    public boolean triggerVirtualTouch() {
        return mStatus == STATUS_VIRTUAL_UP;
    }

    /**
     * Commits the gesture as if the finger had lifted, but without setEditorMode. Setting
     * STATUS_VIRTUAL_UP makes both listeners ignore the remaining moves and the real lift until
     * the next ACTION_DOWN.
     */
    public void virtualOnTouchUp() {
        if (mStatus == STATUS_DOT_SCALE) {
            Log("Dot scale virtal touch up");
            mCurPos.set(mTempPoint);
            mPanleWidth = (int) (mTempRect.width() - mLeftPadding * 2);
            mPanleHeight = (int) (mTempRect.height() - mTitleHeight - mBottomHeight);
            mScale = mDotTouchLinstener.mDotScale;
        } else {
            Log("Move scale virtal touch up");
            if (mStatus == STATUS_MOVE) {
                mCurPos.set(mPrePos);
            } else if (mStatus == STATUS_SCALE) {
                mCurPos.set(mTempRect.left, mTempRect.top);
            }
            // mValidZoom is set only when a pinch changed the scale during this gesture, so a
            // plain drag keeps the committed size and scale.
            if (mScaleTouchLinstener.mValidZoom) {
                mPanleWidth = (int) (mTempRect.width() - mLeftPadding * 2);
                mPanleHeight = (int) (mTempRect.height() - mTitleHeight - mBottomHeight);
                mScale = mScaleTouchLinstener.mPreScale;
            }
        }
        mStatus = STATUS_VIRTUAL_UP;
    }

    /**
     * The scale of the last finished resize, or the one beginScale was given.
     */
    public float getScale() {
        return mScale;
    }

    /**
     * Handles a pinch with two or more fingers and a drag with one finger on the window body; the
     * gesture can switch between the two while it is in progress.
     */
    class ScaleTouchLinstener implements ClickRectObj.onTouchLinstener {
        @Override
        public void onTouch(MotionEvent event, ClickRectObj obj) {
            // Every event, including down and up, goes to the zoom tracker first, so its zoom
            // follows the whole gesture.
            mZoomListenter.onTouch(null, event);
            // Reset to the panel centre on every event, so a pinch always resizes about the
            // centre; integer division rounds odd sizes down.
            mTempPivot1.mPivotX = mPanleWidth / 2;
            mTempPivot1.mPivotY = mPanleHeight / 2;

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mX = event.getX();
                    mY = event.getY();
                    mPrePos.set(mCurPos);
                    mValidZoom = false;
                    // mPreScale holds the last pinch scale applied in this gesture and starts at
                    // the committed scale.
                    mPreScale = mScale;
                    mStatus = STATUS_INVALID;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(System.currentTimeMillis() - mShowSmallWindowTime) < 15) {
                        return;
                    }
                    mShowSmallWindowTime = System.currentTimeMillis();
                    if (triggerVirtualTouch()) {
                        Log("hava trigger vitrual touch up,ScaleTouchLinstener skip moving event!");
                        return;
                    }
                    if (event.getPointerCount() >= 2) {
                        if (mStatus != STATUS_SCALE) {
                            Log("switch to scale mode!  pre status:" + STATUS_STRING[mStatus - STATUS_INVALID]);
                        }
                        // a bigger zoom gives a smaller scale, i.e. a bigger window
                        float scale = mScale / mZoomListenter.getZoom();
                        // The pinch scale is limited to the same bounds as handle resizing.
                        if (scale < mMinScale) {
                            scale = mMinScale;
                        } else if (scale > mMaxScale) {
                            scale = mMaxScale;
                        }
                        // Computed from the gesture-start origin mPrePos and the start scale
                        // mScale, so each pinch step starts again from the same base.
                        getVariableScaleCenter(scale, mTempPivot1, mTempPivot2, mTempPoint);
                        if (scale != mPreScale) {
                            // the min screen moves together with the scale rect
                            mPreScale = scale;
                            int pw = (int) (mScreenWidth / scale);
                            int ph = (int) (mScreenHeight / scale);

                            if (mService.mCurvedScreenEdge > mLeftPadding
                                    && mTempPoint.x < (mService.mCurvedScreenEdge - mLeftPadding)) {
                                mTempPoint.x = mService.mCurvedScreenEdge - mLeftPadding;
                            }
                            mTempRect.left = mTempPoint.x;
                            mTempRect.right = mTempRect.left + pw + (mLeftPadding * 2);

                            if (mService.mCurvedScreenEdge > mLeftPadding
                                    && mTempRect.right > (mScreenWidth - (mService.mCurvedScreenEdge - mLeftPadding))) {
                                mTempPoint.x = mScreenWidth - mService.mCurvedScreenEdge - (mScreenWidth / scale) - mLeftPadding;
                                mTempRect.left = mTempPoint.x;
                                mTempRect.right = mScreenWidth - (mService.mCurvedScreenEdge - mLeftPadding);
                            }
                            mTempRect.top = mTempPoint.y;
                            mTempRect.bottom = mTempRect.top + ph + mTitleHeight + mBottomHeight;

                            if (mService.isReadyUpdateUI()) {
                                mMinScreenFrame.updateMinScreenFrameSize(pw, ph, mTempPoint.x, mTempPoint.y);
                            } else {
                                Log("the ui data is not ready,only update the scale data,not invalid ui!");
                            }
                            mScaleFrame.constructClickRect(mTempRect, mService.isReadyUpdateUI());
                            computeMoveRange(pw, ph);
                            mStatus = STATUS_SCALE;
                            mValidZoom = true;
                        }
                        // The service receives the last applied pinch scale and the current origin
                        // on every handled two-finger move.
                        mService.updateMoveValue(mPreScale, mTempPoint);
                    } else {
                        if (mStatus == STATUS_SCALE) {
                            Log("switch to moving mode!  pre status:" + STATUS_STRING[mStatus - STATUS_INVALID]);
                            // continue moving from the scaled window position and size
                            mX = event.getX();
                            mY = event.getY();
                            mCurPos.set(mTempRect.left, mTempRect.top);
                            mPanleWidth = (int) (mTempRect.width() - mLeftPadding * 2);
                            mPanleHeight = (int) (mTempRect.height() - mTitleHeight - mBottomHeight);
                            mZoomListenter.resetZoom();
                        }
                        // The delta covers only the change since the last handled event;
                        // moveWindow writes the clamped origin into mPrePos, which a later pinch
                        // then scales from.
                        moveWindow(mX - event.getX(), mY - event.getY(), mPrePos);
                        mService.updateFloatWindow();
                        // The shadow rectangle is moved to the window's new origin so it follows
                        // the drag.
                        mTempRect.offsetTo(mPrePos.x, mPrePos.y);
                        mScaleFrame.constructClickRect(mTempRect, mService.isReadyUpdateUI());
                        // The reference point is updated after each step, which keeps the next
                        // delta incremental.
                        mX = event.getX();
                        mY = event.getY();
                        mStatus = STATUS_MOVE;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (triggerVirtualTouch()) {
                        Log("hava trigger vitrual touch up,ScaleTouchLinstener skip up event!");
                        return;
                    }
                    Log("scale up  staus:" + STATUS_STRING[mStatus - STATUS_INVALID]);

                    // Commits the origin: the clamped drag position after a move, or the scaled
                    // rectangle's corner after a pinch.
                    if (mStatus == STATUS_MOVE) {
                        mCurPos.set(mPrePos);
                    } else if (mStatus == STATUS_SCALE) {
                        mCurPos.set(mTempRect.left, mTempRect.top);
                    }
                    // Both branches end the gesture and call setEditorMode; only a pinch that
                    // changed the scale also commits the panel size and mScale.
                    if (!mValidZoom) {
                        mStatus = STATUS_INVALID;
                        mService.setEditorMode();
                    } else {
                        mPanleWidth = (int) (mTempRect.width() - mLeftPadding * 2);
                        mPanleHeight = (int) (mTempRect.height() - mTitleHeight - mBottomHeight);
                        mScale = mPreScale;
                        mStatus = STATUS_INVALID;
                        mService.setEditorMode();
                    }
                    break;
            }
        }

        /**
         * Pinch and drag state for one gesture: mPreScale is the last applied scale, mX and mY are
         * the last handled finger position, and mValidZoom records whether the scale changed.
         */
        private ZoomListenter mZoomListenter = new ZoomListenter();
        private float mPreScale = 1.0f;
        private float mX;
        private float mY;
        private boolean mValidZoom = false;
    }
}
