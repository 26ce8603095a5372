package com.zalriria.tvtangram.vlayout.layout;

/**
 * What one LayoutHelper pass used: the height consumed and whether it stopped early.
 */
public class LayoutChunkResult {

    public int mConsumed;

    public boolean mFinished;

    public void resetInternal() {
        mConsumed = 0;
        mFinished = false;
    }
}
