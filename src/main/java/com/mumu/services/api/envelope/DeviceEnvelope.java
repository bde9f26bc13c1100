/*
 * Adds the device's id and key to the common code and message. The getters only return the public
 * fields, so anything that writes those fields changes what callers read.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST device_init</code>: the id and key the server gives this device.
 */
public class DeviceEnvelope extends Envelope {
    @Expose
    @SerializedName("device_id")
    public String deviceId;

    @Expose
    @SerializedName("device_key")
    public String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}
