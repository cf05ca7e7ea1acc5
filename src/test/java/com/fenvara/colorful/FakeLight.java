/*
 * A scripted BLE light built on Robolectric shadows. The constructor registers a GATT connection
 * interceptor on the shadow device. When the app connects, accept builds the FFF0 service and
 * wraps the app's GATT callback in one that records each write, then reports the connection.
 * advertise feeds the device to whatever LE scans are registered at that moment. report pushes a
 * notification through the saved callback, so it needs a connection first. Tests read received and
 * set failing directly.
 */
package com.fenvara.colorful;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays one LED light over Robolectric's Bluetooth shadows: it advertises, accepts a GATT
 * connection with service FFF0 (write FFF3, notify FFF4), records every packet written to it (and fails
 * each write while failing is set) and sends notifications.
 */
public class FakeLight {

    /**
     * Each record holds a flags structure followed by manufacturer-specific data (type 0xFF). The
     * two records differ only in the two bytes after 0xFF.
     */
    static final byte[] LIGHT_RECORD = {0x02, 0x01, 0x06, 0x05, (byte) 0xFF, 0x22, 0x20, 0x01, 0x02};
    static final byte[] OTHER_RECORD = {0x02, 0x01, 0x06, 0x05, (byte) 0xFF, 0x11, 0x11, 0x01, 0x02};

    final BluetoothDevice device;
    final List<byte[]> received = new ArrayList<>();
    /**
     * Read at each write callback, so setting it affects only writes that come after.
     */
    boolean failing;
    private final byte[] record;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    FakeLight(String name, String mac, byte[] record) {
        this.record = record;
        // The device is looked up by MAC on the application's adapter, the one whose scan
        // callbacks advertise() uses.
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // The interceptor runs when the app connects to this device. That is where the service is
        // built and the app's callback is wrapped.
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Answers every LE scan that runs.
     */
    void advertise(int rssi) {
        // Only callbacks registered right now get the result. With no scan running, this does
        // nothing.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /**
     * The light's notification, given as hex, as the notify characteristic's new value.
     */
    void report(String hex) {
        // Two hex characters make each byte. With an odd length the last character is dropped, and
        // a non-hex pair throws NumberFormatException.
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // notify is null until the app connects, so calling report before that throws
        // NullPointerException.
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    boolean notificationsOn() {
        // The 2902 descriptor's value stays null until the app writes it to turn notifications on.
        return notify != null && notify.getDescriptors().get(0).getValue() != null;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(uuid("FFF0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("FFF3"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(uuid("FFF4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        // The app's callback is saved before being replaced, so each override below can pass
        // events on to it.
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The copy means a later value on the same characteristic cannot change a packet
                // already recorded.
                received.add(c.getValue().clone());
                // The packet is recorded even while failing is set; only the status the app sees
                // changes.
                app.onCharacteristicWrite(g, c, failing ? BluetoothGatt.GATT_FAILURE : status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        // Reports the connection, which reaches the app through the wrapper above.
        shadow.notifyConnection(device.getAddress());
    }

    private static UUID uuid(String shortUuid) {
        // Expands a 16-bit Bluetooth UUID with the base UUID; for example, "FFF0" becomes
        // 0000FFF0-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }
}
