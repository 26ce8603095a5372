/*
 * Supplies, for a given position, an array of path strings.
 */
package com.zalriria.android.tvviews.media;

public interface ITVMediaPrePathCallback {

    String[] getAroundPathArray(int position);

}
