/*
 * Opens a min-screen window through MinScreenUtil, creating one MinScreenService lazily and
 * reusing it. The started flag makes start do nothing until fullScreen or release clears it, and
 * fullScreen also releases the service. getCurrentTopTaskId must run first to record a task id,
 * which moveTaskToFront and exit then use to bring that task back.
 */
package com.vivo.smallwindow.interaction.minscreen.start

import android.content.Context
import android.graphics.Point
import android.os.Handler

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil
import com.vivo.smallwindow.interaction.utils.LogUtils

class MinScreenStarter(val context: Context,
                       val transFormer: ActivityTransformer,
                       val touchCtrl: ITouchCtrl) {
    var started = false
    /**
     * -1 means no task has been recorded, so moveTaskToFront and exit skip the move.
     */
    var lastTopTaskId = -1
    var mMinScreenService: MinScreenService? = null
    val mHandler: Handler = Handler()

    fun start(scale: Float, windStartPos: Point) {
        if (mMinScreenService == null) {
            synchronized(MinScreenStarter::class.java) {
                if (mMinScreenService == null) {
                    mMinScreenService = MinScreenService(context, touchCtrl)
                }
            }
        }
        LogUtils.i(TAG, "try start minScreen. $started")
        if (started) {
            return
        }
        MinScreenUtil.openMinScreen(context, mMinScreenService, scale, windStartPos)
        started = true
    }

    public fun getCurrentTopTaskId(transFormer: ActivityTransformer) {
        lastTopTaskId = transFormer.getCurrTopTaskId()
    }

    fun fullScreen() {
        LogUtils.i(TAG, "fullScreen. $started $mMinScreenService")
        started = false
        mMinScreenService?.release()
        mMinScreenService = null
    }

    fun release() {
        started = false
        // Unlike fullScreen, this drops the service reference without calling its release.
        mMinScreenService = null
    }

    /**
     * Move last top task to front
     */
    fun moveTaskToFront() {
        if (lastTopTaskId != -1) {
            transFormer.moveTaskToFront(lastTopTaskId)
        }
    }

    fun exit(rightNow: Boolean) {
        LogUtils.i(TAG, "exit. $started $lastTopTaskId")
        if (!started) return
        if (lastTopTaskId != -1) {
            transFormer.moveTaskToFront(lastTopTaskId)
        }
        // Without rightNow, the service stays open and started stays true.
        if (rightNow) {
            fullScreen()
        }
    }

    companion object {
        private const val TAG = "MinScreenStarter"
    }
}
