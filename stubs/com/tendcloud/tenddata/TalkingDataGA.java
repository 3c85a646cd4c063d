/* Stand-in for the TalkingData game analytics SDK: keeps what it is told, for tests to read. */
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataGA {
    public static String appId;
    public static String channel;

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }
}
