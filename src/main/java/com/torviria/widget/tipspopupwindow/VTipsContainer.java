/*
 * Hosts a tip bubble inside a relative layout. It inflates a layout that holds a VTipsLayout and a
 * content area, then recolors and reshapes them when asked. The color setters only store values.
 * setFollowSystemColor hands VThemeIconUtils.setSystemColorOS4 a callback whose methods paint the
 * bubble, buttons, text and close icon for each tip type, using stored overrides, resource colors
 * or dynamic palette colors. setFollowSystemRadius picks a corner radius, pushes it into the
 * bubble and, on API 34 and up, clips the parent view to the rounded body joined with an arrow
 * that has a rounded tip. onConfigurationChanged repeats both steps with the stored flags, so tip
 * type, overrides and view wrap must be set before either one runs.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;

public class VTipsContainer extends RelativeLayout {
    private static final String TAG = "VTipsContainer";
    /**
     * These two values are compared against mTipType. Any other value, including the default -1,
     * gets the 5dp radius in checkFollowRadius and the untyped branches of the dynamic-color
     * callbacks.
     */
    private static final int TIP_TYPE_HELP = 0;
    private static final int TIP_TYPE_TOOL = 1;
    private Context mContext;
    /**
     * Both views are looked up once in init from the inflated layout. The color callbacks and
     * checkFollowRadius write to VTips, and most of those writes do no null check.
     */
    private VTipsLayout VTips = null;
    private RelativeLayout mVTipsContent = null;
    /**
     * Both flags are remembered so that onConfigurationChanged can rerun the radius and color
     * logic with the caller's last choice.
     */
    private boolean mFollowSystemColor = true;
    private boolean mFollowSystemRadius = true;
    /**
     * The value -1 means no tip type has been chosen. It selects a fixed 5dp radius and, in the
     * dynamic-color paths, the primary-palette colors.
     */
    private int mTipType = -1;
    /**
     * Holds the radius computed by the latest checkFollowRadius call. It stays 0 until that method
     * runs, and the outline provider reads it each time it builds a path.
     */
    private int mRadius;
    /**
     * A zero in textBtnColor, mBackgroundColor or mTipTextColor means no override. A caller
     * therefore cannot force the color value 0; for example, setTipTextColor(0) leaves the
     * resource or palette text color in place.
     */
    private int textBtnColor = 0;
    private int mBackgroundColor = 0;
    private int mTipTextColor = 0;
    /**
     * When this is null, the help type leaves the close icon alone and the tool type falls back to
     * VBaseTipsPopupWindowUtils.setCloseIconDrawable.
     */
    private Drawable mCloseImageDrawable = null;

    /**
     * Caps the system fillet level in getSystemRadius and is passed on to getFilletByStyle. With
     * the default of 2, a system level of 3 yields 17dp instead of 24dp.
     */
    private int mMaxFilletLevel = 2;
    /**
     * The value -1 means no custom radius. Any other value, including 0, takes priority over every
     * other rule in checkFollowRadius.
     */
    private int mCustomRadius = -1;


    public VTipsContainer(Context context) {
        this(context, null);
    }

    public VTipsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors all funnel into this one, so the layout is inflated before any
     * setter or getter can run.
     */
    public VTipsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this container as root attaches the bubble layout directly under it.
        LayoutInflater.from(mContext).inflate(R.layout.torviria_tipspopupwindow_layout_rom13_5, this);
        this.VTips = findViewById(R.id.tips_root);
        this.mVTipsContent = findViewById(R.id.tips_content);
    }

    /**
     * Picks the scrollbar thumb drawable by ROM style. Domestic style keeps the first drawable,
     * any other style gets the alternate one, and a null view is ignored.
     */
    private void setVerticalScrollBarThumbDrawable(View view) {
        if (view != null) {
            int drawableId = R.drawable.torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0;
            if (VRomVersionUtils.isDomesticStyle(mContext)) {
                drawableId = R.drawable.torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0;
            } else {
                drawableId = R.drawable.torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0;
            }
            view.setVerticalScrollbarThumbDrawable(mContext.getDrawable(drawableId));
        }
    }

    /**
     * Returns the bubble view found in init, which the color and radius code also writes to.
     */
    public VTipsLayout getVTips() {
        return VTips;
    }

    public RelativeLayout getVTipsContent() {
        return mVTipsContent;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the radius and then the colors with the stored flags, so a theme or night-mode
        // change repaints the bubble without the caller doing anything.
        super.onConfigurationChanged(newConfig);
        setFollowSystemRadius(mFollowSystemRadius);
        setFollowSystemColor(mFollowSystemColor);
    }

    /**
     * Records the flag and recolors right away. Overrides set afterwards through the plain setters
     * take effect only on the next call here or on the next configuration change.
     */
    public void setFollowSystemColor(boolean value) {
        this.mFollowSystemColor = value;
        // VThemeIconUtils decides which of these callback methods runs. Each method branches on
        // mTipType and writes colors into VTips and the views exposed by mViewWrap.
        VThemeIconUtils.setSystemColorOS4(mContext, value, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // In the help type, a stored override is used where it is non-zero; otherwise the
                // color comes from resources.
                if (mTipType == TIP_TYPE_HELP) {
                    // The custom background is also used as the stroke color, so the border
                    // matches the fill.
                    if (mBackgroundColor != 0) {
                        VTips.setBackgroundColor(mBackgroundColor);
                        VTips.setStrokeColor(mBackgroundColor);
                    } else {
                        VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }
                    // A button override colors both buttons. Without one, getDefaultBtnColor picks
                    // a color based on ROM style and version.
                    if(textBtnColor != 0){
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(textBtnColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(textBtnColor);
                        }
                    }else {
                        int btnColor = getDefaultBtnColor();
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(btnColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(btnColor);
                        }
                    }
                    // The help type changes the text color only when an override exists; otherwise
                    // the text keeps whatever color it already has.
                    if(mTipTextColor != 0){
                        if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }
                    }
                    if(mCloseImageDrawable != null) {
                        if (mViewWrap != null && mViewWrap.getCloseImage() != null){
                            mViewWrap.getCloseImage().setImageDrawable(mCloseImageDrawable);
                        }
                    }
                } else if (mTipType == TIP_TYPE_TOOL) {
                    // The tool type always gets the resource background. Its stroke and the
                    // parent's fill are set only where the parent is clipped to the bubble
                    // outline.
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        // The parent is whatever holds this container when the call runs. If the
                        // container is not yet attached, the parent is null and the parent fill is
                        // skipped.
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    // A stored close drawable wins; otherwise the shared helper picks the icon for
                    // this tip type.
                    if (mViewWrap != null && mViewWrap.getCloseImage() != null) {
                        if(mCloseImageDrawable != null){
                            if (mViewWrap != null && mViewWrap.getCloseImage() != null){
                                mViewWrap.getCloseImage().setImageDrawable(mCloseImageDrawable);
                            }
                        }else{
                            VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext, mViewWrap.getCloseImage(), mTipType);
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        if (mTipTextColor != 0) {
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }else{
                            mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                        }
                    }
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float systemVersion) {
                // This method mirrors the help and tool logic above. The difference is that
                // default button colors come from a fixed resource and may then be replaced by the
                // system primary color.
                if(mTipType == TIP_TYPE_HELP) {
                    if(mBackgroundColor != 0){
                        VTips.setBackgroundColor(mBackgroundColor);
                        VTips.setStrokeColor(mBackgroundColor);
                    }else{
                        VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }
                    if(textBtnColor != 0){
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(textBtnColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(textBtnColor);
                        }
                    }else {
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_btn_color_rom14_0));
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_btn_color_rom14_0));
                        }
                        // On version 13 and later, an enabled system color mode with a usable
                        // primary color overrides the resource button color. A primary color of -1
                        // is treated as absent.
                        if (systemVersion >= 13) {
                            final boolean enable = VThemeIconUtils.isSystemColorModeEnable();
                            final int color = VThemeIconUtils.getSystemPrimaryColor();
                            if (enable && color != -1) {
                                if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                                    mViewWrap.getMainButtonTv().setTextColor(color);
                                }
                                if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                                    mViewWrap.getSecondaryButtonTv().setTextColor(color);
                                }
                            }
                        }
                    }

                } else if(mTipType == TIP_TYPE_TOOL) {
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        // In this path the tool text uses only the resource color; mTipTextColor
                        // is not consulted.
                        mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                    }

                    if (mViewWrap != null && mViewWrap.getCloseImage() != null) {
                        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext, mViewWrap.getCloseImage(), mTipType);
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                // Reads fixed slots from the palette array, so the array must hold at least seven
                // entries or an index exception is thrown.
                int colorPrimary = colors[6];
                int colorAccent = colors[2];
                if(mTipType == TIP_TYPE_HELP) {
                    if(VTips != null) {
                        if(mBackgroundColor != 0){
                            VTips.setBackgroundColor(mBackgroundColor);
                            VTips.setStrokeColor(mBackgroundColor);
                        }else{
                            VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                            VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                        }
                        // The stroke ends up as the resource stroke color in both branches, so
                        // here mBackgroundColor affects only the fill.
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }
                    if (mViewWrap != null && mViewWrap.getMainButtonTv() != null){
                        // Both buttons take colors[2] passed through
                        // VThemeIconUtils.overlayColorWhite. textBtnColor is not consulted in this
                        // path.
                        mViewWrap.getMainButtonTv().setTextColor(VThemeIconUtils.overlayColorWhite(colorAccent));
                    }
                    if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null){
                        mViewWrap.getSecondaryButtonTv().setTextColor(VThemeIconUtils.overlayColorWhite(colorAccent));
                    }

                }else if(mTipType == TIP_TYPE_TOOL) {
                    // The tool type here uses only resource colors and the helper close icon; the
                    // stored text color and close drawable are ignored.
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                    }
                    if (mViewWrap != null && mViewWrap.getCloseImage() != null) {
                        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext, mViewWrap.getCloseImage(), mTipType);
                    }
                }

            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                // This is the same layout as the day-mode method: palette slots 6, 2 and 1 are
                // read, so the array needs at least seven entries.
                int colorPrimary = colors[6];
                int colorAccent = colors[2];
                int Grey_6 = colors[1];
                if(mTipType == TIP_TYPE_HELP) {
                    if(VTips != null) {
                        if(mBackgroundColor != 0){
                            VTips.setBackgroundColor(mBackgroundColor);
                            VTips.setStrokeColor(mBackgroundColor);
                        }else{
                            VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                            VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                        }
                        // As in day mode, the stroke is reset to the resource color after the
                        // branch, whatever mBackgroundColor holds.
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }
                    if (mViewWrap != null && mViewWrap.getMainButtonTv() != null){
                        mViewWrap.getMainButtonTv().setTextColor(VThemeIconUtils.overlayColorWhite(colorAccent));
                    }
                    if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null){
                        mViewWrap.getSecondaryButtonTv().setTextColor(VThemeIconUtils.overlayColorWhite(colorAccent));
                    }
                }else if(mTipType == TIP_TYPE_TOOL) {
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                    }
                    if (mViewWrap != null && mViewWrap.getCloseImage() != null) {
                        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext, mViewWrap.getCloseImage(), mTipType);
                    }
                }
            }

            @Override
            public void setMyDynamicColor() {
                // Builds the help colors from the dynamic palette: neutral index 10 for the fill,
                // neutral index 90 for the text and primary index 80 for the buttons. Stored
                // overrides still win wherever they are non-zero.
                VLogUtils.d(TAG,"setMyDynamicColor");
                if(mTipType == TIP_TYPE_HELP){
                    int bgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                    int strokeColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    int tipColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                    if(mBackgroundColor != 0){
                        VTips.setBackgroundColor(mBackgroundColor);
                        VTips.setStrokeColor(mBackgroundColor);
                    }else{
                        VTips.setBackgroundColor(bgColor);
                        // Even with a palette fill, the stroke stays the resource stroke color
                        // unless a custom background is set.
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }

                    if(textBtnColor != 0){
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(textBtnColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(textBtnColor);
                        }
                    }else {
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(tipColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(tipColor);
                        }
                    }
                    if(mTipTextColor != 0){
                        if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }
                    }else{
                        if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                            // The neutral index 90 value, held in strokeColor, is used as the
                            // default text color, not as a border.
                            mViewWrap.getTextTv().setTextColor(strokeColor);
                        }
                    }
                    if(mCloseImageDrawable != null) {
                        if (mViewWrap != null && mViewWrap.getCloseImage() != null){
                            mViewWrap.getCloseImage().setImageDrawable(mCloseImageDrawable);
                        }
                    }
                }else if(mTipType == TIP_TYPE_TOOL){
                    // The tool type keeps its resource fill under the dynamic palette, but it does
                    // honour mTipTextColor.
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        if(mTipTextColor != 0){
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }else{
                            mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                        }
                    }
                }else {
                    // This else covers -1 and every other unknown type. It fills both background
                    // and stroke with primary index 40 and leaves the text untouched.
                    int normTipBgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                    if (VTips != null) {
                        VTips.setBackgroundColor(normTipBgColor);
                        VTips.setStrokeColor(normTipBgColor);
                    }
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                // Runs the interface's default night-mode behaviour first; the type-specific
                // colors below then overwrite whatever it set.
                VThemeIconUtils.ISystemColorRom14.super.setMyDynamicColorNightMode();
                VLogUtils.d(TAG,"setMyDynamicColor");
                if(mTipType == TIP_TYPE_HELP){
                    // Compared with day mode, the help fill looks up neutral index 20, but without
                    // an override the resource background is applied instead.
                    int bgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_20);
                    int strokeColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    int tipColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                    if(mBackgroundColor != 0){
                        VTips.setBackgroundColor(mBackgroundColor);
                        VTips.setStrokeColor(mBackgroundColor);
                    }else{
                        VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_background_color_rom14_0));
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_help_stroke_color_rom_14_0));
                    }

                    if(textBtnColor != 0){
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(textBtnColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(textBtnColor);
                        }
                    }else {
                        if (mViewWrap != null && mViewWrap.getMainButtonTv() != null) {
                            mViewWrap.getMainButtonTv().setTextColor(tipColor);
                        }
                        if (mViewWrap != null && mViewWrap.getSecondaryButtonTv() != null) {
                            mViewWrap.getSecondaryButtonTv().setTextColor(tipColor);
                        }
                    }
                    if(mTipTextColor != 0){
                        if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }
                    }else{
                        if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                            mViewWrap.getTextTv().setTextColor(strokeColor);
                        }
                    }
                    if(mCloseImageDrawable != null) {
                        if (mViewWrap != null && mViewWrap.getCloseImage() != null){
                            mViewWrap.getCloseImage().setImageDrawable(mCloseImageDrawable);
                        }
                    }
                }else if(mTipType == TIP_TYPE_TOOL){
                    VTips.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                    if (supportSpaceAndClipPath()) {
                        VTips.setStrokeColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        View contentView = (View) getParent();
                        if (contentView != null) {
                            contentView.setBackgroundColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0));
                        }
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        if(mTipTextColor != 0){
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }else{
                            mViewWrap.getTextTv().setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
                        }
                    }
                }
                // The untyped case is handled after the type branches. It uses primary index 80
                // for the fill and stroke, and primary index 20 for the text unless a text
                // override exists.
                if(mTipType == -1){
                    int normTipBgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                    int normTipColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
                    if (VTips != null) {
                        VTips.setBackgroundColor(normTipBgColor);
                        VTips.setStrokeColor(normTipBgColor);
                    }
                    if (mViewWrap != null && mViewWrap.getTextTv() != null) {
                        if(mTipTextColor != 0){
                            mViewWrap.getTextTv().setTextColor(mTipTextColor);
                        }else{
                            mViewWrap.getTextTv().setTextColor(normTipColor);
                        }
                    }
                }

            }
        });
    }

    /**
     * Chooses the button color resource. Domestic-style-16 ROMs get the rom15 color. Overseas ROMs
     * below merged version 7.0 get the vos6 color. Every other case keeps the rom14 default.
     */
    private int getDefaultBtnColor() {
        int resId = R.color.torviria_vtipspopupwindow_help_btn_color_rom14_0;
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            resId = R.color.torviria_vtipspopupwindow_help_btn_color_rom15_0;
        } else {
            if (VReflectionUtils.isOverSeas()) {
                if (VRomVersionUtils.getMergedRomVersion(mContext) < 7.0f) {
                    resId = R.color.torviria_vtipspopupwindow_help_btn_color_vos6_0;
                }
            }
        }
        return VResUtils.getColor(mContext, resId);
    }

    /**
     * Stores the flag and recomputes the radius at once. Because checkFollowRadius reads mTipType
     * and mCustomRadius, set those first.
     */
    public void setFollowSystemRadius(boolean value) {
        this.mFollowSystemRadius = value;
        checkFollowRadius();
    }

    public void setTextBtnColor(int text_btn_color) {
        this.textBtnColor = text_btn_color;
    }

    /**
     * Overrides the View method only to store the value, so the container's own background is
     * never painted here. The color reaches VTips on the next recolor.
     */
    @Override
    public void setBackgroundColor(int background_color) {
        this.mBackgroundColor = background_color;
    }

    public void setTipTextColor(int tips_text_color) {
        this.mTipTextColor = tips_text_color;
    }

    public void setCloseImageDrawable(Drawable image_drawable) {
        this.mCloseImageDrawable = image_drawable;
    }

    /**
     * Only stores the type. The radius and colors reflect it after the next setFollowSystemRadius
     * or setFollowSystemColor call.
     */
    public void setTipType(int tipType) {
        this.mTipType = tipType;
    }

    /**
     * The wrap exposes the buttons, text and close image. Every use is null-checked, so a missing
     * wrap just leaves those views uncolored.
     */
    private VTipsPopupWindowViewWrap mViewWrap;

    public void setViewWrap(VTipsPopupWindowViewWrap viewWrap) {
        this.mViewWrap = viewWrap;
    }

    public void setMaxFilletLevel(int maxValue) {
        this.mMaxFilletLevel = maxValue;
    }

    /**
     * Returns the radius from the last checkFollowRadius call, or 0 if it has not run.
     */
    public int getRadius() {
        return mRadius;
    }



    /**
     * Takes effect only at the next checkFollowRadius. Passing -1 restores the automatic rules.
     */
    public void setCustomRadius(int value) {
        this.mCustomRadius = value;
    }

    /**
     * 检测是否跟随系统圆角
     */

    private void checkFollowRadius() {
        // The rules are tried in order and the first match wins: custom radius, untyped tip, older
        // ROM version, domestic style 15, then the system radius or 12dp.
        if(mCustomRadius!=-1){
            mRadius = mCustomRadius;
        }else if(mTipType == -1){
            // Untyped tips always get 5dp, whether or not the system radius is followed.
            mRadius = VTipsPopupWindow.dp2Px(mContext,5);
        }else if((!VReflectionUtils.isOverSeas() && (VRomVersionUtils.getMergedRomVersion(mContext) < 14))
                || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(mContext) < 7)){
            // Non-overseas ROMs below merged version 14 and overseas ROMs below 7 get a fixed
            // 12dp. For example, an overseas ROM at 6.5 lands here.
            mRadius = VTipsPopupWindow.dp2Px(mContext,12);
        }else if(VRomVersionUtils.isDomesticStyle15(mContext)){
            // On domestic-style-15 ROMs the radius comes from VThemeIconUtils.getFilletByStyle,
            // which is given 100, the follow flag and the fillet cap.
            mRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius, mMaxFilletLevel);
        }else{
            // Otherwise the radius follows the system fillet level when the flag is set, or falls
            // back to 12dp.
            mRadius = mFollowSystemRadius ? getSystemRadius() : VTipsPopupWindow.dp2Px(mContext, 12);
        }
        VTips.setRadius(mRadius);
        // Clipping happens only on API 34 and up, and only if the container already has a parent.
        // A detached container gets no outline here.
        if (supportSpaceAndClipPath()) {
            View contentView = (View) getParent();
            if (contentView != null) {
                // The outline is built each time the system asks for it, so it uses the current
                // view size, arrow point, arrow gravity and mRadius.
                contentView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        PointF point = VTips.getArrowTopPoint();
                        Path path = new Path();
                        Path arrowPath = new Path();
                        int gravity = VTips.getArrowGravity();
                        // Matches exact gravity values. Combined values not listed here, and the
                        // center values, leave the body path empty.
                        switch (gravity) {
                            case Gravity.CENTER:
                            case Gravity.CENTER_VERTICAL:
                            case Gravity.CENTER_HORIZONTAL:
                                break;
                            case Gravity.LEFT:
                                // For a left arrow, the rounded body starts arrowHeight pixels
                                // from the left edge, leaving that strip for the arrow.
                                path.set(G2CornerUtil.getG2RoundConerPath(VTips.getArrowHeight(), 0, view.getWidth(), view.getHeight(), mRadius));
                                fillArrowPath(arrowPath, point, view);
                                break;
                            case Gravity.TOP:
                            case Gravity.LEFT | Gravity.TOP:
                            case Gravity.RIGHT | Gravity.TOP:
                                // For any top arrow, including the top-left and top-right corners,
                                // the body starts arrowHeight pixels down.
                                path.set(G2CornerUtil.getG2RoundConerPath(0, VTips.getArrowHeight(), view.getWidth(), view.getHeight(), mRadius));
                                fillArrowPath(arrowPath, point, view);
                                break;
                            case Gravity.BOTTOM:
                            case Gravity.LEFT | Gravity.BOTTOM:
                            case Gravity.RIGHT | Gravity.BOTTOM:
                                // For bottom arrows, the body stops arrowHeight pixels above the
                                // bottom edge.
                                path.set(G2CornerUtil.getG2RoundConerPath(0, 0, view.getWidth(), view.getHeight() - VTips.getArrowHeight(), mRadius));
                                fillArrowPath(arrowPath, point, view);
                                break;
                            case Gravity.RIGHT:
                                // For a right arrow, the body stops arrowHeight pixels short of
                                // the right edge.
                                path.set(G2CornerUtil.getG2RoundConerPath(0, 0, view.getWidth() - VTips.getArrowHeight(), view.getHeight(), mRadius));
                                fillArrowPath(arrowPath, point, view);
                                break;
                            default:
                                break;
                        }
                        arrowPath.close();
                        // Joins the arrow to the body so the outline is one shape. For the center
                        // cases both paths are empty, which gives an empty outline.
                        path.op(arrowPath, Path.Op.UNION);
                        // Path outlines require API 30. That always holds here, because this code
                        // is reached only on API 34 and up.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            outline.setPath(path);
                        }
                    }
                });
                // Clips the parent's drawing to the outline, which is why the tool type also
                // paints the parent with the bubble color.
                contentView.setClipToOutline(true);
            }
        }
    }

    // Traces the arrow outline with a tip rounded by a 3px arc
    private void fillArrowPath(Path arrowPath, PointF point, View view) {
        // Works out the half-angle at the arrow tip. For example, an arrow 20 wide and 10 high
        // gives tan = 1, so gValue = 45°, and sin and cos are both about 0.7071.
        double tanValue = VTips.getArrowWidth() / 2.0f / VTips.getArrowHeight();
        double gValue = Math.toDegrees(Math.atan(tanValue));
        double radian = Math.toRadians(gValue);
        double sinValue = Math.sin(radian);
        double cosValue = Math.cos(radian);
        // dValue is the inset of the 3px-rounded tip arc from the sharp tip. Continuing the
        // example, 3/sin ≈ 4.243 and 4.243·(1−0.7071) ≈ 1.243, so dValue ≈ 1.757.
        double dValue = 3 - (3 / sinValue - ((3 / sinValue) * cosValue));
        // Top is tested before bottom, and bottom before left, so a combined gravity such as left
        // or right plus top takes the top branch.
        if ((VTips.getArrowGravity() & Gravity.TOP) == Gravity.TOP) {
            //top
            arrowPath.moveTo(point.x - VTips.getArrowWidth() / 2.0f, VTips.getArrowHeight());
            // Runs from the left end of the arrow base up to a point 3px beside and below the tip,
            // where the rounded arc starts.
            arrowPath.lineTo(point.x - 3, point.y + 3);
            // The arc's box is 2·3/sin wide, about 8.485 in the example, and its top edge sits at
            // dValue. It starts at 270°−g and sweeps 2g, which is 225° through 90° in the example,
            // rounding over the tip.
            arrowPath.arcTo((float) (point.x - 3 / sinValue), (float) dValue, (float) (point.x + 3 / sinValue),
                    (float) (dValue + (3 / sinValue * 2)), (float) (270d - gValue), (float) (gValue * 2), false);
            arrowPath.lineTo(point.x + 3, point.y + 3);
            arrowPath.lineTo(point.x + VTips.getArrowWidth() / 2.0f, VTips.getArrowHeight());
        } else if ((VTips.getArrowGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
            //bottom
            arrowPath.moveTo(point.x - VTips.getArrowWidth() / 2.0f, point.y - VTips.getArrowHeight());
            // This mirrors the top case: the base lies arrowHeight above point.y and the tip
            // points down.
            arrowPath.lineTo(point.x - 3, point.y - 3);
            // The arc box ends dValue above the tip. It starts at 90°−g and sweeps 2g across the
            // downward tip.
            arrowPath.arcTo((float) (point.x - 3 / sinValue), (float) (point.y - dValue - (3 / sinValue * 2)),
                    (float) (point.x + 3 / sinValue), (float) (point.y - dValue), (float) (90d - gValue), (float) (gValue * 2), false);
            arrowPath.lineTo(point.x + 3, point.y - 3);
            arrowPath.lineTo(point.x + VTips.getArrowWidth() / 2.0f, point.y - VTips.getArrowHeight());
        } else if ((VTips.getArrowGravity() & Gravity.LEFT) == Gravity.LEFT) {
            //left
            arrowPath.moveTo(VTips.getArrowHeight(), point.y - VTips.getArrowWidth() / 2.0f);
            // For a left arrow the base is the vertical line at x = arrowHeight, and the tip
            // points toward x = 0.
            arrowPath.lineTo(point.x + 3, point.y - 3);
            // The arc box begins dValue right of the tip. It starts at 180°−g and sweeps 2g.
            arrowPath.arcTo((float) (point.x + dValue), (float) (point.y - 3 / sinValue), (float) (point.x + dValue + (3 / sinValue * 2)),
                    (float) (point.y + 3 / sinValue), (float) (180d - gValue), (float) (gValue * 2), false);
            arrowPath.lineTo(point.x + 3, point.y + 3);
            arrowPath.lineTo(VTips.getArrowHeight(), point.y + VTips.getArrowWidth() / 2.0f);
        } else if ((VTips.getArrowGravity() & Gravity.RIGHT) == Gravity.RIGHT) {
            //right
            arrowPath.moveTo(view.getWidth() - VTips.getArrowHeight(), point.y - VTips.getArrowWidth() / 2.0f);
            // For a right arrow the base is arrowHeight in from the right edge, and the tip points
            // outward.
            arrowPath.lineTo(point.x - 3, point.y - 3);
            // The arc box ends dValue left of the tip. It starts at −g and sweeps 2g around 0°.
            arrowPath.arcTo((float) (point.x - dValue - (3 / sinValue * 2)), (float) (point.y - 3 / sinValue),
                    (float) (point.x - dValue), (float) (point.y + 3 / sinValue), (float) -gValue, (float) (gValue * 2), false);
            arrowPath.lineTo(point.x - 3, point.y + 3);
            arrowPath.lineTo(view.getWidth() - VTips.getArrowHeight(), point.y + VTips.getArrowWidth() / 2.0f);
        }

    }



    /**
     * 获取系统圆角
     */
    private int getSystemRadius() {
        // Maps the system fillet level, after capping, to a radius in dp: 0 gives 4dp, 2 gives
        // 17dp, 3 gives 24dp, and anything else (such as 1 or a negative level) gives 12dp.
        int radiusSystem = VThemeIconUtils.getSystemFilletLevel();
        // For example, a system level of 3 with the default cap of 2 becomes 2, so the result is
        // 17dp.
        radiusSystem = radiusSystem > mMaxFilletLevel ? mMaxFilletLevel : radiusSystem;
        switch (radiusSystem) {
            case 0:
                return VTipsPopupWindow.dp2Px(mContext, 4);
            case 2:
                return VTipsPopupWindow.dp2Px(mContext, 17);
            case 3:
                return VTipsPopupWindow.dp2Px(mContext, 24);
            default:
                return VTipsPopupWindow.dp2Px(mContext, 12);
        }
    }

    /**
     * Reports whether the platform is API 34 or later. This gates the stroke color, the parent
     * fill and the outline clipping.
     */
    private boolean supportSpaceAndClipPath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    }

    private static final String SPACE_FEATURE = "vivo.software.spacesystem";
    /**
     * Caches the reflected method after the first successful lookup. If the lookup fails it stays
     * null, so the next call tries again.
     */
    private Method isFeatureSupportMethod;

    /**
     * Asks a platform class, found by reflection, whether the feature key is supported. Any
     * failure is logged and yields false.
     */
    private boolean isSpaceShadowSupport() {
        try {
            if (isFeatureSupportMethod == null) {
                Class<?> cls = Class.forName("android.util.FtFeature");
                isFeatureSupportMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }
            // The method is called as a static method (null receiver), and its result is unboxed
            // to boolean. A null result throws inside the try and ends up as false.
            return (boolean) isFeatureSupportMethod.invoke(null, SPACE_FEATURE);
        } catch (Exception e) {
            VLogUtils.e(TAG, "isFeatureSupport failed: " + e.toString());
        }
        return false;
    }

}
