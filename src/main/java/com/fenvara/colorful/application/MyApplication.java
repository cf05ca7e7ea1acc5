/*
 * Application-wide singleton that owns the Bluetooth LE layer: it configures the FastBle manager,
 * scans for devices whose advertising data carries two marker bytes, connects to them, sends
 * commands and relays notifications. The scan and connection callbacks keep one shared ordered map
 * from list item to device, with a single entry per MAC address, and post an EventBus MessageEvent
 * after each change so listeners can redraw. Commands written through write go to every connected
 * device at once. onCreate must run first: it sets the instance returned by getInstance and
 * initialises the manager that the other methods use.
 */
package com.fenvara.colorful.application;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.fenvara.colorful.entity.BleListItem;
import com.fenvara.colorful.eventbus.EventType;
import com.fenvara.colorful.eventbus.MessageEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    public static final String ServiceUuid = "0000FFF0-0000-1000-8000-00805f9b34fb";
    public static final String CharacterUuid = "0000FFF3-0000-1000-8000-00805f9b34fb";
    public static final String CharacterUuidNotify = "0000FFF4-0000-1000-8000-00805f9b34fb";

    private static MyApplication myApplication;
    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Shared by every method here; it is usable only after onCreate has called init on it.
     */
    public BleManager bleManager = BleManager.getInstance();
    /**
     * Each put is preceded by removeByIterator on the same MAC, so a device appears at most once.
     * Re-inserting moves it to the end of the insertion order that LinkedHashMap keeps.
     */
    public Map<BleListItem,BleDevice> bleDeviceHashMap = new LinkedHashMap<>();

    // Devices that must not be reconnected automatically
    public List<BleDevice> disReConnectBles = new ArrayList<>();

    // Advertising bytes identifying supported devices
    private byte colorByte1 = 0x22;
    private byte colorByte2 = 0x20;

    /**
     * Overwritten by each startScan call and read in filterDevice to decide whether a newly found
     * device is connected at once.
     */
    public boolean isAutoConnect = true;
    public int mingDu = 1000;
    public int speed = 50;
    public int chooseColorfulTab = 0;
    public int chooseWheel = 0;
    public static int micSeekbarValue = 100;
    public boolean direction = true;

    Handler handler = new Handler();
    /**
     * Sends the fixed frame and schedules itself again 4900 ms later, so once posted it repeats
     * until removed from the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            write(new byte[]{-1, 0X01, 0X02, 0X03, 0X04, 0X05, 0X06, 0X07, -17});
            handler.postDelayed(this, 4900);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Must happen before anything calls getInstance, which returns null until then.
        myApplication = MyApplication.this;

        bleManager.init(this);
        // Reconnects up to 3 times, 4000 ms apart, allows at most 7 simultaneous connections, and
        // sets a 99000 ms connect timeout and a 5000 ms operation timeout.
        bleManager
                .enableLog(true)
                .setReConnectCount(3, 4000)
                .setMaxConnectCount(7)
                .setConnectOverTime(99000)
                .setOperateTimeout(5000);

        setScanRule();

    }

    /**
     * Reads isAutoConnect once, when called from onCreate, and stops each scan after 8000 ms.
     */
    private void setScanRule() {

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(isAutoConnect)
                .setScanTimeOut(8000)
                .build();
        bleManager.initScanRule(scanRuleConfig);
    }

    public void stopScan(){
        Log.d("\u505c\u6b62\u626b\u63cf","");
        bleManager.cancelScan();
    }

    /**
     * The argument only affects filterDevice's connect decision. The scan rule keeps the value
     * built in onCreate.
     */
    public void startScan(boolean autoConnect){
        isAutoConnect = autoConnect;
        bleManager.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d("\u626b\u63cf\u72b6\u6001\u76d1\u542c","\u626b\u63cf\u5f00\u59cb");
                // Rebuilds the list from scratch, then re-adds devices that are already connected
                // with status 0, because a connected device may not show up again in scan results.
                bleDeviceHashMap.clear();
                List<BleDevice> bleDevices = bleManager.getAllConnectedDevice();
                for(BleDevice bleDevice:bleDevices) {
                    Log.d("\u626b\u63cf\u72b6\u6001\u76d1\u542c(\u5df2\u8fde\u63a5)","\u8bbe\u5907\u540d:" + bleDevice.getName() + ",MAC\u5730\u5740:"+ bleDevice.getMac());
                    BleListItem bleListItem = new BleListItem(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi(),0);
                    bleDeviceHashMap.put(bleListItem,bleDevice);
                }
                EventBus.getDefault().post(new MessageEvent(EventType.BT_START_SCAN,null));
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {

                Log.d("\u626b\u63cf\u72b6\u6001\u76d1\u542c","\u8bbe\u5907\u540d:" + result.getName() + ",MAC\u5730\u5740:"+ result.getMac());
                // Skips devices with a null or empty name before the advertising bytes are
                // examined.
                if(!"".equals(result.getName()) && result.getName()!= null && !result.getName().equals(null)){
                    byte[] scanRecord = result.getScanRecord();
                    if(scanRecord != null && scanRecord.length > 0) {
                        // In the BLE advertising format, byte 0 is the length of the first AD
                        // structure. Index i+1 is therefore the second structure's length, i+2 its
                        // type, and i+3 and i+4 its first two data bytes. For example,
                        // scanRecord[0] = 2 checks bytes 5 and 6.
                        int i = scanRecord[0];
                        // The byte is signed, so i can be negative. Both bounds must hold before
                        // indexing, or the array access would throw.
                        if(i + 3 >= 0 && i + 4 < scanRecord.length
                                && scanRecord[i + 3] == colorByte1 && scanRecord[i + 4] == colorByte2) {
                            filterDevice(result);
                        }
                    }
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> availableDeviceList) {
                Log.d("\u626b\u63cf\u72b6\u6001\u76d1\u542c","\u626b\u63cf\u7ed3\u675f");
                EventBus.getDefault().post(new MessageEvent(EventType.BT_END_SCAN,null));
            }
        });
    }

    /**
     * Ignores devices already stored as a value. Otherwise it stores the device with status 1 in
     * place of any entry with the same MAC, optionally connects, and posts BT_UPDATE_SCAN.
     */
    public void filterDevice(BleDevice result){
        if (!bleDeviceHashMap.containsValue(result)) {

            Log.d("\u626b\u63cf\u72b6\u6001\u76d1\u542c(\u8fc7\u6ee4\u540e)","\u8bbe\u5907\u540d:" + result.getName() + ",MAC\u5730\u5740:"+ result.getMac());
            BleListItem bleListItem = new BleListItem(result.getName(),result.getMac(),result.getRssi(),1);
            removeByIterator(bleListItem);
            bleDeviceHashMap.put(bleListItem,result);

            if(isAutoConnect && isBleReConnect(result)) {
               connect(result);
            }

            EventBus.getDefault().post(new MessageEvent(EventType.BT_UPDATE_SCAN,null));
        }
    }

    /**
     * Each callback replaces the device's entry and then overrides the constructor status: 2 while
     * connecting, 0 after success, and 1 after failure or disconnect. It then posts the matching
     * event.
     */
    public void connect(BleDevice bleDevice){
        bleManager.connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.d("\u8fde\u63a5\u72b6\u6001\u76d1\u542c", "\u8bbe\u5907\u540d:"+ bleDevice.getName() + "\u5f00\u59cb\u8fde\u63a5");

                BleListItem bleListItem = new BleListItem(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi(),1);
                removeByIterator(bleListItem);
                bleListItem.setBleStatus(2);
                bleDeviceHashMap.put(bleListItem,bleDevice);

                EventBus.getDefault().post(new MessageEvent(EventType.BT_CONNECTING,null));
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.d("\u8fde\u63a5\u72b6\u6001\u76d1\u542c", "\u8bbe\u5907\u540d:"+ bleDevice.getName() + "\u8fde\u63a5\u5931\u8d25");

                BleListItem bleListItem = new BleListItem(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi(),2);
                removeByIterator(bleListItem);
                bleListItem.setBleStatus(1);
                bleDeviceHashMap.put(bleListItem,bleDevice);

                EventBus.getDefault().post(new MessageEvent(EventType.BT_DISCONNECTED,null));

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d("\u8fde\u63a5\u72b6\u6001\u76d1\u542c", "\u8bbe\u5907\u540d:"+ bleDevice.getName() + "\u8fde\u63a5\u6210\u529f");
                BleListItem bleListItem = new BleListItem(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi(),2);
                removeByIterator(bleListItem);
                bleListItem.setBleStatus(0);
                bleDeviceHashMap.put(bleListItem,bleDevice);

                EventBus.getDefault().post(new MessageEvent(EventType.BT_CONNECTED,null));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.d("\u8fde\u63a5\u72b6\u6001\u76d1\u542c", "\u8bbe\u5907\u540d:"+ bleDevice.getName() + "\u8fde\u63a5\u65ad\u5f00");

                BleListItem bleListItem = new BleListItem(bleDevice.getName(),bleDevice.getMac(),bleDevice.getRssi(),0);
                removeByIterator(bleListItem);
                bleListItem.setBleStatus(1);
                bleDeviceHashMap.put(bleListItem,bleDevice);
                EventBus.getDefault().post(new MessageEvent(EventType.BT_DISCONNECTED, null));

                // Runs on every disconnect, including one the app started itself
                // (isActiveDisConnected is not checked). Only a MAC listed in disReConnectBles
                // prevents the new connect.
                if(isBleReConnect(bleDevice)){
                    connect(bleDevice);
                }
            }
        });
    }

    /**
     * Matches entries by MAC alone, so an old item with a different name, RSSI or status is still
     * removed. All matching entries are removed, not just the first.
     */
    public void removeByIterator(BleListItem bleListItem) {
        Iterator<Map.Entry<BleListItem, BleDevice>> iterator = bleDeviceHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().getMac().equals(bleListItem.getMac())) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns true when disReConnectBles is empty or none of its MACs equals this device's MAC.
     */
    public boolean isBleReConnect(BleDevice bleDevice){
        boolean isNotContain = true;
        for(BleDevice testBleDevice:disReConnectBles){
            if(bleDevice.getMac().equals(testBleDevice.getMac())){
                isNotContain = false;
            }
        }
        return isNotContain;
    }

    /**
     * Sends the same bytes to every connected device, with a separate callback for each. If
     * nothing is connected, only the log line runs.
     */
    public void write(byte[] data) {
        Log.d("BLE-WRITE",ByteUtils.byteToString(data));
        List<BleDevice> bleDevices = bleManager.getAllConnectedDevice();
        for(BleDevice bleDevice:bleDevices) {
            // Splits the data into packets, sends each next packet after the previous one
            // succeeds, and waits 200 ms between packets.
            bleManager.write(
                    bleDevice,
                    ServiceUuid,
                    CharacterUuid,
                    data,
                    true,
                    true,
                    200,
                    new BleWriteCallback() {
                        // Belongs to this one callback instance, so every device and every write
                        // call gets its own budget of three retries.
                        private int retries = 3;

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Log.d("BLE-WRITE","WriteFailure" + ByteUtils.byteToString(data));
                            // Retry only these commands after a failed write, on the device that failed, at most three times
                            if((data[1] == 0X0B || data[1] == 0X0C || data[1] == 0X50) && retries-- > 0) {
                                // Passing this reuses the same callback, so the shared counter
                                // caps the retries.
                                bleManager.write(bleDevice, ServiceUuid, CharacterUuid, data, true, true, 200, this);
                            }
                        }
                    });

        }

    }

    /**
     * Subscribes to the notify characteristic of one device, in the same service used for writes.
     */
    public void notify(BleDevice bleDevice) {
        bleManager.notify(
                bleDevice,
                ServiceUuid,
                CharacterUuidNotify,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d("\u8bbe\u5907\u901a\u77e5\u6d88\u606f","\u6253\u5f00\u901a\u77e5\u64cd\u4f5c\u6210\u529f");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d("\u8bbe\u5907\u901a\u77e5\u6d88\u606f","\u6253\u5f00\u901a\u77e5\u64cd\u4f5c\u5931\u8d25");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Log.d("\u8bbe\u5907\u901a\u77e5\u6d88\u606f","\u957f\u5ea6:"+data.length + ",\u5185\u5bb9:" +ByteUtils.byteToString(data));
                        // Forwards the raw notification bytes unchanged as the event payload.
                        // Subscribers must decode them.
                        EventBus.getDefault().post(new MessageEvent(EventType.BT_NOTIFY_MESSAGE, data));
                    }
                });
    }

}
