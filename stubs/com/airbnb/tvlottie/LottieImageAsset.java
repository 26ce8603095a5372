// Stand-in for the renamed lottie copy's LottieImageAsset (outside code that no registry may serve here).
package com.airbnb.tvlottie;

public class LottieImageAsset extends com.airbnb.lottie.LottieImageAsset {
    public LottieImageAsset(com.airbnb.lottie.LottieImageAsset asset) {
        super(asset.getWidth(), asset.getHeight(), asset.getId(), asset.getFileName(), asset.getDirName());
        setBitmap(asset.getBitmap());
    }
}
