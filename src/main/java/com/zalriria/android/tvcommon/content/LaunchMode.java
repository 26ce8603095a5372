/*
 * Launch modes that switchToShow passes on, with STANDARD as default.
 */
package com.zalriria.android.tvcommon.content;

public enum LaunchMode {
    STANDARD,
    SINGLE_INSTANCE,
    SINGLE_TASK,
    SINGLE_TOP;

}
