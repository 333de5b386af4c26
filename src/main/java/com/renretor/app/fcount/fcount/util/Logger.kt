/*
 * Writes logcat lines tagged TAG whose prefix names the calling class, method and line, found by
 * walking the stack past runtime and Logger frames. Each level has a string form and a lambda
 * form. The string form builds the prefix and logs on the caller's thread. The lambda form
 * captures the stack on the caller's thread but builds the message and logs in an FCountScope
 * coroutine on Dispatchers.IO. Each call first compares logLevel with the Android priority and
 * returns when the message is filtered out.
 */
package com.renretor.app.fcount.fcount.util

import android.os.SystemClock
import android.util.Log

import com.renretor.app.fcount.fcount.FCount
import com.renretor.app.fcount.fcount.repo.FCountScope

import java.io.PrintWriter
import java.io.StringWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Logger {
    private const val TAG = "FCount"

    // 需要在调用栈列表中忽略的
    private val ignoredEntries: List<Pair<String, String?>> = listOf(
        Pair("dalvik.system.VMStack", "getThreadStackTrace"),
        Pair("java.lang.Thread", "getStackTrace"),
        Pair(Logger::class.java.canonicalName ?: "", null)
    )

    // 外部使用的日志等级
    val logLevel: Int
        get() = FCount.LOG_LEVEL

    /**
     * This is a getter, so each read walks the stack of the reading thread; the string methods
     * read it synchronously for that reason.
     */
    private val logPrefix: Pair<String, String> get() = generateTagAndPrefix(null)

    fun debug(message: String) {
        // Priorities rise from VERBOSE 2 to ERROR 6: with logLevel at INFO (4) this returns
        // because 4 > 3, while warn and error still log.
        if (logLevel > Log.DEBUG) {
            return
        }
        val (tag, preFixText) = logPrefix
        Log.d(tag, "$preFixText: $message")
    }

    fun verbose(msgGen: () -> String) {
        if (logLevel > Log.VERBOSE) {
            return
        }
        // The stack is captured before launching because the coroutine's thread would not hold the
        // caller's frames; msgGen runs later inside the coroutine, on an IO thread.
        val stack = Thread.currentThread().stackTrace
        FCountScope.launch(Dispatchers.IO) {
            val (tag, preFixText) = generateTagAndPrefix(stack)
            Log.v(tag, "$preFixText: ${msgGen()}")
        }
    }

    fun debug(msgGen: () -> String) {
        if (logLevel > Log.DEBUG) {
            return
        }
        val stack = Thread.currentThread().stackTrace
        FCountScope.launch(Dispatchers.IO) {
            val (tag, preFixText) = generateTagAndPrefix(stack)
            Log.d(tag, "$preFixText: ${msgGen()}")
        }
    }

    fun info(message: String) {
        if (logLevel > Log.INFO) {
            return
        }
        val (tag, preFixText) = logPrefix
        Log.i(tag, "$preFixText: $message")
    }

    fun info(msgGen: () -> String) {
        if (logLevel > Log.INFO) {
            return
        }
        val stack = Thread.currentThread().stackTrace
        FCountScope.launch(Dispatchers.IO) {
            val (tag, preFixText) = generateTagAndPrefix(stack)
            Log.i(tag, "$preFixText: ${msgGen()}")
        }
    }

    fun warn(message: String) {
        if (logLevel > Log.WARN) {
            return
        }
        val (tag, preFixText) = logPrefix
        Log.w(tag, "$preFixText: $message")
    }

    fun warn(msgGen: () -> String) {
        if (logLevel > Log.WARN) {
            return
        }
        val stack = Thread.currentThread().stackTrace
        FCountScope.launch(Dispatchers.IO) {
            val (tag, preFixText) = generateTagAndPrefix(stack)
            Log.w(tag, "$preFixText: ${msgGen()}")
        }
    }

    fun tick() {
        if (logLevel > Log.ERROR) {
            return
        }
        val (tag, preFixText) = logPrefix
        // elapsedRealtimeNanos is monotonic since boot, so subtracting the values of two ticks
        // gives the elapsed time between them.
        Log.e(tag, "$preFixText: ${SystemClock.elapsedRealtimeNanos()} Tick")
    }

    fun error(message: String) {
        if (logLevel > Log.ERROR) {
            return
        }
        val (tag, preFixText) = logPrefix
        Log.e(tag, "$preFixText: $message")
    }

    fun error(msgGen: () -> String) {
        if (logLevel > Log.ERROR) {
            return
        }
        val stack = Thread.currentThread().stackTrace
        FCountScope.launch(Dispatchers.IO) {
            val (tag, preFixText) = generateTagAndPrefix(stack)
            Log.e(tag, "$preFixText: ${msgGen()}")
        }
    }

    /**
     * Scans from the top of the stack and formats the first frame that matches no ignoredEntries
     * entry as class.method:line. A null srcStack means the current thread's stack is used, and if
     * every frame is skipped the default prefix stays. The tag is always TAG.
     */
    fun generateTagAndPrefix(srcStack: Array<StackTraceElement>?): Pair<String, String> {

        val stackElementList = srcStack ?: Thread.currentThread().stackTrace

        var tag = TAG
        var prefix = "Logger.?:?"

        // 调试可见，inline 方法调用后，跳过几个 ignore 后，的下一个，就是实际调用的地方
        for (each in stackElementList) {
            val className = each.className
            val methodName = each.methodName
            val skipCurrent = ignoredEntries.firstOrNull {
                className == it.first && (it.second == null || methodName == it.second)
            } != null
            if (!skipCurrent) {
                tag = TAG
                prefix = each.className + "." + each.methodName + ":" + each.lineNumber
                break
            }
        }

        return Pair(tag, prefix)
    }

    /**
     * Returns the same text printStackTrace would print, causes included.
     */
    fun formatException(throwable: Throwable): String {
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        sw.flush()
        return sw.toString()
    }

    /**
     * Throws and catches only to obtain a trace of the current call path, then logs it at info
     * priority from an IO coroutine, prefixed like the lambda methods.
     */
    fun logCallStack() {
        try {
            throw Exception()
        } catch (e: Exception) {
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            sw.flush()
            if (logLevel <= Log.INFO) {
                val stack = Thread.currentThread().stackTrace
                FCountScope.launch(Dispatchers.IO) {
                    val (tag, preFixText) = generateTagAndPrefix(stack)
                    Log.i(tag, "$preFixText: $sw")
                }
            }
        }
    }
}
