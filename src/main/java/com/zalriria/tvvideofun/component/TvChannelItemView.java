/*
 * A focusable list item for a video channel entry. It shows a cover image, a video title, a watch
 * count, a shop logo and a name line, with focused, playing and idle looks. bindData stores the
 * TvChannelItemBean, loads the images and text, and then calls showUIStatus, which the focus
 * listener also calls on every focus change. showUIStatus combines isFocused() with the bean's
 * showAnimPlay flag to choose the text colours, container alpha and selection, the play tag icon,
 * and whether the frame animation runs.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;

public class TvChannelItemView extends BaseTvComponentLayout {
    private ViewGroup contentContainer;

    //视频封面
    private ImageView ivVideoCover;
    //视频名称
    private TextView tvVideoName;
    private TextView tvWatchCount;

    //店铺Logo
    private ImageView ivShopLogo;
    //店铺名
    private TextView tvShopName;

    private ImageView ivPlayAnim;


    private ImageView ivPlayingTag;

    /**
     * After bindData this is the same object as the inherited itemBean. It is null until then,
     * which makes showUIStatus do nothing.
     */
    private TvChannelItemBean channelItem;

    public TvChannelItemView(Context context) {
        super(context);
    }

    public TvChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_channel_item;
    }

    @Override
    protected void initView(Context context) {
        layoutContainer = layoutView.findViewById(R.id.tvvideofun_id_channel_item_container);
        contentContainer = layoutView.findViewById(R.id.tvvideofun_id_item_container);
        ivVideoCover = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_video_cover);
        ivPlayAnim = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_playing_anim);
        tvVideoName = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_video_name);
        ivPlayingTag = layoutView.findViewById(R.id.tvvideofun_id_iv_playing_anim);
        tvWatchCount = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_watch_count);
        ivShopLogo = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_shop_logo);
        tvShopName = layoutView.findViewById(R.id.tvvideofun_id_iv_channel_shop_name);

        // The hasFocus argument is not used, because showUIStatus reads isFocused() itself.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showUIStatus();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that Utils.isFastClick judges too fast are dropped. Otherwise the bound
                // bean goes to the listener, if one is set.
                if (Utils.isFastClick()) {
                    return;
                }

                if(listener != null){
                    listener.onItemClick(view, channelItem);
                }
            }
        });
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {

    }

    @Override
    public void bindData(BaseItemBean itemBean) {
        // Any other bean type is ignored, and the current display stays.
        if(itemBean instanceof TvChannelItemBean){
            this.itemBean = itemBean;
            this.channelItem = (TvChannelItemBean) this.itemBean;

            // 设置视频封面
            MImageLoader.getInstance().displayImage(TVImageLoader.Builder.withString(ctx, channelItem.getVideoCoverUrl()).error(R.drawable.tvcommon_iv_detail_img_default_bg), ivVideoCover);
            //设置店铺图标
            MImageLoader.getInstance().displayImage(TVImageLoader.Builder.withString(ctx, channelItem.getShopLogoUrl()).circle(true), ivShopLogo);
            //设置视频名称
            tvVideoName.setText(channelItem.getVideoName());
            //设置观看人次
            tvWatchCount.setText(channelItem.getWatchInfo());
            //设置店铺名
            tvShopName.setText(channelItem.getUserNick());

            // Runs the state logic at bind time, so a reused or already focused view shows the
            // right look without waiting for a focus change.
            showUIStatus();
        }
    }

    private void showUIStatus(){
        if(channelItem == null){
            return;
        }

        //设置焦点UI
        if(isFocused()){
            // Focused state: dark text and a selected content container at full opacity. The play
            // tag shows the playing icon when this item is the one playing, and the to-play icon
            // otherwise.
            tvVideoName.setTextColor(Color.parseColor("#191919"));
            tvShopName.setTextColor(Color.parseColor("#697074"));
            tvWatchCount.setTextColor(Color.parseColor("#697074"));

            contentContainer.setAlpha(1f);
            contentContainer.setSelected(true);

            ivPlayingTag.setVisibility(View.VISIBLE);
            ivPlayingTag.setBackgroundResource(channelItem.isShowAnimPlay() ? R.drawable.tvvideofun_ic_playing : R.drawable.tvvideofun_ic_to_play);
        }else{
            // Unfocused: the play tag is hidden but keeps its space (INVISIBLE), and the container
            // is deselected.
            ivPlayingTag.setVisibility(View.INVISIBLE);

            contentContainer.setSelected(false);
            //是否在播放正在播放UI
            if(channelItem.isShowAnimPlay()){
                //播放中UI
                contentContainer.setAlpha(1f);
                // The playing item keeps accent-coloured text and full opacity even without focus.
                // Idle items get white text at 80 percent alpha instead.
                tvVideoName.setTextColor(Color.parseColor("#FFFF6B10"));
                tvShopName.setTextColor(Color.parseColor("#FFFF6B10"));
                tvWatchCount.setTextColor(Color.parseColor("#FFFF6B10"));
            }else{
                //非播放UI
                contentContainer.setAlpha(0.8f);
                tvVideoName.setTextColor(Color.WHITE);
                tvShopName.setTextColor(Color.WHITE);
                tvWatchCount.setTextColor(Color.WHITE);
            }
        }

        // 是否显示播放动画
        if(channelItem.isShowAnimPlay()){
            // The animation drawable is set fresh and started on each call. The instanceof check
            // skips the start if the resource does not inflate to an AnimationDrawable.
            ivPlayAnim.setVisibility(View.VISIBLE);
            ivPlayAnim.setBackgroundResource(R.drawable.tvvideofun_anim_playing);
            Drawable drawable = ivPlayAnim.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }else{
            // Clearing the background drops the animation drawable when the item stops playing,
            // and GONE takes the view out of the layout.
            ivPlayAnim.setBackground(null);
            ivPlayAnim.setVisibility(View.GONE);
        }
    }

    public static class TvChannelItemBean extends BaseItemBean{

        /**
         * Shown in the shop name text by bindData; shopName is stored but this view does not
         * display it.
         */
        private String userNick;
        //视频Name
        private String videoName;
        //视频播放地址
        private String playUrl;
        //视频ID
        private String videoId;
        //视频封面地址
        private String videoCoverUrl;
        //视频观看人次
        private String watchInfo;
        //店铺名
        private String shopName;
        //店铺图标
        private String shopLogoUrl;
        //是否显示正在播放的动画
        private boolean showAnimPlay = false;

        /**
         * Passes the fixed item type 7 to BaseItemBean, unlike TvActionItemBean, which takes its
         * type as an argument.
         */
        public TvChannelItemBean() {
            super(7);
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public TvChannelItemBean setPlayUrl(String url) {
            this.playUrl = url;
            return this;
        }

        public TvChannelItemBean setShowAnimPlay(boolean show){
            this.showAnimPlay = show;
            return  this;
        }

        public TvChannelItemBean setVideoId(String videoId){
            this.videoId = videoId;
            return  this;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getUserNick() {
            return userNick;
        }

        public TvChannelItemBean setUserNick(String userName) {
            this.userNick = userName;
            return this;
        }

        public TvChannelItemBean setVideoCoverUrl(String url) {
            this.videoCoverUrl = url;
            return this;
        }

        public TvChannelItemBean setShopLogoUrl(String shopLogoUrl) {
            this.shopLogoUrl = shopLogoUrl;
            return this;
        }

        public TvChannelItemBean setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public TvChannelItemBean setWatchInfo(String watchInfo) {
            this.watchInfo = watchInfo;
            return this;
        }

        public TvChannelItemBean setShopName(String shopName) {
            this.shopName = shopName;
            return this;
        }

        public boolean isShowAnimPlay(){
            return showAnimPlay;
        }

        /**
         * Turns the raw watchInfo string into display text. An empty value, the literal "null", or
         * text that Long.parseLong rejects all become formatNum(0), that is "0观看". For example,
         * "1234" gives "1234观看".
         */
        public String getWatchInfo() {
            String strWatchCount;
            if(TextUtils.isEmpty(watchInfo) || "null".equals(watchInfo)) {
                strWatchCount = formatNum(0);
            }else{
                try {
                    strWatchCount = formatNum(Long.parseLong(watchInfo));
                }catch (Exception e){
                    strWatchCount = formatNum(0);
                }
            }
            return strWatchCount;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopLogoUrl() {
            return shopLogoUrl;
        }

        public String getVideoName() {
            return videoName;
        }

        /**
         * Values below 10000 are shown whole, and negative values also fall into this branch.
         * Larger values are divided by 10000 with integer division, so 25999 becomes "2万观看" and
         * the remainder is dropped.
         */
        private String formatNum(long num){
            if (num < 10000) {
                return num + "观看";
            } else {
                return num / 10000  + "万观看";
            }
        }
    }
}
