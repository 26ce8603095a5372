/*
 * Lists what a video scene view must handle. This covers bullet comments for a content id, a
 * first-video flag and PK styling. It also covers switching, stopping and removing videos, ad
 * context text, mode updates for an item, and requests to load more videos.
 */
package com.zalriria.android.tvvideokit.scene.video;

import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.model.TVLivePKStyle;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvviews.view.bean.BulletCommentBean;

import java.util.List;

public interface TVVideoContract {

    interface View extends IDynamicViews{

        void initComments(String contentID,BulletCommentBean bulletCommentBean);

        void onVideoFirst(boolean isFirst);

        void renderPKUI(TVLivePKStyle style);

        void renderComments(String contentID,List<BulletCommentBean> bulletCommentBeanList);

        void switchVideo(int direction);

        void handleADVideoItem(String rawAdExContextStr);

        void updateVideoMode(TVVideoItem videoItem);

        void loadMoreVideo();

        void stopPlayCurrent(String contentId);

        void removeCurrent();
    }
}
