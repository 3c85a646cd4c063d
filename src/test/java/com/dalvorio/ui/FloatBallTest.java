/*
 * Robolectric tests of the floating ball shown over a started Activity: dragging and edge
 * snapping, its popup menu, the package info and customer service dialogs, and the download
 * dialog. Each test starts a local BackendServer and shows the ball at the top left, 100 down;
 * touch and tapMenu drain the main looper after each input, so animations and posted work have run
 * before the asserts. Tests that wait on the server call awaitWorker before checking dialogs or
 * recorded forms.
 */
package com.dalvorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvorio.TestBackend;
import com.dalvorio.sdk.SDK;
import com.dalvorio.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private TestBackend backend;
    private Activity game;
    private FloatBall ball;

    @Before
    public void showBall() throws Exception {
        backend = new TestBackend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ball = new FloatBall(Gravity.LEFT | Gravity.TOP, 0, 100);
        ball.show(game);
        idle();
    }

    @After
    public void stopBackend() {
        // The backend switch is turned back on because one test turns it off on the shared SDK.
        SDK.instance().setIsUseZQBackEnd(true);
        backend.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, int x, int y) {
        // Down time 0 and meta state 0; every event goes straight to logoView's touch handling.
        ball.logoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        idle();
    }

    private int windowX() {
        return ((WindowManager.LayoutParams) ball.logoRoot.getLayoutParams()).x;
    }

    /** Taps a menu entry and waits out its animation. */
    private void tapMenu(String name) {
        ball.menuView.findViewById(Util.getViewID(game, name)).performClick();
        // Advancing looper time by a second lets the menu's animation and what it posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(Util.getViewID(game, name));
    }

    @Test
    public void dragStaysOnScreenSnapsToEdgeAndIdleDims() throws Exception {
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        int ballWidth = ball.logoRoot.getWidth();
        // A slow drag in 2 px steps is still a drag, not a tap that opens the menu.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // Five moves of 2 px each, 10 px in all from the down point.
        for (int x = 7; x <= 15; x += 2) {
            touch(MotionEvent.ACTION_MOVE, x, 5);
        }
        touch(MotionEvent.ACTION_UP, 15, 5);
        assertFalse(ball.popupWindow.isShowing());

        touch(MotionEvent.ACTION_DOWN, 10, 110);
        touch(MotionEvent.ACTION_MOVE, 50, 150);
        // The window follows the finger: a 40 px move from x 0 gives 40.
        assertEquals(40, windowX());
        touch(MotionEvent.ACTION_UP, 50, 150);
        // On release it snaps to the left edge, 0.
        assertEquals(0, windowX());

        touch(MotionEvent.ACTION_DOWN, 10, 150);
        touch(MotionEvent.ACTION_MOVE, 30, 150);
        // A 20 px move from 0 gives 20; a move two screen widths further is clamped so the ball's
        // right side meets the screen's, at screenWidth minus ballWidth, and release keeps it at
        // that edge.
        assertEquals(20, windowX());
        touch(MotionEvent.ACTION_MOVE, 30 + 2 * screenWidth, 150);
        assertEquals(screenWidth - ballWidth, windowX());
        touch(MotionEvent.ACTION_UP, 30 + 2 * screenWidth, 150);
        assertEquals(screenWidth - ballWidth, windowX());
        // The ball is at full opacity right after a drag; after about 3.3 s of real waiting and a
        // looper drain, it is dimmed to alpha 100.
        assertEquals(255, ball.logoView.getImageAlpha());

        Thread.sleep(3300);
        idle();
        assertEquals(100, ball.logoView.getImageAlpha());
    }

    @Test
    public void tapTogglesMenuWithAccountAndCustomer() {
        // Clicking the logo opens the menu and a second click closes it; only the account and
        // customer entries are visible.
        ball.logoView.performClick();
        assertTrue(ball.popupWindow.isShowing());
        assertEquals(View.VISIBLE, ball.menuView.findViewById(Util.getViewID(game, "account")).getVisibility());
        assertEquals(View.VISIBLE, ball.menuView.findViewById(Util.getViewID(game, "customer")).getVisibility());
        assertEquals(View.GONE, ball.menuView.findViewById(Util.getViewID(game, "help")).getVisibility());
        ball.logoView.performClick();
        assertFalse(ball.popupWindow.isShowing());
    }

    @Test
    public void accountShowsPackageInfoUnlessMetaDataIsMissing() throws Exception {
        ball.logoView.performClick();
        tapMenu("account");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PackageInfoDialog);
        assertFalse(ball.popupWindow.isShowing());
        assertEquals("com.dalvorio", ((TextView) view(dialog, "package_info_pname_value")).getText().toString());
        assertEquals("1", ((TextView) view(dialog, "package_info_version_code_value")).getText().toString());
        assertEquals("1.0", ((TextView) view(dialog, "package_info_version_name_value")).getText().toString());
        assertEquals(Build.MODEL, ((TextView) view(dialog, "package_info_phone_type")).getText().toString());
        ListView list = (ListView) view(dialog, "package_info_lv");
        // The list has five key rows; PAYCODE holds the pay code as JSON and PTYPE holds the value
        // 9.
        assertEquals(5, list.getAdapter().getCount());
        for (int position = 0; position < 5; position++) {
            View row = list.getAdapter().getView(position, null, list);
            String key = ((TextView) row.findViewById(Util.getViewID(game, "package_itemid_tv"))).getText().toString();
            String value = ((EditText) row.findViewById(Util.getViewID(game, "package_itemtext_tv"))).getText().toString();
            if (key.equals("PAYCODE")) {
                assertTrue(value.contains("\"propName\":\"金币礼包\""));
            } else if (key.equals("PTYPE")) {
                assertEquals("9", value);
            }
        }

        // Clearing the app's meta-data in Robolectric's package manager makes the account entry
        // show no dialog; ShadowDialog.reset comes first so that an older dialog is not found.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.dalvorio").applicationInfo.metaData = null;
        ShadowDialog.reset();
        tapMenu("account");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void customerListsItemsFromBackendAndSubmitsResult() throws Exception {
        tapMenu("customer");
        TestBackend.awaitWorker();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomerServiceDialog);
        ListView list = (ListView) view(dialog, "customer_service_lv");
        // Three items come from the copied items file; row 1 reads 购买钻石礼包, and its submit posts
        // config_id 102 and the package name to /zq/test_result.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("购买钻石礼包", ((TextView) row.findViewById(Util.getViewID(game, "test_itemtext_tv"))).getText().toString());
        row.findViewById(Util.getViewID(game, "test_itemsubmit_btn")).performClick();
        TestBackend.awaitWorker();
        assertEquals("测试结果上传成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> result = backend.server.received("/zq/test_result").get(0);
        assertEquals("102", result.get("config_id"));
        assertEquals("com.dalvorio", result.get("package_name"));

        // The items file becomes one entry whose value is itself a JSON string, with a data field
        // that is JSON again; the server reads the file on each request, so the next dialog lists
        // just that item.
        Files.writeString(backend.items.toPath(), "{\"1\":" + org.json.JSONObject.quote(
                "{\"name\":\"n\",\"id\":\"9\",\"data\":\"{\\\"action\\\":\\\"a\\\",\\\"config_id\\\":\\\"9\\\"}\"}") + "}");
        tapMenu("customer");
        TestBackend.awaitWorker();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) view(second, "customer_service_lv")).getAdapter().getCount());
    }

    @Test
    public void customerShowsNoDialogForBadReplyOrWithoutBackend() throws Exception {
        // A reply that is not JSON shows no dialog.
        Files.writeString(backend.items.toPath(), "not json");
        tapMenu("customer");
        TestBackend.awaitWorker();
        assertNull(ShadowDialog.getLatestDialog());

        // With the backend switched off no request is made at all, so /zq/test_items was hit only
        // once, by the first tap.
        SDK.instance().setIsUseZQBackEnd(false);
        tapMenu("customer");
        TestBackend.awaitWorker();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, backend.server.received("/zq/test_items").size());
    }

    @Test
    public void downloadDialogUninstallsOpensDownloadAndReports() throws Exception {
        DownloadGameDialog dialog = new DownloadGameDialog(game);
        dialog.show();
        // One click starts two activities, read here in start order: a view of the DOWN_GAME_URL
        // meta-data, then the uninstall of this package.
        view(dialog, "down_btn").performClick();
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Util.getMetaDataOfStringValue(game, "DOWN_GAME_URL"), download.getDataString());
        Intent uninstall = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.dalvorio", uninstall.getDataString());
        TestBackend.awaitWorker();
        // The click also posts a report with code 3 and tag baidu, checked once the worker has
        // run.
        Map<String, String> report = backend.server.received("/zq/report").get(0);
        assertEquals("3", report.get("code"));
        assertEquals("baidu", report.get("tag"));
    }
}
