package com.normevik.client;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every activity the manifest declares opens: its layout inflates and its views bind. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        TestSupport.pauseFrames();
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        for (ActivityInfo a : info.activities) {
            System.out.println("OPEN " + a.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(a.name);
            for (String f : new String[]{"bleDevice", "mBleDevice"}) {
                try { java.lang.reflect.Field fd = c.getDeclaredField(f); fd.setAccessible(true); if (!java.lang.reflect.Modifier.isStatic(fd.getModifiers())) continue;
                    android.bluetooth.BluetoothAdapter ad = ((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
                    fd.set(null, new com.normevik.client.framework.ble.data.BleDevice(ad.getRemoteDevice("00:11:22:33:44:55"))); } catch (NoSuchFieldException e) { }
            }
            Activity activity = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
            assertNotNull(a.name, activity.getWindow().getDecorView());
        }
    }
}
