/*
 * Singleton holding the game's main activity as a Context; getConfig wraps whatever is set in a
 * new SdkConfig on each call.
 */
package com.dalvorio.core;

import android.content.Context;

/**
 * 当前游戏主Activity与配置
 */
public class SdkCore {
    private static final SdkCore mInstance = new SdkCore();

    /**
     * 游戏主Activity, 由SDK核心在其创建时设置
     */
    public Context context;

    private SdkCore() {}

    public static SdkCore getInstance() {
        return mInstance;
    }

    public SdkConfig getConfig() {
        return new SdkConfig(context);
    }
}
