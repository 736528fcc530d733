/*
 * Briefly tints a view's background and then hands it back for restoring. highlightPreference
 * waits 600 ms before calling updateSingleItem. That either clears an existing highlight at once
 * or adds one, and the fade-in is animated only for the first addition made by this controller.
 * Adding marks the view with the R.id.preference_highlighted tag and posts an animated removal 350
 * ms later. The removal fades the tint to transparent over 400 ms and then passes the view and the
 * theme's selectableItemBackground resource to the HighlightableCallback. The tag is the shared
 * state that decides whether removal still has work to do.
 */
package com.vivo.sidedockplugin.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;

public class HighlightablePreferenceController {

    public static final String TAG = "HighlightablePreference";

    public static final long HIGHLIGHT_DURATION = 10_000L; // 10 seconds
    public static final long HIGHLIGHT_FADE_OUT_DURATION = 400; // 400 ms
    public static final long HIGHLIGHT_FADE_OUT_TIMEOUT = 350; // 350 ms
    public static final long DELAY_HIGHLIGHT_MILLIS = 600; // 600 ms
    public static final long DELAY_HIGHLIGHT_DURATION_MILLIS = 350; // 350 ms
    /**
     * Fade-in and the delay before removal are both 350 ms, so the fade-out starts as the fade-in
     * finishes.
     */
    public static final long HIGHLIGHT_FADE_IN_DURATION = DELAY_HIGHLIGHT_DURATION_MILLIS;

    /**
     * Same RGB as mHighlightColor with alpha 0, so both fades change only the alpha.
     */
    public int mNoHighlightColor;
    public int mHighlightColor;
    /**
     * Resource ID of the theme's selectableItemBackground, handed to the callback when the
     * highlight ends.
     */
    public int mNormalBackgroundRes;

    private Interpolator mAddAnimateInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
    private Interpolator mRemoveAnimateInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private HighlightableCallback mHighlightableCallback;

    /**
     * Becomes true when the first animated fade-in starts, so later highlights are applied without
     * animation.
     */
    public boolean mFadeInAnimated;

    public interface HighlightableCallback {
        /**
         * The controller never sets a background resource itself, so without this callback the
         * view ends on the transparent tint.
         */
        void onRestToNormalBackground(View view, int normalBackgroundRes);
    }

    public HighlightablePreferenceController(Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        mNormalBackgroundRes = outValue.resourceId;

        int color = context.getColor(R.color.vivo_preference_highligh_color);
        // Alpha 0.2 gives (int)(0.2 × 255) = 51 = 0x33, so a resource color 0xFF123456 becomes
        // 0x33123456.
        mHighlightColor = getColorWithAlpha(0.2f, color);
        mNoHighlightColor = getColorWithAlpha(0f, mHighlightColor);
    }

    public boolean highlightPreference(View view) {
        if (view == null) {
            return false;
        }

        // Returns true as soon as the work is posted; the highlight appears 600 ms later on the
        // view's thread.
        view.postDelayed(() -> updateSingleItem(view), DELAY_HIGHLIGHT_MILLIS);
        return true;
    }

    public void setHighlightableCallback(HighlightableCallback callback) {
        mHighlightableCallback = callback;
    }

    private void updateSingleItem(View view) {
        if (view == null) {
            return;
        }

        // A view that is still highlighted is cleared without animation instead of being
        // highlighted again.
        if (Boolean.TRUE.equals(view.getTag(R.id.preference_highlighted))) {
            removeHighlightBackground(view, false);
            return;
        }

        addHighlightBackground(view, !mFadeInAnimated);
    }

    private void requestRemoveHighlightDelayed(View view) {
        view.postDelayed(() -> removeHighlightBackground(view, true),
                DELAY_HIGHLIGHT_DURATION_MILLIS);
    }

    public void addHighlightBackground(View view, boolean animate) {
        if (view == null) {
            return;
        }
        // The tag is set before either branch so the delayed animated removal finds it true and
        // runs.
        view.setTag(R.id.preference_highlighted, true);

        if (!animate) {
            view.setBackgroundColor(mHighlightColor);
            LogUtils.d(TAG, "AddHighlight: Not animation requested - setting highlight background");

            // Both branches post the same removal, so a highlight lasts about 350 ms plus the 400
            // ms fade-out.
            requestRemoveHighlightDelayed(view);

            return;
        }

        mFadeInAnimated = true;
        ValueAnimator highlightBgFadeIn = ValueAnimator.ofArgb(mNoHighlightColor, mHighlightColor);
        highlightBgFadeIn.setDuration(HIGHLIGHT_FADE_IN_DURATION);
        highlightBgFadeIn.setInterpolator(mAddAnimateInterpolator);
        highlightBgFadeIn.addUpdateListener(animation -> {

            // ofArgb produces packed int colors, so the value can be used directly as a background
            // color.
            int interpolation = (Integer) animation.getAnimatedValue();
            LogUtils.i(TAG, "addHighlightBackground: interpolation = " + interpolation);
            view.setBackgroundColor(interpolation);
        });

        highlightBgFadeIn.setRepeatCount(0);
        highlightBgFadeIn.start();
        LogUtils.d(TAG, "AddHighlight: starting fade in animation");

        requestRemoveHighlightDelayed(view);
    }

    private void resetToNormalBackgroundRes(View view) {
        LogUtils.d(TAG, "RemoveHighlight: No animation requested - setting normal background");

        if (mHighlightableCallback != null) {
            mHighlightableCallback.onRestToNormalBackground(view, mNormalBackgroundRes);
        }
    }

    public void removeHighlightBackground(View view, boolean animate) {
        if (view == null) {
            return;
        }

        if (!animate) {
            // This path skips the tag check, so it resets the background even for a view that is
            // not highlighted.
            view.setTag(R.id.preference_highlighted, false);
            resetToNormalBackgroundRes(view);
            return;
        }

        // An earlier removal may already have cleared the tag; returning here avoids a second
        // fade-out on the same view.
        if (!Boolean.TRUE.equals(view.getTag(R.id.preference_highlighted))) {
            LogUtils.d(TAG, "RemoveHighlight: Not highlighted - skipping");
            return;
        }
        // The tag is cleared before the fade starts, so another delayed removal that arrives
        // meanwhile returns early.
        view.setTag(R.id.preference_highlighted, false);

        ValueAnimator highlightBgFadeOut = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                mHighlightColor, /* start value */
                mNoHighlightColor /* end value */
        );

        highlightBgFadeOut.setDuration(HIGHLIGHT_FADE_OUT_DURATION);
        highlightBgFadeOut.setInterpolator(mRemoveAnimateInterpolator);
        highlightBgFadeOut.addUpdateListener(animation -> {
            view.setBackgroundColor((int) animation.getAnimatedValue());
        });
        highlightBgFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The normal background is restored only after the fade reaches fully transparent.
                resetToNormalBackgroundRes(view);
            }
        });
        highlightBgFadeOut.start();
        LogUtils.d(TAG, "Starting fade out animation");
    }

    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is clamped to 0–255: 1.5 gives 382 and becomes 255, and -0.1 becomes 0.
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // The base alpha is masked off; because the bits do not overlap, the addition works like a
        // bitwise OR.
        return (alphaInt << 24) + (baseColor & 0x00ffffff);
    }
}
