/*
 * Builds one row of a video card: the constructor inflates the item layout into this
 * ConstraintLayout, makes the row focusable and collects its child views, which callers fill
 * through the getters. Three style methods recolor the texts and the playing indicator for the
 * focused, selected and active or idle states. showMoreItem turns the row into a trailing "more"
 * entry with the more-icon group, a tip and a plus icon. The plus icon image is swapped per state
 * only after setImageLoadV2Helper has supplied a loader and showMoreItem has made the icon
 * visible.
 */
package com.zalriria.android.venueprotocol.view.voide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venuewares.widget.VideoPlayingView;
import com.yunos.voice.R;

/**
 * 视频卡片内容
 */
public class VideoCardItemView extends ConstraintLayout {
    private RoundImageView imgDaren;
    private VideoPlayingView videoPlayingView;
    private TextView tvDarenNick;
    private ConstraintLayout clMoreDarenIcon;
    private RoundImageView imgMoreDaren1;
    private RoundImageView imgMoreDaren2;
    private RoundImageView imgMoreDaren3;
    private ImageView imgMoreIcon;
    private TextView tvMoreTip;
    private TextView tvTitle;
    private ImageLoadV2Helper imageLoadV2Helper;

    // 最后一个视频Item显示"+"标示还有更多内容的图标
    public final String imgMoreActivateUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01tGfJVs1CvXINmRW92_!!6000000000143-2-tps-30-30.png";
    /**
     * setFocusStyle picks the focus image, and setActivateStyle picks the activate image when true
     * and the sleep image when false.
     */
    public final String imgMoreFocusUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01CsC8l61FgpQNKrOQr_!!6000000000517-2-tps-30-30.png";
    public final String imgMoreSleepUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01b0CQwt1prexWgv6Wo_!!6000000005414-2-tps-30-30.png";

    public VideoCardItemView(Context context) {
        this(context, null);
    }

    public VideoCardItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance.
     */
    public VideoCardItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.values_dp_75)
        );
        //导入布局
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_garvotra_video_item, this);
        //设置item的宽高
        setLayoutParams(layoutParams);
        setFocusable(true);

        initView();
    }

    private void initView() {
        imgDaren = findViewById(R.id.img_daren);
        videoPlayingView = findViewById(R.id.v_playing_animation);
        tvDarenNick = findViewById(R.id.tv_daren_nick);
        tvTitle = findViewById(rca.rc.zalriria.R.id.tv_title);
        clMoreDarenIcon = findViewById(R.id.cl_more_daren_icon);
        imgMoreDaren1 = findViewById(R.id.img_more_daren1);
        imgMoreDaren2 = findViewById(R.id.img_more_daren2);
        imgMoreDaren3 = findViewById(R.id.img_more_daren3);
        tvMoreTip = findViewById(R.id.tv_more_tip);
        imgMoreIcon = findViewById(R.id.img_more_icon);

        // Applies the idle colors at construction; imageLoadV2Helper is still null here, so no
        // plus icon image is loaded yet.
        setActivateStyle(false);
    }

    public RoundImageView getImgDaren() {
        return imgDaren;
    }

    public VideoPlayingView getVideoPlayingView() {
        return videoPlayingView;
    }

    public TextView getTvDarenNick() {
        return tvDarenNick;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ConstraintLayout getClMoreDarenIcon() {
        return clMoreDarenIcon;
    }

    public RoundImageView getImgMoreDaren1() {
        return imgMoreDaren1;
    }

    public RoundImageView getImgMoreDaren2() {
        return imgMoreDaren2;
    }

    public RoundImageView getImgMoreDaren3() {
        return imgMoreDaren3;
    }

    public ImageView getImgMoreIcon() {
        return imgMoreIcon;
    }

    public TextView getTvMoreTip() {
        return tvMoreTip;
    }

    /**
     * Sets all three texts and the playing indicator to opaque white; setActivateStyle never
     * touches the indicator.
     */
    public void setFocusStyle() {
        //达人名、标题和播放动画亮起
        tvDarenNick.setTextColor(0xFFFFFFFF);
        tvTitle.setTextColor(0xFFFFFFFF);
        videoPlayingView.setPointerColor(0xFFFFFFFF);
        tvMoreTip.setTextColor(0xFFFFFFFF);
        if (imageLoadV2Helper != null && imgMoreIcon.getVisibility() == View.VISIBLE) {
            imageLoadV2Helper.disPlayImage(imgMoreFocusUrl, imgMoreIcon);
        }
    }

    /**
     * Uses one opaque accent color for the name, title and indicator but leaves tvMoreTip and the
     * plus icon as they were, so a more row keeps its previous tip color.
     */
    public void setSelectStyle() {
        tvDarenNick.setTextColor(0xFFFF6B10);
        tvTitle.setTextColor(0xFFFF6B10);
        videoPlayingView.setPointerColor(0xFFFF6B10);
    }

    /**
     * Colors are ARGB. With focus true, the name and tip are opaque white and the title is white
     * at alpha 0x80 (about 50%). With false, the name drops to 0x99 (60%) and the title and tip to
     * 0x4d (about 30%).
     */
    public void setActivateStyle(boolean focus) {
        if (focus) {
            tvDarenNick.setTextColor(0xFFFFFFFF);
            tvTitle.setTextColor(0x80ffffff);
            tvMoreTip.setTextColor(0xFFFFFFFF);
            if (imageLoadV2Helper != null && imgMoreIcon.getVisibility() == View.VISIBLE) {
                imageLoadV2Helper.disPlayImage(imgMoreActivateUrl, imgMoreIcon);
            }
        } else {
            tvDarenNick.setTextColor(0x99ffffff);
            tvTitle.setTextColor(0x4dffffff);
            tvMoreTip.setTextColor(0x4dffffff);
            if (imageLoadV2Helper != null && imgMoreIcon.getVisibility() == View.VISIBLE) {
                imageLoadV2Helper.disPlayImage(imgMoreSleepUrl, imgMoreIcon);
            }
        }
    }

    /**
     * Hides the name, title and main image and shows the more group, tip and plus icon. No method
     * here reverses this, and the style methods load the plus image only once this call has made
     * it visible.
     */
    public void showMoreItem() {
        tvDarenNick.setVisibility(GONE);
        tvTitle.setVisibility(GONE);
        imgDaren.setVisibility(GONE);
        clMoreDarenIcon.setVisibility(VISIBLE);
        tvMoreTip.setVisibility(VISIBLE);
        imgMoreIcon.setVisibility(VISIBLE);

    }

    /**
     * Style calls made before this is set change colors only.
     */
    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }
}
