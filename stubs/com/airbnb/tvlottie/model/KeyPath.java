// Stand-in for the renamed lottie copy's KeyPath (outside code that no registry may serve here).
package com.airbnb.tvlottie.model;

public class KeyPath extends com.airbnb.lottie.model.KeyPath {
    public KeyPath(String... keys) {
        super(keys);
    }
}
