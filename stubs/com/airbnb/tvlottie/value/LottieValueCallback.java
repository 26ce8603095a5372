// Stand-in for the renamed lottie copy's LottieValueCallback (outside code that no registry may serve here).
package com.airbnb.tvlottie.value;

public class LottieValueCallback<T> extends com.airbnb.lottie.value.LottieValueCallback<T> {
    public LottieValueCallback() {
    }

    public LottieValueCallback(T value) {
        super(value);
    }
}
