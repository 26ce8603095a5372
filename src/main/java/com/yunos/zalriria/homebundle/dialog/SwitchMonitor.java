/*
 * Tracks a countdown that starts at max_delat and shrinks by each scrollby amount, turning what is
 * left into a progress value and several scale ratios; reset restores the full countdown.
 */
package com.yunos.zalriria.homebundle.dialog;

class SwitchMonitor {
    float max_delat = 200;
    int delta = 200;

    public boolean justStarted() {
        return delta > 150;
    }

    public void setMax_delat(int max_delat) {
        this.max_delat = max_delat;
    }

    float getProgress() {
        return 1 - (delta + 0.0f) / max_delat;
    }

    void scrollby(int delta) {
        this.delta -= delta;
    }

    void reset() {
        delta = (int) max_delat;
    }

    float getShrinkRatio() {
        // With max_delat 200 this gives 1 at delta 200 and 0.5 at delta 0, while getEnlargeRatio
        // moves the other way, from 0.5 to 1.
        return (delta + max_delat) / (max_delat + max_delat);
    }

    float getEnlargeRatio() {
        return (2 * max_delat - delta) / (max_delat + max_delat);
    }

    float getCenterEnlargeRatio() {
        return (5 * max_delat - delta) / (4 * max_delat);
    }

    float getCenterShrinkRatio() {
        return 2.25f - getCenterEnlargeRatio();
    }
}
