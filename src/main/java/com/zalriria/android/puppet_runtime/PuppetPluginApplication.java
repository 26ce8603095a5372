/*
 * Plugin-side application object that keeps a reference to the host Application and a map of
 * receiver class names to intent actions. initBroadcasts walks that map, loads each class with the
 * plugin's class loader, creates it with its no-argument constructor, and registers it with a
 * filter holding the listed actions. The map must be set through setBroadcasts first; otherwise
 * nothing is registered.
 */
package com.zalriria.android.puppet_runtime;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.zalriria.android.puppet_runtime.generated.GeneratedApplicationWrapper;

import java.util.List;
import java.util.Map;

public class PuppetPluginApplication extends GeneratedApplicationWrapper {

    /**
     * Stays null until setHostApplication is called.
     */
    private Application hostApplication;

    public void setHostApplication(Application hostApplication) {
        this.hostApplication = hostApplication;
    }


    @Override
    public void attachProxy(PuppetContextProxy proxy) {
        super.attachProxy(proxy);
    }

    /**
     * Opens up the protected attachBaseContext so the base context can be set from outside this
     * class.
     */
    public void attachContext(Context base) {
        attachBaseContext(base);
    }

    public Application getHostApplication() {
        return hostApplication;
    }



    /**
     * Maps a receiver's class name to the action strings it should receive.
     */
    private Map<String, List<String>> mBroadcastsMap;

    public void setBroadcasts(Map<String, List<String>> broadcastsMap) {
        this.mBroadcastsMap = broadcastsMap;
    }

    private void initBroadcasts(){
        if(mBroadcastsMap != null){
            for(Map.Entry<String, List<String>> entry : mBroadcastsMap.entrySet()){
                try {
                    String className = entry.getKey();
                    Class<?> pluginReceiverClass = getClassLoader().loadClass(className);
                    // Needs an accessible no-argument constructor, and the class must be a
                    // BroadcastReceiver or the cast fails.
                    BroadcastReceiver broadcastReceiver = (BroadcastReceiver) pluginReceiverClass.newInstance();
                    IntentFilter intentFilter = new IntentFilter();
                    List<String> mScheme = entry.getValue();
                    // A null action list still registers the receiver, but with an empty filter.
                    if(mScheme != null){
                        for(String scheme : mScheme){
                            intentFilter.addAction(scheme);
                        }
                    }
                    registerReceiver(broadcastReceiver, intentFilter);
                } catch (Exception e) {
                    // The first failure stops the loop; receivers registered before it stay
                    // registered.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
