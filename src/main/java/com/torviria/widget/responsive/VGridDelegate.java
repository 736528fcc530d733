/*
 * Applies responsive grid indentation to one view by computing a horizontal indent and writing it
 * either as equal left and right padding or as equal left and right margins. The indent depends on
 * the current ResponsiveState, device type, card style, split-screen flags and side display
 * cutouts. Construction reads XML attributes and adds an attach listener that records the view's
 * original padding and margins and then binds to BaseStateManager, whose onBindResponsive and
 * onResponsiveLayout callbacks store the state, rerun refreshIndent and filter grid-rule
 * breakpoints through GridRuleController. A window-insets listener tracks side cutouts and the
 * navigation bar width so the landscape indent and the bound GridRule's margins follow them. Most
 * setters change one input and rerun refreshIndent, while resetIndent restores the recorded
 * defaults.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.controller.GridRuleController;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Serves as the IResponsive that is handed to BaseStateManager.bindResponsive and as the
 * IGridContainer whose setters adjust indent and grid rules, so one instance owns both the state
 * callbacks and the indent for its view.
 */
public class VGridDelegate implements IResponsive, IGridContainer {
    private static final String TAG = "responsive_6.0.1.4_VGridDelegate";
    private View mView;
    private Context mContext;
    private boolean mIsGridIndent;//是否支持栅格缩进
    /**
     * Fallback indent used when the system lacks indent support or no grid layout is known;
     * getDefaultIndent subtracts mOffset from it.
     */
    private int mCustomDefaultIndent = 0;//自定义左右页面边距，单位px
    /**
     * Static and shared by every delegate in the process: -1 means the manifest metadata has not
     * yet been resolved, and 1 is set once a lookup finds no usable value.
     */
    protected static int sIsManifestUseIndentDefaultTAG = -1;
    protected static boolean sIsManifestUseIndentDefault;
    /**
     * Subtracted from the computed indent in applyCustomOffset; an offset larger than the indent
     * yields 0 there.
     */
    private int mOffset;//偏移量，单位px
    /**
     * Only 0 and 1 have an effect: refreshViewIndent and resetIndent do nothing for any other
     * value.
     */
    private int mIndentType = 0;//缩进的方式：PADDING:0 MARGIN:1
    /**
     * Value 0 makes the foldable, pad and landscape paths add one or two column widths plus
     * gutters to the page margin; a non-zero value (1) keeps the plain page margin.
     */
    private int mIntentStyle = 0;//0:基础边距+四栏  1：统一边距样式
    /**
     * Refreshed from VGridDelegateUtils in onResponsiveLayout; mFullColumnPadding is chosen only
     * when this and mUseFullColumn are both true.
     */
    private boolean mIsFullColumn;
    /**
     * Combined with isDisplayCutout, so cutout-based indent and the cutout grid rule apply only
     * when a side cutout exists and this is true.
     */
    private boolean usDisplayCutout = true;//走凹口屏适配
    private GridRuleController mGridRuleController;
    /**
     * Null until the first state callback; while null, getGridIndent returns the default indent
     * and isSystemIndentSupport skips its device-type check.
     */
    private ResponsiveState mResponsiveState;//记录当前的窗口信息
    /**
     * When set, it replaces the state passed to onBindResponsive and onResponsiveLayout; setting
     * it does not refresh by itself.
     */
    private ResponsiveState mCusResponsiveState;//记录当前自定义的窗口信息
    private BaseStateManager mBaseStateManager = new BaseStateManager();//监听响应式回调
    private IGridChangeListener mGridChangeListener;//栅格缩进回调事件
    private boolean mIsCardStyle;
    private boolean mIsSplitScreen;//是否分屏使用
    /**
     * Stays -1 until setSplitScreen changes the split flag and overwrites it from the view id;
     * while it is -1, onResponsiveLayout re-derives the split flag from the context on each call.
     */
    private long mIsCustomSplitScreen = -1;//是否自定义分屏，如果自定义，则使用自定义的分屏
    private boolean mIsLeftSplitScreen;//是否左分屏
    /**
     * Written by the insets listener: true when the cutout safe inset on the left or right is
     * non-zero, regardless of the top and bottom insets.
     */
    private boolean isDisplayCutout;//凹口显示的隐藏进行判断
    /**
     * Updated only while a side cutout exists, from the right navigation-bar inset; without a
     * cutout the last value is kept.
     */
    private int mNavigationBarHeight; //底部导航条高度
    /**
     * Read by determineFoldableMargin only on non-style-16 ROMs, where non-zero selects the wider
     * margin (24 instead of 20 dp, or 26 instead of 22 overseas).
     */
    private int mFoldPageMargin;//适配新折叠屏，页面边距可能比页面间距小，默认为0，非0时为24，为0时为20
    private boolean mUseFullColumn;//适配全面屏，默认关闭，true 表示开启

    //凹口屏：添加凹口设置监听，调整栅格规则
    private int cutoutInsetRectLeft;
    /**
     * The left and right cutout insets seen at the previous insets callback; comparing against
     * them detects a cutout appearing, moving or disappearing.
     */
    private int cutoutInsetRectRight;
    /**
     * The rule last passed to bindGridRule, before any cutout adjustment; its reference also
     * decides the value passed to filterBreakPoint.
     */
    private GridRule mDefaultGridRule;

    /**
     * Indent starts off here, and because initAttributes uses the current mIsGridIndent as the
     * default for vIsGridIndent, it stays off unless the styled attributes enable it.
     */
    public VGridDelegate(View view) {
        VDeviceUtils.isPad();
        mIsGridIndent = false;
        init(view, view.getContext(), null, 0, 0);
    }

    /**
     * Pads default to no grid indent and other devices to indent; the value must be set before
     * init because initAttributes uses it as the attribute default.
     */
    public VGridDelegate(View view, Context mContext, AttributeSet attributeSet, int themeResId, int defStyleRes){
        if (VDeviceUtils.isPad()) {
            mIsGridIndent = false;
        } else {
            mIsGridIndent = true;
        }
        init(view, mContext, attributeSet, themeResId, defStyleRes);
    }

    /**
     * Holds this delegate so the posted Runnable in bindGridRule can pass it to BaseStateManager;
     * inside that Runnable a plain this would be the Runnable.
     */
    private IResponsive mIResponsive;

    /**
     * The GridRuleController is created before the feature gate, so grid-rule binding and
     * filtering still work when VGridDelegateUtils disables grid layout; only the indent machinery
     * and listeners depend on the gate.
     */
    private void init(View rootView, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mIResponsive = this;
        mGridRuleController = new GridRuleController(rootView, context, attrs, defStyleAttr, defStyleRes);
        mView = rootView;
        mContext = context;
        if (VGridDelegateUtils.getLayoutGridDelegate()) {
            // The initial snapshot that refreshIndent later compares against, so a change in
            // system support triggers one reset or refresh.
            mIsSystemIndentSupport = isSystemIndentSupport();//系统要支持栅格缩进才行
            // The 8 dp full-column padding is computed only under the gate; otherwise it stays 0.
            mFullColumnPadding = VPixelUtils.dp2Px(mView.getContext(), 8.0f);
            mIsFullColumn = isFullColumnMode();
            initAttributes(context, attrs, defStyleAttr, defStyleRes);
            // Defaults are recorded on attach, when layout params are assigned, and binding
            // happens right after so the first indent is written only once the originals are
            // saved. The detach callback removes this listener, so a later re-attach neither
            // re-records the defaults nor rebinds.
            mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    initDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
                }
            };
            mView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
            ResponsiveState responsiveState = ResponsiveCalculate.getResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
            // The insets listener is installed at creation only for common phones or device type
            // 4; afterConfigurationChanged can add or clear it later as the device type changes.
            if (VDeviceUtils.isCommonPhone() || (null != responsiveState && responsiveState.mDeviceType == 4)) {
                //手机水滴屏或者凹口屏的横屏默认处理走凹口规则
                setWindowInsetListener(mView);
            }
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mView, true, "GridView");
    }
    public View getView() {
        return mView;
    }

    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;

    /**
     * These recorded values are what resetIndent restores, so they must be read before
     * refreshViewIndent first overwrites padding or margins, which is why bindResponsive comes
     * last. If the layout params are not MarginLayoutParams, the margin defaults stay 0.
     */
    private void initDefaultPadding() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mDefaultLeftMargin = marginLayoutParams.leftMargin;
            mDefaultRightMargin = marginLayoutParams.rightMargin;
        }
        VLogUtils.d(TAG, mView + " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        mBaseStateManager.bindResponsive(this);
    }

    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;

    /**
     * Each attribute falls back to a value derived from current state, so XML only overrides; the
     * TypedArray is recycled at the end and must not be read afterwards.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        mIsGridIndent = ta.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        mIsCardStyle = ta.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // With the manifest flag on, a merged ROM version of at least 15 and no system support,
        // the default indent becomes 24 dp (20 dp for card style), for example 72 px at density
        // 3.0; an explicit vCustomDefaultIndent below still wins.
        if (getIsManifestUseIndentDefault(mContext) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            mCustomDefaultIndent = VPixelUtils.dp2Px(context, mIsCardStyle ? 20.0f : 24.0f);
        }
        mCustomDefaultIndent = ta.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = ta.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIntentStyle = ta.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        mIsSplitScreen = ta.getBoolean(R.styleable.GridLayout_vIsSplitScreen, VGridDelegateUtils.isSplitLayout(context));
        mOffset = ta.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = ta.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        mFoldPageMargin  = ta.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = ta.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        usDisplayCutout = ta.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        // A left split implies a split layout, so enabling vIsLeftSplitScreen alone also turns on
        // split mode.
        if (!mIsSplitScreen) {
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        ta.recycle();
    }

    /**
     * The configuration is forwarded to BaseStateManager first, then the activity's state is read:
     * device type 4 installs the insets listener, type 8 clears any insets listener on the view,
     * and other types leave the current listener untouched.
     */
    public void afterConfigurationChanged(Configuration configuration) {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return;
        }
        mBaseStateManager.afterConfigurationChanged(configuration);
        ResponsiveState responsiveState = ResponsiveCalculate.getResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
        if (null != responsiveState) {
            if (responsiveState.mDeviceType == 4) {
                setWindowInsetListener(mView);
            } else if (responsiveState.mDeviceType == 8) {
                mView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mView.getContext());
    }

    /**
     * 刷新缩进
     */
    private void refreshIndent() {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return;
        }
        // getGridIndent is evaluated and offered to the listener before any other check; returning
        // false vetoes the whole refresh, leaving padding and margins unchanged.
        if (mGridChangeListener != null && !mGridChangeListener.onGridChanged(getGridIndent(), isGridIndent())) {
            VLogUtils.d(TAG, mView + " onGridChanged return false");
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle15(mView.getContext())) {
            VLogUtils.d(TAG, mView + " is not Over OS5.0, don't response refresh");
            return;
        }
        // When the manifest asks for default indent and the system lacks support, the custom
        // default indent is applied through refreshViewIndent, since getGridIndent then returns
        // getDefaultIndent.
        if (getIsManifestUseIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            VLogUtils.d(TAG, mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            //配置了使用底座边距规则，且系统不支持底座边距,按照开发者定义的边距走
            refreshViewIndent(mView);
        } else if ((isGridIndent() && isSystemIndentSupport())
                || mIsSystemIndentSupport != isSystemIndentSupport()) {
            // Updating the snapshot here makes the support-changed condition fire only once per
            // change. When indent is disabled and support has not changed, no branch runs and the
            // view keeps its current padding and margins.
            mIsSystemIndentSupport = isSystemIndentSupport();
            // On devices matched by this VDeviceUtils check, a disabled indent restores the
            // recorded defaults; elsewhere a disabled indent can still be refreshed through the
            // last branch if support remains true.
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                VLogUtils.d(TAG, mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                resetIndent();
            } else if (!isSystemIndentSupport()) {
                //系统是否支持变化的时候，去掉缩进
                VLogUtils.d(TAG, mView + " isSystemIndentSupport change reset");
                resetIndent();
            } else {
                refreshViewIndent(mView);
            }
        }
    }

    /**
     * Zero unless init ran under the feature gate.
     */
    private int mFullColumnPadding;//全面屏下padding

    /**
     * Reads the boolean from application metadata. When no usable value is found, the tag is set
     * to 1 and later calls return the cached static. When a value is found, it is stored and
     * returned without setting the tag, so later calls read the metadata again. On an exception,
     * the tag stays -1 and the current static value (false unless set earlier) is returned.
     */
    private boolean getIsManifestUseIndentDefault(Context context) {
        if (sIsManifestUseIndentDefaultTAG != -1) {
            return sIsManifestUseIndentDefault;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                String useGridIndentStr;
                if (bundle.get("torviria.gridIndent.useGridIndentDefault") != null && !TextUtils.isEmpty(useGridIndentStr = bundle.get("torviria.gridIndent.useGridIndentDefault").toString())) {
                    sIsManifestUseIndentDefault = Boolean.parseBoolean(useGridIndentStr);
                    VLogUtils.i("getIsManifestUseIndentDefault : " + sIsManifestUseIndentDefault);
                    return sIsManifestUseIndentDefault;
                }
            }
            sIsManifestUseIndentDefaultTAG = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return sIsManifestUseIndentDefault;
    }

    @Override
    public void resetIndent() {
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(), mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                layoutParams.leftMargin = mDefaultLeftMargin;
                layoutParams.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public void setFullColumn(boolean useFullColumn) {
        if (VRomVersionUtils.isDomesticStyle16(mView.getContext())) {
            mUseFullColumn = useFullColumn;
            refreshIndent();
        }
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return mBaseStateManager;
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        mCusResponsiveState = responsiveState;
        VLogUtils.d(TAG, mView + " setCustomResponsiveState " + mCusResponsiveState);
    }

    private boolean mIsSystemIndentSupport;

    @Override
    public boolean isSystemIndentSupport() {
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(mContext) > 6.0f;//海外应用默认6.0以上系统支持
        } else {
            if (VRomVersionUtils.getCurrentRomVersion() > 15.1
                    || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()
            ) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
                return true;
            } else if (null != mResponsiveState && mResponsiveState.mDeviceType != 8) {
                VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                return true;
            } else {
                // The property is read once per process, because sIsSupportIndent is set to
                // "unknown" before the lookup. If reflection throws, that call returns true, but
                // later calls skip the lookup and evaluate "unknown" as version 1.0, giving false.
                if (null == sIsSupportIndent) {
                    sIsSupportIndent = "unknown";
                    try {
                        if (null == sGet) {
                            sSystemProperties = Class.forName("android.os.SystemProperties");
                            sGet = sSystemProperties.getDeclaredMethod("get", new Class[]{String.class, String.class});
                        }
                        sIsSupportIndent = (String) sGet.invoke(sSystemProperties, new Object[]{"ro.vivo.os.indent_version", "unknown"});
                    } catch (Exception e) {
                        VLogUtils.d(TAG, "get(<String>), e = " + e);
                        //反射报错，兼容
                        return true;
                    }
                    VLogUtils.d(TAG, "sIsSupportIndent init=" + sIsSupportIndent);
                }
                VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + sIsSupportIndent);
                float systemVersion = 1.0f;
                if (!TextUtils.equals(sIsSupportIndent, "unknown")) {
                    try {
                        systemVersion = Float.valueOf(sIsSupportIndent);
                    } catch (NumberFormatException e) {
                        //版本号无法解析时按默认值处理
                    }
                }
                // For example, a property of "5.1" on ROM 15.0 gives true, while "5.0", "unknown"
                // or an unparsable value (kept at 1.0) gives false.
                return VRomVersionUtils.getCurrentRomVersion() >= 15 && systemVersion >= 5.1f;
            }
        }
    }

    /**
     * Seeds the shared cached property with "15.1", which parses as at least 5.1, so the property
     * path returns true whenever the ROM version is at least 15; it affects every instance and
     * does not refresh any indent.
     */
    public void setSystemSupport() {
        VLogUtils.d(TAG, "====Set Grid System Support====");
        sIsSupportIndent = "15.1";
    }

    /**
     * Shared reflection cache for SystemProperties.get and its result, filled lazily by
     * isSystemIndentSupport.
     */
    private static String sIsSupportIndent;
    private static Method sGet;
    private static Class<?> sSystemProperties;

    @Override
    public void onResponsiveLayout(Configuration oldConfig, ResponsiveState responsiveState, boolean currentError) {
        if (mCusResponsiveState != null) {
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = responsiveState;
        }
        if (mIsCustomSplitScreen == -1) {
            mIsSplitScreen = VGridDelegateUtils.isSplitLayout(mView.getContext());
        }
        VLogUtils.d(TAG, mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState);
        mIsFullColumn = isFullColumnMode();
        refreshIndent();
        int gridRuleValue = -1;
        if (null != mDefaultGridRule) {
            gridRuleValue = getReferenceValue(mDefaultGridRule.getReference());
        }
        filterBreakPoint(gridRuleValue, oldConfig, mResponsiveState, null);
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    /**
     * A switch on a null String throws NullPointerException, so a bound rule must carry a non-null
     * reference; only "component" maps to -2, and every other value maps to -1.
     */
    private int getReferenceValue(String reference) {
        switch (reference) {
            case "component":
                return -2;
        }
        return -1;
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        if (mCusResponsiveState != null) {
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = responsiveState;
        }
        VLogUtils.d(TAG, mView + " onBindResponsive " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState + ",mDefaultGridRule=" + mDefaultGridRule);
        refreshIndent();
        int gridRuleValue = -1;
        if (null != mDefaultGridRule) {
            gridRuleValue = getReferenceValue(mDefaultGridRule.getReference());
        }
        filterBreakPoint(gridRuleValue, mContext.getResources().getConfiguration(), mResponsiveState, null);
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public boolean isGridIndent() {
        return mIsGridIndent;
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        // The refresh runs only on an actual change, so repeating the same value is free.
        if (mIsGridIndent != gridIndent) {
            mIsGridIndent = gridIndent;
            refreshIndent();
        }
    }

    @Override
    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        if (mIsSplitScreen != splitScreen) {
            mIsSplitScreen = splitScreen;
            //自定义了分屏状态
            mIsCustomSplitScreen = mView.getId() + 2;
            refreshIndent();
        }
        // Turning split off also clears left split, since mIsSplitScreen is false by then; this
        // runs even when the split flag was already false.
        if (splitScreen == false) {
            mIsLeftSplitScreen = mIsSplitScreen;
        }
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        if (mIsLeftSplitScreen != leftSplitScreen) {
            mIsLeftSplitScreen = leftSplitScreen;
            mIsSplitScreen = mIsLeftSplitScreen;
            refreshIndent();
        }
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public void setOffset(int mOffset) {
        if (this.mOffset != mOffset) {
            this.mOffset = mOffset;
            refreshIndent();
        }
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        if (mIsCardStyle != cardStyle) {
            mIsCardStyle = cardStyle;
            refreshIndent();
        }
    }

    @Override
    public boolean isCardStyle() {
        return mIsCardStyle;
    }

    @Override
    public void setFoldPageMargin(int flag) {
        mFoldPageMargin = flag;
    }

    @Override
    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }

    @Override
    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (mCustomDefaultIndent != customDefaultIndent) {
            mCustomDefaultIndent = customDefaultIndent;
            refreshIndent();
        }
    }

    @Override
    public int getIndentType() {
        return mIndentType;
    }

    @Override
    public void setIndentType(int indentType) {
        if (mIndentType != indentType) {
            resetIndent();
            mIndentType = indentType;
            refreshIndent();
        }
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        if (mIntentStyle != indentStyle) {
            resetIndent();
            // 需要在底下赋值 不然refreshIndent restIndent已经失效了
            mIntentStyle = indentStyle;
            //刷新缩进
            refreshIndent();
        }
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    @Override
    public int getGridIndent() {
        if (!isSystemIndentSupport()) {
            VLogUtils.d(TAG, "return default indent ,system don't support indent");
            return getDefaultIndent();
        }
        if (null == mResponsiveState || null == mResponsiveState.getGridLayout()) {
            VLogUtils.d(TAG, "return default indent ,responsiveState error");
            return getDefaultIndent();
        }
        GridLayout gridLayout = mResponsiveState.getGridLayout();
        // This changes the shared GridLayout held by the state, so the card flag is visible to
        // anyone else reading that layout.
        gridLayout.setCard(mIsCardStyle);
        int gridMargins = 0;

        if (mResponsiveState.mDeviceType == 8) {
            gridMargins = computeFoldableIndent(gridLayout);
        } else if (mResponsiveState.mDeviceType == 1 || mResponsiveState.mDeviceType == 4) {
            // Any bit in the 0xf0 mask of the window status selects the landscape path; with none
            // set, the full-column padding or the layout's own grid margins in dp are used.
            if ((mResponsiveState.mWindowStatus & 0xf0) != 0) {
                gridMargins = calculateLandscapeIndent(gridLayout);
            } else if (shouldUseFullColumnPadding()) {
                gridMargins = mFullColumnPadding;
            } else {
                gridMargins = VPixelUtils.dp2Px(mContext, gridLayout.getGridMargins());
            }
        } else {
            gridMargins = computePadIndent(gridLayout);
        }
        //如果自定义偏差，改变边距
        int indent = applyCustomOffset(gridMargins);
        return indent;
    }

    /**
     * The offset is subtracted only when it does not exceed the indent; for example, an indent of
     * 72 with an offset of 100 returns 72 unchanged, unlike applyCustomOffset, which would return
     * 0.
     */
    private int getDefaultIndent() {
        int indentPx = getCustomDefaultIndent();
        if (indentPx >= getOffset()) {
            indentPx = indentPx - getOffset();
        }
        return indentPx;
    }

    //是否使用全面屏下padding
    private boolean shouldUseFullColumnPadding() {
        return mIsFullColumn && mUseFullColumn;
    }

    /**
     * Split, left split, window status 256, or a base-margin status with a layout other than 4
     * returns the plain page margin or full-column padding. Otherwise the shared GridLayout is
     * rewritten to layout 4 with 8 columns, an 8 dp gutter and a 920 dp max width. Style 0 adds
     * one column width to the margin, plus one gutter on style 16: at density 3.0 a 24 dp margin
     * becomes 72 px + column + 24 px.
     */
    private int computeFoldableIndent(GridLayout gridLayout) {
        if (isSplitScreen()
                || isLeftSplitScreen()
                || mResponsiveState.mWindowStatus == 256
                || (gridLayout.getLayout() != 4 && shouldUseBaseMargin())
        ) {
            if (shouldUseFullColumnPadding()) {
                return mFullColumnPadding;
            } else {
                return getPageMargin();
            }
        }
        gridLayout.setLayout(4);
        gridLayout.setGridSpace(8);//4栏这里需要调整为8
        gridLayout.setGridSum(8);//取消掉公式计算，直接写死8栏
        gridLayout.setMaxWindowWidth(920);//最大窗口宽度920dp
        int margins = determineFoldableMargin();
        gridLayout.setGridMargins(margins);
        if (mIntentStyle != 0) {
            return VPixelUtils.dp2Px(mContext, margins);
        }
        int margins1 = VPixelUtils.dp2Px(mContext, margins);
        int gridWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
        int space = VPixelUtils.dp2Px(mContext, gridLayout.getGridSpace());
        int indentPx = VRomVersionUtils.isDomesticStyle16(mView.getContext()) ?
                margins1 + gridWidth + space : margins1 + gridWidth;
        return indentPx;
    }

    /**
     * Returns a margin in dp: 24 or 20 domestically and 26 or 22 overseas. The wider value is
     * chosen on style 16 when not card style, and on other ROMs when mFoldPageMargin is non-zero.
     */
    private int determineFoldableMargin() {
        if (VReflectionUtils.isOverSeas()) {
            boolean domesticStyle16 = VRomVersionUtils.isDomesticStyle16(mView.getContext());
            boolean isDefaultCondition = domesticStyle16 ? !mIsCardStyle : mFoldPageMargin != 0;
            return isDefaultCondition ? 26 : 22;
        }
        boolean domesticStyle16 = VRomVersionUtils.isDomesticStyle16(mView.getContext());
        boolean isDefaultCondition = domesticStyle16 ? !mIsCardStyle : mFoldPageMargin != 0;
        return isDefaultCondition ? 24 : 20;
    }

    /**
     * Layout 2 or left split uses full-column padding, 24/20 dp for left split, or the layout's
     * margins. A split on non-style-16 ROMs uses 30/20 dp. Otherwise the margin is 30 dp, or 24 dp
     * for card style on style 16, and style 0 adds one column and gutter for layout 4 or two of
     * each for layout 8; for example, at density 2.0, 60 px + 2 columns + 2 gutters.
     */
    private int computePadIndent(GridLayout gridLayout) {
        if (gridLayout.getLayout() == 2 || isLeftSplitScreen()) { //锁定至左右分屏
            if (shouldUseFullColumnPadding()) {
                return mFullColumnPadding;
            } else if (isLeftSplitScreen()) {
                return VPixelUtils.dp2Px(mContext, !mIsCardStyle ? 24.0f : 20.0f);
            } else {
                return VPixelUtils.dp2Px(mContext, gridLayout.getGridMargins());
            }
        }
        if (isSplitScreen() && !VRomVersionUtils.isDomesticStyle16(mContext)) {
            return VPixelUtils.dp2Px(mContext, !mIsCardStyle ? 30.0f : 20.0f);
        }
        boolean isV16Style = VRomVersionUtils.isDomesticStyle16(mView.getContext());
        int margins = isV16Style && mIsCardStyle ? 24 : 30;
        gridLayout.setGridMargins(margins);
        if (mIntentStyle == 0) {
            int margins1 = VPixelUtils.dp2Px(mContext, margins);
            int gridWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
            int space = VPixelUtils.dp2Px(mContext, gridLayout.getGridSpace());
            if (gridLayout.getLayout() == 4) {
                return margins1 + gridWidth + space;
            } else if (gridLayout.getLayout() == 8) {
                return margins1 + gridWidth * 2 + space * 2;
            }
        }
        // Reached for style 1, or for style 0 with a layout other than 4 or 8.
        if (shouldUseFullColumnPadding()) {
            return mFullColumnPadding;
        } else {
            return VPixelUtils.dp2Px(mContext, margins);
        }
    }

    /**
     * Clamps at zero: a 72 px margin with offset 12 becomes 60, and with offset 90 becomes 0.
     */
    private int applyCustomOffset(int margin) {
        if (margin >= getOffset()) {
            VLogUtils.d(TAG, "gridIndent=" + margin + ",set customOffset=" + getOffset());
            margin = margin - getOffset();
        } else {
            margin = 0;
        }
        return margin;
    }

    /**
     * True when any bit in the 0xf0 mask is set and the status is not exactly 16; for example, 16
     * gives false, while 32 or 48 give true.
     */
    private boolean shouldUseBaseMargin() {
        return (mResponsiveState.mWindowStatus & 0xf0) != 0
                && mResponsiveState.mWindowStatus != 16;
    }

    /**
     * Both flags are evaluated with the non-short-circuit &, which gives the same result as &&. On
     * style 16 the cutout case still goes through calculateDomesticIndent, which uses the bar
     * height only for style 1; on other ROMs a cutout gives the bar height and no cutout gives the
     * page margin.
     */
    private int calculateLandscapeIndent(GridLayout gridLayout) {
        if (isDisplayCutout & usDisplayCutout) {
            int result = getCalculateBarHeight();
            return VRomVersionUtils.isDomesticStyle16(mContext) ? calculateDomesticIndent(gridLayout) : result;
        } else {
            if (!VRomVersionUtils.isDomesticStyle16(mContext)) {
                return getPageMargin();
            }
            return calculateDomesticIndent(gridLayout);
        }
    }
    /**
     * For window status 16 or layout 4, style 1 returns the bar height or page margin. Style 0
     * first stores the page margin in dp on the GridLayout, so the column width is computed with
     * it, and then returns margin + column + gutter. Any other case returns full-column padding or
     * the page margin.
     */
    private int calculateDomesticIndent(GridLayout gridLayout) {
        if (mResponsiveState.mWindowStatus == 16 || gridLayout.getLayout() == 4) {
            if (mIntentStyle == 1) {
                if (isDisplayCutout & usDisplayCutout) {
                    return getCalculateBarHeight();
                } else {
                    return getPageMargin();
                }
            } else {
                gridLayout.setGridMargins(VPixelUtils.px2dp(getPageMargin()));
                int gridWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
                int gridMargin = getPageMargin();
                int space = VPixelUtils.dp2Px(mContext, gridLayout.getGridSpace());
                return gridMargin + gridWidth + space;
            }
        }
        return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
    }

    /**
     * Page margin in px: 24 dp, or 20 dp for cards, domestically; 26 or 22 dp overseas; for
     * example, 72 px for a non-card domestic layout at density 3.0.
     */
    private int getPageMargin() {
        return VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(mContext, isCardStyle() ? 22.0f : 26.0f)
                : VPixelUtils.dp2Px(mContext, isCardStyle() ? 20.0f : 24.0f);
    }

    @Override
    public void setGridIndentListener(IGridChangeListener gridIndentListener) {
        mGridChangeListener = gridIndentListener;
        refreshIndent();
    }

    @Override
    public boolean isFullColumnMode() {
        return VGridDelegateUtils.isFullColumnMode(mContext);
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        // The change is applied by the immediate refresh, but the bound grid rule keeps its cutout
        // margins until bindGridRule runs again.
        usDisplayCutout = useDisplayCutout;
        refreshIndent();
    }

    @Override
    public boolean getIsDisplayCutout() {
        return isDisplayCutout;
    }

    @Override
    public int getCalculateBarHeight() {
        int minMarginLeftMore = VPixelUtils.dp2Px(mContext, 11.0f);
        int minMarginLeftLess = VPixelUtils.dp2Px(mContext, 10.0f);
        if (VReflectionUtils.isOverSeas()) {
            minMarginLeftLess = minMarginLeftMore;
        }
        minMarginLeftLess += VStatusBarUtils.getStatusBarHeight(mView.getContext());
        return Math.max(mNavigationBarHeight, minMarginLeftLess);
    }


    @Override
    public void refreshViewIndent(View view) {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return;
        }

        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn && null != mResponsiveState && null != mResponsiveState.getGridLayout()) {
            VLogUtils.d(TAG, view + " refreshIndent gridLayout=" + mResponsiveState.getGridLayout() + ",windowWidth=" + mResponsiveState.getGridLayout().getWindowWidth() + ",isDisplayCutout=" + isDisplayCutout + ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + mIsCardStyle + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + mFoldPageMargin + ",mUseFullColumn=" + mUseFullColumn + "," + mIsFullColumn);
        }

        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.rightMargin = gridIndent;
                marginLayoutParams.leftMargin = gridIndent;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    @Override
    public void refreshViewIndent() {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return;
        }
        mBaseStateManager.bindResponsive(this);
    }

    //监听窗口Insets的变化
    private void setWindowInsetListener(View mView) {
        mView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            private Rect cutoutInsetRect = new Rect();
            private Rect statusBarInsetRect = new Rect();
            private Rect navigationBarInsetRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The WindowInsets.Type queries below need API 30, so older systems pass insets
                // through without tracking any cutout.
                if (Build.VERSION.SDK_INT < 30) {
                    return insets;
                }

                StringBuffer sb = new StringBuffer();
                sb.append("view = " + VStringUtils.getObjectSimpleName(v) + "-"
                        + VResUtils.getIdResNameByValue(v) + "@" + v.hashCode() + ";");
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    //如果Cutout信息为空，将这部分区域置空
                    cutoutInsetRect.setEmpty();
                } else {
                    //获取安全区域
                    cutoutInsetRect.set(cutout.getSafeInsetLeft(),
                            cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(),
                            cutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = " + cutoutInsetRect + ";");

                //状态栏
                Insets statusInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusInsets.left, statusInsets.top, statusInsets.right, statusInsets.bottom);
                sb.append("statusBarInsetRect  = " + statusBarInsetRect + ";");

                //底部区域
                Insets navigationInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarInsetRect + ";");

                // Captured before the update so a change in navigation width alone can still
                // trigger a rule rebuild.
                int lastNavigationBarHeight = mNavigationBarHeight;
                if (cutoutInsetRect.left == 0 && cutoutInsetRect.right == 0) {
                    isDisplayCutout = false;
                } else {
                    isDisplayCutout = true;
                    mNavigationBarHeight = navigationBarInsetRect.right;
                }
                // Refreshes while a side cutout exists, and once more when it goes away, because
                // the stored sides then differ from the new zeros. The rule is rebuilt only when
                // the sides or the navigation bar height change.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0
                        || cutoutInsetRectLeft != cutoutInsetRect.left
                        || cutoutInsetRectRight != cutoutInsetRect.right) {
                    refreshIndent();
                    // The rule is rebuilt with bindGridRule and refiltered using reference -2,
                    // posting the result, so its breakpoints pick up the new cutout margins.
                    if (mDefaultGridRule != null && (cutoutInsetRectLeft != cutoutInsetRect.left
                            || cutoutInsetRectRight != cutoutInsetRect.right
                            || lastNavigationBarHeight != mNavigationBarHeight)) {
                        bindGridRule(mDefaultGridRule);
                        filterBreakPoint(-2, mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                    }
                }
                // Stored only after the comparisons so the next callback compares against this
                // one.
                cutoutInsetRectLeft = cutoutInsetRect.left;
                cutoutInsetRectRight = cutoutInsetRect.right;
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + sb);
                // Passing the insets on to the view's own handling keeps its default behavior and
                // returns its result.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * With an active cutout, this builds a new GridRule from the controller's current rule: each
     * non-null op gets a cloned breakpoint whose margin and card margin become the bar height
     * converted by px2dp, and the listeners, adapter and references are copied. With no current
     * rule, the result is an empty GridRule. Without a cutout, it returns mDefaultGridRule, which
     * may be null.
     */
    public GridRule refreshCutoutGrid() {
        if (isDisplayCutout & usDisplayCutout) {
            GridRule gridRule = getGridRule();
            GridRule rule = new GridRule();
            if (gridRule != null) {
                List<GridOp> gridOpList = gridRule.getGridOps();
                for (GridOp gridOp : gridOpList) {
                    GridOp op;
                    if (gridOp != null) {
                        BreakPoint breakPoint = gridOp.getBreakPoint().clone();
                        op = new GridOp(breakPoint, gridOp.getGridLayout(), gridOp.getGridPair(), gridOp.getGridChild());
                        breakPoint = op.getBreakPoint();
                        breakPoint.setMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        breakPoint.setCardMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        op.setBreakPoint(breakPoint);
                        rule.getGridOps().add(op);
                    }
                }
                rule.addBreakPointChangeListener(gridRule.getBreakPointChangeListeners());
                rule.setAdapter(gridRule.getAdapter());
                rule.setReference(gridRule.getReference());
                rule.setReferenceComponentId(gridRule.getReferenceComponentId());
            }
            return rule;
        }
        if (mDefaultGridRule != null) {
            return mDefaultGridRule;
        }
        return null;
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        mDefaultGridRule = gridRule;
        GridRule cGridRule = refreshCutoutGrid();
        mGridRuleController.bindGridRule(cGridRule);
        mView.post(new Runnable() {
            @Override
            public void run() {
                mBaseStateManager.bindResponsive(mIResponsive);
            }
        });
    }

    @Override
    public GridRule getGridRule() {
        return mGridRuleController.getGridRule();
    }

    /**
     * Adds the isPost flag to the inherited overload; the insets listener uses it with true when
     * it refilters after a cutout change.
     */
    public boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState responsiveState, Object reference2, boolean isPost) {
        return mGridRuleController.filterBreakPoint(reference, newConfig, responsiveState, reference2, isPost);
    }

    @Override
    public boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState responsiveState, Object reference2) {
        return mGridRuleController.filterBreakPoint(reference, newConfig, responsiveState, reference2);
    }
}
