// Stand-in for the live video SDK's AB test adapter (outside code that no registry may serve here): the
// bucket this device is in for an experiment, or null.
package com.taobao.adapter;

public interface ABTestAdapter {
    String getBucket(String component, String module);
}
