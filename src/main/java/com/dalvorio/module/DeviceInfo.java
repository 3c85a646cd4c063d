/*
 * Immutable pair of IMEI and ANDROID_ID; the Android id is readable only through provideAccountId.
 */
package com.dalvorio.module;

/**
 * 设备信息
 */
public class DeviceInfo {
    public final String imei;
    private final String androidId;

    public DeviceInfo(String imei, String androidId) {
        this.imei = imei;
        this.androidId = androidId;
    }

    public String provideAccountId() {
        return androidId;
    }
}
