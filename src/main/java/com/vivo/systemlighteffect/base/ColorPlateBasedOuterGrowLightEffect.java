/*
 * Builds a blurred color-plate layer for an outer-glow effect. A rect node painted by a
 * BaseColorPlateShader is the child of a BlurNode, which is drawn offscreen and composited with
 * SRC_IN onto the effect's other content. A subclass calls createColorPlate once, then
 * updateColorPlateSize whenever its bounds change. Both grow every region by mBlurExtSize on each
 * side so the blur has room to spread. The color-mode, scale and environment overrides forward to
 * the shader, and after a mode change the blur radius is reread from it.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.panellight.DiffusionInNode;
import com.vivo.systemlighteffect.shader.BaseColorPlateShader;

public abstract class ColorPlateBasedOuterGrowLightEffect extends BaseOuterGrowEffect {
    private static final String TAG = "ColorPlateBasedOuterGrowLightEffect";

    private static final float BLUR_SCALE = 16f; // 模糊缩小16倍

    protected CanvasRender.BlurNode mBlurNode = null; // 所有颜色合成后再模糊
    private CanvasRender.RectNode mColorPanelNode = null; // 绘制颜色盘
    protected BaseColorPlateShader mColorPlateShader = null;
    protected Paint mColorPlatePaint = null;
    protected DiffusionInNode mDiffusionInNode;

    // 模糊扩散出来的大小，防止在模糊过程中，表面光边缘会出现模糊的效果，颜色盘会随着宽高的变大而变大
    private float mBlurExtSize = 0f;
    /**
     * Twice the margin, added to width and height; with a margin of 20, a 300-wide effect gets a
     * 340-wide blur node, color panel and shader view.
     */
    private float mBlurExtSizeMul2 = 0f;

    /**
     * No nodes exist yet. createColorPlate must run before the setters below, since they
     * dereference mBlurNode without a null check.
     */
    public ColorPlateBasedOuterGrowLightEffect(Context context, int colorPlateId, float colorPlateScale, float blurExtSize) {
        super(context);
        mColorPlateId = colorPlateId;
        mColorPlateScale = colorPlateScale;
        mBlurExtSize = blurExtSize;
        mBlurExtSizeMul2 = blurExtSize * 2f;
    }

    /**
     * The plate node is created first because createBlurNode reads the shader's blur radius and
     * adds the rect node as its child.
     */
    protected void createColorPlate() {
        createColorPlateNode();

        createBlurNode();

        // 初始化canvasShader的模拟窗口显示参数
        setOnPositionChangedListener(((left, top) -> {
            // Shifted by the margin so the shader origin matches the blur node's top-left set in
            // updateColorPlateSize; a left of 100 with a margin of 20 gives 80.
            mColorPlateShader.setGlobalPos(left - mBlurExtSize, top - mBlurExtSize);
        }));
    }

    private void createColorPlateNode() {
        mColorPlateShader = new BaseColorPlateShader(mContext, mColorPlateId, mColorPlateScale);

        mColorPlatePaint = new Paint();
        mColorPlatePaint.setShader(mColorPlateShader);
        mColorPanelNode = new CanvasRender.RectNode(mColorPlatePaint);
    }

    protected void setColorScale(float colorScale) {
        mBlurNode.setColorScale(colorScale);
    }

    protected void setRenderNodeHdr(float renderNodeHdr) {
        mBlurNode.setRenderNodeHdr(renderNodeHdr);
    }

    protected void setRenderNodeLinearBrightness(float fromBrightness) {
        mBlurNode.setRenderNodeLinearBrightness(fromBrightness);
    }

    private void createBlurNode() {
        // 颜色合成后再模糊
        mBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, mColorPlateShader.getBlurRadius());
        // The offset moves the offscreen layer back by the margin. SRC_IN keeps the blurred colors
        // only where the content already drawn beneath has coverage.
        mBlurNode.setOffscreen(-mBlurExtSize, -mBlurExtSize, BlendMode.SRC_IN); // colorNode, blurNode 合成
        addNode(mBlurNode);

        // As a child of the blur node, the rect is blurred together with anything else in that
        // node.
        mBlurNode.addNode(mColorPanelNode);
    }

    /**
     * Example: left 100, top 50, size 300x200, margin 20. The blur node goes to (80,30) at
     * 340x240, and the panel and shader view are 340x240. The diffusion node gets the same bounds,
     * and its inner area sits at (20,20) at 300x200, which is the unexpanded rectangle in local
     * coordinates.
     */
    protected void updateColorPlateSize() {
        // 模糊的位置，-mBlurExtSize是为了扩散出去一些区域，防止在模糊过程中，表面光边缘会出现模糊的效果
        mBlurNode.setPosition(getLeft() - mBlurExtSize, getTop() - mBlurExtSize);
        mBlurNode.setSize(getWidth() + mBlurExtSizeMul2, getHeight() + mBlurExtSizeMul2);

        // 颜色盘大小
        mColorPanelNode.setSize(getWidth() + mBlurExtSizeMul2, getHeight() + mBlurExtSizeMul2);

        // 颜色盘canvasShader更新size
        mColorPlateShader.setViewSize(getWidth() + mBlurExtSizeMul2, getHeight() + mBlurExtSizeMul2);

        // 直接更新屏幕尺寸
        mColorPlateShader.onDisplaySizeChanged(getScreenWidth(), getScreeHeight());


        // 扩散动画使用的参数
        if (mDiffusionInNode != null) {
            // 扩散的位置，整体需要缩小mBlurExtSize，防止在模糊过程中，表面光边缘会出现模糊的效果
            mDiffusionInNode.setDiffusionPosition(mBlurExtSize, mBlurExtSize);
            mDiffusionInNode.setDiffusionSize(getWidth(), getHeight());
            mDiffusionInNode.setPosition(getLeft() - mBlurExtSize, getTop() - mBlurExtSize);
            mDiffusionInNode.setSize(getWidth() + mBlurExtSizeMul2, getHeight() + mBlurExtSizeMul2);
        }

        // Runs last so the shader rebuilds once, after every size parameter has been set.
        mColorPlateShader.update();
    }

    /**
     * The node is added to the effect, not to the blur node. Its bounds are set only by a later
     * updateColorPlateSize call.
     */
    protected void addColorPlateDiffusionInAnimation(Animation.EndCallback callback) {
        mDiffusionInNode = new DiffusionInNode(mContext);
        mDiffusionInNode.setDiffusionWidthScale(1.0f);
        mDiffusionInNode.setDiffusionHeightScale(1.0f);
        mDiffusionInNode.setEffectType(1);
        addNode(mDiffusionInNode);
        mDiffusionInNode.initDiffusionInAnimation(this, callback);
    }

    protected void updateColorPlateShader() {
        mColorPlateShader.update();
    }

    /**
     * A radius set here lasts only until the next color-mode change, because updateBlurRadius
     * overwrites it with the shader's value.
     */
    protected void setColorPlateBlurRadius(float blurRadius) {
        mBlurNode.setBlurRadius(blurRadius);
    }

    private void updateBlurRadius() {
        mBlurNode.setBlurRadius(mColorPlateShader.getBlurRadius());
    }


    /**
     * Once the base class has recorded the mode, this returns early if createColorPlate has not
     * yet built the shader. Otherwise it switches without animation and refreshes the shader at
     * once.
     */
    @Override
    public void setColorMode(int colorMode) {
        super.setColorMode(colorMode);
        // 更新色盘渲染图
        if (mColorPlateShader == null) {
            return;
        }
        mColorPlateShader.changeColorPlate(colorMode, false);
        mColorPlateShader.update();
        // 更新高斯模糊参数
        updateBlurRadius();
    }

    @Override
    public void playColorModeChangeAnim(int colorMode) {
        super.playColorModeChangeAnim(colorMode);

        // 更新色盘渲染图
        if (mColorPlateShader == null) {
            return;
        }

        // Unlike setColorMode, no shader update() call follows the animated switch here.
        mColorPlateShader.changeColorPlate(colorMode, true);
        updateBlurRadius();
    }

    @Override
    public void setColorPlateScale(float colorPlateScale) {
        super.setColorPlateScale(colorPlateScale);
        if (mColorPlateShader != null) {
            mColorPlateShader.setCurrentColorPlateScale(colorPlateScale);
            mColorPlateShader.update();
        }
    }

    /**
     * Does not call super; it only logs the values and forwards them to the shader once it exists.
     */
    @Override
    public void setEffectEnv(boolean nightMode, boolean needHdr, int requestSceneValue) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + nightMode + ", enableHdr:" + needHdr
                + ", requestScene:" + requestSceneValue + ", mColorPlateShader:" + mColorPlateShader);
        if (null != mColorPlateShader) {
            mColorPlateShader.setEffectEnv(nightMode, needHdr, requestSceneValue);
        }

    }
}
