/*
 * Crash-log handler: install makes it the default uncaught-exception handler and remembers the one
 * before it. On a crash it posts the stack trace with fields c, d, e and f to the URL in b from a
 * separate thread, waits at most ten seconds, then passes the crash on to the remembered handler.
 */
package com.dalvorio.b;

import android.util.Log;

import com.dalvorio.http.HttpClient;
import com.dalvorio.http.HttpRequestException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 崩溃日志: 未捕获异常上传到 b, 再交给原来的处理器
 */
public class c implements Thread.UncaughtExceptionHandler {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public boolean g;

    private Thread.UncaughtExceptionHandler previous;

    /**
     * 设为默认的未捕获异常处理器
     */
    void install() {
        // Without this check a second install would store this handler as its own previous one and
        // loop on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // LinkedHashMap keeps the form fields in the order appId, key, uid, version, log.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", c);
        params.put("key", d);
        params.put("uid", e);
        params.put("version", f);
        params.put("log", trace.toString());
        // 主线程不能联网, 在新线程上传并等待
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.post(b, params);
                } catch (HttpRequestException failure) {
                    Log.e("CrashLog", "upload failed", failure);
                }
            }
        });
        upload.start();
        try {
            // The wait is capped at 10000 ms, so a slow upload is abandoned and the crash still
            // reaches the previous handler.
            upload.join(10000);
        } catch (InterruptedException ignored) {
            // The interrupt flag is restored so code further up still sees the interrupt.
            Thread.currentThread().interrupt();
        }
        // With no previous handler the crash ends here.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
