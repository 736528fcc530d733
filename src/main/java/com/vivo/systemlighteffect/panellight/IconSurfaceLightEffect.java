/*
 * Icon light that draws the base surface light inside a layer composited with SRC_IN, so it shows
 * only where the canvas already has alpha. It registers itself as node handler, so shape changes
 * rescale the colour panel to the shape's width. The constructor sets brightness 1.7 and
 * saturation 1.4, and debug ops adjust blur, scale ratio, brightness and saturation.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;

import java.util.Arrays;

/**
 * 图标特效
 */
public class IconSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "IconSurfaceLightEffect";

    /**
     * 取色盘和图标的缩放比例
     */
    private static final float COLOR_PLATE_TO_ICON_SCALE = 1.0f;
    /**
     * Layer paint; its SRC_IN applies when the layer is composited back in draw().
     */
    private final Paint mPaint = new Paint();
    private float mScaleRatio = COLOR_PLATE_TO_ICON_SCALE;
    private float mBlurRadius = 4.0f;
    /**
     * Last width from onShapeChanged; op 12002 reuses it when only the ratio changes.
     */
    private float mWidth;

    public IconSurfaceLightEffect(Context context) {
        super(context, 101, 1.0f);
        initSurfaceLight();
        setBlurRadius(mBlurRadius);
        initAlphaAnimation();
        mPaint.setBlendMode(BlendMode.SRC_IN);
        registerNodeHandler(this);

        setBrightness(1.7f);
        setSaturation(1.4f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
        mWidth = width;
        setScaleRatio(width, mScaleRatio);
    }

    @Override
    public void onPositionChanged(int left, int top) {
    }

    @Override
    public void handleAnimation(int animId) {
    }

    /**
     * Plate scale = screen width / (w * ratio); for example, screen 1080, w 270 and ratio 1 give
     * 4. globalX moves left by the blur offset and, when ratio > 1, right by half the extra width:
     * ratio 1.2 and w 270 give +27.
     */
    private void setScaleRatio(float w, float ratio) {
        LogUtils.d(TAG, "[setScaleRatio] width:" + w + ", scaleRatio:" + ratio);
        if (mColorPanelShader != null) {
            float colorPlateW = getScreenWidth();
            mColorPanelShader.setCurrentColorPlateScale(colorPlateW / (w * ratio));
            float globalX = -mBlurOffset + (ratio - 1f) * w / 2f;
            mColorPanelShader.setGlobalPos(globalX, -mBlurOffset);
        }
    }

    /**
     * @param brightness 亮度
     */
    private void setBrightness(float brightness) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setBrightness(brightness);
        }
    }

    /**
     * @param saturation 饱和度
     */
    private void setSaturation(float saturation) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setSaturation(saturation);
        }
    }

    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", params=" + Arrays.toString(p));
        switch (op) {
            case 12001: {
                mBlurRadius = (float) p[0];
                setBlurRadius(mBlurRadius);
                break;
            }
            case 12002: {
                mScaleRatio = (float) p[0];
                setScaleRatio(mWidth, mScaleRatio);
                break;
            }
            case 12003: {
                setBrightness((float) p[0]);
                break;
            }
            case 12004: {
                setSaturation((float) p[0]);
                break;
            }
            default:
                break;
        }
    }

}
