package com.vellavex.teachmate.util;

import java.util.UUID;

/**
 * The device id sent with every request: a random UUID made on first use and kept in
 * SharedPreferences, so it stays the same for this install.
 */
public class DeviceIdUtil {

    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static DeviceIdUtil instance;
    private String deviceUuid;

    private DeviceIdUtil() {
    }

    public static synchronized DeviceIdUtil getInstance() {
        if (instance == null) {
            instance = new DeviceIdUtil();
        }
        return instance;
    }

    /**
     * Synchronized so two threads cannot each create and store a different UUID on first use.
     */
    public synchronized String getDeviceUuid() {
        if (deviceUuid == null) {
            deviceUuid = SharePrefrence.getString(KEY_DEVICE_UUID, "");
            // The "" default means no id has been stored yet.
            if (deviceUuid.length() == 0) {
                deviceUuid = UUID.randomUUID().toString();
                // apply writes in the background. The field keeps returning this value meanwhile.
                // Clearing app data yields a new id.
                SharePrefrence.putString(KEY_DEVICE_UUID, deviceUuid);
            }
        }
        return deviceUuid;
    }
}
