/*
 * Configures the crash-handling base class for the side dock plugin. Its package tag, thread
 * prefix and preference file decide which crashes count as the plugin's and where they are
 * recorded.
 */
package com.vivo.crash

class SideDockCrashHandler : CrashHandler() {

    companion object {
        private const val TAG = "SideDockCrashHandler"
        private val TAG_ARRAY = arrayOf("com.vivo.sidedockplugin")
        /**
         * This is matched as a substring of the crashing thread's name.
         */
        internal const val CARD_THREAD_PREFIX = "side_dock_"
        private const val PREFS_NAME = "sidedock_crash_record"
    }

    // 使用getter而非字段：父类构造期间即会读取这些属性
    override var mLogTag: String
        get() = TAG
        set(value) {}
    override var mTagArray: Array<String>
        get() = TAG_ARRAY
        set(value) {}
    override var mThreadNamePrefix: String
        get() = CARD_THREAD_PREFIX
        set(value) {}
    override var mPerfName: String
        get() = PREFS_NAME
        set(value) {}
}
