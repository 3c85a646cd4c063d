/*
 * Callbacks the core singleton sends to each registered listener: application and main-activity
 * lifecycle, payment calls, exit, and onZqLogined after all onCreate calls.
 */
package com.dalvorio.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;

/**
 * SDK监听器: 生命周期, 支付, 退出
 */
public interface b {
    void onApplicationCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Called on the chosen pay listener and on every non-pay listener; luaModule.parameter3 tells
     * which stage is meant.
     */
    void onCallSdk(Activity activity, PayCode payCode, PayInfo payInfo, LuaModule luaModule);

    void onExitGame(Activity activity);

    void onZqLogined(Activity activity);
}
