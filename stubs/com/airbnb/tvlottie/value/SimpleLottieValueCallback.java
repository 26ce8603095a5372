// Stand-in for the renamed lottie copy's SimpleLottieValueCallback (outside code that no registry may serve here).
package com.airbnb.tvlottie.value;

public interface SimpleLottieValueCallback<T> extends com.airbnb.lottie.value.SimpleLottieValueCallback<T> {
}
