/*
 * OceanEventBus stores one of these per subscriber, and getNameList decides which event names
 * reach onEventCall.
 */
package com.zalriria.android.ocean_anno;

import java.util.List;

public interface EventCall{
    void onEventCall(OceanEvent event);

    List<String> getNameList();
}
