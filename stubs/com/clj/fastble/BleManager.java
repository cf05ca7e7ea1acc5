// Stand-in for FastBle's BleManager, written from this app's calls over android.bluetooth.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Scans, connects GATT clients, writes and switches on notifications. Every callback is posted to
 * the main thread.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    /**
     * Packet size is fixed at 20 here. FastBle's default is also 20, but its setSplitWriteNum can
     * change it, and this stub has no such setter.
     */
    private static final int PACKAGE_SIZE = 20;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int maxConnectCount = 7;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    private BleScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the application's Bluetooth adapter and starts with no scan and no connection.
     */
    public void init(Application app) {
        destroy();
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /**
     * A connection that fails is tried again up to count times, interval ms apart.
     */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }

    /**
     * Reports each device once until the rule's time-out ends the scan. A second scan while one
     * runs is refused with onScanStarted(false).
     */
    public void scan(final BleScanCallback callback) {
        if (scanCallback != null || adapter == null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scanResults.clear();
        leScanCallback = (device, rssi, scanRecord) -> handler.post(() -> {
            if (scanCallback != callback) {
                return;
            }
            BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
            callback.onLeScan(bleDevice);
            if (!scanResults.contains(bleDevice)) {
                scanResults.add(bleDevice);
                callback.onScanning(bleDevice);
            }
        });
        final boolean success = adapter.startLeScan(leScanCallback);
        log("scan started: " + success);
        handler.post(() -> callback.onScanStarted(success));
        if (success) {
            scanCallback = callback;
            handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        adapter.stopLeScan(leScanCallback);
        handler.removeCallbacks(scanTimeout);
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> results = new ArrayList<>(scanResults);
        scanCallback = null;
        leScanCallback = null;
        log("scan finished: " + results.size());
        handler.post(() -> callback.onScanFinished(results));
    }

    /**
     * FastBle's connect returns the BluetoothGatt it opens. This stub returns nothing, so a caller
     * gets the gatt only through onConnectSuccess or onDisConnected.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        handler.post(callback::onStartConnect);
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        if (adapter == null || !adapter.isEnabled() || getAllConnectedDevice().size() >= maxConnectCount) {
            // FastBle's BleException is abstract, and it reports failures as subclasses such as
            // OtherException or TimeoutException that carry a code. Here every failure is a plain
            // BleException holding only a description.
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException("cannot connect now")));
            return;
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        connection.open();
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null && connection.connected) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice bleDevice : getAllConnectedDevice()) {
            disconnect(bleDevice);
        }
    }

    /**
     * Ends the scan, closes every connection and drops the callbacks not yet delivered.
     */
    public void destroy() {
        cancelScan();
        for (Connection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                devices.add(connection.bleDevice);
            }
        }
        return devices;
    }

    /**
     * Sends data in packets of at most 20 bytes when split is set, intervalBetweenTwoPackage ms
     * apart, each one after the last one's acknowledgement when sendNextWhenLastSuccess is set.
     */
    public void write(BleDevice bleDevice, String uuid_service, String uuid_write, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(uuid_service, uuid_write);
        if (characteristic == null || data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException("nothing to write to")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? PACKAGE_SIZE : data.length;
        for (int from = 0; from < data.length; from += size) {
            packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
        }
        new Writer(connection, characteristic, packets, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback)
                .send();
    }

    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(uuid_service, uuid_notify);
        BluetoothGattDescriptor descriptor = characteristic == null ? null
                : characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            handler.post(() -> callback.onNotifyFailure(new BleException("notification not available")));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        connection.pendingNotify.add(callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.pendingNotify.remove(callback);
            handler.post(() -> callback.onNotifyFailure(new BleException("descriptor write refused")));
        }
    }

    /**
     * One device's GATT client. The framework calls it on a binder thread; each event is handed
     * to the main thread.
     */
    private class Connection extends BluetoothGattCallback {

        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Queue<BleNotifyCallback> pendingNotify = new ArrayDeque<>();
        final Queue<Writer> pendingWrites = new ArrayDeque<>();
        final Runnable timeout = () -> fail(false);
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retries;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void open() {
            log("connect " + bleDevice.getMac());
            gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), this,
                    BluetoothDevice.TRANSPORT_LE);
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, connectOverTime);
        }

        void close() {
            handler.removeCallbacks(timeout);
            if (gatt != null) {
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = connected ? gatt.getService(UUID.fromString(serviceUuid)) : null;
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        /**
         * A connection attempt that failed is tried again while retries are left.
         */
        void fail(boolean retry) {
            if (connections.get(bleDevice.getMac()) != this || connected) {
                return;
            }
            close();
            if (retry && retries < reConnectCount) {
                retries++;
                handler.postDelayed(this::open, reConnectInterval);
                return;
            }
            connections.remove(bleDevice.getMac());
            callback.onConnectFail(bleDevice, new BleException("connection failed"));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                if (connections.get(bleDevice.getMac()) != this) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        fail(true);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                    connected = false;
                    connections.remove(bleDevice.getMac());
                    gatt.close();
                    log("disconnected " + bleDevice.getMac());
                    callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    fail(true);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(true);
                } else if (connections.get(bleDevice.getMac()) == this && !connected) {
                    handler.removeCallbacks(timeout);
                    connected = true;
                    log("connected " + bleDevice.getMac());
                    callback.onConnectSuccess(bleDevice, gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                Writer writer = pendingWrites.poll();
                if (writer != null) {
                    writer.onWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                BleNotifyCallback notifyCallback = pendingNotify.poll();
                if (notifyCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifyCallback.onNotifySuccess();
                } else {
                    notifyCallback.onNotifyFailure(new BleException("descriptor write failed: " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }

    /**
     * Sends one write's packets in order and reports each one.
     */
    private class Writer {

        final Connection connection;
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final boolean waitForAck;
        final long interval;
        final BleWriteCallback callback;
        final Runnable timeout = () -> finish(new BleException("write timed out"));
        int current;
        int acknowledged;
        boolean done;

        Writer(Connection connection, BluetoothGattCharacteristic characteristic, List<byte[]> packets,
               boolean waitForAck, long interval, BleWriteCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.packets = packets;
            this.waitForAck = waitForAck;
            this.interval = interval;
            this.callback = callback;
        }

        void send() {
            if (done) {
                return;
            }
            if (!connection.connected) {
                finish(new BleException("disconnected"));
                return;
            }
            characteristic.setValue(packets.get(current));
            connection.pendingWrites.add(this);
            if (!connection.gatt.writeCharacteristic(characteristic)) {
                connection.pendingWrites.remove(this);
                finish(new BleException("write refused"));
                return;
            }
            handler.postDelayed(timeout, operateTimeout);
            if (!waitForAck && current + 1 < packets.size()) {
                handler.postDelayed(this::sendNext, interval);
            }
        }

        void sendNext() {
            current++;
            send();
        }

        void onWritten(boolean success) {
            handler.removeCallbacks(timeout);
            if (done) {
                return;
            }
            if (!success) {
                finish(new BleException("write failed"));
                return;
            }
            acknowledged++;
            callback.onWriteSuccess(acknowledged, packets.size(), packets.get(acknowledged - 1));
            if (acknowledged == packets.size()) {
                done = true;
            } else if (waitForAck) {
                handler.postDelayed(this::sendNext, interval);
            }
        }

        void finish(BleException exception) {
            done = true;
            handler.removeCallbacks(timeout);
            callback.onWriteFailure(exception);
        }
    }
}
