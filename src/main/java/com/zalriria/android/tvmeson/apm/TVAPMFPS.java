/*
 * Measures frame rate while sampling is on. A Choreographer frame callback re-posts itself every
 * frame and counts frames. Once a second a Handler run turns that count into one sample capped at
 * 60. It tracks the max and min over the session and the average of the last ten samples, then
 * pushes the three values to the page tracker. onStart resets the statistics and starts both
 * loops; onStop removes both.
 */
package com.zalriria.android.tvmeson.apm;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.LinkedList;
import java.util.List;

public class TVAPMFPS {

    private static final int MAX_FRAME_RATE = 60;
    private static final int FPS_SAMPLING_TIME = 1000;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FrameRateRunnable mRateRunnable = new FrameRateRunnable();
    private int mMaxFrameRate = 0;
    /**
     * Min starts at the cap so that the first real sample lowers it.
     */
    private int mMinFrameRate = MAX_FRAME_RATE;
    private int mLastFrameRate = 0;
    private List<Integer> mFrameRateRecordList = new LinkedList<>();
    /**
     * Size of the sliding window used for the average.
     */
    private int maxFrameRateRecordNum = 10;

    public TVAPMFPS() {

    }

    public void onStart() {
        mMaxFrameRate = 0;
        mMinFrameRate = MAX_FRAME_RATE;
        mLastFrameRate = 0;
        mFrameRateRecordList.clear();
        // The first sample is taken one second after start, after one full period of frame
        // counting.
        mMainHandler.postDelayed(mRateRunnable, FPS_SAMPLING_TIME);
        Choreographer.getInstance().postFrameCallback(mRateRunnable);
    }

    public void onStop() {
        Choreographer.getInstance().removeFrameCallback(mRateRunnable);
        mMainHandler.removeCallbacks(mRateRunnable);
    }

    private class FrameRateRunnable implements Runnable, Choreographer.FrameCallback {

        /**
         * Frames counted since the last sample; it is reset after each sample.
         */
        private int totalFramesPerSecond;

        @Override
        public void run() {
            try {
                mLastFrameRate = totalFramesPerSecond;
                if (mLastFrameRate > MAX_FRAME_RATE) {
                    mLastFrameRate = MAX_FRAME_RATE;
                }

                mMaxFrameRate = Math.max(mLastFrameRate, mMaxFrameRate);
                mMinFrameRate = Math.min(mLastFrameRate, mMinFrameRate);
                mFrameRateRecordList.add(mLastFrameRate);
                // Keeps only the newest ten samples. Example: samples 60, 58, 30 give sum 148 and
                // avg 49 by integer division.
                if (mFrameRateRecordList.size() > maxFrameRateRecordNum) {
                    mFrameRateRecordList.remove(0);
                }
                int sum = 0, size = mFrameRateRecordList.size();
                for (int i = 0; i < size; i++) {
                    sum += mFrameRateRecordList.get(i);
                }
                // size is at least 1 because a sample was just added.
                int avg = sum / size;

                TVAPM.getInstance().getApmPager().onPageFPSUpdate(mMaxFrameRate, mMinFrameRate, avg);
            } catch (Exception ignore) {

            }
            // Reset and reschedule sit outside the try, so sampling continues even if reporting
            // throws.
            totalFramesPerSecond = 0;
            mMainHandler.postDelayed(this, FPS_SAMPLING_TIME);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            totalFramesPerSecond++;
            // Frame callbacks fire once, so re-posting keeps counting every frame until onStop
            // removes it.
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

}
