/*
 * Fetches the full text of a page on a given display from a bound remote service and hands it to a
 * listener on the main thread. grabWholePage wraps its request in a task for bindService, which
 * runs the task at once when connected, chains it while a bind is pending, or starts a bind and
 * stores it. The connection runs and clears the pending task when the binder arrives. release
 * unbinds and drops the proxy, so a later grab binds again.
 */
package com.vivo.card.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import java.util.UUID
import vivo.accessibilityenhance.server.AccessibilityEnhanceInfo
import vivo.accessibilityenhance.server.IAccessibilityEnhanceCallback
import vivo.accessibilityenhance.server.IAccessibilityEnhanceServer

class AccessibilityEnhanceHelper(val context: Context) : IContentCatcher {
    private var mAccessibilityEnhanceServer: IAccessibilityEnhanceServer? = null
    /**
     * Holds the result of bindService and is cleared in release, so it can be true while the proxy
     * is still null.
     */
    private var mIsBoundService = false
    private var mContentCatcherListener: IContentCatcherListener? = null
    private val mServiceConnection = object : ServiceConnection {

        // bindService assigns this before it calls bindService, so the lateinit field is set by
        // the time onServiceConnected reads it.
        lateinit var mTaskAfterConnected: () -> Unit

        override fun onServiceConnected(
            name: ComponentName?,
            service: IBinder?
        ) {
            mAccessibilityEnhanceServer =
                IAccessibilityEnhanceServer.Stub.asInterface(service)
            LogUtil.d(TAG, "onServiceConnected mAccessibilityEnhanceServer:$mAccessibilityEnhanceServer")
            // Replaced with an empty task before running, so a reconnection does not resend
            // requests already made.
            val task = mTaskAfterConnected
            mTaskAfterConnected = {}
            task.invoke()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil.d(TAG, "onServiceDisconnected name:$name")
            mAccessibilityEnhanceServer = null
        }
    }

    override fun grabWholePage(displayId: Int, contentCatcherListener: IContentCatcherListener) {
        LogUtil.d(TAG, "grabWholePage, mAccessibilityEnhanceServer = $mAccessibilityEnhanceServer, displayId = $displayId")
        bindService {
            val requestBundle = Bundle().also {
                it.putString(KEY_ACTION_TYPE, TYPE_GET_WHOLE_PAGE_TEXT_CONTENT)
                it.putString(KEY_REQUEST_ID, "${UUID.randomUUID()}_${System.currentTimeMillis()}")
                it.putBoolean(KEY_SECURE_WINDOW, true)
                it.putInt(KEY_DISPLAY_ID, displayId)
            }

            // If the proxy has become null, the safe call sends nothing and the listener is never
            // called.
            mAccessibilityEnhanceServer?.enhanceAccessibility(
                requestBundle,
                object : IAccessibilityEnhanceCallback.Stub() {
                    override fun onCallback(enhanceInfo: AccessibilityEnhanceInfo?) {

                        // Null when the callback carries no info or no content string, and the
                        // listener receives that null.
                        val content = enhanceInfo?.let{
                            enhanceInfo.data?.getString("content")
                        }
                        LogUtil.d(TAG, "onCallback, $enhanceInfo, content=$content")
                        CardThreadUtils.runInMainThread {
                            contentCatcherListener.onGrabPageContent(content)
                        }
                    }
                },
            )
        }
    }

    private fun bindService(taskAfter: () -> Unit) {
        LogUtil.d(TAG, "bindService, mIsBoundService=$mIsBoundService, mAccessibilityEnhanceServer=$mAccessibilityEnhanceServer")
        if (mIsBoundService && mAccessibilityEnhanceServer != null) {
            taskAfter.invoke()
        } else if (mIsBoundService) {
            val previousTask = mServiceConnection.mTaskAfterConnected
            mServiceConnection.mTaskAfterConnected = {
                previousTask.invoke()
                taskAfter.invoke()
            }
        } else {
            val intent = Intent()
            intent.`package` = ACCESSIBILITY_ENHANCE_PACKAGE_NAME
            intent.action = ACCESSIBILITY_ENHANCE_ACTION
            try {
                // If bindService returns false or throws, the flag stays false and the next grab
                // starts a new bind.
                mServiceConnection.mTaskAfterConnected = taskAfter
                mIsBoundService =
                    context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                LogUtil.e(TAG, "bind service error:$e")
            }
        }
    }

    override fun release() {
        LogUtil.d(TAG, "release, mIsBoundService=$mIsBoundService")
        // Unbind errors are logged and swallowed, and the proxy is cleared either way.
        try {
            if (mIsBoundService) {
                context.unbindService(mServiceConnection)
                mIsBoundService = false
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "unbindService error:$e")
        }
        mAccessibilityEnhanceServer = null
    }

    companion object {
        fun isSupport(context: Context): Boolean {
            return CardUtil.isPackageExist(context, ACCESSIBILITY_ENHANCE_PACKAGE_NAME)
        }

        private const val TAG = "AccessibilityEnhanceHelper"
        private const val ACCESSIBILITY_ENHANCE_ACTION = "vivo.accessibility.enhance.server"
        private const val ACCESSIBILITY_ENHANCE_PACKAGE_NAME = "com.vivo.accessibilityenhance"

        private const val TYPE_GET_WHOLE_PAGE_TEXT_CONTENT = "getWholePageTextContent"
        private const val KEY_ACTION_TYPE = "actionType"
        private const val KEY_REQUEST_ID = "requestId"
        private const val KEY_SECURE_WINDOW = "secureWindow"
        private const val KEY_DISPLAY_ID = "displayId" // Int
    }
}
