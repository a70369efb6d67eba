/*
 * Writes logcat messages behind a shared switch and keeps a persistent SDK log file. d, i and e
 * print only when NConstants.DEBUG or Identifier's log flag is on. log_release prints regardless
 * and appends a timestamped line to a file in the app's internal files directory. getLogFile gives
 * that file's path, which the log uploader also uses.
 */
package com.baidu.mgame.onesdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mgame.onesdk.application.BaseApplication;
import com.baidu.mgame.onesdk.net.NConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * 日志: 调试开关或日志上报开启时输出; log_release 总是输出并写入SDK日志文件
 * </pre>
 */
public class LogUtils {
    private static final String TAG = "onesdk";
    private static final String LOG_FILE = "onesdk_log.txt";

    /**
     * Checked on every call, so changing either flag takes effect at once.
     */
    private static boolean isOpen() {
        return NConstants.DEBUG || Identifier.isOpenLog();
    }

    /**
     * The single-argument forms use the fixed "onesdk" tag.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOpen()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isOpen()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Lives in the app's private files directory, so writing it needs no storage permission.
     */
    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    /**
     * Synchronized so lines from concurrent callers are appended whole, one at a time.
     */
    public static synchronized void log_release(String tag, String msg) {
        Log.i(tag, msg);
        // Without the application instance, only the logcat line is written.
        Context context = BaseApplication.getAppInstance();
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Append mode keeps earlier lines; each new line holds the time, the tag and the message.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getLogFile(context), true), "UTF-8")) {
            writer.write(time + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // Uses Log directly, so this failure shows even when logging is switched off.
            Log.e(TAG, "log file: " + e);
        }
    }
}
