/*
 * The example game: it does the host's part and no more. It starts the stand-in server of stubs/, lets
 * Robolectric start the manifest's GameApplication, builds one bare game activity and then uses the SDK as a
 * game would, printing what came back at each step. Run: mvn -B -Pexample test
 */
package com.dalvorio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvorio.module.LuaModule;
import com.dalvorio.module.VivoPayInfo;
import com.dalvorio.sdk.SDK;
import com.dalvorio.sdk.ThreadManager;
import com.dalvorio.stubs.BackendServer;
import com.dalvorio.ui.DownloadGameDialog;
import com.dalvorio.ui.FloatBall;
import com.dalvorio.util.Util;
import com.duoku.platform.single.DKPlatform;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * The same key goes to the server at start and into the order request's signature, so both
     * sides use one key.
     */
    private static final String CP_KEY = "example-cp-key";

    /** The game's own activity. */
    public static class GameActivity extends Activity {
    }

    /**
     * Set in play; the helpers resolve view ids against it, so they work only after that.
     */
    private GameActivity game;

    @Test
    public void play() throws Exception {
        // The port comes from the same ZQ_SERVER_URL meta-data that HttpClient posts to, so the
        // server listens where the SDK sends.
        String serverUrl = Util.getMetaDataOfStringValue(RuntimeEnvironment.getApplication(), "ZQ_SERVER_URL");
        BackendServer server = new BackendServer(Uri.parse(serverUrl).getPort(), CP_KEY,
                new File("stubs/test_items.json")).start();
        try {
            // Named before the activity is built, so the name is known when setup() runs the
            // activity's creation callbacks.
            SDK.instance().setMainActivityName(GameActivity.class.getName());
            // setup() drives the activity through create, start and resume.
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            print("start", "application " + SDK.instance().getApplication().getClass().getName()
                    + ", main activity " + SDK.instance().getAct().getClass().getSimpleName()
                    + ", Baidu calls " + DKPlatform.getInstance().calls
                    + ", TalkingData account " + TDGAAccount.current.accountId);

            LuaModule luaModule = new LuaModule();
            // parameter1 names the pay point; after pay and settle, parameter3 holds the stage the
            // SDK wrote back.
            luaModule.parameter1 = "1";
            SDK.instance().pay(luaModule);
            settle();
            print("pay 1", luaModule.parameter3 + ", tip \"" + ShadowToast.getTextOfLatestToast()
                    + "\", TalkingData " + TDGAVirtualCurrency.events);

            FloatBall ball = new FloatBall(Gravity.LEFT | Gravity.TOP, 0, 100);
            ball.show(game);
            ball.showMenu();
            settle();
            tapMenu(ball, "account");
            // The latest dialog is the one the menu tap just opened.
            Dialog account = ShadowDialog.getLatestDialog();
            print("account", text(account, "package_info_pname_value") + " " + text(account, "package_info_version_code_value")
                    + "/" + text(account, "package_info_version_name_value") + ", model " + text(account, "package_info_phone_type")
                    + ", meta-data " + rows(account, "package_info_lv", "package_itemid_tv", "package_itemtext_tv"));

            ball.showMenu();
            tapMenu(ball, "customer");
            Dialog customer = ShadowDialog.getLatestDialog();
            print("customer", rows(customer, "customer_service_lv", "test_itemid_tv", "test_itemtext_tv"));
            ListView items = customer.findViewById(Util.getViewID(game, "customer_service_lv"));
            // Row 0's view is built straight from the adapter, apart from the list on screen, and
            // its submit button is clicked; settle lets the background post finish before the
            // server count is read.
            items.getAdapter().getView(0, null, items).findViewById(Util.getViewID(game, "test_itemsubmit_btn")).performClick();
            settle();
            print("submit item 1", "tip \"" + ShadowToast.getTextOfLatestToast() + "\", server kept "
                    + server.received("/zq/test_result"));

            DownloadGameDialog download = new DownloadGameDialog(game);
            download.show();
            download.findViewById(Util.getViewID(game, "down_btn")).performClick();
            settle();
            // getNextStartedActivity returns started intents in start order, one per call.
            Intent view = shadowOf(game).getNextStartedActivity();
            Intent uninstall = shadowOf(game).getNextStartedActivity();
            print("download", uninstall.getAction() + " " + uninstall.getData() + ", " + view.getAction() + " "
                    + view.getData() + ", server kept " + server.received("/zq/report"));

            VivoPayInfo vivo = SDK.instance().getVivoPayParameter("example-cp", CP_KEY, "example-app", SDK.instance().getDeviceInfo());
            print("vivo", "order " + vivo.orderNumber + ", access key " + vivo.accessKey);

            SDK.instance().exitGame();
            print("exit", "Baidu calls " + DKPlatform.getInstance().calls + ", game finishing " + game.isFinishing());
        } finally {
            // The server stops even when a step throws.
            server.stop();
        }
    }

    /**
     * After the click, the main looper's clock moves one second so delayed posts run, then settle
     * waits for background work.
     */
    private void tapMenu(FloatBall ball, String name) throws InterruptedException {
        ball.menuView.findViewById(Util.getViewID(game, name)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** Waits for the SDK's background work, then runs what it posted to the main thread. */
    private static void settle() throws InterruptedException {
        // ThreadManager has one thread, so this countdown runs only after every task queued before
        // it. idle then runs what those tasks posted to the main thread.
        CountDownLatch done = new CountDownLatch(1);
        ThreadManager.instance().execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must name a TextView inside the dialog.
     */
    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(Util.getViewID(game, id))).getText().toString();
    }

    /**
     * Each row becomes an indented line "key = value"; an empty adapter gives an empty string.
     */
    private String rows(Dialog dialog, String listId, String keyId, String valueId) {
        ListView list = dialog.findViewById(Util.getViewID(game, listId));
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, list);
            rows.append("\n    ").append(((TextView) row.findViewById(Util.getViewID(game, keyId))).getText())
                    .append(" = ").append(((TextView) row.findViewById(Util.getViewID(game, valueId))).getText());
        }
        return rows.toString();
    }

    private static void print(String step, String what) {
        // Each line reads "[example] step: what".
        System.out.println("[example] " + step + ": " + what);
    }
}
