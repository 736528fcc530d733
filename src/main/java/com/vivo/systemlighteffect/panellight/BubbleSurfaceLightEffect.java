/*
 * Panel light that masks the base surface light with a vertical multi-area gradient. draw() opens
 * a layer the size of the gradient node, and the base class draws its nodes into it. The gradient
 * node is painted with DST_IN, so the effect's content keeps only the gradient's alpha.
 * onSizeChanged sizes the node and shader from the padded area, and debug op 7007 changes the area
 * bounds and alphas at runtime.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.BubbleGradientShader;

import java.util.Arrays;

/**
 * 气泡特效
 */
public class BubbleSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "BubbleSurfaceLightEffect";

    private CanvasRender.RoundRectNode mGradientRectNode;
    private Paint mGradientPaint;
    private float mWidth;
    private float mHeight;
    private BubbleGradientShader mGradientShader;

    // 气泡渐变参数
    private float area1BottomRatio = 0.52f;
    private float area2BottomRatio = 0.29f;
    private float area2BottomAlpha = 0.16f;
    private float area3BottomAlpha = 0.38f;

    public BubbleSurfaceLightEffect(Context context) {
        super(context, 201, 1.0f);
        setHdr(1.52f);
        initSurfaceLight();
        initAlphaAnimation();
        initBubbleSurfaceLight(context);
    }

    private void initBubbleSurfaceLight(Context context) {
        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGradientPaint.setStyle(Paint.Style.FILL);
        // 不要改，这个是叠加渐变和颜色的，很重要
        mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mGradientShader = new BubbleGradientShader(context);
        mGradientPaint.setShader(mGradientShader);
        mGradientRectNode = new CanvasRender.RoundRectNode(mGradientPaint);
        addNode(mGradientRectNode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient covers the area inside the padding.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (mGradientRectNode != null) {
            mGradientRectNode.setSize(mWidth, mHeight);
            // Zero radii give square corners to the mask.
            mGradientRectNode.setRound(0f, 0f);
        }
        if (mGradientShader != null) {
            mGradientShader.setSize(mWidth, mHeight);
            mGradientShader.setGradientAreaBottom(mHeight, area1BottomRatio, area2BottomRatio);
            mGradientShader.setMultiAreaAlpha(0f, area2BottomAlpha, area3BottomAlpha);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mGradientRectNode != null) {
            // The layer confines the DST_IN mask to the effect's own drawing, so content already
            // on the canvas is not cut. The layer spans the gradient node's size from the origin.
            canvas.saveLayer(0, 0, mGradientRectNode.getWidth(), mGradientRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mGradientRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
    }

    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", p=" + Arrays.toString(p));
        switch (op) {
            case 13002: {
                float saturation = (float) p[0];
                if (mColorPanelShader != null) {
                    mColorPanelShader.setSaturation(saturation);
                }
                break;
            }
            case 13001: {
                float brightness = (float) p[0];
                if (mColorPanelShader != null) {
                    mColorPanelShader.setBrightness(brightness);
                }
                break;
            }
            case 4011: {
                float value = (float) p[0];
                setHdr(value);
                break;
            }
            case 7007: {
                try {
                    // p[0] is the area-2 bound and p[1] widens area 2 upward. Example: p[0] = 0.3
                    // and p[1] = 0.2 give area1 bottom 1 - 0.5 = 0.5 and area2 bottom 0.3.
                    area1BottomRatio = 1f - ((float) p[0] + (float) p[1]);
                    area2BottomRatio = (float) p[0];
                    area2BottomAlpha = (float) p[2];
                    area3BottomAlpha = (float) p[3];
                    if (mGradientShader != null) {
                        mGradientShader.setGradientAreaBottom(mHeight, area1BottomRatio, area2BottomRatio);
                        mGradientShader.setMultiAreaAlpha(0f, area2BottomAlpha, area3BottomAlpha);
                    } else {
                        LogUtils.e(TAG, "[onDebug] mGradientBoardShader == null");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] BUBBLE_AMBIENT_LIGHT error:", e);
                }
                break;
            }
            default:
                break;
        }
    }
}
