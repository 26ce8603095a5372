package com.zalriria.android.puppet.business;

/**
 * Decides whether a plugin of the list may be loaded here (user, device model, host version).
 */
public interface IPuppetLoadFilter {

    boolean isAllow(PuppetLoadInfo loadInfo);
}
