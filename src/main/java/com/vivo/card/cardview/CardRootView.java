/*
 * Root frame of the card window. While TransparentWindowCallBack reports min-screen started, it
 * lets a BackPressProcessor take touches. It forwards transparent-window exceptions to that
 * callback's restoreCard and calls CardUtil.hideNavigationBar(false, ...) when hidden. On
 * configuration changes it records in AppGlobals whether the screen is in landscape.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardUtil;

import java.util.ArrayList;
import java.util.List;

public class CardRootView extends FrameLayout {

    private List<Rect> mRectList;
    private TransparentWindowCallBack mTransparentWindowCallBack;

    private BackPressProcessor mBackPressProcessor;

    public CardRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRectList = new ArrayList<>();
        mBackPressProcessor = new BackPressProcessor(context);
        mRectList.clear();
        mRectList.add(new Rect(0,0, CardUtil.getScreenWidth(context), CardUtil.getScreenHeight(context)));
    }

    public CardRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRootView(Context context) {
        this(context, null);
    }

    public final void setBackSlideListener(BackPressProcessor.BackSlideListener backSlideListener) {
        if (mBackPressProcessor != null) {
                mBackPressProcessor.setBackSlideListener(backSlideListener);
        }
    }

    /**
     * A touch the processor handles returns false and never reaches child views. Without a
     * callback, or outside min-screen, events dispatch normally.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTransparentWindowCallBack != null) {
            if (mTransparentWindowCallBack.isMinScreenStarted() && mBackPressProcessor != null && mBackPressProcessor.handleTouchEvent(ev))  {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true whether or not a callback is set.
     */
    public boolean dispatchTransparentWindowException(Bundle bundle){
        LogUtils.i("CardRootView","dispatchTransparentWindowException");
        if(mTransparentWindowCallBack != null){
            mTransparentWindowCallBack.restoreCard();
        }
        return true;
    }

    public interface TransparentWindowCallBack {
        boolean isMinScreenStarted();

        void restoreCard();
    }

    public final void setTransparentWindowCallBack(TransparentWindowCallBack transparentWindowCallBack) {
        mTransparentWindowCallBack = transparentWindowCallBack;
    }

    /**
     * Only GONE and INVISIBLE trigger the navigation bar call; becoming VISIBLE does nothing extra
     * here.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            CardUtil.hideNavigationBar(false, this.getContext());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape, undefined included, is stored as not horizontal.
        super.onConfigurationChanged(newConfig);
        //1表示竖屏,2表示横屏
        AppGlobals.setIsHorizontalScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        LogUtils.i("CardRootView", " onConfigurationChanged " + newConfig.orientation);
    }
}
