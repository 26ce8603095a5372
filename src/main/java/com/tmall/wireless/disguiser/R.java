package com.tmall.wireless.disguiser;

public final class R {

    private R() {
    }
}
