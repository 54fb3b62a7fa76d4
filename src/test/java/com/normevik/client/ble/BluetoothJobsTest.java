package com.normevik.client.ble;

import static com.normevik.client.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.TestSupport;
import com.normevik.client.framework.Constants;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.moudle.ActiveDevActivity;
import com.normevik.client.moudle.BleScanActivity;
import com.normevik.client.moudle.BleScanActivityOffline;
import com.normevik.client.moudle.DeviceActivity;
import com.normevik.client.moudle.DeviceActivityOffline;
import com.normevik.client.moudle.login.LoginActivity;
import com.normevik.client.moudle.wifi.WifiActivity;
import com.normevik.client.test.BleScanTestActivity;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The Bluetooth jobs, with FakeScreen answering the GATT traffic as the display screens do. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
    /**
     * The address the tests give SD-NS-0101. The other screens get their addresses inline.
     */
    private static final String MAC1 = "00:11:22:33:01:01";
    /**
     * The standard Bluetooth battery service UUID. It is advertised as a service that is not the
     * app's, and a screen that advertises only this UUID is expected to stay out of the scan
     * results.
     */
    private static final UUID BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so these start out null. tearDown stops or
     * disconnects only the ones a test set.
     */
    private DisplayServer server;
    private FakeScreen screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.pauseFrames();
        BleManager.getInstance().cancelScan();                  // a singleton: a scan left by an earlier test
        // Zeroes ClickUtils' last click and call times, so the 500 ms guard does not refuse a
        // first tap because of a time left by an earlier test.
        Screens.forgetClicks();
    }

    @After
    public void tearDown() {
        shadowOf(FakeScreen.adapter()).setEnabled(false);       // BleScanTestActivity scans again when one ends
        BleManager.getInstance().cancelScan();
        if (screen != null) BleManager.getInstance().disconnect(new BleDevice(screen.device));
        // Lets the scan-stop and disconnect callbacks run on the main looper before the server is
        // stopped.
        idle(100);
        if (server != null) server.stop();
    }

    @Test
    public void findAsksForLocationAndBluetoothThenScansForTheService() throws Exception {
        server = TestSupport.startServer();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off, so Find must raise the location prompt before it does anything else.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Bluetooth is still off here, which is why no scan is running until the Bluetooth enable
        // step below.
        BleScanActivity main = openMain();
        idle(1000);                                     // a phone's uptime is far past the 1 s tap window
        View img = main.findViewById(R.id.img), log = main.findViewById(R.id.rl_log);
        // Four taps on the image keep the log hidden and the fifth shows it. The scan log read
        // further down lives in that panel.
        for (int i = 0; i < 4; i++) img.performClick();
        assertEquals(View.GONE, log.getVisibility());
        img.performClick();
        assertEquals(View.VISIBLE, log.getVisibility());

        tap(main.findViewById(R.id.bt_find));
        // The location prompt is a platform AlertDialog, matched by its message text. Its positive
        // button starts the location settings screen for a result.
        android.app.AlertDialog gps = (android.app.AlertDialog) dialog(android.R.id.message, main.getString(R.string.gpsNotifyMsg));
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning OK from settings with GPS now on makes the screen ask for Bluetooth next. No
        // scan may start before Bluetooth is on.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertFalse(FakeScreen.scanning());

        // Bluetooth is turned on before the OK result is delivered, so the adapter is already
        // enabled when the screen handles it. waitFor then runs the looper until the scan is
        // running.
        FakeScreen.bluetoothOn();
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        waitFor(FakeScreen::scanning);
        screen = new FakeScreen("SD-NS-0101", MAC1);
        FakeScreen second = new FakeScreen("SD-NS-0102", "00:11:22:33:01:02");
        // SD-NS-0102 first advertises only the battery service, so it is missing from the log and
        // its row reports it cannot be found. Once it also advertises the app's service, a tap on
        // its row connects.
        second.advertise(BATTERY);
        screen.advertise(Constants.UUID_SERVICE);
        String scanned = ((TextView) main.findViewById(R.id.tv_log2)).getText().toString();
        assertTrue(scanned, scanned.contains("SD-NS-0101: " + MAC1));
        assertFalse(scanned, scanned.contains("SD-NS-0102"));
        tap(row(main, "SD-NS-0102"));
        assertEquals(main.getString(R.string.can_not_find_device), ShadowToast.getTextOfLatestToast());
        second.advertise(Constants.UUID_SERVICE);
        tap(row(main, "SD-NS-0101"));
        // Only the tapped row shows connected. The other row keeps the unconnected label.
        assertEquals(main.getString(R.string.connected), text(row(main, "SD-NS-0101"), R.id.tv_connect));
        assertEquals(main.getString(R.string.unconnect), text(row(main, "SD-NS-0102"), R.id.tv_connect));

        tap(row(main, "SD-NS-0102"));                                   // both connected: the tab lists both
        tap(main.findViewById(R.id.tv_connect_devices));
        row(main, "SD-NS-0101");
        row(main, "SD-NS-0102");

        // Find again, and a shown row tapped once the fetch has begun still opens its screen
        View find = main.findViewById(R.id.bt_find);
        assertTrue(find.isEnabled());
        // Records the threads alive before the click, so only threads the click starts are joined
        // below. New unnamed threads get names starting with Thread-, and each join waits up to 10
        // s without running the main looper.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        find.performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));           // past the click guard, no frame yet
        // Empties the started-activity queue, so the next intent read is the one from the row
        // click.
        shadowOf(main).clearNextStartedActivities();
        ((RecyclerView) main.findViewById(R.id.rv_ble)).getChildAt(0).performClick();
        assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // second is not the screen tearDown disconnects, so it is disconnected here.
        BleManager.getInstance().disconnect(new BleDevice(second.device));
    }

    @Test
    public void openingARowRefusesOrConnectsAndReportsTheDrop() throws Exception {
        // Builds a private data folder: users and version are copied, objects is linked, and
        // shops.json is rewritten. String.replace changes every occurrence of the text "state": 1}
        // to a state of 4.
        Path data = tmp.newFolder().toPath(), src = TestSupport.DATA.toAbsolutePath();
        Files.copy(src.resolve("users.json"), data.resolve("users.json"));
        Files.copy(src.resolve("version.json"), data.resolve("version.json"));
        String shops = new String(Files.readAllBytes(src.resolve("shops.json")), StandardCharsets.UTF_8);
        Files.write(data.resolve("shops.json"), shops.replace("\"state\": 1}", "\"state\": 4}").getBytes(StandardCharsets.UTF_8));
        Files.createSymbolicLink(data.resolve("objects"), src.resolve("objects"));
        server = TestSupport.startServer(data);         // SD-NS-0102 under repair (state 4)
        FakeScreen.bluetoothOn();
        BleScanActivity main = openMain();
        tap(row(main, "SD-NS-0101"));
        // SD-NS-0101 is tapped before any FakeScreen advertises, so the row is not found yet.
        assertEquals(main.getString(R.string.can_not_find_device), ShadowToast.getTextOfLatestToast());

        screen = new FakeScreen("SD-NS-0101", MAC1);
        screen.advertise(Constants.UUID_SERVICE);
        new FakeScreen("SD-NS-0102", "00:11:22:33:01:02").advertise(Constants.UUID_SERVICE);
        tap(row(main, "SD-NS-0102"));
        // SD-NS-0102 is advertising, but its row is refused with the status toast because of the
        // rewritten state.
        assertEquals(main.getString(R.string.device_check_status), ShadowToast.getTextOfLatestToast());

        screen.refuse = true;
        tap(row(main, "SD-NS-0101"));
        // Five seconds of looper time let every connection attempt run out before the failure
        // toast is read.
        idle(5000);
        assertEquals(main.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(4, shadowOf(screen.device).getBluetoothGatts().size());    // three retries

        screen.refuse = false;
        tap(row(main, "SD-NS-0101"));
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(22, open.requestCode);
        // Built now so that the device screen is open when the link drops below.
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, open.intent).setup().get();
        tap(row(main, "SD-NS-0101"));                                       // connected: opens at once
        assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Worked count: four GATTs came from the refused attempts and one from the accepted
        // connection. The second open, made while connected, added none.
        assertEquals(5, shadowOf(screen.device).getBluetoothGatts().size());
        screen.drop();
        idle(100);
        String toast = ShadowToast.getTextOfLatestToast();
        // The drop toast starts with the row's name and serial and ends with the disconnected
        // text. The open DeviceActivity's status line falls back to unconnected.
        assertTrue(toast, toast.startsWith("Front window\nSD-NS-0101") && toast.endsWith(main.getString(R.string.disconnected)));
        assertEquals(main.getString(R.string.unconnect), text(device, R.id.tv_blestatus));
    }

    @Test
    public void deviceScreenShowsTheMultiPacketReport() throws Exception {
        DeviceActivity device = openDevice();
        // openDevice left notifications on: the screen saw its descriptor written with the enable
        // value.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, screen.cccd);
        // A full report. The assertions below show it sets the Wi-Fi name and shows and checks the
        // info and lock rows. It also carries the serial that activation uses later.
        screen.report("0x0102&0x05\"Shop-WiFi\"&a4:5e:60:b2:11:07&0x06show&0x10lock&0x15SN20240001&0x886;");
        idle(300);
        assertEquals("Shop-WiFi", text(device, R.id.tv_wifiname));
        assertEquals(View.VISIBLE, device.findViewById(R.id.rl_faceinfo).getVisibility());
        assertTrue(((ToggleButton) device.findViewById(R.id.tg_info)).isChecked());
        assertEquals(View.VISIBLE, device.findViewById(R.id.rl_lock).getVisibility());
        assertTrue(((ToggleButton) device.findViewById(R.id.tg_lock)).isChecked());
        screen.report("0x0102&0x05\"Shop-WiFi\"&&0x886;");                 // an empty field after the Wi-Fi one
        idle(300);
        assertEquals(device.getString(R.string.unconnect), text(device, R.id.tv_wifiname));
        assertEquals(View.GONE, device.findViewById(R.id.rl_faceinfo).getVisibility());
        // With the Wi-Fi field last and no empty field after it, the info row shows again.
        screen.report("0x0102&0x06show&0x05\"Shop-WiFi\"&");               // the Wi-Fi field last
        idle(300);
        assertEquals(View.VISIBLE, device.findViewById(R.id.rl_faceinfo).getVisibility());
        screen.report("0x0102&0x05&00:00:00:00:00:00&0x886;");              // off Wi-Fi, rows not reported
        idle(300);
        assertEquals(device.getString(R.string.unconnect), text(device, R.id.tv_wifiname));
        assertEquals(View.GONE, device.findViewById(R.id.rl_faceinfo).getVisibility());
        assertEquals(View.GONE, device.findViewById(R.id.rl_lock).getVisibility());

        tap(device.findViewById(R.id.ll_activite));                 // the serial is kept: no new request
        IntentForResult activate = shadowOf(device).getNextStartedActivityForResult();
        assertEquals(ActiveDevActivity.class.getName(), activate.intent.getComponent().getClassName());
        // contextName carries SN20240001, the serial from the first report.
        assertEquals("SN20240001", activate.intent.getStringExtra("contextName"));
    }

    @Test
    public void deviceControlsWriteTheirCommands() throws Exception {
        DeviceActivity device = openDevice();
        SeekBar voice = device.findViewById(R.id.seek_voice), light = device.findViewById(R.id.seek_light);
        voice.setProgress(7);
        // onStopTrackingTouch is called by hand because setProgress does not simulate a drag. The
        // final list shows volume 7 written as 0x037 and light 128 as 0x02128.
        shadowOf(voice).getOnSeekBarChangeListener().onStopTrackingTouch(voice);
        waitFor(() -> screen.written.contains("0x037"));              // sent from a worker thread
        light.setProgress(128);
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        View info = device.findViewById(R.id.tg_info), lock = device.findViewById(R.id.tg_lock);
        // Info on then off writes 0x09show then 0x09hide. Lock on then off writes 0x10lock then
        // 0x10unlk.
        info.performClick();
        idle(300);
        info.performClick();
        lock.performClick();
        idle(2000);
        lock.performClick();
        View update = device.findViewById(R.id.tg_update_app);
        update.performClick();
        update.performClick();                                          // switching it off sends nothing
        tap(device.findViewById(R.id.stv_app_update));
        screen.writeStatus = BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        // The write is answered with GATT_WRITE_NOT_PERMITTED, which gives the write-fail toast.
        // The packet is still recorded in written.
        tap(device.findViewById(R.id.stv_app_update));
        assertEquals(device.getString(R.string.toast_write_fail), ShadowToast.getTextOfLatestToast());
        screen.writeStatus = BluetoothGatt.GATT_SUCCESS;
        String reboot = device.getString(R.string.alert_ensure_reboot_title);
        tap(device.findViewById(R.id.stv_reboot));
        ((AlertDialog) dialog(android.R.id.message, reboot)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(device.isFinishing());
        tap(device.findViewById(R.id.stv_reboot));
        ((AlertDialog) dialog(android.R.id.message, reboot)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // Trace of the three 0x08 packets: one from switching tg_update_app on, and one from each
        // stv_app_update tap, including the refused write.
        assertEquals(Arrays.asList("0x037", "0x02128", "0x09show", "0x09hide", "0x10lock", "0x10unlk", "0x08", "0x08", "0x08", "0x01"),
                screen.written);
        assertTrue(device.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(device).getResultCode());
        assertFalse(BleManager.getInstance().isConnected(MAC1));
    }

    @Test
    public void wifiCredentialsGoToTheScreenInPackets() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two access points share the SSID Shop-WiFi, on 2437 and 5180 MHz, and a third uses WEP.
        // The list is expected to hold two entries.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Shop-WiFi", "a4:5e:60:b2:11:07", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Shop-WiFi", "a4:5e:60:b2:11:08", "[WPA2-PSK-CCMP][ESS]", -70, 5180),
                ShadowScanResult.newInstance("Back-Office", "a4:5e:60:b2:22:01", "[WEP][ESS]", -80, 2412)));
        DeviceActivity device = openDevice();
        tap(device.findViewById(R.id.stv_wifi));
        IntentForResult start = shadowOf(device).getNextStartedActivityForResult();
        assertEquals(13, start.requestCode);
        WifiActivity wa = Robolectric.buildActivity(WifiActivity.class, start.intent).setup().get();
        idle(1000);
        RecyclerView list = wa.findViewById(R.id.rv_wifi);
        assertEquals(2, list.getAdapter().getItemCount());
        // Drops what openDevice wrote, so only the credential packets are checked.
        screen.written.clear();

        enterPassword(list, "1234567");
        // A 7-character password is refused with the eight-digit toast, and nothing is written.
        assertEquals(wa.getString(R.string.wifi_digits_8), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.written.isEmpty());
        enterPassword(list, "shop-pass-2024");
        idle(1000);
        assertEquals(wa.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.written.size() > 1);
        // No packet is over 20 characters, so the message is split. Joined, the packets start with
        // 0x05 followed by a JSON object.
        for (String packet : screen.written) assertTrue(packet, packet.length() <= 20);
        String sent = String.join("", screen.written);
        assertTrue(sent, sent.startsWith("0x05{\"pwd\":\"shop-pass-2024\""));
        // substring(4) drops the four-character 0x05 prefix. Gson reads JSON numbers into a Map as
        // Double, hence 2.0.
        Map<?, ?> msg = new Gson().fromJson(sent.substring(4), Map.class);
        assertEquals("Shop-WiFi", msg.get("SSID"));
        // The BSSID sent belongs to the -50 dBm entry on 2437 MHz, not the 5180 MHz one.
        assertEquals("a4:5e:60:b2:11:07", msg.get("BSSID"));
        assertEquals(2.0, msg.get("wifiType"));

        Field kept = WifiActivity.class.getDeclaredField("mBleDevice");     // as after the process was killed
        kept.setAccessible(true);
        kept.set(null, null);
        // Rebuilt from the same intent with the static device cleared, the screen finishes on send
        // and shows the disconnected toast.
        WifiActivity again = Robolectric.buildActivity(WifiActivity.class, start.intent).setup().get();
        idle(1000);
        enterPassword(again.findViewById(R.id.rv_wifi), "shop-pass-2024");
        assertTrue(again.isFinishing());
        assertEquals(wa.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineModeScansConnectsAndControlsAScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FakeScreen.bluetoothOn();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_offline));
        Intent offline = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BleScanActivityOffline.class.getName(), offline.getComponent().getClassName());
        BleScanActivityOffline list = Robolectric.buildActivity(BleScanActivityOffline.class, offline).setup().get();
        tap(list.findViewById(R.id.bt_find));
        screen = new FakeScreen("SD-NS-0101", MAC1);
        screen.advertise(Constants.UUID_SERVICE);
        new FakeScreen("SD-NS-0102", "00:11:22:33:01:02").advertise(BATTERY);
        idle(100);
        // Only SD-NS-0101 is listed, since SD-NS-0102 advertised only the battery service.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_ble)).getAdapter().getItemCount());

        // a later Find lists SD-NS-0101 again behind SD-NS-0103: its row, tapped before the next frame, opens it
        new FakeScreen("SD-NS-0103", "00:11:22:33:01:03").advertise(Constants.UUID_SERVICE);
        idle(10000);                                                    // the scan ends
        tap(list.findViewById(R.id.bt_find));
        screen.advertise(Constants.UUID_SERVICE);
        // Moves the clock past the 500 ms click guard without running the looper. No new frame has
        // laid out the list when child 0 is read and clicked.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        View first = ((RecyclerView) list.findViewById(R.id.rv_ble)).getChildAt(0);
        assertEquals("SD-NS-0101", text(first, R.id.tv_ble_sn));
        first.performClick();
        idle(100);
        IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(DeviceActivityOffline.class.getName(), open.intent.getComponent().getClassName());
        // contextName carries the serial of the tapped row.
        assertEquals("SD-NS-0101", open.intent.getStringExtra("contextName"));
        DeviceActivityOffline device = Robolectric.buildActivity(DeviceActivityOffline.class, open.intent).setup().get();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, screen.cccd);
        tap(device.findViewById(R.id.stv_app_update));
        device.findViewById(R.id.tg_lock).performClick();
        idle(100);
        // Exactly two writes: 0x08 from the update button and 0x10lock from switching lock on.
        assertEquals(Arrays.asList("0x08", "0x10lock"), screen.written);
        screen.report("0x0102&0x05\"Shop-WiFi\"&&0x886;");                 // as on DeviceActivity
        screen.report("0x0102&0x05\"Shop-WiFi\"&");
        idle(100);
        assertEquals(device.getString(R.string.unconnect), text(device, R.id.tv_wifiname));
    }

    @Test
    public void bleScanTestActivityRestartsItsScanWithoutEnd() {
        FakeScreen.bluetoothOn();
        BleScanTestActivity test = Robolectric.buildActivity(BleScanTestActivity.class).setup().get();
        screen = new FakeScreen("SD-NS-0101", MAC1);
        screen.advertise(Constants.UUID_SERVICE);
        idle(100);
        ListView rows = test.findViewById(R.id.lv_devices);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // Each row reads name, address and signal strength. Here the strength is -60 for the
        // advertisement seen.
        assertEquals("SD-NS-0101 " + MAC1 + " -60", ((TextView) row.findViewById(R.id.tv_ble_info)).getText().toString());

        idle(10000);                                          // the scan ends and the next one begins
        // The list empties when the next scan begins, so the row returns only after another
        // advertisement.
        assertEquals(0, rows.getAdapter().getCount());
        screen.advertise(Constants.UUID_SERVICE);
        idle(100);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** Logs in, opens the main screen as the login does and hands its location listener a fix in shop S001. */
    private BleScanActivity openMain() {
        TestSupport.login(server, "demo", "demo123");
        BleScanActivity main = Screens.main();
        main.onLocationChanged(Screens.fixInShopS001());
        RecyclerView rows = main.findViewById(R.id.rv_ble);
        // Logging in first means the screen opens with a saved token. waitFor runs the looper
        // until both shop rows are listed.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        return main;
    }

    /** The main screen's way into DeviceActivity: SD-NS-0101 scanned, its row tapped, the screen accepting. */
    private DeviceActivity openDevice() throws Exception {
        server = TestSupport.startServer();
        FakeScreen.bluetoothOn();
        BleScanActivity main = openMain();
        // Waits until the main screen's scan is running before SD-NS-0101 advertises.
        waitFor(FakeScreen::scanning);
        screen = new FakeScreen("SD-NS-0101", MAC1);
        screen.advertise(Constants.UUID_SERVICE);
        tap(row(main, "SD-NS-0101"));
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
    }

    private void enterPassword(RecyclerView list, String password) {
        list.getChildAt(0).performClick();
        // Clicking the first Wi-Fi row opens the password dialog. The dialog is found by its edit
        // field, with any text, and its positive button sends the password.
        AlertDialog dialog = (AlertDialog) dialog(R.id.et_dialog, null);
        ((TextView) dialog.findViewById(R.id.et_dialog)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** The showing dialog with a view of that id holding text (the main screen's update offer may show meanwhile). */
    private static Dialog dialog(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were dismissed but are still in Robolectric's shown list are skipped. A
            // null text matches any showing dialog that has the view. contentEquals compares the
            // string with the view's text whatever CharSequence type it has.
            TextView view = d.isShowing() ? d.findViewById(id) : null;
            if (view != null && (text == null || text.contentEquals(view.getText()))) return d;
        }
        throw new AssertionError("no dialog " + text);
    }

    /** The shown row of the device list whose serial line reads sn. */
    private static View row(Activity screen, String sn) {
        // Runs the looper first so the list has laid out its latest rows. Only rows currently
        // attached as children are searched.
        idle(100);
        RecyclerView rows = screen.findViewById(R.id.rv_ble);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (sn.equals(((TextView) row.findViewById(R.id.tv_ble_sn)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + sn);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A click after the app's 500 ms click guard, then the looper runs. */
    private static void tap(View view) {
        // 600 ms clears the 500 ms guard. performClick returns true only when a click listener
        // ran, so tapping a view without one fails the test.
        idle(600);
        assertTrue(view.performClick());
        idle(100);
    }

    /** Runs the main looper for ms, at least one frame, in steps: a shown dialog holds posts until the next frame. */
    private static void idle(long ms) {
        // Math.max makes idle(0) still run one step, and the loop rounds up to whole 50 ms steps.
        // For example, idle(100) runs two steps and idle(120) runs three.
        for (long t = 0; t < Math.max(ms, 50); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
