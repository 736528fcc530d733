/*
 * Configures the crash-handling base class for cards. The tag list, thread prefix and preference
 * file below decide which crashes count as the card's and where they are recorded.
 */
package com.vivo.crash

class CardCrashHandler : CrashHandler() {

    companion object {
        private const val TAG = "CardCrashHandler"
        private val TAG_ARRAY = arrayOf("com.vivo.card", "com.vivo.smallwindow")
        /**
         * This is matched as a substring of the crashing thread's name.
         */
        internal const val CARD_THREAD_PREFIX = "card_thread_"
        private const val PREFS_NAME = "card_crash_record"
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
