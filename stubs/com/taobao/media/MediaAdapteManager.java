// Stand-in for the live video SDK's MediaAdapteManager (outside code that no registry may serve here):
// the adapters the app registers for all players; none until the app sets them.
package com.taobao.media;

import com.taobao.adapter.ABTestAdapter;
import com.taobao.adapter.ConfigAdapter;

public class MediaAdapteManager {
    public static ConfigAdapter mConfigAdapter;
    public static ABTestAdapter mABTestAdapter;
}
