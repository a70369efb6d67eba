/*
 * Installs a process-wide default handler. For each uncaught exception it writes the thread name
 * and stack trace to the SDK log, then passes the exception to the default handler that was
 * installed before it.
 */
package com.baidu.mgame.onesdk.crash;

import android.app.Activity;

import com.baidu.mgame.onesdk.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常写入SDK日志, 再交给之前的处理器
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that was replaced at install time; it is null when none had been set.
     */
    private final Thread.UncaughtExceptionHandler previous;

    private CrashManager(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips installing when a CrashManager is already the default, so repeated init calls do
        // not chain it twice.
        if (!(current instanceof CrashManager)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashManager(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // Logging comes first because the chained handler may end the process.
        LogUtils.log_release("crash", thread.getName() + " " + trace);
        // With no earlier handler, the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
