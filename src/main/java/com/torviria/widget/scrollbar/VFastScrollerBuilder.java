/*
 * Gathers the target view, padding, thumb drawables, popup styling, popup text provider and
 * helpers needed for a VFastScroller, and assembles them in build. The constructor applies the
 * default style at once, so thumb and popup setters take effect only when called after it, and any
 * later useDefaultStyle resets those three values again. build resolves a view helper (an explicit
 * one first, then one supplied by the view, then one picked by the view's type) and an animation
 * helper. It keeps the chosen view helper for onConfigurationChanged.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.torviria.core.utils.VLogUtils;

public class VFastScrollerBuilder {
    private static final String TAG = "VFastScrollerBuilder";
    public static final String TORVIRIA_SCROLLBAR_POPUPVIEW_BACKGROUND_COLOR = "torviria.scrollbar.popupview.background_color";
    public static final String TORVIRIA_SCROLLBAR_POPUPVIEW_TEXT_COLOR = "torviria.scrollbar.popupview.text_color";

    /**
     * The scroll container the scroller is attached to; its Context supplies the default drawable.
     */
    private final ViewGroup mView;
    private VFastScroller.ViewHelper mViewHelper;
    /**
     * View helper chosen by the most recent build; null before build or when no helper matched.
     */
    private VFastScroller.ViewHelper mFastViewHelper;
    private PopupTextProvider mPopupTextProvider;
    /**
     * Null until a padding setter runs; build passes whatever is here, null included.
     */
    private Rect mPadding;
    private Drawable mThumbDrawable;
    private Drawable mThumbFastDrawable;
    private Consumer<TextView> mPopupStyle;
    private VFastScroller.AnimationHelper mAnimationHelper;

    public VFastScrollerBuilder(ViewGroup view) {
        mView = view;
        useDefaultStyle();
    }

    public VFastScrollerBuilder setViewHelper(VFastScroller.ViewHelper viewHelper) {
        mViewHelper = viewHelper;
        return this;
    }


    public VFastScrollerBuilder setPopupTextProvider(
            PopupTextProvider popupTextProvider) {
        mPopupTextProvider = popupTextProvider;
        return this;
    }

    public VFastScrollerBuilder setPadding(int left, int top, int right, int bottom) {
        if (mPadding == null) {
            mPadding = new Rect();
        }
        // One Rect is reused, so each call overwrites the previous padding.
        mPadding.set(left, top, right, bottom);
        return this;
    }

    public VFastScrollerBuilder setPadding(Rect padding) {
        if (padding != null) {
            if (mPadding == null) {
                mPadding = new Rect();
            }
            mPadding.set(padding);
        } else {
            // A null Rect removes padding altogether instead of zeroing it.
            mPadding = null;
        }
        return this;
    }

    public VFastScrollerBuilder setThumbDrawable(Drawable drawable) {
        mThumbDrawable = drawable;
        return this;
    }

    public VFastScrollerBuilder setFastThumbDrawable(Drawable drawable) {
        mThumbFastDrawable = drawable;
        return this;
    }

    public VFastScrollerBuilder setPopupStyle(Consumer<TextView> popupStyle) {
        mPopupStyle = popupStyle;
        return this;
    }

    public VFastScrollerBuilder useDefaultStyle() {
        Context context = mView.getContext();
        // Clears any custom thumb, loads the packaged fast-thumb drawable and sets the default
        // popup style; padding and helpers are left unchanged.
        mThumbDrawable = null;
        mThumbFastDrawable = context.getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
        mPopupStyle = PopupStyles.DEFAULT;
        return this;
    }

    /**
     * Not chainable; this and disableScrollbarAutoHide both assign the same field, so whichever
     * runs last wins.
     */
    public void setAnimationHelper(VFastScroller.AnimationHelper animationHelper) {
        this.mAnimationHelper = animationHelper;
    }

    public void disableScrollbarAutoHide() {
        // A fresh DefaultAnimationHelper with auto-hide turned off replaces any helper set before.
        DefaultAnimationHelper helper = new DefaultAnimationHelper(mView);
        helper.setScrollbarAutoHideEnabled(false);
        mAnimationHelper = helper;
    }

    /**
     * create fastScroller
     *
     * @return FastScroller.
     */
    public VFastScroller build() {
        // Stored so onConfigurationChanged can reach the helper this build used; it is null for
        // view types that match no branch.
        mFastViewHelper = getOrCreateViewHelper();
        return new VFastScroller(
                mView,
                mFastViewHelper,
                mPadding,
                mThumbDrawable,
                mThumbFastDrawable,
                mPopupStyle, getOrCreateAnimationHelper());
    }

    private VFastScroller.ViewHelper getOrCreateViewHelper() {
        if (mViewHelper != null) {
            return mViewHelper;
        }

        // A view that supplies its own helper takes precedence over the type checks below.
        if (mView instanceof ViewHelperProvider) {
            return ((ViewHelperProvider) mView).getViewHelper();
        }

        // RecyclerView is matched by class name; mPopupTextProvider reaches the helpers created
        // here only if it was set before build.
        if (PopupStyles.isTargetView(mView, "androidx.recyclerview.widget.RecyclerView")) {
            return new RecyclerViewHelper(mView, mPopupTextProvider);
        } else if (mView instanceof ListView) {
            // The cast requires any ListView reaching this branch to be a VFastListView.
            return new ListViewHelper((VFastListView) mView, mPopupTextProvider);
        } else if (mView instanceof VFastScrollView) {
            return new ScrollViewHelper((VFastScrollView) mView, mPopupTextProvider);
        } else if (mView instanceof VFastNestedScrollView) {
            return new NestedScrollViewHelper((VFastNestedScrollView) mView, mPopupTextProvider);
        } else {
            return null;
        }
    }

    private VFastScroller.AnimationHelper getOrCreateAnimationHelper() {
        if (mAnimationHelper != null) {
            return mAnimationHelper;
        }

        // Without an explicit helper, each build gets its own new DefaultAnimationHelper.
        return new DefaultAnimationHelper(mView);
    }

    /**
     * Forwards a configuration change to the view helper when it is a RecyclerViewHelper.
     *
     * @param newConfig the new configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Before build, or when the chosen helper is not a RecyclerViewHelper, the change is only
        // logged.
        if (mFastViewHelper != null && mFastViewHelper instanceof RecyclerViewHelper) {
            ((RecyclerViewHelper) mFastViewHelper).onRecyclerviewConfigurationChanged(newConfig);
        } else {
            VLogUtils.i(TAG, "onConfigurationChanged mFastViewHelper !instanceof RecyclerViewHelper");
        }
    }
}
