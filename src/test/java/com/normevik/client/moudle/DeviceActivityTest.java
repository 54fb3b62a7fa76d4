package com.normevik.client.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.TestSupport;
import com.normevik.client.ble.FakeScreen;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** DeviceActivity with a connected screen: its picture, the local rename, the activation. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private DisplayServer server;
    private FakeScreen fake;
    private BleDevice screen;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Screens.forgetClicks();
        server = TestSupport.startServer();
        TestSupport.login(server, "demo", "demo123");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        fake = new FakeScreen("SD-NS-0101", "44:74:C1:01:51:0A");
        screen = fake.connect();
        // State 0 is what the page shows as "Not activated".
        screen.setState(0);
    }

    @After
    public void tearDown() {
        BleManager.getInstance().disconnect(screen);
        LocalDeviceNameCache.clear();
        server.stop();
    }

    private static void idle(long ms) {
        // Moves the paused main looper forward by fake time, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view once the clock is past ClickUtils' guard. */
    private static void tap(Activity activity, int id) {
        idle(600);
        activity.findViewById(id).performClick();
        idle(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen answers over its notify characteristic. */
    private void report(String text) {
        fake.report(text);
        idle(10);
    }

    @Test
    public void pictureFromOssThenFromTheCacheAndRenameKeptLocally() throws Exception {
        DeviceActivity device = Screens.deviceScreen(host, screen);
        // The cache file is named after the serial and lives under DeviceActivity.LOCALPATH.
        File cached = new File(DeviceActivity.LOCALPATH, "SD-NS-0101.txt");
        // The wait ends once the picture from the server's object store is shown; the cached file
        // then matches that object byte for byte.
        TestSupport.waitFor(() -> ((ImageView) device.findViewById(R.id.iv_imag)).getDrawable() != null);
        assertEquals(new String(Files.readAllBytes(Paths.get(
                "stubs/display-server/data/objects/display-bucket/pictures/SD-NS-0101.txt"))),
                new String(Files.readAllBytes(cached.toPath())));
        assertEquals("Front window", text(device, R.id.tv_device_name));

        // Edit turns into Done and enables the name field. A blank name is refused with a toast
        // and editing stays on; "  Window left " is accepted and kept trimmed, as the reopened
        // page shows.
        tap(device, R.id.btn_edit);
        assertEquals("Done", text(device, R.id.btn_edit));
        assertTrue(device.findViewById(R.id.tv_device_name).isEnabled());
        ((EditText) device.findViewById(R.id.tv_device_name)).setText("   ");
        tap(device, R.id.btn_edit);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Done", text(device, R.id.btn_edit));
        ((EditText) device.findViewById(R.id.tv_device_name)).setText("  Window left ");
        tap(device, R.id.btn_edit);
        assertEquals("Edit", text(device, R.id.btn_edit));
        assertEquals("Done successfully", ShadowToast.getTextOfLatestToast());
        device.finish();

        // reopened with the server gone: the name is the local one, the picture the cached file
        server.stop();
        // With the server stopped, the name comes from the local cache and the picture from the
        // cached file.
        DeviceActivity again = Screens.deviceScreen(host, screen);
        assertEquals("Window left", text(again, R.id.tv_device_name));
        TestSupport.waitFor(() -> ((ImageView) again.findViewById(R.id.iv_imag)).getDrawable() != null);
    }

    @Test
    public void reopenedAfterTheProcessDiedClosesAsDisconnected() {
        DeviceActivity.bleDevice = null;                    // the statics start() set are gone
        DeviceActivity.murl = DeviceActivity.mdmname = DeviceActivity.mspic = null;
        // The intent carries only an empty contextName; with no device set, the page finishes at
        // once and toasts ble_disconnected.
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(host, DeviceActivity.class).putExtra("contextName", "")).setup().get();
        assertTrue(device.isFinishing());
        assertEquals(device.getString(R.string.ble_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationRegistersTheSerialAndShowsActivated() {
        DeviceActivity device = Screens.deviceScreen(host, screen);
        assertEquals("Not activated", text(device, R.id.tv_activite));
        // The activation row only takes taps once it becomes clickable, so the test waits for that
        // before tapping.
        TestSupport.waitFor(() -> device.findViewById(R.id.ll_activite).isClickable());

        // no serial yet: the tap subscribes and the screen's 0x15 answer opens the activation
        tap(device, R.id.ll_activite);
        // The report is "0102&0x15" followed by a serial; here SD-XX-9999 is not the screen's
        // name, ActiveDevActivity shows it, registering fails with "Operation failed" and the
        // screen stays open.
        report("0102&0x15SD-XX-9999");
        ActiveDevActivity refused = Robolectric.buildActivity(ActiveDevActivity.class,
                shadowOf(device).getNextStartedActivity()).setup().get();
        assertEquals("Serial number: SD-XX-9999", text(refused, R.id.tv_sn));
        refused.findViewById(R.id.bt_register).performClick();
        TestSupport.waitFor(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        refused.finish();

        // a new report brings the right serial; the tap then goes straight to activation
        tap(device, R.id.stv_ota);
        report("0102&0x15SD-NS-0101");
        // After the new report the row is clickable again, and the next tap starts
        // ActiveDevActivity directly.
        TestSupport.waitFor(() -> device.findViewById(R.id.ll_activite).isClickable());
        tap(device, R.id.ll_activite);
        Intent intent = shadowOf(device).getNextStartedActivity();
        ActiveDevActivity active = Robolectric.buildActivity(ActiveDevActivity.class, intent).setup().get();
        ((EditText) active.findViewById(R.id.et_shop_id)).setText("S001");
        active.findViewById(R.id.bt_register).performClick();
        TestSupport.waitFor(active::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(active).getResultCode());
        assertEquals(Integer.valueOf(1), server.screenState("SD-NS-0101"));
        // The result is handed to the device page by hand through its shadow, and the label then
        // reads Activated.
        shadowOf(device).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Activated", text(device, R.id.tv_activite));
    }
}
