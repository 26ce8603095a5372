package com.zalriria.tvshortvideo.operation;

import com.zalriria.tvshortvideo.bean.VideoBean;

/**
 * The page that owns the short-video player. The daren lists and the channel list hand it the
 * video to play; DarenShortVideoActivity implements it.
 */
public interface ShortVideoController {

    /**
     * Plays the video at the given index of the current list.
     */
    boolean playvideo(VideoBean videoBean, int index);

    boolean stopPlay();
}
