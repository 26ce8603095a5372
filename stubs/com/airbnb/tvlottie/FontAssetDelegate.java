// Stand-in for the renamed lottie copy's FontAssetDelegate (outside code that no registry may serve here).
package com.airbnb.tvlottie;

public class FontAssetDelegate extends com.airbnb.lottie.FontAssetDelegate {
}
