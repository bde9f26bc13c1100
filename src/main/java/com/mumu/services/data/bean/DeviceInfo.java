/*
 * Plain value pairing a device id with its key; the constructor sets both public fields, which
 * callers may still reassign.
 */
package com.mumu.services.data.bean;

/**
 * The device id and key the server gave this device at device init.
 */
public class DeviceInfo {
    public String deviceId;
    public String deviceKey;

    public DeviceInfo(String deviceId, String deviceKey) {
        this.deviceId = deviceId;
        this.deviceKey = deviceKey;
    }
}
