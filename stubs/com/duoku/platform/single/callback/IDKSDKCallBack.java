/* Stand-in for the Baidu single-player pay platform (see DKPlatform): the callback type of its calls. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String msg);
}
