/*
 * Shows a logo image, a tag icon and a title, inflated from a layout resource into this frame.
 * onBindData shows the logo only for a non-empty URL and loads it with rounded corners. It shows
 * the tag and title only when their data is set, then applies the default status. onStatus resizes
 * all three children from the Style chosen for that status and forwards the status to the tag and
 * title. onAttach and onDetach have empty bodies, so lifecycle calls are not passed to the
 * children.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

/**
 *
 * detail title view
*/
public class TVDetailTitleView extends FrameLayout implements IViewsLife{
    //对应style
    public static class Style {
        /**
         * Sizes are in pixels, and -2 means WRAP_CONTENT, so by default the text and the tag width
         * size to their content.
         */
        private int txtWidth = -2;
        private int txtHeight = -2;

        /**
         * The icon gets a fixed square default, and the tag a fixed default height.
         */
        private int iconWidth = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_52);
        private int iconHeight = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_52);

        private int tagWidth = -2;
        private int tagHeight = ViewsUtil.getDimen(R.dimen.values_dp_16);

        public Style setIconWidth(int width){
            iconWidth = width;
            return this;
        }
        public Style setIconHeight(int height){
            iconHeight = height;
            return this;
        }
        public Style setTagWidth(int width){
            tagWidth = width;
            return this;
        }
        public Style setTagHeight(int height){
            tagHeight = height;
            return this;
        }
        public Style setTxtWidth(int width){
            txtWidth = width;
            return this;
        }
        public Style setTxtHeight(int height){
            txtHeight = height;
            return this;
        }
    }
    //控件
    private ImageView ivLogo;
    /**
     * The children come from the inflated layout, so their types must match these casts.
     */
    private TVAnimIcon tvTag;
    private TVTextView tvTitle;

    //数据
    private Data data;

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData parent) {
        if(parent instanceof Data){
            this.data = (Data) parent;

            // TextUtils.isEmpty is true for both null and "", so either one hides the logo.
            if(TextUtils.isEmpty(data.iconUrl)){
                ivLogo.setVisibility(GONE);
            }else{
                ivLogo.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), data.iconUrl)
                        .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_6)), ivLogo);
            }

            // The tag is made visible and auto-visibility is switched on before binding, and the
            // bound data then drives it.
            if(data.tagData != null){
                tvTag.setVisibility(VISIBLE);
                tvTag.setAutoVisibility(true);
                tvTag.onBindData(data.tagData);
            }else{
                tvTag.setVisibility(GONE);
            }

            if(data.titleData != null){
                tvTitle.setVisibility(VISIBLE);
                tvTitle.onBindData(data.titleData);
            }else{
                tvTitle.setVisibility(GONE);
            }
            // Called after the children are bound so the status is applied to their new data.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        if(data == null){
            return ;
        }
        // Sizes are written even to hidden children, so a child that is shown on a later bind
        // already has the size for that status.
        if(data.style != null){
            Style tempStyle = data.style.getData(status);
            //icon size
            ViewGroup.LayoutParams iconLayoutParams = ivLogo.getLayoutParams();
            // Each child's params are changed in place and then set again, so the new size takes
            // effect in layout.
            iconLayoutParams.width = tempStyle.iconWidth;
            iconLayoutParams.height = tempStyle.iconHeight;
            ivLogo.setLayoutParams(iconLayoutParams);
            //tag size
            ViewGroup.LayoutParams tagLayoutParams = tvTag.getLayoutParams();
            tagLayoutParams.width = tempStyle.tagWidth;
            tagLayoutParams.height = tempStyle.tagHeight;
            tvTag.setLayoutParams(tagLayoutParams);
            //title size
            ViewGroup.LayoutParams titleLayoutParams = tvTitle.getLayoutParams();
            titleLayoutParams.width = tempStyle.txtWidth;
            titleLayoutParams.height = tempStyle.txtHeight;
            tvTitle.setLayoutParams(titleLayoutParams);
        }
        // Status is forwarded only to children that have data. A hidden tag or title keeps its
        // last status.
        if(data.tagData != null){
            tvTag.onStatus(status);
        }
        if(data.titleData != null){
            tvTitle.onStatus(status);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {

    }

    private void initView() {
        // Inflating with this frame as the root adds the layout's views directly as children of
        // this view.
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.tvviews_detail_title, this);
        ivLogo = (ImageView) findViewById(com.yunos.voice.R.id.iv_detail_icon);
        tvTag = (TVAnimIcon)findViewById(com.yunos.voice.R.id.tv_tag_icon);
        tvTitle = (TVTextView) findViewById(com.yunos.voice.R.id.tv_detail_title);
    }


    public TVDetailTitleView(Context context) {
        super(context);
        initView();
    }

    public TVDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     *
     * Data
     */
    public static class Data extends ViewsData {

        private String iconUrl;

        private TVTextView.Data titleData;

        private TVAnimIcon.Data tagData;

        /**
         * Each Data starts with its own default Style; setStyle replaces the whole per-status
         * mapping.
         */
        private StatusData<Style> style = StatusData.DEFAULT(new Style());

        public Data(){
            // view 类型：detail title
            super(20008);
        }

        public Data setIconUrl(String url){
            this.iconUrl = url;
            return this;
        }

        public Data setTitleData(TVTextView.Data data){
            titleData = data;
            return this;
        }

        public Data setTagData(TVAnimIcon.Data data){
            tagData = data;
            return this;
        }

        public Data setStyle(StatusData<Style> style) {
            this.style = style;
            return this;
        }
    }
}
