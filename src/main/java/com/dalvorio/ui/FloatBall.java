/*
 * Builds a draggable floating logo with a pop-up menu on top of FloatBallBase. createView inflates
 * the logo and stores logoRoot, then initMenu wires the menu buttons, the logo click toggle and
 * the drag listener. A drag moves the ball inside the screen, and on release it snaps to the
 * nearer edge; the menu opens toward the wider side. A daemon Timer dims the logo after three idle
 * seconds by posting message 100 to logoHandler, and every touch restores it. The customer button
 * fills the static configItems map that TestResultAdapter reads.
 */
package com.dalvorio.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvorio.core.SdkCore;
import com.dalvorio.http.HttpClient;
import com.dalvorio.module.ConfigItem;
import com.dalvorio.sdk.ThreadManager;
import com.dalvorio.util.PrintLog;
import com.dalvorio.util.Util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gravity, posX, posY, density, popupWindow, logoRoot and idleTask are inherited fields that the
 * drag, menu and idle-fade code below all read and write.
 */
public class FloatBall extends FloatBallBase {

    /**
     * viewWidth and viewHeight are taken from the logo's parent on each ACTION_DOWN and bound how
     * far the ball may move.
     */
    private int viewWidth = 0;              // 视图宽高

    private int viewHeight = 0;
    /**
     * These are updated on every ACTION_MOVE, so each move event adds only the distance travelled
     * since the previous event, not since the first press.
     */
    private int touchDownX;                 // 按下的时候的屏幕X坐标
    private int touchDownY;                 // 按下的时候的屏幕Y坐标
    private int dragDistance;               // 按下之后移动的总距离
    /**
     * Kept clear on both horizontal sides when clamping a drag and when snapping to the right
     * edge.
     */
    private int edgeMargin;                 // 距屏幕边缘的间距
    /**
     * Read from DisplayMetrics on each ACTION_DOWN, so a rotation is picked up at the next press.
     */
    private int screenWidth;                // 屏幕高宽
    private int screenHeight;

    Boolean logoHighlighted = false;

    ImageView logoView;

    public View menuView;

    /**
     * Keyed from 1 in the order parseConfigItems reads the JSON, so TestResultAdapter looks up row
     * position + 1. The map is static, so it outlives any single FloatBall and is shared with that
     * adapter.
     */
    public static HashMap<Integer, ConfigItem> configItems = new HashMap<>();

    /**
     * A static handler bound to the looper of the thread that first loads this class. Message 103
     * is the signal from openCustomerService that configItems has been filled and the dialog can
     * be shown; 104 tells it that the fetch failed.
     */
    private static Handler customerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 103:
                    new CustomerServiceDialog(SdkCore.getInstance().context).show();
                    break;
                case 104:
                    Toast.makeText(SdkCore.getInstance().context, "客服信息获取失败", Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });

    /**
     * 菜单点击的监听事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // Plays a 300 ms scale-and-fade on the tapped button, and only when that animation ends
        // does it run the action and close the menu.
        @Override
        public void onClick(final View v) {

            Log.i("mBtnClickListener", "mBtnClickListener---mBtnClickListener");
            // The id is read up front so the listener can match it after the animation finishes.
            final int viewId = v.getId();
            Animation anim = animateView(v, true, 300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A Handler created here binds to the thread delivering the animation
                    // callback, so the action is posted to run after the current callback returns.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The ids come from runtime lookups rather than compile-time
                            // constants, so a Java switch cannot be used and each one is compared
                            // in turn.
                            if (viewId == Util.getViewID(context, "account")) {
                                try {
                                    showPackageInfo();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else if (viewId == Util.getViewID(context, "packages")) {
                                onPackagesClick();
                            } else if (viewId == Util.getViewID(context, "activities")) {
                                onActivitiesClick();
                            } else if (viewId == Util.getViewID(context, "strategy")) {
                                onStrategyClick();
                            } else if (viewId == Util.getViewID(context, "customer")) {
                                openCustomerService();
                            } else if (viewId == Util.getViewID(context, "help")) {
                                onHelpClick();
                            }
                            // The menu is dismissed after any button, including ones whose
                            // handlers do nothing.
                            dismissMenu();
                        }
                    });
                }
            });
            v.startAnimation(anim);
        }
    };

    /**
     * Fetches the config over the network on a worker thread, then hands off to customerHandler so
     * the dialog is built on that handler's thread. It does not wait for the result.
     */
    private void openCustomerService() {


        Log.i("floatball", "openCustormerService---openCustormerService");
        ThreadManager.instance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String configItemsJson = HttpClient.getInstance(SdkCore.getInstance().context).fetchConfigJson(SdkCore.getInstance().getConfig());
                    // The reply must be a JSON object. If it is not, the JSONException is caught
                    // below and the dialog never appears.
                    parseConfigItems(new JSONObject(configItemsJson));
                    Message msg = new Message();
                    // This message is sent only after parseConfigItems has returned, so the dialog
                    // always sees the entries from this fetch.
                    msg.what = 103;
                    customerHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Network and parsing failures are logged, and the user is told by a toast.
                    e.printStackTrace();
                    customerHandler.sendEmptyMessage(104);
                }
            }
        });
    }

    /**
     * Expects keys "1" through n, where n is the number of top-level entries. Each value is a JSON
     * string with name, id and data, and data is itself a JSON string holding action and
     * config_id.
     */
    private static void parseConfigItems(JSONObject configJson) {

        // Entries of an earlier fetch are dropped, so a shorter reply shows only its own items.
        configItems.clear();
        // The counter starts at 1 so the map keys match the JSON keys. For example, {"1":…,"2":…}
        // has length 2, so the loop reads "1" and "2" and stores them under 1 and 2.
        for (int i = 1; i <= configJson.length(); i++) {

            try {
                System.out.println(configJson.length() + "+------------++");
                // If the keys are not consecutive from 1, a missing key throws here and only that
                // index is skipped.
                String itemJson = configJson.getString("" + i);

                if (!itemJson.equals(null)) {
                    System.out.println(i + "++++++");
                    JSONObject dataItem = new JSONObject(itemJson);
                    ConfigItem configItem = new ConfigItem();
                    configItem.name = dataItem.getString("name");
                    configItem.id = dataItem.getString("id");
                    // data is parsed from a string, so the server must send it as an encoded JSON
                    // string.
                    JSONObject data = new JSONObject(dataItem.getString("data"));
                    configItem.action = data.getString("action");
                    configItem.configId = data.getString("config_id");

                    configItems.put(i, configItem);
                    System.out.println(configItems.get(i) + "-----" + configItems.get(i).id);
                } else {
                    Log.i("tempData", "tempData is null");
                }
            } catch (JSONException e) {
                // Any JSON error drops just this entry, and the loop moves on to the next index.
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers every application meta-data key into a string map and opens PackageInfoDialog with
     * it. The dialog is built on SdkCore's context rather than the application context held here.
     */
    private void showPackageInfo() throws PackageManager.NameNotFoundException {

        HashMap<String, String> mapMsg = new HashMap<>();
        Bundle data = Util.getMetaData(context);
        if (data != null) {
            // Each key is first tried as a string. When that lookup returns null, the key is read
            // again as an int, and the number is stored as text.
            for (String key : data.keySet()) {
                PrintLog.i(key, key);
                String value = Util.getMetaDataOfStringValue(context, key);
                if (value == null) {
                    mapMsg.put(key, Util.getMetaDataOfIntValue(context, key) + "");
                } else {
                    mapMsg.put(key, value);
                }
            }
        } else {
            // With no meta-data bundle at all, the method returns and no dialog is shown.
            return;
        }
        PackageInfoDialog dialog = new PackageInfoDialog(SdkCore.getInstance().context, mapMsg);
        dialog.show();

    }

    private void onHelpClick() {

    }

    public void onPackagesClick() {

    }

    public void onActivitiesClick() {

    }

    private void onStrategyClick() {

    }

    /**
     * 触摸的监听事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Handles drag and snap for the logo. It always returns false, so the view's own handling
        // still runs and can produce the click that toggles the menu.
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Any touch, even one ignored below, restores full opacity and clears the dimmed
            // state.
            resetLogo();
            int action = event.getAction();
            // No dragging is allowed while the menu is open.
            if (popupWindow != null && popupWindow.isShowing()) {
                return false;
            }

            // The logo's parent is measured because it is the whole floating view being moved.
            final View view = (View) v.getParent();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    dragDistance = 0;
                    viewWidth = view.getWidth();
                    viewHeight = view.getHeight();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    density = dm.density;
                    Log.d("FloatView", "mScreenWidth:" + screenWidth + ", mScreenHeight:" + screenHeight + ", mDensity:" + density);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // The offset counts from the last event, because touchDownX and touchDownY are
                    // moved forward at the end of each move.
                    int movedX = rawX - touchDownX;
                    int movedY = rawY - touchDownY;
                    // When gravity is not LEFT, posX counts from the right edge, so moving the
                    // finger right makes it smaller. With RIGHT gravity, a 20 px move to the right
                    // lowers posX by 20.
                    if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                        posX += movedX;
                    } else {
                        posX -= movedX;
                    }
                    if ((gravity & Gravity.TOP) == Gravity.TOP) {
                        posY += movedY;
                    } else {
                        posY -= movedY;
                    }
                    // Clamping keeps the ball fully on screen. With screenWidth 1080, viewWidth
                    // 120 and edgeMargin 0, posX stays within 0..960.
                    posX = Math.max(posX, edgeMargin);
                    posX = Math.min(posX, screenWidth - viewWidth - edgeMargin);
                    posY = Math.max(posY, 0);
                    posY = Math.min(posY, screenHeight - viewHeight);
                    moveTo(posX, posY, gravity);

                    touchDownX = rawX;
                    touchDownY = rawY;
                    // 离开按钮之后，取消点击效果
                    dragDistance += Math.abs(movedX) + Math.abs(movedY);
                    if (dragDistance > 8) {
                        // Once the finger has moved more than 8 px in total since the press, even
                        // in small steps, it is treated as a drag and the view stops being
                        // clickable, so lifting the finger does not open the menu.
                        v.setClickable(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing restarts the three-second idle countdown.
                    rescheduleHide();
                    // Only a press that stayed clickable, meaning it was not a drag, plays the
                    // spin.
                    if (v.isClickable()) {
                        Animation anim = createRotateAnimation(true);
                        v.startAnimation(anim);
                    }
                    // Clickability is restored through a post so it happens after this up event
                    // has been fully handled, which stops the drag that just ended from turning
                    // into a click.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    });
                    // 判断悬浮球具体弹到哪里
                    if (posX < screenWidth / 2) {
                        // The ball snaps to the nearer side: with screenWidth 1080, posX 400 is
                        // below 540, so it goes to 0. posX follows, so the next drag starts there.
                        posX = 0;
                    } else {
                        posX = screenWidth - viewWidth - edgeMargin;
                    }
                    moveTo(posX, posY, gravity);
                    break;

                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Logo的处理Handler逻辑处理
     */
    private Handler logoHandler = new Handler() {

        // Runs on the looper of the thread that built this FloatBall. Message codes: 1 swaps
        // sides, 2 half-dims, 4 restores, 100 is the idle fade, and any other code just moves.
        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Messages can arrive before createView has set logoRoot, for example the idle fade
            // scheduled in the constructor. Those messages are dropped.
            synchronized (FloatBall.this) {
                if (logoRoot == null) {
                    return;
                }
            }
            logoView = logoRoot.findViewById(Util.getViewID(context, "btn_logo"));
            switch (msg.what) {

                case 1:
                    // 切换一下gravity
                    gravity ^= Gravity.LEFT;
                    // Toggling both bits swaps LEFT and RIGHT, so the ball changes sides while
                    // keeping any vertical gravity bits.
                    gravity ^= Gravity.RIGHT;
                    System.out.println("mGravity:" + gravity);
                    moveTo(msg.arg1, posY, gravity);   // 移动到msg所指示的位置，不需要回调
                    break;
                case 2:   // 切换到高亮状态
                    logoView.setImageResource(Util.getDrawableID(context, "zq_sdk_float_logo"));
                    logoView.setAlpha(150);// 设置透明度
                    logoRoot.invalidate();
                    break;
                case 4:   // 切换到常态
                    logoView.setImageResource(Util.getDrawableID(context, "zq_sdk_float_logo"));
                    logoView.setAlpha(255);// 设置透明度
                    logoRoot.invalidate();
                    break;
                // Sent by IdleFadeTask. Unlike cases 2 and 4, it does not invalidate logoRoot.
                case 100:
                    logoView.setImageResource(Util.getDrawableID(context, "zq_sdk_float_logo"));
                    logoView.setAlpha(100);// 设置透明度
                    break;
                default:
                    moveTo(msg.arg1, posY, gravity);   // 移动到msg所指示的位置，不需要回调

            }
        }
    };

    /**
     * 闲置时定时将浮标变暗
     */
    class IdleFadeTask extends TimerTask {//发送消息

        @Override

        public void run() {

            // The task runs on the Timer's thread, so it only sends a message and leaves the view
            // changes to logoHandler.
            logoHandler.obtainMessage(100).sendToTarget();

        }

    }

    /**
     * Created as a daemon timer, so it does not keep the process alive.
     */
    private Timer hideTimer = new Timer(true);

    RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public Context context;           // 进行初始化所需的Context, 来自{@link Application}

    /**
     * Runs before createView. Because the views do not exist yet, only the context, the idle task
     * and the handler are set up here.
     */
    public FloatBall(int gravity, int x, int y) {
        super(gravity, x, y);
        // The application context outlives any single activity, and it is used for every resource
        // lookup and inflation in this class.
        context = SdkCore.getInstance().context.getApplicationContext();
        idleTask = new IdleFadeTask();                // 定时将浮标变暗
        // This replaces the task created just above with a fresh scheduled one. If createView has
        // not run within three seconds, the first fade is dropped by logoHandler's logoRoot check.
        rescheduleHide();
        mainHandler = new Handler();

    }

    /**
     * 初始化各控件状态
     */
    private void initMenu() {

        // Needs logoRoot to be set already, which is why createView assigns it before calling
        // this.
        rescheduleHide();
        menuView = LayoutInflater.from(context).inflate(Util.getLayoutID(context, "zq_sdk_floatmenu_container"), null);
        final View accountButton = menuView.findViewById(Util.getViewID(context, "account"));
        final View packagesButton = menuView.findViewById(Util.getViewID(context, "packages"));
        final View activitiesButton = menuView.findViewById(Util.getViewID(context, "activities"));
        final View strategyButton = menuView.findViewById(Util.getViewID(context, "strategy"));
        final View helpButton = menuView.findViewById(Util.getViewID(context, "help"));
        final View customerButton = menuView.findViewById(Util.getViewID(context, "customer"));

        // All six buttons share one listener, which tells them apart by view id after its
        // animation.
        accountButton.setOnClickListener(menuClickListener);
        packagesButton.setOnClickListener(menuClickListener);
        helpButton.setOnClickListener(menuClickListener);
        strategyButton.setOnClickListener(menuClickListener);
        activitiesButton.setOnClickListener(menuClickListener);
        customerButton.setOnClickListener(menuClickListener);

        // The logo is reached through logoRoot rather than menuView because it lives in a separate
        // layout.
        logoView = logoRoot.findViewById(Util.getViewID(context, "btn_logo"));
        logoView.setFocusable(true);
        logoView.requestFocus();

        // The popup must exist before the click listener below can test popupWindow.isShowing().
        createPopupWindow();

        // Clicking the logo toggles the menu. Closing it restarts the idle timer and spins the
        // logo back, while opening it cancels the pending fade so the logo is not dimmed while the
        // menu is up.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    dismissMenu();
                    rescheduleHide();
                    // 执行关闭操作
                    Animation anim = createRotateAnimation(false);
                    v.startAnimation(anim);
                } else {
                    if (idleTask != null) {
                        idleTask.cancel();
                    }
                    showMenu();
                }
            }
        });
        // The same view gets both the click and the touch listener. Because onTouch returns false,
        // the click still fires unless the drag cleared clickability.
        logoView.setOnTouchListener(touchListener);
        showView(accountButton, 1);
        showView(customerButton, 4);
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        // The six buttons are fetched fresh on each call so refreshMenuButtons can reorder them in
        // the container.
        LinearLayout btnContainer = menuView.findViewById(Util.getViewID(context, "btn_container"));
        Button accountButton = menuView.findViewById(Util.getViewID(context, "account"));
        Button packagesButton = menuView.findViewById(Util.getViewID(context, "packages"));
        Button activitiesButton = menuView.findViewById(Util.getViewID(context, "activities"));
        Button strategyButton = menuView.findViewById(Util.getViewID(context, "strategy"));
        Button helpButton = menuView.findViewById(Util.getViewID(context, "help"));
        Button customerButton = menuView.findViewById(Util.getViewID(context, "customer"));

        // The menu opens toward the wider half of the screen: it goes to the right of the logo,
        // overlapping it by 3 dp, when the ball sits in the left half.
        if (posX < screenWidth / 2) {
            btnContainer.setBackgroundResource(Util.getDrawableID(context, "zq_choice_frame_r"));
            refreshMenuButtons(btnContainer, accountButton, packagesButton, activitiesButton, strategyButton, helpButton, customerButton);
            // 在logo右侧弹出菜单
            popupWindow.showAtLocation(logoView, Gravity.NO_GRAVITY, (int) (logoView.getRight() - 3 * density),
                    logoView.getTop());
        } else {
            btnContainer.setBackgroundResource(Util.getDrawableID(context, "zq_choice_frame_l"));
            // On the right half the order is reversed, so the account button ends up at the far
            // end instead of the start.
            refreshMenuButtons(btnContainer, customerButton, helpButton, strategyButton, activitiesButton, packagesButton, accountButton);
            // x is the popup width back from the origin plus 3 dp. At density 2 with a 500 px
            // popup, that gives -500 + 6 = -494.
            popupWindow.showAtLocation(logoView, Gravity.NO_GRAVITY, (int) (-popupWindow.getWidth()
                    + 3 * density), logoView.getTop());
        }
    }

    /**
     * Removes the buttons and adds them back in the given order. This only happens if the
     * container already has children, and the content view is then set again.
     */
    private void refreshMenuButtons(LinearLayout btnContainer, Button first, Button second,
                                    Button third, Button fourth, Button fifth, Button sixth) {
        if (btnContainer.getChildCount() > 0) {
            btnContainer.removeAllViews();
            btnContainer.addView(first);
            btnContainer.addView(second);
            btnContainer.addView(third);
            btnContainer.addView(fourth);
            btnContainer.addView(fifth);
            btnContainer.addView(sixth);
            popupWindow.setContentView(menuView);
        }
    }

    /**
     * 创建弹出菜单
     */
    private void createPopupWindow() {
        // The popup is built only once. Later calls keep the first size and settings even if
        // density has changed.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(menuView);

            // 设置固定大小
            popupWindow.setWidth((int) (250 * density));
            // The width is scaled by density directly, while the height goes through Util.dp2px.
            popupWindow.setHeight((int) Util.dp2px(context, 48));
            // 设置固定大小结束

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            // The popup is not focusable, so it takes no key focus, and touches outside it do not
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 不允许在外点击消失
            popupWindow.setOutsideTouchable(false);
            // 不获取焦点
            popupWindow.setFocusable(false);
        }
    }

    /**
     * 显示初始化View
     */
    private void showView(View view, int custom) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 选择旋转动画
     */
    private static Animation createRotateAnimation(boolean openOrClose) {
        // Opening spins the logo from 720 to 0 degrees, closing spins it from 0 to 720, and both
        // turn around the view's center.
        Animation animation = new RotateAnimation(openOrClose ? 720 : 0, openOrClose ? 0 : 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 出现的过程
        animation.setStartOffset(0);
        // fillAfter keeps the final angle after the 400 ms decelerating spin.
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 为View设置缩放和褪色的动画
     */
    private Animation animateView(View v, boolean show, long duration) {
        // The animation is attached but not started, so the caller can add a listener first and
        // then start it.
        Animation anim = createScaleFadeAnimation(duration, show);

        v.setAnimation(anim);
        return anim;
    }

    /**
     * 缩放和褪色的动画
     */
    private static Animation createScaleFadeAnimation(long duration, boolean show) {
        AnimationSet set = new AnimationSet(true);
        // show grows the view from 1x to 1.5x, and otherwise shrinks it to 0. Both run about the
        // center.
        set.addAnimation(new ScaleAnimation(1, show ? 1.5f : 0, 1, show ? 1.5f : 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        // The fade from opaque to clear runs whatever the value of show, so the view always ends
        // invisible. fillAfter holds it there.
        set.addAnimation(new AlphaAnimation(1, 0));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        return set;
    }

    /**
     * 恢复logo原先状态
     */
    protected void resetLogo() {
        // Runs at the start of every touch event, undoing the idle dim and the highlight flag.
        logoView.setImageResource(Util.getDrawableID(context, "zq_sdk_float_logo"));
        logoView.setAlpha(255);
        logoHighlighted = false;
    }

    /**
     * 延时处理
     */
    protected void rescheduleHide() {
        // A scheduled TimerTask cannot be scheduled again, so the old one is cancelled and a new
        // IdleFadeTask is queued. Calling this repeatedly therefore pushes the fade back another
        // 3000 ms each time.
        if (hideTimer != null) {
            if (idleTask != null) {
                idleTask.cancel();
            }
            idleTask = new IdleFadeTask();
            hideTimer.schedule(idleTask, 3000);
        }
    }

    Handler mainHandler;


    /**
     * 创建View视图
     */
    @Override
    public View createView() {
        // Inflates the logo layout that the base class displays. Setting logoRoot first is what
        // lets initMenu and logoHandler find btn_logo.
        View combine = LayoutInflater.from(context).inflate(Util.getLayoutID(context, "zq_sdk_floatmenu_logo"), null);
        logoRoot = combine.findViewById(Util.getViewID(context, "relativeLayout"));
        initMenu();

        return combine;

    }
}
