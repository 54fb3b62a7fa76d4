/*
 * A Robolectric test that reads the declared activities from the package manager and builds each
 * one through setup(). It then asserts that the activity's content view got at least one child.
 * The four device screens need extras, so their own start methods are called from the main screen
 * first. Screens.started takes each resulting intent off the host's started-activity queue. A map
 * from class name to intent then replaces the default explicit intent for those four names.
 * tearDown cancels any BLE scan left running, since BleManager is one shared instance.
 */
package com.normevik.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.moudle.ActiveDevActivity;
import com.normevik.client.moudle.DeviceActivity;
import com.normevik.client.moudle.DeviceActivityOffline;
import com.normevik.client.moudle.wifi.WifiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Every activity the manifest declares opens and shows its layout: the device screens with the intents their
 * start methods send, the others (also those no code starts) with an explicit intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @After
    public void tearDown() {
        BleManager.getInstance().cancelScan();
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Screens.main();
        // A remote device built from a fixed address on the Robolectric Bluetooth adapter, used
        // only as the extra the start methods carry.
        BleDevice device = new BleDevice(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("00:11:22:33:44:55"));
        Map<String, Intent> sent = new HashMap<>();
        // Uses the same arguments as Screens.deviceScreen. Each started() call follows its own
        // start, so it finds that screen's intent among the ones queued.
        DeviceActivity.start(host, "", device, "pictures/SD-NS-0101.txt", "Front window", "SD-NS-0101.txt");
        sent.put(DeviceActivity.class.getName(), Screens.started(host, DeviceActivity.class));
        DeviceActivityOffline.start(host, "SD-NS-0101", device);
        sent.put(DeviceActivityOffline.class.getName(), Screens.started(host, DeviceActivityOffline.class));
        WifiActivity.start(host, device);
        sent.put(WifiActivity.class.getName(), Screens.started(host, WifiActivity.class));
        ActiveDevActivity.start(host, "SD-NS-0101", device);
        sent.put(ActiveDevActivity.class.getName(), Screens.started(host, ActiveDevActivity.class));

        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            // Classes not in the map, including any that no code starts, get a bare explicit
            // intent with no extras.
            Intent intent = sent.containsKey(info.name) ? sent.get(info.name) : new Intent(app, screen);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // The activity name is the assertion message, so a failure names the screen whose
            // content stayed empty.
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
