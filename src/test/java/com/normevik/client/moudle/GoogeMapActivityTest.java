/*
 * One Robolectric test opens GoogeMapActivity from the device page's stv_ble row and checks what
 * onMapReady asks of the map. Google's map classes run over java.lang.reflect.Proxy delegates
 * built by delegate(), which record each call into one map keyed by method name. tearDown cancels
 * the BLE scan and disconnects the device only if the test got as far as connecting it.
 */
package com.normevik.client.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.ble.FakeScreen;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.data.BleDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The map screen from the device page's stv_ble row, and what it asks of Google's map when ready. */
@RunWith(RobolectricTestRunner.class)
public class GoogeMapActivityTest {
    private BleDevice device;

    @After
    public void tearDown() {
        BleManager.getInstance().cancelScan();
        if (device != null) {
            BleManager.getInstance().disconnect(device);
        }
    }

    @Test
    public void mapOpensFromDevicePageAndMarksItsPlace() throws Exception {
        Screens.forgetClicks();
        BleScanActivity main = Screens.main();
        device = new FakeScreen("SD-NS-0101", "00:11:22:33:44:55").connect();
        DeviceActivity page = Screens.deviceScreen(main, device);
        page.findViewById(R.id.stv_ble).performClick();
        // Runs the work the click posted before Screens.open looks for the started map screen.
        shadowOf(Looper.getMainLooper()).idle();
        GoogeMapActivity screen = Screens.open(page, GoogeMapActivity.class);
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.map));

        // Google's map over stand-in delegates that record what the screen asks of them
        Map<String, Object> calls = new HashMap<>();
        // The camera factory delegate is installed before onMapReady, so the camera update the
        // screen builds comes from the recording proxy.
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, calls));
        screen.onMapReady(new GoogleMap(delegate(IGoogleMapDelegate.class, calls)));
        // addMarker's first argument is the MarkerOptions. moveCamera's is the IObjectWrapper that
        // newLatLng returned, which unwraps to the screen's LatLng (-34, 151).
        MarkerOptions marker = (MarkerOptions) calls.get("addMarker");
        assertEquals(new LatLng(-34, 151), marker.getPosition());
        assertEquals("Marker in Sydney", marker.getTitle());
        assertEquals(new LatLng(-34, 151), ObjectWrapper.unwrap((IObjectWrapper) calls.get("moveCamera")));
    }

    /** Records each call's first argument by method name; newLatLng answers a camera update wrapping its LatLng. */
    private static <T> T delegate(Class<T> type, Map<String, Object> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Each method name keeps only its latest first argument, and calls without arguments
            // store null.
            calls.put(method.getName(), args == null ? null : args[0]);
            return method.getName().equals("newLatLng") ? ObjectWrapper.wrap(args[0]) : null;
        }));
    }
}
