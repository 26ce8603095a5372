/*
 * Empty interface with no methods, used only as a type.
 */
package com.zalriria.android.tvmeson.tracker;

public interface ITrackerCache {
}
