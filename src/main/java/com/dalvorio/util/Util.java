/*
 * Looks up resource IDs by name in the calling package, reads the application's manifest
 * meta-data, and converts dp to pixels and prices in fen to yuan strings.
 */
package com.dalvorio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 资源与meta-data工具
 */
public class Util {

    public static int getLayoutID(Context context, String name) {
        // getIdentifier gives 0 when no resource of that name and type exists, so these lookups
        // return 0 rather than throwing.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableID(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Application的meta-data, 没有时为null
     */
    public static Bundle getMetaData(Context context) {
        try {
            // Gives null both when the package isn't found and when the manifest declares no
            // meta-data.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 字符串类型的meta-data, 不是字符串时为null
     */
    public static String getMetaDataOfStringValue(Context context, String key) {
        Bundle data = getMetaData(context);
        Object value = data == null ? null : data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static int getMetaDataOfIntValue(Context context, String key) {
        Bundle data = getMetaData(context);
        // Bundle.getInt gives 0 for a missing key or a value that isn't an int, so a 0 result
        // cannot be told apart from an absent entry.
        return data == null ? 0 : data.getInt(key);
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 分转元, priceF2Y(600, 2) 为 "6.00"
     */
    public static String priceF2Y(int fen, int scale) {
        // Dividing by 100 always ends exactly, so only setScale rounds: 600 gives 6 and then
        // "6.00" at scale 2, while 1235 at scale 1 gives 12.35, rounded half up to "12.4".
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
