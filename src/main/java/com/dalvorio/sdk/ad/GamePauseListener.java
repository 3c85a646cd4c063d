/*
 * Optional extra interface: a.gamePause calls it only on registered listeners that also implement
 * it.
 */
package com.dalvorio.sdk.ad;

import android.app.Activity;

/**
 * 游戏暂停监听
 */
public interface GamePauseListener {
    void gamePause(Activity activity);
}
