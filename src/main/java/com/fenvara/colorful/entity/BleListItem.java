/*
 * Holds one device's name, MAC address and signal strength, which are fixed when it is built, and
 * a connection status that setBleStatus can change later, using the codes in the class comment.
 */
package com.fenvara.colorful.entity;

/**
 * One row of the device list. Status 0 is connected, 1 is disconnected and 2 is connecting.
 */
public class BleListItem {

    private String name;
    private String mac;
    private int rssi;
    private int bleStatus;

    public BleListItem(String name, String mac, int rssi, int bleStatus) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.bleStatus = bleStatus;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public int getBleStatus() {
        return bleStatus;
    }

    public void setBleStatus(int bleStatus) {
        this.bleStatus = bleStatus;
    }
}
