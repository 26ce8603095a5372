package com.garvotra.android.debugtools;

public final class R {
}
