/*
 * Declares a callback for when resource loading finishes, plus a static entry point that takes
 * URLs.
 */
package com.garvotra.game.dreamcity.core.data;

import java.util.List;

public class ResourceManager {

    public interface ResourceLoadCallBack{
        void onResourceLoadingFinish();
    }

    public static void loadResources(List<String> urls, final ResourceLoadCallBack callBack) {
    }
}
