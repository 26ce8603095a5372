// Stand-in for the renamed lottie copy's LottieCompositionFactory (outside code that no registry may
// serve here): hands on to the served lottie.
package com.airbnb.tvlottie;

import android.content.Context;

public class LottieCompositionFactory {

    public static LottieTask fromJsonString(String json, String cacheKey) {
        return new LottieTask(com.airbnb.lottie.LottieCompositionFactory.fromJsonString(json, cacheKey));
    }

    public static LottieTask fromAsset(Context context, String fileName) {
        return new LottieTask(com.airbnb.lottie.LottieCompositionFactory.fromAsset(context, fileName));
    }

    public static LottieTask fromUrl(Context context, String url) {
        return new LottieTask(com.airbnb.lottie.LottieCompositionFactory.fromUrl(context, url));
    }
}
