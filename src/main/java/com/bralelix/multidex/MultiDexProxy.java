/*
 * Declares a single no-argument callback for an extraction event.
 */
package com.bralelix.multidex;

public interface MultiDexProxy {
    void onPerformExtractionsEvent();
}
