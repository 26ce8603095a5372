/*
 * Priority levels that pick a group's queue; the runner drains HIGH (0) first, then MID, then LOW.
 */
package com.zalriria.android.tvviews.scheduler;

public interface TVExecPriorityLevel {
    int HIGH = 0;
    int MID = 1;
    int LOW = 2;
}
