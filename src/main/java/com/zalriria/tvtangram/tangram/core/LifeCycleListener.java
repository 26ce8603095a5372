package com.zalriria.tvtangram.tangram.core;

/**
 * A cell view told when the host page resumes or pauses (TangramEngine.onResume/onPause).
 */
public interface LifeCycleListener {

    void onResume();

    void onPause();
}
