package com.zalriria.android.puppet.business;

import com.zalriria.android.puppet.core.OnPluginCallback;

/**
 * What the host hands Puppet at init: its filter, downloader, log and result callback.
 */
public interface IPuppetDelegate {

    /** True when plugin views run in their own container rather than in the host's views. */
    boolean isIndependent();

    IPuppetLoadFilter buildPuppetLoadFilter();

    IPuppetDownload buildPuppetDownload();

    IPuppetLogAdapter buildPuppetLogAdapter();

    OnPluginCallback buildPluginCallback();
}
