/* Stand-in for the Baidu single-player pay platform (see DKPlatform): its settings. */
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
