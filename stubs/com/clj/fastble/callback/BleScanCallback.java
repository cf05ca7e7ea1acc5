// Stand-in for FastBle's scan callback, written from this app's calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan events, delivered on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement that is received, repeats included.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * Each device once per scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
