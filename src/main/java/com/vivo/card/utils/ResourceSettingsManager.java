/*
 * Recycles bitmaps away from the caller's thread. releaseBitmap posts the bitmap in a message to a
 * handler on a HandlerThread started by the constructor, and that handler recycles it unless it is
 * already recycled. getsInstance lazily creates one shared instance. Calling the public
 * constructor directly starts another thread for each new object.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ResourceSettingsManager {
    private static final int MSG_RELEASE_BITMAP = 0;
    private HandlerThread mResourceHandlerThread = null;
    private Handler mResourceHandler = null;
    private Context mContext;
    private static ResourceSettingsManager sInstance;

    public ResourceSettingsManager(Context context) {
        mContext = context;
        initResourceHandlerThread();
    }

    /**
     * The thread must be started before the Handler is built, because getLooper returns null for a
     * thread that has not started. Nothing shown here ever quits this thread.
     */
    private void initResourceHandlerThread() {
        mResourceHandlerThread = new HandlerThread("card_thread_"
                + "lockSuperx" + "-ResourceSettingsManager:ReleaseResourceThread");
        mResourceHandlerThread.start();
        mResourceHandler = new Handler(mResourceHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with another what value, or with an object that is not a Bitmap, are
                // ignored.
                if (msg.what == MSG_RELEASE_BITMAP) {
                    if ((msg.obj != null) && (msg.obj instanceof Bitmap)) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        };
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static ResourceSettingsManager getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResourceSettingsManager(context);
        }
        return sInstance;
    }

    /**
     * A null bitmap is ignored. Recycling happens later on the worker thread, so the caller must
     * not draw or read the bitmap after handing it over.
     */
    public void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Message msg = Message.obtain();
            msg.what = MSG_RELEASE_BITMAP;
            msg.obj = bitmap;
            mResourceHandler.sendMessage(msg);
        }
    }
}
