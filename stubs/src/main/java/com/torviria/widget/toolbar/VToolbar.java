/*
 * Stacks a 56dp bar over a 2px divider. The bar holds a navigation Button, hidden until
 * setNavigationIcon, and a weighted title. The background is null while the OS background is on,
 * else the custom drawable. setVToolBarBackgroundAlpha clamps the value to 0..1 and scales it to
 * 0..255 on a mutated background, so 0.5 gives 128.
 */
package com.torviria.widget.toolbar;

// Stand-in for the UI library's VToolbar: a title bar with a navigation button, a title and a
// divider line under it; the custom background follows the alpha the screens set on scrolling.

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VToolbar extends LinearLayout {
    private final Button mNavigationView;
    private final TextView mTitleView;
    private final View mDivider;
    private Drawable mCustomBackground;
    private boolean mUseOSBackground = true;
    private boolean mCustomBackgroundBlur;
    private boolean mViewBlurEnabled;
    private float mBlurAlpha = 1f;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (56 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mNavigationView = new Button(context);
        mNavigationView.setText("<");
        mNavigationView.setVisibility(GONE);
        bar.addView(mNavigationView);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(20);
        mTitleView.setTextColor(Color.BLACK);
        bar.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleDividerVisibility(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    /** The library takes an icon code here (e.g. 3859, back), not a resource id. */
    public void setNavigationIcon(int iconCode) {
        mNavigationView.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mNavigationView.setOnClickListener(listener);
    }

    public void setViewBlurEnabled(boolean enabled) {
        mViewBlurEnabled = enabled;
    }

    public void setCustomVToolBarBackground(Drawable drawable) {
        mCustomBackground = drawable;
        updateBackground();
    }

    public void setSuportCustomBackgroundBlur(boolean support) {
        mCustomBackgroundBlur = support;
    }

    public void setUseVToolbarOSBackground(boolean useOS) {
        mUseOSBackground = useOS;
        updateBackground();
    }

    public void setVToolBarBackgroundAlpha(float alpha) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    /** Blur layer alpha; without a window blur on this host it only follows the value. */
    public void setVToolbarBlureAlpha(float alpha) {
        if (mViewBlurEnabled && mCustomBackgroundBlur) {
            mBlurAlpha = alpha;
        }
    }

    public int getVToolbarMeasureHeight() {
        return getMeasuredHeight();
    }

    private void updateBackground() {
        setBackground(mUseOSBackground ? null : mCustomBackground);
    }
}
