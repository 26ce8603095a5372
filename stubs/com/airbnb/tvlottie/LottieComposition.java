// Stand-in for the renamed lottie copy's LottieComposition (outside code that no registry may serve
// here): holds the served lottie's composition.
package com.airbnb.tvlottie;

public class LottieComposition {

    final com.airbnb.lottie.LottieComposition composition;

    LottieComposition(com.airbnb.lottie.LottieComposition composition) {
        this.composition = composition;
    }

    public float getDuration() {
        return composition.getDuration();
    }

    public float getStartFrame() {
        return composition.getStartFrame();
    }

    public float getEndFrame() {
        return composition.getEndFrame();
    }
}
