/*
 * On creation it stores itself as the static instance and configures the SDK with an Other pay
 * listener, TakingData statistics and SDK exit. paySuccess logs what the channel reports and
 * forwards only tryFlag.
 */
package com.dalvorio.sdk;

import android.app.Application;

import com.dalvorio.util.PrintLog;

/**
 * 游戏Application: 初始化SDK并注册百度支付与TalkingData统计
 */
public class GameApplication extends Application {
    private static final String TAG = "GameApplication";

    private static GameApplication mInstance;

    public static GameApplication instance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance() returns null until onCreate has reached this line.
        mInstance = this;
        SDK.instance().init(this)
                .setOtherPay(new Other())
                .setStatistics(new TakingData())
                .setUseSDKExit();
    }

    /**
     * 渠道支付成功
     */
    public void paySuccess(String orderId, String propName, int propPrice, String payPoint, boolean cracked, boolean tryFlag) {
        PrintLog.i(TAG, "paySuccess orderId:" + orderId + ", propName:" + propName + ", propPrice:" + propPrice
                + ", payPoint:" + payPoint + ", cracked:" + cracked);
        // Only tryFlag is passed on; the other arguments are only logged.
        SDK.instance().paySuccess(tryFlag);
    }
}
