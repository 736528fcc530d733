/*
 * Draws four corner patches over a floating small window so that its corners look rounded against
 * the wallpaper. The wallpaper drawable from MinScreenService is rendered to a bitmap, dimmed to
 * 75% brightness and stretched to screen size. On each draw while the window is open, a RADIUS_X
 * by RADIUS_Y block is copied from that bitmap at every corner of the service's move rect. Each
 * block is tinted with a white mask, has a curved region cleared by an XOR path, and is drawn at
 * the view's corners. An alpha animator drives both the frame buttons' alpha and the mask tint,
 * while other methods resize, move and scale the view, pass rotation changes to the service and
 * watch a settings key to rebuild click regions.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenStatusManager;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;
import com.vivo.smallwindow.interaction.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import vivo.util.VLog;

/**
 * A LinearLayout whose draw pass lays sampled wallpaper corners over its children. It reads
 * mWindowRect, mMoveRect and mTouchRect from the MinScreenService singleton, so those rects must
 * be set before drawing or resampling.
 */
public class FloatWindowView extends LinearLayout {
    private static final int BACK = 4;
    public static final int DOT_START = 10;
    private static final int EXTEND_HORIZONTAL_AREA = 50;
    public static final int FT_BAR = 6;
    private static final int HOME = 3;
    /**
     * Starts at -1 as a not-yet-resolved marker. Because it is static, a successful lookup in
     * initData is shared by every instance.
     */
    private static int KEYCODE_BAR_SWIPE = -1;
    private static final int MENU = 0;
    private static final int MIN = 1;
    public static final int ROOT = 7;
    public static final int SCALE = 9;
    public static final int SCALE_AREA = 8;
    private static final String TAG = "FloatWindowView";
    private static final int TITLE = 2;
    private static final boolean TOUCH_DEBUG = false;
    private static long mShowSmallWindowTime;
    private ImageView mBackImage;
    private Drawable mBackgroundDrawable;
    private ContentObserver mBottomKeyObserver;
    private View mButtonMin;
    private Paint mCornerPaint;
    private long mDownTime;
    private View mFootBtnBack;
    private View mFootBtnHome;
    private View mFootBtnMenu;
    private Paint mPaint;
    private MinScreenService mService;
    private View mVivoScale;
    private int mWallpaperBitmapScreenWidth;
    /**
     * Corner size in pixels. It sizes mPixels, the four corner bitmaps and the paths when the view
     * is built, so buffer, bitmaps and paths only agree while these keep the values they had then.
     */
    private float RADIUS_X = 60f;
    private float RADIUS_Y = 60f;
    /**
     * Upper alpha of the white corner mask. createAlphaAnimator uses the same 38 and 255 as
     * literals, so an animated value of 1.0 gives argb(38, 255, 255, 255).
     */
    private final int BACKGROUND_ALPHA = 38;
    private final int BACKGROUND_CHANNEL = 255;
    private final int BACKGROUND_INIT_COLOR = 0;
    private final float OFFSET_X = 0.0f;
    private final float OFFSET_Y = 0.0f;
    private final int START_ANIMATOR_DURATION = 250;
    private final int MSG_UPDATE_VISIBILITY = 1;
    private ArrayList<Rect> mTouchRects = new ArrayList<>();
    private int mFootbarMargin = 0;
    private boolean mIsClose = false;
    private Rect mTempRect = new Rect();
    private boolean mTitleOnLongPress = false;
    private final long DELAY_TIME = 100;
    private final String BOTTOM_KEY_VALUE = "virtural_key_mode";
    /**
     * Dimmed, screen-sized copy of the wallpaper that every corner sample is read from. It stays
     * null while the service provides no background.
     */
    private Bitmap mWallpaperBitmap = null;
    private Drawable mBackgroundWallpaperDrawable = null;
    /**
     * With XOR, an opaque source over opaque pixels gives alpha 1 + 1 - 2*1*1 = 0, so the corner
     * paint clears whatever it covers in a corner bitmap.
     */
    private PorterDuffXfermode mXorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private Bitmap mLeftTopBackBitmap = null;
    private Bitmap mRightTopBackBitmap = null;
    private Bitmap mLeftBottomBackBitmap = null;
    private Bitmap mRightBottomBackBitmap = null;
    private Canvas mLeftTopBackCanvas = null;
    private Canvas mRightTopBackCanvas = null;
    private Canvas mLeftBottomBackCanvas = null;
    private Canvas mRightBottomBackCanvas = null;
    private Path mLeftTopCornerPath = null;
    private Path mRightTopCornerPath = null;
    private Path mLeftBottomCornerPath = null;
    private Path mRightBottomCornerPath = null;
    /**
     * Tint drawn over each corner sample before the XOR cut. A value of 0 is fully transparent, so
     * drawing it leaves the sample unchanged.
     */
    private int mMaskColor = 0;
    private ValueAnimator mAlphaAnimator = null;
    private boolean mIsAlphaAnimatorRunning = false;
    /**
     * Set by setScaleAnimatorState and written to the log in draw.
     */
    private boolean mIsScaleAnimatorRunning = false;
    private boolean mIsShrinkState = false;
    private RectF mCurrSurfaceRect = new RectF();
    /**
     * Reused scratch buffer of RADIUS_X*RADIUS_Y ints (3600 at 60x60). It carries each corner
     * block from the wallpaper to its bitmap, one block at a time.
     */
    private int[] mPixels = null;
    /**
     * Set when the last sampling threw. createBackCornerBitmaps then skips the mask and XOR steps,
     * so the cleared corners stay transparent.
     */
    private boolean mSampleFailed = false;
    /**
     * MSG_UPDATE_VISIBILITY makes the view INVISIBLE, which keeps its layout space.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_VISIBILITY) {
                FloatWindowView.this.setVisibility(View.INVISIBLE);
            }
        }
    };
    private Context mContext;

    private void Log(String msg) {
        VLog.d(TAG, msg);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // getService must run first because createWallpaperBitmap, inside initCircleData, reads
        // mService. initCircleData then builds the paths, pixel buffer and corner bitmaps that
        // draw relies on.
        getService();
        initData();
        initCircleData();
        updateTouchTree();
        addEventLinstener();
    }

    private void initCircleData() {
        this.mCornerPaint = new Paint();
        this.mCornerPaint.setStyle(Paint.Style.FILL);
        this.mCornerPaint.setColor(Color.BLACK);
        this.mCornerPaint.setAntiAlias(true);
        // XOR turns this opaque black fill into an eraser, so only its full alpha matters and not
        // its color.
        this.mCornerPaint.setXfermode(this.mXorMode);
        this.mLeftTopCornerPath = new Path();
        this.mRightTopCornerPath = new Path();
        this.mLeftBottomCornerPath = new Path();
        this.mRightBottomCornerPath = new Path();
        this.mMaskColor = 0;
        VLog.d(TAG, "RADIUS_X = " + this.RADIUS_X + " ,RADIUS_Y = " + this.RADIUS_Y + " ,UpRoundRaidus = " + MinScreenUtil.getUpRoundRaidus(this.mContext));
        createWallpaperBitmap();
        initPaths();
        initPixels();
        initBackBitmaps();
    }

    /**
     * Rebuilds mWallpaperBitmap from the service background. The drawable is rasterised at its
     * intrinsic size and copied at 0.75 brightness. When that copy differs from the screen size,
     * it is stretched to match.
     */
    private void createWallpaperBitmap() {
        MinScreenService minScreenService = this.mService;
        if (minScreenService != null) {
            this.mBackgroundWallpaperDrawable = minScreenService.getBackground();
        }
        Drawable drawable = this.mBackgroundWallpaperDrawable;
        if (drawable != null) {
            this.mWallpaperBitmap = drawableToBitmap(drawable);
            // Records the width of the rasterised drawable before any scaling to the screen.
            this.mWallpaperBitmapScreenWidth = this.mWallpaperBitmap.getWidth();
        }
        Bitmap wallpaperBrightBitmap = changeBright(this.mWallpaperBitmap, 0.75f);
        // Stretching happens only when the service is known and either dimension differs. For
        // example, a 1080x2400 wallpaper on a 1080x2340 screen gets sx = 1.0 and sy = 2340/2400 =
        // 0.975.
        if (!(this.mService == null || wallpaperBrightBitmap == null || (wallpaperBrightBitmap.getWidth() == this.mService.getScreenWidth() && wallpaperBrightBitmap.getHeight() == this.mService.getScreenHeight()))) {
            wallpaperBrightBitmap = scaleBitmap(wallpaperBrightBitmap, ((float) this.mService.getScreenWidth()) / ((float) wallpaperBrightBitmap.getWidth()), ((float) this.mService.getScreenHeight()) / ((float) wallpaperBrightBitmap.getHeight()));
        }
        // The undimmed bitmap is recycled only after its dimmed copy exists, so just the copy is
        // kept.
        Bitmap tmp = this.mWallpaperBitmap;
        if (tmp != null) {
            tmp.recycle();
            this.mWallpaperBitmap = null;
        }
        this.mWallpaperBitmap = wallpaperBrightBitmap;
    }

    /**
     * Returns a filtered copy scaled through a Matrix, or null when the source is null or
     * recycled.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Each corner path outlines the area outside a rounded corner within a RADIUS_X x RADIUS_Y box.
    private void initPaths() {
        // Each path lives in its own bitmap's local 0..RADIUS box. A quadratic curve has its
        // control point at that box's outer corner and is closed by two straight edges through the
        // opposite corner. For the top-left patch, the curve runs from (0,60) to (60,0), and the
        // region toward (60,60) is the part the XOR paint clears.
        this.mLeftTopCornerPath.moveTo(0.0f, this.RADIUS_Y + 0.0f);
        this.mLeftTopCornerPath.quadTo(0.0f, 0.0f, this.RADIUS_X + 0.0f, 0.0f);
        this.mLeftTopCornerPath.lineTo(this.RADIUS_X + 0.0f, this.RADIUS_Y + 0.0f);
        this.mLeftTopCornerPath.lineTo(0.0f, this.RADIUS_Y + 0.0f);
        this.mRightTopCornerPath.moveTo(0.0f, 0.0f);
        this.mRightTopCornerPath.quadTo(this.RADIUS_X, 0.0f, this.RADIUS_X, this.RADIUS_Y + 0.0f);
        this.mRightTopCornerPath.lineTo(0.0f, this.RADIUS_Y + 0.0f);
        this.mRightTopCornerPath.lineTo(0.0f, 0.0f);
        this.mLeftBottomCornerPath.moveTo(this.RADIUS_X + 0.0f, this.RADIUS_Y);
        this.mLeftBottomCornerPath.quadTo(0.0f, this.RADIUS_Y, 0.0f, 0.0f);
        this.mLeftBottomCornerPath.lineTo(this.RADIUS_X + 0.0f, 0.0f);
        this.mLeftBottomCornerPath.lineTo(this.RADIUS_X + 0.0f, this.RADIUS_Y);
        this.mRightBottomCornerPath.moveTo(this.RADIUS_X, 0.0f);
        this.mRightBottomCornerPath.quadTo(this.RADIUS_X, this.RADIUS_Y, 0.0f, this.RADIUS_Y);
        this.mRightBottomCornerPath.lineTo(0.0f, 0.0f);
        this.mRightBottomCornerPath.lineTo(this.RADIUS_X, 0.0f);
    }

    private void initPixels() {
        // Holds exactly one corner block: getPixels below writes bitmapW*bitmapH entries with a
        // row stride of bitmapW.
        this.mPixels = new int[((int) this.RADIUS_X) * ((int) this.RADIUS_Y)];
    }

    /**
     * Each corner bitmap and its canvas are allocated only while null, so repeat calls keep the
     * existing pairs.
     */
    private void initBackBitmaps() {
        int bitmapW = (int) this.RADIUS_X;
        int bitmapH = (int) this.RADIUS_Y;
        if (this.mLeftTopBackBitmap == null) {
            this.mLeftTopBackBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            this.mLeftTopBackCanvas = new Canvas(this.mLeftTopBackBitmap);
        }
        if (this.mRightTopBackBitmap == null) {
            this.mRightTopBackBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            this.mRightTopBackCanvas = new Canvas(this.mRightTopBackBitmap);
        }
        if (this.mLeftBottomBackBitmap == null) {
            this.mLeftBottomBackBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            this.mLeftBottomBackCanvas = new Canvas(this.mLeftBottomBackBitmap);
        }
        if (this.mRightBottomBackBitmap == null) {
            this.mRightBottomBackBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            this.mRightBottomBackCanvas = new Canvas(this.mRightBottomBackBitmap);
        }
    }

    /**
     * Resamples the four corners at currRect, then tints each with mMaskColor when isDrawMaskColor
     * is true and cuts its curve. When sampling throws, the bitmaps are left transparent.
     */
    public void createBackCornerBitmaps(RectF currRect, boolean isDrawMaskColor) {
        sampleBackBitmaps(currRect);
        if (this.mSampleFailed) {
            return;
        }
        createCornerBitmap(this.mLeftTopBackCanvas, this.mLeftTopCornerPath, isDrawMaskColor, this.mMaskColor);
        createCornerBitmap(this.mRightTopBackCanvas, this.mRightTopCornerPath, isDrawMaskColor, this.mMaskColor);
        createCornerBitmap(this.mLeftBottomBackCanvas, this.mLeftBottomCornerPath, isDrawMaskColor, this.mMaskColor);
        createCornerBitmap(this.mRightBottomBackCanvas, this.mRightBottomCornerPath, isDrawMaskColor, this.mMaskColor);
    }

    /**
     * The tint lands on the sampled pixels first, so the XOR cut afterwards removes tint and
     * wallpaper together inside the curve.
     */
    private void createCornerBitmap(Canvas canvas, Path path, boolean isDrawMaskColor, int maskColor) {
        if (isDrawMaskColor) {
            canvas.drawColor(maskColor);
        }
        setCanvasNightMode(canvas);
        canvas.drawPath(path, this.mCornerPaint);
    }

    public void onTouchMove() {
        invalidate();
    }

    // Copies the wallpaper pixels under each corner of the given rect into the corner bitmaps.
    private void sampleBackBitmaps(RectF currRect) {
        // Reset on every call so that one failure does not block later frames.
        this.mSampleFailed = false;
        int sampleLeft = (int) currRect.left;
        int sampleTop = (int) currRect.top;
        int sampleRight = (int) currRect.right;
        int sampleBottom = (int) currRect.bottom;
        int sampleW = (int) currRect.width();
        int sampleH = (int) currRect.height();
        // Sampling is skipped when there is no wallpaper or the rect is larger than it. In that
        // case the corner bitmaps keep their previous pixels and mSampleFailed stays false.
        if (this.mWallpaperBitmap != null && sampleW <= this.mWallpaperBitmap.getWidth() && sampleH <= this.mWallpaperBitmap.getHeight()) {
            int bitmapW = (int) this.RADIUS_X;
            int bitmapH = (int) this.RADIUS_Y;
            try {
                // Each block is RADIUS_X by RADIUS_Y and is taken at one of the rect's corners.
                // For a rect of (100, 200, 500, 900) and radius 60, the origins are (100,200),
                // (440,200), (100,840) and (440,840).
                this.mWallpaperBitmap.getPixels(this.mPixels, 0, bitmapW, (int) (((float) sampleLeft) - 0.0f), (int) (((float) sampleTop) - 0.0f), bitmapW, bitmapH);
                this.mLeftTopBackBitmap.setPixels(this.mPixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
                this.mWallpaperBitmap.getPixels(this.mPixels, 0, bitmapW, (int) (((float) sampleRight) - this.RADIUS_X), (int) (((float) sampleTop) - 0.0f), bitmapW, bitmapH);
                this.mRightTopBackBitmap.setPixels(this.mPixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
                this.mWallpaperBitmap.getPixels(this.mPixels, 0, bitmapW, (int) (((float) sampleLeft) - 0.0f), (int) (((float) sampleBottom) - this.RADIUS_Y), bitmapW, bitmapH);
                this.mLeftBottomBackBitmap.setPixels(this.mPixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
                this.mWallpaperBitmap.getPixels(this.mPixels, 0, bitmapW, (int) (((float) sampleRight) - this.RADIUS_X), (int) (((float) sampleBottom) - this.RADIUS_Y), bitmapW, bitmapH);
                this.mRightBottomBackBitmap.setPixels(this.mPixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
            } catch (Exception e) {
                LogUtils.e(TAG, "wallpaper bitmap getPixels error" + e);
                this.mSampleFailed = true;
                this.mLeftTopBackBitmap.eraseColor(Color.TRANSPARENT);
                this.mRightTopBackBitmap.eraseColor(Color.TRANSPARENT);
                this.mLeftBottomBackBitmap.eraseColor(Color.TRANSPARENT);
                this.mRightBottomBackBitmap.eraseColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Returns an ARGB_8888 copy whose RGB channels are multiplied by value while alpha is kept. At
     * 0.75, a channel of 200 becomes 150. Returns null for a null or recycled source.
     */
    private Bitmap changeBright(Bitmap source, float value) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(value, value, value, 1.0f);
        Paint brightnessPaint = new Paint();
        brightnessPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Canvas canvas = new Canvas(newBitmap);
        setCanvasNightMode(canvas);
        canvas.drawBitmap(source, 0.0f, 0.0f, brightnessPaint);
        return newBitmap;
    }

    /**
     * Rasterises a drawable at its intrinsic size. Drawables that report no size, such as a
     * ColorDrawable returning -1, fall back to 1x1, which createWallpaperBitmap then stretches to
     * the screen.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = 1;
            height = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rebuilds the dimmed wallpaper, resamples the corners at the service's touch rect with the
     * mask applied, and redraws, so the corner pixels match the new wallpaper.
     */
    public void setBackgroundWallpaperDrawable() {
        createWallpaperBitmap();
        createBackCornerBitmaps(MinScreenService.getInstance().mTouchRect, true);
        invalidate();
    }

    private void initData() {
        this.mIsClose = false;
        if (KEYCODE_BAR_SWIPE == -1) {
            // Resolve the hidden key code once through reflection.
            try {
                // When the field is absent, getField throws and the catch only logs. The value
                // stays -1, and the next instance tries the lookup again.
                Field field = Class.forName("android.view.KeyEvent").getField("KEYCODE_BAR_SWIPE");
                if (field != null) {
                    Integer i = (Integer) field.get(null);
                    if (i != null) {
                        KEYCODE_BAR_SWIPE = i.intValue();
                        Log("KEYCODE_BAR_SWIPE:" + KEYCODE_BAR_SWIPE);
                    }
                }
            } catch (Exception e) {
                VLog.e(TAG, "initData: " + e);
            }
        }
    }

    private void getService() {
        this.mService = MinScreenService.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        VLog.d(TAG, "test min screen onFinishInflate");
    }

    /**
     * INVISIBLE keeps the scale handle and minimise button in the layout, so showFrame can restore
     * them without a relayout.
     */
    public void hidenFrame() {
        this.mVivoScale.setVisibility(View.INVISIBLE);
        this.mButtonMin.setVisibility(View.INVISIBLE);
    }

    public void setScaleAnimatorState(boolean isScaleAnimatorRunning, boolean isShrinkState) {
        this.mIsScaleAnimatorRunning = isScaleAnimatorRunning;
        this.mIsShrinkState = isShrinkState;
    }

    /**
     * Scales the service's touch rect from its top-left corner and moves it to the offset. For
     * example, a 400x700 rect at factor 0.5 and offset (10, 20) gives (10, 20, 210, 370).
     */
    public void updateScaleAnimatorParam(float scaleFactor, float offsetX, float offsetY) {
        RectF rect = MinScreenService.getInstance().mTouchRect;
        float currWidth = rect.width() * scaleFactor;
        this.mCurrSurfaceRect.set(offsetX, offsetY, currWidth + offsetX, rect.height() * scaleFactor + offsetY);
        invalidate();
    }

    /**
     * Builds the animator but does not start it. A running predecessor is cancelled first, and its
     * cancel listener resets the mask to 0. Each update sets the frame buttons' alpha to the value
     * and the mask alpha to value*38, so 0.5 gives a mask alpha of 19.
     */
    public ValueAnimator createAlphaAnimator(float from, float to, int durations) {
        ValueAnimator valueAnimator = this.mAlphaAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.mAlphaAnimator.cancel();
        }
        this.mAlphaAnimator = ValueAnimator.ofFloat(from, to);
        this.mAlphaAnimator.setDuration((long) durations);
        this.mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FloatWindowView.this.setFrameAlpha(value);
                FloatWindowView.this.mMaskColor = Color.argb((int) (value * 38.0f), 255, 255, 255);
                FloatWindowView.this.invalidate();
            }
        });
        this.mAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                FloatWindowView.this.mIsAlphaAnimatorRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The mask is cleared on both end and cancel, so later draws show the corners
                // untinted.
                FloatWindowView.this.mIsAlphaAnimatorRunning = false;
                FloatWindowView.this.mMaskColor = 0;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                FloatWindowView.this.mIsAlphaAnimatorRunning = false;
                FloatWindowView.this.mMaskColor = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        return this.mAlphaAnimator;
    }

    /**
     * Starts only an animator already built by createAlphaAnimator and not running, so repeat
     * calls do not restart it.
     */
    public void startAlphaAnimator() {
        ValueAnimator valueAnimator = this.mAlphaAnimator;
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            this.mAlphaAnimator.start();
        }
    }

    public void setFrameAlpha(float value) {
        this.mButtonMin.setAlpha(value);
        this.mVivoScale.setAlpha(value);
    }

    public void showFrame() {
        this.mVivoScale.setVisibility(View.VISIBLE);
        this.mButtonMin.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log("------onLayout------");
        super.onLayout(changed, l, t, r, b);
        // Click regions are rebuilt from the service's min-window rect after the children have
        // been placed.
        constructClickRect();
        ImageView imageView = this.mBackImage;
        if (imageView != null) {
            // The offsets are cast to int before use, so an offset of 12.7 places the image at 12.
            imageView.setX((float) ((int) this.mService.getScreenshotOffsetX()));
            this.mBackImage.setY((float) ((int) this.mService.getScreenshotOffsetY()));
        }
    }

    public void setScreenShot(Bitmap snapshot) {
    }

    public void setTouchObjVisible(boolean isHoverShowNavBar) {
    }

    /**
     * Registers for changes to the virtural_key_mode system setting as the current user. It calls
     * the ContentResolver overload that takes a user id through MinScreenUtil. The observer is
     * created once and reused for every registration.
     */
    private void startWatchingBottomKeyConfig() {
        if (this.mBottomKeyObserver == null) {
            this.mBottomKeyObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    VLog.i(FloatWindowView.TAG, "BottomKey config changed");
                    // Click regions are rebuilt 100 ms after the change, on this view's message
                    // queue.
                    FloatWindowView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowView.this.constructClickRect();
                        }
                    }, 100);
                }
            };
        }
        MinScreenUtil.invokeMethodforUser(getContext().getContentResolver(), "registerContentObserver", new Class[]{Uri.class, Boolean.TYPE, ContentObserver.class, Integer.TYPE}, new Object[]{Settings.System.getUriFor("virtural_key_mode"), true, this.mBottomKeyObserver, MinScreenUtil.getCurrentUser()});
    }

    /**
     * Unregisters the observer but keeps it, so a later start registers the same instance again.
     */
    private void stopWatchingBottomKeyConfig() {
        if (this.mBottomKeyObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(this.mBottomKeyObserver);
        }
    }

    private void updateTouchTree() {
    }

    private void addEventLinstener() {
    }

    public void onReclye() {
    }

    public void constructClickRect() {
        constructClickRect(this.mService.getMinWindowRect());
    }

    public void constructClickRect(RectF borderRect) {
    }

    public void setClose(boolean isClose) {
        this.mIsClose = isClose;
    }

    @Override
    public void draw(Canvas canvas) {
        // Corners are drawn after super.draw so that they sit above the children.
        super.draw(canvas);
        setCanvasNightMode(canvas);
        if (MinScreenService.getInstance() != null && !this.mIsClose) {
            RectF originRect = MinScreenService.getInstance().mWindowRect;
            RectF currRect = MinScreenService.getInstance().mMoveRect;
            float itemLeft = currRect.left;
            float itemRight = originRect.left;
            float itemTop = currRect.top;
            float itemBootom = originRect.top;
            float itemW = currRect.width();
            float itemH = currRect.height();
            // Corners are resampled and drawn on every frame, but only while the move rect's left
            // edge is at least 5 px. Otherwise nothing is laid over the children. Drawing uses
            // view-local coordinates, so the patches land at the view's own corners wherever the
            // window sits on screen.
            if (currRect.left >= 5.0f) {
                createBackCornerBitmaps(currRect, true);
                drawBackBitmaps(canvas, 0.0f, 0.0f, itemW, itemH, null);
                LogUtils.d(TAG, "test min screen draw mCurrSurfaceRect: " + this.mCurrSurfaceRect + ", mIsScaleAnimatorRunning: " + this.mIsScaleAnimatorRunning);
            }
        }
    }

    /**
     * Places each patch at its corner of a currW by currH box, with the bottom pair shifted 2 px
     * down and 2 px outward. For a 400x700 box, the origins are (0,0), (340,0), (-2,642) and
     * (342,642).
     */
    private void drawBackBitmaps(Canvas canvas, float currLeft, float currTop, float currW, float currH, Paint paint) {
        canvas.drawBitmap(this.mLeftTopBackBitmap, currLeft - 0.0f, currTop - 0.0f, paint);
        canvas.drawBitmap(this.mRightTopBackBitmap, currW - this.RADIUS_X + currLeft, currTop - 0.0f, paint);
        canvas.drawBitmap(this.mLeftBottomBackBitmap, (currLeft - 0.0f) - 2.0f, currH - this.RADIUS_Y + currTop + 2.0f, paint);
        canvas.drawBitmap(this.mRightBottomBackBitmap, currLeft + (currW - this.RADIUS_X) + 2.0f, currTop + (currH - this.RADIUS_Y) + 2.0f, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setCanvasNightMode(canvas);
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log(" onConfigurationChanged  ");
        if (this.mService != null) {
            DisplayManager mDisplayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
            // Reads the rotation of display 0. Surface.ROTATION_0 is 0, so only turned rotations
            // reach the service, and a return to the natural rotation is not reported here.
            int rotation = mDisplayManager.getDisplay(0).getRotation();
            VLog.d(TAG, "display.getRotation:" + rotation + "  " + config.orientation);
            if (rotation != 0) {
                this.mService.onChangeOrientation(rotation);
            }
        }
    }

    public void setScale(float scale) {
        // Scales the whole view by the same factor on both axes, about its pivot.
        setScaleX(scale);
        setScaleY(scale);
    }

    public void updateMinScreenFrameSize(int width, int height, float offsetX, float offsetY) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params are edited in place and applied by requestLayout. Before the view has
        // params, only its translation is updated.
        if (params != null) {
            params.width = width;
            params.height = height;
            this.mBackImage.getLayoutParams().width = width;
            this.mBackImage.getLayoutParams().height = height;
            requestLayout();
        }
        updateMinScreenFramePosition(offsetX, offsetY);
    }

    public void updateMinScreenFramePosition(float offsetX, float offsetY) {
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }

    public void updateTitleButton(boolean isHoverShowNavBar) {
    }

    private void setCanvasNightMode(Canvas canvas) {
        // Called on the view's canvas and on every offscreen canvas before drawing. On devices
        // that support the nightmode feature, it calls Canvas.setNightMode with 0 through
        // reflection.
        if (canvas != null && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
            MinScreenUtil.invokeMethod(canvas, "setNightMode", new Class[]{Integer.TYPE}, new Object[]{0});
        }
    }

    public void showTitleButton() {
    }

    public void hidnTitleButton() {
    }

    public void exitMoveMode() {
        // A move ends only while the title long-press flag is set: the service gets onMoveUp and
        // the status manager leaves the moving state. The flag is cleared in either case.
        if (this.mTitleOnLongPress) {
            MinScreenStatusManager statusManager = MinScreenStatusManager.getInstance();
            this.mService.onMoveUp();
            statusManager.setMovingState(false);
        }
        this.mTitleOnLongPress = false;
    }
}
