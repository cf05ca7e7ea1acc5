// Stand-in for FastBle's device record, written from this app's calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device as a scan saw it. Two records of the same MAC are the same device.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && ((BleDevice) o).getMac().equals(getMac());
    }

    @Override
    public int hashCode() {
        return getMac().hashCode();
    }
}
