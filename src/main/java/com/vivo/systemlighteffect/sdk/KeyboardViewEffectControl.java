/*
 * Sends one set of keyboard light-effect commands to up to four ViewEffect instances: an input
 * box, a keyboard panel, a scan board and an AI icon. The constructor builds an instance only for
 * each view that is not null. Every public call checks each instance for null before forwarding,
 * so a missing view just drops its share of the work, and nearly every method returns this for
 * chaining. Effects are attached with addViewEffects, tuned through setKeyboardEffectEnv and the
 * color, order, FPS, padding and radius setters, and driven by numeric ID through playEffectAnim
 * and stopEffectAnim. Three flags persist across calls: two one-shot guards for the wake/breathing
 * and active animations, and a voice-recording flag that gates the volume and cancel-state
 * methods. Night mode, keyboard type and an HDR flag combined with hardware support are stored so
 * that later color choices can be derived from them.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.interfaces.IAnimationStateLightEffectListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The per-target methods share one ID scheme: 10 reaches all four effects, 11 the input box, 12
 * the keyboard, 13 the AI icon and 14 the scan board, and any other ID is only logged as a
 * warning.
 */
public class KeyboardViewEffectControl {

    private static final String TAG = "KeyboardViewEffectControl";

    /**
     * Applied in the constructor to the input box, keyboard and AI icon only; the scan board gets
     * no setFPS call there, and any later setFPS call replaces this rate on the targets it
     * reaches.
     */
    private static final int KEYBOARD_FPS = 30;

    // 键盘框内部描边高光的HDR参数
    private static final float INPUT_BOX_INNER_LIGHT_MODE_HDR = 1.2f;
    // 键盘框内部描边高光的线宽参数
    private static final float INPUT_BOX_INNER_LIGHT_MODE_WIDTH = 7.5f;
    // 键盘框内部描边高光的模糊值参数
    private static final float INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS = 16.0f;

    /**
     * Null when the input box view given to the constructor was null; it is never assigned
     * anywhere else, so a missing view stays missing for the life of this controller.
     */
    private ViewEffect mInputBoxEffect;
    /**
     * Null when no keyboard view was given; it receives the voice amplitude, gradient and input
     * box coordinate calls that no other target gets.
     */
    private ViewEffect mKeyboardEffect;
    /**
     * Whether this is null also decides which surface light type the keyboard gets in
     * addViewEffects.
     */
    private ViewEffect mScanBoardEffect;
    /**
     * Null when no AI icon view was given; shown and hidden through its outer glow calls rather
     * than showEffects and hideEffects.
     */
    private ViewEffect mAiIconEffect;

    // 是否处于语音录制状态
    private boolean mIsVoiceRecording = false;

    /**
     * Starts as hardware support alone and is narrowed by setKeyboardEffectEnv to caller flag AND
     * hardware support; it is read only by the two glow color-mode helpers.
     */
    private boolean mEnableHdr; // 输入框，按键盘动效HDR开关

    /**
     * Set by setKeyboardEffectEnv and read by the voice animations, which pick keyboard surface
     * mode 206 at night or 205 by day, and 204 or 203 while ready to cancel.
     */
    private boolean mIsNightMode = false;
    /**
     * One-shot guard for playKeyBoardAnim: once true, repeated wake or breathing requests do not
     * restart the glow and surface animations until addViewEffects, removeViewEffects,
     * stopEffectsAnim or the exit animation clears it.
     */
    private boolean mIsAlreadyWakeAnim = false;
    /**
     * One-shot guard for playActiveAnim, cleared by the same four calls as the wake guard.
     */
    private boolean mIsAlreadyActiveAnim = false;

    /**
     * Stored by setKeyboardEffectEnv; its only read here is in getIconOuterGrowColorMode, where
     * the value 3000 selects a different HDR mode for the AI icon.
     */
    private int mKeyBoardType = 0;

    /**
     * Source retention keeps this annotation out of compiled class files, so it only marks the
     * allowed values 0 and 1 at source level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AMPLITUDE_ANIM_TYPE {
        int KEYBOARD_PANEL = 0;
        int INPUT_BOX = 1;
    }

    /**
     * Builds one ViewEffect for each view that is not null and sets the 30 fps rate on all of them
     * except the scan board. The effects themselves are attached later by addViewEffects.
     */
    public KeyboardViewEffectControl(View inputBoxView, View keyboardView, View scanKeyboardView,
            View aiIconView) {
        LogUtils.d(TAG, "[KeyboardViewEffectControl] inputBox:" + inputBoxView + ", keyboard:"
                + keyboardView + ", scanKeyboard:" + scanKeyboardView + ", aiIcon:" + aiIconView);
        if (isNotNull(inputBoxView)) {
            mInputBoxEffect = ViewEffect.builder(inputBoxView);
            mInputBoxEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(keyboardView)) {
            mKeyboardEffect = ViewEffect.builder(keyboardView);
            mKeyboardEffect.setFPS(KEYBOARD_FPS);
        }
        if (isNotNull(scanKeyboardView)) {
            mScanBoardEffect = ViewEffect.builder(scanKeyboardView);
        }
        if (isNotNull(aiIconView)) {
            mAiIconEffect = ViewEffect.builder(aiIconView);
            mAiIconEffect.setFPS(KEYBOARD_FPS);
        }
        // This first value ignores any caller preference; setKeyboardEffectEnv later combines it
        // with the caller's flag.
        mEnableHdr = ViewHdrUtils.isSupportHdr();
    }

    /**
     * 添加各种动效
     */
    public KeyboardViewEffectControl addViewEffects() {
        LogUtils.d(TAG, "[addViewEffects]");
        // The input box gets outer glow type 5 plus a border highlight tuned by the shared inner
        // width, blur radius and HDR constants. The AI icon below reuses the same three constants
        // with its own shape arguments, glow type 6 and color mode 201.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.addOuterGlow(5);
            mInputBoxEffect.addBorderHL()
                    .setBorderHLShapeType(2, 0, 3, 0)
                    .setBorderHLInnerWidth(INPUT_BOX_INNER_LIGHT_MODE_WIDTH) // innerWidth
                    .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS) // innerBlurMaskRadius
                    .enableBorderHDR(INPUT_BOX_INNER_LIGHT_MODE_HDR)
                    .setBorderHLOpenClipPath(true);
        }
        if (isNotNull(mKeyboardEffect)) {
            // The keyboard surface light type depends on whether a scan board exists: type 13
            // without one and type 4 with one. Both branches use the same gradient direction
            // vector {1, 0, 0, 0}.
            if (mScanBoardEffect == null) {
                mKeyboardEffect.addSurfaceLight(13)
                        .setKeyboardGradientDir(new float[] {1, 0, 0, 0});
            } else {
                mKeyboardEffect.addSurfaceLight(4)
                        .setKeyboardGradientDir(new float[] {1, 0, 0, 0});
            }
        }
        // The scan board gets surface light type 9 and no gradient direction.
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.addSurfaceLight(9);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.addOuterGlow(6)
                    .setColorMode(201)
                    .addBorderHL()
                    .setBorderHLShapeType(2, 0, 1, 0)
                    .setBorderHLInnerWidth(INPUT_BOX_INNER_LIGHT_MODE_WIDTH) // innerWidth
                    .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS) // innerBlurMaskRadius
                    .enableBorderHDR(INPUT_BOX_INNER_LIGHT_MODE_HDR)
                    .setBorderHLOpenClipPath(true);
        }
        // Clearing both guards lets the next wake, breathing or active request play again on the
        // newly added effects.
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 键盘整体展开/收拢设置
     * @param isKeyboardExpand 是否展开
     */
    public KeyboardViewEffectControl setKeyboardBoardExpand(final boolean isKeyboardExpand) {
        LogUtils.d(TAG, "[setKeyboardBoardExpand] isKeyboardExpand:" + isKeyboardExpand
                + ", isNightMode:" + mIsNightMode);
        // Expands or collapses the keyboard and the scan board together. setKeyboardSurfaceExpand
        // and setKeyboardScanExpand each move only one of them.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setKeyboardExpand(isKeyboardExpand);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setScanViewExpand(isKeyboardExpand);
        }
        return this;
    }

    /**
     * 键盘Surface展开/收拢设置
     * @param isKeyboardSurfaceExpand 是否展开
     */
    public KeyboardViewEffectControl setKeyboardSurfaceExpand(
            final boolean isKeyboardSurfaceExpand) {
        LogUtils.d(TAG,
                "[setKeyboardSurfaceExpand] isKeyboardSurfaceExpand:" + isKeyboardSurfaceExpand);
        // Makes the same keyboard call as setKeyboardBoardExpand but leaves the scan board
        // untouched.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setKeyboardExpand(isKeyboardSurfaceExpand);
        }
        return this;
    }

    /**
     * 扫描动效的展开和收拢
     * @param isScanLightExpand 展开或收拢
     */
    public KeyboardViewEffectControl setKeyboardScanExpand(boolean isScanLightExpand) {
        LogUtils.d(TAG, "[setKeyboardScanExpand] isScanLightExpand:" + isScanLightExpand);
        // Only the scan board is touched; the keyboard surface keeps whatever expansion state it
        // had.
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setScanViewExpand(isScanLightExpand);
        }
        return this;
    }

    /** 删除所有动效 */
    public KeyboardViewEffectControl removeViewEffects() {
        LogUtils.d(TAG, "[removeViewEffects]");
        // Calls removeEffects on every existing ViewEffect but keeps the ViewEffect fields, so
        // addViewEffects can add effects to them again. Both guards are cleared so the next wake
        // and active requests can play.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.removeEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.removeEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.removeEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.removeEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 是否使用夜间模式配色，在夜间模式发生切换或者取色配色发生切换的时候调用
     * @param isNightMode 是否夜间模式
     * @param enableHdr 是否启用HDR动效
     * @param keyBoardType 键盘类型
     */
    public KeyboardViewEffectControl setKeyboardEffectEnv(boolean isNightMode,
            boolean enableHdr, int keyBoardType) {
        LogUtils.d(TAG, "[setKeyboardEffectEnv] isNightMode:" + isNightMode
                + " enableHdr:" + enableHdr + " requestScene:" + keyBoardType);
        // Night mode, keyboard type and the combined HDR flag are all stored before setColorMode
        // runs below, because the glow modes it derives read mEnableHdr and mKeyBoardType.
        mIsNightMode = isNightMode;
        mKeyBoardType = keyBoardType;
        // 是否有硬件支持Hdr
        boolean enableHdrHardware = ViewHdrUtils.isSupportHdr();
        // 同时满足enableHdr以及有硬件支持，HDR效果生效
        mEnableHdr =  enableHdr && enableHdrHardware;
        // Night selects mode 206 and day selects 205 for the keyboard and scan board. Inside
        // setColorMode, the input box and AI icon get their derived glow modes instead.
        if (isNightMode) {
            setColorMode(206);
        } else {
            setColorMode(205);
        }
        // Each ViewEffect receives the caller's enableHdr exactly as passed. The hardware check
        // above only feeds this class's own glow mode choice through mEnableHdr.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setEffectEnv(isNightMode, enableHdr, keyBoardType);
        }
        return this;
    }

    /**
     * 根据取色配色配置动画配色模式
     * @param mode 不同模式分别对应不同的动画配色方案
     */
    public KeyboardViewEffectControl setColorMode(final int mode) {
        // The mode argument reaches only the keyboard and scan board. The input box and AI icon
        // take modes derived from mEnableHdr and mKeyBoardType, so the two-argument overload is
        // the way to give them a specific mode.
        LogUtils.d(TAG, "[setColorMode] mode=" + mode);
        if (isNotNull(mInputBoxEffect)) {
            int outerGrowColorMode = getOuterGrowColorMode();
            mInputBoxEffect.setColorMode(outerGrowColorMode);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setColorMode(mode);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setColorMode(mode);
        }
        if (isNotNull(mAiIconEffect)) {
            int iconOuterGrowColorMode = getIconOuterGrowColorMode();
            mAiIconEffect.setColorMode(iconOuterGrowColorMode);
        }
        return this;
    }

    /**
     * Input box outer glow mode is 101 while mEnableHdr is true and 106 otherwise. The same value
     * is used by setColorMode, changeColorMode and restoreVoiceAnim.
     */
    private int getOuterGrowColorMode() {
        return mEnableHdr ? 101 : 106;
    }

    /**
     * Example: with HDR on and type 3000 this gives 107, with HDR on and any other type it gives
     * 101, and with HDR off it gives 106 whatever the type.
     */
    private int getIconOuterGrowColorMode() {
        return mEnableHdr ? ((mKeyBoardType == 3000) ? 107 : 101) : 106;
    }

    /**
     * 根据取色配色配置动画配色模式
     * @param effectId 不同特效Id：10 全部，11 输入框，12 键盘，13 AI图标，14 扫描板
     * @param mode 不同模式分别对应不同的动画配色方案
     */
    public KeyboardViewEffectControl setColorMode(final int effectId, final int mode) {
        // Unlike setColorMode(int), every target here, including the input box and AI icon, gets
        // exactly the mode passed, with no HDR-based substitution.
        LogUtils.d(TAG, "[setColorMode] mode=" + mode + ", effectId:" + effectId);
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setColorMode(mode);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setColorMode(mode);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setColorMode(mode);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setColorMode(mode);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setColorMode(mode);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setColorMode(mode);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setColorMode(mode);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setColorMode(mode);
                }
                break;
            default:
                LogUtils.w(TAG, "[setColorMode] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 换肤/夜间模式切换配色动画
     * @param colorMode 不同模式分别对应不同的动画配色方案
     */
    public KeyboardViewEffectControl changeColorMode(final int colorMode) {
        LogUtils.d(TAG, "[changeColorMode] colorMode=" + colorMode);
        // The input box runs three calls: its inner glow and surface light go to colorMode, while
        // its outer glow goes to the derived HDR or non-HDR mode instead.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.playInnerGrowColorModeAnim(colorMode);
            int outerGrowColorMode = getOuterGrowColorMode();
            mInputBoxEffect.playOuterGrowColorModeAnim(outerGrowColorMode);
            mInputBoxEffect.playSurfaceLightColorModeAnim(colorMode);
        }
        if (isNotNull(mKeyboardEffect)) {
            // The keyboard and scan board go through playColorModeChangeAnim with colorMode
            // unchanged, rather than through setColorMode.
            mKeyboardEffect.playColorModeChangeAnim(colorMode);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.playColorModeChangeAnim(colorMode);
        }
        if (isNotNull(mAiIconEffect)) {
            // The AI icon likewise gets its derived mode, which depends on HDR and keyboard type,
            // rather than colorMode.
            int iconOuterGrowColorMode = getIconOuterGrowColorMode();
            mAiIconEffect.playColorModeChangeAnim(iconOuterGrowColorMode);
        }
        return this;
    }

    /** 显示各种动效 */
    public KeyboardViewEffectControl showViewEffects() {
        LogUtils.d(TAG, "[showViewEffects]");
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.showEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.showEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.showEffects();
        }
        // The AI icon is shown through showOuterGlow rather than showEffects, matching the
        // hideOuterGlow call in hideViewEffects.
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.showOuterGlow();
        }
        return this;
    }

    public KeyboardViewEffectControl showViewEffects(int effectId) {
        LogUtils.w(TAG, "[showViewEffects] effectId -> " + effectId);
        // ID 10 delegates to the no-argument overload and so gets the same AI icon handling. IDs
        // 11 to 14 each reach a single target.
        switch (effectId) {
            case 10:
                showViewEffects();
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.showEffects();
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.showEffects();
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.showOuterGlow();
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.showEffects();
                }
                break;
            default:
                LogUtils.w(TAG, "[showViewEffects] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    public KeyboardViewEffectControl hideViewEffects() {
        LogUtils.d(TAG, "[hideViewEffects]");
        // Mirrors showViewEffects: hideEffects on three targets and the outer-glow call on the AI
        // icon.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.hideEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.hideEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.hideEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.hideOuterGlow();
        }
        return this;
    }

    public KeyboardViewEffectControl hideViewEffects(int effectId) {
        LogUtils.w(TAG, "[hideViewEffects] effectId -> " + effectId);
        // ID 10 falls back to hideViewEffects(); IDs 11 to 14 each reach one target, as in
        // showViewEffects(int).
        switch (effectId) {
            case 10:
                hideViewEffects();
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.hideEffects();
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.hideEffects();
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.hideOuterGlow();
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.hideEffects();
                }
                break;
            default:
                LogUtils.w(TAG, "[hideViewEffects] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /** 设置动效层级 */
    public KeyboardViewEffectControl setEffectDrawOrder(final int effectId,
            final int effectType,
            final int drawOrder) {
        LogUtils.d(TAG, "[setEffectDrawOrder] effectId=" + effectId + ",effectType=" + effectType
                + ", drawOrder=" + drawOrder);
        // effectType and drawOrder are passed through without being read or checked here, so any
        // valid range is up to ViewEffect.
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setEffectDrawOrder(effectType, drawOrder);
                }
                break;
            default:
                LogUtils.w(TAG, "[setEffectDrawOrder] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /** 设置全局动画强度 */
    public KeyboardViewEffectControl setEffectLevel(final int effectLevel) {
        LogUtils.d(TAG, "[setEffectLevel] level=" + effectLevel);
        // The level is forwarded unchecked to all four targets; no range is enforced at this
        // layer.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setEffectLevel(effectLevel);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setEffectLevel(effectLevel);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setEffectLevel(effectLevel);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setEffectLevel(effectLevel);
        }
        return this;
    }

    /** 设置全局动画FPS */
    public KeyboardViewEffectControl setFPS(final int fps) {
        LogUtils.d(TAG, "[setFPS] fps=" + fps);
        // Replaces the 30 fps set in the constructor. It also reaches the scan board, which the
        // constructor leaves without a setFPS call.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.setFPS(fps);
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setFPS(fps);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setFPS(fps);
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.setFPS(fps);
        }
        return this;
    }

    /** 设置刷新帧率 */
    public KeyboardViewEffectControl setFPS(final int effectId, final int fps) {
        LogUtils.d(TAG, "[setFPS] effectId=" + effectId + ",fps=" + fps);
        // With ID 10 this reaches the same four targets as setFPS(int); the other IDs follow the
        // shared one-target mapping.
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setFPS(fps);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setFPS(fps);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setFPS(fps);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setFPS(fps);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setFPS(fps);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setFPS(fps);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setFPS(fps);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setFPS(fps);
                }
                break;
            default:
                LogUtils.w(TAG, "[setFPS] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /** 设置动效的渲染范围区域 */
    public KeyboardViewEffectControl setPadding(final int effectId,
            final int left, final int top, final int right, final int bottom) {
        LogUtils.d(TAG, "[setPadding] effectId=" + effectId + ",left=" + left + ", top=" + top
                + ", right=" + right + ", bottom=" + bottom);
        // The four insets go to ViewEffect unvalidated. With ID 10 all four targets receive
        // identical insets.
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setPadding(left, top, right, bottom);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setPadding(left, top, right, bottom);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setPadding(left, top, right, bottom);
                }
                break;
            default:
                LogUtils.w(TAG, "[setPadding] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 按键渐变间隔高度
     * @param blankHeight 间隔高度
     */
    public KeyboardViewEffectControl setKeyboardGradientBlankHeight(final float blankHeight) {
        LogUtils.d(TAG, "[setKeyboardGradientBlankHeight] blankHeight=" + blankHeight);
        // Forwarded to the keyboard effect only; the other three targets never receive a gradient
        // blank height.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.setKeyboardGradientBlankHeight(blankHeight);
        }
        return this;
    }

    /**
     * 扫描灯扫描动画状态监听器
     * @param listener 扫描动画状态监听器或者null
     */
    public KeyboardViewEffectControl setKeyboardScanLightAnimationStateListener(
            IAnimationStateLightEffectListener listener) {
        LogUtils.d(TAG, "[setAnimationStateLightEffectListener] :" + listener);
        // The listener is handed only to the scan board effect. Without a scan board view the call
        // does nothing, and the listener is not kept anywhere in this class.
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.setKeyboardScanLightAnimationStateListener(listener);
        }
        return this;
    }

    /**
     * 控制内部动效圆角
     * @param effectId 不同特效Id：10 全部，11 输入框，12 键盘，13 AI图标，14 扫描板
     * @param radius 圆角半径
     * @param isG2Style g2样式圆角
     */
    public KeyboardViewEffectControl setRadiusAndG2Style(final int effectId,
            final float radius, final boolean isG2Style) {
        LogUtils.d(TAG, "[setRadiusAndG2Style] effectId=" + effectId + ",radius=" + radius
                + ", isG2Style=" + isG2Style);
        // Radius and G2 style are always set as a pair, radius first, on each target the ID
        // reaches.
        switch (effectId) {
            case 10:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setRadius(radius);
                    mInputBoxEffect.setG2Style(isG2Style);
                }
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setRadius(radius);
                    mKeyboardEffect.setG2Style(isG2Style);
                }
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setRadius(radius);
                    mAiIconEffect.setG2Style(isG2Style);
                }
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setRadius(radius);
                    mScanBoardEffect.setG2Style(isG2Style);
                }
                break;
            case 11:
                if (isNotNull(mInputBoxEffect)) {
                    mInputBoxEffect.setRadius(radius);
                    mInputBoxEffect.setG2Style(isG2Style);
                }
                break;
            case 12:
                if (isNotNull(mKeyboardEffect)) {
                    mKeyboardEffect.setRadius(radius);
                    mKeyboardEffect.setG2Style(isG2Style);
                }
                break;
            case 13:
                if (isNotNull(mAiIconEffect)) {
                    mAiIconEffect.setRadius(radius);
                    mAiIconEffect.setG2Style(isG2Style);
                }
                break;
            case 14:
                if (isNotNull(mScanBoardEffect)) {
                    mScanBoardEffect.setRadius(radius);
                    mScanBoardEffect.setG2Style(isG2Style);
                }
                break;
            default:
                LogUtils.w(TAG, "[setRadiusAndG2Style] without effectId -> " + effectId);
                break;
        }
        return this;
    }

    /**
     * 播放动画
     * @param animationId 动画Id
     */
    public KeyboardViewEffectControl playEffectAnim(final int animationId) {
        LogUtils.d(TAG, "[playEffectAnim] animationId=" + animationId);
        // IDs 2001 and 2002 have matching stop actions in stopEffectAnim. The exit ID 3001 stops
        // everything, and there is no per-ID stop for 1001 to 1004.
        switch (animationId) {
            case 1001:
                playWakeAnim();//唤醒
                break;
            case 1002:
                playActiveAnim();//激活
                break;
            case 1003:
                playKeyBoardAnim();//呼吸渐变动画
                break;
            case 1004:
                playScanAnim();//扫描动画
                break;
            case 2001:
                startVoiceInputAnim();//语音识别动画
                break;
            case 2002:
                readyCancelVoiceAnim();//准备取消语音识别动画
                break;
            case 3001:
                playExitAnim();//按键盘收起动画
                break;
            default:
                LogUtils.w(TAG, "[playEffectAnim] without animationId -> " + animationId);
                break;
        }
        return this;
    }

    public KeyboardViewEffectControl stopEffectAnim(final int animationId) {
        LogUtils.d(TAG, "[stopEffectAnim] animationId=" + animationId);
        // Only 2001 and 2002 can be stopped by ID. 2001 ends voice input and clears the recording
        // flag, and 2002 reverts the ready-to-cancel colors. Other animations end through
        // stopEffectsAnim or exit animation 3001.
        switch (animationId) {
            case 2001:
                cancelOrEndVoiceAnim();
                break;
            case 2002:
                restoreVoiceAnim();
                break;
            default :
                LogUtils.w(TAG, "[stopEffectAnim] without animationId -> " + animationId);
                break;
        }

        return this;
    }

    /**
     * 停止所有的动画
     */
    public KeyboardViewEffectControl stopEffectsAnim() {
        LogUtils.d(TAG, "[stopEffectsAnim]");
        // Makes the same effect calls and flag resets as playExitAnim, ID 3001. The
        // voice-recording flag is left untouched, so volume updates still pass their gate
        // afterwards.
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.stopEffects();
        }
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.stopEffects();
        }
        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.stopEffects();
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.stopEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 唤醒动画
     * 同时播放呼吸渐变动画和扫描动画
     * @return KeyboardViewEffectControl
     */
    private KeyboardViewEffectControl playWakeAnim() {
        // Breathing is guarded by mIsAlreadyWakeAnim but scanning is not, so a second 1001 request
        // replays only the scan light.
        LogUtils.d(TAG, "[playWakeAnim]");
        // 呼吸渐变
        playKeyBoardAnim();

        // 扫描
        playScanAnim();
        return this;
    }

    /**
     * 呼吸渐变动画，多次调用只会播放一次
     */
    private KeyboardViewEffectControl playKeyBoardAnim() {
        LogUtils.d(TAG, "[playKeyBoardAnim] mIsAlreadyWakeAnim:" + mIsAlreadyWakeAnim);
        // The guard is tested for each target but set once at the end, so it becomes true even
        // when none of the three targets exists. Playing ID 1003 after 1001 is therefore also
        // skipped until a reset.
        if (isNotNull(mInputBoxEffect) && !mIsAlreadyWakeAnim) {
            mInputBoxEffect.playOuterGlow(1001);
        }
        if (isNotNull(mKeyboardEffect) && !mIsAlreadyWakeAnim) {
            mKeyboardEffect.playSurfaceLight(2000);
        }
        if (isNotNull(mAiIconEffect) && !mIsAlreadyWakeAnim) {
            mAiIconEffect.playOuterGlow(1001);
        }
        mIsAlreadyWakeAnim = true;
        return this;
    }

    /**
     * 扫描动画
     */
    private KeyboardViewEffectControl playScanAnim() {
        LogUtils.d(TAG, "[playScanAnim]");
        // 扫描
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playSurfaceLight(4003);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.playSurfaceLight(3001);

        }
        return this;
    }

    /**
     * 进入流程启动亮灯动画
     * 多次调用只会播放一次
     */
    private KeyboardViewEffectControl playActiveAnim() {
        LogUtils.d(TAG, "[playActiveAnim]:" + mIsAlreadyActiveAnim);
        // As with the breathing guard, the flag is set even when there is no keyboard effect, so
        // the active animation plays at most once between resets.
        if (!mIsAlreadyActiveAnim && isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playSurfaceLight(4001);
        }
        mIsAlreadyActiveAnim = true;
        return this;
    }

    /**
     * 按键盘语音识别时，按键盘反馈动画
     * 语音识别时变色动画
     */
    private KeyboardViewEffectControl startVoiceInputAnim() {
        LogUtils.d(TAG, "[startVoiceInputAnim]");
        // Setting the flag opens the gate for updateVoiceVolume, updateInputBoxVoiceVolume and the
        // three changeTo*State methods. Only stopEffectAnim(2001) clears it again.
        mIsVoiceRecording = true;

        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.startWaveVolumeKeyboardLight();
            // Uses the same night/day pair, 206 or 205, that cancelOrEndVoiceAnim and
            // restoreVoiceAnim use.
            mKeyboardEffect.playSurfaceLightColorModeAnim(mIsNightMode ? 206 : 205);
        }
        return this;
    }

    /**
     * 语音识别阶段输入框音量反馈
     * 输入框按照实时输入的音量强度播放对应动效
     *
     * @param volume 音量大小
     */
    public KeyboardViewEffectControl updateInputBoxVoiceVolume(float volume) {
        LogUtils.d(TAG,
                "[updateInputBoxVoiceVolume] volume = " + volume + " , mIsVoiceRecording = "
                        + mIsVoiceRecording);
        // Calls made before startVoiceInputAnim (ID 2001), or after stopEffectAnim(2001), are
        // dropped with a warning rather than queued.
        if (mIsVoiceRecording) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.setInputBoxVoiceAmplitude(volume);
            }
        } else {
            LogUtils.w(TAG, "[updateVoiceVolume] startVoiceAnim first!");
        }
        return this;
    }

    /**
     * Forwards to the input box only while recording and logs a warning otherwise. These three
     * state methods return void, so unlike the others they cannot be chained.
     */
    public void changeToCancelState() {
        LogUtils.d(TAG, "[changeToCancelState]");
        if (mIsVoiceRecording) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToCancelState();
            }
        } else {
            LogUtils.w(TAG, "[changeToCancelState] startVoiceAnim first!");
        }
    }

    /**
     * Acts on the input box only, under the same recording gate. readyCancelVoiceAnim (ID 2002) is
     * the path that recolors the keyboard and the input box outer glow.
     */
    public void changeToReadyCancelState() {
        LogUtils.d(TAG, "[changeToReadyCancelState]");
        if (mIsVoiceRecording) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToReadyCancelState();
            }
        } else {
            LogUtils.w(TAG, "[changeToReadyCancelState] startVoiceAnim first!");
        }
    }

    /**
     * Forwards to the input box only while recording; otherwise a warning is logged and nothing
     * changes.
     */
    public void changeToRestoreState() {
        LogUtils.d(TAG, "[changeToRestoreState]");
        if (mIsVoiceRecording) {
            if (isNotNull(mInputBoxEffect)) {
                mInputBoxEffect.changeToRestoreState();
            }
        } else {
            LogUtils.w(TAG,"[changeToRestoreState] startVoiceAnim first!");
        }
    }

    /**
     * 语音识别阶段键盘音量反馈
     * 键盘按照实时输入的音量强度播放对应动效
     * @param volume 音量大小
     */
    public KeyboardViewEffectControl updateVoiceVolume(float volume) {
        LogUtils.d(TAG,
                "[updateVoiceVolume] volume = " + volume + " , mIsVoiceRecording = "
                        + mIsVoiceRecording);
        // Keyboard counterpart of updateInputBoxVoiceVolume. Both share one recording flag, so one
        // stopEffectAnim(2001) call closes both feeds.
        if (mIsVoiceRecording) {
            if (isNotNull(mKeyboardEffect)) {
                mKeyboardEffect.setKeyboardVoiceAmplitude(volume);
            }
        } else {
            LogUtils.w(TAG, "[updateVoiceVolume] startVoiceAnim first!");
        }
        return this;
    }

    /**
     * 语音输入结束
     * 取消或结束语音识别时，恢复语音识别前的配色
     */
    private KeyboardViewEffectControl cancelOrEndVoiceAnim() {
        LogUtils.d(TAG, "[cancelOrEndVoiceAnim]");
        // Clearing the flag before ending the wave light closes the volume and state gates at
        // once.
        mIsVoiceRecording = false;
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.endWaveVolumeKeyboardLight();
        }
        if (isNotNull(mKeyboardEffect)) {
            // Returns the surface to the same night or day mode that startVoiceInputAnim used when
            // recording began.
            mKeyboardEffect.playSurfaceLightColorModeAnim(mIsNightMode ? 206 : 205);
        }
        return this;
    }

    /**
     * 准备取消语音识别时按键盘反馈动画
     * 语音识别变色
     */
    private KeyboardViewEffectControl readyCancelVoiceAnim() {
        LogUtils.d(TAG, "[readyCancelVoiceAnim]");
        // There is no recording-flag check here, so ID 2002 recolors even outside voice input.
        // Night picks 204 and day picks 203, and the input box outer glow goes to 104 whatever the
        // HDR setting.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playSurfaceLightColorModeAnim(mIsNightMode ? 204 : 203);
        }
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.playOuterGrowColorModeAnim(104);
        }
        return this;
    }

    /**
     * 从准备取消语音识别时按键盘反馈动画恢复
     * 语音识别变色
     */
    private KeyboardViewEffectControl restoreVoiceAnim() {
        LogUtils.d(TAG, "[restoreVoiceAnim]");
        // Reverses readyCancelVoiceAnim: the keyboard goes back to 206 or 205 depending on night
        // mode.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.playSurfaceLightColorModeAnim(mIsNightMode ? 206 : 205);
        }
        if (isNotNull(mInputBoxEffect)) {
            // The input box outer glow goes back to the value from getOuterGrowColorMode.
            mInputBoxEffect.playOuterGrowColorModeAnim(getOuterGrowColorMode());
        }
        return this;
    }

    /**
     * 流程退出，按键盘收起动画
     */
    private KeyboardViewEffectControl playExitAnim() {
        // Stops every effect and clears both guards but calls no removeEffects and leaves the
        // recording flag as it is; removeViewEffects is the call that invokes removeEffects.
        LogUtils.d(TAG, "[playExitAnim]");
        // 停止所有动画
        if (isNotNull(mInputBoxEffect)) {
            mInputBoxEffect.stopEffects();
        }

        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.stopEffects();
        }

        if (isNotNull(mAiIconEffect)) {
            mAiIconEffect.stopEffects();
        }

        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.stopEffects();
        }
        mIsAlreadyWakeAnim = false;
        mIsAlreadyActiveAnim = false;
        return this;
    }

    /**
     * 动态更新输入框的左上角坐标、宽度和高度
     *
     * @param leftTopPointFView 待更新的左上角坐标点
     * @param width             输入框宽度
     * @param height            输入框高度
     */
    public KeyboardViewEffectControl updateInputBoxCoordinates(PointF leftTopPointFView, float width,
            float height) {
        // A null corner point is rejected before logging, because the log line reads its x and y.
        if (leftTopPointFView == null) {
            LogUtils.e(TAG, "[updateInputBoxCoordinates] leftTopPointFView is null");
            return this;
        }
        LogUtils.d(TAG, "[updateInputBoxCoordinates] leftTopPointFView=" + leftTopPointFView.x
                + "," + leftTopPointFView.y + ",width=" + width + ",height=" + height);
        // The corner point and size go to the keyboard effect, not to the input box effect.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.updateInputBoxCoordinates(leftTopPointFView, width, height);
        }
        return this;
    }

    /**
     * debug命令，转发给键盘和扫描板动效
     *
     * @param effectId debug命令Id
     * @param args debug命令所需的参数
     */
    public KeyboardViewEffectControl debug(int effectId, Object... args) {
        // Forwarded only to the keyboard and scan board, both with the same args array.
        // debugAddViewEffect calls the input box and scan board debug methods directly when it
        // needs a single target.
        if (isNotNull(mKeyboardEffect)) {
            mKeyboardEffect.debug(effectId, args);
        }
        if (isNotNull(mScanBoardEffect)) {
            mScanBoardEffect.debug(effectId, args);
        }
        return this;
    }

    /**
     * debug接口，用于debug添加动画同时调整参数
     */
    public KeyboardViewEffectControl debugAddViewEffect(int effectDebugId, Object... args) {
        try {
            // Each case reads args by position, casting to Boolean, Float or Integer and unboxing.
            // A missing element, a null, or another boxed type such as an Integer where a Float is
            // expected throws, and the throw is caught below after any earlier steps in that case
            // have already run.
            switch (effectDebugId) {
                case 6010:
                    boolean showInputBoxEffect = (boolean) args[0];
                    boolean showInputBoxEffectNew = (boolean) args[1];
                    float addRadius = (float) args[2];
                    boolean useG2Style = (boolean) args[3];
                    float inputBoxDuration = (float) args[4];
                    LogUtils.d(TAG, "debugAddViewEffect INPUTBOX: param0:" + showInputBoxEffect
                            + ", param1:" + showInputBoxEffectNew
                            + ", param2:" + addRadius + ", param3:" + useG2Style
                            + ", param4:" + inputBoxDuration);
                    // Case 6010 expects two booleans, a float radius, a boolean G2 flag and a
                    // float duration. The duration goes to the input box's own debug command for
                    // each part that is added.
                    if (isNotNull(mInputBoxEffect)) {
                        if (showInputBoxEffect) {
                            mInputBoxEffect.addOuterGlow(5);
                            mInputBoxEffect.debug(3005, inputBoxDuration);
                        }
                        if (showInputBoxEffectNew) {
                            // This border highlight uses HDR 1.4 and sets no inner width, whereas
                            // the one from addViewEffects uses the shared 1.2 HDR and 7.5 width
                            // constants.
                            mInputBoxEffect.addBorderHL()
                                    .setBorderHLShapeType(2, 0, 3, 0)
                                    .enableBorderHDR(1.4f)
                                    .setBorderHLInnerBlurMaskRadius(INPUT_BOX_INNER_LIGHT_MODE_BLUR_RADIUS)
                                    .setBorderHLOpenClipPath(true);
                            mInputBoxEffect.debug(5004, inputBoxDuration);
                        }
                        // Routed through ID 11, so radius and G2 style land on the input box only.
                        setRadiusAndG2Style(11, addRadius, useG2Style);
                    }
                    return this;
                case 6008:
                    // Case 6008 expects nine args in the order of the casts below; the radius and
                    // G2 flag go to the keyboard through ID 12.
                    boolean showKeyboardEffect = (boolean) args[0];
                    boolean showKeyboardEffectNew = (boolean) args[1];
                    boolean showKeyboardInnerGlow = (boolean) args[2];
                    float keyboardAddRadius = (float) args[3];
                    boolean keyboardUseG2Style = (boolean) args[4];
                    boolean keyboardIsNightMode = (boolean) args[5];
                    int keyboardDebugType = (int) args[6];
                    int scanBoardDebugType = (int) args[7];
                    float inputBoxDebugDuration = (float) args[8];
                    LogUtils.d(TAG, "debugAddViewEffect KEYBOARD: param0:" + showKeyboardEffect
                            + ", param1:" + showKeyboardEffectNew
                            + ", param2:" + showKeyboardInnerGlow
                            + ", param3:" + keyboardAddRadius + ", param4:" + keyboardUseG2Style
                            + ", param5:" + keyboardIsNightMode + ", param6:" + keyboardDebugType
                            + ", param7:" + scanBoardDebugType
                            + ", param8:" + inputBoxDebugDuration);
                    if (isNotNull(mKeyboardEffect)) {
                        // The three show flags from args 0 to 2 are passed to
                        // addCustomKeyboardLight as given.
                        mKeyboardEffect.addCustomKeyboardLight(showKeyboardEffect,
                                showKeyboardEffectNew, showKeyboardInnerGlow);
                        setRadiusAndG2Style(12, keyboardAddRadius, keyboardUseG2Style);
                        if (keyboardIsNightMode) {
                            setColorMode(205);
                        } else {
                            setColorMode(206);
                        }
                    }
                    // Both debug commands go to the keyboard and the scan board alike, and they
                    // run even when there is no keyboard effect. Each puts its debug type third,
                    // the shared duration eighth and two white colors last; the int and 0f
                    // literals are autoboxed into the varargs array.
                    return debug(5003, 0f, 0f,
                                 keyboardDebugType, 0f,
                                 0f, 0f, 0f,
                                 inputBoxDebugDuration,
                                 Color.parseColor("#ffffff"),
                                 Color.parseColor("#ffffff"))
                            .debug(6007,
                                  0f, 0f,
                                  scanBoardDebugType, 0f, 0f,
                                  0f, 0f,
                                  inputBoxDebugDuration,
                                  Color.parseColor("#ffffff"),
                                  Color.parseColor("#ffffff"));
                case 6011:
                    // Case 6011 takes a Float radius and a Boolean G2 flag. Glow type 6 and mode
                    // 201 match addViewEffects, but no border highlight is added here.
                    float aiIconAddRadius = (float) args[0];
                    boolean aiIconUseG2Style = (boolean) args[1];
                    LogUtils.d(TAG, "debugAddViewEffect ICON: params0:" + aiIconAddRadius + ", params1:" + aiIconUseG2Style);
                    if (isNotNull(mAiIconEffect)) {
                        mAiIconEffect.addOuterGlow(6)
                                .setColorMode(201);
                        setRadiusAndG2Style(13, aiIconAddRadius, aiIconUseG2Style);
                    }
                    break;
                case 6009:
                    // Case 6009 takes a radius, a G2 flag and a Float duration. The duration
                    // reaches only the scan board, through its own debug command.
                    float g2ScanRadius = (float) args[0];
                    boolean g2ScanUseG2Style = (boolean) args[1];
                    float g2ScanDuration = (float) args[2];
                    LogUtils.d(TAG, "debugAddViewEffect SCAN: params0:" + g2ScanRadius + ", params1:" + g2ScanUseG2Style + ", params2:" + g2ScanDuration);
                    if (isNotNull(mScanBoardEffect)) {
                        mScanBoardEffect.addSurfaceLight(9);
                        setRadiusAndG2Style(14, g2ScanRadius, g2ScanUseG2Style);
                        mScanBoardEffect.debug(6012, g2ScanDuration);
                    }
                    break;
                default:
                    // Unknown debug IDs fall through to return this with no log entry.
                    break;
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller still gets this back, so it cannot tell
            // that a debug step failed partway.
            LogUtils.e(TAG, "debugAddViewEffect Exception:", e);
        }
        return this;
    }

    /**
     * debug接口，获取键盘效果
     *
     * @return ViewEffect
     */
    @Deprecated
    public ViewEffect debugGetKeyboardEffect() {
        // Returns null when no keyboard view was given. Otherwise it returns the field itself, so
        // changes made through it act on the effect this controller drives.
        return this.mKeyboardEffect;
    }

    /**
     * debug接口，获取输入框效果
     *
     * @return ViewEffect
     */
    @Deprecated
    public ViewEffect debugGetInputBoxEffect() {
        // Returns null when no input box view was given. Otherwise it returns the same instance
        // the controller forwards to.
        return this.mInputBoxEffect;
    }

    /**
     * Plain reference check used before every forward, so a target whose view was missing is
     * skipped without error.
     */
    private boolean isNotNull(Object obj) {
        return obj != null;
    }
}
