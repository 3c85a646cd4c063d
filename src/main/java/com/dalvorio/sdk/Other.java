/*
 * Connects the game to the DKPlatform SDK. onCreate starts it in pay mode, and only when the init
 * reply carries function_code 5001 does it run the second init in initAds. onCallSdk opens the pay
 * center for one item and maps the status code in the JSON reply to outcomes: success goes through
 * GameApplication, and cancel or failure goes through SDK.instance(). Pause requests hop from
 * gamePause(Activity) to the UI thread, then through mHandler to bdgamePause. onResume and onPause
 * drive the SDK statistics, and onExitGame reports exit once bdgameExit answers.
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;
import com.dalvorio.sdk.ad.GamePauseListener;
import com.dalvorio.util.PrintLog;
import com.dalvorio.util.Util;

import org.json.JSONObject;

/**
 * 百度单机SDK接入
 */
public class Other extends SDKActivity implements GamePauseListener {
    private final String TAG = "Baidu";

    public static String reportTag = "baidu";

    // 是否横屏
    private final boolean isLandScape = true;

    /**
     * Message code shared by the two sides of mHandler: gamePause() sends it and handleMessage
     * switches on it, so both must use this same value.
     */
    private static final int KEY_HANDLER_GAME_PAUSE = 0x123;

    @Override
    public void onApplicationCreate(Application application) {
    }

    /**
     * init hands its result to the callback as a JSON string, which is parsed for function_code to
     * tell which event arrived.
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        PrintLog.i(TAG, "init");
        // 在主Activity的onCreate方法中初始化百度支付操作
        DKPlatform.getInstance().init(activity, isLandScape,
                DKPlatformSettings.SdkMode.SDK_PAY, null, null, null, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String _msg) {
                        try {
                            // A reply that is not valid JSON, or that lacks function_code, throws
                            // here and is only printed, so initAds is not run for that reply.
                            JSONObject msgObject = new JSONObject(_msg);
                            int functionCode = msgObject.getInt("function_code");
                            switch (functionCode) {
                                // 初始化的回调码
                                case 5001:
                                    PrintLog.i(TAG, "Baidu SDK init success");
                                    // Only the 5001 reply leads to bdgameInit; any other code
                                    // falls through to default and nothing more happens.
                                    initAds(activity);
                                    break;

                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onResume(Activity activity) {
        PrintLog.i(TAG, "onResume");
        DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PrintLog.i(TAG, "onPause");
        DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    /**
     * The outcome is never returned to the caller; it is reported later, from the pay center
     * callback, through SDK.instance() or GameApplication.
     */
    @Override
    public void onCallSdk(final Activity activity, PayCode payCode, PayInfo payInfo, LuaModule luaModule) {
        PrintLog.i(TAG, "onCallSdk (activity:" + activity + ", payCode: " + payCode + ", payInfo:" + payInfo + ", luaModule:" + luaModule);
        // Without a pay code there is nothing to sell, so failure is reported at once with tryFlag
        // true and the pay center is not opened.
        if (payCode == null) {
            SDK.instance().payFailed(true);
            return;
        }
        //计费接入
        String propPrice = Util.priceF2Y(payCode.propPrice, 2);
        // Arguments in order: payCode.other, the price string from Util.priceF2Y with two
        // decimals, payCode.propName, and a fixed string.
        final GamePropsInfo gamePropsInfo = new GamePropsInfo(
                payCode.other, propPrice, payCode.propName, "qpfangshua");
        DKPlatform.getInstance().invokePayCenterActivity(activity, gamePropsInfo,
                null, null, null, null, null, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String _msg) {
                        try {
                            JSONObject msgObject = new JSONObject(_msg);
                            // Mapping of status codes: 3010 is success and 3012 is cancel. 3011,
                            // 3013, 3014, 3015 and any other code are failure. Only 3011 and a
                            // parse error pass tryFlag true to payFailed; the rest pass false.
                            int functionStatusCode = msgObject
                                    .getInt("function_status_code");
                            // The first argument is the current time in milliseconds as a string,
                            // e.g. 12345 becomes "12345". parameter1 is read only when luaModule
                            // is not null; otherwise null is passed.
                            if (functionStatusCode == 3010) {
                                // 购买道具成功
                                GameApplication.instance().paySuccess("" + System.currentTimeMillis(), payCode.propName, payCode.propPrice,
                                        luaModule == null ? null : luaModule.parameter1, false, true);
                            } else if (functionStatusCode == 3015) {
                                // 用户透传数据不合法
                                Toast.makeText(activity, "用户透传数据不合法", Toast.LENGTH_LONG).show();
                                SDK.instance().payFailed(false);
                            } else if (functionStatusCode == 3014) {
                                // 玩家关闭支付中心
                                Toast.makeText(activity, "玩家关闭支付中心", Toast.LENGTH_LONG).show();
                                SDK.instance().payFailed(false);
                            } else if (functionStatusCode == 3011) {
                                SDK.instance().payFailed(true);
                            } else if (functionStatusCode == 3013) {
                                // 购买出现异常
                                SDK.instance().payFailed(false);
                                Toast.makeText(activity, "购买出现异常", Toast.LENGTH_LONG).show();
                            } else if (functionStatusCode == 3012) {
                                // 用户取消交易
                                SDK.instance().payCancel(true);
                            } else {
                                // 未知情况
                                Toast.makeText(activity,
                                        "未知情况", Toast.LENGTH_LONG).show();
                                SDK.instance().payFailed(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed counts as failure with tryFlag true,
                            // so the caller still hears back.
                            SDK.instance().payFailed(true);
                        }
                    }
                });
    }

    //退出
    @Override
    public void onExitGame(Activity activity) {
        PrintLog.i(TAG, "onExitGame");
        DKPlatform.getInstance().bdgameExit(activity,
                new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String _msg) {
                        // The reply string is not inspected: any response from bdgameExit leads to
                        // exit(true).
                        SDK.instance().exit(true);
                    }
                });
    }


    /**
     * Posts the message instead of calling bdgamePause directly, so the SDK call happens later in
     * handleMessage.
     */
    public void gamePause() {
        PrintLog.i(TAG, "gamePause");
        mHandler.sendEmptyMessage(KEY_HANDLER_GAME_PAUSE);
    }

    /**
     * Built with the no-argument Handler constructor when this object is constructed, so messages
     * run on the Looper of the constructing thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_HANDLER_GAME_PAUSE:
                    // The message carries only its what code, so the activity comes from
                    // SDK.instance().getAct(). The pause reply is ignored.
                    DKPlatform.getInstance().bdgamePause(SDK.instance().getAct(), new IDKSDKCallBack() {
                        @Override
                        public void onResponse(String _msg) {}
                    });
                    break;
            }
        }
    };

    private void initAds(Activity activity) {
        DKPlatform.getInstance().bdgameInit(activity, new IDKSDKCallBack() {
            @Override
            public void onResponse(String _msg) {
                PrintLog.i(TAG, "bggameInit success");
            }
        });
    }

    /**
     * Entry point for GamePauseListener: it hops to the UI thread through runOnUiThread before the
     * no-argument gamePause posts to mHandler.
     */
    @Override
    public void gamePause(final Activity activity) {
        PrintLog.i(TAG, "onGamePause");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gamePause();
            }
        });
    }
}
