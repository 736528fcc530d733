/*
 * Hosts the side dock's hotseat: a drag-reorderable RecyclerView of apps, an arrow button that
 * opens the full app box, an optional copilot view below the app area, and a tip area that
 * switches between an edit prompt and a done prompt. While attached it listens to the resident app
 * list, the shared dock state machine and (outside VOS versions) system corner-radius changes, and
 * it rebuilds its blur background controllers on each attach. onFinishInflate creates the adapter
 * and finds the child views, so it must run before the other methods that touch them. State
 * changes drive lazily built, cached AnimatorSets; the app box enter and exit sets cancel each
 * other. An app added from the app box can wait in a stored runnable until a smooth scroll
 * settles.
 */
package com.vivo.sidedockplugin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.aospblur.model.CornerRadius;
import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.anim.SideDockItemAnimation;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.vboost.VivoBoostUtils;

import java.util.List;
import java.util.Locale;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class SideDockHotseatAppContainer extends RelativeLayout implements ISideDockContainer,
        HotseatAppList.OnResidentAppChangeListener, SideDockState.StateChangeCallback,
        SystemServiceUtils.SystemFilletChangedCallback, SideDockBackgroundController.BlurCallback {
    private static final String TAG = "SideDockHotseatAppContainer";

    // 动画插值器
    private static final PathInterpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    private static final PathInterpolator EDIT_SCALE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private static final PathInterpolator DONE_SCALE_INTERPOLATOR = new PathInterpolator(0.25f, 0.08f, 0.25f, 1f);
    private static final PathInterpolator DONE_ALPHA_INTERPOLATOR = new PathInterpolator(0.25f, 0.12f, 0.25f, 1.0f);
    /**
     * Durations are in milliseconds. ALPHA_DURATION also times the arrow rotation and the tip area
     * slides, and it overrides child durations wherever it is set on a whole AnimatorSet.
     */
    private static final long ALPHA_DURATION = 350L;
    private static final long DONE_SCALE_DURATION = 250L;
    private static final long DONE_START_DELAY = 120L;
    private static final long EDIT_SCALE_DURATION = 200L;
    /**
     * Scale endpoints: the edit icon shrinks from 1 toward about two thirds, and the done icon
     * grows from DONE_MIN_SCALE up to MAX_SCALE.
     */
    private static final float EDIT_MIN_SCALE = 0.66f;
    private static final float MAX_SCALE = 1f;
    private static final float DONE_MIN_SCALE = 0.83f;
    /**
     * Arrow button margins in pixels, read once in fetchDimens. The portrait pair is also used in
     * landscape on fold inner screens and on pads; see updateLayoutFactor.
     */
    private float mExpandViewMarginTopPortrait;
    private float mExpandViewMarginBottomPortrait;
    private float mGradientBottomViewMarginBottomPortrait;
    private float mExpandViewMarginTopLandScape;
    private float mExpandViewMarginBottomLandScape;
    private float mGradientBottomViewMarginBottomLandScape;
    /**
     * Chosen per device type in fetchDimens. addCopilotView uses it for both width and height, so
     * the copilot view is square.
     */
    private int mHotseatWidth;

    /**
     * Created in initRecycleView. The drag helper, data request and callback are all handed to
     * this one adapter.
     */
    private SideDockHotseatAppsAdapter mAdapter;
    private ItemTouchHelper mDragHelper;
    private ImageView mLaunchAllBoxBtn;
    private NestedScrollLayout mScrollHotseatView;
    private RecyclerView mRvHotseatApps;
    private GradientMaskView mHotseatGradientTopView;
    private View mCopilotView;
    private TextView mCopilotLabel;
    private HotseatCallback mCallback;

    private RelativeLayout mEditGuideArea;
    private RelativeLayout mAppAreaContainer;
    private ImageView mEditGuideIcon;
    private TextView mEditGuideLabel;

    private RelativeLayout mDoneGuideArea;
    private ImageView mDoneGuideIcon;
    private TextView mDoneGuideTip;
    /**
     * mTipAreaAnimationHeight is the start offset when the tip area slides in from idle.
     * mTipAreaAnimationHideHeight is the offset it slides out to, and back in from, around the app
     * box.
     */
    private float mTipAreaHeight;
    private float mTipAreaAnimationHeight;
    private float mTipAreaAnimationHideHeight;

    private RelativeLayout mTipAreaContainer;

    /**
     * Set by updateLayoutFactor. getOneScreenMaxLimit dereferences it, so that method needs at
     * least one layout update first.
     */
    private SideDockLayoutHelper.LayoutFactor mLayoutFactor;
    private ObjectAnimator mArrowAnimator;

    private boolean mIsEditing;

    private LinearLayoutManager mLayoutManager;

    /**
     * One blur controller for each of the app, copilot and guide areas. The app and guide
     * controllers are rebuilt on every attach, and all three are destroyed and nulled on detach;
     * every user checks for null.
     */
    private SideDockBackgroundController mAppAreaBackgroundController;
    private SideDockBackgroundController mCopilotAreaBackgroundController;
    private SideDockBackgroundController mGuideAreaBackgroundController;
    private RelativeLayout mAppArea;

    private Drawable mBackgroundDark;
    private Drawable mBackgroundLight;
    private int mBgColorLight;
    private int mBgColorDark;
    private Drawable mGradientBottomBackGroundDark;
    private Drawable mGradientBottomBackGroundLight;
    private Drawable mGradientTopBackGroundDark;
    private Drawable mGradientTopBackGroundLight;
    private Drawable mDoneIconDark;
    private Drawable mDoneIconLight;
    /**
     * Each set is built on first use by its init method and then reused, because each init method
     * returns early once its set exists.
     */
    private AnimatorSet mAnimatorAllBoxEnterEdit;
    private AnimatorSet mAnimatorExitEdit;
    private AnimatorSet mAnimatorIdleEnterEdit;
    private AnimatorSet mAnimatorEnterAllBox;
    private AnimatorSet mAnimatorExitAllBox;
    /**
     * Holds the last value given to onUiNightModeChanged and stays false (light) until then.
     * blurCallback reads it to pick icons and label colors.
     */
    private boolean mIsInNightMode;
    private boolean mIsExpand = false;
    private int mTipAreaLabelNightColor;
    private int mTipAreaLabelDayColor;
    /**
     * Set from the layout factor. It flips the arrow's resting rotation and decides which way
     * provideArrowRotationAnim turns it.
     */
    private boolean mIsLaunchedFromLeftSide = false;
    /**
     * Adapter position that a pending smooth scroll is aimed at. Integer.MAX_VALUE means there is
     * no target, so the check in onScrolled cannot stop the scroll. It is reset to that value
     * after the deferred insert runs.
     */
    private int mTargetPosition = Integer.MAX_VALUE;
    private int mSmartSceneCounts = 0;
    /**
     * Set by onResidentAppAddedFromView when the list must scroll first. It is run once and
     * cleared when scrolling becomes idle.
     */
    private Runnable mInsertAppRunnable;
    /**
     * Updated only by onStateChangeSuccess. updateContainerStatus asks the SideDockState singleton
     * directly instead of reading this field.
     */
    private IState mCurrentState = SideDockState.STATE_IDLE;

    public SideDockHotseatAppContainer(Context context) {
        this(context, null);
    }

    public SideDockHotseatAppContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 隐藏引导语区域
     */
    public void setTipAreaContainer() {
        // The null check covers calls made before inflation. The arrow button click sets the tip
        // area back to VISIBLE.
        if (null != mTipAreaContainer) {
            mTipAreaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The listener registrations here are undone one by one in onDetachedFromWindow. The blur
     * controllers are created here rather than at inflation, so they exist only while the view is
     * attached, apart from the copilot one, which addCopilotView can also create.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HotseatAppList.getInstance().registerOnResidentAppChangeListener(this);
        SideDockState.getInstance().registerStateChangeListener(this);
        // The fillet callback is registered only when VersionUtils.isVosVersion() is false. Detach
        // checks the same condition, so registering and unregistering stay paired.
        if (!VersionUtils.isVosVersion()) {
            SystemServiceUtils.getInstance().registerSystemFilletChangedCallback(this);
        }
        boolean isNightMode = SystemServiceUtils.isNightMode(getContext());
        // The same style and flag feed getFilletByStyle here, in addCopilotView and in
        // onSystemFilletChanged, so the app area, the copilot area and their outlines share one
        // corner radius.
        float radios = VThemeIconUtils.getFilletByStyle(mContext, 102, true);
        LogUtils.i(TAG, "onAttachedToWindow,radios = " + radios);
        // Any controller left over from an earlier attach is destroyed before a new one replaces
        // it, so a re-attach never holds two live controllers for the same area.
        if (null != mAppAreaBackgroundController) {
            mAppAreaBackgroundController.onDestroy();
            mAppAreaBackgroundController = null;
        }
        // The app area controller receives this container as its BlurCallback. The guide area
        // controller below gets no callback and square corners.
        mAppAreaBackgroundController = new SideDockBackgroundController(mAppArea,
                isNightMode ? mBgColorDark : mBgColorLight, 0.9f, 120,
                new CornerRadius(radios, radios, radios, radios), this);
        if (null != mGuideAreaBackgroundController) {
            mGuideAreaBackgroundController.onDestroy();
            mGuideAreaBackgroundController = null;
        }
        mGuideAreaBackgroundController = new SideDockBackgroundController(mTipAreaContainer,
                isNightMode ? mBgColorDark : mBgColorLight, 0.9f, 120,
                new CornerRadius(0f, 0f, 0f, 0f), null);
        // Covers a copilot view that was added before an earlier detach released its controller; a
        // view added while attached already has one from addCopilotView.
        if (null != mCopilotView && null == mCopilotAreaBackgroundController) {
            LogUtils.e(TAG, "occur this view attach copilot view,but no CopilotAreaBackgroundController ");
            mCopilotAreaBackgroundController = new SideDockBackgroundController(mCopilotView,
                    SystemServiceUtils.isNightMode(getContext()) ? mBgColorDark : mBgColorLight, 0.9f,
                    120, new CornerRadius(radios, radios, radios, radios), null);
        }
        // Clips the app area container to a rounded outline that matches its blurred background's
        // radius.
        setOutlineRadius(mAppAreaContainer, radios);
    }

    /**
     * Undoes everything onAttachedToWindow set up. The copilot controller is destroyed here as
     * well, even though addCopilotView may have created it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HotseatAppList.getInstance().unregisterOnResidentAppChangeListener(this);
        SideDockState.getInstance().unregisterStateChangeListener(this);
        if (!VersionUtils.isVosVersion()) {
            SystemServiceUtils.getInstance().unRegisterSystemFilletChangedCallback(this);
        }
        if (null != mAppAreaBackgroundController) {
            mAppAreaBackgroundController.onDestroy();
            mAppAreaBackgroundController = null;
        }
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.onDestroy();
            mCopilotAreaBackgroundController = null;
        }
        if (null != mGuideAreaBackgroundController) {
            mGuideAreaBackgroundController.onDestroy();
            mGuideAreaBackgroundController = null;
        }
    }

    /**
     * 添加copilot区域
     *
     * @param copilot 操作view
     */
    public void addCopilotView(View copilot) {
        // Square params of mHotseatWidth on each side, placed below the app area container with a
        // dimension-based gap.
        LayoutParams params = new LayoutParams(mHotseatWidth, mHotseatWidth);
        params.addRule(RelativeLayout.BELOW, R.id.hotseat_app_area_container);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.jovi_copilot_margin_to_hotseat);
        addView(copilot, params);
        mCopilotView = copilot;
        // Kept so that blurCallback can recolor the copilot label.
        mCopilotLabel = mCopilotView.findViewById(R.id.jovi_copilot_label);
        float radios = VThemeIconUtils.getFilletByStyle(mContext, 102, true);
        // Replaces any existing copilot controller, so adding a second copilot view does not leave
        // the first controller alive.
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.onDestroy();
            mCopilotAreaBackgroundController = null;
        }
        mCopilotAreaBackgroundController = new SideDockBackgroundController(mCopilotView,
                SystemServiceUtils.isNightMode(getContext()) ? mBgColorDark : mBgColorLight, 0.9f,
                120, new CornerRadius(radios, radios, radios, radios), null);
        setOutlineRadius(mCopilotView, radios);
    }

    /**
     * Removes the copilot view and destroys its controller. Afterwards getCopilotView returns
     * null, and the night mode, alpha and fillet updates skip the copilot area.
     */
    public void removeCopilotView() {
        removeView(mCopilotView);
        mCopilotView = null;
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.onDestroy();
            mCopilotAreaBackgroundController = null;
        }
    }

    /**
     * 获取copilot区域
     *
     * @return View(copilot)
     */
    public View getCopilotView() {
        return mCopilotView;
    }

    /**
     * 获得应用区域
     *
     * @return View
     */
    public RelativeLayout getAppAreaView() {
        return mAppArea;
    }

    /**
     * Needs mAdapter, which exists only after onFinishInflate. The adapter receives the same
     * HotseatCallback object this view keeps.
     */
    public void registerCallback(HotseatCallback hotseatCallback, IAppDataRequest iAppDataRequest) {
        mCallback = hotseatCallback;
        mAdapter.setAppDataRequest(iAppDataRequest);
        mAdapter.setHotSeatCallBack(mCallback);
    }

    /**
     * After this the arrow button click does nothing, because it checks mCallback first.
     */
    public void unregisterCallback() {
        mCallback = null;
        mAdapter.setAppDataRequest(null);
    }

    public void accept(List<SideDockAppBean> data) {
        // A null list is ignored and the current adapter data stays as it is. An empty list is
        // passed on to the adapter.
        if (null == data) {
            return;
        }
        LogUtils.d(TAG, "data:" + data);
        mAdapter.update(data);
    }

    public void onAppUnInstall(SideDockAppBean app) {
    }

    /**
     * Order matters here. initRecycleView creates mAdapter and the list before the other lookups,
     * and initClicks runs last because it uses the views found just above it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRecycleView();
        fetchDimens();
        mLaunchAllBoxBtn = findViewById(R.id.launch_allbox_btn);
        ReflectionUtils.setNightMode(mLaunchAllBoxBtn, 0);
        mTipAreaContainer = findViewById(R.id.tip_area);
        mEditGuideArea = findViewById(R.id.edit_guide_area);
        mEditGuideIcon = findViewById(R.id.edit_guide_icon);
        mEditGuideLabel = findViewById(R.id.edit_guide_label);
        ReflectionUtils.setNightMode(mEditGuideIcon, 0);
        mDoneGuideArea = findViewById(R.id.done_guide_area);
        mDoneGuideIcon = findViewById(R.id.done_guide_icon);
        mDoneGuideTip = findViewById(R.id.done_guide_label);
        ReflectionUtils.setNightMode(mDoneGuideIcon, 0);
        mAppArea = findViewById(R.id.hotseat_app_area);
        mAppAreaContainer = findViewById(R.id.hotseat_app_area_container);
        initClicks();
    }

    /**
     * Wires the arrow button, the edit and done icons and the two guide areas. It must run after
     * the views are looked up, since every listener is set on a found view.
     */
    public void initClicks() {
        mLaunchAllBoxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before they can open the app box twice.
                if (SystemServiceUtils.isFastDoubleClick()) {
                    return;
                }
                // Without a registered callback the click is ignored, and the tip area keeps its
                // current visibility.
                if (mCallback != null) {
                    mTipAreaContainer.setVisibility(View.VISIBLE);
                    mCallback.onLaunchAllBoxButtonClicked();
                }
            }
        });

        mEditGuideIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is requested through the shared state machine, not by setting
                // mIsEditing here. The pre-edit list snapshot is saved right after the request.
                SideDockState.getInstance().updateState(SideDockState.STATE_EDITING);
                saveAppAdjustListBeforeInfo();
            }
        });

        mDoneGuideIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SideDockState.getInstance().updateState(SideDockState.STATE_HOTSEAT);
            }
        });

        // Both guide areas consume every touch, so taps on their empty parts do not reach the
        // views behind them.
        mEditGuideArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mDoneGuideArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The outline is recomputed from the view's current size each time it is queried, so it
     * follows later size changes. Calling this again replaces the provider with one that uses the
     * new radius.
     */
    private void setOutlineRadius(View view, float bgRadius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), bgRadius);
            }
        });
        view.setClipToOutline(true);
    }

    private void initRecycleView() {
        mAdapter = new SideDockHotseatAppsAdapter(getContext());
        mScrollHotseatView = findViewById(R.id.scroll_hotseat_view);
        mRvHotseatApps = findViewById(R.id.rv_hotseat_apps);
        // Uses ScrollLinearLayoutManager. The scroll listener and adjustGradientMaskView cast
        // whatever the list returns to LinearLayoutManager.
        mRvHotseatApps.setLayoutManager(new ScrollLinearLayoutManager(getContext()));
        mRvHotseatApps.setAdapter(mAdapter);
        mAdapter.setAttachedRecyclerView(mRvHotseatApps);
        // The adapter is given the helper and the helper is attached to the same list, so drags
        // started from items are handled on this RecyclerView.
        mDragHelper = new ItemTouchHelper(new SideDockItemDragHelperCallback());
        mAdapter.setDragHelper(mDragHelper);
        mDragHelper.attachToRecyclerView(mRvHotseatApps);
        SideDockItemAnimation animator = new SideDockItemAnimation();
        mRvHotseatApps.setItemAnimator(animator);
        addScrolledListener();
        // Fades both vertical edges of the list over 48dp.
        mRvHotseatApps.setFadingEdgeLength(DeviceStateUtils.dp2px(getContext(), 48.0f));
        mRvHotseatApps.setVerticalFadingEdgeEnabled(true);
    }

    private void addScrolledListener() {
        mRvHotseatApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LogUtils.d(TAG, "onScrollStateChanged,state:" + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // While the user drags the list, two performance locks are taken if the
                        // feature flag allows it. They are released when scrolling becomes idle.
                        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
                            LogUtils.i(TAG, "SupportBoostFrequency");
                            VivoBoostUtils.getInstance().perfLockAcquire(2000,
                                    VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
                            VivoBoostUtils.getInstance().perfLockAcquire(2000,
                                    VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Runs a deferred insert only once the smooth scroll from
                        // onResidentAppAddedFromView has settled, so the item is added after the
                        // list reaches the target. Clearing the field makes it run once.
                        if (mInsertAppRunnable != null) {
                            mInsertAppRunnable.run();
                            mInsertAppRunnable = null;
                        }
                        adjustGradientMaskView();
                        if (FeatureUtils.isSidedockSupportBoostFrequency()) {
                            VivoBoostUtils.getInstance().perfLockRelease();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);

                // While the scene tip is showing, it is dismissed as soon as the first visible
                // item is past position 0. mLayoutManager is refreshed from the list each time
                // this runs.
                if (mRvHotseatApps != null && SceneAbilityTipsHelper.getInstance(getContext()).isTipLayoutShowing()) {
                    mLayoutManager = (LinearLayoutManager) mRvHotseatApps.getLayoutManager();
                    if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() > 0) {
                        SceneAbilityTipsHelper.getInstance(getContext()).dismiss();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Stops a forward scroll (dy > 0) once the last fully visible item reaches
                // mTargetPosition. With a target of 9, the scroll stops on the first frame where
                // item 9 is fully shown. With no target (MAX_VALUE) it never stops the scroll.
                int lastCompletePosition = ((LinearLayoutManager) mRvHotseatApps.getLayoutManager()).
                        findLastCompletelyVisibleItemPosition();
                if (lastCompletePosition >= mTargetPosition && dy > 0) {
                    mRvHotseatApps.stopScroll();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reads every dimension, drawable and color once after inflation. Nothing in this class calls
     * it again, so a configuration change does not refresh these values.
     */
    private void fetchDimens() {
        Resources resources = getResources();
        mExpandViewMarginTopPortrait = resources.getDimensionPixelOffset(
                R.dimen.side_dock_hot_seat_expand_or_collapse_margin_top);
        mExpandViewMarginBottomPortrait = resources.getDimensionPixelOffset(
                R.dimen.side_dock_hot_seat_expand_or_collapse_margin_bottom);
        mGradientBottomViewMarginBottomPortrait = resources.getDimensionPixelOffset(
                R.dimen.hot_seat_gradient_bottom_view_margin_bottom);
        mExpandViewMarginTopLandScape = resources.getDimensionPixelOffset(
                R.dimen.side_dock_hot_seat_expand_or_collapse_margin_top_land);
        mExpandViewMarginBottomLandScape = resources.getDimensionPixelOffset(
                R.dimen.side_dock_hot_seat_expand_or_collapse_margin_bottom_land);
        mGradientBottomViewMarginBottomLandScape = resources.getDimensionPixelOffset(
                R.dimen.hot_seat_gradient_bottom_view_margin_bottom_land);
        // The pad check comes first, so a device that reports both pad and fold gets the pad
        // width.
        if (DeviceStateUtils.isDevicePad()) {
            mHotseatWidth = resources.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_width);
        } else if (DeviceStateUtils.isDeviceFold()) {
            mHotseatWidth = resources.getDimensionPixelSize(R.dimen.side_dock_hotseat_fold_width);
        } else {
            mHotseatWidth = resources.getDimensionPixelSize(R.dimen.side_dock_hotseat_phone_width);
        }
        mBackgroundLight = resources.getDrawable(R.drawable.shadow_layer_side_slide_app_bar);
        mBackgroundDark = resources.getDrawable(R.drawable.shadow_layer_side_slide_app_bar_night);
        mGradientTopBackGroundLight = resources.getDrawable(R.drawable.gradient_mask_top_light);
        mGradientTopBackGroundDark = resources.getDrawable(R.drawable.gradient_mask_top_dark);
        mGradientBottomBackGroundLight = resources.getDrawable(R.drawable.gradient_mask_bottom_light);
        mGradientBottomBackGroundDark = resources.getDrawable(R.drawable.gradient_mask_bottom_dark);
        mTipAreaHeight = resources.getDimensionPixelOffset(R.dimen.side_dock_edit_guide_area_height);
        mTipAreaAnimationHeight = resources.getDimensionPixelOffset(R.dimen.side_dock_tip_area_animation_height);
        mTipAreaAnimationHideHeight = resources.getDimensionPixelOffset(R.dimen.side_dock_tip_area_hide_animation_height);
        mBgColorLight = resources.getColor(R.color.vivo_side_slide_app_bar_bg_color_light);
        mBgColorDark = resources.getColor(R.color.vivo_side_slide_app_bar_bg_color_dark);
        mDoneIconLight = resources.getDrawable(R.drawable.done_icon);
        mDoneIconDark = resources.getDrawable(R.drawable.done_icon_dark);
        mTipAreaLabelNightColor = mContext.getColor(R.color.app_name_color_night);
        mTipAreaLabelDayColor = mContext.getColor(R.color.app_name_color);
    }

    /**
     * Records the flag and starts the matching tip area animation; updateContainerStatus decides
     * which set runs.
     */
    @Override
    public void setEnteringEditState(boolean isEditing) {
        mIsEditing = isEditing;
        updateContainerStatus(isEditing);
    }

    @Override
    public void updateLayoutFactor(SideDockLayoutHelper.LayoutFactor layoutFactor) {
        mLayoutFactor = layoutFactor;

        final int screenRotationCurrent = layoutFactor.screenRotation;
        final boolean isFoldInsideScreen = layoutFactor.isFoldInsideScreen;
        mIsLaunchedFromLeftSide = layoutFactor.launchedFromLeftSide;
        // The arrow points the other way when the dock is launched from the left: 180 degrees
        // instead of 0.
        mLaunchAllBoxBtn.setRotation(mIsLaunchedFromLeftSide ? 180f : 0);
        mAdapter.setLaunchedFromLeftSide(mIsLaunchedFromLeftSide);
        RelativeLayout.LayoutParams expandOrCollapseLayoutParams = (RelativeLayout.LayoutParams) mLaunchAllBoxBtn
                .getLayoutParams();
        RelativeLayout.LayoutParams mScrollHotseatViewParams = (RelativeLayout.LayoutParams) mScrollHotseatView
                .getLayoutParams();
        // Portrait margins apply in portrait, in landscape on a fold inner screen, and on pads in
        // any rotation. Only the remaining landscape cases get landscape margins; for example
        // rotation 1 on a phone outer screen.
        if (!isLandScape(screenRotationCurrent)) {
            updateSomeLayoutParamsForPortrait(expandOrCollapseLayoutParams, mScrollHotseatViewParams);
        } else if ((isFoldInsideScreen && isLandScape(screenRotationCurrent)) || DeviceStateUtils.isDevicePad()) {
            updateSomeLayoutParamsForPortrait(expandOrCollapseLayoutParams, mScrollHotseatViewParams);
        } else {
            updateSomeLayoutParamsForLandScape(expandOrCollapseLayoutParams, mScrollHotseatViewParams);
        }
        // Writing the params back requests a new layout with the updated margins.
        mLaunchAllBoxBtn.setLayoutParams(expandOrCollapseLayoutParams);
        mScrollHotseatView.setLayoutParams(mScrollHotseatViewParams);
    }

    private void updateSomeLayoutParamsForPortrait(LayoutParams arrowBtnLayoutParams, LayoutParams mScrollHotseatViewParams) {
        arrowBtnLayoutParams.topMargin = (int) mExpandViewMarginTopPortrait;
        arrowBtnLayoutParams.bottomMargin = (int) mExpandViewMarginBottomPortrait;
    }

    private void updateSomeLayoutParamsForLandScape(LayoutParams arrowBtnLayoutParams, LayoutParams mScrollHotseatViewParams) {
        arrowBtnLayoutParams.topMargin = (int) mExpandViewMarginTopLandScape;
        arrowBtnLayoutParams.bottomMargin = (int) mExpandViewMarginBottomLandScape;
    }

    /**
     * Treats rotation values 1 and 3 as landscape. Any other value, including 0 and 2, counts as
     * portrait.
     */
    private boolean isLandScape(int screenRotationCurrent) {
        return 1 == screenRotationCurrent || 3 == screenRotationCurrent;
    }

    /**
     * If the adapter rejects the add, it is only logged. If the target is off screen, the list
     * smooth-scrolls there and the insert waits in mInsertAppRunnable until scrolling becomes
     * idle. Otherwise the app is inserted at once.
     */
    @Override
    public void onResidentAppAddedFromView(SideDockAppBean app) {
        LogUtils.d(TAG, "onResidentAppAddedFromView,app:" + app);
        if (mAdapter.checkToCanAddApp(app)) {
            if (mAdapter.checkToNeedScroll()) {
                mTargetPosition = mAdapter.getScrollTargetPosition();
                LogUtils.d(TAG, "onResidentAppAddedFromView,targetPosition:" + mTargetPosition);
                mRvHotseatApps.smoothScrollToPosition(mTargetPosition);
                mInsertAppRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.onResidentAppAddedFromAllBoxView(app);
                        // Clears the target, so onScrolled stops limiting later scrolls.
                        mTargetPosition = Integer.MAX_VALUE;
                    }
                };
            } else {
                mAdapter.onResidentAppAddedFromAllBoxView(app);
            }
        } else {
            LogUtils.d(TAG, "onResidentAppAddedFromView,add operation not permission");
        }
    }

    /**
     * Both reload callbacks ignore their argument and reload the combined hotseat list from the
     * HotseatAppList singleton.
     */
    @Override
    public void onResidentAppsReloaded(List<SideDockAppBean> residentAppData) {
        accept(HotseatAppList.getInstance().getHotseatApps());
    }

    @Override
    public void onRecentAppsReloaded(List<SideDockAppBean> recentAppData) {
        accept(HotseatAppList.getInstance().getHotseatApps());
    }

    @Override
    public void onSystemFilletChanged(int style, float radius) {
        // The passed radius is not used for this view's own backgrounds and outlines; the radius
        // is recomputed the same way as on attach. Only the adapter receives the raw style and
        // radius. The guide area keeps its square corners.
        float filletRadius = VThemeIconUtils.getFilletByStyle(mContext, 102, true);
        if (null != mAppAreaBackgroundController) {
            mAppAreaBackgroundController.setCornerRadius(new CornerRadius(filletRadius, filletRadius,
                    filletRadius, filletRadius));
        }
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.setCornerRadius(new CornerRadius(filletRadius, filletRadius,
                    filletRadius, filletRadius));
        }
        mAdapter.onSystemFilletChanged(style, radius);
        setOutlineRadius(mAppAreaContainer, filletRadius);
        if (null != mCopilotView) {
            setOutlineRadius(mCopilotView, filletRadius);
        }
    }

    /**
     * 展开面板前调用
     */
    public void beforeExpand() {
        // Hides the guide area blur up front. The enter animators raise it again, to 255 or along
        // with the fade.
        if (mGuideAreaBackgroundController != null) {
            mGuideAreaBackgroundController.updateBlurDrawableAlpha(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

    @Override
    public void setPivotX(float pivotX) {
        super.setPivotX(pivotX);
    }

    @Override
    public void setPivotY(float pivotY) {
        super.setPivotY(pivotY);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
    }

    /**
     * Passes the view's alpha to the app and copilot blur drawables as 0–255; for example, alpha
     * 0.5 gives (int) 127.5 = 127. The guide area blur is not changed here, because the tip
     * animators drive it.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        int backgroundAlpha = (int) (alpha * 255);
        if (null != mAppAreaBackgroundController) {
            mAppAreaBackgroundController.updateBlurDrawableAlpha(backgroundAlpha);
        }
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.updateBlurDrawableAlpha(backgroundAlpha);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Starts the rotation before returning it, so callers receive an animator that is already
     * running. If the button is missing, an empty ValueAnimator comes back instead.
     */
    public Animator provideArrowRotationAnim(boolean isCollapse) {
        if (mLaunchAllBoxBtn == null) {
            return new ValueAnimator();
        }
        float srcRotation = mLaunchAllBoxBtn.getRotation();
        // The target is 0 when launched from the left and collapsing, or from the right and
        // expanding; otherwise it is 180. For example, left side and expanding gives 180. The
        // rotation starts from wherever the button currently points.
        float targetRotation = (mIsLaunchedFromLeftSide && isCollapse)
                || (!mIsLaunchedFromLeftSide && !isCollapse) ? 0 : 180f;
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mLaunchAllBoxBtn, "rotation",
                new float[]{srcRotation, targetRotation});
        rotateAnim.setDuration(ALPHA_DURATION);
        rotateAnim.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
        rotateAnim.start();
        mArrowAnimator = rotateAnim;
        return rotateAnim;
    }

    /**
     * 设置白天黑夜主题
     *
     * @param isNightMode 黑夜模式
     */
    public void onUiNightModeChanged(final boolean isNightMode) {
        LogUtils.d(TAG, "isNightMode:" + isNightMode);
        mIsInNightMode = isNightMode;
        if (null != mAppAreaBackgroundController) {
            mAppAreaBackgroundController.onUiNightModeChanged(isNightMode);
        }
        if (null != mCopilotAreaBackgroundController) {
            mCopilotAreaBackgroundController.onUiNightModeChanged(isNightMode);
        }
        mAdapter.onUiNightModeChanged(isNightMode);
        // Only without blur support are the icon images and backgrounds swapped for the theme
        // here. With blur on, blurCallback sets the icons and setButtonMaterial the backgrounds.
        if (!BlurMaterialExtensions.sBlurEnabled) {
            // 不支持材质的情况，使用原透明度方案
            BlurMaterialExtensions.clearMaterial(mEditGuideIcon);
            BlurMaterialExtensions.clearMaterial(mLaunchAllBoxBtn);
            mLaunchAllBoxBtn.setImageResource(isNightMode ? R.drawable.expand_arrow_icon_dark
                    : R.drawable.expand_arrow_icon);
            mEditGuideIcon.setImageResource(isNightMode ? R.drawable.add_app_icon_dark : R.drawable.add_app_icon);
            // 图标背景单独处理
            mLaunchAllBoxBtn.setBackgroundResource(isNightMode ? R.drawable.expand_background_icon_dark
                    : R.drawable.expand_background_icon);
            mEditGuideIcon.setBackgroundResource(isNightMode ? R.drawable.expand_background_icon_dark
                    : R.drawable.expand_background_icon);
        }
        if (null != mGuideAreaBackgroundController) {
            mGuideAreaBackgroundController.onUiNightModeChanged(isNightMode);
        }
        if (!VersionUtils.isVosVersion()) {
            // The done icon background follows the theme only when isVosVersion() is false.
            mDoneGuideIcon.setBackground(isNightMode ? mDoneIconDark : mDoneIconLight);
        }

        // These day or night colors replace any blur-specific label color set by blurCallback,
        // until blurCallback runs again.
        mEditGuideLabel.setTextColor(isNightMode ? mTipAreaLabelNightColor : mTipAreaLabelDayColor);
        mDoneGuideTip.setTextColor(isNightMode ? mTipAreaLabelNightColor : mTipAreaLabelDayColor);
    }

    /**
     * Called by the app area blur controller. With blur off it restores the same themed icons and
     * backgrounds as onUiNightModeChanged. With blur on it uses single icons and picks label
     * colors from mIsInNightMode, including the copilot label if one was added.
     */
    @Override
    public void blurCallback(boolean isBlurEnable) {
        LogUtils.i(TAG, "blurCallback:" + isBlurEnable);
        if (!isBlurEnable) {
            BlurMaterialExtensions.clearMaterial(mEditGuideIcon);
            BlurMaterialExtensions.clearMaterial(mLaunchAllBoxBtn);
            mLaunchAllBoxBtn.setImageResource(mIsInNightMode ? R.drawable.expand_arrow_icon_dark
                    : R.drawable.expand_arrow_icon);
            // 图标背景单独处理
            mLaunchAllBoxBtn.setBackgroundResource(mIsInNightMode ? R.drawable.expand_background_icon_dark
                    : R.drawable.expand_background_icon);
            mEditGuideIcon.setImageResource(mIsInNightMode ? R.drawable.add_app_icon_dark : R.drawable.add_app_icon);
            mEditGuideIcon.setBackgroundResource(mIsInNightMode ? R.drawable.expand_background_icon_dark
                    : R.drawable.expand_background_icon);
        } else {
            mLaunchAllBoxBtn.setImageResource(R.drawable.ic_expand_arrow);
            mEditGuideIcon.setImageResource(R.drawable.ic_add_app);
            if (!mIsInNightMode) {
                mEditGuideLabel.setTextColor(mContext.getColor(R.color.app_name_color_blur));
                mDoneGuideTip.setTextColor(mContext.getColor(R.color.app_name_color_blur));
                if (null != mCopilotLabel) {
                    mCopilotLabel.setTextColor(mContext.getColor(R.color.app_name_color_blur));
                }
            } else {
                mEditGuideLabel.setTextColor(mContext.getColor(R.color.app_name_color_night));
                mDoneGuideTip.setTextColor(mContext.getColor(R.color.app_name_color_night));
                if (null != mCopilotLabel) {
                    mCopilotLabel.setTextColor(mContext.getColor(R.color.app_name_color_night));
                }
            }
        }
    }

    public void upDateTransparentColor(boolean needUpdate, boolean isDark) {
        setButtonMaterial(isDark);
    }

    /**
     * 暗色/亮色动态取色，按钮背景应用不同材质
     *
     * @param isDark 亮色/暗色的材质
     */
    private void setButtonMaterial(boolean isDark) {
        // Both round buttons get the same material parameters and a 24dp corner radius; isDark
        // picks between the light and dark parameter sets.
        BlurMaterialExtensions.setBgMaterial(mLaunchAllBoxBtn, isDark,
                1,
                SideDockBackgroundController.BASIC_MATERIAL_LIGHT_M4_PARAMS,
                SideDockBackgroundController.BASIC_MATERIAL_DARK_M3_PARAMS,
                new CornerRadius(DeviceStateUtils.dp2px(mContext, 24.0f)));
        BlurMaterialExtensions.setBgMaterial(mEditGuideIcon, isDark,
                1,
                SideDockBackgroundController.BASIC_MATERIAL_LIGHT_M4_PARAMS,
                SideDockBackgroundController.BASIC_MATERIAL_DARK_M3_PARAMS,
                new CornerRadius(DeviceStateUtils.dp2px(mContext, 24.0f)));
    }

    /**
     * Runs each time the list's scrolling becomes idle. It reads the first and last fully visible
     * positions and the item count.
     */
    private void adjustGradientMaskView() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                mRvHotseatApps.getLayoutManager();
        final int firstCompletePosition = linearLayoutManager
                .findFirstCompletelyVisibleItemPosition();
        final int lastCompletePosition = linearLayoutManager
                .findLastCompletelyVisibleItemPosition();
        LogUtils.d(TAG, "firstPosition:" + firstCompletePosition + " lastPosition:" + lastCompletePosition);
        int itemCount = mRvHotseatApps.getAdapter().getItemCount();
    }

    private int getOneScreenMaxLimit() {
        // A fold inner screen gives 7 in any rotation. Landscape gives 8 on a pad and 4 otherwise,
        // and portrait gives 7.
        if (mLayoutFactor.isFoldInsideScreen) {
            return 7;
        }
        if (1 == mLayoutFactor.screenRotation || 3 == mLayoutFactor.screenRotation) {
            return DeviceStateUtils.isDevicePad() ? 8 : 4;
        }
        return 7;
    }

    /**
     * 国际化接口
     *
     * @param locale 语言区域
     */
    public void onLocaleChanged(Locale locale) {
        LogUtils.i(TAG, "onLocaleChanged:" + locale + ",getLocale:" + getResources().getConfiguration().getLocales());
        // Reloads both tip labels from resources so they show the new locale's strings.
        mEditGuideLabel.setText(R.string.vivo_side_dock_edit_app_tip);
        mDoneGuideTip.setText(R.string.vivo_side_dock_all_box_edit_done);
    }

    /**
     * 横竖屏接口
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Detaching and reattaching the adapter makes the RecyclerView drop its item views and
        // bind every item again, so items are rebuilt under the new configuration. A new adapter
        // is created only when none exists.
        LogUtils.d(TAG, " onConfigurationChanged");
        mRvHotseatApps.setAdapter(null);
        if (mAdapter == null) {
            mAdapter = new SideDockHotseatAppsAdapter(getContext());
        }
        mRvHotseatApps.setAdapter(mAdapter);
    }

    /**
     * 智能场景变化
     *
     * @param data 数据
     * @param isDelay 是否延迟
     */
    public void onSmartSceneChanged(List<SmartSceneItemView> data, boolean isDelay) {
        // data must be non-null. Its size is cached for getSmartSceneCounts before the adapter
        // receives the list.
        mSmartSceneCounts = data.size();
        LogUtils.d(TAG, "onSmartSceneChanged,mSmartSceneCountsSize:" + mSmartSceneCounts
                + "isDelay = " + isDelay);
        mAdapter.onSmartSceneChanged(data, isDelay);
    }

    /**
     * 清空智能场景
     *
     */
    public void clearSmartScens() {
        LogUtils.d(TAG, "clearSmartScens");
        // The adapter is cleared first, and then the cached count is reset to match.
        mAdapter.clearSmartScenes();
        mSmartSceneCounts = 0;
    }

    /**
     * 通过状态机触发展开动画
     *
     */
    public void startEnterAllBox() {
        // initEnterAllBoxAnimator cancels a running exit set before this start, so the two app box
        // sets never play together.
        initEnterAllBoxAnimator();
        mAnimatorEnterAllBox.start();
    }

    /**
     * 通过状态机触发收起动画
     *
     */
    public void startExitAllBox() {
        initExitAllBoxAnimator();
        // A running exit set is left to finish rather than restarted. initExitAllBoxAnimator has
        // already cancelled any running enter set.
        if (mAnimatorExitAllBox.isRunning()) {
            return;
        }
        mAnimatorExitAllBox.start();
    }

    /**
     *
     * 获取智能场景数量
     *
     * @return 智能场景数量
     */
    public int getSmartSceneCounts() {
        return mSmartSceneCounts;
    }

    /**
     * Maps transitions to the app box sets: hotseat to allbox runs the enter set; allbox to
     * hotseat or idle, and allbox tmp close to idle, run the exit set. Other transitions, such as
     * into editing, start nothing here.
     */
    @Override
    public void onStateChangeStart(IState fromState, IState toState) {
        if (fromState.equalsTo(SideDockState.STATE_HOTSEAT) && toState.equalsTo(SideDockState.STATE_ALLBOX)) {
            startEnterAllBox();
        }
        if (fromState.equalsTo(SideDockState.STATE_ALLBOX)
                && (toState.equalsTo(SideDockState.STATE_HOTSEAT) || toState.equalsTo(SideDockState.STATE_IDLE))) {
            startExitAllBox();
        }
        if (fromState.equalsTo(SideDockState.STATE_ALLBOX_TMP_CLOSE) && toState.equalsTo(SideDockState.STATE_IDLE)) {
            startExitAllBox();
        }
        LogUtils.i(TAG, "onStateChangeStart,fromState = 1111");
    }

    @Override
    public void onStateChangeSuccess(IState state) {
        // Records the state once a transition completes.
        mCurrentState = state;
    }

    /**
     * Implemented by the owner passed to registerCallback. The arrow click calls
     * onLaunchAllBoxButtonClicked, and the adapter holds the same object.
     */
    public interface HotseatCallback {
        public void onResidentAppOrderChanged(List<SideDockAppBean.AppKey> appKeys);
        public void onLaunchAllBoxButtonClicked();
    }

    /**
     * Called right after the edit state request, so the list recorded is the one from before
     * editing began.
     */
    private void saveAppAdjustListBeforeInfo() {
        // 埋点：快捷启动调整
        VCodeHelper.get().saveQuickLaunchAppAdjustListBefore();
    }

    /**
     * Cross-fade used when editing starts from the app box. The edit icon fades and shrinks and
     * the edit label fades, both over 200 ms. The done icon and tip fade in and grow after a 120
     * ms delay, so the set finishes at 120 + 250 = 370 ms.
     */
    private void initAllBoxEnterEditAnimator() {
        if (mAnimatorAllBoxEnterEdit != null) {
            return;
        }
        mAnimatorAllBoxEnterEdit = new AnimatorSet();
        final PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.66f);
        final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.66f);
        ObjectAnimator editIconAnimator = ObjectAnimator.ofPropertyValuesHolder(mEditGuideIcon, alphaHolder, scaleXHolder, scaleYHolder);
        editIconAnimator.setDuration(EDIT_SCALE_DURATION);
        editIconAnimator.setInterpolator(EDIT_SCALE_INTERPOLATOR);
        editIconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Disabled for the duration so a second tap cannot re-request edit mode. The area
                // is then hidden at the end.
                mEditGuideIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mEditGuideArea.setVisibility(View.GONE);
            }
        });
        ObjectAnimator editLabelAnimator = ObjectAnimator.ofFloat(mEditGuideLabel, "alpha", 1f, 0f);
        editLabelAnimator.setDuration(EDIT_SCALE_DURATION);
        editLabelAnimator.setInterpolator(EDIT_SCALE_INTERPOLATOR);

        final PropertyValuesHolder doneScaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, DONE_MIN_SCALE, MAX_SCALE);
        final PropertyValuesHolder doneScaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, DONE_MIN_SCALE, MAX_SCALE);
        ObjectAnimator doneIconScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(mDoneGuideIcon, doneScaleXHolder, doneScaleYHolder);
        doneIconScaleAnimator.setStartDelay(DONE_START_DELAY);
        doneIconScaleAnimator.setDuration(DONE_SCALE_DURATION);
        doneIconScaleAnimator.setInterpolator(DONE_SCALE_INTERPOLATOR);

        ObjectAnimator doneIconAlphaAnimator = ObjectAnimator.ofFloat(mDoneGuideIcon, "alpha", 0f, 1f);
        doneIconAlphaAnimator.setStartDelay(DONE_START_DELAY);
        doneIconAlphaAnimator.setDuration(DONE_SCALE_DURATION);
        doneIconAlphaAnimator.setInterpolator(DONE_ALPHA_INTERPOLATOR);
        // The done area becomes visible only when the delayed scale actually starts. The icon
        // stays disabled until it is fully grown.
        doneIconScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDoneGuideArea.setVisibility(View.VISIBLE);
                mDoneGuideIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mDoneGuideIcon.setEnabled(true);
            }
        });

        ObjectAnimator doneTipAnimator = ObjectAnimator.ofFloat(mDoneGuideTip, "alpha", 0f, 1f);
        doneTipAnimator.setStartDelay(DONE_START_DELAY);
        doneTipAnimator.setDuration(DONE_SCALE_DURATION);
        doneTipAnimator.setInterpolator(DONE_ALPHA_INTERPOLATOR);
        mAnimatorAllBoxEnterEdit.playTogether(editIconAnimator, editLabelAnimator, doneIconScaleAnimator,
                doneIconAlphaAnimator, doneTipAnimator);
    }

    /**
     * Leaves edit mode. The done icon, tip and guide blur fade from 1 to 0 over 200 ms, the tip
     * area slides down by the hide height over 350 ms, and the list's bottom padding shrinks from
     * tip_area_height to 0 over 200 ms.
     */
    private void initExitEditAnimator() {
        LogUtils.i(TAG, "initExitEditAnimator");
        if (mAnimatorExitEdit != null) {
            return;
        }
        mAnimatorExitEdit = new AnimatorSet();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mDoneGuideIcon.setAlpha(alpha);
                mDoneGuideTip.setAlpha(alpha);
                if (mGuideAreaBackgroundController != null) {
                    // Converts alpha to 0–255 for the blur drawable; for example, 0.5 gives 127.
                    mGuideAreaBackgroundController.updateBlurDrawableAlpha((int) (255 * alpha));
                }
            }
        });
        alphaAnimator.setDuration(EDIT_SCALE_DURATION);

        // 引导语区域
        float translationHeight = mTipAreaAnimationHideHeight;
        ObjectAnimator tipAnimator = ObjectAnimator.ofFloat(mTipAreaContainer, "translationY",
                0f, translationHeight);
        tipAnimator.setDuration(ALPHA_DURATION);

        ValueAnimator adjustPaddingBottomAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        adjustPaddingBottomAnimator.setDuration(EDIT_SCALE_DURATION);

        final int itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.tip_area_height);
        adjustPaddingBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                // Padding follows the fraction of the tip height; with a 120 px height, a value of
                // 0.25 gives 30 px, and the last frame gives 0.
                int padding = (int) (itemHeight * animatorValue);
                mRvHotseatApps.setPadding(0,0,0, padding);
                mRvHotseatApps.setClipToPadding(false);
            }
        });

        mAnimatorExitEdit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                mDoneGuideIcon.setEnabled(false);
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The done area stays VISIBLE at the end, but it has faded to alpha 0 and slid
                // away.
                mDoneGuideArea.setVisibility(View.VISIBLE);
            }
        });
        // The set passes this interpolator to all three children, which keep their own durations.
        mAnimatorExitEdit.setInterpolator(ALPHA_INTERPOLATOR);
        mAnimatorExitEdit.playTogether(tipAnimator, alphaAnimator, adjustPaddingBottomAnimator);
    }

    /**
     * Used when editing starts from idle. The done prompt and guide blur fade in while the tip
     * area slides up from mTipAreaAnimationHeight to 0. Both run for 350 ms, because the duration
     * set on the AnimatorSet overrides the children's.
     */
    private void initIdleEnterEditAnimator() {
        if (mAnimatorIdleEnterEdit != null) {
            return;
        }
        mAnimatorIdleEnterEdit = new AnimatorSet();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.f, 1.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mDoneGuideIcon.setAlpha(alpha);
                mDoneGuideTip.setAlpha(alpha);
                if (mGuideAreaBackgroundController != null) {
                    mGuideAreaBackgroundController.updateBlurDrawableAlpha((int) (255 * alpha));
                }
            }
        });
        // 引导语区域
        float translationHeight = mTipAreaAnimationHeight;
        ObjectAnimator tipAnimator = ObjectAnimator.ofFloat(mTipAreaContainer, "translationY",
                translationHeight, 0f);

        final int itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.tip_area_height);

        mAnimatorIdleEnterEdit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                mDoneGuideArea.setVisibility(View.VISIBLE);
                mEditGuideArea.setVisibility(View.GONE);
                mDoneGuideIcon.setEnabled(false);
                // Resets the scale, which the cached app box edit set may have left changed.
                mDoneGuideIcon.setScaleX(1.0f);
                mDoneGuideIcon.setScaleY(1.0f);

                // The list jumps straight to the full bottom padding instead of animating it.
                // clipToPadding false lets items draw into the padding under the tip.
                mRvHotseatApps.setPadding(0, 0, 0, itemHeight);
                mRvHotseatApps.setClipToPadding(false);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                mDoneGuideIcon.setEnabled(true);
            }
        });
        mAnimatorIdleEnterEdit.setInterpolator(ALPHA_INTERPOLATOR);
        mAnimatorIdleEnterEdit.setDuration(ALPHA_DURATION).playTogether(alphaAnimator, tipAnimator);
    }

    private void updateContainerStatus(boolean isEditing) {
        if (isEditing) {
            // The decision reads the state machine's current state. From idle, the idle set runs
            // after a running exit set is cancelled; from any other state, the app box cross-fade
            // runs. Leaving edit mode runs the exit set.
            if (SideDockState.getInstance().getCurrentState().equalsTo(SideDockState.STATE_IDLE)) {
                initIdleEnterEditAnimator();
                if (mAnimatorExitEdit != null && mAnimatorExitEdit.isRunning()) {
                    mAnimatorExitEdit.cancel();
                }
                mAnimatorIdleEnterEdit.start();
            } else {
                initAllBoxEnterEditAnimator();
                mAnimatorAllBoxEnterEdit.start();
            }
        } else {
            initExitEditAnimator();
            mAnimatorExitEdit.start();
        }
    }

    /**
     * 总属性动效
     */
    private void initEnterAllBoxAnimator() {
        // A running exit set is cancelled before the early return, so even reusing the cached set
        // interrupts the opposite animation. The edit prompt fades in with the blur at full, the
        // tip area slides up from the hide height, and the padding grows from 0 to
        // tip_area_height.
        LogUtils.i(TAG, "initEnterAllBoxAnimator");
        if (null != mAnimatorExitAllBox && mAnimatorExitAllBox.isRunning()) {
            mAnimatorExitAllBox.cancel();
        }
        if (mAnimatorEnterAllBox != null) {
            return;
        }
        mAnimatorEnterAllBox = new AnimatorSet();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.f, 1.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mEditGuideIcon.setAlpha(alpha);
                mEditGuideLabel.setAlpha(alpha);
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mGuideAreaBackgroundController != null) {
                    mGuideAreaBackgroundController.updateBlurDrawableAlpha(255);
                }
            }
        });

        // 引导语区域
        float translationHeight = mTipAreaAnimationHideHeight;
        ObjectAnimator tipAnimator = ObjectAnimator.ofFloat(mTipAreaContainer, "translationY",
                translationHeight, 0f);

        ValueAnimator adjustPaddingBottomAnimator = ValueAnimator.ofInt(0,
                getContext().getResources().getDimensionPixelOffset(R.dimen.tip_area_height));

        adjustPaddingBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                mRvHotseatApps.setPadding(0,0,0, animatorValue);
            }
        });
        // The padding starts 200 − 100 = 100 ms late. The set's 350 ms duration overrides the
        // child's own, so the padding finishes at 450 ms.
        adjustPaddingBottomAnimator.setStartDelay(EDIT_SCALE_DURATION - 100);

        mAnimatorEnterAllBox.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                mEditGuideArea.setVisibility(View.VISIBLE);
                mDoneGuideArea.setVisibility(View.GONE);
                mEditGuideIcon.setEnabled(false);
                // Resets the scale that the app box edit set leaves at 0.66, because that set does
                // not restore it.
                mEditGuideIcon.setScaleX(1.0f);
                mEditGuideIcon.setScaleY(1.0f);
                // Lets items draw into the growing bottom padding under the tip area instead of
                // being cut off at its edge.
                mRvHotseatApps.setClipToPadding(false);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                mEditGuideIcon.setEnabled(true);
            }
        });
        mAnimatorEnterAllBox.setInterpolator(ALPHA_INTERPOLATOR);
        mAnimatorEnterAllBox.setDuration(ALPHA_DURATION).playTogether(alphaAnimator, tipAnimator, adjustPaddingBottomAnimator);
    }

    /**
     * Mirror of the enter set. It cancels a running enter set, then fades the edit prompt over 200
     * ms, slides the tip area down over 350 ms and shrinks the padding over 200 ms.
     */
    private void initExitAllBoxAnimator() {
        LogUtils.d(TAG, "initExitAllBoxAnimator");
        if (null != mAnimatorEnterAllBox && mAnimatorEnterAllBox.isRunning()) {
            mAnimatorEnterAllBox.cancel();
        }
        if (mAnimatorExitAllBox != null) {
            return;
        }
        mAnimatorExitAllBox = new AnimatorSet();
        // 引导语区域
        float translationHeight = mTipAreaAnimationHideHeight;
        ObjectAnimator tipAnimator = ObjectAnimator.ofFloat(mTipAreaContainer, "translationY",
                0f, translationHeight);
        tipAnimator.setDuration(ALPHA_DURATION);

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mEditGuideIcon.setAlpha(alpha);
                mEditGuideLabel.setAlpha(alpha);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The guide blur is set to 0 both when the fade ends and when it is cancelled, so
                // it is hidden even if the exit is interrupted.
                if (mGuideAreaBackgroundController != null) {
                    mGuideAreaBackgroundController.updateBlurDrawableAlpha(0);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                if (mGuideAreaBackgroundController != null) {
                    mGuideAreaBackgroundController.updateBlurDrawableAlpha(0);
                }
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
        });
        alphaAnimator.setDuration(EDIT_SCALE_DURATION);
        ValueAnimator adjustPaddingBottomAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        adjustPaddingBottomAnimator.setDuration(EDIT_SCALE_DURATION);

        final int itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.tip_area_height);
        adjustPaddingBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                int padding = (int) (itemHeight * animatorValue);
                mRvHotseatApps.setPadding(0,0,0, padding);
                mRvHotseatApps.setClipToPadding(false);
            }
        });

        mAnimatorExitAllBox.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                // The icon stays disabled after the exit; the next enter set re-enables it when it
                // ends.
                mEditGuideIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {

            }
        });
        mAnimatorExitAllBox.setInterpolator(ALPHA_INTERPOLATOR);
        mAnimatorExitAllBox.playTogether(alphaAnimator, tipAnimator, adjustPaddingBottomAnimator);
    }

    public RecyclerView getmRvHotseatApps() {
        return mRvHotseatApps;
    }

    public void setIsNeedRefreshCalender(boolean isNeedRefresh) {
        // The null check covers calls made before onFinishInflate has created the adapter.
        if (null != mAdapter) {
            mAdapter.setIsNeedRefreshCalender(isNeedRefresh);
        }
    }

    @Override
    public void onResidentAppRemovedFromView(SideDockAppBean app) {
    }

    /**
     * Consumes every touch that reaches the container, so touches on its empty areas do not pass
     * to the views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
