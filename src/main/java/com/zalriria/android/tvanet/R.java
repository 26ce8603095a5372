package com.zalriria.android.tvanet;

public final class R {
}
