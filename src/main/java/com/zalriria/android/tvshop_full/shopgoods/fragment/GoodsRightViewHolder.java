/*
 * Manages a TV carousel of product videos and one image banner. The carousel is built from a JSON
 * "mediaVO" object and shown in a TvVideoRecyclerView. setRootView must run before init, because
 * initVideoRV uses the looked-up views without null checks. Then setData or addVideosToVideoList
 * append to the shared videoList and call checkInitVideoPlaying. The list's callbacks fetch
 * MediaData by position, wrapping around videoList, and report exposure, video start, and play
 * duration. Fragment lifecycle calls pause, resume or release playback, and the hasStop flag keeps
 * new playback from starting while the fragment is stopped.
 */
package com.zalriria.android.tvshop_full.shopgoods.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvshop_full.shopgoods.bean.GoodsMediaBean;
import com.zalriria.android.tvshop_full.shopgoods.util.ShopGoodsUTUtils;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.media.TVMediaData;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class GoodsRightViewHolder {
    /**
     * Entries play in the order added: videos first, then one banner entry holding all images. The
     * pre-path callback returns this same list object, so later additions are visible there too.
     */
    private final List<GoodsMediaBean> videoList = new ArrayList<>();//商品轮播列表
    private SuperLegoHelper superLegoHelper;
    private Fragment fragment;
    private TvVideoRecyclerView videoRecyclerView;
    private String shopId;
    private String itemId;
    private String sellerId;
    private FrameLayout flVideo;
    private View vVideoFocusBg;
    private Handler handler;
    private ConstraintLayout rootView;
    /**
     * Recorded in onVideoStart so that onVideoStop reports the end event with the same item's
     * report string.
     */
    private GoodsMediaBean cruVideoItemBean;
    private String currentDate;
    /**
     * Set by onStop and cleared by onResume. While it is true, checkInitVideoPlaying does nothing.
     */
    private boolean hasStop = false;

    public GoodsRightViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRootView(ConstraintLayout view) {
        rootView = view;
        flVideo = rootView.findViewById(R.id.fl_video);
        videoRecyclerView = rootView.findViewById(R.id.tv_video_rv);
        vVideoFocusBg = rootView.findViewById(R.id.ll_video_focus_bg);
    }


    public void setShopId(String id) {
        shopId = id;
    }

    public void setItemId(String id) {
        itemId = id;
    }

    public void setSellerId(String id) {
        sellerId = id;
    }


    public void setSuperLegoHelper(SuperLegoHelper helper) {
        superLegoHelper = helper;
    }

    /**
     * Appends to videoList and never clears it, so calling this twice repeats the entries. Any
     * exception during parsing is printed and the rest of the data is skipped; entries added
     * before it stay in the list.
     */
    public void setData(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            if (data.has("mediaVO")) {
                JSONObject mediaVO = data.optJSONObject("mediaVO");
                //视频
                if (mediaVO.has("videos")) {
                    JSONArray videoArray = mediaVO.optJSONArray("videos");
                    JSONObject videoItem;
                    for (int i = 0; i < videoArray.length(); i++) {
                        videoItem = videoArray.optJSONObject(i);
                        GoodsMediaBean goodsMediaBean = new GoodsMediaBean();
                        goodsMediaBean.setUrl(videoItem.optString("playUrl"));
                        goodsMediaBean.setReport(videoItem.optString("report"));
                        goodsMediaBean.setVideoThumbnailURL(videoItem.optString("coverImg"));
                        goodsMediaBean.setVideoId(videoItem.optString("id"));
                        // The aspect ratio is kept as a string such as "16:9" and is only turned
                        // into a size later, in buildMedia.
                        if (videoItem.has("videoExtra")) {
                            JSONObject videoExtra = videoItem.optJSONObject("videoExtra");
                            if (videoExtra.has("aspectRatio")) {
                                goodsMediaBean.setSpatialVideoDimension(videoExtra.optString("aspectRatio"));
                            }
                        }

                        videoList.add(goodsMediaBean);
                    }
                }
                //图片
                if (mediaVO.has("images")) {
                    JSONArray imagesArray = mediaVO.optJSONArray("images");
                    List<String> imagesBeanList = new ArrayList<>();
                    // All image URLs share one bean, so the whole gallery fills a single carousel
                    // slot.
                    GoodsMediaBean imgBannerBean = new GoodsMediaBean();
                    for (int i = 0; i < imagesArray.length(); i++) {
                        imagesBeanList.add(imagesArray.optString(i));
                    }
                    imgBannerBean.setImages(imagesBeanList);
                    videoList.add(imgBannerBean);
                }

                // This checks the total list size, including entries from earlier calls, not just
                // what this call added.
                if (videoList.size() > 0) {
                    checkInitVideoPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否含有视频数据
     */
    public boolean hasVideoData() {
        // True once any entry exists, including a list that holds only the image banner.
        return videoList != null && !videoList.isEmpty();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (videoRecyclerView != null) {
                videoRecyclerView.resumePlayCurrent();
            }
        } else {
            if (videoRecyclerView != null) {
                videoRecyclerView.stopPlayCurrent();
            }
        }

    }

    /**
     * If the activity is finishing, the player is released. Otherwise playback is only stopped so
     * it can resume later. A null fragment or activity counts as not finishing.
     */
    public void onStop() {
        hasStop = true;
        if (fragment == null || fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            if (videoRecyclerView != null) {
                videoRecyclerView.stopPlayCurrent();
            }
        } else {
            if (videoRecyclerView != null) {
                videoRecyclerView.releasePlay();
            }
        }
    }

    /**
     * Playback resumes only if the fragment is currently marked visible to the user.
     */
    public void onResume() {
        hasStop = false;
        if (fragment.getUserVisibleHint()) {
            if (videoRecyclerView != null) {
                videoRecyclerView.resumePlayCurrent();
            }
        }
    }

    public void init(Handler handler) {
        this.handler = handler;
        initVideoRV();
    }

    public View getRightFocusView() {
        return videoRecyclerView;
    }


    private void initVideoRV() {
        flVideo.setVisibility(View.VISIBLE);

        videoRecyclerView.setOnVideoCallback(new TvVideoRecyclerView.OnVideoCallback() {

            @Override
            public void loadMoreVideo() {

            }

            // Blocks advancing when the position is negative or when the only entry is the image
            // banner. For example, a list of [banner] gives false, while [video, banner] gives
            // true.
            @Override
            public boolean canNextVideo(int position) {
                //当视频列表只有一个图片时，不轮播
                if (position < 0 || (videoList.size() == 1 &&
                        videoList.get(0).getImages() != null && !videoList.get(0).getImages().isEmpty())) {
                    return false;
                }
                return true;
            }

            @Override
            public com.zalriria.android.tvmedia.model.MediaData onVideoSelected(int position) {

                if (position < 0 || videoList.size() == 0) {//列表为空返回null
                    return null;
                }

                // The index wraps around the list. For example, position 5 with 3 entries selects
                // index 2.
                GoodsMediaBean videoBean = videoList.get(getLoopVideoPosition(position));
                com.zalriria.android.tvmedia.model.MediaData medaidData = buildMedia(videoBean);

                // The exposure label depends on the entry type. The reported position is the raw
                // list position, not the wrapped index.
                if (videoBean.getImages() != null && !videoBean.getImages().isEmpty()) {
                    ShopGoodsUTUtils.utManualVideo(ComponentUtUtil.EVENT_ID_2201, getContext(), "expose_itempicture",
                            videoBean.getReport(), String.valueOf(position), itemId, sellerId, shopId);
                } else {
                    ShopGoodsUTUtils.utManualVideo(ComponentUtUtil.EVENT_ID_2201, getContext(), "expose_video",
                            videoBean.getReport(), String.valueOf(position), itemId, sellerId, shopId);
                }
                return medaidData;
            }

            // duration first holds the start timestamp; onVideoStop then overwrites it with the
            // elapsed time. isVideoStarted makes sure there is exactly one end report per reported
            // start.
            long duration = 0;
            boolean isVideoStarted = false;

            @Override
            public void onVideoStart(int position) {
                if (position < 0) {
                    return;
                }
                if (fragment != null) {
                    // A video that starts while the fragment is hidden is stopped at once. It
                    // returns before isVideoStarted is set, so no end event follows.
                    if (!fragment.getUserVisibleHint()) {
                        videoRecyclerView.stopPlayCurrent();
                        return;
                    }
                }
                duration = System.currentTimeMillis();
                isVideoStarted = true;
                //记录当前存在的实际视频

                cruVideoItemBean = videoList.get(getLoopVideoPosition(position));
                //视频开始时上报事件
                ShopGoodsUTUtils.utVideoBegin(getContext(), cruVideoItemBean.getReport(),String.valueOf(position), itemId, sellerId, shopId);

            }


            @Override
            public void onVideoStop(int position, boolean lastVideo) {
                if (handler != null) {
                    // Passing null removes every pending callback and message on the handler given
                    // to init, not only those posted here.
                    handler.removeCallbacksAndMessages(null);
                }
                if (isVideoStarted){
                    // For example, a start at 1000 ms and a stop at 4500 ms reports a duration of
                    // 3500. lastVideo is sent as "1" or "0".
                    duration = System.currentTimeMillis() - duration;
                    //上报视频结束及播放时长
                    ShopGoodsUTUtils.utVideoEnd(getContext(), cruVideoItemBean.getReport(), String.valueOf(position), itemId, sellerId, shopId, lastVideo ? "1"
                            : "0", String.valueOf(duration));
                    isVideoStarted = false;
                }
                // When the last video finishes, the carousel moves forward to keep cycling.
                if (lastVideo) {
                    videoRecyclerView.switchVideo(true);
                }
            }


        });
        videoRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Up and down are consumed on both key actions, but the video only switches on
                // ACTION_DOWN. Pressing up on the first item is swallowed without moving.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (videoRecyclerView.getLastPosition() == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    }

                    boolean isDown = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
                    videoRecyclerView.switchVideo(isDown);
                    return true;
                }
                // Back, on key release and when past the first item, jumps to item 0 and consumes
                // the key. Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && videoRecyclerView.getLastPosition() > 0) {
                    videoRecyclerView.switchVideo(0);
                    return true;
                }

                return false;
            }

        });
        videoRecyclerView.setMediaPrePathCallback(new PrePathManager.OnPrePathCallback() {
            @Override
            public int getCurrentPosition() {
                // Supplies the list's current position and the live videoList to the
                // PrePathManager.
                return videoRecyclerView.getLastPosition();
            }

            @Override
            public List getAllPrePathMedia() {
                return videoList;
            }
        });
        videoRecyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
        videoRecyclerView.setHasFixedSize(true);
        // With autoplay off, playback only starts through onItemSelect in checkInitVideoPlaying or
        // through the resume calls.
        videoRecyclerView.setAutoPlay(false);
    }

    private Resources getResources() {
        return rootView.getContext().getResources();
    }

    private Context getContext() {
        return rootView.getContext();
    }

    /**
     * 循环拿到视频列表的位置
     *
     * @param position 真实列表位置
     * @return 轮播列表的位置
     */
    private int getLoopVideoPosition(int position) {
        // Returns 0 for an empty list. The callers return early on an empty list before calling
        // this.
        if (videoList.size() == 0) {
            return 0;
        }
        return position % videoList.size();
    }

    /**
     * 添加视频到轮播列表
     */
    public void addVideosToVideoList(List<GoodsMediaBean> lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        videoList.addAll(lists);
        checkInitVideoPlaying();
    }

    /**
     * Does nothing before setRootView or while stopped. When the fragment is visible and nothing
     * is playing, it selects the current item to start playback. Whether visible or not, it then
     * waits 600 ms to make the list focusable and to install the listener that shows the focus
     * background. Each call posts another such runnable, and each run replaces the previous
     * listener.
     */
    private void checkInitVideoPlaying() {
        if (videoRecyclerView != null) {
            if (hasStop) {
                return;
            }
            if (fragment.getUserVisibleHint()) {
                if (!videoRecyclerView.isPlaying()) {
                    videoRecyclerView.onItemSelect();
                }
            }
            videoRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoRecyclerView.setFocusable(true);
                    videoRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            vVideoFocusBg.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                }

            }, 600);
        }
    }

    public void onDestroy() {
        if (videoRecyclerView != null) {
            videoRecyclerView.releasePlay();
        }
    }

    /**
     * An image banner becomes a photo list. A video uses its explicit width and height when both
     * are set; otherwise its size is taken from the aspect ratio.
     */
    private MediaData buildMedia(GoodsMediaBean videoBean) {
        if (videoBean.getImages() != null && !videoBean.getImages().isEmpty()) {
            return TVMediaData.buildPhotoList(videoBean.getImages());
        } else {
            MediaData mediaData = MediaData.buildVideo(videoBean.getUrl(), videoBean.getVideoThumbnailURL());

            if (!TextUtils.isEmpty(videoBean.getWidth()) && !TextUtils.isEmpty(videoBean.getHeight())) {
                mediaData.setVideoWidth(videoBean.getWidth());
                mediaData.setVideoHeight(videoBean.getHeight());
            } else {
                String spatialVideoDimension = videoBean.getSpatialVideoDimension();
                if (!TextUtils.isEmpty(spatialVideoDimension)) {
                    String[] widthAndHeight = spatialVideoDimension.split(":");
                    // Only the shape of the ratio matters. "16:9" gives 1080x720, while "9:16" and
                    // "1:1" both give 720x1080. A ratio that fails to parse is printed and no size
                    // is set.
                    if (widthAndHeight.length == 2) {
                        try {
                            double width = Double.parseDouble(widthAndHeight[0]);
                            double height = Double.parseDouble(widthAndHeight[1]);
                            if (width > height) {
                                mediaData.setVideoWidth(1080);
                                mediaData.setVideoHeight(720);
                            } else {
                                mediaData.setVideoWidth(720);
                                mediaData.setVideoHeight(1080);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return mediaData;
        }
    }

    /**
     * Matches the back-key handling in onKey: it returns to the first item and reports the press
     * as handled.
     */
    public boolean onBackPressed() {
        if (videoRecyclerView != null && videoRecyclerView.getLastPosition()>0){
            videoRecyclerView.switchVideo(0);
            return true;
        }
        return false;
    }

    public boolean hasFocus() {
        return videoRecyclerView.hasFocus();
    }
}
