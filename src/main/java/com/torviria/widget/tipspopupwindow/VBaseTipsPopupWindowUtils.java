/*
 * Gives a tips popup's close button its icon and color, choosing help or tool variants from the
 * tip type. The icon is first set through FontSymbolHelper; when that result is not valid and the
 * font version is above 1, the vector drawable resource is recolored and set on the image instead,
 * otherwise the symbol drawable is tinted. getCloseIconColorResId supplies the color resource for
 * both paths.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.HashMap;

/**
 * <p>Description: VBaseTipsPopupWindow工具类</p>
 */
public class VBaseTipsPopupWindowUtils {

    /**
     * 设置关闭按钮icon
     */
    public static void setCloseIconDrawable(Context context, ImageView closeImg, int tipType) {
        // Type 1 (TIP_TYPE_TOOL) selects the tool icon; every other value, including
        // TIP_TYPE_HELP, selects the help icon.
        int iconId = tipType == 1
                ? R.drawable.torviria_vtipspopupwindow_tool_exit_rom14_0
                : R.drawable.torviria_vtipspopupwindow_help_exit_rom14_0;

        // Describes the symbol to draw, with iconId as its default resource and the ICON_G5 color
        // token.
        FontSymbolHelper.FontSymbolParams params = new FontSymbolHelper.FontSymbolParams()
                .setTorviriaTokenName(SymbolType.VLISTITEM_ARROW)
                .setSymbolCodePoint(0x106072)
                .setDefaultResId(iconId)
                .setTorviriaColorToken(ColorType.ICON_G5);
        Object fontSymbolDrawable = FontSymbolHelper.getInstance().setFontSymbolDrawable(closeImg, params);
        int colorId = getCloseIconColorResId(context, tipType);

        if (!FontSymbolHelper.getInstance().isValid(fontSymbolDrawable)
                && FontSymbolHelper.getFontVersion() > 1) {
            //创建一个HashMap用来存放新的颜色
            HashMap<String, Integer> colorMap = new HashMap<>();
            // Only the vector path named highlight_path is recolored, using the resolved close
            // color.
            colorMap.put("highlight_path", VResUtils.getColor(context, colorId));
            //获取VectorDrawable并设置对应颜色
            Drawable vectorDrawableRes = VSvgColorUtils.getVectorDrawableAfterFillColor(VResUtils.getDrawable(context, iconId), colorMap);
            closeImg.setImageDrawable(vectorDrawableRes);
        } else {
            // Reached when the symbol drawable is valid, or when the font version is 1 or lower
            // even if it is not valid.
            FontSymbolHelper.getInstance().setColor(fontSymbolDrawable, 0,
                    VResUtils.getColor(context, colorId));
        }
    }

    private static int getCloseIconColorResId(Context context, int tipType) {
        // True only when accessibility is enabled, the ROM is overseas and isGreaterThanVos6_0
        // holds; then the rom16_0 colors replace the rom14_0 ones.
        boolean isGreatThanRom14Overseas = VAccessibilityUtils.isAccessibilityEnabled(context)
                && VRomVersionUtils.isOverSeas() && VRomVersionUtils.isGreaterThanVos6_0(context);
        // This compares with TIP_TYPE_HELP while the icon choice compares with 1, so a value other
        // than 0 or 1 gets the tool color but the help icon.
        int closeIconColorResId = tipType == VBaseTipsBuilder.TIP_TYPE_HELP
                ? R.color.torviria_vtipspopupwindow_help_close_color_rom14_0
                : R.color.torviria_vtipspopupwindow_tool_close_color_rom14_0;
        if (isGreatThanRom14Overseas) {
            closeIconColorResId = tipType == VBaseTipsBuilder.TIP_TYPE_HELP
                    ? R.color.torviria_vtipspopupwindow_help_close_color_rom16_0
                    : R.color.torviria_vtipspopupwindow_tool_close_color_rom16_0;
        }
        return closeIconColorResId;
    }
}
