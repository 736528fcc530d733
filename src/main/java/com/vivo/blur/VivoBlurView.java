/*
 * Mirrors the blur-configuration API of VivoBlurSurfaceView on a plain View, adding setCornerFlag.
 * Several setters here are not final, so subclasses may override them. The shown bodies store
 * nothing, and the constructors chain to View.
 */
package com.vivo.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

public class VivoBlurView extends View {
    /**
     * These are the type values for setBlurType: 1 selects window blur and 2 selects view blur.
     * They match the same constants in VivoBlurSurfaceView.
     */
    public static final int BLUR_TYPE_VIEW = 2;
    public static final int BLUR_TYPE_WINDOW = 1;

    public VivoBlurView(Context context) {
        this(context, null);
    }

    public VivoBlurView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setEnableWindowRefresh(boolean enable) {
    }

    public final void setBlurRadius(float radius) {
    }

    public final void setBlurType(int type) {
    }

    public void setWindowScale(float scale) {
    }

    public void setCornerRadius(float radiusX, float radiusY) {
    }

    public void setCornerFlag(int flag) {
    }

    public void setBufferSampleRatio(float ratio) {
    }

    private void setupBlurSession() {
    }

    private void releaseComposer() {
    }

    protected final void onInit() {
    }

    protected final void onRelease() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    private void initInternal() {
    }

    private void releaseInternal() {
    }

    private void startInternal() {
    }

    private void stopInternal() {
    }

    private void onStartWaitingForFirstFrame() {
    }

    private void onFinishWaitingForFirstFrame() {
    }

    private void unBlockDrawing(int reason) {
    }

    private void blockDrawing(int reason) {
    }

    private void frameAvailable() {
    }

    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    public final void onLayerUpdated() {
    }

    public void onFrameComplete() {
    }

    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    public final void onFrameReplaced(SurfaceTexture surfaceTexture) {
    }

    public final void onBlurSessionDied() {
    }

    /**
     * draw is overridden without calling super.draw, so View's own drawing pass, including
     * background, onDraw and child dispatch, does not run for this view.
     */
    public void draw(Canvas canvas) {
    }

    protected void onDraw(Canvas canvas) {
    }
}
