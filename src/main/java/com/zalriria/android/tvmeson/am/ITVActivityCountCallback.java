/*
 * Lets an activity refuse eviction by the instance cap and learn when it has been finished.
 */
package com.zalriria.android.tvmeson.am;

public interface ITVActivityCountCallback {
    void onActivityKilled();
    boolean needActivityKeep();
}
