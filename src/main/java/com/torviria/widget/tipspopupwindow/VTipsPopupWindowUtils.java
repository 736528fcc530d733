/*
 * Maps each kind of tips content (plain text, buttons, scrolling or non-scrolling text, image
 * help, button help) to a fixed layout resource ID. None of the methods reads its Context
 * argument, so the result depends only on which method is called and, for one overload, on the
 * flag.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;

public class VTipsPopupWindowUtils {
    /** 获取普通的纯文本布局ID */
    public static int getCommonContentTextLayoutId(Context context){
        return R.layout.torviria_tipspopupwindow_content_text_rom13_5;
    }

    /** 获取纯按钮的布局ID */
    public static int getCommonButtonTextLayoutId(Context context){
        return R.layout.torviria_tipspopupwindow_button_text_rom13_5;
    }
    /** 获取文本布局ID
     */
    public static int getTextLayoutId(Context context) {
        return R.layout.torviria_tipspopupwindow_text_rom14_0;
    }

    /**
     * A true flag gives the same ID as the one-argument overload. A false flag gives the variant
     * without scrolling.
     */
    public static int getTextLayoutId(Context context,boolean isNeedScroll) {
        if (isNeedScroll){
            return getTextLayoutId(context);
        }else {
           return R.layout.torviria_tipspopupwindow_text_no_scroll_rom14_0;
        }
    }
    /**
     * 获取图文帮助布局ID
     */
    public static int getTextImageLayoutId(Context context) {
        return R.layout.torviria_tipspopupwindow_help_text_image_rom14_0;
    }

    public static int getHelpTextButtonLayoutId(Context context) {
        return R.layout.torviria_tipspopupwindow_help_text_button_rom14_0;
    }

}
