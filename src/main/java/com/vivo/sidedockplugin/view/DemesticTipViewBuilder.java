/*
 * Builds a tip view from a tips popup window: the constructor creates the window and an empty help
 * tip, build hands out its layout, and the update methods change text, arrow side and corner
 * radius. updateTipText replaces the stored view wrapper, and the close listener goes to the close
 * image of whichever wrapper is stored at that moment.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.torviria.widget.tipspopupwindow.VTipsPopupWindow;
import com.torviria.widget.tipspopupwindow.VTipsPopupWindowViewWrap;
import com.vivo.card.common.utils.LogUtils;

public class DemesticTipViewBuilder extends BaseTipViewBuilder {
    private static final String TAG = "DemesticTipViewBuilder";

    VTipsPopupWindow mVTipsPopupWindow;
    VTipsPopupWindowViewWrap mVTipsPopupWindowViewWrap;

    public DemesticTipViewBuilder(Context context) {
        LogUtils.i(TAG, "DemesticTipViewBuilder constructor");
        mVTipsPopupWindow = new VTipsPopupWindow(context);
        //init view with empty tips
        mVTipsPopupWindowViewWrap = mVTipsPopupWindow.setHelpTips("");
        mVTipsPopupWindow.setFollowSystemColor(false);
    }

    @Override
    public View build() {
        LogUtils.i(TAG, "build");
        return mVTipsPopupWindow.getVTipsLayout();
    }

    @Override
    public void updateTipText(String text) {
        LogUtils.i(TAG, "updateTipText ,tip=" + text);
        mVTipsPopupWindowViewWrap = mVTipsPopupWindow.setHelpTips(text);
    }

    @Override
    public void updateTipBackground(boolean isFromLeftLaunch) {
        LogUtils.i(TAG, "updateTipBackground ,isFromLeftLaunch=" + isFromLeftLaunch);
        if (isFromLeftLaunch) {
            // Left launch puts the arrow at bottom-left, otherwise at bottom-right.
            mVTipsPopupWindow.setArrowGravity(Gravity.LEFT | Gravity.BOTTOM);
        } else {
            mVTipsPopupWindow.setArrowGravity(Gravity.RIGHT | Gravity.BOTTOM);
        }
    }

    @Override
    public void setCloseImageClickListener(View.OnClickListener listener) {
        LogUtils.i(TAG, "setCloseImageClickListener listener is null? " + (listener == null));
        // Nothing is attached if the current wrapper has no close image.
        ImageView closeImage = mVTipsPopupWindowViewWrap.getCloseImage();
        if (closeImage != null) {
            closeImage.setOnClickListener(listener);
        }
    }

    /**
     * 跟随系统控件的圆角
     */
    @Override
    public void checkFollowRadius() {
        mVTipsPopupWindow.setFollowSystemRadius(true);
    }
}
