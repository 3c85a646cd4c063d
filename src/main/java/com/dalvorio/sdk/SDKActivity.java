/*
 * Abstract listener with an empty body for every callback, so a channel class overrides just the
 * callbacks it needs.
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvorio.b.b;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;

/**
 * 渠道接入基类, 各渠道只覆盖用到的回调
 */
public abstract class SDKActivity implements b {
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * A pay listener that keeps this empty body never reports a result, so the module's stage
     * stays startPay.
     */
    @Override
    public void onCallSdk(Activity activity, PayCode payCode, PayInfo payInfo, LuaModule luaModule) {
    }

    @Override
    public void onExitGame(Activity activity) {
    }

    @Override
    public void onZqLogined(Activity activity) {
    }
}
