/*
 * Base for per-plugin crash handlers that decide whether an uncaught exception came from their
 * plugin and count how often that plugin crashes soon after loading. When preHandleException
 * attributes a crash, it stores a trimmed stack trace and a crash flag in the subclass's
 * preference file. The next process that constructs the handler reads and clears that flag in
 * isLoopCrashing and updates a fast-reload counter; once the counter is full, mIsLoopingCrash is
 * set. Subclasses supply only the log tag, tag array, thread prefix and preference name.
 */
package com.vivo.crash

import android.os.Process
import com.vivo.card.CardPerfContext
import com.vivo.card.common.utils.LogUtils
import com.vivo.card.utils.CardPrefManager
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.system.exitProcess

/**
 *<p>
 *    @desc: 崩溃处理基类
 *</p>
 */
abstract class CrashHandler {

    companion object {
        const val CARD_VERSION_CODE = 800160L
        const val CARD_VERSION_NAME = "8.0.1.60"
        internal const val KEY_FLAG_CRASH_MSG = "flag_crash_msg"
        internal const val KEY_FLAG_UPLOADED_EVENT_INFO = "flag_uploaded_event_info"
        private const val KEY_FREQUENTLY_LOAD_COUNT = "frequently_load_count"
        private const val KEY_FLAG_CRASH_BY_PLUGIN = "flag_crash_by_plugin"
        private const val KEY_LAST_PID = "last_pid"
        private const val KEY_LAST_LOAD_TIME = "last_load_time"
        // 以10s为判断快速连续加载的标准
        private const val INTERVAL_LOAD = 10000
        // 72h：以相隔72h以上的时间间隔为判断可以重新加载的标准
        private const val INTERVAL_ALLOW_LOAD = 259200000
        // 最大连续加载的次数
        private const val MAX_COUNT_FREQUENT_LOAD = 8
    }

    /**
     * This is evaluated in the base constructor, before subclass property initializers run, so the
     * abstract properties it reads must already return usable values.
     */
    var mIsLoopingCrash = isLoopCrashing()

    abstract var mLogTag: String

    abstract var mTagArray: Array<String>

    abstract var mThreadNamePrefix: String

    abstract var mPerfName: String

    init {
        LogUtils.d(mLogTag, "init, mIsLoopingCrash=$mIsLoopingCrash")
    }

    fun uncaughtException(t: Thread, e: Throwable) {
        preHandleException(t, e)
        // The crash is recorded before the kill, and exitProcess runs only if killProcess returns.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * 分析异常信息是否属于Card
     */
    internal fun preHandleException(t: Thread?, e: Throwable?) {
        val throwableInfo = e?.message ?: ""
        LogUtils.e(mLogTag, "preHandleException, Throwable: $throwableInfo")

        // A crash is attributed in three checks: a tag in the message, then the thread name
        // containing the prefix, then any stack frame containing a tag. A null throwable leaves
        // only the thread-name check.
        var isCrashByPlugin = containArray(throwableInfo, mTagArray)
        if (!isCrashByPlugin) {
            // 上滑面板线程名特殊，需要判断线程名是否符合
            LogUtils.e(mLogTag, "thread name: ${t?.name}")
            isCrashByPlugin = t?.name?.contains(mThreadNamePrefix) ?: false
        }
        val stackTraceElements = e?.stackTrace
        if (!isCrashByPlugin && stackTraceElements != null) {
            for (stackTraceElement in stackTraceElements) {
                LogUtils.e(mLogTag, "stackTraceElement: $stackTraceElement")
                if (containArray(stackTraceElement.toString(), mTagArray)) {
                    isCrashByPlugin = true
                    break
                }
            }
        }
        // An unattributed crash leaves the message and flag from any earlier crash untouched.
        if (!isCrashByPlugin) {
            LogUtils.e(mLogTag, "upslide crash not by card")
            return
        }

        // isLoopCrashing in the next process consumes the flag written below.
        recordCrashMsg(e)
        CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                KEY_FLAG_CRASH_BY_PLUGIN, true, mPerfName)
    }

    /**
     * 拼接栈帧直到首个包含标签的栈帧（含该帧），保存为崩溃信息
     */
    private fun recordCrashMsg(e: Throwable?) {
        val msgSb = StringBuilder()
        val stackTrace = e?.stackTrace
        if (stackTrace != null) {
            for (stackTraceElement in stackTrace) {
                LogUtils.e(mLogTag, "recordCrashMsg: $stackTraceElement")
                val isContainTag = containArray(stackTraceElement.toString(), mTagArray)
                // The frame is appended before the break, so the first matching frame is kept. For
                // example, frames A, B (tagged) and C store A and B. With no match the whole trace
                // is stored.
                msgSb.append(stackTraceElement).append("\n")
                if (isContainTag) {
                    break
                }
            }
        }
        CardPrefManager.putString(CardPerfContext.getPerfContext(),
                KEY_FLAG_CRASH_MSG, msgSb.toString(), mPerfName)
    }

    /**
     * 判断是否属于卡片连续过快崩溃的情况
     */
    private fun isLoopCrashing(): Boolean {
        var loopCount: Int
        val curPid = Process.myPid()
        val lastPid = CardPrefManager.getInt(CardPerfContext.getPerfContext(), KEY_LAST_PID, -1, mPerfName)
        LogUtils.d(mLogTag, "isLoopCrashing, curPid=$curPid, lastPid=$lastPid")
        // Only the first construction in a new process updates the counter; handlers built later
        // in the same process see the saved pid and return false.
        if (curPid != lastPid) {
            CardPrefManager.putInt(CardPerfContext.getPerfContext(), KEY_LAST_PID, curPid, mPerfName)
            val isCrashByPlugin = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(),
                    KEY_FLAG_CRASH_BY_PLUGIN, false, mPerfName)
            // The flag is cleared at once, so each attributed crash is counted by one process
            // only.
            if (isCrashByPlugin) {
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                        KEY_FLAG_CRASH_BY_PLUGIN, false, mPerfName)
                val curTime = System.currentTimeMillis()
                val lastTime = CardPrefManager.getLong(CardPerfContext.getPerfContext(), KEY_LAST_LOAD_TIME, -1L, mPerfName)
                // With no stored time, lastTime is -1, so the interval exceeds 72 h and the count
                // resets to 0.
                val interval = abs(curTime - lastTime)
                CardPrefManager.putLong(CardPerfContext.getPerfContext(), KEY_LAST_LOAD_TIME, curTime, mPerfName)
                val lastLoopCount = CardPrefManager.getInt(CardPerfContext.getPerfContext(), KEY_FREQUENTLY_LOAD_COUNT, 0, mPerfName)
                LogUtils.d(mLogTag, "interval=$interval, lastFrequentlyCount=$lastLoopCount")
                if (interval <= INTERVAL_LOAD) {
                    // At the cap, this returns true without writing, so the count stays at 8 and
                    // each further crash within 10 s reports looping again. For example, count 8
                    // with interval 4000 ms gives true, while count 3 becomes 4.
                    if (lastLoopCount >= MAX_COUNT_FREQUENT_LOAD) {
                        return true
                    } else {
                        loopCount = min(MAX_COUNT_FREQUENT_LOAD, lastLoopCount + 1)
                    }
                } else if (INTERVAL_LOAD + 1L <= interval && interval < INTERVAL_ALLOW_LOAD + 1L) {
                    // Intervals from 10001 ms through 259200000 ms lower the count by one, never
                    // below 0.
                    loopCount = max(0, lastLoopCount - 1)
                } else {
                    loopCount = 0
                }
                if (lastLoopCount != loopCount) {
                    CardPrefManager.putInt(CardPerfContext.getPerfContext(), KEY_FREQUENTLY_LOAD_COUNT, loopCount, mPerfName)
                }
                LogUtils.d(mLogTag, "nextFrequentlyCount=$loopCount")
            }
        }
        return false
    }

    /**
     * Plain substring match, returning on the first hit; an empty array never matches.
     */
    private fun containArray(str: String, array: Array<String>): Boolean {
        for (tag in array) {
            if (str.contains(tag)) {
                return true
            }
        }
        return false
    }
}
