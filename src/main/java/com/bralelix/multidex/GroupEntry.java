/*
 * Carries one long size and sorts larger sizes before smaller ones.
 */
package com.bralelix.multidex;

import android.support.annotation.NonNull;

public class GroupEntry implements Comparable<GroupEntry> {
    private long size;

    /**
     * Leaves size at its default of 0 until setSize is called.
     */
    public GroupEntry() {

    }

    public GroupEntry(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(@NonNull GroupEntry another) {
        // Orders larger sizes first; equal sizes compare as 0.
        return getSize() > another.getSize() ? -1 : (getSize() < another.getSize() ? 1 : 0);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
