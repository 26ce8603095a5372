package com.yunos;

import com.yunos.tvtaobao.uuid.CloudUUID;

/**
 * The device UUID, as CloudUUID keeps it.
 */
public class CloudUUIDWrapper {
    public static String getCloudUUID() {
        return CloudUUID.getCloudUUID();
    }
}
