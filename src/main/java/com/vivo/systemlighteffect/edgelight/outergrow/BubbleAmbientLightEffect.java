/*
 * Draws a rounded-rectangle node painted with a bubble shader on top of the base class's color
 * plate, and fades it with two alpha animations. Size, corner radius and G2 style are forwarded to
 * the node and shader, and shape changes resize the color plate. Animation 1001 raises the shared
 * mAlpha and 1002 lowers it; each pushes the value into the shader and refreshes the color plate
 * shader. Drawing goes through an offscreen layer widened by mFlowWidth on each side.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.shader.BubbleAmbientLightShader;

/**
 * 气泡环境流光效果
 */
@Deprecated
public class BubbleAmbientLightEffect extends ColorPlateBasedOuterGrowLightEffect {
    private static final String TAG = "BubbleAmbientLightEffect";

    private static final float BLUR_EXT_SIZE = 100;
    private static final float BLUR_RADIUS = 40;
    private static final float HDR_RATIO = 1.4f;

    private float mFlowWidth = 0;
    private BubbleAmbientLightShader mBubbleShader = null;
    private CanvasRender.RoundRectNode mRoundRectNode = null;

    private float mAlpha = 0;

    public BubbleAmbientLightEffect(Context context) {
        super(context, 101, 1f, BLUR_EXT_SIZE);
        // The animation callbacks below dereference mBubbleShader, so createFlowNode has to run
        // before any of them can be played.
        createFlowNode();
        createColorPlate();
        setColorScale(HDR_RATIO);
        setColorPlateBlurRadius(BLUR_RADIUS);

        setOnShapeChangedListener(this::updateColorPlateSize);
        // Adds ms/500 on each callback and clamps at 1; for example, mAlpha 0.8 with ms 150 gives
        // 1.1, stored as 1.
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (p, ms) -> {
            mAlpha = Math.min(1, mAlpha + ms / 500f);
            mBubbleShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));
        // Subtracts ms/500 and clamps at 0; mAlpha 0.3 with ms 200 gives -0.1, stored as 0.
        addAnimation(1002, new Animation(0, 500, (p, ms) -> {
            mAlpha = Math.max(0, mAlpha - ms / 500f);
            mBubbleShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));
    }

    @Override
    public void onSizeChanged(int w, int h, int width, int height) {
        super.onSizeChanged(w, h, width, height);
        // Guards against size calls that arrive before createFlowNode has built the node and
        // shader.
        if (mRoundRectNode != null) {
            mRoundRectNode.setSize(w, h);
        }
        if (mBubbleShader != null) {
            mBubbleShader.setSize(w, h);
        }
    }

    @Override
    public void setG2Style(boolean isG2) {
        super.setG2Style(isG2);
        if (mRoundRectNode != null) {
            mRoundRectNode.setG2Style(isG2);
        }
    }

    @Override
    public void setRadius(float radius) {
        super.setRadius(radius);
        if (mRoundRectNode != null) {
            mRoundRectNode.setRound(radius, radius);
        }
    }

    private void createFlowNode() {
        mBubbleShader = new BubbleAmbientLightShader(mContext);
        mBubbleShader.setAlpha(mAlpha);
        mBubbleShader.setLinearGradient(1f, 0.84f, 0.53f, 0.9f, 0.3f, 0.0f);
        Paint flowPaint = new Paint();
        flowPaint.setShader(mBubbleShader);
        mRoundRectNode = new CanvasRender.RoundRectNode(flowPaint);
        addNode(mRoundRectNode);
    }

    @Override
    public void startAnimation(int id) {
        // Ids other than 1001 and 1002 are ignored.
        switch (id) {
            case 1001 -> play(1001);
            case 1002 -> play(1002);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saveLayer bounds clip drawing, so the bounds are widened by mFlowWidth; every save
        // is matched by the restore below.
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth, getRight() + mFlowWidth, getBottom() + mFlowWidth, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onDebug(int code, Object... data) {
        // Code 7007 expects four Float values in data; every code is then passed to the base class
        // and followed by a redraw.
        if (code == 7007) {
            mBubbleShader.setBezier((float) data[0], (float) data[1], (float) data[2], (float) data[3]);
        }
        super.onDebug(code, data);
        redraw();
    }
}
