/*
 * Priority levels declared from IMMEDIATE down to LOW, then MEMORY_LOST.
 */
package com.zalriria.android.tvimage_loader;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    MEMORY_LOST,
}
