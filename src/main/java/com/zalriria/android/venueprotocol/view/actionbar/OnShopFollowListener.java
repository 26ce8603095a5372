package com.zalriria.android.venueprotocol.view.actionbar;

/**
 * Told when the shop header's follow button has followed (true) or unfollowed (false) the shop.
 */
public interface OnShopFollowListener {
    void onShopFollow(boolean isFollow);
}
