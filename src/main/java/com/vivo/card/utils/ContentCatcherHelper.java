/*
 * Runs whole-page content capture through a remote service bound by package and action, and hands
 * the captured text back to a caller on the main thread. grabWholePage wraps its request in a task
 * and passes it to bindService. bindService runs the task at once when a bound handle exists;
 * otherwise it stores the task in mTaskAfterConnected until onServiceConnected turns the binder
 * into mContentCatcherServer and runs it. Only one pending task is held, so a second request made
 * before the connection arrives replaces the first. release unbinds and clears both the handle and
 * any pending task, so the next request binds again.
 */
package com.vivo.card.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.contentcatcher.server.IContentCatcherServer;

/**
 * ContentCatcher api 的调用类
 */
public class ContentCatcherHelper implements IContentCatcher {
    private static final String TAG = "ContentCatcherHelper";
    private static final String KEY_SECURE_WINDOW = "secureWindow";
    private static final String KEY_DISPLAY_ID = "displayId";
    private Context mContext;
    private boolean mIsBoundService;
    // 当 ContentCatcherServer service connected 后执行的回调
    private Runnable mTaskAfterConnected;

    // 当连接上 ContentCatcherServer service 后通过该句柄调用 ContentCatcherServer 的 api
    private IContentCatcherServer mContentCatcherServer;

    /**
     * No binding happens here; the service is first bound by the first grabWholePage call.
     */
    public ContentCatcherHelper(Context context) {
        mContext = context;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mContentCatcherServer = IContentCatcherServer.Stub.asInterface(service);
            LogUtil.d(TAG, "onServiceConnected mContentCatcherServer" + mContentCatcherServer);
            if (null != mTaskAfterConnected) {
                // The field is cleared before running so the task runs at most once and the slot
                // is free for the next request.
                Runnable task = mTaskAfterConnected;
                mTaskAfterConnected = null;
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs: mContentCatcherServer and mIsBoundService keep their values after a
            // disconnect.
            LogUtil.d(TAG, "onServiceDisconnected ComponentName = " + name);
        }
    };

    private void bindService(Runnable task) {
        LogUtil.d(TAG, "bindService, mIsBoundService = " + mIsBoundService
                + ", mContentCatcherServer = " + mContentCatcherServer);
        // Fast path that runs the task synchronously on the calling thread.
        if (mIsBoundService && null != mContentCatcherServer) {
            task.run();
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.vivo.contentcatcher");
        intent.setAction("vivo.content.catcher.server");
        try {
            // Stored before binding so onServiceConnected finds it; if bindService returns false,
            // mIsBoundService stays false and the task waits without being run.
            mTaskAfterConnected = task;
            mIsBoundService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e(TAG, "bindService error:" + e);
        }
    }

    @Override
    public void grabWholePage(final int displayId, final IContentCatcherListener contentCatcherListener) {
        LogUtil.d(TAG, "grabWholePage, mContentCatcherServer = " + mContentCatcherServer
                + ", displayId = " + displayId);
        bindService(new Runnable() {
            @Override
            public void run() {
                if (null != mContentCatcherServer) {
                    try {
                        Bundle bundle = new Bundle();
                        // The request carries KEY_SECURE_WINDOW and KEY_DISPLAY_ID; the
                        // secure-window flag is sent as true on every request.
                        bundle.putBoolean(KEY_SECURE_WINDOW, true);
                        bundle.putInt(KEY_DISPLAY_ID, displayId);
                        mContentCatcherServer.grabWholePage(bundle, new com.vivo.contentcatcher.server.IContentCatcherListener.Stub() {
                            @Override
                            public void onCallback(Bundle bundle) throws RemoteException {
                                LogUtil.i(TAG, "bundle " + bundle);
                                if (null != bundle) {
                                    String content = bundle.getString("content");
                                    CardThreadUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != contentCatcherListener) {
                                                contentCatcherListener.onGrabPageContent(content);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, "grabWholePage error: " + e);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        LogUtil.i(TAG, "release, mIsBoundService:" + mIsBoundService);
        try {
            if (mIsBoundService) {
                mContext.unbindService(mServiceConnection);
                mIsBoundService = false;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unbindService error:" + e);
        }

        mContentCatcherServer = null;
        mTaskAfterConnected = null;
    }
}
