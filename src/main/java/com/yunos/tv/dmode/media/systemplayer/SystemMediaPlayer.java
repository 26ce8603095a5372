package com.yunos.tv.dmode.media.systemplayer;

import android.media.MediaPlayer;

/**
 * The platform's own player (player type 1), whose hidden invoke(Parcel, Parcel) answers the
 * media info queries.
 */
public class SystemMediaPlayer extends MediaPlayer {
}
