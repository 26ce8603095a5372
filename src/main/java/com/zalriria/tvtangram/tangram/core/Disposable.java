package com.zalriria.tvtangram.tangram.core;

/**
 * A cell view that holds resources (players, timers, requests) to release when the page goes.
 */
public interface Disposable {

    void destroy();
}
