/*
 * Size a toast reports to its host, in pixels or as a layout constant such as WRAP_CONTENT.
 */
package com.zalriria.android.tvviews.toast;

public interface IToastSize {

    int getToastWidth();

    int getToastHeight();
}
