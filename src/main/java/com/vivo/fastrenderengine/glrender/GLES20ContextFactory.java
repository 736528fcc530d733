/*
 * Supplies EGL contexts to both GLSurfaceView and GLTextureView. It requests client version 2 when
 * creating a context and simply destroys the context on release.
 */
package com.vivo.fastrenderengine.glrender;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 指定GLES版本
 */
public class GLES20ContextFactory implements GLSurfaceView.EGLContextFactory
, GLTextureView.EGLContextFactory {
    /**
     * EGL attribute key for the client API version, paired with its value in the list below.
     */
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * 创建opengl  es2.0的上下文
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // Key/value pairs terminated by EGL_NONE. EGL_NO_CONTEXT as the share context means
        // nothing is shared with other contexts.
        int attrib_list[] =
                {EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL10.EGL_NONE};
        //创建上下文的时候，需要指定 GLES版本
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
