/*
 * Plays a one-shot sound from a URL at full volume, with no fade-in and no looping. The player is
 * chosen by the app key from ConfigCenter: two specific keys use TVAudioManager and every other
 * key uses MediaPlayUtil. release frees whichever player the same key test selects, and exceptions
 * in either method are printed and swallowed.
 */
package com.zalriria.android.tvvideokit.utils;

import android.content.Context;

import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvmedia.sound.TVAudioManager;

public class TVAudioCompat {

    private static final String APP_KEY_SC = "YOUR_APP_KEY_SC";
    private static final String APP_KEY_SC2 = "YOUR_APP_KEY_SC2";

    public static void play(Context context, String url) {
        try {

            if (!APP_KEY_SC.equals(ConfigCenter.getInstance().getAppKey())
                    && !APP_KEY_SC2.equals(ConfigCenter.getInstance().getAppKey())
            ) {
                MediaPlayUtil.getInstance().play(context, new MediaPlayUtil.PlayInfo(url)
                        .setVolume(1)
                        .setAlphaVolumeIn(false)
                        .setLooping(false));
            } else {

                // Between the two keys only the shouldRelease flag differs: it is true for
                // APP_KEY_SC2 and false for APP_KEY_SC.
                if (APP_KEY_SC2.equals(ConfigCenter.getInstance().getAppKey())) {
                    TVAudioManager.getInstance().play(context, new TVAudioManager.PlayInfo(url)
                            .setVolume(1)
                            .setShouldRelease(true)
                            .setAlphaVolumeIn(false)
                            .setLooping(false));
                } else {
                    TVAudioManager.getInstance().play(context, new TVAudioManager.PlayInfo(url)
                            .setVolume(1)
                            .setShouldRelease(false)
                            .setAlphaVolumeIn(false)
                            .setLooping(false));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release() {
        try {
            // Uses the same key test as play, so releaseAll goes to the player that play would
            // have used for the current key.
            if (!APP_KEY_SC.equals(ConfigCenter.getInstance().getAppKey())
                    && !APP_KEY_SC2.equals(ConfigCenter.getInstance().getAppKey())
            ) {
                MediaPlayUtil.getInstance().releaseAll();
            } else {
                TVAudioManager.getInstance().releaseAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
