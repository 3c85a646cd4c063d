/*
 * Reports purchases to TalkingDataGA. onApplicationCreate initializes it, onCallSdk turns the
 * startPay and paySuccess events into a charge request and a charge success, and onZqLogined sets
 * an anonymous account. The order id made in pay is kept in mOrderId so the later paySuccess can
 * confirm that same charge.
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;
import com.dalvorio.util.PrintLog;
import com.dalvorio.util.Util;

/**
 * 数据统计,使用TD
 */
public class TakingData extends SDKActivity {
    private final String TAG = "TakingData";

    private static final String APP_ID = "YOUR_TALKINGDATA_APP_ID";

    /**
     * Holds only the latest order id: a second startPay before paySuccess replaces it, and
     * paySuccess with no earlier startPay reports nothing.
     */
    private String mOrderId;

    @Override
    public void onApplicationCreate(Application application) {
        try {
            PrintLog.i(TAG, "init");
            TalkingDataGA.init(application, APP_ID, "baidu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallSdk(Activity activity, PayCode payCode, PayInfo payInfo, LuaModule luaModule) {
        PrintLog.i(TAG, "onCallSdk (activity:" + activity + ", payCode: " + payCode + ", payInfo:" + payInfo + ", luaModule:" + luaModule);
        // Both inputs are needed: luaModule supplies the event name in parameter3, and payCode
        // supplies the price and the item id.
        if (luaModule == null || payCode == null) {
            return;
        }

        // A price string such as "0.00" that parses to zero, or one that does not parse as a
        // double, ends the call without reporting anything.
        double propPrice;
        try {
            String propPriceString = Util.priceF2Y(payCode.propPrice, 2);
            propPrice = Double.valueOf(propPriceString);
            if (propPrice == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        //计费接入
        switch (luaModule.parameter3) {
            case "startPay": //购买开始
                // The current time in milliseconds becomes the order id and payCode.miguCode the
                // item id, with zero virtual currency.
                pay("" + System.currentTimeMillis(), payCode.miguCode, propPrice, 0);
                break;

            case "paySuccess": //购买成功
                paySuccess();
                break;
            // Cancel and failure are matched but send nothing, so mOrderId stays set until the
            // next startPay overwrites it.
            case "payCancel": //用户取消
                break;

            case "payFailed": //购买失败
                break;
        }
    }

    //退出
    @Override
    public void onExitGame(Activity activity) {
        //不用关闭
    }

    @Override
    public void onZqLogined(Activity activity) {
        try {
            PrintLog.i(TAG, "logined");
            String account = SDK.instance().getDeviceInfo().provideAccountId();
            PrintLog.i(TAG, "account:" + account);
            // An empty or null account id is replaced with "unknown", so setAccount always
            // receives a non-empty value.
            if (TextUtils.isEmpty(account)) {
                account = "unknown";
            }
            TDGAAccount dgaAccount = TDGAAccount.setAccount(account);
            dgaAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(String orderId, String iapId, double currencyAmount, double virtualCurrencyAmount) {
        try {
            PrintLog.i(TAG, "pay >>> orderId:" + orderId + ", iapId:" + iapId + ", currencyAmount:" + currencyAmount + ", virtualCurrencyAmount:" + virtualCurrencyAmount);
            mOrderId = orderId;
            // Amounts go out in CNY, with the fixed string "BoxGame" as the last argument.
            TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, "CNY", virtualCurrencyAmount, "BoxGame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付成功
     */
    public void paySuccess() {
        try {
            PrintLog.i(TAG, "paySuccess >>> orderId:" + mOrderId);
            if(!TextUtils.isEmpty(mOrderId)) {
                TDGAVirtualCurrency.onChargeSuccess(mOrderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
