/*
 * Assembles the live parent from real widgets: each setter wraps the views it is given in a
 * concrete child and stores that child in one of six slots, and getChild hands the slots out by
 * id. A later setter call replaces the earlier child in that slot. findFocus delegates to the
 * channel list, so setChannelListView must run before focus is queried.
 */
package com.zalriria.tvshortvideo.live.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

public class FullLiveSdkView extends AbstractLiveParent {


    LiveView.LivePLayer player;
    LiveView.ChannelListView channelListView;
    LiveView.VideoListView videoListView;
    LiveView.BuyView buyView;
    LiveView.DarenView daren;
    LiveView.LiveTotalBackground background;


    @Override
    public View findFocus() {
        return channelListView.findFocus();
    }

    /**
     * fullScreenMode is fixed when the child is built; calling this again creates a fresh child
     * with the new views.
     */
    public void setChannelListView(TvRecyclerView lv, ImageView lockIcon,ConstraintLayout cl, boolean fullScreenMode) {
        ChannelListView1 channelListView1 = new ChannelListView1(this,fullScreenMode);
        channelListView1.setViews(lv,lockIcon,cl);
        this.channelListView = channelListView1;
    }

    public void setVideoListView(TvRecyclerView videoListView) {

        VideoListView1 videoListView1 = new VideoListView1(this);
        videoListView1.setTvRecyclerView(videoListView);
        this.videoListView = videoListView1;
    }

    /**
     * Both buy-view setters fill the same slot, and the short-video variant differs only by
     * passing false as an extra constructor argument.
     */
    public void setBuyView(ViewGroup root) {
            buyView = new BuyView1(this, root);
    }

    public void setBuyView4ShortVideo(ViewGroup root) {
        buyView = new BuyView1(this, root, false);
    }

    /**
     * The three setPlayer overloads fill the same slot: this one and the container-and-title one
     * build PlayerView1, and the container-only one builds ShortVideoPlayer.
     */
    public void setPlayer(ViewGroup surfaceContainer,
                          TextView brief,
                          TextView discount,
                          TextView price,
                          TextView paly,
                          ImageView favorate,
                          ImageView cartImage,
                          ImageView shareImage){
        this.player = new PlayerView1(this, surfaceContainer, brief, discount, price, paly, favorate, cartImage, shareImage);
    }

    public void setPlayer(ViewGroup container, TextView title) {
        this.player = new PlayerView1(this, container, title);
    }

    public void setPlayer(ViewGroup container) {
        this.player = new ShortVideoPlayer(this,container);
    }

    public void setDaren(TvDarenIcon darenIcon, boolean enableLongTap){
        this.daren = new DarenView1(this, darenIcon, enableLongTap);
    }

    public void setDaren(TvLiveDarenIcon liveDarenIcon) {
        // The live daren view receives the state object that is current at the time of this call.
        this.daren = new DarenViewLive(this, liveDarenIcon, getViewState());
    }

    public void setBackGround(ImageView target, BaseActivity target2) {
        this.background = new GaussianBackground(this, target,target2);
    }


    /**
     * A slot that was never set returns null.
     */
    @Override
    public LiveView getChild(int id) {
        if(id == 10086){
            return channelListView;
        }
        if(id == 10087){
            return videoListView;
        }
        if(id == 10090){
            return player;
        }
        if(id == 10089){
            return buyView;
        }
        if(id == 10088){
            return daren;
        }
        if(id == 10091){
            return background;
        }
        return null;
    }

    /**
     * Returns true for all six ids whether or not the slot has been set, so getChild can still
     * return null for an id accepted here.
     */
    @Override
    public boolean hasChild(int id) {
        if(id == 10086){
            return true;
        }
        if(id == 10087){
            return true;
        }
        if(id == 10090){
            return true;
        }
        if(id == 10089){
            return true;
        }
        if(id == 10088){
            return true;
        }
        if(id == 10091){
            return true;
        }
        return false;
    }
}
