package com.zalriria.android.tvcommon.bean;

import java.io.Serializable;

/**
 * The game detail that the full-screen game page hands to its view (coupon list) and play
 * delegate.
 */
public class GameDetail implements Serializable {
}
