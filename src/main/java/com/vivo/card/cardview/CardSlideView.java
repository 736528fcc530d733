/*
 * Hosts a ContentViewPager of pay and camera card pages built by CardSlideViewPagerAdapter. It
 * turns touch gestures into EventBus events and pay card transparency changes. On ACTION_DOWN,
 * both the pager's intercept listener and its touch listener reset a shared set of gesture fields.
 * touchMove then updates those fields and classifies the drag as vertical, a right-drag dismiss,
 * or a normal page swipe. touchEndCallback reads the same fields on up or cancel to choose the
 * final event. Layout padding and margins come from the screen width, the pay card bitmap width,
 * and fold or fingerprint state. onFinishInflate must run before any method that uses mAdapter or
 * mViewPager.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.adapter.CardSlideViewPagerAdapter;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.event.AutoSlideToPositionEvent;
import com.vivo.card.event.CardSlideEvent;
import com.vivo.card.event.ForbiddenDispatchCardEvent;
import com.vivo.card.event.SlideToLeftEvent;
import com.vivo.card.event.SlideToRightToDismissEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.FingerprintInsets;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.widget.ContentViewPager;
import com.vivo.card.widget.NexTransformer;
import com.vivo.supercard.R;
import com.vivo.widget.viewpager.VivoViewPager;

import org.greenrobot.eventbus.EventBus;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class CardSlideView extends FrameLayout {
    public static final String TAG = "CardSlideView";
    /**
     * Raw screen position of the last ACTION_DOWN; the cumulative deltaX and deltaY are measured
     * from here.
     */
    private final PointF mDownPos = new PointF();
    /**
     * Raw position of the previous accepted move; touchMove compares against it to drop
     * zero-length MOVE events.
     */
    private final PointF mLastPos = new PointF();
    private ContentViewPager mViewPager;
    private Context mContext;
    /**
     * Created in onFinishInflate, so methods that dereference it need inflation to have finished.
     */
    public CardSlideViewPagerAdapter mAdapter;
    private FingerprintInsets mFingerprintInsets;
    /**
     * Host callback held here and handed back through getSuperCardFullScreenCallBack.
     */
    public interface  SuperCardFullScreenCallBack{
        void fullScreen();
    }

    /**
     * Invoked from onScreenStateChanged when the screen turns off.
     */
    public interface ResetCardWhenScreenOff{
        void resetCardWhenScreenOff();
    }

    /**
     * Polled by onInterceptTouchEvent; while it reports true, every touch is intercepted away from
     * the pager.
     */
    public interface ExitAnimRunning{
        boolean isExitAnimRunning();
    }
    private SuperCardFullScreenCallBack mFullScreenCallBack;
    //锁屏后重置所有卡片状态
    private ResetCardWhenScreenOff mResetCardWhenScreenOff;
    // 是否处于退出动画期间
    private ExitAnimRunning mExitAnimRunning;


    public SuperCardFullScreenCallBack getSuperCardFullScreenCallBack() {
        return mFullScreenCallBack;
    }

    public void setResetCardWhenScreenOff(ResetCardWhenScreenOff resetCardWhenScreenOff) {
        this.mResetCardWhenScreenOff = resetCardWhenScreenOff;
    }

    public void setSuperCardFullScreenCallBack(SuperCardFullScreenCallBack mFullScreenCallBack) {
        this.mFullScreenCallBack = mFullScreenCallBack;
    }

    public void setExitAnimRunning(ExitAnimRunning exitAnimRunning) {
        mExitAnimRunning = exitAnimRunning;
    }

    private boolean mCardExitAnimRunning = false;

    public void setCardViewAnimController(CardViewAnimController cardViewAnimController) {
        mCardViewAnimController = cardViewAnimController;
    }

    public CardViewAnimController getCardViewAnimController() {
        return mCardViewAnimController;
    }

    private CardViewAnimController mCardViewAnimController;

    /**
     * Set in touchMove when a horizontal drag is left to the pager as a page swipe; cleared on
     * ACTION_DOWN and at touch end.
     */
    public boolean isLoaingHorizontalMove() {
        return isLoaingHorizontalMove;
    }

    public void setLoaingHorizontalMove(boolean loaingHorizontalMove) {
        isLoaingHorizontalMove = loaingHorizontalMove;
    }

    private boolean isLoaingHorizontalMove = false;

    /**
     * The one- and two-argument constructors chain into the three-argument one, which already sets
     * mContext and runs init.
     */
    public CardSlideView(Context context) {
        this(context, null);
        mContext = context;
    }


    public CardSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private int mFingerprintRectMarginLeft;
    private int mMarginBottomWithoutFingerprint;


    /**
     * init runs here, before inflation, so it may only read resources and must not touch
     * mViewPager.
     */
    public CardSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Computes the left margin once; the bottom margin set here is a default that
     * getCardMarginBottom later overwrites.
     */
    private void init() {
        mFingerprintRectMarginLeft = getFingerprintRectMarginLeft();
        LogUtils.d(TAG, "mFingerprintRectMarginLeft=" + mFingerprintRectMarginLeft);
        mMarginBottomWithoutFingerprint = (int) getResources().getDimension(R.dimen.margin_36dp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        ReflectionUtils.setNightMode(this, 0);
        mViewPager = (ContentViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        updatePageMargin();
        mAdapter = new CardSlideViewPagerAdapter(mContext, mViewPager,this);
        mViewPager.setAdapter(mAdapter);
        // Resets the same gesture state as the touch listener's ACTION_DOWN branch, and also
        // decides whether the down landed in the fingerprint area.
        mViewPager.setInterceptEventListener(new ContentViewPager.InterceptEventListener() {
            @Override
            public void onInterceptTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownPos.set(event.getRawX(), event.getRawY());
                    mLastPos.set(mDownPos);
                    verticalMove = false;
                    horizinalMove = false;
                    deltaX = 0;
                    deltaY = 0;
                    initBlockMoveState(event);
                    touchInFingerArea = false;
                    mViewPager.setTouchInFinger(false);
                    // The fingerprint test only applies on big-fingerprint projects with
                    // fingerprint unlock on and the keyguard locked. It uses inclusive bounds in
                    // raw screen coordinates. A hit makes touchMove ignore the gesture and
                    // touchEndCallback only clear the flag.
                    if (CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)
                        && CardUtil.isKeyguardLocked(mContext)) {
                        Rect rect = CardSlideGestureHelper.mFingerRect;
                        if (rect != null && event.getRawX() >= rect.left && event.getRawX() <= rect.right
                            && event.getRawY() >= rect.top && event.getRawY() <= rect.bottom) {
                            LogUtil.i(TAG, "onInterceptTouchEvent touch in fingerArea!!");
                            touchInFingerArea = true;
                            mViewPager.setTouchInFinger(true);
                        }
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new VivoViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Without a pay card view there is no transparency state to follow, so scroll
                // callbacks are ignored.
                if (getPayCardView() == null){
                    return;
                }
                // Only while the pay card is fully shown or blurred does a positive page offset
                // post SlideToLeftEvent. For example, an offset of 120 px posts
                // SlideToLeftEvent(120).
                if ((getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW || getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR)
                        && positionOffsetPixels > 0){
                    EventBus.getDefault().post(new SlideToLeftEvent(positionOffsetPixels));
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i(TAG,"onPageSelected "+position);
                // On an unfolded Nex fold device with exactly two pages, card dispatch is
                // forbidden whenever the selected page is not the pay card, and allowed again on
                // the pay card.
                if(mAdapter.getCount() == 2 && CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(
                    CardPerfContext.getOriginContext())){
                    if(mAdapter.isPayCardView(position)){
                        EventBus.getDefault().post(new ForbiddenDispatchCardEvent(false));
                    }else{
                        EventBus.getDefault().post(new ForbiddenDispatchCardEvent(true));
                    }
                }
                LogUtil.i(TAG,"onPageScrollStateChanged onPageSelected" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.i(TAG, "onPageScrollStateChanged " + state);
                if (getPayCardView() == null){
                    return;
                }
                //如果滑动的是支付卡片，且正处于模糊消失的状态
                // 1: 拖动中，0: 空闲
                if (state == 1){
                    // Starting a drag moves a fully shown pay card into blur. Going idle restores
                    // it only if the pager settled back on the pay card, so landing on another
                    // page leaves the blur in place.
                    if (getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW){
                        getPayCardView().setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR);
                    }
                }else if (state == 0){
                    if (getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR) {
                        if (isCurrentPositionPayCardView()){
                            getPayCardView().setTransparent(PayCardView.COMPLETE_SHOWING_MULTI_WINDOW);
                        }
                    }

                }
            }
        });

        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the card is not expanded, every event is consumed so the pager cannot
                // scroll.
                if (!CardSlideHelper.isCardExpand()) {
                    return true;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initBlockMoveState(event);
                    mDownPos.set(event.getRawX(), event.getRawY());
                    mLastPos.set(mDownPos);
                    // On a locked password keyguard, the DOWN is forwarded to SystemUI.
                    // touchEndCallback forwards the matching end event only for a vertical gesture
                    // on the pay card.
                    if (CardUtil.isPasswordKeyguard(mContext) && CardUtil.isKeyguardLocked(mContext)) {
                        BinderICardpackCallbackPool.getInstance(mContext)
                            .callbackToSystemUI(event);
                    }
                    verticalMove = false;
                    horizinalMove = false;
                    isLoaingHorizontalMove = false;
                    deltaX = 0;
                    deltaY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // True means the move was consumed as a dismiss drag; false lets the pager
                    // page normally.
                    return touchMove(view, event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchEndCallback(view, event);
                    break;
                }
                // Returning false lets DOWN and UP still reach the pager's own handling.
                return false;
            }
        });
    }

    /**
     * verticalMove is set only for a vertical drag on the pay card under a locked password
     * keyguard. horizinalMove is set once horizontal motion wins. Both stay set until the next
     * DOWN.
     */
    boolean verticalMove = false;
    boolean horizinalMove = false;
    /**
     * Cumulative displacement from mDownPos, written by touchMove and read by touchEndCallback;
     * the locals in touchMove shadow these fields.
     */
    private float deltaX;
    private float deltaY;
    /**
     * True when the DOWN arrived while the pay card was fully shown in multi-window.
     */
    boolean blockMove = false;
    boolean touchInFingerArea = false;
    /**
     * -Integer.MAX_VALUE marks "no anchor"; the float comparison in touchMove matches it after
     * int-to-float promotion.
     */
    float blockMoveTouchX = -1 * Integer.MAX_VALUE;
    float blockMoveTouchY = -1 * Integer.MAX_VALUE;

    /**
     * Called on every DOWN, so the block state never carries over from a previous gesture.
     */
    private void initBlockMoveState(MotionEvent event) {
        if (getPayCardView() != null && getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
            blockMove = true;
            blockMoveTouchX = event.getRawX();
            blockMoveTouchY = event.getRawY();
        } else {
            blockMoveTouchX = -1f * Integer.MAX_VALUE;
            blockMoveTouchY = -1f * Integer.MAX_VALUE;
            blockMove = false;
        }
    }
    private boolean touchMove(View v, MotionEvent event){

        // These locals measure only the step since the last event; a repeated position is rejected
        // before any state changes.
        float deltaX = event.getRawX() - mLastPos.x;
        float deltaY = event.getRawY() - mLastPos.y;

        if (deltaX == 0 && deltaY == 0) {
            LogUtil.d(TAG, "Invalid touch event ACTION_MOVE.");
            return false;
        }
        if (touchInFingerArea) {
            return false;
        }
        // Any real move disables pay clicks, so lifting the finger is not taken as a tap.
        if (getPayCardView() != null){
            getPayCardView().setPayOnclickEnable(false);
        }
        mLastPos.set(event.getRawX(), event.getRawY());
        // Example: a down at (100,500) and a move to (160,520) give deltaX=60 and deltaY=20, so
        // the drag counts as horizontal.
        this.deltaX = mLastPos.x - mDownPos.x;
        this.deltaY = mLastPos.y - mDownPos.y;
        // A vertical-dominant drag returns false before any horizontal lock is taken. Once
        // horizinalMove is set, later vertical drift no longer switches the gesture.
        if (Math.abs(this.deltaX) < Math.abs(this.deltaY) && !horizinalMove) {
            if (mAdapter.isPayCardView(mViewPager.getCurrentItem()) && CardUtil.isPasswordKeyguard(mContext)
                    && CardUtil.isKeyguardLocked(mContext) && !horizinalMove) {
                verticalMove =  true;
            }
            return false;
        }
        // A gesture already marked vertical skips horizontal handling for the rest of its life.
        if (!verticalMove) {
            // 判断是否滑动超级卡片， 完全展开动画期间，不让滑动
            if (mViewPager
                    .getCurrentItem() ==0 && !verticalMove &&( this.deltaX > 0 || mSmoothAnimatorHelper.isRunning() &&
                    !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext()))) {
                horizinalMove = true;
                if (getPayCardView() != null &&
                        getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
                    getPayCardView().setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR);
                }
                // With blockMove set, the anchor follows the finger and no dismiss event is posted
                // for this move.
                if (blockMove) {
                    blockMoveTouchX = event.getRawX();
                    blockMoveTouchY = event.getRawY();
                } else if (blockMoveTouchX == -1 * Integer.MAX_VALUE) {
                    // Without an anchor, the drag distance from DOWN is posted: deltaX=60 posts
                    // SlideToRightToDismissEvent(60). Returning true keeps the pager from paging
                    // while the card follows the finger.
                    EventBus.getDefault().post(new SlideToRightToDismissEvent(this.deltaX));
                } else {
                    // With an anchor but no block, the distance is measured from the anchor
                    // instead of from DOWN.
                    EventBus.getDefault().post(new SlideToRightToDismissEvent(mLastPos.x - blockMoveTouchX));
                }
                return true;
            } else {
                // Any other horizontal drag is a normal page swipe and is left to the pager.
                isLoaingHorizontalMove = true;
                horizinalMove = true;
            }
        }
        return false;
    }

    private void touchEndCallback(View v, MotionEvent event) {
        // 20dp in pixels; at density 3 this is 60 px. In that case deltaX=80 on page 0 dismisses,
        // while deltaX=40 posts CardSlideEvent(0, true) instead.
        final float thresholdMV = CardUtil.dip2px(mContext, 20);
        isLoaingHorizontalMove = false;
        // A gesture that started on the fingerprint area posts nothing and only clears the flag.
        if (touchInFingerArea) {
            LogUtil.i(TAG, "touchInFingerArea = " + event);
            touchInFingerArea = false;
        } else if(Math.abs(deltaX) < Math.abs(deltaY)){
            // 滑动超级卡片触发全屏
            if (!horizinalMove && isCurrentPositionPayCardView() && getmViewPager() != null
                    && getmViewPager().getScrollX() ==0&&
                    getPayCardView() !=null&&
                            getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW){
                // The full-screen request needs no horizontal lock, the pay card as the current
                // page, an unscrolled pager and a fully shown pay card.
                AutoSlideToPositionEvent event1= new AutoSlideToPositionEvent(false);
                event1.isFullScreen = true;
                EventBus.getDefault().post(event1);
            }else if (CardUtil.isPasswordKeyguard(mContext) && CardUtil.isKeyguardLocked(mContext)) {
                // Completes the SystemUI forwarding begun on DOWN. Note that the threshold branch
                // below does not require horizinalMove.
                if (mAdapter.isPayCardView(mViewPager.getCurrentItem())&&verticalMove) {
                    BinderICardpackCallbackPool.getInstance(mContext)
                        .callbackToSystemUI(event);
                } else if (deltaX > thresholdMV) {
                    if (mViewPager.getCurrentItem() == 0) {
                        EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
                    }
                } else {
                    EventBus.getDefault().post(new CardSlideEvent(0, true));
                    if (deltaX > 0 && getPayCardView() != null &&
                            getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR) {
                        getPayCardView().setTransparent(PayCardView.COMPLETE_SHOWING_MULTI_WINDOW);
                    }
                }

            } else if ((deltaX > thresholdMV) && horizinalMove) {
                if (mViewPager.getCurrentItem() == 0) {
                    EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
                }
            } else {
                EventBus.getDefault().post(new CardSlideEvent(0, true));
                if (deltaX > 0 && getPayCardView() != null &&
                        getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR) {
                    getPayCardView().setTransparent(PayCardView.COMPLETE_SHOWING_MULTI_WINDOW);
                }
            }
        } else if ((deltaX > thresholdMV) && horizinalMove) {
            if (mViewPager.getCurrentItem() == 0) {
                EventBus.getDefault().post(new SlideToRightToDismissEvent(0));
            }
        } else {
            EventBus.getDefault().post(new CardSlideEvent(0, true));
            // Only a net rightward drag restores a blurred pay card to fully shown.
            if (deltaX > 0 && getPayCardView() != null &&
                    getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR) {
                getPayCardView().setTransparent(PayCardView.COMPLETE_SHOWING_MULTI_WINDOW);
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only the screen-off transition triggers the reset callback.
        if (screenState == SCREEN_STATE_OFF){
            if (mResetCardWhenScreenOff != null){
                LogUtil.i(TAG, "ScreenStateChanged: SCREEN_STATE_OFF");
                mResetCardWhenScreenOff.resetCardWhenScreenOff();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The adapter is released before the view detaches from its window.
        mAdapter.release();
        super.onDetachedFromWindow();
    }

    private int mSuperCardShowType = 0;

    public int getCurrentPositionCardType() {
        // Returns 0 for the pay card page and 1 for any other page.
        return !mAdapter.isPayCardView(mViewPager.getCurrentItem()) ? 1 : 0;
    }

    private boolean mPayCardReported = false;
    private boolean mCameraCardReported = false;

    /**
     * Clears the per-card reported flags and the show type recorded by notifyReportCardShow.
     */
    public void notifyReportDismissCard(){
        mPayCardReported = false;
        mCameraCardReported = false;
        mSuperCardShowType = 0;
    }

    public void notifyReportCardShow(int superCardShowType){
        mSuperCardShowType = superCardShowType;
        // Marks as reported whichever card type the current page holds.
        if (getCurrentPositionCardType() == 0) {
            mPayCardReported = true;
        }else {
            mCameraCardReported = true;
        }
    }

    public boolean isCurrentPositionPayCardView() {
        return mAdapter.isPayCardView(mViewPager.getCurrentItem());
    }


    public VivoViewPager getmViewPager() {
        return mViewPager;
    }

    public void setScroll(boolean stopScroll) {
        // Passes the flag straight to ContentViewPager.
        mViewPager.setScroll(stopScroll);
    }

    public PayCardView getPayCardView() {
        return mAdapter.getPayView();
    }

    public CameraCardView getCameraCardView() {
        return mAdapter.getCameraView();
    }

    public void setViewsVisibility() {
        // Visibility is adjusted only on an unfolded Nex fold device.
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            if (mAdapter != null) {
                mAdapter.setViewsVisibility();
            }
        }
    }

    public void unregisterFinger() {
        if(mFingerprintInsets != null){
            mFingerprintInsets.destroy();
            mFingerprintInsets = null;
        }
    }

    public void refreshData(Context context, boolean generalChange){
        mContext = context;
        LogUtils.d(TAG, "refreshData, refresh=" + generalChange);
        // Layout is reapplied on every refresh, before the adapter data changes.
        setViewPagerLayoutParams(mFingerprintRectMarginLeft, getCardMarginBottom());
        // A general change reloads all adapter data and re-attaches mFunctionCallBack to the
        // camera view the adapter now returns. Otherwise only the pay card bottom area is
        // refreshed.
        if (generalChange) {
            mAdapter.refreshData();
            if (getCameraCardView() != null) {
                getCameraCardView().setOnClickFunctionCallBack(mFunctionCallBack);
            }
        } else {
            mAdapter.refreshPayCardBottomArea();
        }
    }

    public void refreshDataForSystemUI(Context context, boolean generalChange, int sdkType, String apk,
        boolean multiWinodwCapture) {
        mContext = context;
        LogUtils.d(TAG, "refreshDataForSystemUI, refresh=" + generalChange);
        setViewPagerLayoutParams(mFingerprintRectMarginLeft, getCardMarginBottom());
        if (generalChange) {
            // Hands the SDK type, apk and capture flag to the adapter; unlike refreshData, this
            // path does not re-attach the camera callback.
            mAdapter.refreshDataForSystemUI(sdkType, apk, multiWinodwCapture);
        } else {
            mAdapter.refreshPayCardBottomArea();
        }
    }

    private boolean isPayCardFingerUnlockOpen() {
        return getPayCardView() != null && CardUtil.isKeyguardLocked(mContext) && CardUtil.isFingerUnlockOpen(
                mContext);
    }

    /**
     * Requires a pay card view, a locked keyguard, fingerprint unlock on and a big-fingerprint
     * project.
     */
    private boolean isBigFingerLockScreen() {
        return isPayCardFingerUnlockOpen() && CardUtil.isBigFingerProjects();
    }

    public void setViewPagerLayoutParams(int left, int bottomMargin) {
        int width;
        int height;
        LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
        params.bottomMargin = bottomMargin;

        // Unfolded: the width is half the screen plus 50dp, pages use NexTransformer, and there is
        // no padding. Otherwise the pager is full width, has no transformer, and gets the same
        // left and right padding.
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            width = CardUtil.getScreenWidth(CardPerfContext.getOriginContext())/2 + CardUtil.dip2px(mContext, 50);
            height = LayoutParams.WRAP_CONTENT;
            params.width = width;
            params.height = height;
            mViewPager.setLayoutParams(params);

            mViewPager.setPageTransformer(false, new NexTransformer());
        } else {
            width = LayoutParams.MATCH_PARENT;
            height = LayoutParams.WRAP_CONTENT;
            params.width = width;
            params.height = height;
            mViewPager.setLayoutParams(params);

            mViewPager.setPageTransformer(false, null);
        }
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            mViewPager.setPadding(0,0,0,0);
        } else {
            // Example: left=60 pads 60 px on each side. With clipping off, neighbouring pages stay
            // visible inside that padding.
            mViewPager.setPadding(left, 0, left, 0);
        }
        mViewPager.setClipToPadding(false);
    }

    public int getCardMarginBottom() {
        // Side effect: overwrites mMarginBottomWithoutFingerprint. The unfold check here uses
        // mContext rather than the origin context.
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) {
            mMarginBottomWithoutFingerprint = (int) getResources()
                    .getDimension(R.dimen.vivo_card_pager_bottom_margin_nex_unfold);
        }else{
            // A big-fingerprint lock screen raises the margin from 36dp to 107dp.
            mMarginBottomWithoutFingerprint = (int) (isBigFingerLockScreen() ? getResources()
                    .getDimension(R.dimen.margin_107dp) : getResources().getDimension(R.dimen.margin_36dp));
        }
        return mMarginBottomWithoutFingerprint;
    }

    public int getCardMarginLeft() {
        return mFingerprintRectMarginLeft;
    }

    /**
     * Decodes the pay card background only to read its width, then centres that width within the
     * screen, or within half the screen when unfolded.
     */
    private int getFingerprintRectMarginLeft() {
        Bitmap bitmap = null;
        int margin = 0;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_paycard01);

            int totalWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
            if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                totalWidth = totalWidth/2;
            }else{
                // Example: a 1080 px screen and a 960 px bitmap give (1080-960)/2 = 60. The result
                // goes negative if the bitmap is wider than the screen.
                margin = (totalWidth - bitmap.getWidth()) / 2;
                return margin;
            }

            return  (totalWidth - bitmap.getWidth()) / 2;
        } catch (Exception e) {
            LogUtil.d(TAG, "getFingerprintRectMarginLeft exception, " + e);
            return 0;
        } finally {
            if (bitmap != null) {
                // The bitmap is recycled because only its width was needed.
                bitmap.recycle();
            }
        }
    }

    private CameraCardView.OnClickFunctionCallBack mFunctionCallBack;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch during the exit animation keeps the pager and cards from reacting.
        if (mExitAnimRunning != null && mExitAnimRunning.isExitAnimRunning()) {
            LogUtil.d(TAG, "block touch event.");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void notifyDismissCard() {
        if (getPayCardView() != null) {
            // The pay card is made visible again before it is told about the dismissal.
            getPayCardView().setVisibility(VISIBLE);
        }

        if (getPayCardView() != null) {
            getPayCardView().notifyDismissCard();
        }
    }


    public void refreshUI() {
        // The left margin must be recomputed before refreshData applies it as padding.
        mFingerprintRectMarginLeft = getFingerprintRectMarginLeft();
        updatePageMargin();
        refreshData(mContext, true);
    }

    public void updatePageMargin() {
        // Guards calls made before onFinishInflate has found the pager.
        if (mViewPager == null) {
            LogUtil.e(TAG, "updatePageMargin but mViewPager is null");
            return;
        }
        int margin = 0;
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            // A negative 45dp margin makes adjacent pages overlap on an unfolded screen.
            margin = -CardUtil.dip2px(mContext,45);
        } else {
            margin = (int) mContext.getResources().getDimension(R.dimen.margin_30dp);
        }
        mViewPager.setPageMargin(margin);
    }

    /**
     * Read in touchMove when a drag on page 0 does not move right; it must be set before such a
     * drag arrives.
     */
    private CardSlideHelper.SmoothAnimatorHelper mSmoothAnimatorHelper;

    public void setSmoothScrollHelper(CardSlideHelper.SmoothAnimatorHelper helper) {
        mSmoothAnimatorHelper = helper;
    }

    public void setFunctionCallBack(CameraCardView.OnClickFunctionCallBack functionCallBack) {
        mFunctionCallBack = functionCallBack;
    }


    public void releaseOnApkInstalled(){
        // The null check lets this run before inflation has created the adapter.
        if (mAdapter != null){
            mAdapter.releaseOnApkInstalled();
        }
    }


}
