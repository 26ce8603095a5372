/*
 * A focusable list item that shows a short-play entry: an image, a title, a time and a live
 * animation indicator. onBindData accepts only TVShortPlayItemView.Data and sets the text and
 * indicator straight away. The image and status colors are set at the same time unless the data
 * reports that scrolling controls loading; in that case onScrollIDLE sets them later. Colors and
 * bold text come from StatusData by index: 2 when focused, 1 when playing and unfocused, 0
 * otherwise. Focus changes and renderMajorData recompute this index. The view is registered with
 * OceanEventBus only while it is attached to a window.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVShortPlayItemView extends FocusShadowLayout implements IViewsLife, IScrollingListener {

    private ImageView   imgShortPlayItem;
    private TextView    tvShortPlayItemTitle;
    private TextView    tvShortPlayItemTime;
    private TVLiveAnimView   liveAnimView;

    private Data        data;
    private Context     context;
    private View        vShortPlayItemBg;

    public TVShortPlayItemView(Context context) {
        super(context);
        initView(context);
    }

    public TVShortPlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVShortPlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this after super, so the child fields are set before any bind.
     * The indicator color set here is the default; renderMajorData replaces it when the data
     * supplies one. Turning off child clipping lets children draw outside their own bounds.
     */
    public void initView(Context context){
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideokit_view_scene_short_play_item, this);
        vShortPlayItemBg = findViewById(R.id.v_short_play_item_bg);
        imgShortPlayItem = (ImageView) findViewById(R.id.img_short_play_item);
        tvShortPlayItemTitle = (TextView) findViewById(R.id.tv_short_play_item_title);
        tvShortPlayItemTime = (TextView) findViewById(R.id.tv_short_play_item_time);
        liveAnimView = (TVLiveAnimView) findViewById(com.yunos.voice.R.id.live_anim_view);
        liveAnimView.setColor(Color.parseColor("#FF5500"));
        setClipChildren(false);
        setFocusable(true);
    }

    /**
     * Does nothing before a bind. It stores the flag on the bound Data, so a later loss of focus
     * picks status 1 rather than 0. It does not call onStatus, so colors change only on the next
     * focus change or major render.
     */
    public void updateLiveAnim(boolean isPlaying) {
        if(data == null) {
            return;
        }
        data.isPlaying = isPlaying;
        if(liveAnimView != null) {
            liveAnimView.setVisibility(isPlaying ? VISIBLE : GONE);
        }
    }

    //焦点改变时，焦点层和选中层都会改变，只需要重写onFocusChanged
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Without bound data there are no StatusData values to read, so the base focus handling is
        // all that runs.
        if(data == null){
            return;
        }
        // Focus gives status 2. Losing focus falls back to 1 while playing, else 0.
        if(gainFocus){
            onFrameFocus(true);
            onStatus(2);
        }else {
            onFrameFocus(false);
            if(data.isPlaying) {
                onStatus(1);
            } else {
                onStatus(0);
            }
        }
        // The listener is told after the colors are updated, so it sees the new state.
        if(data != null && data.getOnFocusListener() != null) {
            data.getOnFocusListener().onFocus(this, gainFocus);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unRegister in onDetachedFromWindow, so the bus holds this view only while it
        // is attached.
        OceanEventBus.get().register(this);
        attachFrame();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OceanEventBus.get().unRegister(this);
    }

    @Override
    public void onStatus(int status) {
        if (tvShortPlayItemTitle != null) {
            tvShortPlayItemTitle.setTextColor(ViewsUtil.parseColor(data.titleColor.getData(status)));
            tvShortPlayItemTitle.getPaint().setFakeBoldText(data.titleBlod.getData(status));
        }

        if (tvShortPlayItemTime != null) {
            tvShortPlayItemTime.setTextColor(ViewsUtil.parseColor(data.timeColor.getData(status)));
        }

        if (vShortPlayItemBg != null) {
            vShortPlayItemBg.setBackgroundColor(ViewsUtil.parseColor(data.background.getData(status)));
        }
    }


    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Null input or any other ViewsData type is ignored, and the previous data stays bound.
        if(data == null) {
            return;
        }
        if(data instanceof Data) {
            this.data = (Data) data;
            renderNormalData();
            // When the data reports isScrollController(), the image load and color pass wait for
            // onScrollIDLE.
            if(!this.data.isScrollController()) {
                renderMajorData();
            }
        }
    }

    public void renderNormalData() {
        tvShortPlayItemTitle.setText(data.title);
        tvShortPlayItemTime.setText(data.time);
        liveAnimView.setVisibility(data.isPlaying ? VISIBLE : View.GONE);
    }

    public void renderMajorData() {
        // The same radius value from the dimension resource fills the corner-radii array passed to
        // the image loader.
        int radius = ViewsUtil.getDimen(R.dimen.values_dp_8);
        TVImage.show(TVImage.Builder
                        .withString(getContext(), data.img)
                        .roundedCornerRadii(new int[]{radius, radius, 0, 0, 0, 0, radius, radius}),
                imgShortPlayItem);
        // Picks the status by the same rule as onFocusChanged, so a rebind keeps the colors in
        // line with the current focus and playing state.
        if(isFocused()) {
            onStatus(2);
        } else if(data.isPlaying) {
            onStatus(1);
        } else {
            onStatus(0);
        }
        // A null color keeps the indicator's current color.
        if(data.liveAnimViewColor != null){
            liveAnimView.setColor(Color.parseColor(data.liveAnimViewColor));
        }
    }

    @Override
    public void onLongPressIDLE() {

    }

    @Override
    public void onScrollIDLE() {
        // Runs the deferred image and color pass only when data is bound and
        // isHasDataSetAfterScroll() is false.
        if(data != null && !data.isHasDataSetAfterScroll()) {
            renderMajorData();
        }
    }

    @Override
    public void onDetach() {

    }

    /**
     * Built with chained setters. Every StatusData field defaults to StatusData.DEFAULT(), so a
     * Data without explicit colors still gives onStatus a value to read.
     */
    public static class Data extends ViewsData {
        public String id;
        private String title;
        private StatusData<String> titleColor = StatusData.DEFAULT();
        private StatusData<Boolean> titleBlod = StatusData.DEFAULT();
        private String time;
        private StatusData<String> timeColor = StatusData.DEFAULT();
        private String img;
        public boolean isPlaying;
        public String liveAnimViewColor;
        private StatusData<String> background = StatusData.DEFAULT();
        public Data(){
            super(-103);
        }

        public Data setId(String id) {
            this.id = id;
            return this;
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setTitleColor(StatusData<String> titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Data setTitleBlod(StatusData<Boolean> titleBlod) {
            this.titleBlod = titleBlod;
            return this;
        }

        public Data setTime(String time) {
            this.time = time;
            return this;
        }

        public Data setTimeColor(StatusData<String> timeColor) {
            this.timeColor = timeColor;
            return this;
        }

        public Data setImg(String img) {
            this.img = img;
            return this;
        }

        public Data setPlaying(boolean playing) {
            isPlaying = playing;
            return this;
        }

        public Data setLiveAnimViewColor(String liveAnimViewColor) {
            this.liveAnimViewColor = liveAnimViewColor;
            return this;
        }

        public Data setBackground(StatusData<String> background) {
            this.background = background;
            return this;
        }
    }
}
