/*
 * Draws a flowing ring as a mesh node built from the shape outline, using mInnerOffset and
 * mFlowWidth, on top of the color plate provided by the base class. The ring's shader alpha is
 * mAlpha times mStrokeAlpha divided by 255, with mStrokeAlpha 100 or 80 depending on the
 * environment. In startAnimation, 1001 fades in over 350 ms while 2000 keeps refreshing the color
 * plate, and 1002 fades out over 1000 ms and then calls stop(). 1003 runs the color-plate
 * diffusion-in at full ring alpha, and mIsDiffusionInAnimRunning blocks restarts.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.shader.FullFlowShader;

public class FullFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect implements BaseLightEffect.OnShapeChangedListener {
    private static final String TAG = "FullFlowOuterGrowEffect";

    private static final float BLUR_EXT_SIZE = 200f;
    private static final int LIGHT_ALPHA = 100;
    private static final int DARK_ALPHA = 80;
    private static final float INNER_OFFSET = 2f;
    private static final float FLOW_WIDTH = 50f;
    private boolean mIsAlphaExitAnimRunning;
    private boolean mIsDiffusionInAnimRunning;

    protected float mInnerOffset = INNER_OFFSET;
    protected float mFlowWidth = FLOW_WIDTH;
    private FullFlowShader mFlowShader = null;
    protected CanvasRender.MeshNode mFlowNode = null;

    protected float mStrokeAlpha = LIGHT_ALPHA;
    protected float mAlpha = 0;

    public FullFlowOuterGrowEffect(Context context) {
        // applyDefaultEffectConfig and createFlowNode are overridable and run here, before any
        // subclass field initializers, so overrides can rely only on fields of this class; the
        // config runs first so the widths are set before the nodes exist.
        super(context, 301, 1.0f, BLUR_EXT_SIZE);
        applyDefaultEffectConfig();
        createFlowNode();
        createColorPlate();

        setOnShapeChangedListener(this);
        // Adds ms/350 per callback, clamped at 1; mAlpha 0.8 with ms 100 gives about 1.09, stored
        // as 1.
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (p, ms) -> {
            setAlpha(mAlpha = Math.min(1, mAlpha + ms / 350f));
            updateColorPlateShader();
        }));
        addAnimation(1002, new Animation(0, 1000, (p, ms) -> {
            setAlpha(mAlpha = Math.max(0, mAlpha - ms / 1000f));
            updateColorPlateShader();
        }, () -> {
            mIsAlphaExitAnimRunning = false;
            stop();
            mIsDiffusionInAnimRunning = false;
        }));
        // Animations 2000 and 1003 have unbounded length and only refresh the color plate shader
        // on each callback.
        addAnimation(2000, new Animation(0, Integer.MAX_VALUE, (p, ms) -> updateColorPlateShader()));
        addDiffusionInAnimation();
    }

    /**
     * 创建流光节点
     */
    protected void createFlowNode() {
        mFlowShader = new FullFlowShader(mContext);
        Paint flowPaint = new Paint();
        flowPaint.setShader(mFlowShader);
        mFlowNode = new CanvasRender.MeshNode(flowPaint);
        setAlpha(mAlpha);

        addNode(mFlowNode);
    }

    private void addDiffusionInAnimation() {
        addAnimation(1003, new Animation(0, Integer.MAX_VALUE, (p, ms) -> updateColorPlateShader()));
        // The diffusion-in completion clears the running flag so that 1003 can start it again.
        addColorPlateDiffusionInAnimation(() -> mIsDiffusionInAnimRunning = false);
    }

    protected void setAlpha(float alpha) {
        // Does not store alpha; callers update mAlpha themselves, before or within this call.
        mFlowShader.setAlpha(alpha * mStrokeAlpha / 255.0f);
    }

    /**
     * 更新环境信息
     */
    @Override
    public void setEffectEnv(boolean isSatDark, boolean isDark, int color) {
        // isDark and color are not used here; with isSatDark true and mAlpha 1, the ring alpha
        // becomes 80/255, about 0.31.
        mStrokeAlpha = isSatDark ? DARK_ALPHA : LIGHT_ALPHA;
        if (mFlowShader != null) {
            mFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255.0f);
        }
    }

    @Override
    public void startAnimation(int id) {
        LogUtils.d(TAG, "[startAnimation] animationId: " + id);
        switch (id) {
            case 1001 -> {
                mIsDiffusionInAnimRunning = false;
                mIsAlphaExitAnimRunning = false;
                play(1001);
                playTogether(2000);
            }
            case 1002 -> {
                mIsAlphaExitAnimRunning = true;
                playTogether(1002);
            }
            case 1003 -> {
                // A diffusion-in already in progress is left alone rather than restarted.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }

                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0.0f);
                    mDiffusionInNode.setDiffusionHeightScale(0.0f);
                    // During a fade-out the outer alpha starts at the current mAlpha, otherwise at
                    // 0; the ring itself then jumps to full alpha.
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0);
                    }
                }
                mIsDiffusionInAnimRunning = true;
                mAlpha = 1;
                setAlpha(1);
                play(1003);
            }
            default -> {
                // do nothing
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // saveLayer clips to its bounds, so they are widened by mFlowWidth on every side; for
        // example, flow width 50 and left 0 give a layer left of -50.
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth,
                getRight() + mFlowWidth, getBottom() + mFlowWidth, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 图形变化监听
     */
    @Override
    public void onShapeChanged() {
        CanvasMesh outlineMesh = getOutlineMesh(mInnerOffset, mFlowWidth, true);
        // When the outline has no vertices, the previous mesh is kept.
        if (outlineMesh.getVertices() != null) {
            mFlowNode.setVertices(outlineMesh.getVertices());
            mFlowNode.setTexCoords(outlineMesh.getTexCoords());
            mFlowNode.setIndices(outlineMesh.getIndices());
        }
        updateColorPlateSize();
    }

    protected void applyDefaultEffectConfig() {
    }

    @SuppressWarnings("WeakerAccess")
    public void setInnerOffset(float offset) {
        mInnerOffset = offset;
    }

    public void setFlowWidth(float width) {
        mFlowWidth = width;
    }

    @Override
    public void onDebug(int code, Object... data) {
        switch (code) {
            case 1001 -> {
                // Expects an Integer in data here; a Float throws ClassCastException.
                mFlowWidth = (int) data[0];
                setShapeDirty();
                redraw();
            }
            case 1004 -> {
                // A stroke alpha of 255 makes the ring alpha equal to mAlpha.
                mStrokeAlpha = (int) data[0];
                mFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255.0f);
                redraw();
            }
            default -> {
                // do nothing
            }
        }
    }
}
