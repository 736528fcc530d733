/*
 * Draws a thin divider line made entirely of its background colour, measured as full width by a
 * fixed thickness when horizontal and full height by that thickness otherwise. The constructor
 * first picks a default colour and thickness through initColors from the overseas flag, the merged
 * ROM version and fold or pad device type, then lets XML attributes override them, then calls
 * refreshColors. refreshColors hands a callback to VThemeIconUtils, which runs one of its methods
 * to choose between default, custom and dynamic colours. The grid interface methods forward this
 * view to the GridManager singleton.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.container.IGridView;
import com.torviria.widget.responsive.grid.controller.GridRule;

public class VDivider extends View implements IGridView {
    private final Context mContext;
    private float mRomVersion;
    /**
     * Default colour from initColors, or from the XML dividerColor when one is given; used
     * whenever no custom colour is set.
     */
    private int mDefColor;
    /**
     * Default thickness in pixels: the measured height when horizontal, the measured width when
     * vertical.
     */
    private int mDefHeight;
    private int mDefOrientation = HORIZONTAL;

    /**
     * Custom colour from the setters; a value of 0 counts as no custom colour, so mDefColor is
     * used.
     */
    private int mCusColor;
    /**
     * Resource id of the custom colour; when non-zero it is resolved again on every refresh so the
     * colour follows the current resources.
     */
    private int cusColorId;
    /**
     * Together with mXmlColorId, remembers the XML colour so a uiMode change can restore it after
     * initColors overwrites mDefColor.
     */
    private boolean mHasXmlColor;
    private int mXmlColorId;
    private boolean mIsVOS = false;
    private static final String tag = "VDivider";
    /**
     * Horizontal orientation.
     */
    private static final int HORIZONTAL = 0;
    /**
     * Vertical orientation.
     */
    private static final int VERTICAL = 1;
    /**
     * Thickness used by onMeasure; starts from the default and changes through XML or
     * setDividerHeight only.
     */
    private int mCurHeight;
    private int mCurOrientation;
    private int mCurColor;
    /**
     * Passed to VThemeIconUtils to choose whether system colours are followed; toggled by
     * setFollowColor.
     */
    private boolean mIsSystemColor = true;
    private boolean mIsGlobalTheme;
    private int globalThemeDividerResId = 0;
    /**
     * Last seen uiMode, compared in onConfigurationChanged to detect day/night switches.
     */
    private int mCurrentUiMode;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VReflectionUtils.setNightMode(this, 0);
        mContext = context;
        mIsVOS = VReflectionUtils.isOverSeas();
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        mCurrentUiMode = getResources().getConfiguration().uiMode;
        // mIsGlobalTheme is assigned inside the argument list, so it is set before refreshColors
        // later reads it.
        globalThemeDividerResId = VGlobalThemeUtils.getGlobalIdentifier(context, globalThemeDividerResId, mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context), "vigour_linear_view_divider_light", "drawable", "vivo");
        // Defaults are loaded before the XML attributes are read so that the attributes can
        // override them.
        initColors();
        mCurHeight = mDefHeight;
        mCurOrientation = mDefOrientation;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VDivider_dividerColor)) {
            mDefColor = a.getColor(R.styleable.VDivider_dividerColor, mDefColor);
            mHasXmlColor = true;
            mXmlColorId = a.getResourceId(R.styleable.VDivider_dividerColor, 0);
        }
        if (a.hasValue(R.styleable.VDivider_dividerHeight)) {
            // Both default and current thickness take the XML value.
            mCurHeight = mDefHeight = a.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, mDefHeight);
        }

        if (a.hasValue(R.styleable.VDivider_android_orientation)) {
            // onMeasure treats 0 as horizontal and any other value as vertical.
            int index = a.getInt(R.styleable.VDivider_android_orientation, mDefOrientation);
            mCurOrientation = mDefOrientation = index;
        }

        a.recycle();

        // Runs after the attributes so an XML colour is already in mDefColor.
        refreshColors();
        VLogUtils.d(tag, "6.0.0.2" + "mIsVOS=" + mIsVOS + " mRomVersion=" + mRomVersion);
        // 调试日志相关工具方法
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.2");
        // Registers this view's grid attributes with GridManager.
        gridAttrParse(attrs, defStyleAttr, 0);
    }

    @Override
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        GridManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getGridRule(getView());
    }

    /**
     * Delegates to the shared grid container and returns true whatever it does.
     */
    @Override
    public boolean filterBreakPoint(int width, Configuration configuration, ResponsiveState responsiveState, Object resultList) {
        GridManager.getInstance().getGridContainer().filterBreakPoint(width, configuration, responsiveState, resultList);
        return true;
    }

    @Override
    public boolean filterBreakPoint(int width) {
        Configuration configuration = getView().getContext().getResources().getConfiguration();
        ResponsiveState responsiveState = GridManager.getInstance().getGridContainer().getResponsiveState();
        filterBreakPoint(width, configuration, responsiveState, null);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCurOrientation == HORIZONTAL) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = mCurHeight;
            setMeasuredDimension(width, height);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = mCurHeight;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            refreshColors();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a uiMode change, such as switching night mode, reloads the defaults. Other
        // configuration changes keep the current colour. A colour set in XML is kept, re-read
        // from its resource when it has one, and mCurHeight is left unchanged.
        if (mCurrentUiMode == newConfig.uiMode) {
            return;
        }
        mCurrentUiMode = newConfig.uiMode;
        // initColors overwrites mDefColor, so the XML colour is saved first; it is restored as is
        // when there was no resource id.
        int xmlColor = mDefColor;
        initColors();
        if (mHasXmlColor) {
            mDefColor = mXmlColorId != 0 ? mContext.getResources().getColor(mXmlColorId) : xmlColor;
        }
        refreshColors();
    }

    private void initColors() {
        // Non-overseas devices choose between the rom15 and rom13 resources, checking fold before
        // pad, so a device reporting both gets the fold thickness. Overseas devices check the
        // newest version first; above VOS 6 the rom15 colour is paired with the vos7 height.
        if (!mIsVOS) {
            if (mRomVersion >= 15) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom15_0);
                if (VDeviceUtils.isFold()) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom15_0);
                } else if (VDeviceUtils.isPad()) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom15_0);
                }
            } else {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0);
                if (VDeviceUtils.isFold()) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom13_0);
                } else if (VDeviceUtils.isPad()) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom13_0);
                }
            }
        } else {
            if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos7_0);
            } else if (VRomVersionUtils.isGreaterThanVos5_0(mContext)) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_vos6_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos6_0);
            } else {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_vos5_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos5_0);
            }
        }
    }

    private void refreshColors() {
        // VThemeIconUtils picks one callback; three of them lead to setViewDefaultColor, while the
        // two dynamic ones use a neutral palette entry with alpha 38 by day and 51 at night,
        // ignoring any custom colour.
        VThemeIconUtils.setSystemColorOS4(mContext, mIsSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColors) {
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColors) {
                setViewDefaultColor();
            }

            @Override
            public void setMyDynamicColor() {
                int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                mCurColor = VResUtils.setAlphaComponent(myDynamicColorByType, 38);
                VDivider.this.setBackgroundColor(mCurColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                mCurColor = VResUtils.setAlphaComponent(myDynamicColorByType, 51);
                VDivider.this.setBackgroundColor(mCurColor);
            }

            @Override
            public void setViewDefaultColor() {
                // Resolving the id again keeps a resource-based custom colour in step with the
                // current theme.
                if (cusColorId != 0) {
                    mCusColor = mContext.getResources().getColor(cusColorId);
                }
                mCurColor = (mCusColor != 0 ? mCusColor : mDefColor);
                VDivider.this.setBackgroundColor(mCurColor);
                // On non-overseas devices with a global theme, a themed drawable replaces the
                // plain colour just set.
                if (!mIsVOS && mIsGlobalTheme) {
                    VDivider.this.setBackground(VResUtils.getDrawable(mContext, globalThemeDividerResId));
                }
            }
        });
    }

    /**
     * Changes whether system colours are followed and reapplies the colour right away.
     */
    public void setFollowColor(boolean isSystemColor) {
        mIsSystemColor = isSystemColor;
        refreshColors();
    }

    /**
     * Clears cusColorId so the next refresh does not replace this raw colour with a resource
     * colour; setting the same colour again does nothing.
     */
    @Deprecated
    public void setDividerColor(int color) {
        if (mCusColor != color) {
            cusColorId = 0;
            mCusColor = color;
            mCurColor = mCusColor;
            refreshColors();
        }
    }

    /**
     * Only the first id is used and the others are ignored; an empty call does nothing, and
     * repeating the current id skips the refresh.
     */
    public void setDividerColors(int... colorIds) {
        if (colorIds.length < 1) {
            return;
        }
        if (cusColorId != colorIds[0]) {
            cusColorId = colorIds[0];
            mCusColor = mContext.getResources().getColor(colorIds[0]);
            mCurColor = mCusColor;
            refreshColors();
        }
    }

    /**
     * Thickness affects measurement, so a layout pass is requested; the value is not clamped.
     */
    public void setDividerHeight(int height) {
        if (mCurHeight != height) {
            mCurHeight = height;
            requestLayout();
        }
    }

    /**
     * Changing orientation swaps which measured side uses the thickness, so a new layout is
     * requested.
     */
    public void setOrientation(int orientation) {
        if (mCurOrientation != orientation) {
            mCurOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * Returned to GridManager by the grid interface methods.
     */
    @Override
    public View getView() {
        return this;
    }
}
