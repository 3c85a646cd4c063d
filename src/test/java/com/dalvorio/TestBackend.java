/*
 * Gives each test a BackendServer with its own writable items file; stop must be called afterwards
 * to shut the server and delete the copy.
 */
package com.dalvorio;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dalvorio.sdk.ThreadManager;
import com.dalvorio.stubs.BackendServer;
import com.dalvorio.util.Util;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The stand-in backend on the manifest's port, serving a copy of stubs/test_items.json. */
public class TestBackend {
    public static final String CP_KEY = "test-cp-key";

    public final File items;
    public final BackendServer server;

    public TestBackend() throws IOException {
        items = File.createTempFile("test_items", ".json");
        // Tests overwrite the copy to change what the server answers, leaving the source file as
        // it is.
        Files.copy(new File("stubs/test_items.json").toPath(), items.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The port comes from the manifest's ZQ_SERVER_URL, so the SDK's requests reach this
        // server.
        int port = Uri.parse(Util.getMetaDataOfStringValue(RuntimeEnvironment.getApplication(), "ZQ_SERVER_URL")).getPort();
        server = new BackendServer(port, CP_KEY, items).start();
    }

    public void stop() {
        server.stop();
        items.delete();
    }

    /** Waits for the work queued on ThreadManager, then runs what it posted to the main thread. */
    public static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadManager.instance().execute(done::countDown);
        // await gives up after 10 seconds, and the looper is then drained whether or not the latch
        // was counted down.
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
