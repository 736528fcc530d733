/*
 * A single-line TextView for the fast-scroll popup whose colour follows the system theme. The type
 * passed at construction selects whether only the text colour or only the background colour is
 * refreshed. Each refresh runs on a visibility change and hands a callback to
 * VThemeIconUtils.setSystemColorOS4. Each method of that callback sets the colour for one theme
 * case: default, older ROM, day or night system colour, or the user's dynamic colour. The
 * background is a rounded drawable that is created once and then updated in place.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VPopupTextView extends TextView {
    protected static final int ONLY_TEXT_COLOR = 1;
    protected static final int ONLY_BACKGROUND_COLOR = 2;
    private int mPopupViewBgColor;
    private VRoundedCornerDrawable mPopupViewBgDrawable;
    private Context mContext;
    private Context mOriginContext;
    /**
     * With any value other than the two constants, refreshPopupTextViewColors does nothing.
     */
    private int mColorType;//1表示只设置textview文字色，2表示只设置background色

    public VPopupTextView(Context context, Context originContext, int type) {
        super(context);
        // Long labels are cut in the middle, and the text size is applied in pixels from a
        // dimension resource.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size_rom13_5));
        VTextWeightUtils.setTextWeight70(this);
        VReflectionUtils.setNightMode(this, 0);
        // mContext is the context used for every theme and resource lookup during refresh.
        this.mContext = context;
        this.mOriginContext = originContext;
        this.mColorType = type;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colours are re-read on every visibility change, including when the view is being hidden,
        // so a theme change shows up the next time the popup appears.
        refreshPopupTextViewColors();
    }

    protected void refreshPopupTextViewColors() {
        if(mColorType == ONLY_TEXT_COLOR){
            refreshTextColor();
        } else if (mColorType == ONLY_BACKGROUND_COLOR) {
            refreshBackgroundColor();
        }
    }

    private void refreshBackgroundColor() {
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // The theme colour key is looked up with the resource colour as its fallback.
                mPopupViewBgColor = VThemeIconUtils.getThemeColor(mContext,
                        "torviria.scrollbar.popupview.background_color",
                        mContext.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
            }

            @Override
            public void setSystemColorRom13AndLess(float version) {
                mPopupViewBgColor = VThemeIconUtils.getThemeColor(mContext,
                        "torviria.scrollbar.popupview.background_color",
                        mContext.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
                // From version 13 on, the system primary colour replaces the theme colour, but
                // only when colour mode is enabled and the colour is not -1.
                if (version >= 13) {
                    boolean isColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (isColorModeEnable && systemColor != -1) {
                        mPopupViewBgColor = systemColor;
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                // Day mode uses element 2 of the system colour array and night mode uses element
                // 1, so the array must hold at least three or two entries.
                mPopupViewBgColor = systemColor[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                mPopupViewBgColor = systemColor[1];
            }

            @Override
            public void setMyDynamicColor() {
                // Day mode uses the primary dynamic colour at index 40 and night mode uses index
                // 80.
                mPopupViewBgColor = VThemeIconUtils.getMyDynamicColorByType(mContext,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_40);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                mPopupViewBgColor = VThemeIconUtils.getMyDynamicColorByType(mContext,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_80);
            }
        });

        // The same radius is used both when creating the drawable and when updating it.
        int radiusValue = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
        // The first call builds the drawable. Later calls put the current mPopupViewBgColor and
        // radius into it, so re-theming takes effect.
        VRoundedCornerDrawable temp = mPopupViewBgDrawable;
        if (temp != null) {
            mPopupViewBgDrawable.setRadius(radiusValue);
            mPopupViewBgDrawable.setColor(mPopupViewBgColor);
        } else {
            mPopupViewBgDrawable = new VRoundedCornerDrawable(radiusValue, mPopupViewBgColor);
        }
        // The background is set again on each refresh, even when the same drawable is updated in
        // place.
        setBackground(mPopupViewBgDrawable);
    }

    private void refreshTextColor() {
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // Overseas builds use a different fallback text colour resource; the theme key is
                // the same.
                if (VReflectionUtils.isOverSeas()) {
                    setTextColor(VThemeIconUtils.getThemeColor(mContext,
                            "torviria.scrollbar.popupview.text_color",
                            mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_vos6_0)));
                } else {
                    setTextColor(VThemeIconUtils.getThemeColor(mContext,
                            "torviria.scrollbar.popupview.text_color",
                            mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5)));
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float version) {
                if (version >= 13) {
                    boolean isColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (isColorModeEnable && systemColor != -1) {
                        // White text is set only when the system primary colour counts as dark at
                        // threshold 70 and night mode is off. Otherwise the current text colour
                        // stays, so this case has no default colour of its own.
                        if (PopupStyles.isDarkColor(systemColor, 70) && !VThemeIconUtils.isNightMode(mContext)) {
                            setTextColor(Color.WHITE);
                        }
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
                // Night mode first applies the special text colour, then switches to black when
                // the system colour is judged black.
                if (VThemeIconUtils.isBlackSystemColor(systemColor)) {
                    setTextColor(Color.BLACK);
                }
            }

            @Override
            public void setMyDynamicColor() {
                // Dynamic text colour uses the primary palette at index 100 in day mode and index
                // 20 in night mode.
                setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_100));
            }

            @Override
            public void setMyDynamicColorNightMode() {
                setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_20));
            }
        });
    }
}
