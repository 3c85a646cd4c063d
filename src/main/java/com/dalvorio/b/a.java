/*
 * Holds the process-wide SDK state in one eagerly created singleton: the listeners keyed by int,
 * the application, the main activity, the exit mode and the crash-log settings. a(Application)
 * stores the application and registers lifecycle callbacks that forward the main activity's
 * create, resume and pause to every listener. pay finds the pay point's entry in the PAYCODE
 * meta-data and picks a pay listener by PTYPE; non-pay listeners see the start, and later each
 * result, through the same LuaModule. The exit, loading-dialog and toast helpers work on the
 * recorded main activity i, so they need it to have been created first.
 */
package com.dalvorio.b;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;
import android.util.SparseArray;
import android.widget.Toast;

import com.dalvorio.core.SdkConfig;
import com.dalvorio.core.SdkCore;
import com.dalvorio.module.DeviceInfo;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;
import com.dalvorio.sdk.SDK;
import com.dalvorio.sdk.ad.GamePauseListener;
import com.dalvorio.util.PrintLog;
import com.dalvorio.util.Util;

import org.json.JSONObject;

/**
 * SDK核心: 监听器, 主Activity生命周期, 支付, 退出
 */
public class a {
    private static final String TAG = "SDKCore";

    private static final a mInstance = new a();

    /** 显示启动页 */
    public boolean c;
    /** 使用祝鹊后台 */
    public boolean d = true;
    /** 退出方式: "2" 第三方SDK退出, "1" 直接退出, "0" 游戏自己退出 */
    public String e;
    /** 自动进入主路径 */
    public boolean f;
    /** 主Activity类名 */
    public String g;
    /** 游戏自己的退出监听 */
    public b h;
    /** 主Activity */
    public Activity i;
    /**
     * Set by a(Application); b(), pay and the PAYCODE lookup all read meta-data or settings
     * through it.
     */
    public Application j;
    /** 崩溃日志配置 */
    public final c k = new c();
    public boolean firstServiceEnabled;
    public boolean secondServiceEnabled;

    /**
     * Iterated by index, so listeners are called in ascending key order; putting an existing key
     * replaces the earlier listener.
     */
    private final SparseArray<b> listeners = new SparseArray<>();
    private LuaModule payModule;
    private PayCode payCode;
    private ProgressDialog loadingDialog;

    private a() {}

    public static a a() {
        return mInstance;
    }

    /**
     * Listeners registered before this call get onApplicationCreate here; later ones get it from
     * a(int, b) as they are added.
     */
    public void a(Application application) {
        j = application;
        for (int n = 0; n < listeners.size(); n++) {
            listeners.valueAt(n).onApplicationCreate(application);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // While g is null every created activity counts as the main one.
                if (!isMainActivity(activity)) {
                    return;
                }
                // i and the SdkCore context are recorded before any listener runs, so listeners
                // can already use them in onCreate.
                i = activity;
                SdkCore.getInstance().context = activity;
                // The crash handler is installed only when k.g is set; install itself skips a
                // second installation.
                if (k.g) {
                    k.install();
                }
                for (int n = 0; n < listeners.size(); n++) {
                    listeners.valueAt(n).onCreate(activity, savedInstanceState);
                }
                // onZqLogined reaches listeners only after every listener has had onCreate, not
                // interleaved with it.
                for (int n = 0; n < listeners.size(); n++) {
                    listeners.valueAt(n).onZqLogined(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isMainActivity(activity)) {
                    for (int n = 0; n < listeners.size(); n++) {
                        listeners.valueAt(n).onResume(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isMainActivity(activity)) {
                    for (int n = 0; n < listeners.size(); n++) {
                        listeners.valueAt(n).onPause(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private boolean isMainActivity(Activity activity) {
        // Only an exact class-name match counts, so a subclass of the named activity is not
        // treated as the main one.
        return g == null || activity.getClass().getName().equals(g);
    }

    /**
     * A listener added after the application exists gets onApplicationCreate at once, so late
     * registration misses nothing.
     */
    public void a(int key, b listener) {
        listeners.put(key, listener);
        if (j != null) {
            listener.onApplicationCreate(j);
        }
    }

    public void a(SparseArray<b> sdkListeners) {
        for (int n = 0; n < sdkListeners.size(); n++) {
            a(sdkListeners.keyAt(n), sdkListeners.valueAt(n));
        }
    }

    /**
     * 1..10 为支付监听器
     */
    private static boolean isPayKey(int key) {
        // For example keys 1 and 10 are pay listeners, while 0 and 11 are not.
        return key >= 1 && key <= 10;
    }

    /**
     * 发起支付: 统计等非支付监听器先收到 startPay, 再交给 PTYPE 对应的支付监听器
     */
    public void pay(LuaModule luaModule) {
        // Kept so payResult can later write the final stage into the same module the game passed
        // in.
        payModule = luaModule;
        payCode = findPayCode(luaModule.parameter1);
        // The PTYPE meta-data picks the pay listener's key, and mPTypeListener may swap it for
        // another.
        Integer ptype = Util.getMetaDataOfIntValue(j, "PTYPE");
        if (SDK.instance().mPTypeListener != null) {
            ptype = SDK.instance().mPTypeListener.change(ptype);
        }
        PrintLog.i(TAG, "pay " + luaModule.parameter1 + ", ptype " + ptype + ", " + payCode);
        luaModule.parameter3 = "startPay";
        // A null PTYPE or an empty key gives no pay listener: non-pay listeners still see
        // startPay, then c(true) shows a tip and reports payFailed. For example PTYPE 3 with
        // nothing stored under key 3 fails at once.
        b payListener = ptype == null ? null : listeners.get(ptype);
        // The chosen pay listener is excluded even if its key lies outside 1..10, so it is not
        // called twice.
        callNonPayListeners(payListener);
        if (payListener == null) {
            c(true);
        } else {
            payListener.onCallSdk(i, payCode, new PayInfo(), luaModule);
        }
    }

    /**
     * PAYCODE holds Base64 of a UTF-8 JSON object keyed by pay point; with
     * {"1":{"propName":"gold","propPrice":600}}, pay point "1" gives propName gold and propPrice
     * 600. A missing key or any decode or parse failure returns null, and pay goes on with a null
     * payCode.
     */
    private PayCode findPayCode(String payPoint) {
        try {
            String payCodes = Util.getMetaDataOfStringValue(j, "PAYCODE");
            JSONObject all = new JSONObject(new String(Base64.decode(payCodes, Base64.DEFAULT), "UTF-8"));
            JSONObject item = all.optJSONObject(payPoint);
            if (item == null) {
                return null;
            }
            PayCode code = new PayCode();
            code.propName = item.optString("propName");
            // optInt yields 0 when propPrice is absent.
            code.propPrice = item.optInt("propPrice");
            code.miguCode = item.optString("miguCode");
            code.other = item.optString("other");
            return code;
        } catch (Exception ex) {
            PrintLog.i(TAG, "no PAYCODE: " + ex);
            return null;
        }
    }

    /**
     * Each called listener gets its own new PayInfo; keys 1..10 and the excepted listener are
     * skipped.
     */
    private void callNonPayListeners(b except) {
        for (int n = 0; n < listeners.size(); n++) {
            b listener = listeners.valueAt(n);
            if (!isPayKey(listeners.keyAt(n)) && listener != except) {
                listener.onCallSdk(i, payCode, new PayInfo(), payModule);
            }
        }
    }

    /**
     * The tip is shown only when tryFlag is true. The stage is written and broadcast only once pay
     * has run, and payModule is never cleared, so a later result overwrites the same module.
     */
    private void payResult(String result, String tip, boolean tryFlag) {
        PrintLog.i(TAG, result + " tryFlag " + tryFlag);
        if (tryFlag) {
            a(tip);
        }
        if (payModule != null) {
            payModule.parameter3 = result;
            callNonPayListeners(null);
        }
    }

    /** 支付成功 */
    public void a(boolean tryFlag) {
        payResult("paySuccess", "支付成功", tryFlag);
    }

    /** 支付取消 */
    public void b(boolean tryFlag) {
        payResult("payCancel", "支付取消", tryFlag);
    }

    /** 支付失败 */
    public void c(boolean tryFlag) {
        payResult("payFailed", "支付失败", tryFlag);
    }

    /** 退出: tryFlag 为 true 时结束主Activity与进程 */
    public void d(boolean tryFlag) {
        // With tryFlag false nothing happens.
        if (tryFlag) {
            i.finish();
            Process.killProcess(Process.myPid());
        }
    }

    /** 按退出方式退出游戏 */
    public void exitGame() {
        // Mode "2" lets every listener handle the exit, mode "0" hands it to the game's listener
        // h, and any other value, null included, ends the activity and the process.
        if ("2".equals(e)) {
            for (int n = 0; n < listeners.size(); n++) {
                listeners.valueAt(n).onExitGame(i);
            }
        } else if ("0".equals(e)) {
            h.onExitGame(i);
        } else {
            d(true);
        }
    }

    /** 游戏暂停 */
    public void gamePause() {
        for (int n = 0; n < listeners.size(); n++) {
            // Only listeners that also implement GamePauseListener get the pause.
            if (listeners.valueAt(n) instanceof GamePauseListener) {
                ((GamePauseListener) listeners.valueAt(n)).gamePause(i);
            }
        }
    }

    /**
     * The IMEI comes from SdkConfig, which gives an empty string when it is missing or denied.
     */
    public DeviceInfo b() {
        return new DeviceInfo(new SdkConfig(j).getImei(),
                Settings.Secure.getString(j.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** 显示加载框 */
    public void f() {
        i.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is reused only while it belongs to the current main activity; after a
                // new main activity, a new dialog is built for it.
                if (loadingDialog == null || loadingDialog.getOwnerActivity() != i) {
                    loadingDialog = new ProgressDialog(i);
                    loadingDialog.setOwnerActivity(i);
                    loadingDialog.setMessage("加载中...");
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
        });
    }

    /** 隐藏加载框 */
    public void g() {
        i.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if f() never built a dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /** 提示 */
    public void a(final String msg) {
        // Posted to the UI thread, so a background thread may call this.
        i.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(i, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
