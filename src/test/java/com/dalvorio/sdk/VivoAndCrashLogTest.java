/*
 * Tests the Vivo order request and the crash log handler against a local BackendServer started
 * before each test. The default uncaught exception handler is saved when the test object is built
 * and restored afterwards, since configuring the crash log can replace it.
 */
package com.dalvorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvorio.TestBackend;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.module.VivoPayInfo;
import com.dalvorio.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VivoAndCrashLogTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private TestBackend backend;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        backend = new TestBackend();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        backend.stop();
    }

    @Test
    public void vivoOrderIsSignedWithCpKey() throws Exception {
        // Signing with CP_KEY, the key the server was started with, passes its check; the access
        // key is 32 characters, the length of an MD5 hex digest.
        VivoPayInfo info = SDK.instance().getVivoPayParameter("cp1", TestBackend.CP_KEY, "app1", SDK.instance().getDeviceInfo());
        assertTrue(info.orderNumber.startsWith("VO"));
        assertEquals(32, info.accessKey.length());
        Map<String, String> order = backend.server.received("/vivo/order").get(0);
        assertEquals("cp1", order.get("cpId"));
        assertEquals("app1", order.get("appId"));

        // Signed with another key, the order gets a 403 from the server, which getVivoPayParameter
        // raises as HttpRequestException.
        assertThrows(HttpRequestException.class, () -> SDK.instance().getVivoPayParameter("cp1", "wrong-key", "app1",
                SDK.instance().getDeviceInfo()));
    }

    @Test
    public void crashIsPostedThenHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, ex) -> handedOn.add(ex);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // The crash log lands under /zq/crash below, so the manifest URL's path must be /zq.
        String url = Util.getMetaDataOfStringValue(game, "ZQ_SERVER_URL") + "/crash";
        // With the last flag false, starting an activity leaves the default handler as it was.
        SDK.instance().configCrashLog(url, "app1", "key1", "uid1", "1.0", false, false);
        Robolectric.buildActivity(Activity.class).setup();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        // With it true, the next started activity installs the SDK's handler, which posts the
        // crash to the URL and then passes it to the handler it replaced.
        SDK.instance().configCrashLog(url, "app1", "key1", "uid1", "1.0", false, true);
        Robolectric.buildActivity(Activity.class).setup();
        Throwable crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        SDK.instance().configCrashLog(null, null, null, null, null, false, false);

        Map<String, String> log = backend.server.received("/zq/crash").get(0);
        assertEquals("app1", log.get("appId"));
        assertEquals("key1", log.get("key"));
        assertEquals("uid1", log.get("uid"));
        assertEquals("1.0", log.get("version"));
        assertTrue(log.get("log").contains("IllegalStateException: boom"));
        assertEquals(List.of(crash), handedOn);
    }
}
