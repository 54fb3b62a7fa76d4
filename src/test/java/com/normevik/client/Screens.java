package com.normevik.client;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.moudle.BleScanActivity;
import com.normevik.client.moudle.DeviceActivity;
import com.normevik.client.util.ClickUtils;

import displayserver.DisplayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Opening screens the way the app does: the main screen as LoginActivity starts it, the next one from what a screen sent. */
public final class Screens {
    private Screens() {
    }

    /** BleScanActivity with the intent BleScanActivity.start sends (frames paused, see TestSupport). */
    public static BleScanActivity main() {
        TestSupport.pauseFrames();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleScanActivity.class).putExtra("contextName", "");
        return Robolectric.buildActivity(BleScanActivity.class, intent).setup().get();
    }

    /** The main screen after a login as demo, files under the storage root the app keeps (see TestSupport). */
    public static BleScanActivity mainLoggedIn(DisplayServer server) {
        TestSupport.login(server, "demo", "demo123");
        TestSupport.keepStorageRoot();
        return main();
    }

    /** The fix the location client hands the main screen (its listener) in shop S001. */
    public static AMapLocation fixInShopS001() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setCountry("China");
        fix.setProvince("Guangdong");
        fix.setCity("Shenzhen");
        fix.setDistrict("Nanshan");
        fix.setStreet("Keyuan Road");
        fix.setAddress("15 Keyuan Road, Nanshan, Shenzhen");
        return fix;
    }

    /**
     * ClickUtils keeps its last click and call times between tests while the clock starts again in each, so a
     * guarded click could be refused for a click of an earlier test: forget them, as a new app process would.
     */
    public static void forgetClicks() throws ReflectiveOperationException {
        for (String name : new String[]{"lastClickTime", "lastCallTime"}) {
            Field last = ClickUtils.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0);
        }
    }

    /** The intent for the given screen among those `from` started since the last call. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); ; intent = shadowOf(from).getNextStartedActivity()) {
            assertNotNull(screen.getSimpleName() + " not started", intent);
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
    }

    /** DeviceActivity as BleScanActivity opens shop S001's row SD-NS-0101: its name, picture key and the key's file name. */
    public static DeviceActivity deviceScreen(Activity from, BleDevice device) {
        DeviceActivity.start(from, "", device, "pictures/SD-NS-0101.txt", "Front window", "SD-NS-0101.txt");
        return open(from, DeviceActivity.class);
    }

    /** Opens the given screen with the intent `from` sent for it. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }
}
