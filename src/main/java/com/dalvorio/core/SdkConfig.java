/*
 * Reads package name and version from PackageManager, SIM serial and IMEI from TelephonyManager,
 * and two server URLs from meta-data, all through the given Context. Nothing is cached, so each
 * getter queries again.
 */
package com.dalvorio.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.dalvorio.util.Util;

/**
 * 从包信息与meta-data读取的配置
 */
public class SdkConfig {
    private final Context context;

    public SdkConfig(Context context) {
        this.context = context;
    }

    public String getPackgeName() {
        return context.getPackageName();
    }

    public String getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Missing package info gives an empty string instead of null; a versionCode of 12 comes
        // back as "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getSimNumber() {
        // A missing permission throws SecurityException, which turns into an empty string here
        // just as a null serial does.
        try {
            String number = getTelephonyManager().getSimSerialNumber();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImei() {
        // Same rule as the SIM number: a denied permission or a null IMEI yields an empty string.
        try {
            String imei = getTelephonyManager().getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getDownGameUrl() {
        return Util.getMetaDataOfStringValue(context, "DOWN_GAME_URL");
    }

    public String getServerUrl() {
        return Util.getMetaDataOfStringValue(context, "ZQ_SERVER_URL");
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
