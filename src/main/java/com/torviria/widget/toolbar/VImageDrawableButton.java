/*
 * Shows either text or one Drawable in a TextView. The drawable is placed inside the padded
 * content area using ImageView-like scale rules, and the view can cross-fade between text and
 * drawable. Setting a drawable clears the text, and setting non-empty text clears the drawable.
 * updateDrawable attaches the drawable and caches its size; setFrame and invalidateDrawable then
 * feed configureBounds, which sets the drawable's bounds and mDrawMatrix for onDraw to paint over
 * the text. Attach, visibility and window-focus callbacks combine into one real-visibility flag
 * that pauses or resumes a started Animatable drawable, while the animated switches hand listeners
 * to VSwitchNormalEditAnimationMananger that drive text color and drawable alpha, with -1 meaning
 * remove.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * 继承TextView是为了支持setText,setTextColor等方法
 */
@SuppressLint("AppCompatCustomView")
public class VImageDrawableButton extends TextView {
    private static final String TAG = "VImageDrawableButton";
    /**
     * Shared by all four fade animations configured in ensureShowHideAnimationMananger.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    /**
     * Created lazily on the first animated switch and reused by every later one.
     */
    private VSwitchNormalEditAnimationMananger mSwitchAnimationMananger;
    /**
     * Text colors captured when an animated switch begins; steTextPaintAlpha fades from its
     * default color and restores the whole list afterward.
     */
    private ColorStateList textColorOrigin;
    /**
     * Alpha the drawable passed to setImageDrawableByAnim had before it was zeroed; fades scale
     * against it, and it is put back on the drawable when that drawable is removed.
     */
    private int drawableAlphaOrigin = 255;
    private Drawable mDrawable = null;
    /**
     * Size used for bounds: the positive override from imageDrawableWidth/Height, else the
     * intrinsic size; -1 on both axes when no drawable is set.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int imageDrawableWidth = 0;//图片宽度，<=0时不作处理。其他情况直接赋值给图片，不考虑图片原始大小
    private int imageDrawableHeight = 0;//图片高度，<=0时不作处理。其他情况直接赋值给图片，不考虑图片原始大小
    /**
     * Transform applied in onDraw after the padding offset; null means the bounds are drawn as
     * they are.
     */
    private Matrix mDrawMatrix = null;
    private ScaleType mScaleType;
    /**
     * True when the app targets an SDK below N; drawable visibility is then set only in
     * updateDrawable from getVisibility() and is not updated on real-visibility changes.
     */
    private boolean sCompatDrawableVisibilityDispatch = false;
    /**
     * Set by the first setFrame; before that getWidth and getHeight are not meaningful, so
     * configureBounds does nothing.
     */
    private boolean mHaveFrame = false;

    /**
     * Scratch matrix that configureBounds rewrites for most scale types and points mDrawMatrix at,
     * so no matrix is allocated per layout.
     */
    private Matrix mMatrix;
    /**
     * Source and destination rects reused by the setRectToRect branch of configureBounds.
     */
    private final RectF mTempSrc = new RectF();
    private final RectF mTempDst = new RectF();
    private int mAlpha = 255;
    private boolean mHasAlpha = false;
    private final int mViewAlphaScale = 256;
    private ColorFilter mColorFilter = null;
    private boolean mHasColorFilter = false;
    private boolean mHasDrawableTint = false;
    private boolean mHasDrawableBlendMode = false;
    private ColorStateList mDrawableTintList = null;
    private PorterDuff.Mode mDrawableBlendMode = null;
    private int[] mState = null;
    private boolean mMergeState = false;

    public VImageDrawableButton(Context context) {
        super(context);
        initImageView();
    }

    public VImageDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VImageDrawableButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first, so the drawable is painted on top of it.
        super.onDraw(canvas);

        if (mDrawable == null) {
            return; // no drawable set
        }

        // A size of -1 (no intrinsic size) passes this check, and configureBounds has then
        // stretched the drawable over the content area.
        if (mDrawableWidth == 0 || mDrawableHeight == 0) {
            return; // nothing to draw (empty bounds)
        }

        // Bounds are relative to the content origin, so only left and top padding need an offset;
        // right and bottom padding already shrank the area in configureBounds.
        if (mDrawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            mDrawable.draw(canvas);
        } else {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            if (this.getPaddingTop() != 0 || this.getPaddingLeft() != 0) {
                canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
            }

            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mDrawable.draw(canvas);
            // Restoring to the recorded count undoes both the translate and the concat for
            // whatever is drawn after this view.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Layout reaches here with the final size, so the drawable transform is recomputed on
        // every layout pass.
        boolean changed = super.setFrame(l, t, r, b);
        mHaveFrame = true;
        configureBounds();
        return changed;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping content only when a background with a current drawable exists, so
        // without one the framework can apply view alpha without an offscreen layer.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mDrawable != null) {
            // Skips state-change transitions such as pressed-state fades on the drawable.
            mDrawable.jumpToCurrentState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (mState == null) {
            return super.onCreateDrawableState(extraSpace);
        } else if (!mMergeState) {
            return mState;
        } else {
            return mergeDrawableStates(super.onCreateDrawableState(extraSpace + mState.length), mState);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mDrawable != null) {
            // Called by reflection with the int layout direction so direction-aware drawables can
            // mirror for RTL.
            VReflectionUtils.invokeMethod(mDrawable, "setLayoutDirection", new Class[]{int.class}, new Object[]{layoutDirection});
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = mDrawable;
        if (d != null && d.isStateful()) {
            // setState returns true only when the drawable's look changed, so the redraw is
            // skipped otherwise.
            if (d.setState(getDrawableState())) {
                invalidateDrawable(d);
            }
        }
    }

    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mDrawable != null) {
            // Moves the drawable's hotspot, such as a ripple origin, to the touch point.
            mDrawable.setHotspot(x, y);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a Button.
        return Button.class.getName();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus is one of the three inputs checkRealVisiable combines.
        hasFocus = hasWindowFocus;
        checkRealVisiable();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility goes into the same field as view visibility, so whichever callback
        // reported last is the value checkRealVisiable tests.
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Only re-evaluates; the aggregated flag itself is not one of the inputs.
        checkRealVisiable();
    }

    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching makes the view not really visible, which pauses a started Animatable drawable.
        isAttach = false;
        checkRealVisiable();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this the View ignores invalidate and scheduling callbacks from the drawable
        // registered through setCallback(this).
        return mDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == mDrawable) {
            if (drawable != null) {
                // A drawable can change intrinsic size between frames; bounds are reconfigured
                // only when the size actually moved, and with both overrides positive the size
                // here never changes.
                int[] size = getDrawableIntrinsicWidthHeight(drawable);
                int w = size[0];
                int h = size[1];

                if (w != mDrawableWidth || h != mDrawableHeight) {
                    mDrawableWidth = w;
                    mDrawableHeight = h;

                    configureBounds();
                }
            }
            // Redraws on any notification from the current drawable, whether or not its size
            // changed.
            invalidate();
        } else {
            // Other drawables, such as the background, go through TextView.
            super.invalidateDrawable(drawable);
        }
    }

    /**
     * Each axis is chosen on its own: with imageDrawableWidth 48, imageDrawableHeight 0 and a
     * 24x24 drawable the result is {48, 24}; a drawable with no intrinsic size gives -1 on that
     * axis.
     */
    private int[] getDrawableIntrinsicWidthHeight(Drawable drawable) {
        int[] size = new int[]{0, 0};
        if (imageDrawableWidth > 0) {
            size[0] = imageDrawableWidth;
        } else {
            size[0] = drawable.getIntrinsicWidth();
        }
        if (imageDrawableHeight > 0) {
            size[1] = imageDrawableHeight;
        } else {
            size[1] = drawable.getIntrinsicHeight();
        }
        return size;
    }

    private void updateDrawable(Drawable d) {
        boolean updated = false;
        if (mDrawable != null) {
            // updated is true only when the same instance is set again, and then its visibility is
            // left alone.
            updated = (mDrawable == d);
            // Removes the callback and pending scheduled frames so the old drawable can no longer
            // invalidate or animate through this view.
            mDrawable.setCallback(null);
            unscheduleDrawable(mDrawable);
            // hide the old drawable when it is replaced while attached
            if (!sCompatDrawableVisibilityDispatch && !updated && isAttachedToWindow()) {
                mDrawable.setVisible(false, false);
            }
        }
        mDrawable = d;
        if (d != null) {
            d.setCallback(this);
            VReflectionUtils.invokeMethod(d, "setLayoutDirection", new Class[]{int.class}, new Object[]{getLayoutDirection()});
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            // Compat targets take visibility from getVisibility() alone; newer targets need the
            // view attached, its window VISIBLE and isShown().
            if (!updated || sCompatDrawableVisibilityDispatch) {
                boolean visible = sCompatDrawableVisibilityDispatch
                        ? getVisibility() == VISIBLE : isAttachedToWindow()
                        && getWindowVisibility() == VISIBLE && isShown();
                d.setVisible(visible, true);
            }

            int[] size = getDrawableIntrinsicWidthHeight(d);
            mDrawableWidth = size[0];
            mDrawableHeight = size[1];

            // The apply steps reassign mDrawable from mutate(), so bounds are configured after
            // them, on the instance that will be drawn.
            applyImageTint();
            applyColorFilter();
            applyAlpha();

            configureBounds();
        } else {
            // -1 rather than 0, so setImageDrawable sees a size change from any real size, such as
            // 24x24, and requests layout.
            mDrawableHeight = -1;
            mDrawableWidth = -1;
        }
    }

    private void configureBounds() {
        // updateDrawable can run before the first layout; bounds are then set later from setFrame.
        if (mDrawable == null || !mHaveFrame) {
            // nothing to do
            return;
        }
        final int dwidth = mDrawableWidth;
        final int dheight = mDrawableHeight;

        // Content area; for example, a 120 px wide view with 10 px padding on each side leaves
        // 100.
        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        // A drawable of 100x40 in a 100x40 content area fits and needs no matrix; a negative size
        // counts as fitting on that axis.
        final boolean fits = (dwidth < 0 || vwidth == dwidth) && (dheight < 0 || vheight == dheight);

        if (dwidth <= 0 || dheight <= 0 || ScaleType.FIT_XY == mScaleType) {
            /* If the drawable has no intrinsic size, or we're told to
                scaletofit, then we just fill our entire view.
            */
            mDrawable.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            // We need to do the scaling ourself, so have the drawable
            // use its native size.
            mDrawable.setBounds(0, 0, dwidth, dheight);

            // MATRIX applies mMatrix unchanged, and identity becomes null so onDraw can skip the
            // concat.
            if (ScaleType.MATRIX == mScaleType) {
                // Use the specified matrix as-is.
                if (mMatrix.isIdentity()) {
                    mDrawMatrix = null;
                } else {
                    mDrawMatrix = mMatrix;
                }
            } else if (fits) {
                // The bitmap fits exactly, no transform needed.
                mDrawMatrix = null;
            } else if (ScaleType.CENTER_NOSCALE == mScaleType) {
                // Center bitmap in view, no scaling.
                mDrawMatrix = mMatrix;
                // Example: a 100x40 content area with a 24x24 drawable gives a translation of (38,
                // 8).
                mDrawMatrix.setTranslate(Math.round((vwidth - dwidth) * 0.5f), Math.round((vheight - dheight) * 0.5f));
            } else if (ScaleType.CENTER_CROP == mScaleType) {
                mDrawMatrix = mMatrix;

                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios without dividing: a relatively wider drawable scales to
                // the view height and is cropped at the sides, so 200x100 in 100x100 gives scale 1
                // and dx -50.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == mScaleType) {
                mDrawMatrix = mMatrix;
                float scale;
                float dx;
                float dy;

                // Only shrinks, never enlarges: 200x100 in 100x100 gives scale min(0.5, 1) = 0.5,
                // dx 0 and dy 25, while a drawable that already fits keeps scale 1 and is only
                // centered.
                if (dwidth <= vwidth && dheight <= vheight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vwidth / (float) dwidth, (float) vheight / (float) dheight);
                }

                dx = Math.round((vwidth - dwidth * scale) * 0.5f);
                dy = Math.round((vheight - dheight * scale) * 0.5f);

                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(dx, dy);
            } else {
                // Generate the required transform.
                mDrawMatrix = mMatrix;

                Matrix.ScaleToFit scaleToFit;

                // Maps each remaining FIT_ type to a ScaleToFit; the two NOSCALE variants share
                // the START and END alignment.
                scaleToFit = (mScaleType == ScaleType.FIT_XY) ? Matrix.ScaleToFit.FILL :
                                     ((mScaleType == ScaleType.FIT_START || mScaleType == ScaleType.FIT_START_CENTER_NOSCALE) ? Matrix.ScaleToFit.START :
                                              (mScaleType == ScaleType.FIT_CENTER) ? Matrix.ScaleToFit.CENTER :
                                                      ((mScaleType == ScaleType.FIT_END || mScaleType == ScaleType.FIT_END_CENTER_NOSCALE) ? Matrix.ScaleToFit.END :
                                                               Matrix.ScaleToFit.FILL));
                mTempSrc.set(0, 0, dwidth, dheight);
                mTempDst.set(0, 0, vwidth, vheight);
                // The NOSCALE variants use a destination of the drawable's own size, so
                // setRectToRect only translates: a 100x40 area with a 24x24 drawable gives (0, 8,
                // 24, 32) for start and (76, 8, 100, 32) for end. The int casts truncate, so a
                // height of 41 still yields 8 to 32.
                if (mScaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    mTempDst.set(0, (int) ((vheight - dheight) * 0.5f), dwidth, (int) ((vheight + dheight) * 0.5f));
                } else if (mScaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    mTempDst.set(vwidth - dwidth, (int) ((vheight - dheight) * 0.5f), vwidth, (int) ((vheight + dheight) * 0.5f));
                }
                mDrawMatrix.setRectToRect(mTempSrc, mTempDst, scaleToFit);
            }
        }
    }

    private void initImageView() {
        mMatrix = new Matrix();
        // FIT_CENTER is the default until setScaleType changes it.
        mScaleType = ScaleType.FIT_CENTER;
        // Compared against the app's target SDK from its ApplicationInfo, not the device's SDK.
        sCompatDrawableVisibilityDispatch = this.getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
    }

    private void applyAlpha() {
        if (mDrawable != null && mHasAlpha) {
            mDrawable = mDrawable.mutate();
            mDrawable.setAlpha(mAlpha * mViewAlphaScale >> 8);
        }
    }

    private void applyColorFilter() {
        if (mDrawable != null && mHasColorFilter) {
            mDrawable = mDrawable.mutate();
            mDrawable.setColorFilter(mColorFilter);
        }
    }

    private void applyImageTint() {
        if (mDrawable != null && (mHasDrawableTint || mHasDrawableBlendMode)) {
            mDrawable = mDrawable.mutate();
            setImageDrawableTint(mDrawableTintList, mDrawableBlendMode);

            if (mDrawable.isStateful()) {
                mDrawable.setState(getDrawableState());
            }
        }
    }

    //To indicate whether the window is current (the app is active).
    private boolean hasFocus = false;
    //Indicate if the view has been attached to its window.
    private boolean isAttach = false;
    //The current visibility setting for this view.
    private int curVisiability = View.GONE;
    //Indicate whether the view is actually VISIBLE to the user, and useful for
    //an app to know if the view may need to be stop showing animation.
    private boolean isViewRealVisiable = false;

    private boolean isImageDrawableStart = false;//用来标记drawable动画是否已被启动

    /**
     * Real visibility needs all three: attached, VISIBLE and window focus. curVisiability starts
     * as GONE, so nothing counts as visible before a visibility callback.
     */
    protected void checkRealVisiable() {
        invokeRealVisiableChange(isAttach && curVisiability == View.VISIBLE && hasFocus);
    }

    /**
     * Acts only on a transition. The animation is resumed or paused only if
     * restartDrawableAnimationRunning started it, so an animation stopped by the caller stays
     * stopped when the view reappears.
     */
    protected synchronized void invokeRealVisiableChange(boolean isVisiable) {
        if (isViewRealVisiable == isVisiable) {
            return;
        }
        isViewRealVisiable = isVisiable;
        if (isImageDrawableStart && mDrawable instanceof Animatable) {
            final Animatable animatable = (Animatable) mDrawable;
            if (isViewRealVisiable) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
        // Compat targets get drawable visibility once in updateDrawable instead.
        if (mDrawable != null && !sCompatDrawableVisibilityDispatch) {
            mDrawable.setVisible(isViewRealVisiable, false);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            // Throwing null raises a NullPointerException, so a null scale type is rejected before
            // any state changes.
            throw null;
        }

        if (mScaleType != scaleType) {
            mScaleType = scaleType;

            // The relayout reaches setFrame, which recomputes the matrix for the new type.
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableTint(ColorStateList color, PorterDuff.Mode blendMode) {
        // These flags make applyImageTint run for drawables set later through updateDrawable.
        mHasDrawableTint = true;
        mHasDrawableBlendMode = true;
        VViewUtils.tintDrawableColor(mDrawable, color, blendMode);
    }

    /**
     * 重启开始播放的drawable动画，比如gif类似，只支持drawable为Animatable的
     */
    public void restartDrawableAnimationRunning() {
        // An already running animation is left alone. Otherwise it starts at once, even when the
        // view is not really visible, and the flag lets later visibility changes pause and resume
        // it.
        if (isDrawableAnimationRunning()) {//动画已经开始了
            return;
        }
        if (!(mDrawable instanceof Animatable)) {
            return;
        }
        isImageDrawableStart = true;
        ((Animatable) mDrawable).start();
    }

    /**
     * 结束正在播放的drawable动画，比如gif类似，只支持drawable为Animatable的
     */
    public void stopDrawableLoading() {
        // Cleared before the checks, so invokeRealVisiableChange will not restart the animation
        // even when it was already stopped.
        isImageDrawableStart = false;
        if (!isDrawableAnimationRunning()) {//动画已经停止了
            return;
        }
        if (!(mDrawable instanceof Animatable)) {
            return;
        }
        ((Animatable) mDrawable).stop();
    }

    /**
     * Whether the drawable animation is running
     */
    public boolean isDrawableAnimationRunning() {
        // Also false when no drawable is set, since instanceof fails on null.
        if (!(mDrawable instanceof Animatable)) {
            return false;
        }
        return ((Animatable) mDrawable).isRunning();
    }

    public void setImageDrawableWidth(int width) {
        // A positive value overrides; zero or negative returns to the intrinsic width.
        // mDrawableWidth picks it up only in updateDrawable or invalidateDrawable, not through
        // this relayout.
        if (this.imageDrawableWidth != width) {
            this.imageDrawableWidth = width;
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableHeight(int height) {
        // Same rules as setImageDrawableWidth, for the height axis.
        if (this.imageDrawableHeight != height) {
            this.imageDrawableHeight = height;
            requestLayout();
            invalidate();
        }
    }

    public Drawable getImageDrawable() {
        return mDrawable;
    }

    public void setImageDrawable(Drawable drawable) {
        // setText(null) goes through the setText override with empty text, which does not call
        // back here, so there is no recursion; the text is cleared even when the same drawable is
        // set again.
        if (drawable != null) {
            //设置drawable前，先将text置空
            setText(null);
        }
        if (mDrawable == drawable) {
            return;
        }

        // Stops the outgoing drawable's animation and clears the start flag before it is replaced.
        stopDrawableLoading();

        int oldWidth = mDrawableWidth;
        int oldHeight = mDrawableHeight;

        updateDrawable(drawable);

        // Layout is requested only when the cached size changed, for example from 24x24 to none
        // (-1x-1); the redraw always happens.
        if (oldWidth != mDrawableWidth || oldHeight != mDrawableHeight) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text keeps the drawable, which is what lets setImageDrawable clear the
        // text without losing the drawable it is about to set.
        if (!TextUtils.isEmpty(text)) {
            //设置text前，先将drawable置空
            setImageDrawable(null);
        }
        super.setText(text, type);
    }


    /**
     * 通过动画的方式，从普通模式切换至编辑模式，仅用于 文字+drawable 的情况
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        // A null drawable skips the animation and simply clears the drawable.
        if (drawable == null) {
            setImageDrawable(null);
            return;
        }
        // Captured before the alpha is zeroed, so setDrawableAlpha can scale back up to it; the
        // text colors are captured for steTextPaintAlpha.
        drawableAlphaOrigin = drawable.getAlpha();
        textColorOrigin = getTextColors();

        //控制图标一开始保持透明
        drawable.setAlpha(0);
        // setImageDrawable also calls setText(null) here, before either animation starts.
        setImageDrawable(drawable);
        //隐藏初始文字，显示图标
        if (editMode_hideNormalListener == null) {
            // Built once and reused; the listeners read fields only, so later switches see current
            // values. The end value -1 tells steTextPaintAlpha to clear the text and restore its
            // colors.
            editMode_hideNormalListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue("alpha");
                    steTextPaintAlpha(val);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    steTextPaintAlpha(1);
                }

                public void onAnimationEnd(Animator animation) {
                    steTextPaintAlpha(-1);
                }
            };
        }

        if (editMode_showEditListener == null) {
            // Starting at 0 also starts an Animatable drawable through setDrawableAlpha; ending at
            // 1 restores the captured alpha.
            editMode_showEditListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(val);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0);
                }

                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1);
                }
            };
        }

        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setEditMode_listener(editMode_hideNormalListener, editMode_showEditListener);
        // The manager runs both listeners with the edit-mode timings set in
        // ensureShowHideAnimationMananger.
        mSwitchAnimationMananger.switchEditModeAnim();
    }

    /**
     * 通过动画的方式，从编辑模式切换至普通模式，仅用于 文字+drawable 的情况
     */
    public void setTextByAnim(CharSequence text) {
        textColorOrigin = getTextColors();
        // Kept in a field because the listener is built once and reads the text when its animation
        // starts, so each call's text is the one shown.
        normalModeText = text;
        if (normalMode_showNormalListener == null) {
            normalMode_showNormalListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue("alpha");
                    steTextPaintAlpha(val);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    steTextPaintAlpha(0);
                    // Non-empty text also removes the drawable through the setText override at
                    // this moment, and setDrawableAlpha ignores later updates once mDrawable is
                    // null.
                    setText(normalModeText);
                }

                public void onAnimationEnd(Animator animation) {
                    steTextPaintAlpha(1);
                }
            };
        }

        if (normalMode_hideEditListener == null) {
            // The end value -1 makes setDrawableAlpha stop, remove and restore the drawable.
            normalMode_hideEditListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(val);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1);
                }

                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1);
                }
            };
        }

        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setNormalMode_listener(normalMode_showNormalListener, normalMode_hideEditListener);
        mSwitchAnimationMananger.switchNormalMode();
    }

    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_hideNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_showEditListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_showNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_hideEditListener;
    private CharSequence normalModeText;

    private void ensureShowHideAnimationMananger() {
        if (mSwitchAnimationMananger != null) {
            return;
        }
        VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo parameInfo = new VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo();
        // Timings and the shared interpolator are fixed here once for both directions; every later
        // switch reuses this manager.
        parameInfo.appendEditMode_Time(100L, 0L, 150L, 150L);
        parameInfo.appendEditMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        parameInfo.appendNormalMode_Time(0L, 100L, 150L, 150L);
        parameInfo.appendNormalMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        mSwitchAnimationMananger = new VSwitchNormalEditAnimationMananger(parameInfo);
    }

    private void steTextPaintAlpha(float alpha) {
        // Needs textColorOrigin from one of the animated entry points. Negative clears the text
        // and restores the list; 1 or more restores the full ColorStateList with its state colors;
        // values between replace it with one color built from the default color by
        // VViewUtils.colorPlusAlpha.
        int color = textColorOrigin.getDefaultColor();
        if (alpha < 0) {
            setText(null);
            setTextColor(textColorOrigin);
        } else if (alpha >= 1) {
            setTextColor(textColorOrigin);
        } else {
            int textColor = VViewUtils.colorPlusAlpha(color, alpha);
            setTextColor(textColor);
        }
    }

    private void setDrawableAlpha(float alpha) {
        if (mDrawable == null) {
            return;
        }
        // Removal path: the animation is stopped, the drawable detached, and the detached instance
        // is then left at its original alpha.
        if (alpha < 0) {
            stopDrawableLoading();
            final Drawable originDrawable = mDrawable;
            setImageDrawable(null);
            originDrawable.setAlpha(drawableAlphaOrigin);
            return;
        }
        // 0 marks the start of the fade-in and starts an Animatable drawable.
        if (alpha == 0) {
            restartDrawableAnimationRunning();
        }
        // Example: an original alpha of 255 at 0.5 gives 127, as the cast truncates.
        mDrawable.setAlpha((int) (drawableAlphaOrigin * alpha));
    }

    /**
     * Scale rules read by configureBounds; nativeInt numbers the entries from 0 for MATRIX to 9
     * for CENTER_INSIDE by adding one to the previous entry.
     */
    public enum ScaleType {
        /**
         * Scale using the image matrix when drawing.
         */
        MATRIX(0),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#FILL}.
         */
        FIT_XY(MATRIX.nativeInt + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#START}.
         */
        FIT_START(FIT_XY.nativeInt + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#START}, into a destination of the
         * drawable's own size, vertically centered at the start of the view.
         */
        FIT_START_CENTER_NOSCALE(FIT_START.nativeInt + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#CENTER}.
         */
        FIT_CENTER(FIT_START_CENTER_NOSCALE.nativeInt + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#END}.
         */
        FIT_END(FIT_CENTER.nativeInt + 1),
        /**
         * Scale the image using {@link Matrix.ScaleToFit#END}, into a destination of the
         * drawable's own size, vertically centered at the end of the view.
         */
        FIT_END_CENTER_NOSCALE(FIT_END.nativeInt + 1),
        /**
         * Center the image in the view, but perform no scaling.
         */
        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.nativeInt + 1),
        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or larger than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_CROP(CENTER_NOSCALE.nativeInt + 1),
        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or less than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_INSIDE(CENTER_CROP.nativeInt + 1);

        ScaleType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        final int nativeInt;
    }
}
