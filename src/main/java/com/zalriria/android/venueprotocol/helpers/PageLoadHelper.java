/*
 * Page controls: reload the page, block account refresh, and set a countdown target value.
 */
package com.zalriria.android.venueprotocol.helpers;

public interface PageLoadHelper {
    public void reloadPage();
    public void setBlockAccountRefresh(boolean isBlock);
    public void setCountDownTarget(long countDownTarget);
}
