package com.zalriria.android.tvcommon.bean;

import java.io.Serializable;

/**
 * The promoted goods item that the play-game guess view shows.
 */
public class ZTCItem implements Serializable {
}
