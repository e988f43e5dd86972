/*
 * Tests the update flow end to end: a local HTTP server serves 50,000 random bytes as the APK, the
 * activity's GameUpdate call shows the notice, and clicks on the dialogs drive downloading,
 * cancelling, postponing, exiting and the network prompt. The server can pause midway through the
 * body until release is counted down, which keeps the progress dialog open while the test acts.
 * System.exit is turned into an Exit exception, so exits can be asserted without ending the JVM.
 */
package com.dalvovan.update;

import static com.dalvovan.wangtubaye.uc.MainActivityTest.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dalvovan.UnityStart;
import com.dalvovan.wangtubaye.uc.MainActivity;
import com.dalvovan.wangtubaye.uc.MainActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    /**
     * Thrown from checkExit, so a System.exit call ends in this exception on the calling thread,
     * where the tests catch it.
     */
    private static class Exit extends SecurityException {
    }

    /**
     * Filled from a fixed seed, so the served content is the same on each run and can be compared
     * byte for byte with the saved file.
     */
    private final byte[] apk = new byte[50000];
    /**
     * Counted down to let a held response send its second half; tearDown also counts it down, so
     * no server thread is left waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * When set before the request, the server waits after the first 25,000 bytes.
     */
    private volatile boolean hold;
    private HttpServer server;
    private String url;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    @SuppressWarnings("removal")
    public void setUp() throws Exception {
        // Clears the singletons left by earlier tests and sets up contacts, SMS and storage.
        MainActivityTest.reset();
        new Random(7).nextBytes(apk);
        // Port 0 lets the system choose a free port, which is read back into url below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // The declared length is the full 50,000 bytes, so the client sees the body as
            // incomplete until the second half arrives.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, apk.length / 2);
                out.flush();
                // Waits at most 10 seconds, so a test that never releases still gets a complete
                // response.
                if (hold)
                    release.await(10, TimeUnit.SECONDS);
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the second half is then not sent.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
        // The app ends itself with System.exit after an install or on Exit: trap it to keep the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Every exit attempt is refused with Exit instead of being carried out.
                throw new Exit();
            }

            // An empty check allows every other permission, so only exits are affected.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        // Frees a handler that is still waiting before the server stops.
        release.countDown();
        server.stop(0);
        System.setSecurityManager(null);
    }

    private static void idle() {
        // Runs the main looper's due tasks, including messages the download thread has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button on the latest dialog, then runs the work the click posted.
     */
    private static void click(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Waits until the download thread has stopped reading. */
    private static void awaitDownload() throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, until no download thread is running
        // and the target file exists.
        for (int i = 0; i < 500; i++) {
            if (!UnityStart.downloading() && new File(Environment.getExternalStorageDirectory(), "DalvoVan/Update/update.apk").exists())
                return;
            Thread.sleep(20);
        }
        fail("the download did not end");
    }

    /**
     * must selects the mandatory notice; the message passed here is checked as the dialog's
     * message.
     */
    private void update(boolean must) {
        activity.GameUpdate(must, url, "Version 2 is out");
        idle();
        assertEquals("Version 2 is out", shadowOf(dialog()).getMessage());
    }

    @Test
    public void startOnWifiDownloadsInstallsAndExits() throws Exception {
        // Holding the response keeps the download at half, so the progress dialog can be seen
        // showing.
        hold = true;
        UnityStart.network("wifi");
        update(false);
        click(DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) dialog();
        assertTrue(progress.isShowing());
        // Lets the second half through, so the download can now finish.
        release.countDown();
        awaitDownload();
        try {
            // Running the queued messages reaches the install and then System.exit, which arrives
            // here as Exit.
            idle();
            fail("the app did not exit");
        } catch (Exit expected) {
        }
        assertEquals(100, progress.getProgress());
        List<Integer> steps = new ArrayList<Integer>();
        // The prefix "Handle progress : " is 18 characters, so substring(18) leaves the number;
        // "Handle progress : 42" gives 42. The reported steps must rise strictly and end at 100.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith("Handle progress : "))
                steps.add(Integer.valueOf(item.msg.substring(18)));
        for (int i = 1; i < steps.size(); i++)
            assertTrue(steps.get(i) > steps.get(i - 1));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        File file = new File(Environment.getExternalStorageDirectory(), "DalvoVan/Update/update.apk");
        // The saved file must equal the served bytes exactly, both halves included.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The install request must be a VIEW of the saved file with the APK MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + file, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadClosesProgressTellsGameAndShowsNoticeAgain() throws Exception {
        UnityStart.network("wifi");
        // No server context covers /missing.apk, so the download does not get the 200 response.
        url = url.replace("update.apk", "missing.apk");
        update(false);
        click(DialogInterface.BUTTON_POSITIVE);
        // Waits about 10 seconds at most, running posted work each time, until the latest dialog
        // is no longer the progress dialog.
        for (int i = 0; i < 500 && dialog() instanceof ProgressDialog; i++) {
            Thread.sleep(20);
            idle();
        }
        // No progress dialog shown during the test may still be showing.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        assertEquals("GameUpdateCancelCallBack()", MainActivityTest.last(messages()));
        assertEquals("Version 2 is out", shadowOf(dialog()).getMessage());
    }

    @Test
    public void laterTellsGameAndExitEndsTheAppWhenUpdateIsAMust() {
        update(false);
        // The negative button's label differs between an optional and a mandatory update; on the
        // optional notice it postpones and tells the game.
        assertEquals("稍后", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("GameUpdateDelayCallBack()", MainActivityTest.last(messages()));
        update(true);
        assertEquals("退出", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        try {
            // On a mandatory update the negative button ends the app, which the security manager
            // turns into Exit.
            click(DialogInterface.BUTTON_NEGATIVE);
            fail("the app did not exit");
        } catch (Exit expected) {
        }
    }

    @Test
    public void cancelDuringDownloadTellsGameAndShowsNoticeAgain() throws Exception {
        // Held so the download is still running when the cancel is clicked.
        hold = true;
        UnityStart.network("wifi");
        update(false);
        click(DialogInterface.BUTTON_POSITIVE);
        // The second click hits the progress dialog's negative button, which cancels.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("GameUpdateCancelCallBack()", MainActivityTest.last(messages()));
        assertEquals("Version 2 is out", shadowOf(dialog()).getMessage());
        assertTrue(dialog().isShowing());
        // Lets the held download finish; afterwards no install screen may be started, because the
        // download was cancelled.
        release.countDown();
        awaitDownload();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offWifiSuggestsWlanWithBackSettingsAndContinue() throws Exception {
        // On a mobile network the positive button leads to a further dialog instead of a download.
        UnityStart.network("mobile");
        update(false);
        click(DialogInterface.BUTTON_POSITIVE);
        // That dialog's negative button goes back and reports a cancel to the game.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("GameUpdateCancelCallBack()", MainActivityTest.last(messages()));

        update(false);
        click(DialogInterface.BUTTON_POSITIVE);
        // That dialog's positive button opens the system settings screen.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and resuming plays the return from settings; the notice must show again and
        // isM_bIsSettingNetwrok must read false.
        controller.pause().resume();
        idle();
        assertEquals("Version 2 is out", shadowOf(dialog()).getMessage());
        assertFalse(GameUpdate.getInstance().isM_bIsSettingNetwrok());

        // Held so the download started below stays open until it is cancelled.
        hold = true;
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("WLAN"));
        // The neutral button continues on the mobile network and starts the download with its
        // progress dialog.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dialog() instanceof ProgressDialog);
        click(DialogInterface.BUTTON_NEGATIVE);
        release.countDown();
        // Waits for the cancelled download thread to end before tearDown stops the server.
        awaitDownload();
    }
}
