/*
 * Plays a video ad inside a floating layer and shrinks it into a target rectangle when it ends.
 * When the layout is added, initVideo sizes the frame from the data's "style", configures the
 * player, and plays from a cache file when its length matches "size", otherwise from "playurl".
 * Once playback starts, CountdownHandler polls the player and writes the remaining seconds into
 * the hint. The first dismiss, whether from stop, error or a caller, stops the handler and the
 * player. It then animates the frame toward VideoAdUtil.getAnimationTarget() and, when that
 * animation ends, releases the player and closes the layer.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

import java.io.File;

import rca.rc.zalriria.R;

public class VideoAdLayer extends FloatLayer {

    //用于控制是否需要显示边框
    private boolean hideBorder = true;
    public boolean isHideBorder() {
        return hideBorder;
    }

    private int HIDE_ANIMATION_START_DELAY = 100;

    private int HIDE_ANIMATION_DURATION = 300;

    int dp ;
    float[] videoNormalCorners ;
    float[] videoNoCorners;

    public VideoAdLayer(Context context) {
        super(context);
        init();
    }

    public VideoAdLayer(Context context, int customWidth) {
        super(context, customWidth);
        init();
    }

    /**
     * Needs the resources ready, so both constructors call it after super. Each corner array holds
     * eight values, an x and a y radius for four corners: twice the 32dp offset for the rounded
     * form, zero for the square form.
     */
    private void init() {
        dp = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_32);
        videoNormalCorners =  new float[]{
                dp * 2, dp * 2,
                dp  * 2, dp  * 2,
                dp  * 2, dp  * 2,
                dp  * 2, dp  * 2,
        };
        videoNoCorners = new float[]{
                0,0,
                0, 0,
                0, 0,
                0, 0,
        };
    }

    private SimpleCardView srvVideoLayout;

    private ImageView holderIcon;

    private TVMediaView tvMediaView;

    private TextView hint;

    @Override
    void appendAdditionalLayout() {
        getLayoutInflater().inflate(com.yunos.voice.R.layout.venuewares_layer_video_ad, getRootView(), true);
        getBottomTipTv().setVisibility(View.GONE);
        getActionBtn().setVisibility(View.GONE);
        initVideo();
    }



    /**
     * Builds the hint as a fixed 13-character prefix, then " n ", then the unit. The number starts
     * at index 14, so for 7 the digit spans 14..15; for 12 the digits span 14..16. The colour span
     * starts at 13 so that it also covers the leading space. Size and centring start at 14.
     */
    private void updateCountDown(int second) {
        String secondString = " " + second + " ";
        int lastSpanIndex;
        if(second < 10) {
            lastSpanIndex = 15;
        }else{
            lastSpanIndex = 16;
        }
        Spannable countDown = new SpannableString("按【返回键】可跳过广告 |" + secondString + "秒");
        countDown.setSpan(new CenterVerticalSpan(), 14, lastSpanIndex, 0);
        countDown.setSpan(new RelativeSizeSpan(1.5f), 14, lastSpanIndex, 0);
        countDown.setSpan(new ForegroundColorSpan(Color.parseColor("#fff68b")), 13, lastSpanIndex, 0);
        hint.setText(countDown);
        hint.bringToFront();
    }

    Handler playProgressHandler;

    /**
     * Takes its first reading 100 ms after playback starts; later readings come every 200 ms from
     * nextCheck.
     */
    private void initProgressHandler(){
        playProgressHandler = new CountdownHandler(VideoAdLayer.this,tvMediaView);
        playProgressHandler.sendEmptyMessageDelayed(1,100);
    }

    /**
     * Removing every message ends the countdown loop, which otherwise reposts itself forever.
     */
    private void clean() {
        if(playProgressHandler != null){
            playProgressHandler.removeCallbacksAndMessages(null);
        }
    }

    long startTime;

    private boolean hiding;

    private void initVideo(){
        srvVideoLayout = findViewById(com.yunos.voice.R.id.video_adv_holder);
        holderIcon = findViewById(com.yunos.voice.R.id.container_icon);
        tvMediaView = findViewById(com.yunos.voice.R.id.tv_media_view);
        hint = findViewById(com.yunos.voice.R.id.hint);

        //处理宽高
        if(getData().has("style")){
            JSONObject style = getData().optJSONObject("style");
            String width = style.optString("width");
            String height = style.optString("height");
            int videoWidth = Style.parseSize(width, 0);
            int videoHeight = Style.parseSize(height, 0);
            // Both sizes must parse above zero; a missing or unparseable value defaults to 0,
            // which leaves the layout's own size in place.
            if(videoWidth > 0 && videoHeight > 0){
                ViewGroup.LayoutParams originVideoLayoutParams = srvVideoLayout.getLayoutParams();
                originVideoLayoutParams.width = videoWidth;
                originVideoLayoutParams.height = videoHeight;
                srvVideoLayout.setLayoutParams(originVideoLayoutParams);
                // With the border hidden, the frame icon is removed. Otherwise it is 45 px larger
                // than the video in each dimension, e.g. 400x225 becomes 445x270.
                if(isHideBorder()){
                    holderIcon.setVisibility(View.GONE);
                }else{
                    ViewGroup.LayoutParams layoutParams = holderIcon.getLayoutParams();
                    layoutParams.width = videoWidth + (15 * 3);
                    layoutParams.height = videoHeight + (15 * 3);
                    holderIcon.setLayoutParams(layoutParams);
                }
                srvVideoLayout.bringToFront();
            }

            String bgColor = style.optString("bgColor");
            if(getRootView() != null && !TextUtils.isEmpty(bgColor)){
                // Color.parseColor throws IllegalArgumentException on a malformed string; the
                // colour is then skipped and the background keeps its current visibility.
                try {
                    int color = Color.parseColor(bgColor);
                    getTotalBg().setVisibility(View.VISIBLE);
                    getTotalBg().setBackgroundColor(color);
                } catch (IllegalArgumentException e) {
                    Log.w(VideoAdUtil.TAG, "ignore bgColor " + bgColor);
                }
            }
        }

        TVMediaConfig tvMediaConfig = new TVMediaConfig();
        tvMediaConfig.setLive(false);
        tvMediaConfig.setCallback(new MediaCallback(){
            @Override
            public void onStart() {
                super.onStart();
                initProgressHandler();
                //移回屏幕内显示
                tvMediaView.setTranslationX(0);
            }

            @Override
            public void onStop(boolean b) {
                super.onStop(b);
                if(isShowing()){
                    dismiss();
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if(isShowing()){
                    dismiss();
                }
            }
        });
        tvMediaView.initConfig(tvMediaConfig);
        startTime = System.currentTimeMillis();
        //开始播放前先移出屏幕
        tvMediaView.setTranslationX(-10000);

        String playurl = getData().optString("playurl");
        String size = getData().optString("size");
        if(!TextUtils.isEmpty(playurl) && !TextUtils.isEmpty(size)){
            // If "size" does not parse, -1 remains; a file's length is never negative, so the
            // cache is not used and the network URL is.
            long videoSize = -1;
            try {
                videoSize = Long.parseLong(size);
            } catch (NumberFormatException e) {
                Log.w(VideoAdUtil.TAG, "invalid size " + size);
            }
            File cacheFile = VideoAdUtil.getCacheFile(playurl);
            if(cacheFile.exists() && cacheFile.length() == videoSize){
                //使用缓存
                Log.d(VideoAdUtil.TAG,"load video from cache");
                MediaData mediaData = new MediaData();
                mediaData.setMediaPath("file://" + cacheFile.getAbsolutePath());
                tvMediaView.setMediaData(mediaData,null);
            }else{
                //加载网络视频
                Log.d(VideoAdUtil.TAG,"load video from network");
                MediaData mediaData = new MediaData();
                mediaData.setMediaPath(playurl);
                tvMediaView.setMediaData(mediaData,null);
            }
            tvMediaView.startPlay();
        }else{
            // Calls the base dismiss directly, skipping the animated exit, since no video was
            // started.
            super.dismiss();
        }
    }

    public void alphaOutAnimation(){
        // Runs only once per layer, through the hiding guard in dismiss; it stops playback and
        // hides the overlays before the frame shrinks.
        getTotalBg().setVisibility(View.GONE);
        //视频播放结束
        tvMediaView.stopPlay();
        hint.setVisibility(View.GONE);
        positionShiftAnimation();
    }

    /**
     * The pivot at the top-left corner makes scale and translation line up with the target's
     * corner. Example: a 800x450 frame at (100,50) with target [40,60,200,112] scales by about
     * 0.25 in each direction and moves by (-60,+10) over 300 ms after a 100 ms delay.
     */
    private void positionShiftAnimation(){
        View view = srvVideoLayout;
        ViewPropertyAnimator animator = view.animate();
        view.setPivotX(0);
        view.setPivotY(0);
        int[] lastRect = VideoAdUtil.getAnimationTarget();
        View video = view;
        float scaleX = (lastRect[2] + 0.01f) / video.getWidth();
        float scaleY = (lastRect[3] + 0.01f) / video.getHeight();
        int[] videoLocation = new int[2];
        video.getLocationOnScreen(videoLocation);
        float currentX = videoLocation[0];
        float currentY = videoLocation[1];
        float targetX =  lastRect[0];
        float targetY = lastRect[1];
        float translateX = targetX - currentX;
        float translateY = targetY - currentY;
        animator.scaleX(scaleX);
        animator.scaleY(scaleY);
        animator.translationX(translateX);
        animator.translationY(translateY);

        animator.setDuration(HIDE_ANIMATION_DURATION);
        animator.setStartDelay(HIDE_ANIMATION_START_DELAY * 1);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) tvMediaView.getParent();
                parent.removeView(tvMediaView);
                tvMediaView.releasePlay();
                VideoAdLayer.super.dismiss();
            }
        });
        animator.start();
    }

    /**
     * Milliseconds since initVideo set startTime, as a decimal string.
     */
    private String getElapse(){
        return (System.currentTimeMillis() - startTime) + "";
    }

    @Override
    public void dismiss(){
        // Stopping the player reports a stop, which calls this again while the layer still shows.
        if (hiding) {
            return;
        }
        hiding = true;
        clean();
        alphaOutAnimation();
    }

    /**
     * Holds plain references to the layer and the player, so it stays valid until clean removes
     * its messages.
     */
    static class CountdownHandler extends Handler{

        private VideoAdLayer videoAdLayer;

        private TVMediaView videoView;
        public CountdownHandler(VideoAdLayer videoAdLayer, TVMediaView tvMediaView) {
            this.videoAdLayer = videoAdLayer;
            this.videoView = tvMediaView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(videoView == null){
                nextCheck();
                return ;
            }
            int currentPosition = videoView.getCurrentPosition();
            // Remaining time truncated to whole seconds: duration 15000 at position 3400 leaves
            // 11600 ms, shown as 11.
            int lastTime = videoView.getDuration() - currentPosition;
            int second = lastTime / 1000;
            videoAdLayer.updateCountDown(second);
            nextCheck();
        }

        private void nextCheck(){
            sendEmptyMessageDelayed(1,200);
        }

    }

    static class CenterVerticalSpan extends MetricAffectingSpan {

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += getBaselineShift(paint);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.baselineShift += getBaselineShift(ds);
        }

        /**
         * A positive shift lowers the glyphs, by a quarter of the text size less 2 px: 40 px text
         * moves down 8 px.
         */
        private int getBaselineShift(TextPaint paint) {
            return (int) (paint.getTextSize() / 4f) - 2;
        }

    }

}
