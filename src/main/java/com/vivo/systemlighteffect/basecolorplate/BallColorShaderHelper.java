/*
 * Produces per-frame shader inputs: each ball's position and radius, each ball's RGB color, and a
 * background color. These are written into reusable float arrays that callers read after update.
 * The values come from the shared BallColorShaderManager's transformBallData, driven by a
 * TransformFunction built for the current plate. An animated plate switch chains the previous
 * TransformFunction into the new one, which blends from its output over CHANGE_PLATE_ANIM_TIME
 * inside a 200000-long time cycle. Screen state selects 6 or 8 balls, and plate 103 is replaced by
 * 102 after a delay posted to the main looper.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.BaseColorBall;
import com.vivo.systemlighteffect.bean.ColorPlate;

import java.util.Arrays;

public class BallColorShaderHelper {

    private static final String TAG = "BallColorShaderHelper";
    public static final int BALL_NUM_FOLD = 8; // 维持8颗球逻辑不变
    public static final int BALL_NUM_NORMAL = 6;
    public static final int BALL_NUM_MAX = 8;
    private final BallColorShaderManager mManager;
    private final BaseColorBall[] mColorBalls;
    private final float[] mBallPosAndR; //返回给调用者的数据：色盘球坐标存储数组，3*8=24
    private final float[] mBallColor; //返回给调用者的数据：色盘球颜色存储数组，3*8=24
    private final float[] mBackColor; //返回给调用者的数据：色盘背景色存储数组，3
    private ColorPlate mColorPlate; //当前色盘(即从getCurrentColorPlate返回给调用者的色盘)
    private ColorPlate mLastColorPlate; //上一个色盘
    private BallColorShaderManager.ColorFilter mColorFilter; //从色盘存储中获取的ColorFilter
    static final int CHANGE_PLATE_ANIM_TIME = 1000; //渐变动画时长1s
    static final int CHANGE_PLATE_TEMPORARY_DELAY_TIME = 1000;
    private static final int INVALID_CHANGE_PLATE_T = -1;
    /**
     * -1 means the last switch was not animated; otherwise it holds the start time within the
     * cycle.
     */
    private int mChangePlateT = INVALID_CHANGE_PLATE_T;
    private int mColorMode;
    private Runnable mHandReplacePlateRunnable = null;
    private float mPlateScale = 1f;
    TransformFunction mLastTransFormFunction; //上一个（正在执行渐变动画的）色盘生命
    TransformFunction mNowTransFormFunction; //当前色盘渲染数据生成器
    private float mBlurRadius = 39;//CBL图像虚化程度
    private int mRequestScene = 0;
    private final Handler mHandler;
    private boolean mEnableHdr;
    private Context mContext;
    private int mScreenState;
    /**
     * the constructor method of BallColorShaderHelper
     *
     * @param context
     * @param colorPlateId
     * @param currentColorPlateScale
     */
    public BallColorShaderHelper(Context context, int colorPlateId, float currentColorPlateScale) {
        mContext = context;
        mManager = BallColorShaderManager.getInstance();
        // The manager comes from getInstance, so screen size and state written here are visible to
        // every caller of that instance.
        Point point = ScreenUtils.getRealScreenPoint(context);
        mManager.setScreenWidth(point.x);
        mManager.setScreenHeight(point.y);
        mScreenState = ScreenUtils.getScreenState(mContext);
        mManager.changeScreenState(mScreenState);
        mHandler = new Handler(Looper.getMainLooper());
        mColorPlate = mManager.getColorPlate(colorPlateId);
        mColorMode = colorPlateId;
        mEnableHdr = ViewHdrUtils.isSupportHdr();
        mColorFilter = mManager.getPlateColorFilter(new BallColorShaderManager.ColorFilterKey(
                mRequestScene, mColorMode, mEnableHdr));
        mLastColorPlate = mColorPlate;
        mPlateScale = currentColorPlateScale;
        // Modes 301 and 302 request the weak-color ball set.
        mColorBalls = mManager.getBaseColorBalls(isWeakColor(colorPlateId));
        // Has no predecessor, so the first plate is never blended.
        mNowTransFormFunction = new TransformFunction(this,
                null, BALL_NUM_MAX, mColorPlate,
                mColorBalls, 0);
        mLastTransFormFunction = null;
        // Sized for eight balls. In six-ball state the entries from index 18 onward are not
        // rewritten by update.
        mBallPosAndR = new float[BALL_NUM_MAX * 3];
        mBallColor = new float[BALL_NUM_MAX * 3];
        mBackColor = new float[3];
    }

    /**
     * 根据当前时间更新position、ball color、background color，以备App层渲染使用
     *
     * @param currentTime 当前时间
     */
    public void update(int currentTime) {
        // The function must be evaluated first so the copies below read this frame's values.
        mNowTransFormFunction.transform(currentTime);
        updateBallPosAndR();
        updateBallColor();
        updateBackColor();
    }

    /**
     * 默认取数据天空为传入的8，后处理转换为所需的小球数量
     */
    private void updateBallPosAndR() {
        // Also writes into the ball objects. Arrays.copyOf in TransformFunction copies only
        // references, so those objects can be shared with the function.
        for (int i = 0; i < getBallNum(); i++) {
            mColorBalls[i].centerX = mNowTransFormFunction.centerXyr[i][0];
            mColorBalls[i].centerY = mNowTransFormFunction.centerXyr[i][1];
            mColorBalls[i].radius = mNowTransFormFunction.centerXyr[i][2];
            // Guards the division and also stores 1 permanently. With scale 2, a center x of 200
            // is reported as 100.
            if (mPlateScale == 0) {
                mPlateScale = 1;
            }
            mBallPosAndR[i * 3] = mColorBalls[i].centerX / mPlateScale;
            mBallPosAndR[i * 3 + 1] = mColorBalls[i].centerY / mPlateScale;
            mBallPosAndR[i * 3 + 2] = mColorBalls[i].radius / mPlateScale;
        }
    }

    private void updateBallColor() {
        for (int i = 0; i < getBallNum(); i++) {
            float[] rgbD = mNowTransFormFunction.rgb[i];
            mBallColor[i * 3] = rgbD[0];
            mBallColor[i * 3 + 1] = rgbD[1];
            mBallColor[i * 3 + 2] = rgbD[2];
        }
    }

    private void updateBackColor() {
        float[] temp = mNowTransFormFunction.backColor;
        mBackColor[0] = temp[0];
        mBackColor[1] = temp[1];
        mBackColor[2] = temp[2];
    }

    public float[] getBallPosAndR() {
        return mBallPosAndR;
    }

    public float[] getBallColor() {
        return mBallColor;
    }

    public float[] getBackcolor() {
        return mBackColor;
    }

    public ColorPlate getCurrentColorPlate() {
        return mColorPlate;
    }

    public BallColorShaderManager.ColorFilter getCurrentColorFilter() {
        return mColorFilter;
    }

    /**
     * the method is used to update the current enlarge ratio of the color plate
     *
     * @param colorPlateScale
     */
    public void setCurrentColorPlateScale(float colorPlateScale) {
        mPlateScale = colorPlateScale;
    }

    public void setEffectEnv(boolean nightMode, boolean needHdr, int requestSceneValue) {
        mEnableHdr = needHdr;
        mRequestScene = requestSceneValue;
        mColorFilter = mManager.getPlateColorFilter(new BallColorShaderManager.ColorFilterKey(
                mRequestScene, mColorMode, mEnableHdr));
    }

    /**
     * a get accessor of ballNum
     *
     * @return 屏幕状态为0时6颗球，否则8颗球
     */
    public int getBallNum() {
        // State 0 gives 6 balls; any other state gives 8.
        return mScreenState == 0 ? BALL_NUM_NORMAL : BALL_NUM_MAX;
    }

    public float getPlateScale() {
        return mPlateScale;
    }

    public void setBlurRadius(float radius) {
        mBlurRadius = radius;
    }

    public float getBlurRadius() {
        return mBlurRadius;
    }


    /**
     * 切换色盘
     *
     * @param plateId id
     * @param isAnim  动画标志
     */
    public void changeColorPlate(int plateId, boolean isAnim) {
        LogUtils.d(TAG, "[changeColorPlate]colorPlateId=" + plateId + ", isAnim=" + isAnim);
        mLastColorPlate = mColorPlate;
        ColorPlate tmpPlate = mManager.getColorPlate(plateId);
        // An animated switch between plates with different ring lengths is dropped before any
        // field changes, because mLastColorPlate just received the unchanged current plate.
        if (isAnim && mLastColorPlate.mColorRing.length != tmpPlate.mColorRing.length) {
            LogUtils.w(TAG, "changeColorPlate but color plate size is not match so change error!");
            return;
        }
        BaseColorBall[] temp = mManager.getBaseColorBalls(isWeakColor(plateId));
        // Copies references into the existing array, so the array keeps its identity and at most
        // its own length is filled.
        System.arraycopy(temp, 0, mColorBalls, 0, Math.min(temp.length, mColorBalls.length));
        mColorMode = plateId;
        mColorFilter = mManager.getPlateColorFilter(new BallColorShaderManager.ColorFilterKey(
                mRequestScene, mColorMode, mEnableHdr));
        // Cancels any pending 103-to-102 switch so it cannot override this newer choice.
        if (mHandReplacePlateRunnable != null) {
            mHandler.removeCallbacks(mHandReplacePlateRunnable);
            mHandReplacePlateRunnable = null;
        }
        // 色盘103延时后自动切换为色盘102
        if (plateId == 103) {
            mHandReplacePlateRunnable = () -> changeColorPlate(102, true);
            // Delay is 1000 * 2 = 2000 ms, and the delayed switch is animated.
            mHandler.postDelayed(mHandReplacePlateRunnable, CHANGE_PLATE_TEMPORARY_DELAY_TIME * 2L);
        }

        //检查新旧色盘长度是否一致
        if (mLastColorPlate.mColorRing.length == tmpPlate.mColorRing.length) {
            mColorPlate = tmpPlate;
            // The start time is a position within the 200000-long cycle. When animated, the old
            // function is chained so its output can be blended.
            mChangePlateT = isAnim ? BallColorShaderManager.getInstance().currentAnimTime(200000)
                    : INVALID_CHANGE_PLATE_T;
            mLastTransFormFunction = mNowTransFormFunction;
            // When not animated, the start is -1, so endT is 999 and nothing is chained.
            mNowTransFormFunction = new TransformFunction(this,
                    isAnim ? mLastTransFormFunction : null, BALL_NUM_MAX, tmpPlate,
                    mColorBalls, mChangePlateT);
        } else {
            if (isAnim) {
                LogUtils.w(TAG, "changeColorPlate but color plate size is not match so change error!");
            } else {
                // Different ring lengths without animation: the plate is replaced outright and the
                // previous function is not kept.
                mColorPlate = tmpPlate;
                mChangePlateT = INVALID_CHANGE_PLATE_T;
                mNowTransFormFunction = new TransformFunction(this,
                        null, BALL_NUM_MAX, tmpPlate,
                        mColorBalls, mChangePlateT);
            }
        }
    }

    /**
     * Size is always pushed to the manager. Balls are reloaded only when the screen state changes,
     * and they go into both the helper's array and the current function's private copy. A chained
     * predecessor keeps its old balls.
     */
    public void onDisplaySizeChanged(int width, int height) {
        mManager.setScreenWidth(width);
        mManager.setScreenHeight(height);
        int state = ScreenUtils.getScreenState(mContext);
        if (state != mScreenState) {
            mScreenState = state;
            mManager.changeScreenState(state);
            BaseColorBall[] temp = mManager.getBaseColorBalls(isWeakColor(mColorPlate.mColorPlateId));
            System.arraycopy(temp, 0, mColorBalls, 0, Math.min(temp.length, mColorBalls.length));
            System.arraycopy(temp, 0, mNowTransFormFunction.nowColorBalls, 0,
                    Math.min(temp.length, mNowTransFormFunction.nowColorBalls.length));
        }
    }

    /**
     * objects[0] must be an Integer color. Any failure, such as a missing argument or wrong type,
     * is logged and ignored. The rebuilt function has no predecessor, so an in-flight blend stops.
     */
    public void debugSurfaceLightBallBgColor(Object... objects) {
        try {
            int id = (int) objects[0];
            mColorPlate = mColorPlate.debugColorBackgroundCopy(
                    mManager.colorToRgb(id));
            mNowTransFormFunction = new TransformFunction(this,
                    null, BALL_NUM_MAX, mColorPlate,
                    mColorBalls, mChangePlateT);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBallBgColor: " + e);
        }
    }

    /**
     * Each argument fills the sequence array returned for the matching ball. Arguments beyond the
     * ball count are ignored, and null arrays are skipped.
     */
    public void debugSurfaceLightAddBallConfig(Object... objects) {
        try {
            for (int i = 0; i < objects.length; i++) {
                if (i >= mColorBalls.length) {
                    break;
                }
                BaseColorBall.ColorState[] cs1 = (BaseColorBall.ColorState[]) objects[i];
                BaseColorBall.ColorState[] cs2 = mColorBalls[i].debugRecreateColorSequenceData();
                if (cs1 == null || cs2 == null) {
                    continue;
                }
                System.arraycopy(cs1, 0, cs2, 0,
                        Math.min(cs1.length, cs2.length));
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightAddBallConfig: " + e);
        }
    }

    public void debugSurfaceLightBallColor(Object... objects) {
        try {
            int index = (int) objects[0];
            int color = (int) objects[1];
            float[][] ring = mColorPlate.mColorRing;
            float[] rgb = mManager.colorToRgb(color);
            // Writes into the current plate's ring array in place before the copy is made.
            ring[index] = rgb;
            mColorPlate = mColorPlate.debugColorRingCopy(ring);
            mNowTransFormFunction = new TransformFunction(this,
                    null, BALL_NUM_MAX, mColorPlate,
                    mColorBalls, mChangePlateT);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBallColor: " + e);
        }
    }

    private boolean isWeakColor(int colorMode) {
        return colorMode == 301
                || colorMode == 302;
    }

    /**
     * Evaluates one plate snapshot per frame into rgb, centerXyr and backColor. When chained, it
     * evaluates its predecessor first and blends from that output until the animation window ends.
     */
    static class TransformFunction {
        final BallColorShaderHelper ballColorShaderHelper;
        final int ballNum;
        final int animStartT;
        int endT;
        TransformFunction lastTransformFunction;

        final ColorPlate nowColorPlate;
        private final BaseColorBall[] nowColorBalls;


        float[] backColor;
        float[][] rgb;
        float[][] centerXyr;

        boolean isMixedAnimEnd = false;
        final boolean isCrossCycle;

        TransformFunction(BallColorShaderHelper ballColorShaderHelper,
                          TransformFunction lastTransformFunction,
                          int ballNum, ColorPlate plate,
                          BaseColorBall[] colorBalls, int animStartT) {
            this.ballColorShaderHelper = ballColorShaderHelper;
            this.ballNum = ballNum;
            // The plate is copied through ColorPlate's constructor, while the balls array is a
            // shallow copy of references.
            nowColorPlate = new ColorPlate(plate);
            nowColorBalls = Arrays.copyOf(colorBalls, colorBalls.length);
            this.animStartT = animStartT;
            rgb = new float[ballNum][3];
            centerXyr = new float[ballNum][3];
            backColor = plate.mColorBackground;
            // Runs before lastTransformFunction is assigned, so the first evaluation is always
            // unblended.
            transformAll(animStartT);
            this.lastTransformFunction = lastTransformFunction;
            // Start 199500 gives end 200500, which is over 200000, so the window wraps past the
            // cycle boundary.
            this.endT = animStartT + BallColorShaderHelper.CHANGE_PLATE_ANIM_TIME;
            // 动画结束时间超过一个周期(200000)时跨周期
            this.isCrossCycle = endT > 200000;
        }

        /**
         * Recurses down the chain; each link drops its predecessor once its own window ends.
         */
        void transform(int currentTime) {
            if (lastTransformFunction != null) {
                lastTransformFunction.transform(currentTime);
            }
            checkIfAnimEnd(currentTime);
            transformAll(currentTime);
        }

        void transformAll(int currentTime) {
            BallColorShaderManager manager = ballColorShaderHelper.mManager;
            // transP of -1 tells the manager not to blend.
            if (isMixedAnimEnd || lastTransformFunction == null) {
                backColor = nowColorPlate.mColorBackground;
                manager.transformBallData(nowColorBalls, nowColorPlate,
                        currentTime, null,
                            null, -1, rgb, centerXyr);
            } else {
                float transP = getChangePlateAnimProgress(currentTime);
                backColor = manager.mixRgbColor(lastTransformFunction.backColor,
                        nowColorPlate.mColorBackground, transP);
                manager.transformBallData(nowColorBalls, nowColorPlate,
                        currentTime, lastTransformFunction.rgb,
                            lastTransformFunction.centerXyr, transP, rgb, centerXyr);
            }
        }

        private void checkIfAnimEnd(int currentTime) {
            if (isMixedAnimEnd) {
                return; // 过渡动画已结束
            }
            boolean animEndFlag;
            // Wrapping window from 199500 to 200500: it ends when time is in (500, 199500), so
            // time 300 still animates. Plain window from 1000 to 2000: it ends when time is below
            // 1000 or above 2000.
            if (isCrossCycle) {
                animEndFlag = currentTime < animStartT && currentTime > endT - 200000;
            } else {
                animEndFlag = currentTime < animStartT || currentTime > endT;
            }
            if (animEndFlag) {
                isMixedAnimEnd = true;
                lastTransformFunction = null;
            }
        }

        private float getChangePlateAnimProgress(int currentTime) {
            if (isMixedAnimEnd) {
                return 1; // 过渡动画已结束
            }
            int temp;
            // Wrapping example: start 199500 and time 300 give 300 + 200000 - 199500 = 800, so
            // progress is 0.8. Plain example: start 1000 and time 1500 give 0.5.
            if (isCrossCycle) {
                temp = currentTime < animStartT
                        ? currentTime + 200000 - animStartT
                        : currentTime - animStartT;
            } else {
                temp = currentTime - animStartT;
            }

            float progress = temp / (float) CHANGE_PLATE_ANIM_TIME;
            // Values above 1 are logged and clamped. checkIfAnimEnd runs first in transform, so
            // time is not below the start here.
            if (progress > 1) {
                LogUtils.w(TAG, "getChangePlateAnimProgress error" + progress);
                progress = 1;
            }
            return progress;
        }
    }
}
