package com.yunos.tv.dmode.media.view;

/**
 * What every dmode video tells its overlay besides its state.
 */
public interface IBaseVideo {

    /**
     * Seconds of advert left; -1 when the advert has ended.
     */
    interface OnAdRemainTimeListener {
        void adRemainTime(int time);
    }
}
