/*
 * Stand-in for the Baidu single-player pay platform, a billing service that is not rebuilt here. It answers
 * each call at once: init with function_code 5001, the pay center unpaid (function_status_code 3011), the
 * exit dialog as confirmed. It keeps the names of the calls it got and the last prop offered, for tests.
 */
package com.duoku.platform.single;

import android.app.Activity;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.ArrayList;
import java.util.List;

public class DKPlatform {
    private static final DKPlatform mInstance = new DKPlatform();

    /** What the pay center answers: 3011, unpaid. */
    private static int payCenterStatus = 3011;

    public final List<String> calls = new ArrayList<>();
    public GamePropsInfo lastProps;

    public static DKPlatform getInstance() {
        return mInstance;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object arg1,
                     Object arg2, Object arg3, IDKSDKCallBack callBack) {
        calls.add("init");
        callBack.onResponse("{\"function_code\":5001}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
        calls.add("bdgameInit");
        callBack.onResponse("{}");
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
        calls.add("resumeBaiduMobileStatistic");
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
        calls.add("pauseBaiduMobileStatistic");
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo propsInfo, Object arg1, Object arg2,
                                        Object arg3, Object arg4, Object arg5, IDKSDKCallBack callBack) {
        calls.add("invokePayCenterActivity");
        lastProps = propsInfo;
        callBack.onResponse("{\"function_status_code\":" + payCenterStatus + "}");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callBack) {
        calls.add("bdgameExit");
        callBack.onResponse("{}");
    }

    public void bdgamePause(Activity activity, IDKSDKCallBack callBack) {
        calls.add("bdgamePause");
        callBack.onResponse("{}");
    }
}
