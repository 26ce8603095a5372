// Stand-in for the renamed lottie copy's LottieListener (outside code that no registry may serve here).
package com.airbnb.tvlottie;

public interface LottieListener<T> {
    void onResult(T result);
}
