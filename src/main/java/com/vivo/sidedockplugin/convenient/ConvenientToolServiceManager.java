/*
 * Binds to the convenient tool service named by a ConvenientToolServiceInfo, runs one pending task
 * once the binder arrives, then unbinds. A public request stores its task in mTask and calls
 * checkToBindService, which runs the task at once if already bound; otherwise onServiceConnected
 * runs it after the bind completes. The support check asks the remote isSupport, writes the answer
 * into the info object and reports it through the registered callback, so
 * registerServiceManagerCallback must be called first. Each task clears mTask and unbinds, so
 * every request starts a fresh bind.
 */
package com.vivo.sidedockplugin.convenient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.IConventientToolService;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class ConvenientToolServiceManager implements ServiceConnection {
    private static final String TAG = "ConvenientToolServiceManager";
    private Context mContext;
    /**
     * True only after a bind request was accepted; unBindService clears it so the next request
     * binds again.
     */
    private boolean mIsBind = false;
    private int mTryBindCount = 0;
    private ConvenientToolServiceInfo mAttachInfo;
    private IConventientToolService mIServiceInterface;
    /**
     * The single pending job; a new request overwrites any earlier unfinished one.
     */
    private Runnable mTask;
    private IServiceManagerCallBack mServiceManagerCallback;

    public ConvenientToolServiceManager(Context context, ConvenientToolServiceInfo attachInfo) {
        mAttachInfo = attachInfo;
        mContext = context;
    }

    /**
     * Returns the same Runnable it stores, so a caller can rerun the check later; if the service
     * is already bound, the task has already run before this returns.
     */
    public Runnable checkConvenientToolSupport() {
        Runnable task = mTask = new Runnable() {
            @Override
            public void run() {
                // With no binder yet the task returns early and leaves mTask set, so
                // onServiceConnected still runs it.
                if (mIServiceInterface == null) {
                    LogUtils.i(TAG, "checkConvenientToolSupport,mIServiceInterface is null");
                    return;
                }
                boolean isSupport = false;
                // A RemoteException leaves isSupport false, so the tool is recorded as
                // unsupported.
                try {
                    isSupport = mIServiceInterface.isSupport();
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "checkConvenientToolSupport occur error:" + e);
                }
                LogUtils.i(TAG, "mAttachInfo.name = " + mAttachInfo.getId() + "isSupport = " + isSupport);
                mAttachInfo.setSupport(isSupport);
                mServiceManagerCallback.onCheckConvenientToolSupportFinished(mAttachInfo);
                // Clearing mTask before unbinding stops a later reconnect from rerunning this
                // finished check.
                mTask = null;
                unBindService();
            }
        };
        checkToBindService("com.vivo.card.intent.action.CONVENIENT_TOOL");
        return task;
    }

    /**
     * The click task makes no remote call and only unbinds once connected, so the work requested
     * is the bind with the click action.
     */
    public void launchConvenientTool() {
        LogUtils.i(TAG, "launchConvenientToolTestBind");
        mTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "deal launchConvenientTools click task");
                mTask = null;
                unBindService();
            }
        };
        checkToBindService("com.vivo.card.intent.action.CONVENIENT_TOOL_CLICK");
    }

    /**
     * The intent targets the component from mAttachInfo and carries the given action, so the two
     * requests differ only in their action.
     */
    private void checkToBindService(String action) {
        if (mIsBind) {
            LogUtils.i(TAG, "checkToBindService,this service is already bind."
                    + "mAttachToolInfo is" + (mAttachInfo == null ? "null" : mAttachInfo.toString()));
            if (mTask != null) {
                mTask.run();
            }
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mAttachInfo.getPackageName(),
                    mAttachInfo.getClassName()));
            intent.setAction(action);
            try {
                // Below Android R no bind is attempted, mIsBind stays false and the pending task
                // never runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    LogUtils.i(TAG, "ready to bindService,"
                            + "componentName [" + mAttachInfo.getPackageName() + "," + mAttachInfo.getClassName() + "]");
                    // Binds for the user handle from AppInfoUtils; mIsBind records whether the
                    // request was accepted, not that the connection is already up.
                    mIsBind = mContext.bindServiceAsUser(intent, this, Context.BIND_AUTO_CREATE, AppInfoUtils.getInstance(mContext).newUserHandle(false));
                    LogUtils.i(TAG, "checkToBindService result is" + mIsBind);
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "bindService,occur error:" + e);
            }
        }
    }

    public void onLocalChanged() {}

    public void onDestroy() {
        unBindService();
    }

    /**
     * Drops the binder first and calls unbindService only when a bind was accepted, so a repeated
     * call does nothing more.
     */
    private void unBindService() {
        mTryBindCount = 0;
        freeServiceInterface();
        if (mIsBind) {
            LogUtils.i(TAG, "tool-->" + mAttachInfo.getId() + "ready to unBindSerVice");
            mContext.unbindService(this);
            mIsBind = false;
        }
    }

    private void freeServiceInterface() {
        mIServiceInterface = null;
    }

    public ConvenientToolServiceInfo getAttachServiceInfo() {
        return mAttachInfo;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Wraps the binder in the AIDL proxy before running the pending task, which reads
        // mIServiceInterface.
        mIServiceInterface = IConventientToolService.Stub.asInterface(iBinder);
        LogUtils.i(TAG, "onServiceConnected,cp name is =" + componentName);
        if (mTask != null) {
            mTask.run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtils.i(TAG, "onServiceDisconnected");
    }

    public void registerServiceManagerCallback(IServiceManagerCallBack callback) {
        mServiceManagerCallback = callback;
    }

    public void unRegisterServiceManagerCallback() {
        mServiceManagerCallback = null;
    }

    public interface IServiceManagerCallBack {
        void onCheckConvenientToolSupportFinished(ConvenientToolServiceInfo attachInfo);
    }
}
