/*
 * Keeps one GATT connection to one device for BleManager and turns platform GATT events into the
 * app's callbacks. connect starts an attempt with a timeout. The connected event triggers service
 * discovery, and discovered services mark the link connected. A failure closes the GATT and, while
 * retries remain, posts a new connect. Every GATT event is posted to the main thread through the
 * attempt's GattCallback and dropped once close has cleared or replaced that attempt. notify,
 * write and read each keep one pending callback plus a timeout on the shared handler; the matching
 * event, the timeout or close ends it.
 */
package com.normevik.client.framework.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normevik.client.framework.ble.callback.BleGattCallback;
import com.normevik.client.framework.ble.callback.BleNotifyCallback;
import com.normevik.client.framework.ble.callback.BleReadCallback;
import com.normevik.client.framework.ble.callback.BleWriteCallback;
import com.normevik.client.framework.ble.data.BleDevice;
import com.normevik.client.framework.ble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The GATT connection to one device: connect with retries, then notify, write and read, one
 * operation of each kind at a time. Runs on the main thread.
 */
class BleConnection {

    /** Client Characteristic Configuration descriptor, written to turn notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * One write carries 20 bytes under the default ATT MTU of 23, since 3 bytes go to the header;
     * longer data is split into packets of this size.
     */
    private static final int PACKET_SIZE = 20;

    private final BleManager manager;
    private final BleDevice device;
    private final BleGattCallback gattCallback;
    /** Holds every pending timeout and reconnect of this connection. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Notification callbacks keyed by characteristic UUID. notify fills it and each
     * onCharacteristicChanged reads it. Only BleManager.removeNotifyCallback empties it, so a
     * callback stays registered across stopNotify.
     */
    final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    /**
     * Set only once services are discovered and cleared by close; volatile because
     * BleManager.isConnected reads it from any thread.
     */
    volatile boolean connected;

    /** Callback of the current connect attempt; events of older attempts are dropped. */
    private GattCallback attempt;
    /**
     * Set by connectGatt and again by each connection event; null after close.
     */
    private BluetoothGatt gatt;
    /**
     * Starts at the manager's reConnectCount and is counted down by connectFailed, so with 2 the
     * device gets three attempts in all.
     */
    private int retriesLeft;

    /**
     * State of the one running notify, write and read; a second call of the same kind before the
     * first ends replaces it.
     */
    private BleNotifyCallback pendingNotify;
    private BleWriteCallback writeCallback;
    private BluetoothGattCharacteristic writeTarget;
    private List<byte[]> packets;
    /**
     * Index of the next packet to send, which is also the number of packets already acknowledged.
     */
    private int written;
    private BleReadCallback readCallback;

    /**
     * Each timeout is a fixed Runnable, so handler.removeCallbacks cancels exactly that one.
     */
    private final Runnable reconnect = this::connect;
    private final Runnable connectTimeout = () -> connectFailed("connect timeout", BleException.ERROR_TIMEOUT);
    private final Runnable notifyTimeout = () -> notifyDone(timeout("notify"));
    private final Runnable writeTimeout = () -> writeDone(timeout("write"));
    private final Runnable readTimeout = () -> readDone(null, timeout("read"));

    BleConnection(BleManager manager, BleDevice device, BleGattCallback gattCallback) {
        this.manager = manager;
        this.device = device;
        this.gattCallback = gattCallback;
        retriesLeft = manager.reConnectCount;
    }

    void connect() {
        // A fresh callback object per attempt makes events from an earlier, closed GATT fail the
        // attempt == this check in GattCallback.post.
        attempt = new GattCallback();
        // Posted before connectGatt and removed only on discovered services or by close, so it
        // bounds the whole attempt up to discovery.
        handler.postDelayed(connectTimeout, manager.connectOverTime);
        // autoConnect follows the scan rule and is false when no rule is set.
        gatt = device.getDevice().connectGatt(manager.context,
                manager.scanRule != null && manager.scanRule.isAutoConnect(), attempt);
    }

    private void connectionChanged(BluetoothGatt g, int status, int newState) {
        gatt = g;
        // A repeated connected event while already connected starts no second discovery.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            if (!connected) g.discoverServices();
        } else if (connected) {
            manager.log("disconnected " + device.getMac() + ", status " + status);
            manager.connections.remove(device.getMac(), this);
            close();
            gattCallback.onDisConnected(false, device, g, status);
        } else {
            connectFailed("connect fail, status " + status, BleException.ERROR_GATT);
        }
    }

    private void servicesDiscovered(BluetoothGatt g, int status) {
        // Discovery events after the link is already up are ignored.
        if (connected) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectFailed("discover services fail, status " + status, BleException.ERROR_GATT);
            return;
        }
        // Only success cancels the connect timeout here; on failure the close in connectFailed
        // clears it.
        handler.removeCallbacks(connectTimeout);
        connected = true;
        manager.log("connected " + device.getMac());
        gattCallback.onConnectSuccess(device, g, status);
    }

    private void connectFailed(String description, int code) {
        // close clears this attempt's timeouts and any earlier reconnect first, so only the
        // reconnect posted below stays pending.
        close();
        // Post-decrement: with retriesLeft 1 this retries once and leaves 0, and the next failure
        // reports onConnectFail.
        if (retriesLeft-- > 0) {
            manager.log(description + ", reconnecting " + device.getMac());
            handler.postDelayed(reconnect, manager.reConnectInterval);
        } else {
            manager.connections.remove(device.getMac(), this);
            gattCallback.onConnectFail(device, new BleException(code, description));
        }
    }

    /**
     * The app's own disconnect.
     */
    void disconnect() {
        // Taken before close, which nulls gatt and clears connected, so the callback still gets
        // the GATT and the flag decides whether to report at all.
        BluetoothGatt g = gatt;
        boolean wasConnected = connected;
        close();
        if (wasConnected) gattCallback.onDisConnected(true, device, g, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Releases the GATT and drops pending operations, timeouts and later events, without callbacks.
     */
    void close() {
        // Clearing attempt drops any GATT event already queued for the main thread.
        attempt = null;
        connected = false;
        // The handler belongs to this connection alone, so this clears only its own timeouts and
        // reconnect.
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    void notify(String serviceUuid, String notifyUuid, boolean useDescriptor, BleNotifyCallback callback) {
        BluetoothGattCharacteristic c = characteristic(serviceUuid, notifyUuid);
        if (c == null || !gatt.setCharacteristicNotification(c, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_GATT, "set notification fail " + notifyUuid));
            return;
        }
        // Registered before the descriptor write, so values that arrive while the CCCD write is
        // pending already reach the callback.
        notifyCallbacks.put(c.getUuid(), callback);
        if (!useDescriptor) {
            callback.onNotifySuccess();
            return;
        }
        // onNotifySuccess now waits for onDescriptorWrite or the operate timeout, whichever comes
        // first.
        pendingNotify = callback;
        handler.postDelayed(notifyTimeout, manager.operateTimeout);
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        if (d == null || !writeDescriptor(d, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notifyDone(new BleException(BleException.ERROR_GATT, "write descriptor fail " + notifyUuid));
        }
    }

    /**
     * pendingNotify is cleared first, so only the first of the descriptor event and the timeout
     * reports. The descriptor event of a stopNotify, with nothing pending, is dropped here.
     */
    private void notifyDone(BleException e) {
        BleNotifyCallback callback = pendingNotify;
        pendingNotify = null;
        handler.removeCallbacks(notifyTimeout);
        if (callback == null) return;
        if (e == null) callback.onNotifySuccess();
        else callback.onNotifyFailure(e);
    }

    /**
     * Turns local notification off and writes the CCCD without any callback; the registered notify
     * callback stays.
     */
    void stopNotify(String serviceUuid, String notifyUuid) {
        BluetoothGattCharacteristic c = characteristic(serviceUuid, notifyUuid);
        if (c == null) return;
        gatt.setCharacteristicNotification(c, false);
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        if (d != null) writeDescriptor(d, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    void write(String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic c = characteristic(serviceUuid, writeUuid);
        if (c == null) {
            callback.onWriteFailure(notFound(writeUuid));
            return;
        }
        // Example: 45 bytes become packets of 20, 20 and 5 bytes, sent one after another.
        packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
        }
        written = 0;
        writeTarget = c;
        writeCallback = callback;
        writeNext();
    }

    /**
     * A timeout is posted for each packet and cancelled when that packet's write event arrives.
     */
    private void writeNext() {
        handler.postDelayed(writeTimeout, manager.operateTimeout);
        byte[] packet = packets.get(written);
        boolean started;
        // From Android 13 the value is passed with the call and a status code comes back; earlier
        // versions set it on the characteristic and return a boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            started = gatt.writeCharacteristic(writeTarget, packet, writeTarget.getWriteType()) == BluetoothStatusCodes.SUCCESS;
        } else {
            writeTarget.setValue(packet);
            started = gatt.writeCharacteristic(writeTarget);
        }
        if (!started) writeDone(new BleException(BleException.ERROR_GATT, "write characteristic fail"));
    }

    private void characteristicWritten(int status) {
        BleWriteCallback callback = writeCallback;
        // A write event with no running write, such as one after a timeout, is ignored.
        if (callback == null) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeDone(new BleException(BleException.ERROR_GATT, "write fail, status " + status));
            return;
        }
        handler.removeCallbacks(writeTimeout);
        // For the 45-byte example the callback sees (1, 3), (2, 3) and (3, 3), each with the
        // packet just acknowledged.
        byte[] packet = packets.get(written++);
        // Cleared before the last packet is reported, so the check below ends the loop. A new
        // write started inside onWriteSuccess, or a close, also ends it because writeCallback or
        // gatt changes.
        if (written == packets.size()) writeCallback = null;
        callback.onWriteSuccess(written, packets.size(), packet);
        if (writeCallback == callback && gatt != null) writeNext();
    }

    /**
     * Ends the running write with a failure, if one is running.
     */
    private void writeDone(BleException e) {
        BleWriteCallback callback = writeCallback;
        writeCallback = null;
        handler.removeCallbacks(writeTimeout);
        if (callback != null) callback.onWriteFailure(e);
    }

    void read(String serviceUuid, String readUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic c = characteristic(serviceUuid, readUuid);
        if (c == null) {
            callback.onReadFailure(notFound(readUuid));
            return;
        }
        // As with write, only one read callback is kept; the timeout ends it with null data.
        readCallback = callback;
        handler.postDelayed(readTimeout, manager.operateTimeout);
        if (!gatt.readCharacteristic(c)) readDone(null, new BleException(BleException.ERROR_GATT, "read characteristic fail"));
    }

    /**
     * The read event and the timeout both lead here; the later one finds readCallback null and
     * does nothing.
     */
    private void readDone(byte[] data, BleException e) {
        BleReadCallback callback = readCallback;
        readCallback = null;
        handler.removeCallbacks(readTimeout);
        if (callback == null) return;
        if (e == null) callback.onReadSuccess(data);
        else callback.onReadFailure(e);
    }

    /**
     * Null when the service or characteristic is absent; UUID.fromString throws
     * IllegalArgumentException on a malformed string.
     */
    private BluetoothGattCharacteristic characteristic(String serviceUuid, String uuid) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    /**
     * Uses the same Android 13 split as writeNext.
     */
    private boolean writeDescriptor(BluetoothGattDescriptor d, byte[] value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(d, value) == BluetoothStatusCodes.SUCCESS;
        }
        d.setValue(value);
        return gatt.writeDescriptor(d);
    }

    private static BleException timeout(String operation) {
        return new BleException(BleException.ERROR_TIMEOUT, operation + " timeout");
    }

    private static BleException notFound(String uuid) {
        return new BleException(BleException.ERROR_OTHER, "characteristic not found " + uuid);
    }

    /**
     * Hands GATT events of this attempt to the main thread.
     */
    private class GattCallback extends BluetoothGattCallback {

        /**
         * The attempt == this check runs on the main thread, after any close or new connect has
         * swapped attempt, so stale events are dropped there.
         */
        private void post(Runnable r) {
            manager.runOnMain(() -> {
                if (attempt == this) r.run();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            post(() -> connectionChanged(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> servicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Descriptor writes from both notify and stopNotify land here; notifyDone ignores the
            // latter because nothing is pending.
            post(() -> notifyDone(status == BluetoothGatt.GATT_SUCCESS ? null
                    : new BleException(BleException.ERROR_GATT, "write descriptor fail, status " + status)));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            post(() -> characteristicWritten(status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            post(() -> readDone(value, status == BluetoothGatt.GATT_SUCCESS ? null
                    : new BleException(BleException.ERROR_GATT, "read fail, status " + status)));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Older Android calls this overload; it forwards the characteristic's current value to
            // the overload Android 13 calls.
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            post(() -> {
                // Looked up when the posted task runs, so a callback removed in between gets
                // nothing.
                BleNotifyCallback callback = notifyCallbacks.get(c.getUuid());
                if (callback != null) callback.onCharacteristicChanged(value);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // c.getValue() is read here, before the post, so a later notification cannot replace
            // the value this event delivers.
            onCharacteristicChanged(g, c, c.getValue());
        }
    }
}
