// Stand-in for the utdid2 SDK's UTDevice (outside code that no registry may serve here): the same id
// as com.ut.device.UTDevice.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ut.device.UTDevice.getUtdid(context);
    }
}
