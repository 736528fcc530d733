/*
 * Bubble light with a translucent mask. The base surface light is drawn inside a layer, and a
 * rounded mask rect added after setup tints it. By day the tint is a grey fill with DARKEN, by
 * night a white fill with OVERLAY. setEffectEnv switches the colour mode and mask paint, and
 * onSizeChanged sizes the mask to the padded area with the base corner radius. Shape changes and
 * debug ops rescale the colour panel as in the icon effect.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;

import java.util.Arrays;

/**
 * 带遮罩的气泡特效
 */
public class InnerBubbleSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "InnerBubbleSurfaceLightEffect";

    /**
     * 取色盘和图标的缩放比例
     */
    private static final float COLOR_PLATE_TO_ICON_SCALE = 1.0f;
    private float mScaleRatio = COLOR_PLATE_TO_ICON_SCALE;
    private float mBlurRadius = 4.0f;
    /**
     * Starts false, so the constructor applies the day settings.
     */
    private boolean mIsNightMode = false;
    /**
     * Written by both onSizeChanged (padded width) and onShapeChanged (shape width); op 12002 uses
     * whichever ran last.
     */
    private float mWidth;
    private float mHeight;
    private CanvasRender.RoundRectNode mMaskRectNode;
    private Paint mMaskPaint;

    public InnerBubbleSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();
        setBlurRadius(mBlurRadius);
        initMaskBubbleSurfaceLight(context);

        registerNodeHandler(this);
    }

    /**
     * mMaskPaint must exist before switchNightMode, which writes its colour and blend mode.
     */
    private void initMaskBubbleSurfaceLight(Context context) {
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);
        switchNightMode(mIsNightMode);
        mMaskRectNode = new CanvasRender.RoundRectNode(mMaskPaint);
        addNode(mMaskRectNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (mMaskRectNode != null) {
            mMaskRectNode.setSize(mWidth, mHeight);
            // Uses the base class corner radius so the mask follows the panel's rounded outline.
            mMaskRectNode.setRound(mRadius, mRadius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMaskRectNode != null) {
            // The layer keeps the mask's blend limited to the effect's own drawing, over the mask
            // node's size from the origin.
            canvas.saveLayer(0, 0, mMaskRectNode.getWidth(), mMaskRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mMaskRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void handleAnimation(int animationId) {
    }

    /**
     * Both branches set the colour mode and then reapply the stored blur radius. Mask colours have
     * alpha 0x1A, about 10% opacity.
     */
    private void switchNightMode(boolean isNightMode) {
        if (isNightMode) {
            setColorMode(302);
            setBlurRadius(mBlurRadius);
            mMaskPaint.setColor(0x1AFFFFFF);
            mMaskPaint.setBlendMode(null);
            mMaskPaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            setColorMode(301);
            setBlurRadius(mBlurRadius);
            mMaskPaint.setColor(0x1A9D9D9D);
            mMaskPaint.setBlendMode(null);
            mMaskPaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void onPositionChanged(int left, int top) {
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        mIsNightMode = isNightMode;
        switchNightMode(mIsNightMode);
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float height) {
        LogUtils.d(TAG, "[onShapeChanged] left:" + left + ", top:" + top + ", width:" + width + ", height:" + height);
        mWidth = width;
        setScaleRatio(width, mScaleRatio);
    }

    /**
     * Same mapping as the icon effect: plate scale = screen width / (w * ratio), and the x
     * position is offset by half of any extra width from a ratio above 1.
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


    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", p=" + Arrays.toString(p));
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
            case 13001: {
                float brightness = (float) p[0];
                if (mColorPanelShader != null) {
                    mColorPanelShader.setBrightness(brightness);
                }
                break;
            }
            case 13002: {
                float saturation = (float) p[0];
                if (mColorPanelShader != null) {
                    mColorPanelShader.setSaturation(saturation);
                }
                break;
            }
            default:
                break;
        }
    }
}
