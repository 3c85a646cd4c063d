/*
 * Requests an order from the URL in the VIVO_ORDER_URL meta-data. cpId, appId, IMEI and a
 * millisecond timestamp are signed with the cp key, posted through HttpClient.post, and
 * orderNumber and accessKey are read from the JSON reply. The activity serves only for the
 * meta-data lookup.
 */
package com.dalvorio.http;

import android.app.Activity;

import com.dalvorio.module.DeviceInfo;
import com.dalvorio.module.VivoPayInfo;
import com.dalvorio.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * vivo 下单: 向 VIVO_ORDER_URL 请求订单号与accessKey
 */
public class a {
    private final Activity activity;

    private a(Activity activity) {
        this.activity = activity;
    }

    public static a a(Activity activity) {
        return new a(activity);
    }

    public VivoPayInfo a(String cpId, String cpKey, String appId, DeviceInfo deviceInfo) throws HttpRequestException {
        // TreeMap sorts by key, so the signature covers appId, cpId, imei, timestamp in that
        // order; signature itself is added after signing and is not part of its own input.
        Map<String, String> params = new TreeMap<>();
        params.put("cpId", cpId);
        params.put("appId", appId);
        params.put("imei", deviceInfo.imei);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("signature", sign(params, cpKey));
        String reply = HttpClient.post(Util.getMetaDataOfStringValue(activity, "VIVO_ORDER_URL"), params);
        try {
            JSONObject json = new JSONObject(reply);
            VivoPayInfo info = new VivoPayInfo();
            info.orderNumber = json.getString("orderNumber");
            info.accessKey = json.getString("accessKey");
            return info;
        } catch (JSONException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * MD5( 按参数名排序的 k=v&k=v ... &cpKey ), 小写十六进制
     */
    private static String sign(Map<String, String> sortedParams, String cpKey) {
        // For example appId=x&cpId=y&imei=z&timestamp=5& followed directly by the cp key.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(cpKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // The %02x format prints a negative byte as its unsigned value, so -1 gives ff and
                // the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
