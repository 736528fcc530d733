/*
 * Holds references to the parts of one inflated tips layout (title, text, icon, close image, two
 * buttons, their container and the scroll view) together with a width figure, so that code which
 * inflated the layout can pass them around as one object. It has no logic: setters store whatever
 * they are given, object getters return null until set, and widthUsed stays 0 until setWidthUsed
 * is called.
 */
package com.torviria.widget.tipspopupwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VTipsPopupWindowViewWrap {
  private LinearLayout buttonLayout;
  private ImageView closeImage, iconImage;
  private TextView mainButtonTv, secondaryButtonTv, textTv, titleTv;
  private View scrollView;
  private int widthUsed;

  /**
   * The scroll view is typed as a plain View, so any container can be stored here.
   */
  public void setScrollView(View scrollView) {
    this.scrollView = scrollView;
  }

  public void setButtonLayout(LinearLayout buttonLayout) {
    this.buttonLayout = buttonLayout;
  }

  public void setWidthUsed(int widthUsed) {
    this.widthUsed = widthUsed;
  }

  public void setTitleTv(TextView titleTv) {
    this.titleTv = titleTv;
  }

  public void setTextTv(TextView textTv) {
    this.textTv = textTv;
  }

  public void setMainButtonTv(TextView mainButtonTv) {
    this.mainButtonTv = mainButtonTv;
  }

  public void setSecondaryButtonTv(TextView secondaryButtonTv) {
    this.secondaryButtonTv = secondaryButtonTv;
  }

  public void setIconImage(ImageView iconImage) {
    this.iconImage = iconImage;
  }

  public void setCloseImage(ImageView closeImage) {
    this.closeImage = closeImage;
  }

  public TextView getTitleTv() {
    return titleTv;
  }

  public TextView getTextTv() {
    return textTv;
  }

  public TextView getMainButtonTv() {
    return mainButtonTv;
  }

  public TextView getSecondaryButtonTv() {
    return secondaryButtonTv;
  }

  public ImageView getIconImage() {
    return iconImage;
  }

  public ImageView getCloseImage() {
    return closeImage;
  }

  public int getWidthUsed() {
    return widthUsed;
  }

  public LinearLayout getButtonLayout(){
    return buttonLayout;
  }

  public View getScrollView(){
    return scrollView;
  }


}
