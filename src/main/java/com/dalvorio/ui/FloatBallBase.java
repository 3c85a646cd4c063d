/*
 * Adds the subclass's view to the activity's window as a wrap-content panel that does not take
 * focus, placed by gravity and x, y. show must run before moveTo, since it creates the window
 * manager, view and layout params that moveTo reuses. dismissMenu closes the popup that subclasses
 * keep in popupWindow.
 */
package com.dalvorio.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.TimerTask;

/**
 * 悬浮球基类: 把 createView() 的视图加到Activity的窗口上, 按 gravity 与 x, y 定位
 */
public abstract class FloatBallBase {
    protected int gravity;
    protected int posX;
    protected int posY;
    protected float density;
    protected PopupWindow popupWindow;
    protected View logoRoot;
    protected TimerTask idleTask;

    private WindowManager windowManager;
    private View floatView;
    private WindowManager.LayoutParams layoutParams;

    public FloatBallBase(int gravity, int x, int y) {
        this.gravity = gravity;
        this.posX = x;
        this.posY = y;
    }

    public abstract View createView();

    public void show(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
        windowManager = activity.getWindowManager();
        floatView = createView();
        // FLAG_NOT_FOCUSABLE leaves key input with the game window, and TRANSLUCENT lets
        // transparent parts of the view show what lies beneath.
        layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // x and y are offsets from the gravity edges; LEFT|TOP with 0, 100 puts the view at the
        // left edge, 100 px down.
        layoutParams.gravity = gravity;
        layoutParams.x = posX;
        layoutParams.y = posY;
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Needs show to have run first; it reuses the same params, so the new gravity replaces the old
     * one.
     */
    public void moveTo(int x, int y, int gravity) {
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void dismissMenu() {
        // Does nothing when no popup exists or it is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
