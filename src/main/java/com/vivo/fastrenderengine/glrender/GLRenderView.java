/*
 * A GLSurfaceView that acts as its own Renderer and passes surface creation, size changes and
 * draws on to an optional GLRender as onInit, onResize and onDraw. Frames are drawn only on
 * request, so the owner calls renderOnce after changing state. The render can be given at
 * construction or swapped with setRender, and resume, pause and destroy expose the view's
 * lifecycle to the owner.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.vivo.fastrenderengine.utils.GLSurfaceUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染View
 */
public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "GLRenderView";
    /**
     * 是否支持HDR
     */
    private boolean mIsSupportHdr = false;

    private GLRender mRender;

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GLRenderView(Context context, boolean isHdrSupported) {
        super(context, null);
        // Set before init() because init reads the flag.
        mIsSupportHdr = isHdrSupported;
        init();
    }

    public GLRenderView(Context context, GLRender render) {
        this(context);
        // Assigned after init has already installed the renderer. The GL callbacks null-check
        // mRender, so the view simply draws nothing while no render is set.
        mRender = render;
    }

    private void init() {
        if (mIsSupportHdr) {
            GLSurfaceUtils.initGLSurface(this);
        } else {
            GLSurfaceUtils.initGLSurface(this);
        }
        // 初始化OpenGL es版本
        setEGLContextClientVersion(3);
        setRenderer(this);
        // 按需渲染
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The context is dropped on pause, so onSurfaceCreated, and with it GLRender.onInit, runs
        // again after resume. The render must rebuild its GL objects there.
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
    public void onDrawFrame(GL10 gl) {
        if (mRender != null) {
            mRender.onDraw();
        }
    }

    /**
     * 触发一次渲染
     */
    public void renderOnce() {
        requestRender();
    }

    public void setRender(GLRender render) {
        // A swapped-in render gets no onInit or onResize call; until the surface is next created
        // or changed it only receives onDraw.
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
        // Invokes the detach hook directly, shutting down the rendering thread as removing the
        // view from its window would.
        onDetachedFromWindow();
    }

}
