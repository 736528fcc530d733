/*
 * A LinearLayout whose context is wrapped in a tips popup style before construction, so attributes
 * and children resolved through that context see the popup's style values. The overseas flag
 * chooses which of the two styles is used.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import com.torviria.core.utils.VReflectionUtils;

/**
 * 自定义LinearLayout，使用包含TipsPopupWindow自定style属性的Context创建。
 */
public class VTipsParentLinearLayout extends LinearLayout {


  public VTipsParentLinearLayout(Context context) {
    this(context, null);
  }

  public VTipsParentLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VTipsParentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(getThemeContext(context), attrs, defStyleAttr);
  }

  /**
   * This method is static because it has to run inside the super() argument, before the instance
   * exists.
   */
  private static Context getThemeContext(Context context) {
    int tipsPopWindowStyle = R.style.VTipsPopupWindow_Domestic_Rom15_0;
    if (VReflectionUtils.isOverSeas()) {
      tipsPopWindowStyle = R.style.VTipsPopupWindow_Overseas_Vos7_0;
    }
    return new ContextThemeWrapper(context, tipsPopWindowStyle);
  }


}
