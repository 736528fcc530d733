/*
 * Shows a card of enabled payment functions in a horizontal staggered grid and, on a tap, turns it
 * into a pay panel: a top area (mPayTop) that hosts a launched window and a bottom strip for
 * switching between functions. setmDatas or setmDatasForSystemUI must run first, because only they
 * call init, which binds views, the adapter and the listeners. A tap flows from onItemClickImpl to
 * eventOnClick, which either requests a keyguard dismiss (picked up later by onKeyguardResultEvent
 * or dealKeyguardLockedChanged) or calls showRealPayView and dealClickEvent. dealClickEventInner
 * checks that the target app is installed, then opens the scene directly or posts a
 * StartMinScreenEvent placed from mPayShow's screen position. The stage field
 * mCurrentCardShowCondition changes only through setTransparent; it drives what mPayTop draws and
 * what later taps do.
 */
package com.vivo.card.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.adapter.CoolCommonRecycleviewAdapter;
import com.vivo.card.adapter.CoolOnItemClickListener;
import com.vivo.card.adapter.CoolRecycleViewHolder;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.communication.SmartMultiWindowServiceDelegate;
import com.vivo.card.event.BigFingerShowEvent;
import com.vivo.card.event.BottomUpSchemeMultiLaunchEvent;
import com.vivo.card.event.FromLockVariableChangeEvent;
import com.vivo.card.event.FullScreenAnimEvent;
import com.vivo.card.event.KeyguardResultEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.RootViewVisibleEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardSkinBean;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.controller.SkinObserver;
import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.ui.CardSettingActivity;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ChildFingerPrintHelper;
import com.vivo.card.utils.CopilotVisibleObserver;
import com.vivo.card.utils.FontSizeLimitUtils;
import com.vivo.card.utils.JumpToDownloadUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.MultiWindowHelper;
import com.vivo.card.widget.ContentViewPager;
import com.vivo.card.widget.NoTouchRecycleView;
import com.vivo.card.widget.RoundCornerRelativeLayoutWithSvgPath;
import com.vivo.supercard.R;
import com.vivo.vboost.VboostHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class PayCardView extends FrameLayout implements SkinObserver {
    public static final String TAG = "PayCardView";
    private Context mContext;
    /**
     * Holds only the functions whose isEnable() was true in the last setmDatas call, in their
     * original order. Its size picks the span count, the per-item background sizes (1 to 5 are
     * handled), and the single-item layout in showRealPayView.
     */
    private List<CardSetBean.CardBean.FunctionBean> mDatas = new ArrayList();
    /**
     * Number of rows in the horizontal grid: 1 when exactly one function is enabled, otherwise 2.
     * init recomputes it on every call.
     */
    private int mSpanCount = 2;
    private NoTouchRecycleView mRcvFuns;
    /**
     * Index into mDatas of the function currently shown. Callers that index mDatas with it need it
     * in range, or List.get throws.
     */
    private int mSelectPosition = 0;
    /**
     * Previous selection. executeBottomFunc uses it to fade the old strip item back to its normal
     * icon; -1 until something is selected.
     */
    private int mBeforePosition = -1;
    private CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean> adapter;

    private ContentViewPager mContentViewPager;
    private ImageView mCardFrame;
    private LinearLayout mLinearShadow;
    private ImageView mCardLogo;
    private ImageView mCardSet;
    private RelativeLayout mTopLogoContainer;
    private LinearLayout mPayBottom;
    private FrameLayout mPayShow;
    private ImageView mPayEnlarge;
    private Handler mHandler;

    private LinearLayout mPayContainer;
    private HoleDrawable mPayContainerBg;

    private TextView mPayTitle;
    private DigHoleView mPayTop;
    private View mAnimMask;
    private ImageView mCardFrameForAnim;

    private StaggeredGridLayoutManager layoutManager;

    private ImageView mFullScreen;

    private PathInterpolator mFunctionPositionInterpolator;
    private PathInterpolator mFunctionAlphaInterpolator;

    private AnimatorSet mAnimatorSet;

    private AnimatorSet mTotalTransformAnim;
    private ValueAnimator mPayContainerShowAnimator;
    private Runnable mWaitingRunnableAfterAnim;

    private IActivityTaskManager mIatm;
    private CopilotVisibleObserver mCopilotVisibleObserver;

    private FrameLayout mPayClick;

    private TextView mBigFingerTip;

    private View mBlankPlace;

    private RoundCornerRelativeLayoutWithSvgPath mRelBg;

    /**
     * Passed on as showType to dealClickEvent and to SwitcherUtil.openPayCardScene in
     * dealClickEventOldImpl.
     */
    private int mSuperCardShowType = 0;
    /**
     * Type to open next: a function type, or "card_setting" after the settings icon is tapped.
     * dealClickEventOldImpl resets it to an empty string once a scene is opened.
     */
    private String mCurrentNeedOpenType = "";
    private String mCurrentNameResId = "";

    /**
     * Set by the block and big-finger entry points. unIstallToStore reads it, clears it, and posts
     * an extra RefreshCardEvent when it was set.
     */
    private boolean mIsFromBLockOrBigFinger = false;
    /**
     * Set only by eventOnClickForBlock. dealKeyguardLockedChanged skips dealFingerUnlock while it
     * is set, and consumes it once to handle the keyguard result locally.
     */
    private boolean mIsFromBlock = false;
    /**
     * True while the current open request went through the keyguard.
     * dealFunctionClickOnAppInstalled then skips the shortcut into an app that is already in the
     * foreground.
     */
    private boolean mIsFromKeyGuard = false;

    /**
     * Set once dealFunctionClickOnAppInstalled starts a windowed launch. While it is true, the
     * foreground-app shortcut is skipped. The enlarge button, the pay-click full-screen path,
     * multiFullScreen and notifyDismissCard clear it.
     */
    private boolean isMultiWindowLaunch = false;

    private CardSkinBean mCardSkinBean;
    public static final int WINDOW_OUT_LEFT_WIDTH = 1;
    public static final int WINDOW_OUT_RIGHT_WIDTH = 3;
    public static final int WINDOW_OUT_TOP_HEIGHT = 93;
    public static final int WINDOW_OUT_BOTTOM_HEIGHT = 1;

    /**
     * Re-entry guard for launches. dealClickEvent and executeBottomFunc clear it.
     * executeBottomFunc turns it back on whenever the stage is neither loading
     * (START_COMPLETE_SHOWING_MULTI_WINDOW) nor -1.
     */
    private boolean isStartMultiClickable = true;
    private boolean isPayOnclickEnable = true;

    /**
     * Set at the end of init. updateCurrentSkin ignores skin changes until then, because applySkin
     * needs mCardFrame and the adapter.
     */
    private boolean mInitView = false;

    /**
     * -1 means not yet measured. The first bind asks FontSizeLimitUtils once and stores the
     * answer. Only a positive answer is applied, in pixels, to every item's label; 0 leaves the
     * layout's size unchanged.
     */
    private float mLimitTextSize = -1;

    /**
     * Scale limit handed to FontSizeLimitUtils when the label size is first measured.
     */
    private static int FONT_SCALE_MAX_LIMIT = 6;

    // 多窗口未拉起
    public static int NOT_SHOWING_MULTI_WINDOW = 0;
    // 多窗口完整显示
    public static int COMPLETE_SHOWING_MULTI_WINDOW = 2;
    // 多窗口显示毛玻璃
    public static int SHOWING_MULTI_WINDOW_BLUR = 1;
    // 多窗口开始完整显示
    public static int START_COMPLETE_SHOWING_MULTI_WINDOW = 3;
    // 收到了多窗口回调
    public static int RECEIVE_MULTI_WINDOW_CALLBACK = 4;
    // 多窗口显示扫一扫休眠提示
    public static int SHOWING_SCAN_SLEEP_PROMPT = 5;

    // 默认的参数
    public static int DEFAULT_PARAMS = -1;
    public static int DEFAULT_PARAMS_SHOW_BLUR_NO_ALPHA = 1;

    /**
     * Current window stage: -1 until setTransparent is first called, otherwise one of the stage
     * constants above. isMultiWindowShowing treats any positive value as showing.
     */
    private int mCurrentCardShowCondition = -1;
    /**
     * Stage before the last accepted setTransparent call. The callback and scan-prompt stages
     * consult it to decide whether to act.
     */
    private int mLastCardShowCondition = -1;

    /**
     * Bounds and rounded path that dispatchDraw clips children to. updateDrawBounds rebuilds both;
     * they apply only while isPopAnimating is true.
     */
    private RectF mDrawBounds = new RectF();
    private Path mDrawRoundPath = new Path();

    public LinearLayout getPayContainer() {
        return mPayContainer;
    }

    public void setPayOnclickEnable(boolean enable) {
        this.isPayOnclickEnable = enable;
    }

    /**
     * Set from updateDrawBounds' isAnim argument; switches the rounded clip in dispatchDraw on or
     * off.
     */
    private boolean isPopAnimating = false;

    public boolean isStartMultiClickable() {
        return isStartMultiClickable;
    }

    public void setStartMultiClickable(boolean startMultiClickable) {
        this.isStartMultiClickable = startMultiClickable;
    }

    /**
     * Delegates to the three-argument constructor, which creates the handler and registers the
     * skin observer.
     */
    public PayCardView(@NonNull Context context) {
        this(context, null);
        this.mContext = context;
    }

    public PayCardView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public PayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The handler runs on the main looper, so delayed work posted through it (the keyguard
        // dismiss retry, the split-screen launch delay) touches views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Registration happens before any view lookup. updateCurrentSkin checks mInitView, so a
        // skin change arriving before init is ignored.
        SkinManager.INSTANCE.addSkinObserver(this);
    }

    /**
     * Rebuilds the rounded clip path from the bounds and corner radius, passes the same bounds to
     * the pay container background, then invalidates. It needs init to have run, because
     * mPayContainerBg is created there; layoutPayCardView calls it with (0, currentTop, width,
     * height, radius).
     */
    public void updateDrawBounds(int left, int top, int right, int bottom, int corner, boolean isAnim) {
        isPopAnimating = isAnim;
        mDrawBounds.set(left, top, right, bottom);
        mDrawRoundPath.reset();
        mDrawRoundPath.addRoundRect(mDrawBounds, corner, corner, Path.Direction.CW);
        mPayContainerBg.updateDrawBounds(left, top, right, bottom, isAnim);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are clipped to the rounded rect only during the pop animation; at other times
        // they draw unclipped.
        if (isPopAnimating)
            canvas.clipPath(mDrawRoundPath);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh observer is created on each attach and stopped on detach.
        // dealFunctionClickOnAppInstalled can therefore query its visibility state only after the
        // view has been attached.
        mCopilotVisibleObserver = new CopilotVisibleObserver(mContext, mHandler);
        mCopilotVisibleObserver.startListen();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCopilotVisibleObserver != null) {
            mCopilotVisibleObserver.stopListen();
        }
    }

    public String getCurrentNeedOpenType() {
        return mCurrentNeedOpenType;
    }

    public void setCurrentNeedOpenType(String currentNeedOpenType) {
        this.mCurrentNeedOpenType = currentNeedOpenType;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setShowType(int showType) {
        mSuperCardShowType = showType;
    }

    /**
     * Despite the name it returns nothing. It moves both mSelectPosition and mBeforePosition to
     * the first function whose type equals openType. With an empty list or no match, both
     * positions keep their old values.
     */
    public void getSelectPosition(String openType) {
        if (mDatas.size() == 0) return;
        for (int i = 0; i < mDatas.size(); i++) {
            if (TextUtils.equals(openType, mDatas.get(i).getType())) {
                mSelectPosition = i;
                mBeforePosition = i;
                break;
            }
        }
    }


    /**
     * The isRemove argument is not read. The method only asks the slide view's full-screen
     * callback to go full screen, and only when both the slide view and the callback exist.
     */
    public void vivoToggleFreeformWindowingMode(boolean isRemove) {
        if (mCardSlideView != null && null != mCardSlideView.getSuperCardFullScreenCallBack()) {
            mCardSlideView.getSuperCardFullScreenCallBack().fullScreen();
        }
    }


    private void makeMultiWindowFullScreen(String openType, boolean isDoFullScreen) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT > 30) {
            Class activityClientClass = Class.forName("android.app.ActivityClient");
            // 获取类的实例
            Method getInstance = activityClientClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object activityClientInstance = getInstance.invoke(null);
            Method vivoToggleFreeformWindowingMode = activityClientClass.getDeclaredMethod("vivoToggleFreeformWindowingModeNotRelaunch", String.class, boolean.class);
            vivoToggleFreeformWindowingMode.setAccessible(true);
            vivoToggleFreeformWindowingMode.invoke(activityClientInstance, openType, isDoFullScreen);
        } else {
            IActivityTaskManager atm = ActivityTaskManager.getService();
            Method vivoToggleFreeformWindowingMode = IActivityTaskManager.class.getDeclaredMethod("vivoToggleFreeformWindowingModeNotRelaunch", String.class, boolean.class);
            vivoToggleFreeformWindowingMode.invoke(atm, openType, isDoFullScreen);
        }
    }

    private void makeMultiWindowFullScreen() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT > 30) {
            Class activityClientClass = Class.forName("android.app.ActivityClient");
            // 获取类的实例
            Method getInstance = activityClientClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object activityClientInstance = getInstance.invoke(null);
            Method vivoToggleFreeformWindowingMode = activityClientClass.getDeclaredMethod("vivoToggleFreeformWindowingMode");
            vivoToggleFreeformWindowingMode.setAccessible(true);
            vivoToggleFreeformWindowingMode.invoke(activityClientInstance);
        } else {
            IActivityTaskManager atm = ActivityTaskManager.getService();
            Method vivoToggleFreeformWindowingMode = IActivityTaskManager.class.getDeclaredMethod("vivoToggleFreeformWindowingMode");
            vivoToggleFreeformWindowingMode.invoke(atm);
        }
    }

    private void resetFromToggleAnim() {
        EventBus.getDefault().post(new RemoveCardEvent(true));
        mFullScreen.setAlpha(1f);
        mFullScreen.setTranslationY(0f);
        EventBus.getDefault().post(new FullScreenAnimEvent(new RectF(), false, 0, 0));
        if (mCardSlideView != null) {
            mCardSlideView.setVisibility(View.VISIBLE);
        }
        mFullScreen.setVisibility(View.INVISIBLE);
        if (mCardSlideView.getCameraCardView() != null) {
            mCardSlideView.getCameraCardView().setAlpha(1f);
        }
    }

    /**
     * Picks the colour from the first matching check: a leading "vivo", a leading "ali", a
     * trailing "ride", otherwise the default, all with a 14dp radius. skinTransparency is
     * prepended to six hex digits, so it must make a string Color.parseColor accepts, such as "#"
     * or "#" plus two alpha digits; anything else makes parseColor throw IllegalArgumentException.
     */
    public void setPayTopBg(String openType, HoleDrawable drawable, String skinTransparency) {
        if (openType.startsWith("vivo")) {
            drawable.setDrawableInfo(Color.parseColor(skinTransparency + "579CF8"), CardUtil.dip2px(mContext, 14));
        } else if (openType.startsWith("ali")) {
            drawable.setDrawableInfo(Color.parseColor(skinTransparency + "3875F6"), CardUtil.dip2px(mContext, 14));
        } else if (openType.endsWith("ride")) {
            drawable.setDrawableInfo(Color.parseColor(skinTransparency + "62B684"), CardUtil.dip2px(mContext, 14));
        } else {
            drawable.setDrawableInfo(Color.parseColor(skinTransparency + "56AC6D"), CardUtil.dip2px(mContext, 14));
        }
    }

    /**
     * Requests full screen the same way the enlarge button does, and clears the launch flag so the
     * next tap may use the foreground-app shortcut again.
     */
    public void multiFullScreen() {
        vivoToggleFreeformWindowingMode(true);
        isMultiWindowLaunch = false;
    }


    private void init() {
        ReflectionUtils.setNightMode(this, 0);
        // The position curve drives every move, scale and colour change in startTransformAnim; the
        // alpha curve drives the container fade and startAlphaAnim.
        mFunctionPositionInterpolator =
                new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);

        mFunctionAlphaInterpolator =
                new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);

        mCardFrame = findViewById(R.id.frm_card);
        mCardLogo = findViewById(R.id.img_logo);
        mCardSet = findViewById(R.id.img_set);
        mTopLogoContainer = findViewById(R.id.top_logo_container);

        mRcvFuns = findViewById(R.id.rcv_funs);

        mLinearShadow = findViewById(R.id.linear_shadow);

        mRelBg = findViewById(R.id.rel_bg);

        // The SVG corner mask is applied to the background only on devices where isNexFoldDevice
        // is false.
        if (!CardUtil.isNexFoldDevice()) {
            mRelBg.setCornerPath(R.string.super_qs_icon_mask);
        }

        mBigFingerTip = findViewById(R.id.big_finger_tip);
        mBlankPlace = findViewById(R.id.blank_place);

        // The big-finger tip and the blank spacer are mutually exclusive. formatVerifyArea repeats
        // this choice later because the lock state can change after init.
        if (isBigFingerLockScreen()) {
            mBigFingerTip.setVisibility(VISIBLE);
            mBlankPlace.setVisibility(GONE);
        } else {
            mBigFingerTip.setVisibility(GONE);
            mBlankPlace.setVisibility(VISIBLE);
        }

        mPayContainer = findViewById(R.id.pay_container);
        // The container background is created here. updateDrawBounds forwards bounds to it, so
        // that call also depends on init.
        mPayContainerBg = new HoleDrawable(Color.parseColor("#BAEFEFEF"), CardUtil.dip2px(mContext, 18));
        mPayContainer.setBackground(mPayContainerBg);
        mPayTitle = findViewById(R.id.pay_title);
        mPayEnlarge = findViewById(R.id.pay_enlarge);
        mPayTop = findViewById(R.id.pay_top);

        mAnimMask = findViewById(R.id.anim_mask);

        mCardFrameForAnim = findViewById(R.id.frm_card_for_anim);
        // The view pager and slide view may arrive before init. Their setters forward them to
        // mPayTop only once mPayTop exists, so this covers the earlier case. The slide view is
        // forwarded here only when a pager is also set.
        if (mContentViewPager != null) {
            mPayTop.setContentViewPager(mContentViewPager);
            mPayTop.setCardSlideView(mCardSlideView);
        }
        mFullScreen = findViewById(R.id.iv_full_screen);

        mPayClick = findViewById(R.id.pay_click);

        mIatm = ActivityTaskManager.getService();
        // What a tap does depends on the stage. When the window is fully shown, it asks for full
        // screen and reports the click with the function title. When the scan sleep prompt is up,
        // it resets isMinScreenStarted, shows loading and relaunches the current function through
        // the bottom-function path. Taps in every other stage do nothing.
        mPayClick.setOnClickListener(v -> {
            if (CardUtil.isFastDoubleClick()) {
                LogUtil.i(TAG, "isFastDoubleClick");
                return;
            }
            if (mCurrentCardShowCondition == COMPLETE_SHOWING_MULTI_WINDOW) {
                vivoToggleFreeformWindowingMode(false);

                isMultiWindowLaunch = false;

                String title;
                // The types wx2_scan and wx2_pay get a fixed prefix before their resource string.
                // onBindView, showRealPayView and executeBottomFunc build titles with the same
                // rule.
                if (TextUtils.equals(mCurrentNeedOpenType, "wx2_scan") || TextUtils.equals(mCurrentNeedOpenType, "wx2_pay")) {
                    title = "\u2161\u00B7" + CardUtil.getStringByResName(mContext, mCurrentNameResId);
                } else {
                    title = CardUtil.getStringByResName(mContext, mCurrentNameResId);
                }
                CardDataReportUtils.reportSpecificFuncClick(title);
            } else if (mCurrentCardShowCondition == SHOWING_SCAN_SLEEP_PROMPT) {
                isMinScreenStarted = false;
                setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
                isStartMultiClickable = false;
                dealClickEventFromBottomFunc(mCurrentNeedOpenType, mSuperCardShowType);
            }
        });

        mPayBottom = findViewById(R.id.pay_bottom);
        mPayShow = findViewById(R.id.pay_show);

        // The enlarge button requests full screen unconditionally and reports the click.
        // setTransparent makes it visible only once the launched window's callback arrives.
        mPayEnlarge.setOnClickListener(v -> {
            LogUtil.i(TAG, "active_free_form_window");
            vivoToggleFreeformWindowingMode(false);

            isMultiWindowLaunch = false;

            CardDataReportUtils.reportFullScreenClick();
        });


        if (mDatas.size() == 1) {
            mSpanCount = 1;
        } else {
            mSpanCount = 2;
        }
        // HORIZONTAL orientation makes mSpanCount the number of rows; items flow left to right
        // across them.
        layoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.HORIZONTAL);
        mRcvFuns.setLayoutManager(layoutManager);

        int layoutId = R.layout.item_pay_card_view;

        // The wider item layout is used only on an unfolded fold device, judged from
        // CardPerfContext's origin context at init time.
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            layoutId = R.layout.item_pay_card_view_nex;
        }
        adapter = new CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean>(mContext, mDatas, layoutId) {
            @Override
            protected void onBindView(CoolRecycleViewHolder holder, int position) {

                // Every bind rebuilds the item's size, text, icon and backgrounds from mDatas and
                // mCardSkinBean. A notifyDataSetChanged after a skin or data change is therefore
                // enough to refresh all items.
                FrameLayout root = (FrameLayout) holder.getView(R.id.root_view);

                CardUtil.updateOutlineProvider(mContext, root);

                ReflectionUtils.setNightMode(root, 0);

                ImageView img = (ImageView) holder.getView(R.id.img_bg);
                CardSelectDrawable drawable = new CardSelectDrawable();
                ImageView imgFun = (ImageView) holder.getView(R.id.img_func);
                LinearLayout container = (LinearLayout) holder.getView(R.id.img_container);
                TextView tv = (TextView) holder.getView(R.id.tv_func);

                // The limit is computed on the first bind that sees -1 and then reused for every
                // later item, so all labels share one size.
                if(mLimitTextSize < 0) {
                    mLimitTextSize = FontSizeLimitUtils.returnFontsizeIfneeded(mContext, tv, FONT_SCALE_MAX_LIMIT);
                }

                if(mLimitTextSize > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLimitTextSize);
                }

                if (TextUtils.equals(mDatas.get(position).getType(), "wx2_scan") || TextUtils.equals(mDatas.get(position).getType(), "wx2_pay")) {
                    tv.setText("\u2161\u00B7" + CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId2()));
                } else {
                    tv.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId2()));
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img.getLayoutParams();

                // The background size depends on the item count and position. Example on a
                // non-fold screen without the big-finger lock, with 3 items: position 0 gets
                // 248x60dp, position 1 gets 138x60dp, position 2 gets 100x60dp. With 1 or 2 items
                // every item gets 248dp, or 208dp when the big-finger lock screen is up.
                if (mDatas.size() == 1 || mDatas.size() == 2) {
                    if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                        layoutParams.height = CardUtil.dip2px(mContext, 64);
                        layoutParams.width = CardUtil.dip2px(mContext, 263);
                    } else {
                        layoutParams.height = CardUtil.dip2px(mContext, 60);
                        if (isBigFingerLockScreen()) {
                            layoutParams.width = CardUtil.dip2px(mContext, 208);
                        } else {
                            layoutParams.width = CardUtil.dip2px(mContext, 248);
                        }
                    }
                    img.setLayoutParams(layoutParams);
                } else if (mDatas.size() == 3) {
                    if (position == 0) {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 64);
                            layoutParams.width = CardUtil.dip2px(mContext, 263);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 60);
                            if (isBigFingerLockScreen()) {
                                layoutParams.width = CardUtil.dip2px(mContext, 208);
                            } else {
                                layoutParams.width = CardUtil.dip2px(mContext, 248);
                            }
                        }

                        img.setLayoutParams(layoutParams);
                    } else if (position == 1) {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 64);
                            layoutParams.width = CardUtil.dip2px(mContext, 168);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 60);
                            if (isBigFingerLockScreen()) {
                                layoutParams.width = CardUtil.dip2px(mContext, 118);
                            } else {
                                layoutParams.width = CardUtil.dip2px(mContext, 138);
                            }
                        }
                        img.setLayoutParams(layoutParams);
                    } else {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 64);
                            layoutParams.width = CardUtil.dip2px(mContext, 85);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 60);
                            if (isBigFingerLockScreen()) {
                                layoutParams.width = CardUtil.dip2px(mContext, 80);
                            } else {
                                layoutParams.width = CardUtil.dip2px(mContext, 100);
                            }
                        }
                        img.setLayoutParams(layoutParams);
                    }

                } else if (mDatas.size() == 4) {
                    // With 4 items, the first two get 138dp (118dp on the big-finger lock screen)
                    // and the other two 80dp whatever the lock state. On unfolded fold screens
                    // they get 168dp and 85dp at 64dp height.
                    if (position == 0 || position == 1) {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 64);
                            layoutParams.width = CardUtil.dip2px(mContext, 168);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 60);
                            if (isBigFingerLockScreen()) {
                                layoutParams.width = CardUtil.dip2px(mContext, 118);
                            } else {
                                layoutParams.width = CardUtil.dip2px(mContext, 138);
                            }
                        }
                        img.setLayoutParams(layoutParams);
                    } else {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 64);
                            layoutParams.width = CardUtil.dip2px(mContext, 85);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 60);
                            layoutParams.width = CardUtil.dip2px(mContext, 80);
                        }
                        img.setLayoutParams(layoutParams);
                    }
                } else if (mDatas.size() == 5) {
                    if (position == 0) {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                            layoutParams.height = CardUtil.dip2px(mContext, 138);
                            layoutParams.width = CardUtil.dip2px(mContext, 80);
                            img.setLayoutParams(layoutParams);
                        } else {
                            layoutParams.height = CardUtil.dip2px(mContext, 130);
                            layoutParams.width = CardUtil.dip2px(mContext, 76);
                            img.setLayoutParams(layoutParams);
                            container.setPadding(0, CardUtil.dip2px(mContext, 40), 0, 0);
                        }
                    }
                }
                // A skin of type "black" switches the label to the dark-skin colour selector. A
                // missing skin or any other type uses the default selector.
                if (mCardSkinBean != null) {
                    if (TextUtils.equals("black",  mCardSkinBean.getSkin_type())) {
                        tv.setTextColor(ContextCompat.getColor(PayCardView.this.getContext(), R.color.sel_card_fun_text_color_selector_black));
                    } else {
                        tv.setTextColor(ContextCompat.getColor(PayCardView.this.getContext(), R.color.sel_card_fun_text_color_selector));
                    }
                } else {
                    tv.setTextColor(ContextCompat.getColor(PayCardView.this.getContext(), R.color.sel_card_fun_text_color_selector));
                }

                // The black skin loads the icon resource named after the function's icon name plus
                // a "_black" suffix, so that resource has to exist for each function.
                if (mCardSkinBean != null && TextUtils.equals("black", mCardSkinBean.getSkin_type())) {
                    imgFun.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(position).getIconResId2() + "_black"));
                } else {
                    imgFun.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(position).getIconResId2()));
                }
                // The selection-drawable colour follows whether the skin's selected-background
                // name contains "_black". The item root takes the skin's normal background, or
                // bg_card_normal when no skin is loaded.
                if (mCardSkinBean != null) {
                    if (mCardSkinBean.getItem_selected_bg().contains("_black")) {
                        drawable.setDrawableInfo(Color.parseColor("#E6E5E5E5"), CardUtil.dip2px(mContext, 17));
                    } else {
                        drawable.setDrawableInfo(Color.parseColor("#ffffff"), CardUtil.dip2px(mContext, 17));
                    }
                    root.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getItem_normal_bg()));
                } else {
                    drawable.setDrawableInfo(Color.parseColor("#ffffff"), CardUtil.dip2px(mContext, 17));
                    root.setBackgroundResource(R.drawable.bg_card_normal);

                }
                // The drawable takes the size chosen above, so its rounded shape matches the
                // resized background view.
                drawable.setDrawableSize(true, layoutParams.width, layoutParams.height);
                img.setBackground(drawable);

                //surffix背景
                if (mCardSkinBean != null && mCardSkinBean.getItem_selected_bg() != null && mCardSkinBean.getItem_selected_bg().contains("_black")) {
                    img.setBackgroundResource(R.drawable.sel_item_paycard_suffix);
                } else {
                    img.setBackgroundResource(R.drawable.sel_item_paycard_normal);
                }
            }

            @Override
            public void onViewAttachedToWindow(CoolRecycleViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                ViewGroup.LayoutParams itemviewLp = holder.itemView.getLayoutParams();
                if (itemviewLp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    if (mDatas.size() == 5) {
                        if (holder.getLayoutPosition() == 0) {
                            ((StaggeredGridLayoutManager.LayoutParams) itemviewLp).setFullSpan(true);
                        }
                    }
                    if (mDatas.size() == 1) {
                        ((StaggeredGridLayoutManager.LayoutParams) itemviewLp).setMargins(CardUtil.dip2px(mContext, 5), CardUtil.dip2px(mContext, 5), CardUtil.dip2px(mContext, 5), CardUtil.dip2px(mContext, 51));
                    }
                }
            }
        };
        mRcvFuns.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoolOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VboostHelper.get(mContext).setProcessPriority(1000, 4);
                onItemClickNow(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onTouch(MotionEvent event, int position) {
                LogUtil.d(TAG, "onTouch in adapter, payCard position = " + position + event.getAction());
                if (CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)) {
                    dealTouchEvent(event, position);
                }
            }
        });

        // Ignored unless the card is expanded. On a locked keyguard, or one still showing after
        // unlock, it posts RemoveCardEvent(false), remembers "card_setting" and requests a
        // keyguard dismiss; settings then open from onKeyguardResultEvent or
        // dealKeyguardLockedChanged. Otherwise it posts RemoveCardEvent(true) and opens settings
        // at once through dealClickEvent.
        mCardSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick isCardExpand");
                ChildFingerPrintHelper.INSTANCE.resetChildFingerPrintAuthorizedField();
                if (!CardSlideHelper.isCardExpand()) {
                    LogUtil.d(TAG, "onClick isCardExpand not");
                    return;
                }
                InvalidateRegionHelper.getInstance().setCardShow(false);
                if (CardUtil.isKeyguardLocked(mContext) ||
                        (CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() && CardSlideHelper.isKeyguardShowing)) {
                    EventBus.getDefault().post(new RemoveCardEvent(false));
                    mCurrentNeedOpenType = "card_setting";
                    BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                    LogUtil.d(TAG, "onClick requstDismissKeyguardApi");
                } else {
                    EventBus.getDefault().post(new RemoveCardEvent(true));
                    mCurrentNeedOpenType = "card_setting";
                    dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
                    LogUtil.d(TAG, "onClick dealClickEvent");
                }


            }
        });

        mInitView = true;

    }

    /**
     * Entry point used 200 ms after setmDatasForSystemUI when fromBlock is true. It reports the
     * selected function with flag 0 and calls eventOnClick with isFromBLock true, which skips the
     * big-finger keyguard branch. mDatas must contain mSelectPosition, or get throws.
     */
    public void eventOnClickForBlock(String type) {
        mIsFromBLockOrBigFinger = true;
        mIsFromBlock = true;
        CardDataReportUtils.reportPayFunctionClick(mDatas.get(mSelectPosition).getType_name(), mContext, 0);
        eventOnClick(type, mDatas.get(mSelectPosition).getNameResId(), true, -1);
    }


    /**
     * Entry point used 200 ms after setmDatasForSystemUI when fromBlock is false.
     */
    public void eventOnClickForBigFinger(String type) {
        eventBigFingerOnClick(type);
    }

    /**
     * The click is dropped only when the card is collapsed and a launch has already cleared
     * isStartMultiClickable, or when dealTouchEvent flagged the current gesture as blocked.
     */
    private void onItemClickNow(int position) {
        LogUtil.d(TAG, "onItemClick in adapter, payCard position = " + position);
        if (!CardSlideHelper.isCardExpand() && !isStartMultiClickable) {
            LogUtil.d(TAG, "onItemClick, card not expand!" + isStartMultiClickable);
            return;
        }
        if (mBlockItemClick) {
            LogUtil.d(TAG, "onItemClick blocked for big finger..");
            return;
        }
        onItemClickImpl(position);
    }

    /**
     * Item touched on the locked big-finger screen, or -1 for none. dealFingerUnlock replays a
     * click on it after unlock and resets it to -1.
     */
    private int mLastTouchPosition = -1;
    /**
     * Set on ACTION_DOWN while the big-finger lock screen is up and cleared on the next
     * ACTION_DOWN or ACTION_UP. onItemClickNow drops clicks while it is true.
     */
    private boolean mBlockItemClick = false;

    /**
     * ACTION_DOWN first clears the flag, then sets it again, together with mLastTouchPosition,
     * when the screen is locked with finger unlock on. The lock state is read a second time inside
     * that branch; if it already reads unlocked, dealKeyguardLockedChanged(false) runs straight
     * away.
     */
    private void dealTouchEvent(MotionEvent event, int position) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBlockItemClick = false;
            if (CardUtil.isKeyguardLocked(mContext) && CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)) {
                LogUtil.d(TAG, "onItemClick block item click!");
                mLastTouchPosition = position;
                mBlockItemClick = true;
                if (!CardUtil.isKeyguardLocked(mContext)) {
                    dealKeyguardLockedChanged(false);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mBlockItemClick = false;
        }
        LogUtil.d(TAG, "onTouch, mCurrentNeedOpenType = " + mCurrentNeedOpenType + " mCurrentNameResId " + mCurrentNameResId + ", " + mLastTouchPosition + "< " + mBlockItemClick);
    }

    /**
     * True only when the keyguard is locked, finger unlock is open and the device is a big-finger
     * project. It decides the tip or spacer and the narrower item widths.
     */
    private boolean isBigFingerLockScreen() {
        return CardUtil.isKeyguardLocked(mContext) && CardUtil.isFingerUnlockOpen(mContext) && CardUtil.isBigFingerProjects();
    }

    /**
     * Selects and records the position, reports it with flag 1, then hands off to eventOnClick.
     * mSelectPosition equals position here, so both mDatas lookups read the same function.
     */
    private void onItemClickImpl(int position) {
        InvalidateRegionHelper.getInstance().setCardShow(false);
        mSelectPosition = position;
        mBeforePosition = position;

        CardDataReportUtils.reportPayFunctionClick(mDatas.get(position).getType_name(), mContext, 1);

        LogUtil.d(TAG, "onItemClick, mCurrentNeedOpenType = " + mCurrentNeedOpenType + " mCurrentNameResId " + mCurrentNameResId);
        eventOnClick(mDatas.get(mSelectPosition).getType(), mDatas.get(position).getNameResId(), false, position);
    }

    /**
     * For each of three type prefixes it first checks that the matching app is installed, and
     * sends the user to the store if not. Otherwise it shows the pay view without the transform
     * animation, sets the loading stage, and after 300 ms opens the passed type with showType 2.
     * The title and mCurrentNeedOpenType come from the function at mSelectPosition, not from the
     * argument.
     */
    public void eventBigFingerOnClick(String type) {
        mIsFromBLockOrBigFinger = true;
        mIsFromKeyGuard = true;
        if (type.startsWith("wx")) {
            if (!CardUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                unIstallToStore("com.tencent.mm");
                return;
            }
        } else if (type.startsWith("alipay")) {
            if (!CardUtil.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                unIstallToStore("com.eg.android.AlipayGphone");
                return;
            }
        } else if (type.startsWith("vivo")) {
            if (!CardUtil.isAppInstalled(mContext, "com.vivo.wallet")) {
                unIstallToStore("com.vivo.wallet");
                return;
            }
        }
        mCurrentNeedOpenType = mDatas.get(mSelectPosition).getType();
        mCurrentNameResId = mDatas.get(mSelectPosition).getNameResId();
        showRealPayView(mCurrentNeedOpenType, mCurrentNameResId, true);
        setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
        mPayTop.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealClickEvent(type, 2);
            }
        }, 300);
        EventBus.getDefault().post(new BigFingerShowEvent(0));
    }

    /**
     * Decides between a keyguard dismiss and an immediate open. The keyguard counts as active when
     * it is locked, or unlocked but still on the unlock screen while CardSlideHelper reports it
     * showing. mIsFromKeyGuard is cleared first and set again on every keyguard path, which
     * changes how dealFunctionClickOnAppInstalled routes the later launch.
     */
    public void eventOnClick(String type, String nameResId, boolean isFromBLock, int position) {
        mCurrentNeedOpenType = type;
        mCurrentNameResId = nameResId;
        mIsFromKeyGuard = false;
        // isAppUnInstalled is negated, so this branch handles a type whose app is present.
        if (!CardUtil.isAppUnInstalled(mContext, type)) {
            LogUtil.d(TAG, "onItemClick, app is installed " + type);
            if (CardUtil.isKeyguardLocked(mContext) || ( CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() && CardSlideHelper.isKeyguardShowing)) {
                LogUtil.i(TAG, "onItemClick, isKeyguardLocked = " + CardUtil.isKeyguardLocked(mContext) + ", isKeyguardSecure = " + CardUtil.isKeyguardSecure(mContext) + ", isInvalidSecurityView = " + CardUtil.isInvalidSecurityView());
                mIsFromKeyGuard = true;

                // The big-finger path is taken only for grid taps (not block entries) on
                // big-finger projects with finger unlock open; every other keyguard case hides the
                // root and requests a dismiss at once.
                if (!isFromBLock && CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)) {
                    CardUtil.sSecurityViewType = 0;
                    // Unlocked but still on the unlock screen: the pay view is prepared now, from
                    // the reset fake base image, and the dismiss request follows, so the panel is
                    // ready when the keyguard goes away.
                    if(CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() && CardSlideHelper.isKeyguardShowing){
                        mLastTouchPosition = position;
                        if (null != mPayTop) {
                            mPayTop.resetFakeBaseImage();
                        }
                        showRealPayView(mCurrentNeedOpenType, nameResId, false);
                        BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                    } else {
                        // After 300 ms it re-checks the lock and does nothing if the finger unlock
                        // finished meanwhile. The unlocked case is then covered by
                        // dealFingerUnlock via dealKeyguardLockedChanged(false), using the
                        // position dealTouchEvent stored.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CardUtil.isKeyguardLocked(mContext)) {
                                    BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
                                    BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                                }
                            }
                        }, 300);
                    }

                } else {
                    EventBus.getDefault().post(new RootViewVisibleEvent(View.GONE, false));
                    LogUtil.i(TAG, "onItemClick, is password keyguard");
                    BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                    CardUtil.sSecurityViewType = 0;
                }
            } else {
                LogUtil.d(TAG, "onItemClick, dealClickEvent");
                // No keyguard: the root is shown, the pay view is built (with the transform
                // animation when there are several functions), and the function opens through
                // dealClickEvent.
                EventBus.getDefault().post(new RootViewVisibleEvent(true));
                showRealPayView(mCurrentNeedOpenType, nameResId, false);
                dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
            }

        } else {
            LogUtil.i(TAG, "onItemClick, check " + CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() + ", " + CardSlideHelper.isKeyguardShowing );
            // App missing: on the keyguard the dismiss comes first. Otherwise dealClickEvent
            // reaches the install check in dealClickEventInner, which routes to the store for the
            // three checked prefixes.
            if (CardUtil.isKeyguardLocked(mContext) ||
                    (CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() && CardSlideHelper.isKeyguardShowing)) {
                EventBus.getDefault().post(new RootViewVisibleEvent(View.GONE, false));
                LogUtil.i(TAG, "onItemClick, is password keyguard");
                BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                mIsFromKeyGuard = true;
            } else {
                LogUtil.d(TAG, "onItemClick, notifyDataSetChanged");
                adapter.notifyDataSetChanged();
                dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
            }

        }
    }

    private void dismissWithAnim(boolean isFromBLock) {
        if (null != mCardSlideView && null!= mCardSlideView.getCardViewAnimController()) {
            LogUtil.i(TAG, "onItemClick, dismissWithAnim");
            mAnimMask.setAlpha(0);
            mAnimMask.setVisibility(VISIBLE);
            mCardFrameForAnim.setVisibility(VISIBLE);
            if(null != SkinManager.INSTANCE.getMPayCardBgDrawable()) {
                mCardFrameForAnim.setBackground(SkinManager.INSTANCE.getMPayCardBgDrawable());
            } else {
                mCardFrameForAnim.setBackgroundResource(R.drawable.bg_paycard00);
            }

            final int startMarginLeft = mCardSlideView.getCardMarginLeft();
            final int endMarginLeft = CardUtil.getSecurityViewMargin(mContext);
            final int startMarginBottom = mCardSlideView.getCardMarginBottom();
            final int endMarginBottom = CardUtil.getSecurityViewMargin(mContext);
            AtomicBoolean doClickEvent = new AtomicBoolean(false);

            CardViewAnimController.AnimListenerAdapter animListenerAdapter =
                    new CardViewAnimController.AnimListenerAdapter() {
                        @Override
                        public void onAnim1Update(Object animOb) {
                            ValueAnimator valueAnimator = (ValueAnimator) animOb;
                            float curTop = (float) valueAnimator.getAnimatedValue();
                            float fraction = valueAnimator.getAnimatedFraction();
                            //if anim ahead half, do real click event.
                            if (fraction >= 0.5f && !doClickEvent.get()) {
                                Bundle data = new Bundle();
                                data.putInt("card_width", getWidth());
                                data.putBoolean("flag_appear_with_card", !isFromBLock);
                                data.putBoolean("flag_disappear_with_card", true);
                                BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
                                BinderICardpackCallbackPool.getInstance(mContext).requestDismissKeyguardApi(data);
                                doClickEvent.set(true);
                            }
                            updateViewPagerParams(startMarginLeft, endMarginLeft, startMarginBottom, endMarginBottom, valueAnimator.getAnimatedFraction());
                            layoutPayCardView((int) curTop, fraction, true);
                        }

                        @Override
                        public void onAnim2Update(Object animOb) {
                            ValueAnimator valueAnimator = (ValueAnimator) animOb;
                            float curTop = (float) valueAnimator.getAnimatedValue();
                            setAlpha(curTop);
                        }

                        @Override
                        public void onAnimSetEnd() {
                            LogUtil.i(TAG, "onItemClick, dismissWithAnim end");
                            if(AppGlobals.isKeyguardLocked()) {
                                EventBus.getDefault().post(new RootViewVisibleEvent(View.GONE, false));
                            }
                            mAnimMask.setVisibility(GONE);
                            mCardFrameForAnim.setVisibility(GONE);
                            mCardFrameForAnim.setBackground(null);
                            updateViewPagerParams(startMarginLeft, endMarginLeft, startMarginBottom, endMarginBottom, 0);
                            layoutPayCardView(getHeight(), 0, false);
                            setAlpha(1 );
                        }
                    };
            mCardSlideView.getCardViewAnimController().startDisappearToVerifyPassword(animListenerAdapter);
        } else {
            EventBus.getDefault().post(new RootViewVisibleEvent(View.GONE, false));
            LogUtil.i(TAG, "onItemClick, is password keyguard");
            BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
        }
    }

    /**
     * Fills in the title and the top colour, hides the big-finger tip, then builds one of two
     * layouts. With one function there is no bottom strip: mPayShow fills the card with a 45dp top
     * margin and 15dp elsewhere, mPayClick and mFullScreen use 21dp sides, and the grid fades into
     * the container over 200 ms. With more functions the strip is rebuilt.
     */
    private void showRealPayView(String type, String nameResId, boolean isFromBiomerics) {
        String titleStr;
        if (TextUtils.equals(type, "wx2_scan") || TextUtils.equals(type, "wx2_pay")) {
            titleStr = "\u2161\u00B7" + CardUtil.getStringByResName(mContext, nameResId);
        } else {
            titleStr = CardUtil.getStringByResName(mContext, nameResId);
        }
        mPayTitle.setText(titleStr);
        setPayTopBg(type);
        if (mBigFingerTip.getVisibility() == VISIBLE){
            mBigFingerTip.setVisibility(INVISIBLE);
        }
        if (mDatas.size() == 1) {
            mPayBottom.setVisibility(GONE);
            FrameLayout.LayoutParams payShowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            payShowLayoutParams.bottomMargin = CardUtil.dip2px(mContext, 15);
            payShowLayoutParams.topMargin = CardUtil.dip2px(mContext, 45);
            payShowLayoutParams.leftMargin = CardUtil.dip2px(mContext, 15);
            payShowLayoutParams.rightMargin = CardUtil.dip2px(mContext, 15);
            mPayShow.setLayoutParams(payShowLayoutParams);
            mPayClick.setLayoutParams(new FrameLayout.LayoutParams(payShowLayoutParams));
            FrameLayout.LayoutParams mFullScreenLayoutParams = (FrameLayout.LayoutParams) mFullScreen.getLayoutParams();
            mFullScreenLayoutParams.bottomMargin = CardUtil.dip2px(mContext, 15);
            mFullScreenLayoutParams.topMargin = CardUtil.dip2px(mContext, 45);
            mFullScreenLayoutParams.leftMargin = CardUtil.dip2px(mContext, 21);
            mFullScreenLayoutParams.rightMargin = CardUtil.dip2px(mContext, 21);
            mFullScreen.setLayoutParams(mFullScreenLayoutParams);
            FrameLayout.LayoutParams mPayClickLayoutParams = (FrameLayout.LayoutParams) mPayClick.getLayoutParams();
            mPayClickLayoutParams.bottomMargin = CardUtil.dip2px(mContext, 15);
            mPayClickLayoutParams.topMargin = CardUtil.dip2px(mContext, 45);
            mPayClickLayoutParams.leftMargin = CardUtil.dip2px(mContext, 21);
            mPayClickLayoutParams.rightMargin = CardUtil.dip2px(mContext, 21);
            mPayClick.setLayoutParams(mPayClickLayoutParams);
            startAlphaAnim(mLinearShadow, mPayContainer, true);
        } else {
            mPayBottom.setVisibility(View.VISIBLE);
            mPayBottom.removeAllViews();
            // Each strip item gets an equal share of the strip's current width. For example, 900px
            // with 3 functions gives 300px each. If the strip has not been measured yet, getWidth
            // returns 0.
            int width = mPayBottom.getWidth() / mDatas.size();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < mDatas.size(); i++) {
                final PayBottomFunctionView view = new PayBottomFunctionView(mContext);
                view.setLayoutParams(layoutParams);
                // The tag holds the function index; executeBottomFunc reads it back as an Integer
                // to know which function was tapped.
                view.setTag(i);
                view.setOnClickListener(v -> executeBottomFunc(v));
                view.setFunctionImg(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()), CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId3()));
                view.showSelImg(mSelectPosition == i);
                if (TextUtils.equals(mDatas.get(i).getType(), "wx2_scan") || TextUtils.equals(mDatas.get(i).getType(), "wx2_pay")) {
                    view.setFunctionText("\u2161\u00B7" + CardUtil.getStringByResName(mContext, mDatas.get(i).getNameResId()));
                } else {
                    view.setFunctionText(CardUtil.getStringByResName(mContext, mDatas.get(i).getNameResId()));
                }

                // Only the last strip item hides its divider line.
                if (i == mDatas.size() - 1) {
                    view.setDivideLineShow(false);
                }
                mPayBottom.addView(view);
            }
            // The biometric path jumps straight to the state that mPayContainerShowAnimator's end
            // listener leaves, including the grid reset. The animated path reaches the same state
            // after 400 ms.
            if (isFromBiomerics) {
                mCardFrame.setVisibility(INVISIBLE);
                mCardFrame.setAlpha(1f);
                mTopLogoContainer.setVisibility(GONE);
                mTopLogoContainer.setAlpha(1f);
                mLinearShadow.setVisibility(GONE);
                mLinearShadow.setAlpha(1f);
                mPayContainer.setVisibility(VISIBLE);
                mPayContainer.setAlpha(1f);
                mRcvFuns.removeAllViews();
                adapter.notifyDataSetChanged();
            } else {
                // Any exception while setting up the transform is printed and swallowed, leaving
                // the views in whatever state they were in.
                try {
                    startTransformAnim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves each grid item onto its slot in the bottom strip, shrinking and fading its background,
     * while the card frame and logo fade out and the pay container fades in; each part lasts 350
     * ms. It treats layoutManager child i and strip child i as the same function.
     */
    private void startTransformAnim() {
        // On big-finger devices with finger unlock open, a call is ignored while the transform is
        // running or once the card frame is no longer visible, so repeated triggers from the
        // keyguard paths do not restart it.
        if (CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)
                && (mTotalTransformAnim != null && mTotalTransformAnim.isRunning()
                || mCardFrame != null && mCardFrame.getVisibility() != VISIBLE)) {
            return;
        }
        // getLocationOnScreen fills x then y. Here location[0], the strip's x, is stored as top,
        // and location[1], its y, as bottom.
        int[] location = new int[2];
        mPayBottom.getLocationOnScreen(location);
        final int top = location[0];
        final int bottom = location[1];
        final int width = mPayBottom.getWidth() / mDatas.size();
        final int height = mPayBottom.getHeight();

        // Only the image bounds are decoded, to read the large and small icon widths for the
        // scale; no pixels are loaded.
        BitmapFactory.Options sourceOptions = new BitmapFactory.Options();
        sourceOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_alipay_pay_code_sel, sourceOptions);
        BitmapFactory.Options targetOptions = new BitmapFactory.Options();
        targetOptions.inJustDecodeBounds = true;
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_alipay_pay_code_sel_small, targetOptions);
        // The icon scale defaults to 56/72 ≈ 0.778. It is replaced by the small-to-large icon
        // width ratio only when both decoded bounds have a positive width.
        float scale = 56f / 72;
        if (sourceOptions.outWidth > 0 && targetOptions.outWidth > 0) {
            scale = targetOptions.outWidth * 1.0f / sourceOptions.outWidth;
            LogUtil.d(TAG, "targetBitmap.getWidth():" + targetOptions.outWidth + " sourceBitmap.getWidth():" + sourceOptions.outWidth);
        }
        if (bitmap != null && bitmap2 != null) {
            bitmap.recycle();
            bitmap2.recycle();
        }

        List<Animator> animList = new ArrayList();
        for (int i = 0; i < mDatas.size(); i++) {
            final View view = layoutManager.getChildAt(i);
            PayBottomFunctionView viewBottom = (PayBottomFunctionView) mPayBottom.getChildAt(i);
            final ImageView img = (ImageView) viewBottom.findViewById(R.id.item_img_func);
            final ImageView selImg = (ImageView) viewBottom.findViewById(R.id.item_img_func_sel);
            int[] itemLocation = new int[2];
            view.getLocationOnScreen(itemLocation);
            int itemWidth = view.getWidth();
            int itemHeight = view.getHeight();
            // Translation that centres the item over slot i: the slot's left edge (strip x + width
            // * i) minus the item's screen x, minus half the width difference. Example: strip x 0,
            // slot width 300, i = 1, item x 600 and item width 400 give 0 + 300 - 600 - 50 = -350.
            float startX = top + width * i - itemLocation[0] - (itemWidth - width) / 2f;
            // Same centring vertically: strip y minus item y, minus half of (item height - strip
            // height).
            float startY = bottom - itemLocation[1] - (itemHeight - height) / 2f;
            // How much the selection background must shrink in each direction to end at slot size.
            // The scale updater subtracts these amounts in proportion to the animated fraction.
            final float dWidth = itemWidth * 1.0f - width;
            final float dHeight = itemHeight * 1.0f - height;

            ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", 0f, startX);
            animX.setInterpolator(mFunctionPositionInterpolator);
            animX.setDuration(350);

            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0f, startY);
            animY.setInterpolator(mFunctionPositionInterpolator);
            animY.setDuration(350);

            View rootView = view.findViewById(R.id.root_view);
            // The item's own background and shadow are removed before it moves, so only the
            // shrinking selection drawable shows behind the icon.
            rootView.setBackgroundResource(R.drawable.bg_transparent);
            rootView.setElevation(0f);
            final View bg = view.findViewById(R.id.img_bg);
            final ValueAnimator animScale = ValueAnimator.ofFloat(0f, 1f);
            animScale.setInterpolator(mFunctionPositionInterpolator);
            animScale.setDuration(350);
            // Each frame resizes the selection drawable from item size toward slot size and fades
            // the background out. A background that is not a CardSelectDrawable only fades.
            animScale.addUpdateListener(valueAnimator -> {
                float fraction = (float) valueAnimator.getAnimatedValue();

                float dX = dWidth * fraction;
                float dY = dHeight * fraction;
                if (bg.getBackground() instanceof CardSelectDrawable) {
                    ((CardSelectDrawable) bg.getBackground()).setDrawableSize(false, itemWidth - dX, itemHeight - dY);
                }
                bg.setAlpha(1 - fraction);
            });
            // The strip's icons stay hidden while the grid item flies over them, and reappear when
            // it lands.
            animScale.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    img.setVisibility(GONE);
                    selImg.setVisibility(GONE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    img.setVisibility(VISIBLE);
                    selImg.setVisibility(VISIBLE);
                }
            });
            final View container = view.findViewById(R.id.img_container);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(container, "scaleX", 1f, scale);
            animScaleX.setInterpolator(mFunctionPositionInterpolator);
            animScaleX.setDuration(350);

            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(container, "scaleY", 1f, scale);
            animScaleY.setInterpolator(mFunctionPositionInterpolator);
            animScaleY.setDuration(350);

            ObjectAnimator animContainerY = ObjectAnimator.ofFloat(container, "translationY", 0f, CardUtil.dip2px(mContext, 6) + 1.4f);
            animContainerY.setInterpolator(mFunctionPositionInterpolator);
            animContainerY.setDuration(350);

            View viewTv = view.findViewById(R.id.tv_func);
            ObjectAnimator animTvAlpha = ObjectAnimator.ofFloat(viewTv, "alpha", 1f, 0f);
            animTvAlpha.setInterpolator(mFunctionPositionInterpolator);
            animTvAlpha.setDuration(350);

            ImageView imageView = view.findViewById(R.id.img_func);
            // Unselected items animate from a prefix colour to the grey #FF8989A5; the selected
            // item keeps its prefix colour, so start and end are equal. Types matching none of the
            // three prefixes stay grey throughout.
            int colorBegin = Color.parseColor("#FF8989A5");
            int colorEnd = Color.parseColor("#FF8989A5");

            String type = mDatas.get(i).getType();
            if (mSelectPosition != i) {
                if (type.startsWith("wx")) {
                    colorBegin = Color.parseColor("#21BD34");
                } else if (type.startsWith("alipay")) {
                    colorBegin = Color.parseColor("#4E9AFF");
                } else if (type.startsWith("vivo")) {
                    colorBegin = Color.parseColor("#4E9AFF");
                }
            } else {
                if (type.startsWith("wx")) {
                    colorBegin = Color.parseColor("#21BD34");
                    colorEnd = Color.parseColor("#21BD34");
                } else if (type.startsWith("alipay")) {
                    colorBegin = Color.parseColor("#4E9AFF");
                    colorEnd = Color.parseColor("#4E9AFF");
                } else if (type.startsWith("vivo")) {
                    colorBegin = Color.parseColor("#4E9AFF");
                    colorEnd = Color.parseColor("#4E9AFF");
                }
            }
            // ObjectAnimator.ofArgb drives ImageView.setColorFilter(int), interpolating between
            // the two ARGB values each frame.
            ObjectAnimator animImgAlpha = ObjectAnimator.ofArgb(imageView, "colorFilter", colorBegin, colorEnd);
            animImgAlpha.setInterpolator(mFunctionPositionInterpolator);
            animImgAlpha.setDuration(350);

            final AnimatorSet animatorSetScale = new AnimatorSet();
            animatorSetScale.playTogether(animX, animY, animScale, animScaleX, animScaleY, animContainerY, animTvAlpha, animImgAlpha);
            animList.add(animatorSetScale);
        }

        // Starts 50 ms after the item moves. It fades the logo and card frame out while the pay
        // container fades in over 350 ms.
        mPayContainerShowAnimator = ValueAnimator.ofFloat(0f, 1f);
        mPayContainerShowAnimator.setInterpolator(mFunctionAlphaInterpolator);
        mPayContainerShowAnimator.setDuration(350);
        mPayContainerShowAnimator.setStartDelay(50);
        mPayContainerShowAnimator.addUpdateListener(valueAnimator -> {
            float fraction = 1 - (float) valueAnimator.getAnimatedValue();
            mTopLogoContainer.setAlpha(fraction);
            mCardFrame.setAlpha(fraction);

            float fractionShow = (float) valueAnimator.getAnimatedValue();
            mPayContainer.setAlpha(fractionShow);
        });
        mPayContainerShowAnimator.addListener(new AnimatorListenerAdapter() {

            // Forces the start state on start, because the views may still hold values from an
            // earlier run: old views visible at alpha 1, the container visible at alpha 0.
            @Override
            public void onAnimationStart(Animator animation) {

                mTopLogoContainer.setVisibility(VISIBLE);
                mTopLogoContainer.setAlpha(1);
                mCardFrame.setVisibility(VISIBLE);
                mCardFrame.setAlpha(1);
                mLinearShadow.setAlpha(1);
                mLinearShadow.setVisibility(VISIBLE);
                mPayContainer.setAlpha(0);
                mPayContainer.setVisibility(VISIBLE);

            }

            // Sets the final state, removes and rebinds the grid children so they lose the
            // animated translation and scale, then runs any runnable queued by
            // doSomethingAfterShowingAnim once and clears it.
            @Override
            public void onAnimationEnd(Animator animation) {

                mCardFrame.setVisibility(INVISIBLE);
                mCardFrame.setAlpha(1);
                mTopLogoContainer.setVisibility(GONE);
                mTopLogoContainer.setAlpha(1);
                mLinearShadow.setVisibility(GONE);
                mLinearShadow.setAlpha(1);
                mPayContainer.setVisibility(VISIBLE);
                mPayContainer.setAlpha(1);
                mRcvFuns.removeAllViews();
                adapter.notifyDataSetChanged();
                if (mWaitingRunnableAfterAnim != null) {
                    LogUtils.i(TAG, "WaitingRunnableAfterAnim start run");
                    mWaitingRunnableAfterAnim.run();
                    mWaitingRunnableAfterAnim = null;
                }
            }
        });
        animList.add(mPayContainerShowAnimator);

        // The per-item sets and the container animator play together, so the whole transform ends
        // when the delayed container fade ends, after 400 ms.
        mTotalTransformAnim = new AnimatorSet();
        mTotalTransformAnim.playTogether(animList);

        mTotalTransformAnim.start();
    }

    /**
     * isStarted stays true from start() until the end, including the 50 ms delay. A runnable given
     * in that window is stored, replacing any earlier one, and runs at the end; otherwise it runs
     * immediately on the caller's thread.
     */
    public void doSomethingAfterShowingAnim(Runnable runnable) {
        if (mPayContainerShowAnimator != null && mPayContainerShowAnimator.isStarted()) {
            LogUtils.i(TAG, "PayContainerShowAnimator is running");
            mWaitingRunnableAfterAnim = runnable;
        } else {
            runnable.run();
        }
    }

    /**
     * Cross-fades hideView out and showView in over 200 ms. At the end hideView becomes GONE or
     * INVISIBLE according to isGone, both alphas return to 1, and mTopLogoContainer is hidden on
     * every call, including the strip icon swaps.
     */
    private void startAlphaAnim(final View hideView, final View showView, boolean isGone) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(200);
        animator.setInterpolator(mFunctionAlphaInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                hideView.setAlpha(1 - rate);
                showView.setAlpha(rate);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideView.setAlpha(1f);
                hideView.setVisibility(VISIBLE);
                showView.setAlpha(0f);
                showView.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isGone) {
                    hideView.setVisibility(GONE);
                } else {
                    hideView.setVisibility(INVISIBLE);
                }
                showView.setVisibility(VISIBLE);
                mTopLogoContainer.setVisibility(GONE);
                hideView.setAlpha(1f);
                showView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    private void setPayTopBg(String openType) {
        mPayTop.setPayTopBg(openType);
    }

    /**
     * Switches function from the bottom strip. Tapping the selected item does nothing more than
     * leave isStartMultiClickable cleared. A different item updates the title and top colour,
     * cross-fades the old and new icons, clears mPayShow, shows loading and relaunches through
     * dealClickEventFromBottomFunc, which leaves the flag as it is.
     */
    private void executeBottomFunc(View view) {
        // The flag is turned back on whenever the stage is neither loading nor -1. A tap is
        // therefore dropped only while a launch is loading, or before any stage is set once the
        // flag has been cleared.
        if (mCurrentCardShowCondition != START_COMPLETE_SHOWING_MULTI_WINDOW && mCurrentCardShowCondition != -1) {
            isStartMultiClickable = true;
        }
        if (!isStartMultiClickable) {
            return;
        }
        isStartMultiClickable = false;
        LogUtil.i(TAG, "executeBottomFunc mSelectPosition : " + mSelectPosition + " getTag:" + (Integer) view.getTag());
        if (mSelectPosition != ((int) (Integer) view.getTag())) {
            mBeforePosition = mSelectPosition;
            mSelectPosition = (int) (Integer) view.getTag();
            // Returns before any view or title change when either index falls outside mDatas.
            if (mBeforePosition < 0 || mBeforePosition >= mDatas.size()) {
                return;
            }
            if (mSelectPosition < 0 || mSelectPosition >= mDatas.size()) {
                return;
            }
            mCurrentNeedOpenType = mDatas.get(mSelectPosition).getType();
            mCurrentNameResId = mDatas.get(mSelectPosition).getNameResId();
            String titleStr;
            if (TextUtils.equals(mCurrentNeedOpenType, "wx2_scan") || TextUtils.equals(mCurrentNeedOpenType, "wx2_pay")) {
                titleStr = "\u2161\u00B7" + CardUtil.getStringByResName(mContext, mCurrentNameResId);
            } else {
                titleStr = CardUtil.getStringByResName(mContext, mCurrentNameResId);
            }
            mPayTitle.setText(titleStr);
            CardDataReportUtils.reportBottomFuncClick(titleStr);
            setPayTopBg(mCurrentNeedOpenType);

            final PayBottomFunctionView beforeSelectView = (PayBottomFunctionView) mPayBottom.getChildAt(mBeforePosition);
            final PayBottomFunctionView afterSelect = (PayBottomFunctionView) mPayBottom.getChildAt(mSelectPosition);

            startAlphaAnim(beforeSelectView.getSelImg(), beforeSelectView.getNormalImg(), false);
            startAlphaAnim(afterSelect.getNormalImg(), afterSelect.getSelImg(), false);
            mPayEnlarge.setTag(null);
            mPayShow.removeAllViews();
            setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
            dealClickEventFromBottomFunc(mCurrentNeedOpenType, mSuperCardShowType);
        } else {
            return;
        }
    }

    /**
     * Clears the window and the launch, keyguard and block flags, and hides the enlarge button.
     * The stage moves to NOT_SHOWING only from the complete or blur stages; loading or the scan
     * prompt survive a dismiss.
     */
    public void notifyDismissCard() {
        notifyDismissCardInner();
        mAnimatorSet = null;
        isMultiWindowLaunch = false;
        isMinScreenStarted = false;

        mIsFromBlock = false;
        mIsFromBLockOrBigFinger = false;
        mIsFromKeyGuard = false;

        mPayEnlarge.setVisibility(View.GONE);
        LogUtil.i(TAG, "isMultiWindowLaunch " + isMultiWindowLaunch);
    }

    private void notifyDismissCardInner() {
        mPayShow.removeAllViews();
        if (mCurrentCardShowCondition == NOT_SHOWING_MULTI_WINDOW) {
            return;
        }
        if (mCurrentCardShowCondition == COMPLETE_SHOWING_MULTI_WINDOW
                || mCurrentCardShowCondition == SHOWING_MULTI_WINDOW_BLUR) {
            setTransparent(NOT_SHOWING_MULTI_WINDOW);
        }
    }

    /**
     * Acts only on result 1. For card_setting it opens settings unless the child fingerprint was
     * authorized, and removes the card in both cases. For a function it reloads the type and name
     * from mSelectPosition, shows the root and the pay view without animation, checks the app is
     * installed, and sets the loading stage. It does not open the function itself;
     * doAfterSystemUiAnim does that for mCurrentNeedOpenType.
     */
    public void onKeyguardResultEvent(KeyguardResultEvent event) {
        LogUtil.i(TAG, "onKeyguardResultEvent,= " + event.getResult() + ",mFuncOrSetForKeyguardApi=" + mCurrentNeedOpenType + ",mSelectPosition=" + mSelectPosition + " mCurrentNameResId " + mCurrentNameResId);
        if (event.getResult() == 1) {
            if (TextUtils.equals(mCurrentNeedOpenType, "card_setting")) {
                if (ChildFingerPrintHelper.INSTANCE.isChildFingerPrintAuthorized()) {
                    LogUtil.d(TAG, "can not open settings on child mode!!");
                    EventBus.getDefault().post(new RemoveCardEvent(true));
                } else {
                    dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
                    EventBus.getDefault().post(new RemoveCardEvent(true));
                }
            } else {
                mCurrentNeedOpenType = mDatas.get(mSelectPosition).getType();
                mCurrentNameResId = mDatas.get(mSelectPosition).getNameResId();

                EventBus.getDefault().post(new RootViewVisibleEvent(View.VISIBLE, false));
                // The pay view is built before the install check, so a missing app still leaves
                // the pay panel set up behind the store jump.
                showRealPayView(mCurrentNeedOpenType, mCurrentNameResId, true);

                //先安装，跳转安装市场
                if (mCurrentNeedOpenType.startsWith("wx")) {
                    if (!CardUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                        unIstallToStore("com.tencent.mm");
                        return;
                    }
                } else if (mCurrentNeedOpenType.startsWith("alipay")) {
                    if (!CardUtil.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                        unIstallToStore("com.eg.android.AlipayGphone");
                        return;
                    }
                } else if (mCurrentNeedOpenType.startsWith("vivo")) {
                    if (!CardUtil.isAppInstalled(mContext, "com.vivo.wallet")) {
                        unIstallToStore("com.vivo.wallet");
                        return;
                    }
                }
                setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
            }
        }
    }

    public void doAfterSystemUiAnim() {
        dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
    }

    /**
     * Flag -1 returns to the grid state with the first function selected. Any flag refreshes the
     * tip-or-spacer choice and mCurrentNeedOpenType from the selection, so mDatas must not be
     * empty.
     */
    public void formatVerifyArea(int flag) {
        if (flag == -1) {
            mSelectPosition = 0;
            mCardFrame.setVisibility(VISIBLE);
            mTopLogoContainer.setVisibility(VISIBLE);
            mLinearShadow.setVisibility(VISIBLE);
            mPayContainer.setVisibility(GONE);
            adapter.notifyDataSetChanged();
        }
        if (isBigFingerLockScreen()) {
            mBigFingerTip.setVisibility(VISIBLE);
            mBlankPlace.setVisibility(GONE);
        } else {
            mBigFingerTip.setVisibility(GONE);
            mBlankPlace.setVisibility(VISIBLE);
        }
        mCurrentNeedOpenType = mDatas.get(mSelectPosition).getType();
    }

    /**
     * Resets the selection to 0 and keeps the enabled functions in order. With none enabled it
     * returns before init, so no view is bound. Each call re-runs init, which creates a new
     * adapter and attaches fresh listeners.
     */
    public void setmDatas(Context context, CardSetBean.CardBean datas) {
        this.mContext = context;
        mSelectPosition = 0;
        mDatas.clear();
        for (int i = 0; i < datas.getFunctions().size(); i++) {
            if (datas.getFunctions().get(i).isEnable())
                mDatas.add(datas.getFunctions().get(i));
        }
        if (mDatas == null || mDatas.size() == 0) {
            LogUtil.i(TAG, "setmDatas is empty");
            return;
        }

        // init reads mDatas.size() for the span count and item layout, so filtering has to come
        // first.
        init();

        // applySkin needs init's views and adapter; it also loads mCardSkinBean, which onBindView
        // reads.
        applySkin();

        mCurrentNeedOpenType = mDatas.get(mSelectPosition).getType();

        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same loading as setmDatas but without applySkin. The selection comes from openType through
     * getSelectPosition, so with no matching type mSelectPosition keeps its previous value. 200 ms
     * later it runs the block or the big-finger entry, posted on mPayTop.
     */
    public void setmDatasForSystemUI(Context context, CardSetBean.CardBean datas, int selectPos,
                                     String openType, boolean fromBlock) {
        this.mContext = context;
        mCurrentNeedOpenType = openType;
        LogUtils.i(TAG, " setmDatasForSystemUI opentype " + openType);
        mDatas.clear();
        for (int i = 0; i < datas.getFunctions().size(); i++) {
            if (datas.getFunctions().get(i).isEnable())
                mDatas.add(datas.getFunctions().get(i));
        }
        if (mDatas == null || mDatas.size() == 0) {
            LogUtil.i(TAG, "setmDatas is empty");
            return;
        }

        init();

        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
        getSelectPosition(openType);
        if (!fromBlock) {
            mPayTop.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventOnClickForBigFinger(openType);
                }
            }, 200);
        } else {
            mPayTop.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventOnClickForBlock(openType);
                }
            }, 200);
        }
    }

    /**
     * Sets the logo, the settings icon and the tip colour from the skin. It does nothing until a
     * skin bean is loaded.
     */
    private void setSkinDataToCard() {
        if(mCardSkinBean == null) {
            return;
        }
        //设置logo图标
        mCardLogo.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getLogoIcon()));

        //设置set图标
        mCardSet.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_set_src()));

        if (TextUtils.equals("black", mCardSkinBean.getSkin_type())) {
            mBigFingerTip.setTextColor(Color.parseColor("#66FFFFFF"));
        } else {
            mBigFingerTip.setTextColor(Color.parseColor("#000000"));
        }
    }

    public void setTransparent(int curCardStage) {
        setTransparent(curCardStage, DEFAULT_PARAMS);
    }

    /**
     * Stage machine for the top area. The value -1 is stored directly, with no drawing change and
     * without touching mLastCardShowCondition. Every other accepted stage first moves the current
     * stage into mLastCardShowCondition.
     */
    public void setTransparent(int curCardStage, int showBlur) {
        if (curCardStage == -1){
            mCurrentCardShowCondition = curCardStage;
            return;
        }
        // The launched window's callback counts only while loading. Example: current 3, then 4
        // gives last = 4 and current = 2 once the branch below runs. Any other current stage drops
        // the callback unchanged.
        if (curCardStage == RECEIVE_MULTI_WINDOW_CALLBACK && mCurrentCardShowCondition != START_COMPLETE_SHOWING_MULTI_WINDOW) {
            LogUtil.d(TAG, "condition is RECEIVE_MULTI_WINDOW_CALLBACK, but current is " + mCurrentCardShowCondition + ", last is " + mLastCardShowCondition);
            return;
        }
        mLastCardShowCondition = mCurrentCardShowCondition;
        mCurrentCardShowCondition = curCardStage;

        LogUtil.d(TAG, "setTransparent, last = " + mLastCardShowCondition + ", cur = " + mCurrentCardShowCondition);
        if (mCurrentCardShowCondition == COMPLETE_SHOWING_MULTI_WINDOW) {
            mPayTop.showHole();
        } else if (mCurrentCardShowCondition == SHOWING_MULTI_WINDOW_BLUR) {
            if (showBlur == DEFAULT_PARAMS_SHOW_BLUR_NO_ALPHA) {
                mPayTop.showBlur();
            } else {
                mPayTop.showBlur();
            }
        } else if (mCurrentCardShowCondition == NOT_SHOWING_MULTI_WINDOW) {
            mPayTop.hideHole();
        } else if (mCurrentCardShowCondition == START_COMPLETE_SHOWING_MULTI_WINDOW) {
            mPayTop.showLoading();
        } else if (mCurrentCardShowCondition == RECEIVE_MULTI_WINDOW_CALLBACK) {
            LogUtil.d(TAG, "RECEIVE_MULTI_WINDOW_CALLBACK");
            // The callback stage is never left stored: it becomes COMPLETE_SHOWING_MULTI_WINDOW
            // straight away, and the enlarge button appears.
            if (mLastCardShowCondition == START_COMPLETE_SHOWING_MULTI_WINDOW) {
                mPayTop.showHole();
                mLastCardShowCondition = mCurrentCardShowCondition;
                mCurrentCardShowCondition = COMPLETE_SHOWING_MULTI_WINDOW;
                mPayEnlarge.setVisibility(View.VISIBLE);
            }
        } else if (mCurrentCardShowCondition == SHOWING_SCAN_SLEEP_PROMPT) {
            LogUtil.d(TAG, "SHOWING_SCAN_SLEEP_PROMPT");
            // The stage is recorded as the scan prompt in every case, but the prompt is drawn only
            // when coming from the complete stage.
            if (mLastCardShowCondition == COMPLETE_SHOWING_MULTI_WINDOW) {
                mPayTop.showScanSleepPrompt();
            }
        }
    }

    public int getCurCardShowCondition() {
        return mCurrentCardShowCondition;
    }

    /**
     * Any positive stage counts as showing, including loading (3), the callback (4) and the scan
     * prompt (5); -1 and 0 do not.
     */
    public boolean isMultiWindowShowing() {
        return mCurrentCardShowCondition > 0;
    }

    /**
     * Unlike the bottom-function variant, this clears isStartMultiClickable, so a collapsed card
     * ignores grid taps until executeBottomFunc turns it back on.
     */
    public void dealClickEvent(String type, int showType) {
        isStartMultiClickable = false;
        dealClickEventInner(type, false, showType);
    }

    public void dealClickEventFromBottomFunc(String type, int showType) {
        dealClickEventInner(type, true, showType);
    }

    /**
     * Set when a StartMinScreenEvent is posted. After that, launches go straight to
     * openPayCardScene and the foreground-app shortcut is skipped, until notifyDismissCard or the
     * scan-prompt tap clears it.
     */
    private boolean isMinScreenStarted = false;

    private void dealClickEventInner(final String type, boolean fromBottomEvent, int showType) {
        LogUtil.d(TAG, "type=" + type + " topactivity " + getTopActivityPackageName(mContext) + " " + isMultiWindowLaunch);
        // Returns with nothing done for an empty type, and for every type except "card_setting"
        // while CardSlideHelper.mNeedSkipFunction is false.
        if (TextUtils.isEmpty(type) || (!CardSlideHelper.mNeedSkipFunction && !TextUtils.equals("card_setting", type))) {
            LogUtil.d(TAG, "CardSlideHelper.mNeedSkipFunction=" + CardSlideHelper.mNeedSkipFunction);
            return;
        }
        if (CardUtil.isSupportCustomeMeteData(mContext, "com.android.systemui")) {
            BinderICardpackCallbackPool.getInstance(mContext).showBouncerOrDismiss();
        }
        // For each of three type prefixes, the matching app must be installed or the user goes to
        // the store. Types with any other prefix skip the check.
        if (type.startsWith("wx")) {
            if (!CardUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                unIstallToStore("com.tencent.mm");
                return;
            }
        } else if (type.startsWith("alipay")) {
            if (!CardUtil.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                unIstallToStore("com.eg.android.AlipayGphone");
                return;
            }
        } else if (type.startsWith("vivo")) {
            if (!CardUtil.isAppInstalled(mContext, "com.vivo.wallet")) {
                unIstallToStore("com.vivo.wallet");
                return;
            }
        }
        dealFunctionClickOnAppInstalled(type, fromBottomEvent, showType);
    }

    /**
     * "card_setting" opens settings at once. In split screen, a small window, with the visibility
     * observer reporting visible, or in multi-task mode, the scene opens through
     * dealClickEventOld, 1000 ms after split screen is dismissed in the split case. Otherwise the
     * foreground-app shortcut is tried before the windowed launch.
     */
    private void dealFunctionClickOnAppInstalled(final String type, boolean fromBottomEvent, int showType) {
        String topPackageName = getTopActivityPackageName(mContext);
        if (TextUtils.equals("card_setting", type)) {
            LogUtils.i(TAG, "start Setting :topActivityPackageName " + topPackageName);
            CardSettingActivity.startFromCard(mContext);
            return;
        }
        // Exceptions from these mode queries are logged and the method falls through to the normal
        // launch path.
        try {
            boolean multiOpen = false;
            if (CardUtil.isInMultiWindowMode(mContext) || CardUtil.isInMinimizedSplitScreen()) {
                multiOpen = true;
            }
            boolean isSmallWindowOpen    = GlobalStateMonitor.getInstance(mContext).isSmallWindowOpen();
            LogUtil.d(TAG, "dealFunctionClickOnAppInstalled, isInMultiWindowMode=" + multiOpen + ", isSmallWindowOpen=" + isSmallWindowOpen);
            if (multiOpen || isSmallWindowOpen || (mCopilotVisibleObserver != null && mCopilotVisibleObserver.isCopilotVisible()) || CardUtil.isMultiTaskMode(mContext)) {
                LogUtil.i(TAG, "isInMultiWindowMode or copilot is visible");

                if (multiOpen) {
                    SmartMultiWindowServiceDelegate
                            .getInstance(CardPerfContext.getOriginContext())
                            .dismissSplitScreen("backToHome");
                    setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealClickEventOld(type);
                        }
                    }, 1000);
                } else {
                    dealClickEventOld(type);
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "err " + e);
        }

        LogUtil.i(TAG, "topPackageName " + topPackageName);
        // The shortcut applies only before any windowed or min-screen launch and off the keyguard
        // path. The scene opens directly only when the foreground package is the one that serves
        // that exact type; any other pairing falls through to the windowed launch.
        if (!isMinScreenStarted && (topPackageName != null && !isMultiWindowLaunch) && !mIsFromKeyGuard) {
            if (TextUtils.equals(topPackageName, "com.vivo.vtouch")) {
                if (type.equals("vivo_scan")) {
                    dealClickEventOld(type);
                    return;
                }
            } else if (TextUtils.equals(topPackageName, "com.tencent.mm")) {
                if (type.equals("wx_pay") || type.equals("wx_scan") || type.equals("wx_ride") || type.equals("wx2_scan") || type.equals("wx2_pay")) {
                    dealClickEventOld(type);
                    return;
                }
            } else if (TextUtils.equals(topPackageName, "com.eg.android.AlipayGphone")) {
                if (type.equals("alipay_pay") || type.equals("alipay_ride") || type.equals("alipay_scan")) {
                    dealClickEventOld(type);
                    return;
                }
            } else if (TextUtils.equals(topPackageName, "com.vivo.wallet") || TextUtils.equals(topPackageName, "com.bbk.account")) {
                if (type.equals("vivo_pay")) {
                    dealClickEventOld(type);
                    return;
                }
            }
        }
        isMultiWindowLaunch = true;
        int[] locations = new int[2];
        mPayShow.getLocationOnScreen(locations);
        int left = locations[0];
        int top = locations[1];
        int measuredWidth = mPayShow.getMeasuredWidth();
        int bottom = top + mPayShow.getMeasuredHeight();
        int windowLeft = left - 1;
        int windowRight = left + measuredWidth + 3;
        int windowTop;
        if(CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
            windowTop = top - 48;
        } else {
            windowTop = top - 83;
        }
        int windowBottom = bottom + 1;
        int rectCenterX = (windowLeft + windowRight) / 2;
        int rectCenterY = (windowTop + windowBottom) / 2;
        type.startsWith("wx");
        // If either settings value is non-zero (both default to 0), the card is removed and the
        // scene opens through openPayCardScene with showType 1, skipping the min-screen event.
        if (Settings.System.getInt(mContext.getContentResolver(), "minscreen_state_switch", 0) +
                Settings.Secure.getInt(mContext.getContentResolver(), "vivo_interaction_gesture_enabled", 0) >= 1) {
            EventBus.getDefault().post(new RemoveCardEvent(true));
            SwitcherUtil.openPayCardScene(mContext, type, true, 1);
            return;
        }
        // First launch: the scale maps mPayShow's width plus 10px onto the screen width, for
        // example 1080 / 1010 ≈ 1.069. pivotY is the top minus the status bar height scaled by
        // width / screen width, minus the fixed offset. Example: top 900, width 1000, status bar
        // 100 and screen 1080 give 900 - 92 - 70 = 738.
        if (!TextUtils.equals("card_setting", type) && !isMinScreenStarted) {
            isMinScreenStarted = true;

            int displayWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
            int heightPixels = CardUtil.getStatusBarHeight(mContext);
            float pivotScale = displayWidth / (float) (measuredWidth + 10);
            int pivotX = left - 6;
            int pivotY = top - (int) ((float) (measuredWidth * heightPixels) / ((float) displayWidth));

            int nButtonHeight = 70;
            if (CardSlideHelper.isBiggestDisplaySize) {
                nButtonHeight = 130;
            } else if (CardUtil.isUnFoldScreen(mContext)) {
                nButtonHeight = -10;
            }
            pivotY -= nButtonHeight;
            EventBus.getDefault().post(new StartMinScreenEvent(pivotScale, new Point(pivotX, pivotY), type));
        } else {
            // Later launches (isMinScreenStarted already true) open the scene directly with
            // showType 1.
            SwitcherUtil.openPayCardScene(mContext, type, true, 1);
        }

        LogUtil.i(TAG, "openPayCardScene");
        // Every path that reaches here ends in the loading stage, so the next
        // RECEIVE_MULTI_WINDOW_CALLBACK is accepted by setTransparent.
        EventBus.getDefault().post(new BottomUpSchemeMultiLaunchEvent(type));
        setTransparent(START_COMPLETE_SHOWING_MULTI_WINDOW);
    }

    /**
     * Stores mPayShow's screen rectangle, widened by 1px left, 3px right and 1px below, in
     * MultiWindowHelper's static fields, with the top raised by 83px (48px on unfolded fold
     * devices). Example: left 40, top 900, size 1000x600 gives 39, 817, 1043, 1501. right is
     * computed before left moves.
     */
    public void getMultiLocation() {
        int[] locations = new int[2];
        mPayShow.getLocationOnScreen(locations);
        int left = locations[0];
        int top = locations[1];
        int right = left + mPayShow.getMeasuredWidth();
        int bottom = top + mPayShow.getMeasuredHeight();
        left -= 1;
        right += 3;
        if(CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
            top = top - 48;
        } else {
            top = top - 83;
        }
        bottom += 1;
        MultiWindowHelper.sLeft = left;
        MultiWindowHelper.sRight = right;
        MultiWindowHelper.sTopAfterMultiLaunch = top;
        MultiWindowHelper.sBottom = bottom;
    }

    /**
     * Posts RefreshCardEvent, and clears the flag, only for block or big-finger entries. The card
     * is always removed and the store page opens 150 ms later. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one.
     */
    public void unIstallToStore(String packagename) {
        if (mIsFromBLockOrBigFinger) {
            mIsFromBLockOrBigFinger = false;
            LogUtils.i(TAG, "RemoveCardFromSystemUIEvent");
            EventBus.getDefault().post(new RefreshCardEvent(true));
        }
        EventBus.getDefault().post(new RemoveCardEvent(true));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JumpToDownloadUtil.jumpToAppStoreDetail(mContext, packagename);
            }
        }, 150);
    }

    /**
     * The forced removal goes out before the scene is opened, and the open-type is then cleared,
     * so a later doAfterSystemUiAnim with an empty type stops at dealClickEventInner's first
     * check.
     */
    public void dealClickEventOld(String type) {
        RemoveCardEvent event = new RemoveCardEvent(true);
        event.setRemoveAnyWay(true);
        EventBus.getDefault().post(event);
        dealClickEventOldImpl(type);
    }

    public void dealClickEventOldImpl(String type) {
        LogUtils.i(TAG, "dealClickEventOldImpl " + type);
        SwitcherUtil.openPayCardScene(mContext, type, true, mSuperCardShowType);
        mCurrentNeedOpenType = "";
    }

    /**
     * Reads up to two running tasks. When the first belongs to "com.vivo.card" the second task's
     * package is used if it exists, otherwise the first's. Returns null when the list is null or
     * empty.
     */
    public String getTopActivityPackageName(Context appContext) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(2);
        String topActivityPackageName;
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            if (TextUtils.equals(runningTaskInfos.get(0).topActivity.getPackageName(), "com.vivo.card")) {
                if (runningTaskInfos.size() > 1) {
                    topActivityPackageName = runningTaskInfos.get(1).topActivity.getPackageName();
                } else {
                    topActivityPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                }
            } else {
                topActivityPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
            }
            return topActivityPackageName;
        }
        return null;
    }

    /**
     * May run before init; in that case init forwards the pager to mPayTop.
     */
    public void setContentViewPager(ContentViewPager contentViewPager) {
        this.mContentViewPager = contentViewPager;
        if (null != mPayTop) {
            mPayTop.setContentViewPager(this.mContentViewPager);
        }
    }

    private CardSlideView mCardSlideView;

    /**
     * May run before init; init forwards the slide view to mPayTop only if a pager was set as
     * well.
     */
    public void setCardSlideView(CardSlideView cardSlideView) {
        this.mCardSlideView = cardSlideView;
        if (null != mPayTop) {
            mPayTop.setCardSlideView(this.mCardSlideView);
        }
    }

    @Override
    public void updateSkinList() {

    }

    /**
     * Falls back to the default bg_paycard00 skin data when SkinManager has no pay background
     * drawable, or has one but no "pay" skin bean. It then refreshes the header and rebinds every
     * item.
     */
    private void applySkin() {
        LogUtil.d(TAG, "applySkin");
        if(null == SkinManager.INSTANCE.getMPayCardBgDrawable()) {
            LogUtil.e(TAG, "applySkin, PayCardBgDrawable is null");
            mCardFrame.setBackgroundResource(R.drawable.bg_paycard00);
            mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_paycard00");
        } else {
            mCardFrame.setBackground(SkinManager.INSTANCE.getMPayCardBgDrawable());
            if (null ==  SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay")) {
                LogUtil.e(TAG, "applySkin, CardSkinBean is null");
                mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_paycard00");
            } else {
                mCardSkinBean = SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay");
            }

        }
        setSkinDataToCard();
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored until init has run, because applySkin needs mCardFrame and the adapter.
     */
    @Override
    public void updateCurrentSkin() {
        LogUtil.d(TAG, "updateCurrentSkin, mInitView " + mInitView);
        if(mInitView) {
            applySkin();
        }
    }

    /**
     * Acts only in the complete stage, re-enables pay clicks and requests full screen; it leaves
     * isMultiWindowLaunch unchanged.
     */
    public void tryFullScreen() {
        if (mCurrentCardShowCondition == COMPLETE_SHOWING_MULTI_WINDOW) {
            LogUtil.i(TAG, "tryFullScreen ");
            isPayOnclickEnable = true;
            vivoToggleFreeformWindowingMode(false);
        }
    }

    /**
     * The corner radius grows linearly from 20dp to 28dp with fraction. At density 3 and fraction
     * 0.5 that gives 60 + (84 - 60) * 0.5 = 72px, clipping from currentTop down to the view's
     * bottom.
     */
    private void layoutPayCardView(int currentTop, float fraction, boolean isStartLayout) {
        int width = getWidth();
        int height = getHeight();
        int initCorner = CardUtil.dip2px(mContext, 20);
        int dstCorner = CardUtil.dip2px(mContext, 28);
        int offset = (int) (initCorner + (dstCorner - initCorner) * fraction);
        updateDrawBounds(0, currentTop, width, height, offset, isStartLayout);
    }

    /**
     * Linear interpolation of both margins by fraction; for example, start 30, end 60 and fraction
     * 0.5 give 45. mCardSlideView must be set.
     */
    public void updateViewPagerParams(int startMarginLeft, int endMarginLeft, int startMarginBottom, int endMarginBottom, float fraction) {
        mCardSlideView.setViewPagerLayoutParams((int)(startMarginLeft + (endMarginLeft - startMarginLeft) * fraction), (int)(startMarginBottom + (endMarginBottom - startMarginBottom) * fraction));
    }


    /**
     * Replays the click on the item touched while locked, once, if it is still a valid index. It
     * marks the change with FromLockVariableChangeEvent and runs eventOnClick as a non-block grid
     * tap. The stored position is reset to -1 even when out of range.
     */
    public void dealFingerUnlock() {
        if (mLastTouchPosition != -1) {
            LogUtil.i(TAG, "dealFingetUnlock start." + mLastTouchPosition);
            if (mDatas != null
                    && mLastTouchPosition >= 0 && mLastTouchPosition < mDatas.size()) {
                mBeforePosition = mSelectPosition = mLastTouchPosition;
                EventBus.getDefault().post(new FromLockVariableChangeEvent(true));
                eventOnClick(mDatas.get(mSelectPosition).getType(), mDatas.get(mSelectPosition).getNameResId(), false, -1);
            }
            mLastTouchPosition = -1;
        }

    }

    /**
     * Clears the block flag and the pending touch, so a later unlock neither skips
     * dealFingerUnlock nor replays an old touch.
     */
    public void resetStates() {
        mIsFromBlock = false;
        mLastTouchPosition = -1;
    }

    /**
     * Three independent checks run in order on unlock. The first replays a pending touch for
     * non-block entries. The second, with the card expanded, removes the card in landscape or
     * delivers a keyguard result, locally once for block entries and by event otherwise. The third
     * opens settings when settings were requested.
     */
    public void dealKeyguardLockedChanged(boolean isLocked) {
        LogUtil.i(TAG, "dealKeyguardLockedChanged " + isLocked);
        if (!mIsFromBlock && !isLocked && CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)) {
            dealFingerUnlock();
        }

        if (!isLocked && CardSlideHelper.isCardExpand() && CardUtil.isBigFingerProjects() && CardUtil.isFingerUnlockOpen(mContext)) {
            if (CardUtil.isHorizontalScreen(CardPerfContext.getOriginContext())) {
                EventBus.getDefault().post(new RemoveCardEvent(true));
            } else {
                LogUtil.d(TAG, "dealKeyguardLockedChanged KeyguardResultEvent ");
                if(mIsFromBlock) {
                    mIsFromBlock = false;
                    onKeyguardResultEvent(new KeyguardResultEvent(1));
                } else {
                    EventBus.getDefault().post(new KeyguardResultEvent(1));
                }
            }
        }
        if (!isLocked && CardUtil.isBigFingerProjects() && TextUtils.equals(mCurrentNeedOpenType, "card_setting")) {
            LogUtil.i(TAG, "dealKeyguardLockedChanged on Settings click");
            dealClickEvent(mCurrentNeedOpenType, mSuperCardShowType);
            EventBus.getDefault().post(new RemoveCardEvent(true));
        }
    }

    /**
     * Returns null before init, when mPayTop has not been found yet.
     */
    public Rect getHoleRect() {
        if(null != mPayTop) {
            return mPayTop.getHoleRect();
        }
        return null;
    }

    /**
     * Returns null before init, same as getHoleRect.
     */
    public Rect getHoleRectForMin() {
        if(null != mPayTop) {
            return mPayTop.getHoleRectForMin();
        }
        return null;
    }

    public void setPayClickEnable(boolean enable) {
    }
}
