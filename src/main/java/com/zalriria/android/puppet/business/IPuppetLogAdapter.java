package com.zalriria.android.puppet.business;

/**
 * Puppet's log output; the host gives the implementation.
 */
public interface IPuppetLogAdapter {

    void logD(String tag, String... msg);

    void logI(String tag, String... msg);

    void logE(String tag, String... msg);
}
