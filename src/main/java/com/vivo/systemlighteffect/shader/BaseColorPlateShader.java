/*
 * Drives a runtime shader loaded from the base_color_plate_effect raw resource with ball positions
 * and radii, ball colors, a back color, a ball count, saturation and brightness, all taken from a
 * BallColorShaderHelper. The constructor builds the helper from the plate type and view radius and
 * applies the helper's current color filter before any frame is drawn. Each update() call advances
 * the helper with a time offset from the shared BallColorShaderManager instance, then copies the
 * helper's arrays into uniforms. changeColorPlate and setEffectEnv reconfigure the helper and then
 * read its color filter again. The debug methods take loosely typed arguments, and they catch and
 * log any they cannot use.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderHelper;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;
import com.vivo.systemlighteffect.bean.ColorPlate;

public class BaseColorPlateShader extends BaseRuntimeShader {
    private static final String TAG = "BallColorShaderHelper";
    private final BallColorShaderHelper mShaderHelper;

    public BaseColorPlateShader(Context context, int colorPlateType, float viewRadius) {
        super(context, R.raw.base_color_plate_effect);
        mShaderHelper = new BallColorShaderHelper(context, colorPlateType, viewRadius);
        // Eight is only the starting count, because each update() replaces it with the helper's
        // own ball count.
        setActualBallNum(8);
        // Saturation and brightness are read from the helper's filter here so that the first frame
        // already matches the chosen plate, before any plate change or environment change.
        BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
        setSaturation(colorFilter.saturation);
        setBrightness(colorFilter.brightness);
        setEnableSelfHardLight(false);
    }

    public void update() {
        // The helper must be advanced before its arrays are read below, or the uniforms would
        // carry the values of the previous frame.
        int timeOffset = BallColorShaderManager.getInstance().currentAnimTime(200000);
        mShaderHelper.update(timeOffset);

        setBallPosAndR(mShaderHelper.getBallPosAndR());
        setBallColor(mShaderHelper.getBallColor());
        setBackColor(mShaderHelper.getBackcolor());
        setActualBallNum(mShaderHelper.getBallNum());
    }

    public void onDisplaySizeChanged(int width, int height) {
        // No uniform is set here; the size reaches only the helper.
        mShaderHelper.onDisplaySizeChanged(width, height);
    }

    public ColorPlate getCurrentColorPlate() {
        return mShaderHelper.getCurrentColorPlate();
    }

    public float getBlurRadius() {
        return mShaderHelper.getBlurRadius();
    }

    /**
     * Like the blur radius, the scale is stored in the helper and no uniform is written here.
     */
    public void setCurrentColorPlateScale(float scale) {
        mShaderHelper.setCurrentColorPlateScale(scale);
    }

    public void changeColorPlate(int colorPlateType, boolean forceUpdate) {
        if (mShaderHelper != null) {
            mShaderHelper.changeColorPlate(colorPlateType, forceUpdate);
            // The new plate can bring a different filter, so without this read the saturation and
            // brightness would keep the old plate's values.
            BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    private void setBallPosAndR(float[] pos) {
        setFloatUniform("uBallPosAndR", pos);
    }

    private void setBallColor(float[] color) {
        setFloatUniform("uBallColor", color);
    }

    private void setBackColor(float[] color) {
        setFloatUniform("uBackColor", color);
    }

    private void setActualBallNum(int num) {
        setIntUniform("uActualBallNum", num);
    }

    public void setViewSize(float width, float height) {
        setFloatUniform("uViewSize", width, height);
    }

    public void setSaturation(float saturation) {
        setFloatUniform("uSaturation", saturation);
    }

    public void setBrightness(float brightness) {
        setFloatUniform("uBrightness", brightness);
    }

    public void setEnableSelfHardLight(boolean enable) {
        // The uniform is an int, so the flag is passed as 1 or 0.
        setIntUniform("uEnableSelfHardLight", enable ? 1:0);
    }

    public void setGlobalPos(float x, float y) {
        setFloatUniform("uGlobalPos", x, y);
    }

    public void setEffectEnv(boolean modeEnable, boolean modeBoardAdaptive, int colorLevel) {
        if (mShaderHelper != null) {
            mShaderHelper.setEffectEnv(modeEnable, modeBoardAdaptive, colorLevel);
            // The environment settings can change the helper's filter, so it is pushed to the
            // shader again, as after a plate change.
            BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    public void setBlurRadius(float blurRadius) {
        if (mShaderHelper != null) {
            mShaderHelper.setBlurRadius(blurRadius);
        }
    }

    public void debugSurfaceLightBallBgColor(Object... params) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallBgColor(params);
        }
    }

    public void debugSurfaceLightAddBallConfig(Object... params) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightAddBallConfig(params);
        }
    }

    public void debugSurfaceLightBallColor(Object... params) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallColor(params);
        }
    }
    public void debugSurfaceLightBallActualNum(Object... params) {
        try {
            // params[0] must be a boxed Integer; a null, an empty array or another type throws,
            // the exception is caught and logged, and the ball count stays unchanged.
            int actualNum = (int) params[0];
            setActualBallNum(actualNum);
        } catch (Exception ex) {
            LogUtils.w(TAG, "debugSurfaceLightBallColor: " + ex);
        }
    }

    public void debugSurfaceLightSaturation(Object... params) {
        try {
            // Only a boxed Float passes this cast, so a Double such as 1.0 throws
            // ClassCastException, which is caught below and leaves the saturation as it was.
            float saturation = (float) params[0];
            setSaturation(saturation);
            LogUtils.d(TAG, "debugSurfaceLightSaturation: " + saturation);
        } catch (Exception ex) {
            LogUtils.w(TAG, "debugSurfaceLightSaturation: " + ex);
        }
    }
    public void debugSurfaceLightBrightness(Object... params) {
        try {
            float brightness = (float) params[0];
            setBrightness(brightness);
            LogUtils.d(TAG, "debugSurfaceLightBrightness: " + brightness);
        } catch (Exception ex) {
            LogUtils.w(TAG, "debugSurfaceLightBrightness: " + ex);
        }
    }
}
