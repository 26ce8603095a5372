/*
 * Supplies the plugin framework with its collaborators: the load filter and independent-view flag
 * passed in, a download adapter and log adapter made in the constructor, and one lazily built
 * plugin callback. That callback logs each result and passes it to every callback added through
 * registerPluginCallback. For LOAD and INSTALL operations it also reports a normal log event with
 * the summed step cost times and the detail text from the framework's log recorder.
 */
package com.zalriria.android.tvmeson.puppet;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.IPuppetDelegate;
import com.zalriria.android.puppet.business.IPuppetDownload;
import com.zalriria.android.puppet.business.IPuppetLoadFilter;
import com.zalriria.android.puppet.business.IPuppetLogAdapter;
import com.zalriria.android.puppet.core.OnPluginCallback;

import java.util.ArrayList;

public class PuppetDelegateImpl implements IPuppetDelegate {

    private boolean independentView = false;
    private IPuppetLoadFilter loadFilterIml;
    private PuppetDownloadImpl downloadImpl;
    private PuppetLogAdapterImpl logAdapterImpl;
    private OnPluginCallback pluginCallback;
    private ArrayList<OnPluginCallback> onPluginLoadCallbackList = null;

    public PuppetDelegateImpl(boolean independentView, IPuppetLoadFilter loadFilterIml) {
        this.independentView = independentView;
        this.loadFilterIml = loadFilterIml;

        // Built once here, so every buildPuppetDownload and buildPuppetLogAdapter call returns the
        // same instance.
        this.downloadImpl = new PuppetDownloadImpl();
        this.logAdapterImpl = new PuppetLogAdapterImpl();
        
        // Created in the constructor and never reassigned, so the null checks on this list below
        // pass for any object built this way.
        this.onPluginLoadCallbackList = new ArrayList<OnPluginCallback>();
    }

    @Override
    public boolean isIndependent() {
        return independentView;
    }

    @Override
    public IPuppetLoadFilter buildPuppetLoadFilter() {
        return loadFilterIml;
    }

    @Override
    public IPuppetDownload buildPuppetDownload() {
        return downloadImpl;
    }

    @Override
    public IPuppetLogAdapter buildPuppetLogAdapter() {
        return logAdapterImpl;
    }

    @Override
    public OnPluginCallback buildPluginCallback() {
        // Built on the first request and handed back again on later calls, so the framework and
        // this class share one callback.
        if(pluginCallback == null) {
            this.pluginCallback = new OnPluginCallback() {
                @Override
                public void onResult(String pluginName, String optType, boolean result, String msg) {
                    TVLog.i("Puppet","onResult", pluginName, optType, result, msg);
                    
                    
                    // Stays empty if the log recorder cannot be read; the exception is swallowed
                    // so the result is still forwarded and reported.
                    String allCostTimeLog = "";
                    try {
                        allCostTimeLog = Puppet.get().getLogRecorder().getAllCostTimeLog();
                    }catch (Exception e) {
                    }
                    
                    // -1 marks an unknown total. For example, step costs of 120 and 30 give 150,
                    // but any exception while summing leaves -1.
                    long resultTime = -1;
                    try {
                        long sumTime = 0;
                        for (Long costTime : Puppet.get().getLogRecorder().costTime.values()) {
                            sumTime += costTime;
                        }
                        resultTime = sumTime;
                    }catch (Exception e) {
                    }
                    
                    TVLog.i("PuppetDelegateImpl", "onResult pluginName=" + pluginName + ", optType=" + optType + ", result=" + result + ", msg=" + msg);

                    // Registered callbacks are told after the logging, in the order they were
                    // added; null entries are skipped.
                    if (onPluginLoadCallbackList != null && !onPluginLoadCallbackList.isEmpty()) {
                        for (OnPluginCallback callback : onPluginLoadCallbackList) {
                            if (callback != null) callback.onResult(pluginName, optType, result, msg);
                        }
                    }

                    // Only load and install results are reported; other operation types are just
                    // logged and forwarded.
                    if ("LOAD".equals(optType) || "INSTALL".equals(optType)) {
                        TVLog.reportNormal(
                                TVLogSLSBuilder.build()
                                        .withScene("PUPPET", optType)
                                        .withSceneData("pluginName", pluginName)
                                        .withSceneData("resultType", result + "")
                                        .withSceneData("resultMSG", msg)
                                        .withSceneData("resultTime", resultTime+"")
                                        .withSceneData("resultTimeDetail", allCostTimeLog)
                        );
                    }
                }
            };
        }

        return pluginCallback;
    }

    public void registerPluginCallback(OnPluginCallback callback) {
        // Null and already-present callbacks (by equals) are ignored, so a listener is not
        // notified twice for one result.
        if (onPluginLoadCallbackList != null && callback != null && !onPluginLoadCallbackList.contains(callback)) {
            onPluginLoadCallbackList.add(callback);
        }
    }

    /**
     * Removing a callback that was never added leaves the list unchanged.
     */
    public void unregisterPluginCallback(OnPluginCallback callback) {
        if (onPluginLoadCallbackList != null && callback != null) {
            onPluginLoadCallbackList.remove(callback);
        }
    }

}
