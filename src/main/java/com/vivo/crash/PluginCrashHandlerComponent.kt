package com.vivo.crash

import android.os.Process
import android.util.ArrayMap
import java.lang.Thread.UncaughtExceptionHandler
import kotlin.system.exitProcess

/**
 *<p>
 *    @desc: 插件的自定义异常统一管理类
 *</p>
 */
object PluginCrashHandlerComponent : UncaughtExceptionHandler {
    const val CARD_COMPONENT_NAME = "card_component"
    const val SIDE_DOCK_COMPONENT_NAME = "side_dock_component_name"

    // 原来的默认抛出异常的处理类
    private var mDefaultExceptionHandler: UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    private var mComponents: ArrayMap<String, CrashHandler> = ArrayMap<String, CrashHandler>()

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Every component records the crash if it is its own; then the default handler runs, or
        // the process is killed when there is none.
        for ((key, crashHandler) in mComponents) {
            crashHandler.preHandleException(t, e)
        }

        if (mDefaultExceptionHandler == null) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        } else {
            mDefaultExceptionHandler?.uncaughtException(t, e)
        }
    }

    fun add(componentName: String, crashHandler: CrashHandler) {
        // A second add with the same name replaces the earlier handler.
        mComponents[componentName] = crashHandler
    }

    fun remove(componentName: String) {
        mComponents.remove(componentName)
    }

    fun getCrashHandler(componentName: String): CrashHandler? {
        return mComponents[componentName]
    }
}
