/*
 * Single entry point for the game. Every method forwards to a.a(), either storing a setting or
 * listener on it or calling one of its methods. The setters return mSDK so they can be chained.
 * The named listener setters register under fixed integer keys 0 through 17, and the pay, cancel,
 * failure and exit reporters pass their tryFlag straight through. The only state held in this
 * class is mSDK and mPTypeListener.
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import com.dalvorio.b.a;
import com.dalvorio.b.b;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.module.DeviceInfo;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.VivoPayInfo;
import com.dalvorio.util.PrintLog;

/**
 * 祝鹊通用SDK
 */
public class SDK {
    private static final String TAG = "SDK";

    /**
     * Created when the class loads, so the null branch in instance() finds the field already set.
     */
    private static SDK mSDK = new SDK();

    private SDK() {}

    public static SDK instance() {
        if (mSDK == null) {
            mSDK = new SDK();
        }
        return mSDK;
    }

    /**
     * 初始化配置, 必须传递Application
     */
    public SDK init(Application application) {
        // Returns mSDK like the setters, so a chain can start here, e.g.
        // SDK.instance().init(app).setUseSDKExit().
        PrintLog.i(TAG, "init");
        a.a().a(application);
        return mSDK;
    }

    /**
     * 使用第三方SDK退出框
     */
    public SDK setUseSDKExit() {
        // The three exit setters write "2", "0" or "1" into the same field e, so whichever of them
        // is called last wins.
        a.a().e = "2";
        return mSDK;
    }

    /**
     * 使用游戏自己的退出
     */
    public SDK setUseGameExit() {
        a.a().e = "0";
        return mSDK;
    }

    /**
     * 直接退出
     */
    public SDK setUseDirectExit() {
        a.a().e = "1";
        return mSDK;
    }

    /**
     * 支付计费点 luaModule.parameter1
     */
    public void pay(LuaModule luaModule) {
        a.a().pay(luaModule);
    }

    /**
     * 按退出方式退出游戏
     */
    public void exitGame() {
        a.a().exitGame();
    }

    /**
     * 游戏暂停
     */
    public void gamePause() {
        a.a().gamePause();
    }

    /**
     * 提供支付成功
     */
    public void paySuccess(boolean tryFlag) {
        // Success, cancel, failure and exit forward tryFlag to a.a().a, b, c and d respectively.
        // Other calls payFailed, payCancel and exit from its SDK callbacks.
        a.a().a(tryFlag);
    }

    /**
     * 提供支付取消
     */
    public void payCancel(boolean tryFlag) {
        a.a().b(tryFlag);
    }

    /**
     * 提供支付失败
     */
    public void payFailed(boolean tryFlag) {
        a.a().c(tryFlag);
    }

    /**
     * 提供退出
     */
    public void exit(boolean tryFlag) {
        a.a().d(tryFlag);
    }

    /**
     * 设置第一次初始化监听器
     */
    public SDK setFirstInit(b sdkListener) {
        // Each named listener setter passes a fixed key: this one uses 0, and the setters that
        // follow count up to 17 for statistics.
        a.a().a(0, sdkListener);
        return mSDK;
    }

    /**
     * 设置咪咕支付监听器
     */
    public SDK setMiguPay(b sdkListener) {
        a.a().a(1, sdkListener);
        return mSDK;
    }

    /**
     * 设置咪咕破解支付监听器
     */
    public SDK setMiguCrackedPay(b sdkListener) {
        a.a().a(2, sdkListener);
        return mSDK;
    }

    /**
     * 设置联通支付监听器
     */
    public SDK setUniPay(b sdkListener) {
        a.a().a(3, sdkListener);
        return mSDK;
    }

    /**
     * 设置联通破解支付监听器
     */
    public SDK setUniCrackedPay(b sdkListener) {
        a.a().a(4, sdkListener);
        return mSDK;
    }

    /**
     * 设置电信支付监听器
     */
    public SDK setEgamePay(b sdkListener) {
        a.a().a(5, sdkListener);
        return mSDK;
    }

    /**
     * 设置电信破解支付监听器
     */
    public SDK setEgameCrackedPay(b sdkListener) {
        a.a().a(6, sdkListener);
        return mSDK;
    }

    /**
     * 设置MM基地支付监听器
     */
    public SDK setMMPay(b sdkListener) {
        a.a().a(7, sdkListener);
        return mSDK;
    }

    /**
     * 设置MM基地破解支付监听器
     */
    public SDK setMMCrackedPay(b sdkListener) {
        a.a().a(8, sdkListener);
        return mSDK;
    }

    /**
     * 设置其他支付监听器
     */
    public SDK setOtherPay(b sdkListener) {
        a.a().a(9, sdkListener);
        return mSDK;
    }

    public SDK setOtherTwoPay(b sdkListener) {
        // Key 10 sits between the key 9 above and the key 11 below.
        a.a().a(10, sdkListener);
        return mSDK;
    }

    /**
     * 设置友盟监听器
     */
    public SDK setYoumeng(b sdkListener) {
        a.a().a(11, sdkListener);
        return mSDK;
    }

    /**
     * 设置Sts监听器
     */
    public SDK setSts(b sdkListener) {
        a.a().a(12, sdkListener);
        return mSDK;
    }

    /**
     * 设置广告监听器
     */
    public SDK setAds(b sdkListener) {
        a.a().a(13, sdkListener);
        return mSDK;
    }

    /**
     * 设置分享监听器
     */
    public SDK setShare(b sdkListener) {
        a.a().a(14, sdkListener);
        return mSDK;
    }

    /**
     * 设置工具监听器
     */
    public SDK setUtils(b sdkListener) {
        a.a().a(15, sdkListener);
        return mSDK;
    }

    /**
     * 设置其他监听器
     */
    public SDK setOther(b sdkListener) {
        a.a().a(16, sdkListener);
        return mSDK;

    }

    /**
     * 设置统计监听器
     */
    public SDK setStatistics(b sdkListener) {
        a.a().a(17, sdkListener);
        return mSDK;
    }

    /**
     * 自定义SDK, 自行确定key与sdkListener
     */
    public SDK setSdkListener(int key, b sdkListener) {
        // Custom keys go through the same a.a().a(int, b) call as the named setters, and keys 0 to
        // 17 are the ones those setters already pass.
        a.a().a(key, sdkListener);
        return mSDK;
    }

    /**
     * 设置配置退出接口
     */
    public SDK setExit(b sdkListener) {
        // The exit listener is not keyed: it is stored directly in field h rather than passed to
        // a.a().a(int, b).
        a.a().h = sdkListener;
        return mSDK;
    }

    /**
     * 设置计费类型转化
     */
    public SDK setPTypeListener(PTypeListener listener) {
        // Only stored in the public field mPTypeListener; nothing in this class calls change on
        // it.
        mPTypeListener = listener;
        return mSDK;
    }

    /**
     * 设置log可用性与日志记录
     */
    public SDK setLogEnable(boolean enabled, boolean writeLog) {
        // These are static fields of PrintLog, so the setting applies to all logging in the
        // process, not just to calls made through this object.
        PrintLog.mEnabled = enabled;
        PrintLog.isWriteLog = writeLog;
        return mSDK;
    }

    /**
     * 是否显示祝鹊启动页
     */
    public SDK setShowZQSplash(boolean showSplash) {
        a.a().c = showSplash;
        return mSDK;
    }

    /**
     * 是否使用祝鹊后台
     */
    public SDK setIsUseZQBackEnd(boolean useBackEnd) {
        a.a().d = useBackEnd;
        return mSDK;
    }

    public SDK setServiceEnable(boolean firstEnable, boolean secondEnable) {
        // Both flags are set together; passing (true, false) enables only the first.
        a.a().firstServiceEnabled = firstEnable;
        a.a().secondServiceEnabled = secondEnable;
        return mSDK;
    }

    public SDK setMainActivityName(String activityName) {
        a.a().g = activityName;
        return mSDK;
    }

    public SDK setAutoToMainPath(boolean autoToMainPath) {
        a.a().f = autoToMainPath;
        return mSDK;
    }

    public Activity getAct() {
        return a.a().i;
    }

    public Application getApplication() {
        return a.a().j;
    }

    public DeviceInfo getDeviceInfo() {
        return a.a().b();
    }

    public VivoPayInfo getVivoPayParameter(String cpId, String cpKey, String appId, DeviceInfo deviceInfo) throws HttpRequestException {
        // Uses the activity in field i, the same one getAct returns. Any HttpRequestException
        // reaches the caller unchanged.
        return com.dalvorio.http.a.a(a.a().i).a(cpId, cpKey, appId, deviceInfo);
    }

    public interface PTypeListener {
        /**
         * change takes and returns a boxed Integer, so either side may be null.
         */
        public Integer change(Integer ptype);
    }

    public SDK setSdkListener(SparseArray<b> sdkListeners) {
        // Bulk form of the keyed setters: the whole SparseArray goes to a.a().a in one call.
        a.a().a(sdkListeners);
        return mSDK;
    }

    public PTypeListener mPTypeListener;

    public void showLoading() {
        a.a().f();
    }

    public void hideLoading() {
        a.a().g();
    }

    public void showToast(String msg) {
        a.a().a(msg);
    }

    public SDK configCrashLog(String url, String appId, String key, String uid, String version, boolean race, boolean setUncaughtExceptionHandler) {
        // Mapping onto a.a().k: url to b, appId to c, key to d, uid to e, version to f,
        // setUncaughtExceptionHandler to g, and race to a. race is the sixth argument but is
        // written last.
        a.a().k.b = url;
        a.a().k.c = appId;
        a.a().k.d = key;
        a.a().k.e = uid;
        a.a().k.f = version;
        a.a().k.g = setUncaughtExceptionHandler;
        a.a().k.a = race;
        return mSDK;
    }

}
