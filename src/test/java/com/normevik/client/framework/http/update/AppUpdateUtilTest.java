/*
 * Drives the update check against a display server serving a copied data folder. The reported
 * versionName decides the versiontype the server returns: an optional dialog, no dialog, or a
 * forced one. The install button downloads the APK into external storage and starts the installer
 * through the FileProvider. Log lines tagged AppUpdate count the answered checks, and the latest
 * ShadowDialog shows which dialog is up. After a forced download the test also makes writing,
 * fetching and connecting fail in turn, and expects a toast and a fresh forced dialog each time.
 */
package com.normevik.client.framework.http.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.normevik.client.Screens;
import com.normevik.client.TestSupport;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.moudle.BleScanActivity;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

/** The update check BleScanActivity runs 6 s after opening: the dialog by versiontype, the APK download, the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {
    @Rule
    public final TemporaryFolder data = new TemporaryFolder();
    private DisplayServer server;
    private BleScanActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is given a copy of the data, because the test deletes the APK object.
        Path from = TestSupport.DATA;       // a copy: the test takes the APK object away
        try (Stream<Path> files = Files.walk(from)) {
            // skip(1) drops the root itself. Files.walk lists a folder before its contents, so
            // each directory is created before its files are copied into it.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, data.getRoot().toPath().resolve(from.relativize(file).toString()));
            }
        }
        server = TestSupport.startServer(data.getRoot().toPath());
        activity = Screens.mainLoggedIn(server);
        // Takes the activity's permission request off the started-activity queue, so the next one
        // seen there is the installer.
        shadowOf(activity).getNextStartedActivity();        // its storage permission request
    }

    @After
    public void tearDown() {
        BleManager.getInstance().cancelScan();
        activity.finish();
        server.stop();
    }

    /** The app reports this versionName; the stand-in answers versiontype 2 at or above 1.1, 3 below 0.9, else 1. */
    private void reportVersion(String versionName) {
        // Changes the versionName the shadow package manager reports, which the next check sends
        // to the server.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = versionName;
    }

    private int answers() {
        // Each answered check writes one success line, so the count rises by one per check.
        return (int) ShadowLog.getLogsForTag("AppUpdate").stream().filter(l -> l.msg.contains("检测版本成功")).count();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The APK object is in storedisplay/ and the installer was asked to open it through the FileProvider. */
    private void installed() throws Exception {
        // Compares the downloaded file with the server's object byte for byte, as text.
        File local = new File(Environment.getExternalStorageDirectory(), "storedisplay/display-client-1.1.apk");
        assertEquals(new String(Files.readAllBytes(Paths.get(
                "stubs/display-server/data/objects/display-bucket/apk/display-client-1.1.apk"))),
                new String(Files.readAllBytes(local.toPath())));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.normevik.client.fileprovider/external/storedisplay/display-client-1.1.apk",
                intent.getData().toString());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void dialogByVersionTypeThenDownloadAndInstall() throws Exception {
        // app 1.0: the optional dialog, 6 s after the screen opened; install downloads and opens the installer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The answer comes over the network, so the test polls instead of only idling the looper.
        TestSupport.waitFor(() -> answers() == 1);
        AlertDialog optional = (AlertDialog) latest();
        assertTrue(optional.isShowing());
        assertEquals("V1.1", message(optional));
        assertTrue(shadowOf(optional).isCancelable());
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        installed();
        // The latest dialog is now the loading dialog shown during the download, and it has been
        // dismissed.
        Dialog loading = latest();
        assertFalse(loading.isShowing());

        // 1.2 reported: versiontype 2, no dialog
        reportVersion("1.2");
        AppUpdateUtil.checkAppUpdate(activity);
        TestSupport.waitFor(() -> answers() == 2);
        // A second answer with the same latest dialog means versiontype 2 showed nothing.
        assertSame(loading, latest());

        // 0.8 reported: versiontype 3, forced: back does not close it, and after the download it asks again
        reportVersion("0.8");
        AppUpdateUtil.checkAppUpdate(activity);
        TestSupport.waitFor(() -> answers() == 3);
        AlertDialog forced = (AlertDialog) latest();
        assertNotSame(optional, forced);
        assertFalse(shadowOf(forced).isCancelable());
        // A full back press, down then up, must leave a non-cancelable dialog showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a forced update, the download ends in a new AlertDialog instead of starting the
        // installer directly.
        TestSupport.waitFor(() -> latest() instanceof AlertDialog && latest() != forced);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        AlertDialog done = (AlertDialog) latest();
        assertEquals("The new version has been downloaded", message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the installer's intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        installed();

        // install tapped again with a folder where the APK goes, with the APK object gone, then with the server
        // gone: each time a toast and the forced dialog again
        Path apk = Environment.getExternalStorageDirectory().toPath().resolve("storedisplay/display-client-1.1.apk");
        // A directory at the APK's path makes the first download unable to write its file.
        Files.delete(apk);
        Files.createDirectory(apk);
        AlertDialog tapped = forced;
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            tapped.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            AlertDialog retry = (AlertDialog) latest();
            assertTrue(retry != done && retry != tapped && retry.isShowing() && !shadowOf(retry).isCancelable());
            tapped = retry;
            // After the first round the directory and the server's object are removed, so the
            // second download finds no APK. After the second round the server is stopped, so the
            // third download cannot connect.
            if (i == 0) {
                Files.delete(apk);
                Files.delete(data.getRoot().toPath().resolve("objects/display-bucket/apk/display-client-1.1.apk"));
            } else {
                server.stop();
            }
        }
    }
}
