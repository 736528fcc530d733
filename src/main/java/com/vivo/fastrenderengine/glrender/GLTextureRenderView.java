/*
 * Counterpart of GLRenderView built on GLTextureView: it is its own renderer and passes surface
 * creation, size changes and draws on to an optional GLRender. Initialization goes through
 * GLSurfaceUtils.initGLTexture in every constructor, and the EGL context is not preserved on
 * pause. The owner drives the lifecycle through resume, pause and destroy and requests frames with
 * renderOnce.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.fastrenderengine.utils.GLSurfaceUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染View
 */
public class GLTextureRenderView extends GLTextureView implements GLTextureView.Renderer {
    private static final String TAG = "GLRenderView";
    /**
     * 是否支持HDR
     */
    private boolean mIsSupportHdr = false;

    private GLRender mRender;

    public GLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GLTextureRenderView(Context context, boolean isHdrSupported) {
        super(context, null);
        mIsSupportHdr = isHdrSupported;
        init();
    }

    public GLTextureRenderView(Context context, GLRender render) {
        this(context);
        mRender = render;
    }

    private void init() {
        GLSurfaceUtils.initGLTexture(this);

        // 初始化OpenGL es版本
        setEGLContextClientVersion(3);
        setRenderer(this);
        // 按需渲染
        setRenderMode(0);
        // Not preserved across pause, so onSurfaceCreated and GLRender.onInit run again after
        // resume and the render must recreate its GL resources.
        setPreserveEGLContextOnPause(false);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mRender != null) {
            mRender.onInit();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mRender != null) {
            mRender.onResize(width, height);
        }
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        if (mRender != null) {
            mRender.onDraw();
        }
        // Returns true for every frame, including when mRender is null and nothing was drawn.
        return true;
    }

    @Override
    public void onSurfaceDestroyed() {

    }

    /**
     * 触发一次渲染
     */
    public void renderOnce() {
        requestRender();
    }

    public void setRender(GLRender render) {
        // The new render receives no onInit or onResize here; it only sees onDraw until the
        // surface is next created or resized.
        if (mRender != render) {
            mRender = render;
        }
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        // Calls the detach hook directly to tear down rendering as removing the view from its
        // window would.
        onDetachedFromWindow();
    }

}
