/*
 * Base for list items whose path can be resolved ahead of playback; subclasses supply
 * getMediaPath, while this class holds a playability flag, the resolved hot path and the time it
 * was resolved. isValidPrePath and cloneBackups build on these three fields.
 */
package com.zalriria.android.tvmedia.prepath;

import android.text.TextUtils;

public abstract class PrePathMedia {
    /**
     * Defaults to true, so an item never resolved counts as playable.
     */
    private boolean canPlay = true;
    private String hotPreMediaPath;
    private long hotPreTime;

    public abstract String getMediaPath();

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public String getHotPreMediaPath() {
        return hotPreMediaPath;
    }

    public void setHotPreMediaPath(String hotPreMediaPath) {
        this.hotPreMediaPath = hotPreMediaPath;
    }

    public long getHotPreTime() {
        return hotPreTime;
    }

    public void setHotPreTime(long hotPreTime) {
        this.hotPreTime = hotPreTime;
    }

    /**
     * Example: with validTime 3,600,000, a non-empty hot path resolved 1,000 ms ago gives true; an
     * empty hot path gives false whatever its age.
     */
    public boolean isValidPrePath(long validTime) {
        long currentTime = System.currentTimeMillis();
        return !TextUtils.isEmpty(hotPreMediaPath) && currentTime - hotPreTime < validTime;//在有效时间内
    }

    /**
     * getMediaPath is read once, so the clone keeps that path even if the original's later
     * changes; the three state fields are copied as they are.
     */
    public PrePathMedia cloneBackups() {
        final String mediaPath = getMediaPath();
        PrePathMedia prePathMedia = new PrePathMedia() {
            @Override
            public String getMediaPath() {
                return mediaPath;
            }
        };
        prePathMedia.setCanPlay(canPlay);
        prePathMedia.setHotPreMediaPath(hotPreMediaPath);
        prePathMedia.setHotPreTime(hotPreTime);
        return prePathMedia;
    }
}
