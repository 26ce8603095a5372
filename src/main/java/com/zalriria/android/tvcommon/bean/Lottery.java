package com.zalriria.android.tvcommon.bean;

import java.io.Serializable;

/**
 * The lottery of a play-game round that the guess view shows.
 */
public class Lottery implements Serializable {
}
