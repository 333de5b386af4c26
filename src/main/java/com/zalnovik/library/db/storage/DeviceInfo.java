/*
 * Holds a device id and key as public mutable strings, the pair DeviceInfoStorage saves and
 * restores.
 */
package com.zalnovik.library.db.storage;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String deviceId;
    public String deviceKey;

    public DeviceInfo(String deviceId, String deviceKey) {
        this.deviceId = deviceId;
        this.deviceKey = deviceKey;
    }
}
