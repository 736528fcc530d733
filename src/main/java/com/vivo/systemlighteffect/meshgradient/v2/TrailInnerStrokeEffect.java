/*
 * Draws a light effect around a circle or rounded-rect outline: an inner stroke (either a flowing
 * stroke plus a highlight arc, or one solid stroke), an optional shadow mesh and an optional
 * gradient path fill. setShapeType creates the nodes the configs ask for and registers a
 * shape-changed listener that rebuilds the gradient path, shadow mesh and stroke mesh from the
 * current outline. sizeChanged stores the canvas size and sets the stroke's visible lengths and
 * start angle. The start angle is mRotateAngle minus an offset; sensor updates add the device
 * angle to it, and a stable reading fades the stroke out and back in at the start angle.
 * drawEdgeGradientHighLight aims the highlight arc at a light source and animates it in, out or
 * both.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.gyroscope.SensorAngleHelper;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.MathUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.util.Arrays;

public class TrailInnerStrokeEffect extends BaseLightEffect {
    private static final String TAG = "TrailInnerStrokeEffect";
    private static final int OUTER_OFFSET = 0;
    private static final float SAMPLE_STEP = 4.0f;
    private InnerStrokeNode mInnerStrokeNode;
    private HighlightInnerNode mHighInnerNode;
    /**
     * Edge alpha ceiling in 0..1; the fade animations multiply it by mCurrentStrokeAlpha, and
     * setTargetAlpha fills it from a 0..255 value, e.g. 7 gives about 0.027.
     */
    private float mEdgeTargetAlpha = 0.5f;
    /**
     * Fade progress in 0..1 shared by animations 1001 and 1002; setEffectEnv also reads it to
     * decide whether to show the edge now.
     */
    private float mCurrentStrokeAlpha = 1f;
    private float mRealHeight;
    private float mRealWidth;
    /**
     * When false, onSizeChanged ignores the size it is given and reuses the last mWidth/mHeight.
     */
    private boolean mIsSystemSizeChange = true;
    private AnimatorSet mRotateAnimatorSet;
    private VisibleArcUtil mVisibleArcUtil;
    /**
     * mRotateAngle minus mRoateOffsetAngle gives the stroke's start angle in degrees; the offset
     * is recomputed on a size change only while mRotateAngle is 0.
     */
    private float mRotateAngle = 0;
    private float mRoateOffsetAngle = 0;
    /**
     * Value 1 makes sizeChanged install a circle outline; other values reach
     * VisibleArcUtil.isRectAngle.
     */
    private int shapeType = 1;
    /**
     * 0 means no stroke, 3 a solid stroke node, and any other value the flow and highlight node
     * pair.
     */
    private int edgeConfig = 0;
    private int shadowConfig = 0;
    private int gradientConfig = 0;
    private boolean isHdrOpen = false;
    private CanvasRender.MeshNode shadowNode;
    private CanvasRender.PathNode gradientNode;
    private SolidInnerStrokeNode mSolidStrokeNode;
    /**
     * enableHdr turns HDR on only for ratios above 1.02.
     */
    private float hdrRatio = 1.02f;
    private ShadowShader shadowShader;
    private GradientShader gradientShader;
    /**
     * A light source this far away or farther makes drawEdgeGradientHighLight do nothing.
     */
    private float mMaxDistance = 800f;
    private boolean mIsNightMode = false;
    private PathInterpolator highLightShowInterpolator = new PathInterpolator(0.25f, 0.45f,
            0.3f, 1f);
    private int highLightShowDuration = 300;
    private PathInterpolator highLightHideInterpolator = new PathInterpolator(0.25f, 0.45f,
            0.3f, 1f);
    private int highLightHideDuration = 300;
    /**
     * Base gradient alphas; the highlight animator scales them, so at value 1 they become 0.06 and
     * 0.0105, and at value 0 they are 0.02 and 0.0005.
     */
    private static final float GRADIENT_ALPHA_START = 0.02f;
    private static final float GRADIENT_ALPHA_END = 0.01f;
    private float mShadowWidth;
    private float mStrokeWidth;
    private static final float DEFAULT_STROKE_WIDTH = 1.5f;
    private boolean mIsHardwareAccelerated = true;
    /**
     * Guards only the creation and clearing of mSensorAngleHelper; the enableSensor call itself
     * runs outside the lock.
     */
    private final Object mSensorLock = new Object();
    private int mWidth;
    private int mHeight;
    private float mTranslationX;
    private float mTranslationY;
    private SensorAngleHelper mSensorAngleHelper;

    public TrailInnerStrokeEffect(Context context) {
        super(context);
        // Default stroke width is 1.5dp converted to pixels for this screen.
        mStrokeWidth = ScreenUtils.dp2px(context, DEFAULT_STROKE_WIDTH);
        setG2Style(true);
        mVisibleArcUtil = new VisibleArcUtil();
        // Fade-in: each callback adds offsetTime/350 to mCurrentStrokeAlpha, capped at 1, so a
        // fade that starts partway up finishes sooner; e.g. offsetTime 16 adds about 0.046. Target
        // 0 gets the edge alpha scaled by mEdgeTargetAlpha, and target 1 gets the shadow intensity
        // scaled by 0.1.
        addAnimation(1001, new Animation(0, 350,
                new PathInterpolator(0.33f, 0f , 0.67f, 1f),
                (timeFraction, offsetTime) -> {
                    mCurrentStrokeAlpha = Math.min(1f, mCurrentStrokeAlpha
                            + offsetTime / 350f);
                    // 设置来自Effect的Alpha
                    setAlphaZeroToOne(mCurrentStrokeAlpha * mEdgeTargetAlpha, 0);
                    setAlphaZeroToOne(mCurrentStrokeAlpha * 0.1f, 1);
                }, () -> {
            // The end callback forces exactly 1, so the last frame's step cannot leave the fade
            // short.
            mCurrentStrokeAlpha = 1f;
        }));
        // Fade-out mirrors 1001: it subtracts offsetTime/1000 and stops at 0. The end callback
        // then sets exactly 0.
        addAnimation(1002, new Animation(0, 1000,
                (timeFraction, offsetTime) -> {
                    mCurrentStrokeAlpha = Math.max(0f, mCurrentStrokeAlpha
                            - offsetTime / 1000f);
                    // 设置来自Effect的Alpha
                    setAlphaZeroToOne(mCurrentStrokeAlpha * mEdgeTargetAlpha, 0);
                    setAlphaZeroToOne(mCurrentStrokeAlpha * 0.1f, 1);
                }, () -> {
            mCurrentStrokeAlpha = 0f;
        }));
    }

    /**
     * Circle centred in the w×h box shifted by getLeft/getTop, with half the shorter side as
     * radius; e.g. 200×100 at left 10 and top 20 gives centre (110, 70) and radius 50.
     */
    private Path createCirclePath(float w, float h) {
        Path path = new Path();
        path.addCircle(w / 2.0f + getLeft(), h / 2.0f + getTop(),
                Math.min(w, h) / 2.0f, Path.Direction.CW);
        return path;
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean isDynamic, int representWidth) {
        // Only representWidth 8000 or 7000 changes anything; any other value leaves the effect as
        // it is.
        if (representWidth == 8000 || representWidth == 7000) {
            // The width is reset and the shape marked dirty only when it differs from the default,
            // so an unchanged width does not trigger a mesh rebuild.
            if (mStrokeWidth != ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH)) {
                mStrokeWidth = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH);
                setShapeDirty();
            }
            // Night uses white with alpha 14/255 and day uses black with alpha 7/255; the target
            // alpha is stored for the next fade-in either way.
            int EdgeColorWithAlpha = isNightMode ? 0xffffffff : 0xff000000;
            float innerStrokeAlpha = isNightMode ? 14f : 7f;
            setColor(EdgeColorWithAlpha, 0);
            setTargetAlpha((int) innerStrokeAlpha, 0);
            // A stroke that is fully faded out stays at 0, so an environment change does not make
            // a hidden edge reappear.
            if (mCurrentStrokeAlpha > 0f) {
                setAlpha(innerStrokeAlpha, 0);
            } else {
                setAlpha(0f, 0);
            }
        }
    }

    private void updateStrokeNode() {
        // No stroke nodes exist when edgeConfig is 0.
        if (edgeConfig == 0) {
            return;
        }
        TraceUtils.traceBegin(TAG + ".updateFlowNode");
        // One outline mesh of stroke width, sampled every 4 units, is shared by whichever stroke
        // nodes exist.
        CanvasMesh strokeWrapMesh = getOutlineMesh(mStrokeWidth, OUTER_OFFSET, true,
                SAMPLE_STEP);
        TraceUtils.traceEnd();
        LogUtils.d(TAG, "updateStrokeNode mStrokeWidth:" + mStrokeWidth);
        if (edgeConfig == 3) {
            if (mSolidStrokeNode != null) {
                mSolidStrokeNode.setMesh(strokeWrapMesh);
                mSolidStrokeNode.setSize(mRealWidth, mRealHeight);
            }
        } else {
            if (mInnerStrokeNode != null) {
                mInnerStrokeNode.setMesh(strokeWrapMesh);
                mInnerStrokeNode.setSize(mRealWidth, mRealHeight);
                // Visible lengths are recomputed for the new size before the start position is
                // moved along the current outline.
                updateStrokeLength();
                mInnerStrokeNode.moveStartPos(getCurrentPath(), shapeType);
            }

            if (mHighInnerNode != null) {
                mHighInnerNode.setMesh(strokeWrapMesh);
                mHighInnerNode.setSize(mRealWidth, mRealHeight);
                // The highlight is reset to zero length and alpha on every shape rebuild; only the
                // highlight animators make it visible again.
                mHighInnerNode.setHighlightLength(0);
                mHighInnerNode.setAlpha(0);
                mHighInnerNode.moveStartPos(getCurrentPath(), shapeType);
            }
        }
    }

    /**
     * The outline path (set for circles in sizeChanged) wins over the round-rect path.
     */
    private Path getCurrentPath() {
        if (mOutlinePath != null) {
            return mOutlinePath;
        }
        return mRoundRectPath;
    }

    private void updateStrokeLength() {
        if (mInnerStrokeNode != null) {
            // For rect shapes VisibleArcUtil gives lengths in degrees, which are divided by 360 to
            // get fractions of the perimeter. Other shapes use a fixed 80° each, about 0.222.
            if (VisibleArcUtil.isRectAngle(shapeType, mRealWidth, mRealHeight)) {
                mVisibleArcUtil.calculateRectStrokeLength(mRealWidth, mRealHeight, mIsNightMode,
                        (startLength, lastLength) -> {
                            mInnerStrokeNode.setStrokeLength(startLength / 360f, lastLength / 360f);
                        });
            } else {
                mInnerStrokeNode.setStrokeLength(80f / 360f, 80f / 360f);
            }
        }
    }

    private void updateShadowNode(float offset) {
        // Skipped unless a shadow is configured and the debug inner-light state is on;
        // setShapeType creates shadowNode only under that same state.
        if (shadowConfig == 0 || !DebugUtils.getInnerLightState()) {
            return;
        }
        TraceUtils.traceBegin(TAG + ".OutlineMesh shadow");
        CanvasMesh shadowMesh = getOutlineMesh(offset, 1.0f, true, 4f);
        TraceUtils.traceEnd();
        // With no vertices the node keeps its previous mesh.
        if (shadowMesh.getVertices() != null) {
            shadowNode.setVertices(shadowMesh.getVertices());
            shadowNode.setTexCoords(shadowMesh.getTexCoords());
            shadowNode.setIndices(shadowMesh.getIndices());
        }
    }

    private void updateGradientNode() {
        if (gradientConfig == 0) {
            return;
        }
        // A fresh path is filled for each rebuild, so the node never shares a path with an earlier
        // layout.
        Path gradientPath = new Path();
        TraceUtils.traceBegin(TAG + ".DrawPath gradient");
        getDrawPath(gradientPath, OUTER_OFFSET);
        TraceUtils.traceEnd();
        gradientNode.setPath(gradientPath);
        gradientNode.setSize(mRealWidth, mRealHeight);
        gradientShader.setSize(mRealWidth, mRealHeight);
    }


    private void createGradientNode() {
        gradientShader = new GradientShader(mContext);
        gradientShader.setAlpha(GRADIENT_ALPHA_START, GRADIENT_ALPHA_END);
        gradientShader.setColor(hexToRgbaFloat(0xfff7f7f7));
        Paint gradientPaint = new Paint();
        gradientPaint.setShader(gradientShader);
        gradientNode = new CanvasRender.PathNode(gradientPaint);
        addNode(gradientNode);
    }

    private void createShadowNode() {
        // shadowConfig selects colour and width: 1 gives alpha 0x33 at twice 1.5dp, 2 gives alpha
        // 0x66 at twice 4dp, 3 gives alpha 0xa3 at twice 1dp, and any other value falls back to
        // case 1.
        int shadowColor = 0x33ffffff;

        if (shadowConfig == 1) {
            shadowColor = 0x33ffffff;
            mShadowWidth = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH) * 2;
        } else if (shadowConfig == 2) {
            shadowColor = 0x66ffffff;
            mShadowWidth = ScreenUtils.dp2px(mContext, 4f) * 2;
        } else if (shadowConfig == 3) {
            shadowColor = 0xa3ffffff;
            mShadowWidth = ScreenUtils.dp2px(mContext, 1f) * 2;
        } else {
            shadowColor = 0x33ffffff;
            mShadowWidth = ScreenUtils.dp2px(mContext, DEFAULT_STROKE_WIDTH) * 2;
        }
        shadowShader = new ShadowShader(mContext);
        // Starts at the day intensity of 0.1; setNightMode and the fade animations overwrite it
        // later through target 1.
        shadowShader.setIntensity(0.1f);
        shadowShader.setSize(1.0f);
        shadowShader.setColor(hexToRgbaFloat(shadowColor));
        Paint shadowPaint = new Paint();
        shadowPaint.setShader(shadowShader);
        shadowNode = new CanvasRender.MeshNode(shadowPaint);
        addNode(shadowNode);
    }

    private int getFlowColor() {
        // Night colours use a lower alpha than day ones. They are read only when nodes are
        // created, so a later setNightMode changes the alpha but not these colours.
        return mIsNightMode ? 0x31ffffff : 0x55ffffff;
    }

    private int getLightColor() {
        return mIsNightMode ? 0x38ffffff : 0x4cffffff;
    }

    private void createFlowNode() {
        mInnerStrokeNode = new InnerStrokeNode(mContext, hexToRgbaFloat(getFlowColor()));
        addNode(mInnerStrokeNode);
        mHighInnerNode = new HighlightInnerNode(mContext, hexToRgbaFloat(getLightColor()));
        addNode(mHighInnerNode);
    }

    private void createSolidStrokeNode() {
        mSolidStrokeNode = new SolidInnerStrokeNode(mContext, hexToRgbaFloat(getFlowColor()));
        addNode(mSolidStrokeNode);
    }

    /**
     * Shorthand that always requests the flow stroke (edge 1) and maps each boolean to config 1 or
     * 0.
     */
    public void setShapeType(int type, boolean hasShadow, boolean hasGradient) {
        setShapeType(type, 1, hasShadow ? 1 : 0,
                hasGradient ? 1 : 0);
    }

    /**
     * Call this before the first size change, because the update methods and the listener only
     * touch nodes that already exist. Each call creates and adds nodes again.
     */
    public void setShapeType(int type, int edge, int shadow, int gradient) {
        shapeType = type;
        edgeConfig = edge;
        shadowConfig = shadow;
        gradientConfig = gradient;
        if (gradientConfig != 0) {
            createGradientNode();
        }
        if (DebugUtils.getInnerLightState()) {
            createShadowNode();
        }
        if (edgeConfig != 0) {
            if (edgeConfig == 3) {
                createSolidStrokeNode();
            } else {
                createFlowNode();
            }
        }
        // Each update checks its own config, so the listener can call all three in every layout.
        setOnShapeChangedListener(() -> {
            updateGradientNode();
            updateShadowNode(mShadowWidth);
            updateStrokeNode();
        });
    }

    public void enableHdr(float ratio) {
        // Only the inner stroke paint receives the HDR info; the highlight and solid nodes are
        // left unchanged.
        isHdrOpen = ratio > 1.02f;
        hdrRatio = ratio;
        if (mInnerStrokeNode != null) {
            ViewHdrUtils.setHdrInfo(mInnerStrokeNode.getPaint(), isHdrOpen, hdrRatio);
        }
    }

    public void disableHdr() {
        isHdrOpen = false;
        // Restores the default ratio, so a later enableHdr starts from a known value.
        hdrRatio = 1.02f;
        if (mInnerStrokeNode != null) {
            ViewHdrUtils.setHdrInfo(mInnerStrokeNode.getPaint(), isHdrOpen, hdrRatio);
        }
    }

    public void setNightMode(boolean isNightMode) {
        mIsNightMode = isNightMode;
        // These fixed alphas bypass mEdgeTargetAlpha and mCurrentStrokeAlpha, so the next fade
        // animation frame overwrites them.
        setAlphaZeroToOne(getInnerStrokeAlpha(isNightMode), 0);
        setAlphaZeroToOne(getShadowIntensity(isNightMode), 1);
    }

    public void setDistance(float distance) {
        mMaxDistance = distance;
    }

    /**
     * 设置颜色
     *
     * @param target 0: edge, 1: shadow, 2: gradient
     */
    public void setColor(int colorWithAlpha, int target) {
        // Each target changes colour only when its config is non-zero and the shader or node
        // exists.
        switch (target) {
            case 0:
                if (edgeConfig != 0) {
                    if (mInnerStrokeNode != null) {
                        mInnerStrokeNode.setColor(hexToRgbaFloat(colorWithAlpha));
                    }
                    if (mSolidStrokeNode != null) {
                        mSolidStrokeNode.setColor(hexToRgbaFloat(colorWithAlpha));
                    }
                }
                break;
            case 1:
                if (shadowConfig != 0 && shadowShader != null) {
                    shadowShader.setColor(hexToRgbaFloat(colorWithAlpha));
                }
                break;
            case 2:
                if (gradientConfig != 0) {
                    if (gradientShader != null) {
                        gradientShader.setColor(hexToRgbaFloat(colorWithAlpha));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param alpha 透明度0-255
     */
    public void setAlpha(float alpha, int target) {
        // Converts 0..255 to 0..1 without clamping, e.g. 14 gives about 0.055.
        setAlphaZeroToOne(alpha / 255f, target);
    }

    /**
     * Target 0 sets the edge node alpha and target 1 the shadow intensity; gradient alpha is set
     * only by the highlight animator.
     */
    private void setAlphaZeroToOne(float alphaZeroToOne, int target) {
        switch (target) {
            case 0:
                if (edgeConfig != 0) {
                    if (mInnerStrokeNode != null) {
                        mInnerStrokeNode.setAlpha(alphaZeroToOne);
                    }
                    if (mSolidStrokeNode != null) {
                        mSolidStrokeNode.setAlpha(alphaZeroToOne);
                    }
                }
                break;
            case 1:
                if (shadowConfig != 0) {
                    if (shadowShader != null) {
                        shadowShader.setIntensity(alphaZeroToOne);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the edge target is stored; other targets are ignored.
     */
    public void setTargetAlpha(int alpha, int target) {
        if (target == 0) {
            mEdgeTargetAlpha = alpha / 255f;
        }
    }

    public void setHardwareAccelerated(boolean enable) {
        this.mIsHardwareAccelerated = enable;
    }

    /**
     * @param value canvas drawWidth
     */
    public void setShaderWidth(float value, int target) {
        // Target 0 rebuilds the stroke mesh at once and target 1 the shadow mesh; other targets
        // are ignored.
        switch (target) {
            case 0:
                mStrokeWidth = value;
                updateStrokeNode();
                break;
            case 1:
                mShadowWidth = value;
                updateShadowNode(value);
                break;
            default:
                break;
        }
    }

    public void setRectRadius(float x, float y) {
        setRadius(x);
    }

    /**
     * One angle in degrees drives the gradient shader and the inner stroke's position as a
     * fraction of a turn, e.g. 90° gives 0.25; the highlight node is not moved here.
     */
    private void rotateAngle(float tlAngle) {
        if (gradientShader != null) {
            gradientShader.setAngle(tlAngle);
        }
        if (mInnerStrokeNode != null) {
            mInnerStrokeNode.setPos(tlAngle / 360f);
        }
    }

    /**
     * The new angle reaches the stroke on the next sizeChanged, which reads it through
     * getStrokeInitAngle.
     */
    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
        setShapeDirty();
    }

    public void invalidate(int width, int height, float translationX, float translationY) {
        // A zero size is rejected before any state changes.
        if (width == 0 || height == 0) {
            LogUtils.w(TAG, "invalidate width: == 0");
            return;
        }
        sizeChanged(width, height, translationX, translationY);
        redraw();
    }

    public void invalidate() {
        // Replays the last stored size and translation; before any size is known both sizes are 0,
        // so it only logs.
        invalidate(mWidth, mHeight, mTranslationX, mTranslationY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldh) {
        // With system size changes disabled, the base class also receives the last explicit size.
        if (!mIsSystemSizeChange) {
            w = mWidth;
            h = mHeight;
        }
        super.onSizeChanged(w, h, oldW, oldh);
        sizeChanged(w, h, mTranslationX, mTranslationY);
    }

    public void sizeChanged(int w, int h) {
        sizeChanged(w, h, mTranslationX, mTranslationY);
    }

    /**
     * canvas sizeChanged回调， 记录窗口Canvas尺寸
     */
    public void sizeChanged(int w, int h, float translationX, float translationY) {
        mTranslationX = translationX;
        mTranslationY = translationY;
        mCanvasWidth = w;
        mCanvasHeight = h;

        mWidth = w;
        mHeight = h;

        // The real size comes from getWidth/getHeight, not from w and h, and feeds the meshes and
        // arc lengths.
        mRealWidth = getWidth();
        mRealHeight = getHeight();
        LogUtils.d(TAG, "[onSizeChanged]" + "  w:" + w + " h:" + h + "mPaddingLeft:" +
                mPaddingLeft + ", mPaddingRight:" + mPaddingRight + ", mPaddingTop:" +
                mPaddingTop + ", mPaddingBottom:" + mPaddingBottom);

        if (shapeType == 1) {
            setOutline(createCirclePath(mWidth, mHeight));
        }
        // A solid stroke keeps no start angle or visible lengths, so sizing stops here for it.
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not support rotate!");
            return;
        }
        // The offset tied to the rect's top-left vertex is recomputed only while no rotation is
        // set; once mRotateAngle is non-zero the previous offset stays.
        if (mRotateAngle == 0) {
            mRoateOffsetAngle = VisibleArcUtil.getRectTopLeftVertexOffset(mRealWidth, mRealHeight);
        }
        updateStrokeLength();
        // e.g. mRotateAngle 0 and offset 30 give -30, which normalizes to 330.
        rotateAngle(normalizeAngle(getStrokeInitAngle()));
    }

    private float normalizeAngle(float angle) {
        // Java's % keeps the dividend's sign, so a negative remainder needs +360: -30 gives 330
        // and 725 gives 5.
        float mod = angle % 360f;
        if (mod < 0) {
            mod += 360f;
        }
        return mod;
    }

    private float getStrokeInitAngle() {
        float strokeInitAngle = mRotateAngle - mRoateOffsetAngle;
        return strokeInitAngle;
    }

    public void setVibrancyType(View view, int vibrancyContentType, int vibrancyType) {
        // Only vibrancyType 1 enables vibrancy; disabling goes to the base class but does not
        // refresh node paints here.
        boolean enable = vibrancyType == 1;
        LogUtils.d(TAG, "vibrancyType:" + vibrancyType + ", contentType:" +
                vibrancyContentType + "; isVibrancyOpen:" + enable);

        super.setVibrancy(enable, vibrancyContentType);

        // The shadow and inner stroke paints are refreshed here; the highlight paint is refreshed
        // by its animator when its value reaches 0.
        if (shadowNode != null && enable) {
            refreshVibrancy(true, view, shadowNode.getPaint());
        }

        if (mInnerStrokeNode != null
                && enable) {
            refreshVibrancy(true, view, mInnerStrokeNode.getPaint());
        }
    }

    public void supportSensor(View view, boolean enableRotateEdgeBySensor, boolean visible) {
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not supportSensor!");
            return;
        }
        LogUtils.d(TAG, "enableRotateEdgeBySensor(): " + hashCode() + "," +
                enableRotateEdgeBySensor + "," + visible);

        SensorAngleHelper sensor;
        synchronized (mSensorLock) {
            // Enabling creates the helper once and reuses it. Disabling takes the helper out and
            // clears the field, so enableSensor(false) can still reach the old helper.
            if (enableRotateEdgeBySensor) {
                if (mSensorAngleHelper == null) {
                    mSensorAngleHelper = new SensorAngleHelper();
                }
                sensor = mSensorAngleHelper;
            } else {
                sensor = mSensorAngleHelper;
                mSensorAngleHelper = null;
            }
        }

        if (sensor != null) {
            sensor.enableSensor(view, mSensorAngleCallback, enableRotateEdgeBySensor, visible);
        }
    }

    public void isEnableSizeChange(boolean enable) {
        mIsSystemSizeChange = enable;
    }

    /**
     * Returns true when the view is at least mMaxDistance from the light source; with the default
     * 800, a distance of exactly 800 counts as out of range.
     */
    private boolean calculateEdgeGradientLength(PointF lightSourcePosition,
                                                PointF currentViewPosition) {
        float distance = MathUtils.calculateDistance(currentViewPosition.x,
                currentViewPosition.y, lightSourcePosition.x,
                lightSourcePosition.y);
        if (distance >= mMaxDistance) {
            LogUtils.d(TAG, "lightSourcePosition:" + lightSourcePosition
                    + " currentViewPosition:" + currentViewPosition
                    + " distance:" + distance + " mMaxDistance:" + mMaxDistance);
            return true;
        }
        return false;
    }

    private ValueAnimator createRadiaAnimator(View view, float startAngle, float sweepAngle,
                                              boolean isVisible, int duration,
                                              TimeInterpolator interpolator) {
        ValueAnimator visableAnimator;

        // Show runs 0 to 1 and hide runs 1 to 0.
        if (isVisible) {
            visableAnimator = ValueAnimator.ofFloat(0, 1f);
        } else {
            visableAnimator = ValueAnimator.ofFloat(1, 0);
        }
        visableAnimator.setDuration(duration);
        visableAnimator.setInterpolator(interpolator);
        visableAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // A value near 0 (the start of a show or the end of a hide) refreshes vibrancy on the
            // highlight paint with the animator's visibility.
            if (Math.abs(value - 0f) < 0.0001f) {
                refreshVibrancy(isVisible, view, mHighInnerNode.getPaint());
            }
            if (mHighInnerNode != null) {
                mHighInnerNode.setAlpha(value);
                // The highlight length stays the same for the whole animator: (startAngle +
                // sweepAngle)/360, e.g. 160 and 160 give about 0.889.
                mHighInnerNode.setHighlightLength((startAngle + sweepAngle) / 360f);
            }
            if (gradientShader != null) {
                gradientShader.setAlpha(GRADIENT_ALPHA_START * (1f + 2 * value),
                        GRADIENT_ALPHA_END * (0.05f + value));
            }
            // A redraw is requested every frame, since the alpha values alone do not repaint.
            redraw();
        });
        return visableAnimator;
    }

    public void drawEdgeGradientHighLight(View view, PointF lightSourcePosition,
                                          PointF currentViewPosition, int visibleState) {
        if (edgeConfig == 3) {
            LogUtils.w(TAG, "is solid stroke, so not support HighLight!");
            return;
        }
        if (lightSourcePosition == null) {
            LogUtils.e(TAG, "[ambientLight] lightSourcePosition is null");
            return;
        }
        if (currentViewPosition == null) {
            LogUtils.e(TAG, "[ambientLight] currentViewPosition is null");
            return;
        }
        LogUtils.d(TAG, "[ambientLight] 光源坐标 X:" + lightSourcePosition.x + ",Y:" + lightSourcePosition.y
                + ", 当前View的坐标 X:" + currentViewPosition.x + ", Y:" + currentViewPosition.y);
        // Out of range returns before the running set is cancelled, so any running highlight
        // animation goes on.
        boolean isOutOfRange = calculateEdgeGradientLength(lightSourcePosition, currentViewPosition);
        if (isOutOfRange) {
            LogUtils.d(TAG, "[ambientLight] isOutOfRange END");
            return;
        }
        float betweenAngle;
        // The angle is used as degrees: it is divided by 360 for the node position and given
        // unchanged to the gradient shader.
        betweenAngle = MathUtils.calculateAngleWithYAxis(lightSourcePosition, currentViewPosition);
        LogUtils.d(TAG, "[ambientLight] " + betweenAngle + " , touchState " + visibleState);
        // 处理动画
        if (mRotateAnimatorSet != null && mRotateAnimatorSet.isRunning()) {
            mRotateAnimatorSet.cancel();
            mRotateAnimatorSet.removeAllListeners();
        }
        // This check comes after the cancel, so a running highlight stops even when there is no
        // highlight node.
        if (mHighInnerNode == null) {
            LogUtils.e(TAG, "[ambientLight] mFlowInfo is null");
            return;
        }
        // The set must exist before createRadiaAnimatorSet fills it. start() runs after
        // calculateHighLength returns, so the set holds animators only if its callback has run by
        // then.
        mRotateAnimatorSet = new AnimatorSet();
        if (mSensorAngleHelper != null) {
            mSensorAngleHelper.updateMaterialUpdateSuppressed(false);
        }
        mHighInnerNode.setPos(betweenAngle / 360f);
        if (gradientShader != null) {
            gradientShader.setAngle(betweenAngle);
        }

        if (VisibleArcUtil.isRectAngle(shapeType, mRealWidth, mRealHeight)) {
            mVisibleArcUtil.calculateHighLength(mRealWidth, mRealHeight, betweenAngle,
                    mIsNightMode, (startAngle, lastAngle) -> {
                        createRadiaAnimatorSet(view, visibleState, startAngle, lastAngle);
                    });
        } else {
            // Non-rect shapes use fixed angles of 160 and 160.
            createRadiaAnimatorSet(view, visibleState, 160, 160);
        }
        mRotateAnimatorSet.start();
    }

    private void createRadiaAnimatorSet(View view, int visibleState, float startAngle,
                                        float lastAngle) {
        LogUtils.d(TAG, "createRadiaAnimatorSet(), touchState:" + visibleState);
        // Both animators are built on every call, even when visibleState plays only one; any state
        // other than 0, 1 or 2 leaves the set empty.
        ValueAnimator visableAnimator = createRadiaAnimator(view, startAngle, lastAngle, true,
                highLightShowDuration, highLightShowInterpolator);
        ValueAnimator invisableAnimator = createRadiaAnimator(view, startAngle, lastAngle, false,
                highLightHideDuration, highLightHideInterpolator);
        // 0: show then hide, 1: show only, 2: hide only
        switch (visibleState) {
            case 0:
                mRotateAnimatorSet.play(visableAnimator).before(invisableAnimator);
                break;
            case 1:
                mRotateAnimatorSet.play(visableAnimator);
                break;
            case 2:
                mRotateAnimatorSet.play(invisableAnimator);
                break;
        }
    }

    private void createResetAngleAnimator() {
        LogUtils.d(TAG, "createResetAngleAnimator " + "mRoateOffsetAngle = " + mRoateOffsetAngle);
        // Fades out from the node's current alpha (0.5 without a node) to 0 over 500 ms, then back
        // up to that same captured alpha after a 100 ms delay.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(
                (mInnerStrokeNode != null ? mInnerStrokeNode.getCurrentAlpha() : 0.5f), 0f);
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlphaZeroToOne(value, 0);
            redraw();
        });

        ValueAnimator animator = ValueAnimator.ofFloat(0f,
                (mInnerStrokeNode != null ? mInnerStrokeNode.getCurrentAlpha() : 0.5f));
        animator.setDuration(500);
        animator.setStartDelay(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlphaZeroToOne(value, 0);
            redraw();
        });
        // Reset the stroke to its initial angle when fading back in
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The rotation is applied as the fade-in starts, so the jump back to the start
                // angle happens while the stroke is invisible.
                rotateAngle(normalizeAngle(getStrokeInitAngle()));
                redraw();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The set is kept only locally, so the highlight code does not cancel it and each stable
        // callback starts another.
        animatorSet.playSequentially(fadeOutAnimator, animator);
        animatorSet.start();
    }

    private void refreshVibrancy(boolean isVibrancyOpen, View view, Paint paint) {
        if (isVibrancyOpen) {
            // Blur content type -1 falls back to 2.
            if (getBlurContentType() == -1) {
                VibrancyUtils.setVibrancyEffect(view, 2, 1, 2);
            } else {
                VibrancyUtils.setVibrancyEffect(view, getBlurContentType(), 1, 2);
            }
        } else {
            // On close, the view's effect is cleared only when the base class reports no vibrancy
            // support.
            if (!getSupportVibrancy()) {
                VibrancyUtils.clearVibrancyEffect(view, 1, 2);
            }
        }
        if (paint != null) {
            // The paint method is called by name through reflection, so its presence depends on
            // the platform's Paint.
            ReflectUtils.invokeMethod(paint, "setVibrancyEffect", new Class[]{boolean.class},
                    new Object[]{isVibrancyOpen});
        }
    }

    /**
     * Returns R, G, B, A, each divided by 255; e.g. 0x33ffffff gives {1, 1, 1, 0.2}.
     */
    private float[] hexToRgbaFloat(int hex) {
        return new float[]{
                (hex >> 16 & 0xFF) / 255.0f, // Red
                (hex >> 8 & 0xFF) / 255.0f,  // Green
                (hex & 0xFF) / 255.0f,        // Blue
                (hex >> 24 & 0xFF) / 255.0f  // Alpha
        };
    }

    @Override
    public void onDebug(int type, Object... params) {
        super.onDebug(type, params);
        LogUtils.d(TAG, "[onDebug] op=" + type + ", params=" + Arrays.toString(params));
        // 5004 expects a Float ratio for HDR and 7006 a Boolean G2 style; every debug op then
        // repaints with the last stored size.
        switch (type) {
            case 5004:
                enableHdr((Float) params[0]);
                break;
            case 7006:
                setG2Style((Boolean) params[0]);
                break;
        }
        invalidate();
    }

    @Override
    public boolean needHardwareAccelerated() {
        return mIsHardwareAccelerated;
    }

    /**
     * Affects only animators built afterwards; a running highlight keeps its old curve and
     * duration.
     */
    public void setHighLightShowAnimationPara(PathInterpolator pathInterpolator, int duration) {
        this.highLightShowInterpolator = pathInterpolator;
        this.highLightShowDuration = duration;
    }

    public void setHighLightHideAnimationPara(PathInterpolator pathInterpolator, int duration) {
        this.highLightHideInterpolator = pathInterpolator;
        this.highLightHideDuration = duration;
    }

    private float getInnerStrokeAlpha(boolean isNightMode) {
        return isNightMode ? 0.196f : 0.51f;
    }

    private float getShadowIntensity(boolean isNightMode) {
        return isNightMode ? 0.137f : 0.1f;
    }

    private final SensorAngleManager.SensorCallback mSensorAngleCallback =
            new SensorAngleManager.SensorCallback() {
        @Override
        public void onAngleUpdate(SensorData sensorData) {
            float rotateAngle = sensorData.getRotateAngle();
            // The sensor angle is added to the start angle, e.g. sensor 45 and start 330 give 375,
            // which normalizes to 15.
            float realAngle = rotateAngle + getStrokeInitAngle();
            realAngle = normalizeAngle(realAngle);
            rotateAngle(realAngle);
            redraw();
        }

        @Override
        public boolean onAngleStable(SensorData sensorData) {
            // Starts the fade-out, reset and fade-in sequence on each stable reading, then returns
            // true.
            createResetAngleAnimator();
            return true;
        }
    };
}
