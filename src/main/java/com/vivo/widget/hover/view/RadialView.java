/*
 * Base hover highlight that fills a subclass-supplied path twice: a faint flat fill, then a radial
 * gradient centred on mCurrentX, mCurrentY. enter, exit, actionDown and actionUp each cancel the
 * running AnimatorSet and start a new one held in the animator field, which a shared listener
 * nulls on end. exit, actionDown and actionUp start from the current scale, translation and alpha,
 * so interrupted transitions continue smoothly. onSizeChanged rebuilds the path through
 * updatePath, then the gradient, which needs a non-zero size. Built with a parent view, it hides
 * the parent's system pointer during enter and restores an arrow after exit.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.utils.LogUtils;

public abstract class RadialView extends AbsHoverView {

    private static final String TAG = "RadialView";

    /**
     * View-local geometry of the shape; subclasses fill it in updatePath, and onDraw only reads
     * it.
     */
    protected final Path mPath = new Path();
    /**
     * Scratch copy offset for each draw, so mPath itself is never moved.
     */
    private final Path mDrawPath = new Path();

    private final Paint mPaint = new Paint();
    private RadialGradient mGradient;
    private final PathInterpolator interpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);
    /**
     * Alpha out of 255 for the flat under-fill; 0x10 is 16, about 6 percent.
     */
    protected int mBgAlpha = 0x10;
    /**
     * Four colours paired index by index with the four stops; the last is fully transparent, so
     * the gradient fades out at its radius.
     */
    protected int[] mColors = new int[]{0x88ffffff, 0x32ffffff, 0x16ffffff, 0x00000000};
    protected float[] mStops = {0.06f, 0.36f, 0.64f, 1.0f};

    /**
     * The one set currently running, or null once it has ended or been cancelled.
     */
    private AnimatorSet animator = null;
    private float initTranslationX = 0f;
    private float initTranslationY = 0f;
    /**
     * Shared by every set; clearing the field on end lets the next call see that nothing is
     * running.
     */
    private final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            LogUtils.d("onAnimationEnd: ");
            if (animator != null) {
                animator.removeAllListeners();
                animator = null;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            LogUtils.d("onAnimationStart");
        }
    };
    /**
     * Only set by the View constructor; when null, the pointer-icon changes in enter and exit are
     * skipped.
     */
    private View mParent;

    public RadialView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
    }

    public RadialView(View parent) {
        this(parent.getContext());
        mParent = parent;
    }

    public void setBgAlpha(int alpha) {
        mBgAlpha = alpha;
    }

    protected abstract void updatePath();

    @Override
    public boolean isInAnimation() {
        return false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The path offset and the canvas translation cancel out for the shape, but the gradient's
        // centre at 0,0 of the translated canvas lands on the current point, e.g. at 40,30 the
        // shape stays put and the glow centres at 40,30.
        mDrawPath.set(mPath);
        mDrawPath.offset(-mCurrentX, -mCurrentY);
        canvas.translate(mCurrentX, mCurrentY);
        // The first pass uses the paint colour at mBgAlpha with no shader; the shader is cleared
        // because the previous draw left the gradient set.
        mPaint.setAlpha(mBgAlpha);
        mPaint.setShader(null);
        canvas.drawPath(mDrawPath, mPaint);
        mPaint.setAlpha(0xff);
        // Null until the view has a non-zero size, in which case only the flat fill is drawn.
        if (mGradient != null) {
            mPaint.setShader(mGradient);
            canvas.drawPath(mDrawPath, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void init(Rect rect, int color, Bitmap bitmap) {
    }

    @Override
    public void enter(int focusState, int lightState, int padding, Rect rect, Rect focusRect) {
        enter(focusState, lightState, padding, rect, focusRect, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void enter(int focusState, int lightState, int padding, Rect rect, Rect focusRect, float normalAlphaStart, float normalDarkStart) {
        LogUtils.i("enter");
        // The view is positioned over rect before animating, which also triggers onSizeChanged
        // when the size differs.
        layout(rect.left, rect.top, rect.right, rect.bottom);

        // cancel() runs the end listener, which clears the field, so keep a local reference
        AnimatorSet running = animator;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
        }

        // Grows from 1 to mScaleCoefficient and fades in from 0 over 150 ms, always from these
        // fixed start values rather than the current ones.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, mScaleCoefficient);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, mScaleCoefficient);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);

        animator = new AnimatorSet();
        animator.playTogether(scaleXAnim, scaleYAnim, alphaAnim);

        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        // Listener for this set only: the view turns visible as the animation starts, and the
        // parent's cursor is replaced by TYPE_NULL, hiding it while the highlight is shown.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                if (mParent != null) {
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL));
                }
            }
        });
        animator.start();
    }

    @Override
    public void exit(int focusState, int lightState, Rect rect) {
        LogUtils.i("exit");
        AnimatorSet running = animator;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
        }

        // Starts from the current values, so an enter cut short reverses from where it stopped,
        // e.g. alpha 0.4 fades to 0 over 117 ms instead of jumping to 1 first.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
        ObjectAnimator tranXAnim = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(), initTranslationX);
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), initTranslationY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f);

        animator = new AnimatorSet();
        animator.playTogether(scaleXAnim, scaleYAnim, alphaAnim, tranXAnim, tranYAnim);

        animator.setDuration(117);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden and the parent's arrow cursor restored only at the end;
                // cancel also reaches onAnimationEnd, so a cancelled exit does this as well.
                setVisibility(INVISIBLE);
                if (mParent != null) {
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(mParent.getContext(), PointerIcon.TYPE_ARROW));
                }
            }
        });
        animator.start();
    }

    @Override
    public void actionDown(int lightState, int brightState) {
        actionDown(lightState, brightState, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionDown(int lightState, int brightState, float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        AnimatorSet running = animator;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
        }
        // Press feedback: scale returns to 1 and translation to the resting values over 150 ms,
        // while alpha is not animated.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1);
        ObjectAnimator tranXAnim = ObjectAnimator.ofFloat(this, "translationX",
                getTranslationX(), initTranslationX);
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(this, "translationY",
                getTranslationY(), initTranslationY);

        animator = new AnimatorSet();
        animator.playTogether(scaleXAnim, scaleYAnim, tranXAnim, tranYAnim);

        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }

    @Override
    public void actionUp(int lightState, int brightState) {
        actionUp(lightState, brightState, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int lightState, int brightState, float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        AnimatorSet running = animator;
        if (running != null) {
            running.cancel();
            running.removeAllListeners();
        }

        // Release grows the scale back to mScaleCoefficient from wherever the press left it and
        // leaves translation alone.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), mScaleCoefficient);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), mScaleCoefficient);

        animator = new AnimatorSet();
        animator.playTogether(scaleXAnim, scaleYAnim);

        animator.setDuration(150);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }


    public void setGradient(int[] colors, float[] stops) {
        // Invalid input is ignored and the current gradient kept, e.g. three colours with four
        // stops, or two empty arrays, change nothing.
        if (colors == null || stops == null) {
            return;
        }
        if (colors.length != stops.length) {
            return;
        }
        if (colors.length == 0) {
            return;
        }
        mColors = colors;
        mStops = stops;
        updateGradient();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();

        updateGradient();
    }

    protected void updateGradient() {
        if (getWidth() > 0 && getHeight() > 0) {
            // onDraw moves centre 0,0 to the current point; the radius is the larger side, e.g.
            // 200 for a 200 by 80 view, and CLAMP repeats the last colour beyond it.
            mGradient = new RadialGradient(0f, 0f,
                    Math.max(getWidth(), getHeight()),
                    mColors, mStops, Shader.TileMode.CLAMP);
        } else {
            mGradient = null;
        }
    }

    public void initTranslation(float translationX, float translationY) {
        initTranslationX = translationX;
        initTranslationY = translationY;
        // Applied at once as well as recorded, so the view starts at the position that exit and
        // actionDown return to.
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

}
