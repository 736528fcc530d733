package com.vivo.card.utils

import android.content.Context
import android.os.Process
import com.vivo.card.BuildConfig

/**
 * The card runs inside its host's process. When the card package is replaced while it is loaded,
 * the host keeps the old classes; killing the host's process when the card goes away lets the
 * host start again with the new package.
 */
object UpSlideKiller {

    private const val TAG = "UpSlideKiller"

    private var mContext: Context? = null

    /**
     * The version code of the installed card package when the card was created; -1 if unknown.
     */
    private var mCurrVersion = -1L

    fun updateCurrVersion(context: Context) {
        mContext = context
        mCurrVersion = getInstalledVersion(context)
        LogUtil.i(TAG, "updateCurrVersion $mCurrVersion")
    }

    /**
     * Kills the host's process if the installed card package is no longer the one that was
     * loaded.
     */
    fun tryKillUpSlide() {
        val context = mContext ?: return
        val installedVersion = getInstalledVersion(context)
        if (mCurrVersion != -1L && installedVersion != mCurrVersion) {
            LogUtil.i(TAG, "card updated $mCurrVersion -> $installedVersion, kill upslide")
            Process.killProcess(Process.myPid())
        }
    }

    private fun getInstalledVersion(context: Context): Long {
        return try {
            context.packageManager.getPackageInfo(BuildConfig.APPLICATION_ID, 0).longVersionCode
        } catch (e: Exception) {
            LogUtil.w(TAG, "getInstalledVersion err. $e")
            -1L
        }
    }
}
