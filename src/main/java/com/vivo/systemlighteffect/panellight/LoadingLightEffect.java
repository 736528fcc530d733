/*
 * Builds a surface light effect that carries a loading diffusion mask node. Shape changes resize
 * and move that node, and the three diffusion animations are chosen from the node's current state
 * and whether the back view is showing. The constructor sets up the surface light first, then adds
 * the node, registers the node's animations on this effect, and installs this object as its own
 * node handler. Debug commands adjust HDR, brightness, saturation and the diffusion alpha.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;

/**
 * Description: 加载页面通用光效效果实现类，继承自BaseSurfaceLightEffect，实现IEffectNode接口
 */
public class LoadingLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "LoadingLightEffect";

    /**
     * Given to the render node at construction; debug command 4014 can replace it later.
     */
    private static final float LINEAR_BRIGHTNESS = 1.32f;

    private LoadingDiffusionNode mLoadingDiffusionNode;

    private LoadingDiffusionNode.LoadingDiffusionConfig mLoadingDiffusionConfig;

    public LoadingLightEffect(Context context) {
        super(context, 108, 1f);
        initSurfaceLight();
        // Checked after initSurfaceLight and skipped when still null.
        if (mColorPanelShader != null) {
            mColorPanelShader.setEnableSelfHardLight(true);
        }

        initLoadingDiffusionNode();
        setEffectEnv(false, false, 4000);
        setRenderNodeLinearBrightness(LINEAR_BRIGHTNESS);
    }

    @Override
    public void onShapeChanged(float x, float y, float width, float height) {
        handleLoadingShapeChanged(x, y, width, height);
    }

    @Override
    public void handleAnimation(int nodeId) {
        handleLoadingAnimation(nodeId);
    }

    /**
     * The node must be added and its animations registered on this effect before play can find ids
     * 6001 to 6003.
     */
    private void initLoadingDiffusionNode() {
        mLoadingDiffusionNode = new LoadingDiffusionNode(mContext);
        addNode(mLoadingDiffusionNode);
        mLoadingDiffusionNode.initCompleteGenerationAnimation(this);
        registerNodeHandler(this);
    }

    private void handleLoadingShapeChanged(float x, float y, float width, float height) {
        if (mLoadingDiffusionNode != null) {
            mLoadingDiffusionNode.setPosition(x, y);
            mLoadingDiffusionNode.setSize(width, height);
        }
    }

    /**
     * Only the three diffusion ids are played; any other id is ignored.
     */
    private void handleLoadingAnimation(int nodeId) {
        switch (nodeId) {
            case 6001:
                play(6001);
                break;
            case 6002:
                play(6002);
                break;
            case 6003:
                play(6003);
                break;
            default:
                break;
        }
    }

    /**
     * The config is stored only when the node exists, so debug command 4006 can reuse and modify
     * it later.
     */
    public void applyLoadingDiffusionConfig(LoadingDiffusionNode.LoadingDiffusionConfig config) {
        if (mLoadingDiffusionNode != null) {
            mLoadingDiffusionNode.applyConfig(config);
            mLoadingDiffusionConfig = config;
        }
    }

    /**
     * Plays 6001 when EMPTY with the back view showing; plays 6002 when GENERATED without it; when
     * GENERATING without it, plays 6002 if needFade and otherwise 6003. Every other combination,
     * including both disappearing states, plays nothing, so a repeated request during an animation
     * is ignored.
     */
    public void startLoadingDiffusionAnim(boolean backView, boolean needFade) {
        if (mLoadingDiffusionNode == null) {
            return;
        }
        int nodeState = mLoadingDiffusionNode.getState();
        if (nodeState == LoadingDiffusionNode.EMPTY) {
            if (backView) {
                play(6001);
            }
        } else if (nodeState == LoadingDiffusionNode.GENERATING) {
            if (!backView) {
                if (needFade) {
                    play(6002);
                } else {
                    play(6003);
                }
            }
        } else if (nodeState == LoadingDiffusionNode.GENERATED) {
            if (!backView) {
                play(6002);
            }
        }
    }

    @Override
    public void onDebug(int cmd, Object... values) {
        // Each numbered command reads values[0] as a Float, apart from 4012 and 4013, which pass
        // the whole array on.
        switch (cmd) {
            case 4011:
                setHdr((Float) values[0]);
                break;
            case 4012:
                debugSurfaceLightBrightness(values);
                break;
            case 4013:
                debugSurfaceLightSaturation(values);
                break;
            case 4014:
                setRenderNodeLinearBrightness((Float) values[0]);
                break;
            // Needs applyLoadingDiffusionConfig to have run first, because it reuses the stored
            // config. It replaces the base alpha, resets the offset to its default, reapplies
            // everything and sets the shader alpha at once.
            case 4006:
                final float alpha = (Float) values[0];
                mLoadingDiffusionConfig.setAlphaParams(alpha, LoadingDiffusionNode.LoadingDiffusionConfig.DEFAULT_OFFSET_ALPHA);
                mLoadingDiffusionNode.applyConfig(mLoadingDiffusionConfig);
                mLoadingDiffusionNode.debugAlpha(alpha);
                break;
            default:
                break;
        }
    }
}
