/*
 * Holds a list of entries whose sizes add up to the group's total, and that total alone decides
 * how groups sort.
 */
package com.bralelix.multidex;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Group<E extends GroupEntry> implements Comparable<Group> {
    protected final List<E> entries;

    public Group() {
        entries = new ArrayList<>();
    }

    /**
     * Uses the given list directly rather than copying it, so later adds also change the caller's
     * list.
     */
    public Group(List<E> entries) {
        this.entries = entries;
    }

    @Override
    public int compareTo(@NonNull Group another) {
        // Orders larger totals first; equal totals compare as 0.
        long size = getSize();
        long otherSize = another.getSize();
        return size > otherSize ? -1 : (size < otherSize ? 1 : 0);
    }

    /**
     * Sums the entry sizes on every call with nothing cached, so the total reflects later adds; an
     * empty group totals 0.
     */
    public long getSize() {
        long size = 0;
        for (E entry : entries) {
            size += entry.getSize();
        }
        return size;
    }

    public boolean add(E entry) {
        return entries.add(entry);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<E> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return "Group{" +
                "entries=" + entries +
                '}';
    }
}
