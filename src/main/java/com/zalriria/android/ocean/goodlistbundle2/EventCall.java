package com.zalriria.android.ocean.goodlistbundle2;

import java.util.List;

public interface EventCall{
    void onEventCall(OceanEvent event);

    /**
     * OceanEventBus calls onEventCall only when this list contains event.getName().
     */
    List<String> getNameList();
}
