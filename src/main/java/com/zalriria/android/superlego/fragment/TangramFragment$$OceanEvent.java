package com.zalriria.android.superlego.fragment;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes bus events to TangramFragment by name: a page that supports zxwj reloads when the account
 * changes.
 */
class TangramFragment$$OceanEvent implements EventCall {
    private Object targetObj;

    public TangramFragment$$OceanEvent(Object targetObj) {
        this.targetObj = targetObj;
    }

    @Override
    public List getNameList() {
        return new ArrayList() {{
            add("onAccountStatusChange");
        }};
    }

    @Override
    public void onEventCall(OceanEvent event) {
        if (targetObj instanceof TangramFragment) {
            if (event.getName().equals("onAccountStatusChange")) {
                ((TangramFragment) targetObj).onAccountStatusChange(event);
            }
        }
    }
}
