package com.normevik.client.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normevik.client.framework.Constants;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.framework.ble.callback.BleGattCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A display screen played over Robolectric's Bluetooth shadows: it advertises, answers each GATT
 * connection with the display's service (or refuses it), records and acknowledges every written
 * packet and sends report notifications in 20-byte packets.
 */
public final class FakeScreen {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final BluetoothDevice device;
    /** Every packet written to the command characteristic, as text. */
    final List<String> written = new ArrayList<>();
    /** The last value written to the notify characteristic's CCCD. */
    byte[] cccd;
    /** Answer new connections with status 133 instead of accepting them. */
    boolean refuse;
    /** The status written packets are acknowledged with. */
    int writeStatus = BluetoothGatt.GATT_SUCCESS;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    /** The stack's answers (connection, acknowledged writes) come later, as on a phone. */
    private final Handler main = new Handler(Looper.getMainLooper());

    public FakeScreen(String name, String mac) {
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    static BluetoothAdapter adapter() {
        Context app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    static void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
    }

    static boolean scanning() {
        return !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** Bluetooth on and the app's BleManager connected to this screen, as when a screen's row is opened. */
    public BleDevice connect() {
        bluetoothOn();
        BleDevice ble = new BleDevice(device);
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        BleManager.getInstance().connect(ble, new BleGattCallback() {
            public void onStartConnect() { }
            public void onConnectFail(BleDevice d, BleException e) { }
            public void onConnectSuccess(BleDevice d, BluetoothGatt g, int status) { }
            public void onDisConnected(boolean active, BleDevice d, BluetoothGatt g, int status) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame: a shown screen holds posts till the next
        assertTrue(BleManager.getInstance().isConnected(ble));
        return ble;
    }

    /** Hands this screen's advertisement (flags, one 128-bit service UUID, its name) to the running scans. */
    void advertise(UUID service) {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(23 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        b.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        b.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(b.array()), -60, 0);
        for (ScanCallback c : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Sends a report as the screen does: notifications of 20 bytes, the last one possibly shorter. */
    public void report(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            app.onCharacteristicChanged(gatt, notifyChar, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    /** The link drops (supervision timeout). */
    void drop() {
        app.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void onConnect(BluetoothGatt g) {
        ShadowBluetoothGatt s = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(Constants.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(Constants.UUID_CHAR_READ_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(c);
        gatt = g;
        notifyChar = c;
        app = s.getGattCallback();
        s.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (d.getUuid().equals(CCCD)) cccd = d.getValue();
                main.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                written.add(new String(ch.getValue(), StandardCharsets.UTF_8));
                main.post(() -> app.onCharacteristicWrite(g, ch, writeStatus));
            }
        });
        BluetoothGattCallback answer = app;
        main.post(() -> answer.onConnectionStateChange(g,
                refuse ? 133 : BluetoothGatt.GATT_SUCCESS,
                refuse ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTED));
    }
}
