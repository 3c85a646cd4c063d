/*
 * Writes info messages to logcat while mEnabled is set and, when isWriteLog is also set and SDK
 * has an application, appends each one as a "tag: msg" line to a file in that application's files
 * directory.
 */
package com.dalvorio.util;

import android.app.Application;
import android.util.Log;

import com.dalvorio.sdk.SDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志: mEnabled 时输出, isWriteLog 时同时写入应用files目录下的日志文件
 */
public class PrintLog {
    public static final String LOG_FILE = "sdk_log.txt";

    public static boolean mEnabled = true;
    public static boolean isWriteLog = false;

    public static void i(String tag, String msg) {
        if (!mEnabled) {
            return;
        }
        Log.i(tag, msg);
        Application application = SDK.instance().getApplication();
        if (isWriteLog && application != null) {
            // The writer opens in append mode and is closed after each line; a failed write is
            // only logged, never thrown to the caller.
            try (FileWriter writer = new FileWriter(new File(application.getFilesDir(), LOG_FILE), true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e(tag, "write log failed", e);
            }
        }
    }
}
