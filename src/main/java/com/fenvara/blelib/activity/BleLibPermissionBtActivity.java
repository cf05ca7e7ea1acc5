/*
 * Asks for the runtime permissions that BLE needs on the running SDK and then, once they are
 * granted, asks the user to switch Bluetooth on. onCreate finds the missing permissions and either
 * goes straight to requestBluetoothOn or starts a permission request. onRequestPermissionsResult
 * picks that request up by its code and goes on to requestBluetoothOn only when no result is a
 * denial. A subclass turns the whole flow off by returning false from
 * isEnableWorkBleLibBluetoothActivity.
 */
package com.fenvara.blelib.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that, when isEnableWorkBleLibBluetoothActivity() is true, asks for the permissions
 * that BLE needs on the running SDK and then asks the user to switch Bluetooth on.
 */
public abstract class BleLibPermissionBtActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Read once in onCreate; false skips both the permission request and the Bluetooth request.
     */
    protected abstract boolean isEnableWorkBleLibBluetoothActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isEnableWorkBleLibBluetoothActivity()) {
            return;
        }
        // From Android 12 (S) on, scan and connect are runtime permissions of their own, asked
        // together with fine location; below S only the two location permissions are asked.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            requestBluetoothOn();
        } else {
            // Only the permissions not yet granted are requested, and the answer arrives in
            // onRequestPermissionsResult under REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Any denial ends the flow without asking for Bluetooth; an empty results array passes
        // this loop and goes on.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        requestBluetoothOn();
    }

    private void requestBluetoothOn() {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // Nothing is asked when the device has no adapter or when Bluetooth is already on.
        if (adapter != null && !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }
}
