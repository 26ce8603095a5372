// Stand-in for the live video SDK's TaobaoABTestAdapter (outside code that no registry may serve here):
// there is no experiment service, so the device is in no bucket.
package com.taobao.taobaoavsdk.widget.extra;

import com.taobao.adapter.ABTestAdapter;

public class TaobaoABTestAdapter implements ABTestAdapter {
    @Override
    public String getBucket(String component, String module) {
        return null;
    }
}
