/*
 * Draws an edge light as a trail that flows around the outline, with a highlight band and a color
 * plate whose blur radius is set to 20. The constructor builds the trail mesh node, the color
 * plate, then the highlight mesh node. On every shape change one outline mesh feeds both nodes,
 * and the trail length is set as a fraction of the outline length. Animations 1001 and 2001 fade
 * alpha in, 1002 and 2002 fade it out, and the 2xxx pair also moves a position that both shaders
 * share so trail and highlight stay in step.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.shader.TrailFlowHighlightShader;
import com.vivo.systemlighteffect.shader.TrailFlowShader;
import com.vivo.systemlighteffect.utils.ColorUtils;

/**
 * @hide
 */
public class TrailFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {

    /**
     * First argument to getOutlineMesh each time the outline mesh is rebuilt.
     */
    private static final float INNER_OFFSET = 1.0f;
    private static final float BLUR_EXT_SIZE = 200.0f;

    /**
     * Given to both shaders only as a fraction of mTotalLength, e.g. 1200 / 2000 = 0.6 of the
     * outline.
     */
    private float mTrailLength = 1200.0f;
    /**
     * Replaced by the outline mesh length on each shape change; the 2000 default only matters
     * before the first one.
     */
    private float mTotalLength = 2000.0f;
    /**
     * Per frame mPos grows by deltaRatio / 1000 * mFlowSpeed, so a delta of 16 at 0.2 adds 0.0032.
     */
    private float mFlowSpeed = 0.2f;
    /**
     * Width of the outline mesh and the margin added on each side of the saveLayer bounds in draw;
     * changing it needs setShapeDirty to rebuild the mesh.
     */
    private float mFlowWidth = 47.0f;
    /**
     * These highlight defaults and mHdrRatio equal the night-mode values that setEffectEnv
     * applies.
     */
    private float mHighlightWidthRatio = 0.7f;
    private float mHighlightAlpha = 1.0f;
    private float mHighLightSaturation = 2.0f;
    private float mHighLightBrightness = 2.0f;
    private float mHighlightHdrRatio = 1.4f;
    private TrailFlowShader mFlowShader = null;
    private CanvasRender.MeshNode mFlowNode = null;
    private TrailFlowHighlightShader mFlowHighlightShader = null;
    private CanvasRender.MeshNode mFlowHighlightNode = null;
    private Paint mHighLightPaint;
    /**
     * Shared by both shaders and the color plate update, and kept within 0..1 by the fade
     * animations.
     */
    private float mAlpha = 0.0f;
    /**
     * Only animations 2001 and 2002 advance it, and it is never wrapped or reset.
     */
    private float mPos = 0.0f;
    /**
     * The same curve arrays go to both shaders; debug cases 2006 to 2008 replace curves on the
     * trail shader only.
     */
    private final float[] mVerIndentCurve = new float[]{1.0f, 0.0f, 1.0f, 1.0f};
    private final float[] mVerGradientCurve = new float[]{1.0f, 0.0f, 1.0f, 0.0f};
    private final float[] mHorGradientCurve = new float[]{1.0f, 0.52f, 1.0f, 1.0f};
    private float mHdrRatio = 2.0f;

    public TrailFlowOuterGrowEffect(Context context) {
        super(context, 301, 1.0f, BLUR_EXT_SIZE);
        // The trail node is added before the highlight node.
        createFlowNode();
        // shadow
        createColorPlate();
        setRenderNodeHdr(mHdrRatio);
        setColorPlateBlurRadius(20.0f);
        createHighlightFlowNode();
        // Needs mHighLightPaint and mFlowHighlightShader, so it must run after
        // createHighlightFlowNode.
        setHighLightHDR(mHighlightHdrRatio);

        setOnShapeChangedListener(() -> {
            // One mesh serves both nodes, so trail and highlight share geometry.
            CanvasMesh mesh = getOutlineMesh(INNER_OFFSET, mFlowWidth, true);
            mTotalLength = mesh.getLength();
            // A null mesh or a zero length keeps the previous geometry, but mTotalLength is still
            // overwritten and the color plate is still resized.
            if (mesh.getVertices() != null && mTotalLength > 0) {
                mFlowNode.setVertices(mesh.getVertices());
                mFlowNode.setTexCoords(mesh.getTexCoords());
                mFlowNode.setIndices(mesh.getIndices());
                // The ratio is recomputed here because the outline length changes with the shape.
                mFlowShader.setLength(mTrailLength / mTotalLength);

                mFlowHighlightNode.setVertices(mesh.getVertices());
                mFlowHighlightNode.setTexCoords(mesh.getTexCoords());
                mFlowHighlightNode.setIndices(mesh.getIndices());
                mFlowHighlightShader.setLength(mTrailLength / mTotalLength);
            }
            updateColorPlateSize();
        });

        // Fade-in with no practical end: alpha rises by deltaRatio / 500 and stops at 1, e.g. a
        // delta of 250 from 0 gives 0.5.
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (startRatio, deltaRatio) -> {
            mAlpha = Math.min(1.0f, mAlpha + deltaRatio / 500.0f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));

        // Fade-out lasting 500: from alpha 1 it reaches 0 at the end, and from a lower alpha it
        // reaches 0 earlier and is clamped there.
        addAnimation(1002, new Animation(0, 500, (startRatio, deltaRatio) -> {
            mAlpha = Math.max(0, mAlpha - deltaRatio / 500.0f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));

        // Same fade-in as 1001, but it also moves the flow position.
        addAnimation(2001, new Animation(0, Integer.MAX_VALUE, (startRatio, deltaRatio) -> {
            mAlpha = Math.min(1.0f, mAlpha + deltaRatio / 500.0f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            // Both shaders get the same mPos, so the highlight follows the trail.
            mPos += deltaRatio / 1000.0f * mFlowSpeed;
            mFlowShader.setPos(mPos);
            mFlowHighlightShader.setPos(mPos);
            updateColorPlateShader();
        }));

        // Same fade-out as 1002 while the flow keeps moving.
        addAnimation(2002, new Animation(0, 500, (startRatio, deltaRatio) -> {
            mAlpha = Math.max(0, mAlpha - deltaRatio / 500.0f);
            mFlowShader.setAlpha(mAlpha);
            mFlowHighlightShader.setAlpha(mAlpha);
            mPos += deltaRatio / 1000.0f * mFlowSpeed;
            mFlowShader.setPos(mPos);
            mFlowHighlightShader.setPos(mPos);
            updateColorPlateShader();
        }));
    }

    /**
     * Starts the shader from the current mAlpha and mPos so the first frame matches the animation
     * state.
     */
    private void createFlowNode() {
        mFlowShader = new TrailFlowShader(mContext);
        mFlowShader.setAlpha(mAlpha);
        mFlowShader.setPos(mPos);
        mFlowShader.setVerIndentCurve(mVerIndentCurve);
        mFlowShader.setVerGradientCurve(mVerGradientCurve);
        mFlowShader.setHorGradientCurve(mHorGradientCurve);
        Paint flowPaint = new Paint();
        flowPaint.setShader(mFlowShader);
        mFlowNode = new CanvasRender.MeshNode(flowPaint);
        addNode(mFlowNode);
    }

    private void createHighlightFlowNode() {
        mFlowHighlightShader = new TrailFlowHighlightShader(mContext);
        mFlowHighlightShader.setAlpha(mAlpha);
        // Plain white until setEffectEnv replaces it with an adjusted white.
        mFlowHighlightShader.setColor(Color.WHITE);
        mFlowHighlightShader.setPos(mPos);
        mFlowHighlightShader.setVerIndentCurve(mVerIndentCurve);
        mFlowHighlightShader.setVerGradientCurve(mVerGradientCurve);
        mFlowHighlightShader.setHorGradientCurve(mHorGradientCurve);
        mFlowHighlightShader.setHighlightWidthRatio(mHighlightWidthRatio);
        mFlowHighlightShader.setHighlightAlpha(mHighlightAlpha);
        mHighLightPaint = new Paint();
        mHighLightPaint.setShader(mFlowHighlightShader);
        mFlowHighlightNode = new CanvasRender.MeshNode(mHighLightPaint);
        addNode(mFlowHighlightNode);
    }

    /**
     * HDR is set on both the paint and the shader of the highlight.
     */
    private void setHighLightHDR(float hdrRatio) {
        ViewHdrUtils.setHdrInfo(mHighLightPaint, true, hdrRatio);
        ViewHdrUtils.setHdrInfo(mFlowHighlightShader, true, hdrRatio);
    }

    @Override
    public void setEffectEnv(boolean darkMode, boolean nightMode, int colorType) {
        int shadowAlpha;
        float saturation;
        float brightness;
        if (darkMode) {
            mHdrRatio = 1.0f;
            mHighlightHdrRatio = 1.0f;
            mFlowWidth = 32.0f;
            setShapeDirty();
            mHighlightWidthRatio = 0.39f;
            mHighlightAlpha = 0.41f;
            mHighLightSaturation = 1.0f;
            mHighLightBrightness = 0.9f;
            saturation = 1.0f;
            brightness = 0.8f;
            // (int) (255 * 0.8f) = 204.
            shadowAlpha = (int) (255 * 0.8f);
        } else if (nightMode) {
            mHdrRatio = 2.0f;
            mHighlightHdrRatio = 1.4f;
            mFlowWidth = 47.0f;
            setShapeDirty();
            mHighlightWidthRatio = 0.7f;
            mHighlightAlpha = 1.0f;
            mHighLightSaturation = 2.0f;
            mHighLightBrightness = 2.0f;
            saturation = 1.6f;
            brightness = 1.6f;
            shadowAlpha = 255;
        } else {
            mHdrRatio = 1.0f;
            mHighlightHdrRatio = 1.0f;
            mFlowWidth = 47.0f;
            setShapeDirty();
            mHighlightWidthRatio = 0.44f;
            mHighlightAlpha = 0.3f;
            mHighLightSaturation = 1.5f;
            mHighLightBrightness = 2.0f;
            saturation = 1.1f;
            brightness = 1.6f;
            shadowAlpha = (int) (255 * 0.8f);
        }
        setRenderNodeHdr(mHdrRatio);
        setHighLightHDR(mHighlightHdrRatio);
        mFlowHighlightShader.setHighlightWidthRatio(mHighlightWidthRatio);
        mFlowHighlightShader.setHighlightAlpha(mHighlightAlpha);
        // The highlight color is white adjusted by brightness and saturation, and is recomputed in
        // the same way by debug cases 2014 and 2015.
        mFlowHighlightShader.setColor(ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation));
        mColorPlatePaint.setAlpha(shadowAlpha);
        mColorPlateShader.setBrightness(brightness);
        mColorPlateShader.setSaturation(saturation);
    }

    @Override
    public void startAnimation(int animationType) {
        if (animationType == 2001) {
            stop(2002);
            play(2001);
        } else if (animationType == 2002) {
            stop(2001);
            play(2002);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is widened by mFlowWidth on each side so content up to that distance outside
        // the effect bounds falls inside it.
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth,
                getRight() + mFlowWidth, getBottom() + mFlowWidth,
                null, 31);
        super.draw(canvas);
        // Pairs with the saveLayer above; super.draw renders into that layer.
        canvas.restore();
    }

    @Override
    public void onDebug(int operationType, Object... args) {
        switch (operationType) {
            case 2001:
                mFlowWidth = (float) args[0];
                setShapeDirty();
                break;
            case 2002:
                setRenderNodeHdr((float) args[0]);
                setHighLightHDR((float) args[0]);
                break;
            case 2003:
                setColorPlateBlurRadius((float) args[0]);
                break;
            case 2004:
                mTrailLength = (float) args[0];
                // Divides by the current mTotalLength, so the new length takes effect at once.
                mFlowShader.setLength(mTrailLength / mTotalLength);
                mFlowHighlightShader.setLength(mTrailLength / mTotalLength);
                break;
            case 2005:
                // Read each animation frame, so the new speed applies from the next frame.
                mFlowSpeed = (float) args[0];
                break;
            case 2006:
                mFlowShader.setVerIndentCurve((float[]) args[0]);
                break;
            case 2007:
                mFlowShader.setVerGradientCurve((float[]) args[0]);
                break;
            case 2008:
                mFlowShader.setHorGradientCurve((float[]) args[0]);
                break;
            case 2009:
                mFlowHighlightShader.setHighlightWidthRatio((float) args[0]);
                break;
            case 2010:
                mFlowHighlightShader.setHighlightAlpha((float) args[0]);
                break;
            case 2011:
                mColorPlateShader.debugSurfaceLightBrightness(args);
                break;
            case 2012:
                mColorPlateShader.debugSurfaceLightSaturation(args);
                break;
            case 2013:
                // The argument is a fraction, e.g. 0.5 gives (int) 127.5 = 127.
                int alpha = (int) (255 * (float) args[0]);
                mColorPlatePaint.setAlpha(alpha);
                break;
            case 2014:
                mHighLightBrightness = (float) args[0];
                int color1 = ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation);
                mFlowHighlightShader.setColor(color1);
                break;
            case 2015:
                mHighLightSaturation = (float) args[0];
                int color2 = ColorUtils.adjustColor(Color.WHITE, mHighLightBrightness, mHighLightSaturation);
                mFlowHighlightShader.setColor(color2);
                break;
            default:
                break;
        }
        redraw();
    }

}
