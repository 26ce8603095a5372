package com.ixravan.garvotra.plugin.core;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f09003d;
	}
}
