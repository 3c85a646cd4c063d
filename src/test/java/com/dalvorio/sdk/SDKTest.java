/*
 * Robolectric tests that drive the SDK singleton through a started Activity and check what reaches
 * the DKPlatform call list, the TDGAVirtualCurrency event list and the shown toasts and dialogs.
 * Each test starts from a fresh activity with those lists cleared, and resetSdk puts back the SDK
 * settings a test may change. Pay tests go through the pay helper, which drains the main looper so
 * that posted results and toasts are in place before the asserts.
 */
package com.dalvorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import com.dalvorio.core.SdkCore;
import com.dalvorio.module.LuaModule;
import com.dalvorio.module.PayCode;
import com.dalvorio.module.PayInfo;
import com.dalvorio.util.PrintLog;
import com.duoku.platform.single.DKPlatform;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /**
     * DKPlatform's singleton records each platform call by name here; the list is shared by all
     * tests, hence the clear in startGame.
     */
    private final List<String> calls = DKPlatform.getInstance().calls;
    private Activity game;

    @Before
    public void startGame() {
        // A known ANDROID_ID gives the account id check in the first test a fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        calls.clear();
        TDGAVirtualCurrency.events.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetSdk() {
        // Each setter returns the SDK, so one chain puts back the main activity name, the ptype
        // listener, the SDK exit mode and logging on without a file.
        SDK.instance().setMainActivityName(null).setPTypeListener(null).setUseSDKExit().setLogEnable(true, false);
    }

    /** Records what the core hands to a listener of the game's own. */
    static class Recorder extends SDKActivity {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onApplicationCreate(Application application) {
            seen.add("applicationCreate");
        }

        @Override
        public void onCallSdk(Activity activity, PayCode payCode, PayInfo payInfo, LuaModule luaModule) {
            // parameter3 carries the result name, so seen logs the pay steps in order.
            seen.add(luaModule.parameter3);
        }

        @Override
        public void onExitGame(Activity activity) {
            seen.add("exit");
        }
    }

    private static LuaModule pay(String payPoint) {
        LuaModule luaModule = new LuaModule();
        luaModule.parameter1 = payPoint;
        SDK.instance().pay(luaModule);
        // Results and toasts are posted to the main thread, so the looper is drained before the
        // caller reads parameter3.
        shadowOf(Looper.getMainLooper()).idle();
        return luaModule;
    }

    @Test
    public void startRegistersChannelsAndFollowsMainActivity() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof GameApplication);
        assertSame(application, SDK.instance().getApplication());
        assertSame(game, SDK.instance().getAct());
        assertSame(game, SdkCore.getInstance().context);
        assertTrue(calls.containsAll(List.of("init", "bdgameInit", "resumeBaiduMobileStatistic")));
        assertEquals("YOUR_TALKINGDATA_APP_ID", TalkingDataGA.appId);
        assertEquals("a1b2c3", TDGAAccount.current.accountId);
        assertEquals(TDGAAccount.AccountType.ANONYMOUS, TDGAAccount.current.accountType);

        // With the main activity name set to another class, a second activity's pause neither
        // takes over as the current activity nor pauses the statistics.
        SDK.instance().setMainActivityName("com.example.Game");
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertSame(game, SDK.instance().getAct());
        assertFalse(calls.contains("pauseBaiduMobileStatistic"));
    }

    @Test
    public void unpaidPayFailsWithTipAndIsCounted() {
        LuaModule luaModule = pay("1");
        assertEquals("payFailed", luaModule.parameter3);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Pay point 1 reaches the platform as 金币礼包 at "6.00" and is counted once as a charge
        // request for item 30000001 of 6.0 CNY, even though the pay fails.
        assertEquals("6.00", DKPlatform.getInstance().lastProps.price);
        assertEquals("金币礼包", DKPlatform.getInstance().lastProps.title);
        assertEquals(1, TDGAVirtualCurrency.events.size());
        assertTrue(TDGAVirtualCurrency.events.get(0).matches("chargeRequest \\d+ 30000001 6.0 CNY 0.0 BoxGame"));
    }

    @Test
    public void paidPaySucceeds() throws Exception {
        // payCenterStatus is a private static of DKPlatform, set by reflection to 3010, the value
        // under which this test expects payment to succeed; the finally block sets 3011 again so
        // later tests still see failure.
        Field status = DKPlatform.class.getDeclaredField("payCenterStatus");
        status.setAccessible(true);
        status.setInt(null, 3010);
        try {
            LuaModule luaModule = pay("2");
            assertEquals("paySuccess", luaModule.parameter3);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertTrue(TDGAVirtualCurrency.events.get(0).contains(" 30000002 10.0 "));
            assertTrue(TDGAVirtualCurrency.events.get(1).startsWith("chargeSuccess "));

            // A channel handed no LuaModule still reports the paid item.
            PayCode payCode = new PayCode();
            payCode.propName = "金币礼包";
            new Other().onCallSdk(game, payCode, new PayInfo(), null);
            // The count of 2 is the pay's tip plus this one from Other.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            status.setInt(null, 3011);
        }
    }

    @Test
    public void payWithoutPayCodeOrListenerFails() {
        // Pay point 99 has no pay code, so it fails with the tip.
        assertEquals("payFailed", pay("99").parameter3);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The listener maps ptype 9 to 3 and keeps any other; with it, pay point 1 fails without
        // the pay center being opened, yet its charge request is still counted.
        SDK.instance().setPTypeListener(ptype -> ptype == 9 ? 3 : ptype);
        assertEquals("payFailed", pay("1").parameter3);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(calls.contains("invokePayCenterActivity"));
        assertTrue(TDGAVirtualCurrency.events.get(0).startsWith("chargeRequest "));
    }

    @Test
    public void resultsReachNonPayListenersWithTipOnlyWhenTryFlag() {
        Recorder recorder = new Recorder();
        SparseArray<com.dalvorio.b.b> listeners = new SparseArray<>();
        // Key 16 holds the recorder, which gets the application create and every pay step; the
        // single toast is the pay failure, since payCancel(false) reaches the recorder without a
        // tip.
        listeners.put(16, recorder);
        SDK.instance().setSdkListener(listeners);
        pay("1");
        SDK.instance().payCancel(false);
        assertEquals(List.of("applicationCreate", "startPay", "payFailed", "payCancel"), recorder.seen);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void exitFollowsExitMode() {
        // The default SDK exit calls bdgameExit and finishes the current activity.
        SDK.instance().exitGame();
        assertTrue(calls.contains("bdgameExit"));
        assertTrue(game.isFinishing());

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Direct exit finishes the newest activity, the one the SDK now follows.
        SDK.instance().setUseDirectExit().exitGame();
        assertTrue(second.isFinishing());

        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder gameExit = new Recorder();
        // Game exit only hands the exit to the listener and leaves the activity running.
        SDK.instance().setUseGameExit().setExit(gameExit).exitGame();
        assertEquals(List.of("exit"), gameExit.seen);
        assertFalse(third.isFinishing());
    }

    @Test
    public void gamePauseReachesBaidu() {
        SDK.instance().gamePause();
        // gamePause posts its platform call, so it shows up only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("bdgamePause"));
    }

    @Test
    public void loadingAndToast() {
        SDK.instance().showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SDK.instance().hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SDK.instance().showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logWritesFileOnlyWhenEnabledAndWriting() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), PrintLog.LOG_FILE);
        // Writing to the file needs both flags: enabled without writing, and writing while
        // disabled, both leave no file.
        SDK.instance().setLogEnable(true, false);
        PrintLog.i("T", "not written");
        assertFalse(log.exists());
        SDK.instance().setLogEnable(false, true);
        PrintLog.i("T", "disabled");
        assertFalse(log.exists());
        SDK.instance().setLogEnable(true, true);
        PrintLog.i("T", "written");
        // Only the enabled, writing call reaches the file, as one "tag: msg" line.
        assertEquals(List.of("T: written"), Files.readAllLines(log.toPath()));
    }
}
