package com.zalriria.android.venueprotocol.view.actionbar;

/**
 * Told which action bar item got focus: its kind ("tab", "button", "shoplogo" ...) and its model.
 */
public interface OnActionSelectListener {

    void onActionSelect(String actionType, Object data);
}
