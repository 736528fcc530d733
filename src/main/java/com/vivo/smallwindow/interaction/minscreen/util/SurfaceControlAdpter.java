/*
 * Drives one window layer through reflection, on SurfaceControl or, when
 * MinScreenUtil.hasSurfaceControl() is false, on android.view.Surface, and picks each call form
 * with platform version checks. The constructor builds the underlying object and, on newer
 * versions, binds the static mGlobalTransaction. Each setter then either calls an instance method
 * on that object or, from S on, calls a transaction method that takes the SurfaceControl as its
 * first argument. Every setter takes an openTransaction flag that wraps its single change in
 * openTransaction and closeTransaction, so passing false lets a caller group several changes
 * between its own open and close calls. A static screenshot helper captures a layer range into a
 * Bitmap by the same reflective route.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Surface;

import com.vivo.smallwindow.interaction.utils.LogUtils;

import java.lang.ref.WeakReference;

public class SurfaceControlAdpter {
    public static final String SURFACE_CLASS = "android.view.Surface";
    public static final String SURFACE_CONTROL_CLASS = "android.view.SurfaceControl";
    /**
     * Holds a Surface only when there is no surface control; in that mode every setter targets it.
     */
    private Object mSurface = null;
    /**
     * Holds the SurfaceControl built by the constructor when hasSurfaceControl() is true,
     * otherwise null; getSurfaceControl and getObject return it.
     */
    private Object mSurfaceControl = null;
    /**
     * Read once in the constructor and used by the setters to choose between mSurfaceControl and
     * mSurface, although several setters check the version before this flag.
     */
    private boolean mHasSurfaceControl = false;
    /**
     * Written only by setSize, so getWidth and getHeight return 0 until the first setSize call,
     * even though the constructor receives w and h.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Holds the class found for android.view.SurfaceSession, which is the parameter type of the
     * session argument in every constructor form.
     */
    Class<?> surfaceClass = MinScreenUtil.getClass("android.view.SurfaceSession");
    /**
     * The SurfaceControl class, used as the type of the parent argument and as the first parameter
     * type of every transaction method.
     */
    Class <?> parentSurfaceControlClass = MinScreenUtil.getClass("android.view.SurfaceControl");
    /**
     * Used only in the Q-and-later constructor forms, where the matching argument is passed as
     * null.
     */
    Class <?> sparseIntArray = MinScreenUtil.getClass("android.util.SparseIntArray");

    /**
     * Shared by all instances and assigned by constructors that have a surface control.
     * Every setter and closeTransaction therefore uses the one assigned last. It stays unset until
     * such a constructor runs.
     */
    private static Object mGlobalTransaction;
    private static final String TAG = "SurfaceControlAdpter";
    /**
     * Parameter type of captureDisplay on the S-and-later screenshot path.
     */
    private static Class<?> DisplayCaptureArgsClass = MinScreenUtil.getClass("android.view.SurfaceControl$DisplayCaptureArgs");

    /**
     * Chooses one of three SurfaceControl constructor forms by version. From R it uses ten
     * arguments, with null for the SparseIntArray and WeakReference slots and name passed again at
     * the end. From Q it uses eight arguments, with a null SparseIntArray. Below Q it uses nine
     * arguments, including windowType and ownerUid, so those two values are only used below Q or
     * on the Surface path.
     */
    public SurfaceControlAdpter(Object session, String name, int w, int h, int format, int flag,

                                Object parent, int windowType, int ownerUid) {

        mHasSurfaceControl = MinScreenUtil.hasSurfaceControl();
        if (mHasSurfaceControl) {
            if (MinScreenUtil.isAboveAndroidR()) {
                mSurfaceControl = MinScreenUtil.createObjectForAboveQ(SURFACE_CONTROL_CLASS,
                        new Class[]{surfaceClass, String.class, int.class, int.class, int.class, int.class, parentSurfaceControlClass, sparseIntArray, WeakReference.class, String.class},
                        new Object[]{session, name, w, h, format, flag, parent, null, null, name});
            } else if (MinScreenUtil.isAboveAndroidQ()) {
                mSurfaceControl = MinScreenUtil.createObjectForAboveQ(SURFACE_CONTROL_CLASS,
                        new Class[]{surfaceClass, String.class, int.class, int.class, int.class, int.class, parentSurfaceControlClass, sparseIntArray},
                        new Object[]{session, name, w, h, format, flag, parent, null});
            } else {
                mSurfaceControl = MinScreenUtil.createObject(SURFACE_CONTROL_CLASS,
                        new Class[]{surfaceClass, String.class, int.class, int.class, int.class, int.class, parentSurfaceControlClass, int.class, int.class},
                        new Object[]{session, name, w, h, format, flag, parent, windowType, ownerUid});
            }
            // In surface-control mode no Surface is kept, so getSurface returns null and the
            // setters never touch mSurface.
            mSurface = null;
            // On V and above the first construction makes a Transaction that later ones reuse. From R up to V the
            // SurfaceControl's static sGlobalTransaction field is read instead. Below R nothing is
            // assigned and the setters call instance methods.
            if (MinScreenUtil.isAboveAndroidV()) {
                if (mGlobalTransaction == null) {
                    mGlobalTransaction = MinScreenUtil.createObjectForAboveQ(SURFACE_CONTROL_CLASS + "$Transaction",
                            new Class[]{},
                            new Object[]{});
                }
            } else if (MinScreenUtil.isAboveAndroidR()){
                mGlobalTransaction = MinScreenUtil.getFileValue(mSurfaceControl, "sGlobalTransaction");
            }
        } else {
            // Without surface control, a Surface is built with the same nine-argument shape as the
            // oldest SurfaceControl form, and no transaction is bound.
            mSurfaceControl = null;
            mSurface = MinScreenUtil.createObject(SURFACE_CLASS,
                    new Class[]{surfaceClass, String.class, int.class, int.class, int.class, int.class,parentSurfaceControlClass, int.class, int.class},
                    new Object[]{session, name, w, h, format, flag, parent, windowType, ownerUid});
        }
    }

    /**
     * Captures the layers from minLayer to maxLayer at width by height, choosing the API by
     * version; each branch casts the result of its reflective call to Bitmap.
     */
    public static Bitmap screenshot(int width, int height, int minLayer, int maxLayer) {
        LogUtils.d(TAG, "screenshot: minlayer=" + minLayer + ",maxlayer=" + maxLayer);
        if (MinScreenUtil.isAboveAndroidS()) {
            // From S, the internal display token starts a DisplayCaptureArgs builder. The builder
            // gets the size, identity transform, secure and protected layers and the layer Z
            // range, then is built. captureDisplay returns a buffer object, and its asBitmap gives
            // the result.
            Object token = MinScreenUtil.invokeStaticMethodForResult(SURFACE_CONTROL_CLASS
                    , "getInternalDisplayToken", null, null);
            Object builder = MinScreenUtil.createObjectForAboveQ(SURFACE_CONTROL_CLASS + "$DisplayCaptureArgs$Builder", new Class[]{IBinder.class}, new Object[]{token});
            MinScreenUtil.invokeMethod(builder, "setSize", new Class[]{int.class, int.class}, new Object[]{width, height});
            MinScreenUtil.invokeMethod(builder, "setUseIdentityTransform", new Class[]{boolean.class}, new Object[]{true});
            MinScreenUtil.invokeMethod(builder, "setCaptureSecureLayers", new Class[]{boolean.class}, new Object[]{true});
            MinScreenUtil.invokeMethod(builder, "setAllowProtected", new Class[]{boolean.class}, new Object[]{true});
            MinScreenUtil.invokeMethod(builder, "setMinLayerZ", new Class[]{int.class}, new Object[]{minLayer});
            MinScreenUtil.invokeMethod(builder, "setMaxLayerZ", new Class[]{int.class}, new Object[]{maxLayer});
            Object displayCaptureArgs = MinScreenUtil.invokeMethodForResult(builder, "build", null, null);
            Object screenshotBuffer = MinScreenUtil.invokeStaticMethodForResult(SURFACE_CONTROL_CLASS
                    , "captureDisplay", new Class[]{DisplayCaptureArgsClass}, new Object[]{displayCaptureArgs});
            return (Bitmap) MinScreenUtil.invokeMethodForResult(screenshotBuffer, "asBitmap", null, null);
        } else if (MinScreenUtil.isAboveAndroidQ()) {
            // From Q, the eight-argument screenshot form is called with an empty Rect, the size,
            // the layer range, false, 0 and an empty string.
            return (Bitmap) MinScreenUtil.invokeStaticMethodForResult(SURFACE_CONTROL_CLASS
                    , "screenshot", new Class[]{Rect.class, int.class, int.class, int.class
                    , int.class, boolean.class, int.class, String.class}
                    , new Object[]{new Rect(), width, height, minLayer, maxLayer, false, 0, ""});
        } else if (MinScreenUtil.isAboveAndroid5()) {

            // The same call without the final string, used when isAboveAndroid5() is true but
            // isAboveAndroidQ() is false.
            return (Bitmap) MinScreenUtil.invokeStaticMethodForResult(SURFACE_CONTROL_CLASS
                    , "screenshot", new Class[]{Rect.class, int.class, int.class, int.class
                    , int.class, boolean.class, int.class}
                    , new Object[]{new Rect(), width, height, minLayer, maxLayer, false, 0});
        } else {
            // Oldest path: the four-int screenshot is called on SurfaceControl when it exists,
            // otherwise on Surface.
            if (MinScreenUtil.hasSurfaceControl()) {
                return (Bitmap) MinScreenUtil.invokeStaticMethodForResult(SURFACE_CONTROL_CLASS
                        , "screenshot", new Class[]{int.class, int.class, int.class, int.class}
                        , new Object[]{width, height, minLayer, maxLayer});
            }
            return (Bitmap) MinScreenUtil.invokeStaticMethodForResult(SURFACE_CLASS,
                    "screenshot", new Class[]{int.class, int.class, int.class, int.class},
                    new Object[]{width, height, minLayer, maxLayer});
        }
    }

    public Object getSurfaceControl() {
        return mSurfaceControl;
    }

    public static void openTransaction() {
        // Does nothing on V and above, where changes are queued on mGlobalTransaction and sent
        // later by closeTransaction; otherwise it calls the static openTransaction of
        // SurfaceControl or Surface.
        if (MinScreenUtil.isAboveAndroidV()) {
            return;
        }
        if (MinScreenUtil.hasSurfaceControl()) {
            MinScreenUtil.invokeStaticMethod(SURFACE_CONTROL_CLASS,
                    "openTransaction", null, null);
        } else {
            MinScreenUtil.invokeStaticMethod(SURFACE_CLASS,
                    "openTransaction", null, null);
        }
    }

    public static void closeTransaction() {
        if (MinScreenUtil.hasSurfaceControl()) {
            // On V and above this applies mGlobalTransaction, which is shared by all instances, so
            // it also sends changes other instances queued on it since the last apply. Below V the
            // static closeTransaction that matches openTransaction is called.
            if (MinScreenUtil.isAboveAndroidV()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction, "apply", null, null);
            } else {
                MinScreenUtil.invokeStaticMethod(SURFACE_CONTROL_CLASS,
                        "closeTransaction", null, null);
            }
        } else {
            MinScreenUtil.invokeStaticMethod(SURFACE_CLASS,
                    "closeTransaction", null, null);
        }
    }

    public int getWidth() {
        LogUtils.d(TAG, "mWidth=" + mWidth);
        return mWidth;
    }

    public int getHeight() {
        LogUtils.d(TAG, "mHeight=" + mHeight);
        return mHeight;
    }

    public void setFlags(int flags, int mask, boolean openTransaction) {
        // With true, this one change gets its own open and close; with false, nothing is opened or
        // closed here, so the caller must wrap the change itself.
        if (openTransaction) {
            openTransaction();
        }
        // Unlike most setters, this always calls setFlags on the object itself and has no
        // transaction form, even from S on; flags and mask are passed unchanged.
        if (mHasSurfaceControl) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "setFlags", new Class[]{int.class, int.class},
                    new Object[]{flags, mask});
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setFlags", new Class[]{int.class, int.class},
                    new Object[]{flags, mask});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setPosition(float x, float y, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // From S, the position is queued on mGlobalTransaction with mSurfaceControl as the
            // target; before S it is set directly on the SurfaceControl.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "setPosition", new Class[]{parentSurfaceControlClass, float.class, float.class},
                        new Object[]{mSurfaceControl, x, y});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "setPosition", new Class[]{float.class, float.class},
                        new Object[]{x, y});
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setPosition", new Class[]{float.class, float.class},
                    new Object[]{x, y});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setSize(int w, int h, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        // Width and height are stored before the branch, so getWidth and getHeight report the last
        // size requested here.
        mWidth = w;
        mHeight = h;
        // The version is checked before mHasSurfaceControl. From U the size becomes a window crop
        // on the transaction, from S a buffer size on the transaction, and from Q a buffer size on
        // the SurfaceControl. Only below Q does mHasSurfaceControl choose between
        // SurfaceControl.setSize and Surface.setSize. For example, setSize(720, 1280, true) on V
        // skips the open, queues setWindowCrop(control, 720, 1280), and closeTransaction applies
        // it.
        if (MinScreenUtil.isAboveAndroidU()) {
            MinScreenUtil.invokeMethod(mGlobalTransaction,  "setWindowCrop", new Class[]{parentSurfaceControlClass, int.class, int.class},
                    new Object[]{mSurfaceControl, mWidth, mHeight});
        } else if (MinScreenUtil.isAboveAndroidS()) {
            MinScreenUtil.invokeMethod(mGlobalTransaction,  "setBufferSize", new Class[]{parentSurfaceControlClass, int.class, int.class},
                    new Object[]{mSurfaceControl, mWidth, mHeight});
        } else if (MinScreenUtil.isAboveAndroidQ()) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "setBufferSize", new Class[]{int.class, int.class},
                    new Object[]{mWidth, mHeight});
        } else if (mHasSurfaceControl) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "setSize", new Class[]{int.class, int.class},
                    new Object[]{mWidth, mHeight});
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setSize", new Class[]{int.class, int.class},
                    new Object[]{mWidth, mHeight});

        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setWindowCrop(Rect crop, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        // Always an instance call that takes a Rect, on every version, aimed at mSurfaceControl or
        // mSurface.
        if (mHasSurfaceControl) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "setWindowCrop", new Class[]{Rect.class},
                    new Object[]{crop});
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setWindowCrop", new Class[]{Rect.class},
                    new Object[]{crop});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setLayerStack(int layerStack, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // From S the layer stack is queued on the transaction. Before S a null target is
            // logged and skipped instead of called.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "setLayerStack", new Class[]{parentSurfaceControlClass, int.class},
                        new Object[]{mSurfaceControl, layerStack});
            } else {
            if (mSurfaceControl != null) {
                MinScreenUtil.invokeMethod(mSurfaceControl, "setLayerStack", new Class[]{int.class},
                        new Object[]{layerStack});
            } else {
                LogUtils.e(TAG, "setLayerStack error:invokeMethod failed, mSurfaceControl == null");
            }
        }

        } else {
            if (mSurface != null) {
                MinScreenUtil.invokeMethod(mSurface, "setLayerStack", new Class[]{int.class},
                        new Object[]{layerStack});
            } else {
                LogUtils.e(TAG, "setLayerStack error:invokeMethod failed, mSurface == null");
            }
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setLayer(int z, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // From S the layer value is queued on the transaction against mSurfaceControl; before
            // S it is set on the SurfaceControl itself.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "setLayer", new Class[]{parentSurfaceControlClass, int.class},
                        new Object[]{mSurfaceControl, z});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "setLayer", new Class[]{int.class},
                        new Object[]{z});
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setLayer", new Class[]{int.class},
                    new Object[]{z});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    /**
     * From S on this goes through mGlobalTransaction; before S it is an instance call.
     */
    public void setAlpha(float alpha, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // Alpha is passed unchanged in every branch.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "setAlpha", new Class[]{parentSurfaceControlClass, float.class},
                        new Object[]{mSurfaceControl, alpha});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "setAlpha", new Class[]{float.class},
                        new Object[]{alpha});
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setAlpha", new Class[]{float.class},
                    new Object[]{alpha});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void setMatrix(float dsdx, float dtdx, float dtdy, float dsdy, boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        // Every branch passes the four values in the order dsdx, dtdx, dtdy, dsdy. For example, 1,
        // 0, 0, 1 leaves the layer unscaled, and 0.5, 0, 0, 0.5 halves it on both axes.
        if (mHasSurfaceControl) {
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "setMatrix", new Class[]{parentSurfaceControlClass, float.class,
                                float.class, float.class, float.class},
                        new Object[]{mSurfaceControl, dsdx, dtdx, dtdy, dsdy});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "setMatrix", new Class[]{float.class,
                                float.class, float.class, float.class},
                        new Object[]{dsdx, dtdx, dtdy, dsdy});
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "setMatrix", new Class[]{float.class,
                            float.class, float.class, float.class},
                    new Object[]{dsdx, dtdx, dtdy, dsdy});
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void hide(boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // From S the hide is queued on the transaction against mSurfaceControl; before S the
            // no-argument hide is called on the object itself.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "hide", new Class[]{parentSurfaceControlClass},
                        new Object[]{mSurfaceControl});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "hide", null, null);
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "hide", null, null);
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void show(boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        if (mHasSurfaceControl) {
            // Same routing as hide: from S it goes through the transaction, otherwise it calls the
            // no-argument show on the object.
            if (MinScreenUtil.isAboveAndroidS()) {
                MinScreenUtil.invokeMethod(mGlobalTransaction,  "show", new Class[]{parentSurfaceControlClass},
                        new Object[]{mSurfaceControl});
            } else {
                MinScreenUtil.invokeMethod(mSurfaceControl, "show", null, null);
            }
        } else {
            MinScreenUtil.invokeMethod(mSurface, "show", null, null);
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public void destroy(boolean openTransaction) {
        if (openTransaction) {
            openTransaction();
        }
        // The method name depends on the version: release from R, remove from Q, destroy below Q.
        // The R and Q branches always target mSurfaceControl, and only below Q does
        // mHasSurfaceControl choose the object.
        if (MinScreenUtil.isAboveAndroidR()) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "release", null, null);
        } else if (MinScreenUtil.isAboveAndroidQ()) {
            MinScreenUtil.invokeMethod(mSurfaceControl, "remove", null, null);
        } else {
            if (mHasSurfaceControl) {
                MinScreenUtil.invokeMethod(mSurfaceControl, "destroy", null, null);
            } else {
                MinScreenUtil.invokeMethod(mSurface, "destroy", null, null);
            }
        }
        if (openTransaction) {
            closeTransaction();
        }
    }

    public Object getObject() {
        // Returns the object the setters target: the SurfaceControl when there is one, otherwise
        // the Surface.
        if (mHasSurfaceControl) {
            return mSurfaceControl;
        }
        return mSurface;
    }

    public Surface getSurface() {
        // Returns null in surface-control mode; only the Surface path provides a Surface here.
        if (mHasSurfaceControl) {
            return null;
        }
        return (Surface) mSurface;
    }

}
