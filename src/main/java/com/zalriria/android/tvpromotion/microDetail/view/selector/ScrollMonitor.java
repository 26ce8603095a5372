package com.zalriria.android.tvpromotion.microDetail.view.selector;

/**
 * Follows one smooth scroll of the picture list: setTotal starts it with the distance to go, each
 * onStep adds the step, and it stops once the distance is covered. The centred picture shrinks from
 * MAX_RATIO to MIN_RATIO and the next one grows the other way, in step with the scroll.
 */
public class ScrollMonitor {
    private static final float MIN_RATIO = 0.8f;
    private static final float MAX_RATIO = 1.0f;

    private int total;
    private int done;
    private boolean started;

    public void setTotal(int total) {
        this.total = Math.abs(total);
        this.done = 0;
        this.started = this.total > 0;
    }

    public boolean isStarted() {
        return started;
    }

    public void onStep(int dy) {
        if (!started) {
            return;
        }
        done = Math.min(total, done + Math.abs(dy));
        if (done >= total) {
            started = false;
        }
    }

    private float progress() {
        return total <= 0 ? 1f : (float) done / total;
    }

    public float getMIN_RATIO() {
        return MIN_RATIO;
    }

    public float getMAX_RATIO() {
        return MAX_RATIO;
    }

    /** The picture leaving the centre: MAX_RATIO at the start, MIN_RATIO at the end. */
    public float getContractRatio() {
        return MAX_RATIO - (MAX_RATIO - MIN_RATIO) * progress();
    }

    /** The picture coming to the centre: MIN_RATIO at the start, MAX_RATIO at the end. */
    public float getExpandRatio() {
        return MIN_RATIO + (MAX_RATIO - MIN_RATIO) * progress();
    }
}
