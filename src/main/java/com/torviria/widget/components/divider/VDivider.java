/*
 * Draws a divider line as the view's own background, one fixed thickness across the chosen axis.
 * The constructor reads color, thickness and orientation from styled attributes, then
 * checkFollowColor picks the background. It tries a global-theme drawable first, then a color from
 * setDividerColor, then a styled color that differs from the default, and otherwise lets
 * VThemeIconUtils choose through callbacks. onMeasure applies the stored thickness and
 * orientation. The background is chosen again on configuration changes, when the view becomes
 * visible and when follow-color is toggled.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VDivider extends View {
    /**
     * 控件方向
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HORIZONTAL, VERTICAL})
    public @interface Orientation {
    }

    /**
     * 设置水平方向
     */
    private static final int HORIZONTAL = 0;
    /**
     * 设置垂直方向
     */
    private static final int VERTICAL = 1;

    private boolean isApplyGlobalTheme = false;
    /**
     * Starts at 0 and is passed as the fallback to getGlobalIdentifier; any nonzero result
     * outranks every color source in checkFollowColor.
     */
    private int globalThemeDividerResId = 0;

    private final Context mContext;
    private int mColor;
    /**
     * A value of 0 means no custom color was set, so checkFollowColor cannot tell "never set"
     * apart from a color of 0.
     */
    private int mCustomColor;
    /**
     * Holds 0 when the styled color is a literal value rather than a resource, and then the color
     * is not re-read on a uiMode change.
     */
    private int mColorResId;
    private int mHeight;
    @Orientation
    private int mOrientation;
    /**
     * The uiMode snapshot that onConfigurationChanged compares against to detect a mode switch.
     */
    private int mCurrentUiMode;
    /**
     * Passed to VThemeIconUtils.setSystemColorOS4 each time the default-color branch runs.
     */
    private boolean followColor = true;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogUtils.d("vcomponents_4.1.0.1", "new instance");
        VReflectionUtils.setNightMode(this, 0);
        mCurrentUiMode = getResources().getConfiguration().uiMode;
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDivider, 0, R.style.VDivider_Default);
        mColor = a.getColor(R.styleable.VDivider_dividerColor, mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0));
        // Without the attribute, the id of the default color resource is stored, so the default
        // can still be re-resolved after a mode change.
        mColorResId = a.hasValue(R.styleable.VDivider_dividerColor) ? a.getResourceId(R.styleable.VDivider_dividerColor, 0) : R.color.torviria_divider_default_rom13_0;
        mHeight = a.getDimensionPixelOffset(R.styleable.VDivider_dividerHeight, mContext.getResources().getDimensionPixelOffset(R.dimen.torviria_divider_default_height_rom13_0));
        // A missing attribute gives 0, which equals HORIZONTAL.
        mOrientation = a.getInt(R.styleable.VDivider_android_orientation, 0);
        a.recycle();
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        globalThemeDividerResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalThemeDividerResId, isApplyGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
        checkFollowColor();
    }

    private void checkFollowColor() {
        if (globalThemeDividerResId != 0) {
            setBackground(VResUtils.getDrawable(getContext(), globalThemeDividerResId));
        } else if (mCustomColor != 0) {
            setBackgroundColor(mCustomColor);
        } else {
            // The comparison is by color value, so a styled color that equals the default color is
            // handled as the default and goes to the system-color path.
            if (mColor != mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0)) {
                setBackgroundColor(mColor);
            } else {
                // Which of the callbacks below runs is decided inside setSystemColorOS4; each one
                // only sets the background color.
                VThemeIconUtils.setSystemColorOS4(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setViewDefaultColor() {
                        setBackgroundColor(mColor);
                    }

                    @Override
                    public void setSystemColorRom13AndLess(float alpha) {
                        setViewDefaultColor();
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] systemColor) {
                        int color = systemColor[12];
                        setBackgroundColor(color);
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] systemColor) {
                        int color = systemColor[6];
                        setBackgroundColor(color);
                    }

                });
            }
        }

    }

    /**
     * Description:设置跟随色
     *
     * @param followColor
     */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        checkFollowColor();
    }

    /**
     * Description: 设置分隔线颜色。
     *
     * @param color
     */
    public void setDividerColor(@ColorInt int color) {
        // Setting the same color again does nothing, and no layout pass is needed since the size
        // is unchanged. A global-theme drawable still wins the next time checkFollowColor runs.
        if (mCustomColor != color) {
            mCustomColor = color;
            setBackgroundColor(color);
        }
    }

    /**
     * Description: 设置分隔线高度。
     *
     * @param height
     */
    public void setDividerHeight(int height) {
        // Thickness feeds onMeasure, so a new layout pass is requested rather than only a redraw.
        if (mHeight != height) {
            mHeight = height;
            requestLayout();
        }
    }

    /**
     * Description: 设置分隔线方向，默认为水平方向。
     *
     * @param orientation VDivider.HORIZONTAL or VDivider.VERTICAL
     */
    public void setOrientation(@Orientation int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOrientation == HORIZONTAL) {
            // getSize ignores the spec mode, so an AT_MOST spec also fills the whole offered
            // length. For example, a horizontal spec of 1080 with mHeight 2 measures 1080x2.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            setMeasuredDimension(mHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The color is re-read from its resource only when uiMode changes, such as a night-mode
        // switch. The background is reapplied on every configuration change.
        if (mCurrentUiMode != newConfig.uiMode) {
            mCurrentUiMode = newConfig.uiMode;
            if (mColorResId != 0) {
                mColor = mContext.getResources().getColor(mColorResId);
            }
        }
        checkFollowColor();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE reapplies the background; going INVISIBLE or GONE leaves it
        // untouched.
        if (visibility == VISIBLE) {
            checkFollowColor();
        }
    }
}
