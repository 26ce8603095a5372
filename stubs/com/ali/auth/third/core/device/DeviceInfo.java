// Stand-in for the member SDK's DeviceInfo (outside code that no registry may serve here).
package com.ali.auth.third.core.device;

public class DeviceInfo {
    public static volatile String deviceId;
}
