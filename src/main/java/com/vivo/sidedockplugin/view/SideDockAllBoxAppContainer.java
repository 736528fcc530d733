/*
 * Shows every app in a side panel: a three-column grid with full-width title rows, a search box, a
 * settings button, a delayed loading indicator, and either blur material or gradient masks behind
 * the edges. onFinishInflate finds the child views and builds the adapter. onAttachedToWindow
 * registers listeners and creates the background controller. onOpened attaches the adapter and
 * schedules the loading indicator, and accept delivers the list and cancels it. onClosed clears
 * the data and detaches the adapter. enterSearchState and exitSearchState swap the grid for search
 * results and back. Night-mode and blur callbacks choose which edge views are visible.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.aospblur.model.CornerRadius;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.CommonUtil;
import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.search.SearchBox;
import com.vivo.sidedockplugin.search.SearchController;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.ListUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.utils.ToastUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.vboost.VivoBoostUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * The container takes callbacks from three sources: changes to the resident app list, changes to
 * the system corner fillet, and blur state from its own background controller.
 */
public class SideDockAllBoxAppContainer extends FrameLayout implements
    ISideDockContainer, View.OnClickListener, HotseatAppList.OnResidentAppChangeListener,
    SystemServiceUtils.SystemFilletChangedCallback, SideDockBackgroundController.BlurCallback {

  private static final String TAG = "SideDockAllBoxAppContainer";

  /**
   * Horizontal toast inset in dp, used on phones. fetchDimens picks between this and the pad
   * value.
   */
  private static final float LIMIT_TOAST_OFFSET_X = 41;
  private static final float LIMIT_TOAST_PAD_OFFSET_X;

  static {
    int i = VersionUtils.isRom13AndHigher() ? 41 : 84;
    LIMIT_TOAST_PAD_OFFSET_X = i;
  }

  /**
   * If accept arrives within this delay, the pending loading message is removed and the indicator
   * never appears.
   */
  private static final long DELAY_LOADING = 200;       // ms
  private static final int SPAN_COUNT = 3;

  /**
   * A title item fills all three spans, so it always takes a full row. An app item takes one cell.
   */
  private static final int APP_ITEM_SPAN_SIZE = 1;
  private static final int TITLE_ITEM_SPAN_SIZE = 3;

  private static final int CODE_LOADING = 1;

  /**
   * Sent as the "from" extra when the settings activity is launched from this panel.
   */
  private static final int QUICK_LAUNCH_APP_ACTIVITY_FROM_SIDE_DOCK_SIDE_BAR = 1001;
  /**
   * Posts the delayed loading message. It lives as long as the view, and onClosed and accept
   * remove its pending messages.
   */
  private MyHandler mH = new MyHandler(this);
  private float mTitleSizeZh;
  private float mTitleSizeEn;

  private int mStatusBarHeight;

  private AllBoxCallback mCallback;
  private SideDockAllBoxAppsAdapter mAdapter;
  private Drawable mBackgroundLight;
  private Drawable mBackgroundDark;
  private NestedScrollLayout mScrollViewContainer;
  private FrameLayout mSideDockAllBox;
  private FrameLayout mSideDockAllBoxBg;
  private ImageView mIvSetting;
  private TextView mTvLoading;
  private LinearLayout mLoading;
  private GradientMaskView mAllboxGradientTopView;
  private GradientMaskView mAllboxGradientBottomView;
  private Drawable mGradientTopBackGroundLight;
  private Drawable mGradientTopBackGroundDark;
  private Drawable mGradientBottomBackGroundLight;
  private Drawable mGradientBottomBackGroundDark;
  /**
   * This is recreated on every attach and destroyed on detach, so it is null while the view is off
   * the window. Every use checks for null.
   */
  SideDockBackgroundController mSideDockBackgroundController;
  private boolean mIsInNightMode;
  /**
   * The latest value from updateLayoutFactor, which is pushed to the adapter.
   */
  private boolean mIsLaunchedFromLeftSide = false;
  /**
   * The orientation read in onFinishInflate and updated by onOrientationChanged.
   * onOpenAnimationEnd reads it to place toasts.
   */
  private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

  private SearchBox mSearchBox;
  /**
   * True from enterSearchState until exitSearchState. While true, entering or leaving edit mode
   * hides the keyboard.
   */
  private boolean mIsSearchType;
  private AnimatedVectorDrawable mSearchNoResultDrawableLight;
  private AnimatedVectorDrawable mSearchNoResultDrawableDark;
  private ImageView mSearchNoResultImg;
  private LinearLayout mSearchNoResultTip;
  private TextView mSearchNoResultTv;
  /**
   * A package string built from the most recent search results. exitSearchState reports it only
   * when it is not empty.
   */
  private String mCurrentSearchList;
  /**
   * The search box text captured at the last enterSearchState, reused in both search reports.
   */
  private String mSearchContent;

  private RelativeLayout mTopSearchArea;
  private View mAllboxTopView;
  private View mAllboxBottomView;
  private RecyclerView mRvAllBoxApps;

  private int mBgColorLight;
  private int mBgColorDark;
  /**
   * Holds the last value passed to setEnteringEditState.
   */
  private boolean mIsEditing;
  /**
   * Offset in dp, either the phone or the pad constant. It is converted to pixels each time toasts
   * are positioned.
   */
  private float mLimitToastOffsetX;

  public SideDockAllBoxAppContainer(@NonNull Context context) {
    this(context, null);
  }

  public SideDockAllBoxAppContainer(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * mAdapter is dereferenced here, so this must be called after onFinishInflate has created it.
   */
  public void registerCallback(AllBoxCallback callback,
      IAppDataRequest appDataRequest) {
    mCallback = callback;
    mAdapter.setAppDataRequest(appDataRequest);
    mAdapter.setAllBoxCallback(mCallback);
  }

  /**
   * Clears the callback and data source on both this view and the adapter, so the adapter holds no
   * reference to the caller afterwards.
   */
  public void unregisterCallback() {
    mCallback = null;
    mAdapter.setAppDataRequest(null);
    mAdapter.setAllBoxCallback(null);
  }

  /**
   * Returning true consumes every touch that reaches the panel background, so it never falls
   * through to views behind it. Lifting a finger on empty space closes the keyboard.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_UP) {
      mSearchBox.hideSoftInputAndFoucus("click_all_box_panel_empty");
    }
    return true;
  }

  /**
   * Listener registration here is undone in onDetachedFromWindow under the same version check, so
   * the two must stay symmetric.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    HotseatAppList.getInstance()
        .registerOnResidentAppChangeListener(this);
    if (!VersionUtils.isVosVersion()) {
      SystemServiceUtils.getInstance()
          .registerSystemFilletChangedCallback(this);
    }

    // The corner radius comes from the theme fillet style. The same call in onSystemFilletChanged
    // keeps the outline and the blur corners in step.
    float radius = VThemeIconUtils.getFilletByStyle(mContext, 102, true);
    // Any controller left from an earlier attach is destroyed first, so a re-attach never runs two
    // background controllers.
    if (mSideDockBackgroundController != null) {
      mSideDockBackgroundController.onDestroy();
      mSideDockBackgroundController = null;
    }
    // The initial fill color follows the current night mode. Later changes go through
    // onUiNightModeChanged.
    int bgColor = SystemServiceUtils.isNightMode(getContext()) ? mBgColorDark : mBgColorLight;
    mSideDockBackgroundController =
        new SideDockBackgroundController(mSideDockAllBoxBg, bgColor, 0.9f, 120,
            new CornerRadius(radius, radius, radius, radius), this);
    setOutlineRadius(this, radius);
    setOutlineRadius(mSideDockAllBox, radius);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    HotseatAppList.getInstance()
        .unregisterOnResidentAppChangeListener(this);
    if (!VersionUtils.isVosVersion()) {
      SystemServiceUtils.getInstance()
          .unRegisterSystemFilletChangedCallback(this);
    }

    if (mSideDockBackgroundController != null) {
      mSideDockBackgroundController.onDestroy();
      mSideDockBackgroundController = null;
    }
  }

  /**
   * The adapter must exist before initRecyclerView, which sets it on the list and whose span
   * lookup queries it for view types.
   */
  @Override
  protected void onFinishInflate() {
    LogUtils.i(TAG, "view onFinishInflate");
    super.onFinishInflate();
    Context context = getContext();
    mOrientation = context.getResources()
        .getConfiguration().orientation;
    mAdapter = new SideDockAllBoxAppsAdapter(context);
    fetchDimens();

    mSideDockAllBox = findViewById(
        R.id.sidedock_allbox);
    mSideDockAllBoxBg = findViewById(
        R.id.sidedock_allbox_bg);
    mScrollViewContainer = findViewById(
        R.id.scroll_container);
    initRecyclerView();
    mIvSetting = findViewById(R.id.iv_setting);
    mTvLoading = findViewById(R.id.tv_loading);
    mAllboxGradientTopView = findViewById(R.id.allbox_gradient_top);
    mAllboxGradientBottomView = findViewById(R.id.allbox_gradient_bottom);
    mAllboxTopView = findViewById(R.id.allbox_view_top);
    mAllboxBottomView = findViewById(R.id.allbox_view_bottom);
    mLoading = findViewById(R.id.loading);

    mSearchBox = findViewById(R.id.search_box);
    mIvSetting.setOnClickListener(this);

    mSearchNoResultTip = findViewById(R.id.search_no_result_tip);
    mSearchNoResultImg = findViewById(R.id.no_content_img);
    // On non-VOS builds the no-result image and the settings button get setNightMode with 0. The
    // top search area gets it on every build.
    if (!VersionUtils.isVosVersion()) {
      ReflectionUtils.setNightMode(mSearchNoResultImg, 0);
      ReflectionUtils.setNightMode(mIvSetting, 0);
    }
    mSearchNoResultTv = findViewById(R.id.no_content_tip);
    mTopSearchArea = findViewById(R.id.top_search_area);
    ReflectionUtils.setNightMode(mTopSearchArea, 0);
  }

  /**
   * Wires the grid list: layout manager, adapter, no item animations, a scroll listener for the
   * edge gradient and CPU/GPU boost, and a touch listener that closes the keyboard.
   */
  private void initRecyclerView() {
    mRvAllBoxApps = findViewById(R.id.rv_all_apps);
    initRvLayoutManager();
    mRvAllBoxApps.setAdapter(mAdapter);

    // A null animator makes adapter updates such as edit toggles and search results appear at
    // once, without item animations.
    mRvAllBoxApps.setItemAnimator(null);

    // Dragging acquires 2000 ms boost locks for GPU and all cores when the feature is on, and
    // reaching idle releases them. At idle, the bottom gradient is animated only when neither blur
    // path is active.
    mRvAllBoxApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
          int newState) {
        LogUtils.e(TAG, "onScrollStateChanged:" + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // The cast holds because initRvLayoutManager always installs a GridLayoutManager.
          GridLayoutManager layoutManager = (GridLayoutManager) mRvAllBoxApps.getLayoutManager();
          int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
          int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
          LogUtils.e(TAG, "firstPosition:" + firstPosition + " lastPosition:" + lastPosition);
          // The gradient shows when items remain below the last fully visible one. For example,
          // with 20 items and last position 11, 12 < 20 gives true. With last position 19, 20 < 20
          // gives false.
          boolean isNeedShowGradient = (lastPosition + 1) < mAdapter
              .getItemCount();
          if (!BlurMaterialExtensions.sBlurEnabled && !VBlurUtils.isSystemSupportBlur()) {
            mAllboxGradientBottomView.setVisibility(VISIBLE);
            mAllboxGradientBottomView.updateGradientMaskViewAnim(isNeedShowGradient);
            mAllboxGradientBottomView.getGradientViewAnimator()
                .start();
          }
          if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            VivoBoostUtils.getInstance()
                .perfLockRelease();
          }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          if (FeatureUtils.isSidedockSupportBoostFrequency()) {
            LogUtils.i(TAG, "SupportBoostFrequency");
            VivoBoostUtils.getInstance()
                .perfLockAcquire(2000, VivoBoostUtils.BOOST_GPU_FRE_LEVEL);
            VivoBoostUtils.getInstance()
                .perfLockAcquire(2000, VivoBoostUtils.BOOST_PARAMVAL_ALL_CORES);
          }
        }
      }
    });

    // Returning false leaves scrolling and item clicks to the RecyclerView. The listener only
    // closes the keyboard on finger lift.
    mRvAllBoxApps.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
          mSearchBox.hideSoftInputAndFoucus("click_all_box_panel_empty");
        }
        return false;
      }
    });
  }

  /**
   * Example: a title followed by 4 apps. The title fills row 0 (3 spans), three apps fill row 1,
   * and the fourth starts row 2.
   */
  private void initRvLayoutManager() {
    GridLayoutManager mRvLayoutManager = new GridLayoutManager(
        getContext(), SPAN_COUNT, RecyclerView.VERTICAL, false);
    mRvLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int viewType = mAdapter.getItemViewType(position);
        return ((viewType == SideDockAllBoxShowAppBean.TYPE_TITLE) ? TITLE_ITEM_SPAN_SIZE
            : APP_ITEM_SPAN_SIZE);
      }
    });
    mRvAllBoxApps.setLayoutManager(mRvLayoutManager);
    // One decoration instance is shared with the adapter, so the adapter can adjust the spacing
    // that the list draws.
    AllBoxAppItemDecoration allBoxAppItemDecoration = new AllBoxAppItemDecoration(getContext(),
        SPAN_COUNT);
    mAdapter.setAllBoxAppItemDecoration(allBoxAppItemDecoration);
    mRvAllBoxApps.addItemDecoration(allBoxAppItemDecoration);
    mRvAllBoxApps.setFadingEdgeLength(DeviceStateUtils.dp2px(getContext(), 38));
    mRvAllBoxApps.setVerticalFadingEdgeEnabled(true);
  }

  /**
   * Only the language code is compared, so a Chinese locale matches whatever its region. A null
   * locale gives false.
   */
  private boolean isLocaleChinese(@Nullable Locale newLocale) {
    if (newLocale == null) {
      return false;
    }
    return newLocale.getLanguage()
        .equals(Locale.CHINESE.getLanguage());
  }

  /**
   * Loads sizes, the day/night drawables and colors, the toast inset and the status-bar offset
   * once. The night-mode and blur handlers then switch between these cached objects.
   */
  private void fetchDimens() {
    Resources res = getResources();
    mTitleSizeZh = res.getDimensionPixelSize(
        R.dimen.side_dock_all_box_title_size_zh);
    mTitleSizeEn = res.getDimensionPixelSize(
        R.dimen.side_dock_all_box_title_size_en);

    mBackgroundLight = mContext.getDrawable(R.drawable.shadow_layer_side_slide_app_bar);
    mBackgroundDark = mContext.getDrawable(R.drawable.shadow_layer_side_slide_app_bar_night);
    mGradientTopBackGroundLight = mContext.getDrawable(R.drawable.gradient_mask_top_light);
    mGradientTopBackGroundDark = mContext.getDrawable(R.drawable.gradient_mask_top_dark);
    mGradientBottomBackGroundLight =
        mContext.getDrawable(R.drawable.gradient_mask_bottom_light);
    mGradientBottomBackGroundDark = mContext.getDrawable(R.drawable.gradient_mask_bottom_dark);
    mLimitToastOffsetX =
        DeviceStateUtils.isDevicePad() ? LIMIT_TOAST_PAD_OFFSET_X : LIMIT_TOAST_OFFSET_X;
    // On pads with ROM 13 and higher, the status bar is not subtracted when toasts are positioned,
    // so the height used there is 0.
    int padStatusBarHeight;
    if (VersionUtils.isRom13AndHigher()) {
      padStatusBarHeight = 0;
    } else {
      padStatusBarHeight = DeviceStateUtils.getStatusBarHeight(getContext());
    }

    int phoneStatusBarHeight = DeviceStateUtils.getStatusBarHeight(getContext());
    mStatusBarHeight = !DeviceStateUtils.isDevicePad() ? phoneStatusBarHeight : padStatusBarHeight;

    // These casts are used only when not on VOS. enterSearchState starts the image drawable under
    // the same check.
    if (!VersionUtils.isVosVersion()) {
      mSearchNoResultDrawableLight = (AnimatedVectorDrawable) mContext
          .getDrawable(R.drawable.search_no_result_tip_day);
      mSearchNoResultDrawableDark = (AnimatedVectorDrawable) mContext
          .getDrawable(R.drawable.search_no_result_tip_night);
    }
    mBgColorLight = mContext.getColor(R.color.vivo_side_slide_app_bar_bg_color_light);
    mBgColorDark = mContext.getColor(R.color.vivo_side_slide_app_bar_bg_color_dark);
  }

  /**
   * The container's own outline is 10 px smaller than the given radius, and the inner box uses it
   * unchanged. For example, radius 30 gives 20 and 30. Outline bounds are read from the view's
   * size on every query, so resizing needs no new provider.
   */
  private void setOutlineRadius(View containView, float radius) {
    float finalBgRadius = containView instanceof SideDockAllBoxAppContainer ? radius - 10
        : radius;
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(),
            view.getHeight(), finalBgRadius);
      }
    };
    if (containView instanceof SideDockAllBoxAppContainer) {
      CommonUtil.setIsG2Style(outlineProvider, false);
    }
    containView.setOutlineProvider(outlineProvider);
    // Clipping to the outline crops children, such as the list and its fading edges, to the
    // rounded corners.
    containView.setClipToOutline(true);
  }

  /**
   * A null list is ignored and leaves the loading indicator as it is. Otherwise the pending
   * message is dropped and the indicator is hidden whether or not it has appeared.
   */
  public void accept(List<SideDockAppBean> apps) {
    if (apps == null) {
      return;
    }
    mH.removeMessages(CODE_LOADING);
    mLoading.setVisibility(GONE);
    mAdapter.update(apps);
  }

  /**
   * The flag is kept and forwarded to the adapter. The keyboard is hidden only while search
   * results are showing.
   */
  @Override
  public void setEnteringEditState(boolean entering) {
    LogUtils.i(TAG, "setEnteringEditState: " + entering);
    mIsEditing = entering;
    mAdapter.updateAllBoxForEdit(entering);
    if (mIsSearchType) {
      mSearchBox.hideSoftInputAndFoucus("edit_state_changed");
    }
  }

  @Override
  public void updateLayoutFactor(SideDockLayoutHelper.LayoutFactor layoutFactor) {
    mIsLaunchedFromLeftSide = layoutFactor.launchedFromLeftSide;
    // The check allows layout updates before onFinishInflate has created the adapter.
    if (mAdapter != null) {
      mAdapter.setLaunchedFromLeftSide(mIsLaunchedFromLeftSide);
    }
  }


  /**
   * Any click first closes the keyboard. The settings button resets the dock state to idle and
   * records the click before launching.
   */
  @Override
  public void onClick(View v) {
    mSearchBox.hideSoftInputAndFoucus("click_button");

    switch (v.getId()) {
      case R.id.iv_setting:
        SideDockState.getInstance()
            .updateState(SideDockState.STATE_IDLE);
        saveSettingsClickInfo();
        String activityName = AppGlobals.getCurrentTopActivityName();
        // If the settings activity is already on top, another instance is not stacked on it.
        if (TextUtils.equals("com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity",
            activityName)) {
          LogUtils.d(TAG,
              "click setting btn,current topActivity is: " +
                  activityName);
          return;
        }
        Intent i = new Intent();
        i.setClassName("com.vivo.card",
            "com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity");
        i.putExtra("from",
            QUICK_LAUNCH_APP_ACTIVITY_FROM_SIDE_DOCK_SIDE_BAR);
        // NEW_TASK lets the launch work from a context that is not an Activity. Launch failures
        // are caught and logged, so the click never crashes the panel.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          getContext().startActivity(i);
        } catch (Exception exception) {
          LogUtils.e(TAG, "settingClick: ", exception);
        }
        break;
    }
  }

  /**
   * The recording runs on the load thread pool, so it does not block the click on the UI thread.
   */
  private void saveSettingsClickInfo() {
    // 链接快速启动设置
    CardThreadUtils.getLoadThreadPool()
        .execute(new Runnable() {
          @Override
          public void run() {
            VCodeHelper.get()
                .saveAllBoxBtnClick("0"); // 参数0:快速启动设置
          }
        });
  }

  /**
   * Of the resident-app callbacks, only single removals and full reloads reach the adapter. Recent
   * reloads, additions and per-view updates are ignored here.
   */
  @Override
  public void onRecentAppsReloaded(List<SideDockAppBean> apps) {

  }

  @Override
  public void onResidentAppAddedFromView(SideDockAppBean app) {

  }

  @Override
  public void onResidentAppRemovedFromView(SideDockAppBean app) {
    LogUtils.i(TAG, "onResidentAppRemovedFromView:" + app);
    mAdapter.residentAppRemoved(app);

  }

  @Override
  public void onResidentAppsUpdatedFromView(List<SideDockAppBean> resident) {

  }

  @Override
  public void onResidentAppsReloaded(List<SideDockAppBean> resident) {
    mAdapter.residentAppsReloaded(resident);
  }

  /**
   * level and scale are only logged. The radius is re-read from the theme, then applied to the
   * blur corners and to both outlines.
   */
  @Override
  public void onSystemFilletChanged(int level, float scale) {
    float radius = VThemeIconUtils.getFilletByStyle(mContext, 102, true);
    LogUtils.i(TAG, "onSystemFilletChanged level:" + level + ",scale:"
        + scale + ",radius:" + radius);
    if (mSideDockBackgroundController != null) {
      mSideDockBackgroundController
          .setCornerRadius(new CornerRadius(radius, radius, radius, radius));
    }
    setOutlineRadius(this, radius);
    setOutlineRadius(mSideDockAllBox, radius);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Detaching the adapter releases the bound item views while the panel is hidden. onOpened
   * reattaches it, and the loading indicator is cancelled first so it cannot pop up afterwards.
   */
  public void onClosed() {
    mH.removeMessages(CODE_LOADING);
    mLoading.setVisibility(GONE);
    if (mAdapter == null) {
      return;
    }
    LogUtils.i(TAG, "releaseView");
    mAdapter.clearData();
    mRvAllBoxApps.setAdapter(null);
  }

  public void setTranslationX(float translationX) {
    super.setTranslationX(translationX);
  }

  public void setTranslationY(float translationY) {
    super.setTranslationY(translationY);
  }

  public void setPivotX(float pivotX) {
    super.setPivotX(pivotX);
  }

  public void setPivotY(float pivotY) {
    super.setPivotY(pivotY);


  }

  public void setScaleX(float scaleX) {
    super.setScaleX(scaleX);
  }


  public void setScaleY(float scaleY) {
    super.setScaleY(scaleY);
  }

  /**
   * Panel alpha is also applied to the blur drawable on a 0 to 255 scale. For example, 0.5 gives
   * (int) 127.5, which is 127.
   */
  public void setAlpha(float alpha) {
    super.setAlpha(alpha);
    if (mSideDockBackgroundController != null) {
      mSideDockBackgroundController
          .updateBlurDrawableAlpha((int) (alpha * 255));
    }
  }

  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  /**
   * The weak reference means a pending delayed message does not keep a detached panel alive. The
   * main looper means the indicator is always changed on the UI thread.
   */
  private static class MyHandler extends Handler {

    private final WeakReference<SideDockAllBoxAppContainer> mContainer;

    public MyHandler(SideDockAllBoxAppContainer container) {
      super(Looper.getMainLooper());
      mContainer = new WeakReference<>(container);
    }

    @Override
    public void handleMessage(Message msg) {
      SideDockAllBoxAppContainer container = mContainer.get();
      if (container == null) {
        return;
      }
      switch (msg.what) {
        case CODE_LOADING:
          container.mLoading.setVisibility(VISIBLE);
          break;
      }
    }
  }

  /**
   * At the start of the close animation the keyboard is hidden, and the top and bottom blur
   * material views are hidden.
   */
  public void onClosedBegin() {
    LogUtils.d(TAG, ">>closed begin");
    mSearchBox.hideSoftInputAndFoucus("all_box_panel_close");
    mAllboxTopView.setVisibility(GONE);
    mAllboxBottomView.setVisibility(GONE);
  }

  /**
   * The loading message is scheduled before the adapter is reattached, so the indicator appears
   * only if accept is more than 200 ms late. The launch status is reset so that exitSearchState
   * can report a search made in this session.
   */
  public void onOpened() {
    LogUtils.i(TAG, "view onOpened");
    mH.sendEmptyMessageDelayed(CODE_LOADING, DELAY_LOADING);
    if (mAdapter == null) {
      mAdapter = new SideDockAllBoxAppsAdapter(getContext());
    }
    mAdapter.updateHasLaunchAppOrToolStatus(false);
    mRvAllBoxApps.setAdapter(mAdapter);
    if (mSearchBox == null) {
      return;
    }
    mSearchBox.checkToResetSearchView();
    mSearchBox.setIsHasInputed(false);
    // The keyboard input mode is floating whenever the current rotation is not portrait.
    mSearchBox.setKeyInputModeFloat(
        !DeviceStateUtils.isPortrait(
            DeviceStateUtils.getRotation(0, getContext())));
  }

  /**
   * This runs after the open animation, so the screen location is final. Portrait: x = left +
   * inset and y = top - status bar + 20 dp. Landscape: the status bar is subtracted from x
   * instead. Width = panel width - 2 × inset. For example, 600 px wide with an 82 px inset gives
   * 436 px.
   */
  public void onOpenAnimationEnd() {
    int[] localtion = new int[2];
    this.getLocationOnScreen(localtion);
    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
      ToastUtils.setDefaultToastX(
          localtion[0] + DeviceStateUtils.dp2px(getContext(), mLimitToastOffsetX));
      ToastUtils.setDefaultToastY(
          localtion[1] - mStatusBarHeight + DeviceStateUtils.dp2px(getContext(), 20));
    } else {
      ToastUtils.setDefaultToastX(
          localtion[0] - mStatusBarHeight
              + DeviceStateUtils.dp2px(getContext(), mLimitToastOffsetX));
      ToastUtils
          .setDefaultToastY(localtion[1] + DeviceStateUtils.dp2px(getContext(),
              20));
    }
    ToastUtils.setDefaultToastWidth(
        this.getWidth() - DeviceStateUtils.dp2px(getContext(), mLimitToastOffsetX) * 2);
  }

  /**
   * Only stored here. The new value takes effect at the next onOpenAnimationEnd.
   */
  public void onOrientationChanged(int orientation) {
    LogUtils.d(TAG, "onOrientationChanged orientation = " + orientation);
    mOrientation = orientation;
  }

  /**
   * When blur material is off, system blur support decides the layout. With it, the search area
   * turns transparent and all edge views are hidden. Without it, the gradient masks show with day
   * or night drawables and the search area gets a solid color. With blur material on, only the
   * settings icon changes. Runs only after onFinishInflate, because the adapter and search box are
   * used directly.
   */
  public void onUiNightModeChanged(boolean isNight) {
    mIsInNightMode = isNight;
    if (mSideDockBackgroundController != null) {
      mSideDockBackgroundController.onUiNightModeChanged(isNight);
    }
    mAdapter.onUiNightModeChanged(isNight);
    mSearchBox.onUiNightModeChanged(isNight);
    if (!BlurMaterialExtensions.sBlurEnabled) {
      if (VBlurUtils.isSystemSupportBlur()) {
        mTopSearchArea.setBackground(new ColorDrawable(Color.TRANSPARENT));
        mAllboxGradientTopView.setVisibility(GONE);
        mAllboxGradientBottomView.setVisibility(GONE);
        mAllboxTopView.setVisibility(GONE);
        mAllboxBottomView.setVisibility(GONE);
      } else {
        mAllboxGradientTopView.setVisibility(VISIBLE);
        mAllboxGradientBottomView.setVisibility(VISIBLE);
        mTopSearchArea.setBackgroundColor(mIsInNightMode ? mBgColorDark : mBgColorLight);
        mAllboxGradientTopView
            .setBackground(
                mIsInNightMode ? mGradientTopBackGroundDark : mGradientTopBackGroundLight);
        mAllboxGradientBottomView
            .setBackground(mIsInNightMode ? mGradientBottomBackGroundDark
                : mGradientBottomBackGroundLight);
      }
      mIvSetting
          .setBackgroundResource(
              mIsInNightMode ? R.drawable.ic_setting_dock_dark : R.drawable.ic_setting_dock);
      if (!VersionUtils.isVosVersion()) {
        mSearchNoResultImg.setImageDrawable(
            isNight ? mSearchNoResultDrawableDark : mSearchNoResultDrawableLight);
      }
    } else {
      mIvSetting.setBackgroundResource(mIsInNightMode ? R.drawable.ic_setting_dock_blur_dark
          : R.drawable.ic_setting_dock_blur);
    }
  }

  /**
   * Called by the background controller when real-time blur turns on or off. Off clears the
   * material, takes the same fallback as onUiNightModeChanged, and restores the 38 dp fading edge.
   * On shows the material views in place of the gradient masks.
   */
  @Override
  public void blurCallback(boolean isOpen) {
    LogUtils.i(TAG, "blurCallback:" + isOpen);
    mAdapter.onRealtimeBlurState(isOpen);
    mSearchBox.blurCallback(isOpen);
    if (!isOpen) {
      BlurMaterialExtensions.clearMaterial(mAllboxTopView);
      BlurMaterialExtensions.clearMaterial(mAllboxBottomView);
      mIvSetting.setBackgroundResource(
          mIsInNightMode ? R.drawable.ic_setting_dock_dark : R.drawable.ic_setting_dock);
      if (VBlurUtils.isSystemSupportBlur()) {
        mTopSearchArea.setBackground(new ColorDrawable(Color.TRANSPARENT));
        mAllboxGradientTopView.setVisibility(GONE);
        mAllboxGradientBottomView.setVisibility(GONE);
        mAllboxTopView.setVisibility(GONE);
        mAllboxBottomView.setVisibility(GONE);
      } else {
        mAllboxGradientTopView.setVisibility(VISIBLE);
        mAllboxGradientBottomView.setVisibility(VISIBLE);
        mTopSearchArea.setBackgroundColor(mIsInNightMode ? mBgColorDark : mBgColorLight);
        mAllboxGradientTopView
            .setBackground(
                mIsInNightMode ? mGradientTopBackGroundDark : mGradientTopBackGroundLight);
        mAllboxGradientBottomView
            .setBackground(mIsInNightMode ? mGradientBottomBackGroundDark
                : mGradientBottomBackGroundLight);
      }
      mRvAllBoxApps.setFadingEdgeLength(DeviceStateUtils.dp2px(getContext(), 38));
      mRvAllBoxApps.setVerticalFadingEdgeEnabled(true);
    } else {
      mAllboxGradientTopView.setVisibility(GONE);
      mAllboxGradientBottomView.setVisibility(GONE);
      mAllboxTopView.setVisibility(VISIBLE);
      mAllboxBottomView.setVisibility(VISIBLE);
      mIvSetting.setBackgroundResource(mIsInNightMode ? R.drawable.ic_setting_dock_blur_dark
          : R.drawable.ic_setting_dock_blur);
    }
  }

  // 实时模糊
  public void upDateTransparentColor(boolean isBlurSupport, boolean isMagicColor) {
    // Forwards to the search box only when blur is supported. Otherwise it does nothing.
    if (isBlurSupport) {
      LogUtils.e(TAG, "upDateTransparentColor");
      mSearchBox.upDateTransparentColor(true, isMagicColor);
    }
  }

  /**
   * Replaces the backgrounds of both edge views with blur material and leaves them hidden. They
   * become visible only through blurCallback(true). The top view receives the bottom view's second
   * and fourth gradient values swapped.
   */
  public void setMaterialGradient() {
    mAllboxTopView.setBackground(null);
    mAllboxBottomView.setBackground(null);
    mAllboxBottomView.setVisibility(View.GONE);
    mAllboxTopView.setVisibility(View.GONE);
    BlurMaterialExtensions.setMaterial(
        mAllboxTopView, 0, 1);
    BlurMaterialExtensions.setMaterial(
        mAllboxBottomView, 0, 1);
    BlurMaterialExtensions.setMaterialCustomized(
        mAllboxTopView, 0.15f, 0.0f, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f,
        0);
    BlurMaterialExtensions.setMaterialCustomized(
        mAllboxBottomView, 0.15f, 0.0f, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f,
        0);
    int[] mode = new int[]{-1, -1, -1};
    BlurMaterialExtensions.setMaterialGradient(mAllboxBottomView, 0.02f, 0.2f,
        0.2f, 0.99f, mode, 1f, 1f, 1f, 1f);

    BlurMaterialExtensions.setMaterialGradient(mAllboxTopView, 0.02f, 0.99f,
        0.2f, 0.2f, mode, 1f, 1f, 1f, 1f);
  }

  /**
   * Passed to the adapter in registerCallback. This container never calls it itself.
   */
  public interface AllBoxCallback {

    void onAllBoxAppClicked(SideDockAppBean app, int pos);


    void onAllBoxAppDragRecordRecent(SideDockAppBean info);


    void onAllBoxAppsExpose(List<SideDockAllBoxShowAppBean> data);

  }

  /**
   * String resources are re-read for the loading text and the no-result text. Only the search box
   * receives the new locale.
   */
  public void onLocaleChanged(Locale newLocale) {
    LogUtils.i(TAG, "onLocaleChanged:" + newLocale + ",getLocale:" + getResources()
        .getConfiguration().getLocales());
    mTvLoading.setText(R.string.vivo_side_dock_list_loading);
    mSearchBox.onLocalChanged(newLocale);
    mSearchNoResultTv
        .setText(R.string.vivo_side_dock_no_search_result);
  }

  /**
   * Returns quietly when called before the search box has been found in onFinishInflate.
   */
  public void setSearchController(SearchController searchController) {
    if (mSearchBox == null) {
      LogUtils.w(TAG, "setSearchController,mSearchBox is null");
      return;
    }
    mSearchBox.setSearchController(searchController);
  }

  /**
   * The list must not be null. An empty result hides the grid, shows the animated no-result tip
   * and records a "0" result with the current input. A non-empty result shows the grid with a
   * title built from the input. Either way the adapter receives the list.
   */
  public void enterSearchState(List<SideDockAppBean> searchResultList) {
    mAdapter.updateSearchState(true);
    mIsSearchType = true;
    mCurrentSearchList = ListUtils.parseSideDockAppBeanListToPkgString(searchResultList);
    mSearchContent = mSearchBox.getCurrentInputContent();
    if (searchResultList.isEmpty()) {
      LogUtils.d(TAG, "enterSearchState, searchResultList is empty");
      mRvAllBoxApps.setVisibility(GONE);
      mSearchNoResultTip.setVisibility(VISIBLE);
      mAdapter.updateSearchAppList(searchResultList);
      if (!VersionUtils.isVosVersion()) {
        ((AnimatedVectorDrawable) mSearchNoResultImg.getDrawable()).start();
      }
      VCodeHelper.get().saveSearchResultInfo("null", mSearchContent, "null", "0");
    } else {
      LogUtils.d(TAG, "enterSearchState,searchResultList is:" + searchResultList);
      mRvAllBoxApps.setVisibility(VISIBLE);
      mSearchNoResultTip.setVisibility(GONE);
      mAdapter.updateSearchAppList(searchResultList);
      mAdapter.updateSearchTitle(mSearchContent);
    }
  }

  /**
   * The "1" report is sent only while search is active, the last result was not empty, and nothing
   * has been launched since the panel opened. The grid is then shown again and the no-result tip
   * is hidden.
   */
  public void exitSearchState() {
    LogUtils.d(TAG, "exitSearchState");
    if (mIsSearchType && (mCurrentSearchList != null) && !mCurrentSearchList.isEmpty()
        && (mAdapter != null && !mAdapter.getHasLaunchAppOrToolStatus())) {
      VCodeHelper.get()
          .saveSearchResultInfo(mCurrentSearchList, mSearchContent, "null", "1");
    }
    mAdapter.updateSearchState(false);
    mIsSearchType = false;
    if (View.GONE == mRvAllBoxApps.getVisibility()) {
      mRvAllBoxApps.setVisibility(VISIBLE);
    }
    if (mSearchNoResultTip.getVisibility() == View.VISIBLE) {
      mSearchNoResultTip.setVisibility(GONE);
    }
  }

  /**
   * Public entry for owners to close the keyboard. It uses the same reason tag as taps on empty
   * panel space.
   */
  public void hideSoftInputAndFoucus() {
    mSearchBox
        .hideSoftInputAndFoucus("click_all_box_panel_empty");
  }
}
