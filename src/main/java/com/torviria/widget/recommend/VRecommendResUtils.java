/*
 * Styles a recommendation panel (outer container, title, content area and list items) by picking
 * dimension and color resources from the merged ROM version, with thresholds at 14 and 15, and
 * from whether the device is a pad. Each static method takes a context and a view and sets
 * padding, colors, text weight or backgrounds on that view directly, keeping no state of its own.
 * The two layout getters give the resources to inflate, and getCornerRadius supplies the pixel
 * radius that updateFillet applies to the container.
 */
package com.torviria.widget.recommend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

public class VRecommendResUtils {
    public static int getRecommendViewLayoutId() {
        return R.layout.torviria_recommend_view_layout_rom13_5;
    }


    public static int getRecommendItemLayoutId() {
        return R.layout.torviria_recommend_list_item_rom13_5;
    }


    /**
     * Weight 65 is set first and, below ROM 14 on a phone, replaced by weight 60 while the view
     * keeps its layout padding. From ROM 14 or on a pad, top and bottom padding take the rom14_0
     * value and start and end keep the current padding, unless the ROM is 15 or higher. For
     * example, version 14.5 on a phone changes only the vertical padding.
     */
    public static void setRecommendItem(Context context, TextView textView) {
        // 粗体
        VTextWeightUtils.setTextWeight65(textView);
        boolean isRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F;
        boolean isPad = VDeviceUtils.isPad();
        // One selector is created before the branch so both paths end with it as the background;
        // only ROM 15 and higher recolor it with the click color.
        VListItemSelectorDrawable listItemSelectorDrawable = new VListItemSelectorDrawable(context);
        if (isRom14 || isPad) {
            int padding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_list_item_padding_top_bottom_rom14_0);

            int paddingStart = textView.getPaddingStart();
            int paddingEnd = textView.getPaddingEnd();
            // Reaching this check needs ROM 14 or a pad, so a pad below ROM 14 keeps its
            // horizontal padding.
            if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0F) {
                paddingStart = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_list_item_padding_start_end_rom15_0);
                paddingEnd = paddingStart;
                listItemSelectorDrawable.setColor(VResUtils.getColorStateList(context, R.color.torviria_recommend_item_click_color_rom15_0));
            }
            textView.setPaddingRelative(paddingStart, padding, paddingEnd, padding);
        } else {
            // 粗体
            VTextWeightUtils.setTextWeight60(textView);
        }

        // 行高
        VViewUtils.setTextViewLineHeight(textView, VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_list_item_text_line_height_rom13_5));

        // The background is set last, after any recoloring, so the view gets the selector in its
        // final state.
        textView.setBackground(listItemSelectorDrawable);

    }

    /**
     * Reads the radius straight from resources; getDimensionPixelOffset truncates the pixel value
     * instead of rounding it.
     */
    public static int getCornerRadius(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.torviria_recommend_container_corner_radius_rom13_5);
    }


    /**
     * The margins are applied as container padding, and start and end share one value. The pad
     * check wins over the ROM check, so a pad on ROM 15 still gets the pad start and end value
     * with the rom13_5 top value. The bottom value is always the rom13_5 one.
     */
    public static void setRecommendView(Context context, View container) {
        // 边距
        int marginStart = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_start_end_rom13_5);

        int marginTop = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_top_rom13_5);
        int marginBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_bottom_rom13_5);
        if (VDeviceUtils.isPad()) {
            marginStart = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_start_end_pad_rom13_5);

        } else if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0F) {
            marginStart = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_start_end_rom15_0);
            marginTop = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_container_margin_top_rom15_0);
            container.setPaddingRelative(marginStart, marginTop, marginStart, container.getPaddingBottom());
        }
        container.setPaddingRelative(marginStart, marginTop, marginStart, marginBottom);
    }

    /**
     * A pad gets the pad background at every version. On a phone the highest threshold is tested
     * first: 15.2 gives rom15_0, 14.5 gives rom14_0 and 13.5 keeps the default.
     */
    public static void setRecommendContainer(Context context, View container, int mRecommendTextSize) {
        float version = VRomVersionUtils.getMergedRomVersion(context);
        if (VDeviceUtils.isPad()) {
            if (version >= 15.0F) {
                container.setBackgroundColor(VResUtils.getColor(context, R.color.torviria_recommend_background_color_pad_rom13_5));
            } else {
                container.setBackgroundColor(VResUtils.getColor(context, R.color.torviria_recommend_background_color_pad_rom13_5));
            }
        } else {
            int colorResId = R.color.torviria_recommend_background_color_rom13_5;
            if (version >= 15.0F) {
                colorResId = R.color.torviria_recommend_background_color_rom15_0;
            } else if (version >= 14.0F) {
                colorResId = R.color.torviria_recommend_background_color_rom14_0;
            }
            container.setBackgroundColor(VResUtils.getColor(context, colorResId));
        }

    }

    /**
     * From ROM 15 only left and right padding change. Both sides take one value, so setPadding
     * gives the same result as the relative form in either layout direction.
     */
    public static void setRecommendTitleStyle(Context context, TextView recommendTitle, int mRecommendTextSize) {
        // 粗体
        VTextWeightUtils.setTextWeight65(recommendTitle);
        boolean isRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F;
        boolean isPad = VDeviceUtils.isPad();
        if (isPad || isRom14) {
            recommendTitle.setTextColor(VResUtils.getColor(context, R.color.torviria_recommend_title_text_color_rom14_0));
        } else {
            recommendTitle.setTextColor(VResUtils.getColor(context, R.color.torviria_recommend_title_text_color_rom13_5));
        }
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0F) {
            int padding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_title_padding_start_end_rom15_0);
            recommendTitle.setPadding(padding, recommendTitle.getPaddingTop(), padding, recommendTitle.getPaddingBottom());
        }
    }

    /**
     * Only top and bottom padding change. Below ROM 14 on a phone the content keeps the padding
     * from its layout.
     */
    public static void setRecommendItemContainer(Context context, View recommendContent) {

        boolean isRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F;
        boolean isPad = VDeviceUtils.isPad();
        if (isRom14 || isPad) {
            int padding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_recommend_content_padding_top_bottom_rom14_0);
            recommendContent.setPaddingRelative(recommendContent.getPaddingStart(), padding, recommendContent.getPaddingEnd(), padding);
        }
    }

    /**
     * The radius is passed on unchanged, in pixels, as returned by getCornerRadius.
     */
    public static void updateFillet(View recommendContainer, int conerRadius) {

        G2CornerUtil.setViewG2Corner(recommendContainer, conerRadius);
    }
}
