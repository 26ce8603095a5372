package com.taobao.K2WebView.VideoView;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.K2WebView.K2WebView;
import com.taobao.K2WebView.VideoViewManager;
import com.yunos.tv.dmode.media.view.IVideo;
import com.yunos.tv.dmode.media.view.MediaController;

import java.util.List;

/**
 * The full-screen controller of a page's video. Besides the play controls it offers the episode
 * list (XuanjiDialog) on MENU when the page gave one; a chosen episode goes to the page's JS
 * function (setXuanjiItemClick) or, without one, is played here.
 */
public class LifeMediaController extends MediaController {
    public K2WebView mWebView;
    private String mXuanjiItemClick;
    private List<VideoItem> mXuanjiItems;
    private int mCurrentPos;
    private int mVideoType;
    private XuanjiDialog mXuanjiDialog;

    public LifeMediaController(Context context, K2WebView webView) {
        super(context);
        mWebView = webView;
    }

    public void setXuanjiItemClick(String func) {
        mXuanjiItemClick = func;
    }

    public String getXuanjiItemClick() {
        return mXuanjiItemClick;
    }

    public void setXuanjiVideoItems(List<VideoItem> items) {
        mXuanjiItems = items;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    /**
     * The position of the item in the episode list (by id); unchanged when it is not listed.
     */
    public void setCurrentVideoItem(VideoItem item) {
        if (item == null || mXuanjiItems == null) {
            return;
        }
        for (int i = 0; i < mXuanjiItems.size(); i++) {
            VideoItem listed = mXuanjiItems.get(i);
            if (listed != null && listed.getId() != null && listed.getId().equals(item.getId())) {
                mCurrentPos = i;
                return;
            }
        }
    }

    public IVideo getPlayer() {
        return mPlayer;
    }

    public void play(VideoItem item) {
        VideoViewManager manager = mWebView == null ? null : mWebView.getVideoViewManager();
        if (manager != null) {
            manager.play(item, null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && mXuanjiItems != null && !mXuanjiItems.isEmpty()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mXuanjiDialog == null) {
                    mXuanjiDialog = new XuanjiDialog(getContext(), this);
                }
                mXuanjiDialog.setData(mXuanjiItems, mCurrentPos);
                hide();
                mXuanjiDialog.show();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void destroy() {
        if (mXuanjiDialog != null && mXuanjiDialog.isShowing()) {
            mXuanjiDialog.dismiss();
        }
        mXuanjiDialog = null;
        mPlayer = null;
    }
}
