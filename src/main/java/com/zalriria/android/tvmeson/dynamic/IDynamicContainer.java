/*
 * Loaded dynamic content that reports its dynamic state and version.
 */
package com.zalriria.android.tvmeson.dynamic;

public interface IDynamicContainer extends IDynamicControl {

    boolean isDynamic();

    void printDynamicInfo(DynamicInfo info);

    String getDynamicVersion();

}
