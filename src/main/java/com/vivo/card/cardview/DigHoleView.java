/*
 * Runs a payment area (the pay_show child) over a background HoleDrawable and switches it between
 * three looks. In loading, the progress bar and pay area are shown. In hole, onDraw clears a
 * rounded rectangle over the area's bounds and the blur layer fades out. In blur, an image of the
 * area fills the blur layer, taken either from a lock-screen screenshot or from a bundled
 * drawable, and the move blocks on the pager and slide view are then lifted. Child views are
 * looked up in onFinishInflate, and setPayTopBg stores the type that later guides the blur
 * fallback.
 */
package com.vivo.card.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.widget.ContentViewPager;
import com.vivo.supercard.R;

import java.lang.reflect.Method;

public class DigHoleView extends FrameLayout {
    public static final String TAG = "DigHoleView";
    private Context mContext;
    /**
     * Hole bounds in this view's coordinates; empty until setData is called, so onDraw then clears
     * nothing.
     */
    private final RectF mHoleArea = new RectF();
    private Paint mPaint;
    private float mCornerRadius;
    private HoleDrawable mHoleDrawable;
    private ImageView mBlurAlphaView;
    private View mPayShow;
    private ImageView mFakeBaseImage;
    private ProgressBar mLoadingPro;
    /**
     * While empty, isPayCondition is false and getFakeViewRes falls back to its default drawable.
     */
    private String mCurrentOpenType = "";
    private ValueAnimator mValueAnimator;
    /**
     * Fade-out of the blur container started by showHole; showBlur cancels it before making the
     * container visible so a late end callback cannot hide it again.
     */
    private ObjectAnimator alphaHideAnimator;
    private FrameLayout mBlurContainer;
    private Bitmap mBitmap;
    private LinearLayout mScanSleepPrompt;
    private ContentViewPager mContentViewPager;
    private CardSlideView mCardSlideView;
    /**
     * True from showBlur until showHole or hideHole; keeps showBlur from rebuilding the image on
     * repeated calls.
     */
    private boolean mShowBlur;

    public DigHoleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public DigHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DigHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public DigHoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public HoleDrawable getmHoleDrawable() {
        return mHoleDrawable;
    }

    public void setmHoleDrawable(HoleDrawable mHoleDrawable) {
        this.mHoleDrawable = mHoleDrawable;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    private void init() {
        mCornerRadius = CardUtil.dip2px(mContext, 10f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode makes whatever this paint draws wipe pixels to transparent instead of adding
        // color, which is how onDraw cuts the hole.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mode);
        mPaint.setAntiAlias(true);

        mHoleDrawable = new HoleDrawable(Color.parseColor("#579CF8"), CardUtil.dip2px(mContext, 14f));
        // A non-null background also makes this layout run onDraw, which a ViewGroup otherwise
        // skips.
        setBackground(mHoleDrawable);
    }

    public void setContentViewPager(ContentViewPager contentViewPager) {
        this.mContentViewPager = contentViewPager;
    }

    public void setData(float left, float top, float right, float bottom) {
        mHoleArea.setEmpty();
        mHoleArea.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Checks run in order, so a type matching the first prefix wins even if it also ends in
     * "ride"; a type matching none of the three tests gets the last color. Every branch uses the
     * same 14 dp radius, and a null type throws before anything changes.
     */
    public void setPayTopBg(String type) {
        if (type.startsWith("vivo")) {
            mHoleDrawable.setDrawableInfo(Color.parseColor("#579CF8"), CardUtil.dip2px(mContext, 14f));
        } else if (type.startsWith("ali")) {
            mHoleDrawable.setDrawableInfo(Color.parseColor("#1579FE"), CardUtil.dip2px(mContext, 14f));
        } else if (type.endsWith("ride")) {
            mHoleDrawable.setDrawableInfo(Color.parseColor("#3DB97E"), CardUtil.dip2px(mContext, 14f));
        } else {
            mHoleDrawable.setDrawableInfo(Color.parseColor("#29AE66"), CardUtil.dip2px(mContext, 14f));
        }
        mCurrentOpenType = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw calls onDraw after the background and before the children, so the hole is cut into
        // the background while children inside it are still drawn.
        canvas.save();
        canvas.drawRoundRect(mHoleArea, mCornerRadius, mCornerRadius, mPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPayShow = findViewById(R.id.pay_show);
        mFakeBaseImage = findViewById(R.id.fake_blur_base_image);
        mLoadingPro = findViewById(R.id.loading_pro);
        mBlurContainer = findViewById(R.id.fake_blur_container);
        mBlurAlphaView = findViewById(R.id.blur_alpha_view);
        mScanSleepPrompt = findViewById(R.id.scan_sleep);
    }

    public void showProgressBar() {
        mLoadingPro.setVisibility(View.VISIBLE);
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones; if lookup or invocation fails the error is logged and the bar stays
            // visible in its default style.
            Method method = mLoadingPro.getClass().getDeclaredMethod("setVigourStyle", boolean.class);
            method.invoke(mLoadingPro, true);
        } catch (Exception e) {
            LogUtil.e(TAG, "showProgressBar error :" + e);
        }
    }

    public void showHole() {
        mShowBlur = false;
        // getLeft and the other edges are relative to the pay area's parent, so the hole lines up
        // with it while that parent shares this view's coordinates.
        setData(mPayShow.getLeft(), mPayShow.getTop(), mPayShow.getRight(), mPayShow.getBottom());
        // Only a visible container is faded; both end and cancel restore alpha 1 after hiding it,
        // so the next showBlur shows it fully opaque.
        if (mBlurContainer != null && mBlurContainer.getVisibility() == View.VISIBLE) {
            alphaHideAnimator = ObjectAnimator.ofFloat(mBlurContainer, "alpha", 1, 0);
            PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
            alphaHideAnimator.setInterpolator(pathInterpolator);
            alphaHideAnimator.setDuration(100);
            alphaHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBlurContainer.setVisibility(View.GONE);
                    mBlurContainer.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mBlurContainer.setVisibility(View.GONE);
                    mBlurContainer.setAlpha(1f);
                }
            });
            alphaHideAnimator.start();
        }

        hideLoadingViewWithAlpha();
        mHoleDrawable.hideHole();
        invalidate();
    }

    /**
     * Fades the loading bar and pay area together from 1 to 0 over 100 ms, then hides them and
     * restores alpha 1 so a later show is not invisible. Listeners are removed first because the
     * animator is reused and earlier ones would pile up and fire again.
     */
    private void hideLoadingViewWithAlpha() {
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        }
        mValueAnimator.removeAllListeners();
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.setDuration(100);
        mValueAnimator.start();
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoadingPro.setVisibility(View.GONE);
                mPayShow.setVisibility(INVISIBLE);
                mLoadingPro.setAlpha(1f);
                mPayShow.setAlpha(1f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLoadingPro.setAlpha((float) animation.getAnimatedValue());
                mPayShow.setAlpha((float) animation.getAnimatedValue());
            }
        });
    }

    public void hideOnFullScreenAnim() {
        // An empty hole area makes onDraw clear nothing; the views are hidden at once with alpha
        // reset, with no fade.
        setData(0, 0, 0, 0);
        mLoadingPro.setVisibility(View.GONE);
        mPayShow.setVisibility(INVISIBLE);
        mLoadingPro.setAlpha(1f);
        mPayShow.setAlpha(1f);
    }

    public void showBlur() {
        showBlur(true);
    }

    public void showBlur(boolean needAnim) {
        LogUtil.i(TAG, "showBlur");
        // On a repeat call the image is not rebuilt, but the move blocks are still lifted if the
        // image is already visible and fully opaque.
        if (!mShowBlur) {
            mShowBlur = true;
            // Cancelling first runs the fade's cancel listener, which sets the container GONE; the
            // next line then makes it VISIBLE. In the other order the late listener would hide the
            // container again.
            if (alphaHideAnimator != null && alphaHideAnimator.isRunning()) {
                alphaHideAnimator.cancel();
            }
            mBlurContainer.setVisibility(View.VISIBLE);
            Bitmap screenshot = LockScreenBlurAnim.getInstance(CardPerfContext.getPerfContext()).getImageviewBitmap(false);
            Bitmap cropped = cropBitmap(screenshot);
            // The bundled fallback is used only for the types isPayCondition accepts; for any
            // other type the cropped result is shown as is, even when null.
            if (isPayCondition() && (shouldUseDefaultView(cropped) || cropped == null)) {
                LogUtil.i(TAG, "showBlur no screenshot");
                Bitmap bitmapFake = BitmapFactory.decodeResource(mContext.getResources(), getFakeViewRes());
                Bitmap realBitmap = CardUtil.tansferScaledBitmap(mContext, bitmapFake,
                        mPayShow.getMeasuredWidth(), mPayShow.getMeasuredHeight());
                mBlurAlphaView.setVisibility(View.GONE);
                mFakeBaseImage.setImageBitmap(realBitmap);
                mBitmap = realBitmap;
                mFakeBaseImage.setAlpha(0f);
                // With animation the image fades in over 100 ms and the move blocks are lifted
                // only when the fade ends; without it both happen at once.
                if (needAnim) {
                    ObjectAnimator alphaBlurAnimator = ObjectAnimator.ofFloat(mFakeBaseImage, "alpha", 0, 1);
                    alphaBlurAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
                    alphaBlurAnimator.setDuration(100);
                    alphaBlurAnimator.start();
                    alphaBlurAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            releaseBlockMove();
                        }
                    });
                } else {
                    mFakeBaseImage.setAlpha(1f);
                    releaseBlockMove();
                }
            } else {
                LogUtil.i(TAG, "showBlur with screenshot");
                mFakeBaseImage.setImageBitmap(cropped);
                mFakeBaseImage.setAlpha(1f);
                mBitmap = cropped;
                mBlurAlphaView.setVisibility(View.GONE);
                releaseBlockMove();
            }

        } else if (mFakeBaseImage != null
                && mFakeBaseImage.getVisibility() == VISIBLE
                && mFakeBaseImage.getAlpha() == 1f) {
            releaseBlockMove();
        }
    }

    public void resetFakeBaseImage() {
        if (mFakeBaseImage != null) {
            mFakeBaseImage.setImageBitmap(null);
        }
    }

    /**
     * Exact, case-sensitive matches against seven fixed types, unlike the prefix tests in
     * setPayTopBg and getFakeViewRes.
     */
    private boolean isPayCondition() {
        return TextUtils.equals("vivo_pay", mCurrentOpenType)
                || TextUtils.equals("wx_pay", mCurrentOpenType)
                || TextUtils.equals("alipay_pay", mCurrentOpenType)
                || TextUtils.equals("alipay_ride", mCurrentOpenType)
                || TextUtils.equals("wx2_pay", mCurrentOpenType)
                || TextUtils.equals("wx_ride", mCurrentOpenType)
                || TextUtils.equals("wx2_ride", mCurrentOpenType);
    }

    /**
     * Crops the area at its on-screen location with no scaling or rounding, returning null if the
     * region falls outside the bitmap or anything else throws.
     */
    private Bitmap cropBitmapForQ(Bitmap bitmap) {
        try {
            int[] location = new int[2];
            mPayShow.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int width = mPayShow.getMeasuredWidth();
            int height = mPayShow.getMeasuredHeight();
            return Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
        } catch (Exception e) {
            LogUtil.w(TAG, "cropBitmap err. " + e);
            return null;
        }
    }

    /**
     * Returns the pay area's part of a screenshot with rounded corners, or null when the
     * screenshot is null or the crop region does not fit.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        try {
            int[] location = new int[2];
            mPayShow.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int width = mPayShow.getMeasuredWidth();
            int height = mPayShow.getMeasuredHeight();
            // Above API 30 the screenshot is scaled so the real screen width maps to the area's
            // width, then cut at x 0 below a scaled status bar plus a fixed extra offset; older
            // versions cut at the area's on-screen location unscaled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                float scale = CardUtil.getRealScreenWidth(CardPerfContext.getOriginContext()) / (float) width;
                Matrix matrix = new Matrix();
                matrix.postScale(1 / scale, 1 / scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Status bar height is scaled by the same factor: real width 1080, area width 540
                // and status bar 80 give scale 2 and yOffset 40, then 110 in the case that adds
                // 70.
                int yOffset = (int) ((float) (width * CardUtil.getStatusBarHeight(mContext)) / CardUtil.getRealScreenWidth(CardPerfContext.getOriginContext()));
                boolean isBigScreenMode = CardSlideHelper.isBiggestDisplaySize;
                yOffset = yOffset + (isBigScreenMode ? 130 : CardUtil.isUnFoldScreen(mContext) ? 0 : 70);

                // Clamping keeps the crop inside the scaled bitmap: height 600 and bitmap height
                // 650 move yOffset 110 to 50. If the bitmap is shorter than height, yOffset turns
                // negative and createBitmap throws, so null is returned.
                if (yOffset + height > bitmap.getHeight()) {
                    yOffset = bitmap.getHeight() - height;
                }
                return GetRoundedCornerBitmap(Bitmap.createBitmap(bitmap, 0, yOffset, width, height));
            }
            return GetRoundedCornerBitmap(Bitmap.createBitmap(bitmap, x, y, width, height, null, false));
        } catch (Exception e) {
            LogUtil.w(TAG, "cropBitmap err. " + e);
            return null;
        }
    }

    /**
     * Draws an opaque rounded rectangle with 30 px corners on a transparent ARGB_8888 canvas, then
     * draws the source with SRC_IN so only pixels inside that shape keep the source and the
     * corners stay transparent. On any exception the input bitmap is returned unchanged.
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap getBitmap) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(getBitmap.getWidth(),
                    getBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, getBitmap.getWidth(), getBitmap
                    .getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, getBitmap.getWidth(),
                    getBitmap.getHeight()));
            final float roundPx = 30;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(getBitmap, new Rect(0, 0, getBitmap.getWidth(),
                    getBitmap.getHeight()), rect, paint);
            return bitmap;
        } catch (Exception e) {
            LogUtil.w(TAG, "GetRoundedCornerBitmap err. " + e);
            return getBitmap;
        }
    }

    /**
     * Same screenshot-or-fallback choice as showBlur, but without the isPayCondition check, the
     * flag or any view changes.
     */
    public Bitmap getBlurBitmap() {
        Bitmap screenshot = LockScreenBlurAnim.getInstance(CardPerfContext.getPerfContext()).getImageviewBitmap(false);
        Bitmap cropped = cropBitmap(screenshot);
        if (shouldUseDefaultView(cropped) || cropped == null) {
            Bitmap bitmapFake = BitmapFactory.decodeResource(mContext.getResources(), getFakeViewRes());
            Bitmap realBitmap = CardUtil.tansferScaledBitmap(mContext, bitmapFake,
                    mPayShow.getMeasuredWidth(), mPayShow.getMeasuredHeight());
            return realBitmap;
        } else {
            return cropped;
        }
    }

    /**
     * Either target may be null if its setter was never called; each one present gets its move
     * block lifted.
     */
    private void releaseBlockMove() {
        if (mContentViewPager != null) {
            mContentViewPager.setBlockMoveEvent(false);
        }
        if (mCardSlideView != null) {
            mCardSlideView.blockMove = false;
        }
    }

    private boolean shouldUseDefaultView(Bitmap bitmap) {
        return CardUtil.isBackBitmapByScreenShot(bitmap);
    }

    /**
     * Screen coordinates of the pay area; right and bottom are x plus measured width and y plus
     * measured height.
     */
    public Rect getHoleRect() {
        int[] location = new int[2];
        mPayShow.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = mPayShow.getMeasuredWidth();
        int height = mPayShow.getMeasuredHeight();
        return new Rect(x, y, width + x, height + y);
    }

    public Rect getHoleRectForMin() {
        int width = mPayShow.getMeasuredWidth();
        int height = mPayShow.getMeasuredHeight();
        int x = 0;
        // Rect takes right and bottom, not sizes: area 540x600, 1080 from both width helpers and
        // status bar 80 give y 40, right 1080 and bottom 1080 * 600 / 540 + 80 = 1280.
        int y = (int) ((float) (width * CardUtil.getStatusBarHeight(mContext)) / CardUtil.getRealScreenWidth(CardPerfContext.getOriginContext()));
        int rectWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
        int rectHeight = (int) (CardUtil.getScreenWidth(CardPerfContext.getOriginContext()) * ((float) height / width) + CardUtil.getStatusBarHeight(mContext));
        return new Rect(x, y, rectWidth, rectHeight);
    }

    /**
     * Prefix order matters as in setPayTopBg; a type with none of the three prefixes, including
     * the empty default, gets the first drawable.
     */
    private int getFakeViewRes() {
        if (mCurrentOpenType.startsWith("vivo")) {
            return R.drawable.vivo_pay_fake_view;
        } else if (mCurrentOpenType.startsWith("ali")) {
            return R.drawable.ali_pay_fake_view;
        } else if (mCurrentOpenType.startsWith("wx")) {
            return R.drawable.wx_pay_fake_view;
        }
        return R.drawable.vivo_pay_fake_view;
    }

    /**
     * Unlike showHole, nothing fades and the hole area is left as set; the pay area is shown and
     * the bar hidden at once.
     */
    public void hideHole() {
        mShowBlur = false;
        mHoleDrawable.hideHole();
        mPayShow.setVisibility(VISIBLE);
        mLoadingPro.setVisibility(View.GONE);
        invalidate();
    }

    public void showLoading() {
        // end jumps the fade to its end so its listener hides the views now, before the lines
        // below show them again; cancelling the blur fade likewise runs its hiding listener first.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.end();
        }
        if (alphaHideAnimator != null && alphaHideAnimator.isRunning()) {
            alphaHideAnimator.cancel();
        }

        if (mScanSleepPrompt.getVisibility() == View.VISIBLE) {
            mScanSleepPrompt.setVisibility(View.GONE);
            mPayShow.setClickable(false);
        }
        mPayShow.setVisibility(VISIBLE);
        mBlurContainer.setVisibility(GONE);
        showProgressBar();
        invalidate();

    }

    public void setCardSlideView(CardSlideView cardSlideView) {
        this.mCardSlideView = cardSlideView;
    }

    /**
     * showLoading later removes this prompt and makes the pay area non-clickable.
     */
    public void showScanSleepPrompt() {
        LogUtils.i(TAG, "showScanSleepPrompt");
        mPayShow.setVisibility(View.VISIBLE);
        mBlurContainer.setVisibility(View.GONE);
        mScanSleepPrompt.setVisibility(View.VISIBLE);
        invalidate();
    }
}
