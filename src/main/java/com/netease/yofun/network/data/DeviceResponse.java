/*
 * Holds the device_id and device_key of a reply; each SerializedName annotation gives the key for
 * its public field, and the getters return the fields unchanged.
 */
package com.netease.yofun.network.data;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

public class DeviceResponse extends Response {

    @SerializedName("device_id")
    @Expose
    public String deviceId;

    @SerializedName("device_key")
    @Expose
    public String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
