/*
 * Keeps one lazily created binding to the theme app's resource service and runs requests against
 * it. Each public request goes through connectThemeServiceIfNeed. When the service is not bound
 * yet, the request is stored and runs after onServiceConnected has set mRemoteInterface; otherwise
 * it runs at once. A death recipient clears the interface and the bound flag so the next request
 * binds again, and release unbinds. All of this state lives in the singleton and is shared by
 * every caller.
 */
package com.vivo.card.skin.theme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.bbk.theme.resplatform.IResPlatformClientCallback
import com.bbk.theme.resplatform.IResPlatformInterface
import com.vivo.card.utils.LogUtil

/**
 * IPC通信bbkTheme
 */
object ThemeServiceDelegate {

    private const val TAG = "ThemeServiceDelegate"
    private const val RES_TYPE = 107
    private const val BBK_THEME_PACKAGE_NAME = "com.bbk.theme"
    private const val BBK_THEME_SERVICE_ACTION_NAME = "com.bbk.theme.novoland"
    /**
     * Set to true as soon as bindService is called, before the connection exists, and cleared by
     * the death recipient or by unbinding.
     */
    private var mIsBindThemeService = false
    /**
     * This is assigned before bindService. onServiceConnected links to it, and when binding starts
     * off the main thread that callback may run before bindService returns.
     */
    private lateinit var mDeathRecipient: IBinder.DeathRecipient
    private var mRemoteInterface: IResPlatformInterface? = null

    interface Callback {
        fun onLocalListResponse(response: String?)
    }

    /**
     * The same connection object is used for every bind, so the unbindService call in
     * unBindThemeService matches the bindService call below.
     */
    private val mConnection = object : ServiceConnection {

        // Holds only the request that started the latest bind; requests made while the flag is set
        // run directly and never pass through here.
        lateinit var mTaskAfterConnected: () -> Unit

        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            try {
                service?.linkToDeath(mDeathRecipient, 0)
            } catch (e: RemoteException) {
                LogUtil.w(TAG, "linkToDeath error: $e")
            }
            LogUtil.d(TAG, "onServiceConnected: $className")
            mRemoteInterface = IResPlatformInterface.Stub.asInterface(service)
            // Runs the stored request only after mRemoteInterface has been assigned, so the
            // request can reach the service.
            mTaskAfterConnected()
        }

        // Only logs; mRemoteInterface and the bound flag stay as they are, and resetting them is
        // left to the death recipient.
        override fun onServiceDisconnected(className: ComponentName?) {
            LogUtil.e(TAG, "onServiceDisconnected")
        }
    }

    fun getLocalList(context: Context, callback: Callback?) {
        LogUtil.d(TAG, "getLocalList")
        connectThemeServiceIfNeed(context) {
            // The service answers asynchronously through this stub, and the raw string, which may
            // be null, is handed to the caller unchanged.
            val clientCallback = object : IResPlatformClientCallback.Stub() {
                override fun onResponse(param: String?) {
                    LogUtil.d(TAG, "getLocalList response : $param")
                    callback?.onLocalListResponse(param)
                }
            }
            // Results come back only through clientCallback; nothing is returned by this call.
            mRemoteInterface?.getLocalList(RES_TYPE, null, clientCallback)
        }
    }

    fun deleteSkin(context: Context, resId: String) {
        connectThemeServiceIfNeed(context) {
            // The response is only logged, so callers of deleteSkin get no result.
            mRemoteInterface?.deleteResItem(RES_TYPE, resId, object : IResPlatformClientCallback.Stub() {
                override fun onResponse(param: String?) {
                    LogUtil.d(TAG, "deleteSkin response : $param")
                }
            })
        }
    }

    private fun connectThemeServiceIfNeed(context: Context, taskAfter: () -> Unit) {
        if (!mIsBindThemeService) {
            val intent = Intent()
            intent.setPackage(BBK_THEME_PACKAGE_NAME)
            intent.action = BBK_THEME_SERVICE_ACTION_NAME
            mConnection.apply {
                mTaskAfterConnected = taskAfter
            }
            // A new recipient is made for each bind; it unlinks itself and resets the state, so
            // the next request binds again.
            mDeathRecipient = IBinder.DeathRecipient {
                try {
                    mRemoteInterface?.asBinder()?.unlinkToDeath(mDeathRecipient, 0)
                    mRemoteInterface = null
                    mIsBindThemeService = false
                    LogUtil.e(TAG, "binder link dead!!")
                } catch (e: Exception) {
                    LogUtil.w(TAG, "unlinkToDeath error: $e")
                }
            }
            // The return value of bindService is not checked and the flag is set either way, so
            // the log below records the bind request, not a finished connection.
            context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            mIsBindThemeService = true
            LogUtil.d(TAG, "connect theme service success!")
        } else {
            taskAfter()
        }
    }

    fun release(context: Context) {
        unBindThemeService(context)
    }

    private fun unBindThemeService(context: Context) {
        if (mIsBindThemeService) {
            try {
                // unbindService throws when the connection is not registered; that error is logged
                // and the flag is cleared in either case.
                context.unbindService(mConnection)
            } catch (e: Exception) {
                LogUtil.w(TAG, "releaseOnApkInstalled err. $e")
            }
            mIsBindThemeService = false
        }
    }
}
