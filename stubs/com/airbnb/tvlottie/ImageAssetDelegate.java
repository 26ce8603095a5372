// Stand-in for the renamed lottie copy's ImageAssetDelegate (outside code that no registry may serve
// here): the served lottie's delegate, answered through this copy's asset type.
package com.airbnb.tvlottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate extends com.airbnb.lottie.ImageAssetDelegate {

    Bitmap fetchBitmap(LottieImageAsset asset);

    @Override
    default Bitmap fetchBitmap(com.airbnb.lottie.LottieImageAsset asset) {
        return fetchBitmap(asset instanceof LottieImageAsset ? (LottieImageAsset) asset : new LottieImageAsset(asset));
    }
}
