/*
 * Renders a TV detail card for one goods item: a product picture, title, a price or atmosphere
 * block, highlights text and a two-button operate bar, and redraws them as focus and button
 * selection change. Rendering runs in two passes. onBindData stores a Data, draws placeholders and
 * binds the light content, then renderMajorData loads images and reveals the views that were left
 * INVISIBLE; it runs at once, or later from onScrollIDLE when the data is a scroll controller.
 * Focus changes drive onStatus with 2 for focused and 0 otherwise, which recolors buttons,
 * backgrounds and the title, and D-pad left and right move the selection between the two buttons
 * in onKey. The nested Data class is a fluent holder for all inputs, where -1 sizes fall back to
 * built-in dimensions and null styling falls back to fixed resources.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvimage_loader.core.MemoryCacheSmartHandler;
import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVLiveAnimView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.scheduler.TVSplitFrameLayout;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.TVCacheDrawableUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.zalriria.android.tvviews.view.TVShadowDrawable;
import com.yunos.voice.R;

public class TVDetailGoodView extends TVSplitFrameLayout implements IViewsLife, View.OnKeyListener, IScrollingListener {
    protected static final String ITEM_TYPE_REDUCE = "reduce";
    protected TVPriceView tvPrice;
    protected FrameLayout flLeftBg;
    protected FrameLayout flRightBg;
    protected FrameLayout flGoodsBg;
    protected TVImageView imgBuyBg;
    protected TVImageView imgBuyBg2;
    protected TVImageView imageQRCode;
    protected LinearLayout btnLeft;
    protected TVTextView tvBtnLeft;
    protected TVTextView tvBtnRight;
    protected ImageView ivNotPlay;
    protected TVLiveAnimView liveAnimView;
    protected TVRoundImageView imgGood;
    protected TVImageView imgStockOver;
    protected View vBgPlaceholder;
    protected TVTitleView tvTitle;
    protected TextView tvTopTag;
    protected TextView tvLiveHighlights;
    protected ConstraintLayout llOperate;
    protected View line;
    protected View leftBg;
    protected View rightBg;
    protected View bgBottom;
    protected TVImageView leftShadowView;
    protected TVImageView rightShadowView;
    /**
     * Set by renderLittleData when the data has left-button content; read by the select and focus
     * methods to pick button widths, left-button visibility and whether the divider line shows.
     */
    protected boolean shouldLeftButtonShow;
    /**
     * Last bound Data. renderMajorData, renderLittleData, setBtnBackGround and similar methods
     * read it directly, so a Data must be bound before they run.
     */
    protected Data data;
    /**
     * Remembers whether the last ACTION_DOWN in onKey moved the button selection, so the matching
     * ACTION_UP returns the same result and the key press is consumed as a pair.
     */
    private boolean isDownConsume = false;
    /**
     * Pending focus task from handleDelayFocus, kept so a newer focus change can cancel it before
     * it runs.
     */
    private Runnable delayRunnable;
    private static final String SPLIT_RENDER = "split_render_detail";
    /**
     * -1 makes initView inflate the default card layout; any other value is inflated as the layout
     * resource instead.
     */
    private int layoutId = -1;
    /**
     * URL of the newest full-size image request; image callbacks compare against it so a slow
     * response for an older URL does not replace the current picture.
     */
    private String currentHDImageUrl;
    /**
     * 气氛
     */
    protected TVMultiAtmView atmosphereView;

    /**
     * Every constructor inflates the layout and binds child views first, then warms the
     * placeholder drawable cache.
     */
    public TVDetailGoodView(Context context) {
        super(context);
        initView();
        preCache();
    }

    /**
     * layoutId is assigned before initView so getLayoutId returns the custom layout during
     * inflation; the field's -1 initializer has already run by then, right after super returns.
     */
    public TVDetailGoodView(Context context,final int layoutId){
        super(context);
        this.layoutId = layoutId;
        initView();
        preCache();
    }

    public TVDetailGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        preCache();
    }

    public TVDetailGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        preCache();
    }

    /**
     * Resets to the unfocused look each time the card is attached: the left button is hidden, both
     * buttons are deselected, which restores unselected sizes and clears shadows, and key events
     * are routed to onKey.
     */
    @Override
    public void onAttach() {
        attachShadowFrame();
        showLeftButton(GONE);
        btnLeftSelect(false);
        btnRightSelect(false);
        setOnKeyListener(this);
    }

    /**
     * Returns false when the layout has no left button; setBtnTextColor uses it to tint the play
     * icon and the live animation.
     */
    public boolean isBtnLeftSelected(){
        if(btnLeft == null){
            return false;
        }

        return btnLeft.isSelected();
    }

    @Override
    public void onDetach() {

    }

    /**
     * Ignores null and non-Data input. Placeholders and light content always render; the
     * image-heavy pass is skipped when the data reports isScrollController(), and onScrollIDLE can
     * run it later.
     */
    @Override
    public void onBindData(ViewsData e) {
        if (e == null) {
            return;
        }
        if (e instanceof Data) {
            data = (Data) e;
            renderNormalData();

            if(!data.isScrollController()){
                renderMajorData();
            }
        }
    }

    public int getLayoutId(){
        return layoutId;
    }

    /**
     * True once an atmosphere view exists and data is bound, and, when atmosphere content is
     * present, that view reports a background; with no atmosphereData only the first two
     * conditions matter.
     */
    public boolean isReadyToEffect(){
        return atmosphereView != null && data != null && (data.atmosphereData == null || atmosphereView.hasBackground());
    }

    /**
     * Order matters: renderPlaceHolder hides and resets every view, then renderLittleData binds
     * text and price into views left INVISIBLE, so their layout space is reserved before
     * renderMajorData reveals them.
     */
    public void renderNormalData(){
        renderPlaceHolder();
        renderLittleData();
    }

    /**
     * Hook with no effect in this class; renderMajorData calls it after the top tag and
     * placeholder are handled, and updateData calls it at its end.
     */
    public void renderQRCode(){
        //子类可定制
    }

    /**
     * Second render pass: loads the goods, stock-over and buy background images, restores the play
     * state, turns INVISIBLE atmosphere, price and highlights views VISIBLE, then applies the
     * focused or unfocused look depending on hasFocus().
     */
    public void renderMajorData(){
        if (tvTopTag != null) {
            if (!TextUtils.isEmpty(data.topTag)) {
                tvTopTag.setBackground(data.topTagDrawable);
                tvTopTag.setText(data.topTag);
                tvTopTag.setVisibility(View.VISIBLE);
            } else {
                tvTopTag.setBackground(null);
                tvTopTag.setText("");
                tvTopTag.setVisibility(View.GONE);
            }
        }

        if (vBgPlaceholder != null) {
            vBgPlaceholder.setVisibility(View.GONE);
        }

        renderQRCode();

        // With showLowImageFirst, a 100x100 URL from displayFactory is shown first; if
        // displayFactory returns the same string there is nothing smaller to show, so the full
        // image loads directly. In the direct cases currentHDImageUrl is set to the
        // handleHDImageUrl result before the request starts.
        String goodsUrl = data.goodPicUrl;
        if (null != imgGood && !TextUtils.isEmpty(goodsUrl)) {
            String imageShow = handleHDImageUrl(goodsUrl);
            if(data.showLowImageFirst){
                String lowSizeGoodsUrl  = MemoryCacheSmartHandler.displayFactory(goodsUrl, 100, 100, true);
                if(goodsUrl.equals(lowSizeGoodsUrl)){
                    showHDImageGood(currentHDImageUrl = imageShow,null);
                }else{
                    //先加载低清图，再加载高清图
                    showLowImageGoods(lowSizeGoodsUrl);
                }
            }else{
                showHDImageGood(currentHDImageUrl = imageShow,null);
            }
        }

        // The stock-over image appears only when a tag is set; otherwise it stays GONE as
        // renderPlaceHolder left it.
        if (imgStockOver != null && !TextUtils.isEmpty(data.stockOverTag)) {
            TVImage.show(TVImage.Builder.withString(getContext(), data.stockOverTag), imgStockOver);
            imgStockOver.setVisibility(View.VISIBLE);
        }

        // Buy background images load only when no QR-code background is set, since onStatus hides
        // both in that case. Entry 0 of each StatusData is used as the image URL.
        if (data.qrCodeBackground == null) {
            if (imgBuyBg != null)
                TVImage.show(TVImage.Builder.withString(getContext(), data.background.getData(0)), imgBuyBg);

            if (imgBuyBg2 != null)
                TVImage.show(TVImage.Builder.withString(getContext(), data.background2.getData(0)), imgBuyBg2);
        }

        // Reapplies the stored play state so the left button label and the play indicators match
        // data.isPlaying.
        updateLiveAnim(data.isPlaying);

        // Only INVISIBLE views are turned on, so a view that renderLittleData made GONE for lack
        // of content stays hidden.
        if (atmosphereView != null && atmosphereView.getVisibility() == View.INVISIBLE) {
            atmosphereView.setVisibility(View.VISIBLE);
        }
        if (tvPrice != null && tvPrice.getVisibility() == View.INVISIBLE) {
            tvPrice.setVisibility(View.VISIBLE);
        }

        if(tvLiveHighlights != null && tvLiveHighlights.getVisibility() == View.INVISIBLE){
            tvLiveHighlights.setVisibility(View.VISIBLE);
        }

        // When focused, the left button keeps the selection it had and the right one takes the
        // opposite: left not selected gives right selected, and with no left button the right one
        // is always selected. The divider line is hidden on focus and shown otherwise, but only
        // when a left button is in use.
        if (this.hasFocus()) {
            if(btnLeft != null){
                btnLeftSelect(btnLeft.isSelected());
            }

            if(tvBtnRight != null){
                btnRightSelect(btnLeft != null ? !btnLeft.isSelected() : true);
            }
            onStatus(2);

            if(shouldLeftButtonShow) {
                if (null != line)
                    line.setVisibility(View.GONE);
            }
        } else {
            btnLeftSelect(false);
            btnRightSelect(false);
            onStatus(0);
            if(shouldLeftButtonShow) {
                if (null != line)
                    line.setVisibility(View.VISIBLE);
            }
        }

        // The operate bar and the bottom placeholder swap here; llOperate has been INVISIBLE and
        // bgBottom VISIBLE since renderPlaceHolder.
        if (null != llOperate) {
            llOperate.setVisibility(View.VISIBLE);
        }

        if (bgBottom != null) {
            bgBottom.setVisibility(View.GONE);
        }

        // Runs last so the title is revealed only after all other content is in place.
        customLayoutParams();
    }

    /**
     * 加载清晰大图
     */
    protected void showHDImageGood(final String setGoodsTarget,BitmapDrawable lowSourceDrawable){
        // A non-null lowSourceDrawable is shown at once while the full image loads; with null,
        // imgGood keeps whatever it shows. The loader gets fitDirection(1) and a white lost-place
        // color.
        if(null != lowSourceDrawable){
            imgGood.setImageDrawable(lowSourceDrawable);
        }
        TVImage.show(TVImage.Builder.withString(getContext(), setGoodsTarget).fitDirection(1).lostPlaceColor(0xFFFFFFFF), new TVImageViewTarget(imgGood) {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                super.onResourceReady(resource);

                // The explicit setImageDrawable only runs for a response whose URL still equals
                // currentHDImageUrl, so a late result for an earlier item is not written over the
                // current picture.
                if (data != null && currentHDImageUrl != null && currentHDImageUrl.equals(setGoodsTarget)) {
                    imgGood.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
    }

    /**
     * 加载商品图，先加载低清并假设内存可以命中，没有命中粗再搬运网络，如果源为预置地址则不会走这里
     */
    protected void showLowImageGoods(final String lowSizeUrl){
        // goodPicUrl is captured at request time, and both callbacks compare it with the current
        // data so results for a card that was rebound meanwhile are dropped. On success the
        // low-res bitmap is passed to showHDImageGood and stays visible while goodPicUrl loads at
        // full size.
        final String finalGoodUrl = data.goodPicUrl;
        TVImage.show(TVImage.Builder.withString(getContext(), lowSizeUrl).fitDirection(1).lostPlaceColor(0xFFFFFFFF), new TVImageViewTarget(imgGood) {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                super.onResourceReady(resource);

                if (data != null && data.goodPicUrl != null && data.goodPicUrl.equals(finalGoodUrl)) {
                    // currentHDImageUrl is set just before the full-size request so the check in
                    // showHDImageGood's callback accepts its result.
                    currentHDImageUrl = finalGoodUrl;
                    showHDImageGood(finalGoodUrl,resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                //网络加载失败\认为无内存图，则直接走网络
                // When the low-res load fails, this goes straight to the full url with no
                // placeholder. Like the success path, it is skipped if goodPicUrl has changed
                // meanwhile.
                if (data != null && data.goodPicUrl != null && data.goodPicUrl.equals(finalGoodUrl)) {
                    currentHDImageUrl = finalGoodUrl;
                    showHDImageGood(finalGoodUrl,null);
                }
            }
        });
    }

    /**
     * Puts the card into its loading look: default image backgrounds, hidden title, price, tags
     * and buttons, and a placeholder bar where the operate row goes. The atmosphere and price
     * views get onDetach before they are hidden.
     */
    public void renderPlaceHolder() {
        if (vBgPlaceholder != null) {
            vBgPlaceholder.setVisibility(View.VISIBLE);
        }
        if (imgGood != null) {
            imgGood.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_explain_good_default));
            // Clearing the drawable keeps a card bound to new data from showing the previous goods
            // picture over the default background.
            imgGood.setImageDrawable(null);
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        if(null != tvLiveHighlights){
            tvLiveHighlights.setVisibility(View.INVISIBLE);
        }
        if (imgStockOver != null) {
            imgStockOver.setVisibility(View.GONE);
        }

        if (atmosphereView != null) {
            atmosphereView.onDetach();
            atmosphereView.setVisibility(View.GONE);
        }

        if (tvPrice != null) {
            tvPrice.onDetach();
            tvPrice.setVisibility(View.GONE);
        }

        if (tvTopTag != null) {
            tvTopTag.setText("");
            tvTopTag.setVisibility(View.GONE);
        }
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }

        if (tvBtnRight != null) {
            tvBtnRight.setVisibility(View.GONE);
        }

        if (bgBottom != null) {
            bgBottom.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_good_btn_placeholder));
            bgBottom.setVisibility(View.VISIBLE);
        }

        if (null != llOperate) {
            llOperate.setVisibility(View.INVISIBLE);
        }

        if (null != flGoodsBg) {
            flGoodsBg.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_good_btn_placeholder));
        }

        if (null != imgBuyBg) {
            imgBuyBg.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_good_placeholder));
        }
        if (null != imgBuyBg2) {
            imgBuyBg2.setVisibility(View.GONE);
        }

        if (imageQRCode != null){
            imageQRCode.setImageDrawable(null);
        }
    }

    /**
     * Binds title, highlights, price or atmosphere and both button texts. Views that will have
     * content are set INVISIBLE rather than VISIBLE, so they take layout space now and appear in
     * renderMajorData; views without content go GONE.
     */
    public void renderLittleData() {
        TVLog.i("TVDetailGoodView", "renderLittleData");
        if (tvTitle != null) {
            tvTitle.onBindData(data.goodTitle);
            tvTitle.setVisibility(data.goodTitle == null ? View.GONE : View.INVISIBLE);
        }

        if(null != tvLiveHighlights){
            tvLiveHighlights.setText(data.goodHighlights);
            tvLiveHighlights.setVisibility(TextUtils.isEmpty(data.goodHighlights) ? View.GONE : View.INVISIBLE);
        }

        // Atmosphere and price are exclusive: with atmosphereData present the price view is hidden
        // and the atmosphere view is bound, otherwise the price view gets priceData.
        if(null != data.atmosphereData){
            if (tvPrice != null) {
                tvPrice.setVisibility(View.GONE);
            }

            if (atmosphereView != null) {
                atmosphereView.setVisibility(View.INVISIBLE);
                atmosphereView.onBindData(data.atmosphereData);
            }
        }else{
            if (tvPrice != null) {
                tvPrice.setVisibility(View.INVISIBLE);
                tvPrice.onBindData(data.priceData);
            }
        }

        // Runs after the visibilities above are set, because the margins it computes depend on
        // which of atmosphere, price, QR image and highlights are GONE.
        customBindData();

        // A left button exists only when tvLeftData is set, which also sets shouldLeftButtonShow
        // for the later width choices. The divider shows only while neither button is selected.
        if (btnLeft != null) {
            if (data.tvLeftData != null) {
                tvBtnLeft.onBindData(data.tvLeftData);
                showLeftButton(VISIBLE);
                shouldLeftButtonShow = true;
                if (line != null && !btnLeft.isSelected() && !tvBtnRight.isSelected()) {
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                showLeftButton(GONE);
                shouldLeftButtonShow = false;
                if (line != null) line.setVisibility(View.GONE);
            }
        }
        if (tvBtnRight != null) {
            tvBtnRight.onBindData(data.tvRightData);
            // Reapplying the right button's current selection recomputes its size with the
            // shouldLeftButtonShow value just set; unselected, the default width switches between
            // 130 dp with a left button and 230 dp without one.
            btnRightSelect(tvBtnRight.isSelected());
        }


    }

    /**
     * Outside focus (any status but 2) both button backgrounds and shadows are cleared and the
     * operate bar takes the operateDrawable entry for that status. On focus, a custom
     * btnBackground gives per-selection drawables through changeBtnSelectBg; without it both
     * buttons share one cached bottom drawable.
     */
    public void setBtnBackGround(int status){
        if(null != data.btnBackground) {
            if (status != 2) {
                leftBg.setBackground(null);
                rightBg.setBackground(null);
                if(null != leftShadowView)
                    leftShadowView.setBackground(null);
                if(null != rightShadowView)
                    rightShadowView.setBackground(null);
                if (llOperate != null && data.operateDrawable != null) {
                    llOperate.setBackground(data.operateDrawable.getData(status));
                }
            } else {
                changeBtnSelectBg();
            }
        }else {
            if (status != 2) {
                leftBg.setBackground(null);
                rightBg.setBackground(null);
                if(null != leftShadowView)
                    leftShadowView.setBackground(null);
                if(null != rightShadowView)
                    rightShadowView.setBackground(null);
                if (llOperate != null && data.operateDrawable != null) {
                    llOperate.setBackground(data.operateDrawable.getData(status));
                }
            } else {
                leftBg.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_card_button_bottom));
                rightBg.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_card_button_bottom));
            }
        }
    }

    /**
     * Colors the button text, the not-playing icon and the live animation. With btnFontColor,
     * unfocused states use that status entry for everything, and the focused state uses entry 3
     * for the selected button and entry 1 for the other, each parsed with white as fallback.
     * Without it, all are white when unfocused; when focused the selected button is white and the
     * other uses the tvviews_color_F4152F resource.
     */
    public void setBtnTextColor(int status){
        if(null != data.btnFontColor) {
            if (status != 2) {
                int color =  ViewsUtil.parseColor(data.btnFontColor.getData(status),0xFFFFFFFF);
                tvBtnLeft.setTextColor(color);
                tvBtnRight.setTextColor(color);
                ivNotPlay.setBackgroundResource(R.drawable.tvviews_bg_not_play_unfocus);
                ViewCompat.setBackgroundTintList(ivNotPlay, ColorStateList.valueOf(color));
                liveAnimView.setColor(Color.parseColor("#ffffff"));
            } else {
                int selected,unSelect;
                selected = ViewsUtil.parseColor(data.btnFontColor.getData(3),0xFFFFFFFF);
                unSelect = ViewsUtil.parseColor(data.btnFontColor.getData(1),0xFFFFFFFF);

                // With the right button selected on focus, the right text gets entry 3 and the
                // left text entry 1; the play icon tint and the live animation follow the left
                // button's selection.
                tvBtnLeft.setTextColor(btnLeft.isSelected() ? selected : unSelect) ;
                tvBtnRight.setTextColor(tvBtnRight.isSelected() ? selected : unSelect);
                ivNotPlay.setBackgroundResource(R.drawable.tvviews_bg_not_play_unfocus);
                ViewCompat.setBackgroundTintList(ivNotPlay, ColorStateList.valueOf(isBtnLeftSelected() ? selected : unSelect));
                liveAnimView.setColor(isBtnLeftSelected() ? selected : unSelect);
            }
        }else {
            if (status != 2) {
                tvBtnLeft.setTextColor(getResources().getColor(R.color.values_color_ffffff)) ;
                tvBtnRight.setTextColor(getResources().getColor(R.color.values_color_ffffff));
                ivNotPlay.setBackground(TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_not_play_unfocus));
                liveAnimView.setColor(Color.parseColor("#ffffff"));
            } else {
                tvBtnLeft.setTextColor(btnLeft.isSelected() ? getResources().getColor(R.color.values_color_ffffff) : getResources().getColor(R.color.tvviews_color_F4152F)) ;
                tvBtnRight.setTextColor(tvBtnRight.isSelected() ? getResources().getColor(R.color.values_color_ffffff) : getResources().getColor(R.color.tvviews_color_F4152F));
                ivNotPlay.setBackground(TVCacheDrawableUtils.getCache(!isBtnLeftSelected() ? R.drawable.tvviews_bg_not_play_nomal : R.drawable.tvviews_bg_not_play_unfocus));
                liveAnimView.setColor(isBtnLeftSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#F4152F"));
            }
        }
    }

    //模糊背景的扩散大小
    public int goodBlurRadiusSize(){
        // Overridable size hook backed by the values_dp_4 dimension.
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
    }

    /**
     * Overridable size hook backed by the values_dp_340 dimension.
     */
    public int goodImageSize(){
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_340);
    }

    /**
     * Corner radius for the goods image. initView reads it during construction, so an override
     * runs before the subclass's own fields are initialized.
     */
    public int goodRadiusSize(){
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
    }

    /**
     * Refreshes an already rendered card with new Data without the placeholder pass: title,
     * atmosphere or price, goods image, stock-over image and the QR hook are updated in place,
     * while visibilities and button selection are left as they are.
     */
    public void updateData(Data d) {
        this.data = d;

        if (tvTitle != null) {
            tvTitle.updateData(this.data.priceData);
        }

        if(null != data.atmosphereData){
            if (atmosphereView != null) {
                atmosphereView.onBindData(data.atmosphereData);
            }
        }else{
            if (tvPrice != null) {
                tvPrice.updateData(this.data.priceData);
            }
        }

        String goodsUrl = data.goodPicUrl;
        if (null != imgGood && !TextUtils.isEmpty(goodsUrl)) {
            // Unlike renderMajorData, the low-res URL is requested whether or not displayFactory
            // changed it.
            if(data.showLowImageFirst){
                showLowImageGoods(MemoryCacheSmartHandler.displayFactory(goodsUrl, 100, 100, true));
            }else{
                currentHDImageUrl = handleHDImageUrl(goodsUrl);
                showHDImageGood(currentHDImageUrl,null);
            }
        }

        if (imgStockOver != null && !TextUtils.isEmpty(data.stockOverTag)) {
            TVImage.show(TVImage.Builder.withString(getContext(), data.stockOverTag), imgStockOver);
            imgStockOver.setVisibility(View.VISIBLE);
        }
        renderQRCode();
    }

    /**
     * 处理高清图片，这个需要根据自身来定制图片大小并返回
     */
    protected String handleHDImageUrl(String hdImageUrl) {
        // The base returns the URL unchanged, so currentHDImageUrl equals goodPicUrl unless a
        // subclass overrides this.
        return hdImageUrl;
    }

    /**
     * Applies a visual status to the children, indexing each StatusData by it; renderMajorData and
     * delayFocus pass 2 or 0. Does nothing until data is bound.
     */
    @Override
    public void onStatus(int status) {
        if(data == null){
            return;
        }

        if (tvPrice != null) {
            tvPrice.onStatus(status);
        }
        if (tvTitle != null) {
            tvTitle.setBackground( data.titleBackground.getData(status));
            tvTitle.onStatus(status);
        }

        if(null != data && null != tvLiveHighlights && !TextUtils.isEmpty(data.goodHighlights)){
            // The highlight color only changes when the entry for this status is non-empty, so an
            // empty entry keeps the previous color.
            if(!TextUtils.isEmpty(data.goodHighlightsColor.getData(status))){
                tvLiveHighlights.setTextColor(ViewsUtil.parseColor(data.goodHighlightsColor.getData(status)));
            }
        }

        //按钮背景颜色设置
        setBtnBackGround(status);
        setBtnTextColor(status);

        //状态 2 为获得焦点
        if(data != null && status == 2){
            focusFrame(true);
        }else{
            focusFrame(false);
        }

        // A QR-code background takes over the goods frame in every status. Without one, focus
        // swaps the buy background image for a plain white frame and unfocus restores the image
        // with no frame background.
        if(null != data.qrCodeBackground) {
            imgBuyBg.setVisibility(View.GONE);
            imgBuyBg2.setVisibility(View.GONE);
            flGoodsBg.setBackground(data.qrCodeBackground.getData(status));
        }else{
            if (imgBuyBg != null) {
                if(null != flGoodsBg) {
                    if(2 != status) {
                        imgBuyBg.setVisibility(View.VISIBLE);
                        flGoodsBg.setBackground(null);
                    }else{
                        flGoodsBg.setBackground(DrawableUtil.buildColorDrawable("#FFFFFF"));
                        imgBuyBg.setVisibility(View.GONE);
                    }
                }
            }
            if (imgBuyBg2 != null) {
                if(2 != status) {
                    imgBuyBg2.setVisibility(View.VISIBLE);
                }else{
                    imgBuyBg2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * 提前解码图片
     */
    private void preCache(){
        // Warms TVCacheDrawableUtils with the two placeholder drawables that renderPlaceHolder
        // uses; the returned drawables are discarded here.
        TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_good_btn_placeholder);
        TVCacheDrawableUtils.getCache(R.drawable.tvviews_bg_detail_good_placeholder);
    }
    /**
     * Inflates into this view and looks up all children by id. Views missing from a custom layout
     * stay null, and most render code checks for that; imgGood is used directly below, so every
     * layout needs it.
     */
    protected void initView(){

        if(getLayoutId() == -1){
            LayoutInflater.from(getContext()).inflate(R.layout.tvviews_card_detail_good, this);
        }else{
            LayoutInflater.from(getContext()).inflate(getLayoutId(),this);
        }

        imgGood = findViewById(R.id.imgGood);
        imgStockOver = findViewById(R.id.imgStockOver);
        atmosphereView = findViewById(R.id.atmosphereView);
        vBgPlaceholder = findViewById(R.id.vBgPlaceholder);
        tvTitle = findViewById(R.id.tvGoodTitle);
        flGoodsBg = findViewById(R.id.flGoodsBg);
        imgBuyBg = findViewById(R.id.imgBuyBg);
        imgBuyBg2= findViewById(R.id.imgBuyBg2);
        tvPrice = findViewById(R.id.tvPrice);
        tvTopTag = findViewById(R.id.tvTopTag);
        tvLiveHighlights = findViewById(R.id.tvLiveHighlights);
        btnLeft = findViewById(R.id.llLeft);
        tvBtnLeft = findViewById(R.id.tvLeft);
        tvBtnRight = findViewById(R.id.tvBuy);
        llOperate = findViewById(R.id.llOperate);
        line = findViewById(R.id.line);
        ivNotPlay = findViewById(R.id.ivNotPlay);
        liveAnimView = findViewById(R.id.detailLiveAnimView);
        leftBg = findViewById(R.id.leftBg);
        rightBg = findViewById(R.id.rightBg);
        bgBottom = findViewById(R.id.bgBottom);
        flRightBg = findViewById(R.id.flRightBg);
        flLeftBg = findViewById(R.id.flLeftBg);

        rightShadowView = findViewById(R.id.rightShadow);
        leftShadowView = findViewById(R.id.leftShadow);

        // Only the first four entries carry the goodRadiusSize value; the last four are zero.
        imgGood.setCorners(new float[]{goodRadiusSize(),goodRadiusSize(),goodRadiusSize(),goodRadiusSize(),0,0,0,0 });

        setFocusable(true);
        // With clipping off, children shifted by translateButtonY or drawing shadows can extend
        // past this frame's bounds.
        setClipChildren(false);
    }

    /**
     * Stores the play flag in data and, when a left button exists, replaces its text with one of
     * two labels, picked by isLiveGoods and the flag, then rebinds it. The not-playing icon and
     * the live animation view always take opposite visibilities.
     */
    public void updateLiveAnim(boolean isPlaying) {
        if(data == null){
            return;
        }

        data.isPlaying = isPlaying;
        if(data.tvLeftData != null){
            if(data.isLiveGoods){
                if (isPlaying) {
                    data.tvLeftData.setText(new StatusData<CharSequence>().setSleep("回放中"));
                } else {
                    data.tvLeftData.setText(new StatusData<CharSequence>().setSleep("看讲解"));
                }
            }else{
                if (isPlaying) {
                    data.tvLeftData.setText(new StatusData<CharSequence>().setSleep("播放中"));
                } else {
                    data.tvLeftData.setText(new StatusData<CharSequence>().setSleep("看视频"));
                }
            }
            tvBtnLeft.onBindData(data.tvLeftData);
        }

        if(ivNotPlay != null){
            ivNotPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }

        if (null != liveAnimView) {
            liveAnimView.setVisibility(isPlaying ? View.VISIBLE : GONE);
        }
    }

    /**
     * Active only while the left button is visible. An ACTION_DOWN of right while the left button
     * is selected, or of left while the right one is selected, moves the selection and returns
     * true; any other down key clears isDownConsume and falls through. ACTION_UP returns the
     * recorded flag, so the up event of a consumed press is consumed too.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //屏蔽横向按键穿透
        if (btnLeft != null && btnLeft.getVisibility() == VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (btnLeft.isSelected() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    btnLeftSelect(false);
                    btnRightSelect(true);
                    // Colors and backgrounds depend on which button is selected, so both are
                    // recomputed right after the selection moves.
                    setBtnTextColor(2);
                    changeBtnSelectBg();
                    isDownConsume = true;
                    return true;
                }

                if (tvBtnRight.isSelected() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    btnLeftSelect(true);
                    btnRightSelect(false);
                    setBtnTextColor(2);
                    changeBtnSelectBg();
                    isDownConsume = true;
                    return true;
                }

                isDownConsume = false;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return isDownConsume;
            }
        }

        return false;
    }

    /**
     * Deferred second render pass for data bound during scrolling; skipped for data whose
     * isHasDataSetAfterScroll() is true.
     */
    @Override
    public void onScrollIDLE() {
        if(data != null && !data.isHasDataSetAfterScroll()){
            renderMajorData();
        }
    }

    @Override
    public void onLongPressIDLE() {
        //do nothing
    }

    /**
     * Sets the top margins of title, price, highlights and operate bar depending on which blocks
     * take space. A visible QR image shrinks some gaps by dp12 through offset; with atmosphere
     * present, highlights not VISIBLE and the QR image shown, llOperate gets dp22 - dp12.
     */
    protected void customBindData(){
        if(llOperate == null || tvTitle == null || tvLiveHighlights == null){
            return;
        }

        int dp16 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16);
        int dp12 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
        int dp20 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20);
        int dp22 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22);
        int dp14 = ViewsUtil.getDimen(R.dimen.values_dp_14);
        int dp10 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
        int dp18 = ViewsUtil.getDimen(R.dimen.values_dp_18);
        int uiDp6 = ViewsUtil.getDimen(R.dimen.values_uidp_6);

        int offset = 0;
        if(null != imageQRCode && imageQRCode.getVisibility() != View.GONE){
            offset = dp12;
        }

        // INVISIBLE counts as present here, because renderLittleData leaves the atmosphere and
        // price views INVISIBLE until renderMajorData reveals them.
        if(atmosphereView != null && atmosphereView.getVisibility() != View.GONE){
            MarginLayoutParams upTitleParams = (MarginLayoutParams)tvTitle.getLayoutParams();
            upTitleParams.topMargin = dp16;
            if(tvLiveHighlights.getVisibility() != VISIBLE) {
                MarginLayoutParams downParams = (MarginLayoutParams)llOperate.getLayoutParams();
                downParams.topMargin = dp22 - offset;
            }else{
                MarginLayoutParams bottomParams = (MarginLayoutParams)tvLiveHighlights.getLayoutParams();
                bottomParams.topMargin = dp14;

                MarginLayoutParams downParams = (MarginLayoutParams)llOperate.getLayoutParams();
                downParams.topMargin = dp20 - offset;
            }
        }else if(tvPrice != null && tvPrice.getVisibility() != View.GONE){
            MarginLayoutParams upTitleParams = (MarginLayoutParams)tvTitle.getLayoutParams();
            upTitleParams.topMargin = dp10 + (offset != 0 ? uiDp6 : 0);

            MarginLayoutParams downParams = (MarginLayoutParams)llOperate.getLayoutParams();
            downParams.topMargin = dp12;
            if(tvLiveHighlights.getVisibility() != VISIBLE ){
                MarginLayoutParams upParams = (MarginLayoutParams)tvPrice.getLayoutParams();
                upParams.topMargin = dp18 - offset;
            }else{
                MarginLayoutParams upParams = (MarginLayoutParams)tvPrice.getLayoutParams();
                upParams.topMargin = dp14;

                MarginLayoutParams bottomParams = (MarginLayoutParams)tvLiveHighlights.getLayoutParams();
                bottomParams.topMargin = dp12;
            }
        }
    }

    /**
     * Focus stays on the card itself; the buttons are not focusable, and selection between them is
     * tracked with setSelected in onKey.
     */
    protected void attachShadowFrame() {
        setFocusable(true);
        btnLeft.setFocusable(false);
        tvBtnRight.setFocusable(false);
    }

    /**
     * Only gaining focus acts, showing the left button when the data has left-button content;
     * losing focus leaves its visibility as it was.
     */
    protected void focusFrame(boolean focus) {
        if(focus) {
            showLeftButton(shouldLeftButtonShow ? VISIBLE : GONE);
        }
    }

    /**
     * Entry 3 of btnBackground goes to the selected button and entry 1 to the other; nothing
     * changes when btnBackground is null.
     */
    public void changeBtnSelectBg(){
        if(null == data.btnBackground){
            return;
        }

        Drawable drawableSelect =  data.btnBackground.getData(3);
        Drawable drawableUnSelect =  data.btnBackground.getData(1);

        leftBg.setBackground(btnLeft.isSelected() ? drawableSelect : drawableUnSelect);
        rightBg.setBackground(tvBtnRight.isSelected() ? drawableSelect : drawableUnSelect);
    }

    /**
     * Selected: the shadow shows, the frame takes data.leftButtonSelectWidth and
     * buttonSelectHeight, or 128x64 dp defaults when those are negative, the text gets
     * selectTextSize and the frame shifts by translateButtonY. Unselected: data sizes or 100x44 dp
     * defaults, unSelectTextSize, no shift and no shadow. Without data, text size and translation
     * are left as they are.
     */
    protected void btnLeftSelect(boolean selected) {
        btnLeft.setSelected(selected);
        leftBg.setSelected(selected);
        if (selected) {
            showLeftShadow();
            ViewGroup.LayoutParams params = flLeftBg.getLayoutParams();
            if (null != data && data.leftButtonSelectWidth >= 0) {
                params.width = data.leftButtonSelectWidth;
            }else{
                params.width = ViewsUtil.getDimen(R.dimen.values_dp_128);
            }

            if (null != data && data.buttonSelectHeight >= 0) {
                params.height = data.buttonSelectHeight;
            }else{
                params.height = ViewsUtil.getDimen(R.dimen.values_dp_64);
            }

            flLeftBg.setLayoutParams(params);

            if (null != data) {
                // The size is also written into the bound TVTextView.Data so it matches the size
                // set on the view.
                if (null != tvBtnLeft.getData()) {
                    ((TVTextView.Data)tvBtnLeft.getData()).setTextSizePX(new StatusData<Integer>().setSleep(data.selectTextSize));
                }
                tvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.selectTextSize);
                flLeftBg.setTranslationY(data.translateButtonY);
            }

            // Raising the frame first and the button after it leaves the button drawn above its
            // background.
            flLeftBg.bringToFront();
            btnLeft.bringToFront();
        } else {
            ViewGroup.LayoutParams params = flLeftBg.getLayoutParams();
            if (null != data && data.leftButtonUnSelectWidth >= 0) {
                params.width = data.leftButtonUnSelectWidth;
            }else{
                params.width = ViewsUtil.getDimen(R.dimen.values_dp_100);
            }

            if (null != data && data.buttonUnSelectHeight >= 0) {
                params.height = data.buttonUnSelectHeight;
            }else{
                params.height = ViewsUtil.getDimen(R.dimen.values_dp_44);
            }

            flLeftBg.setLayoutParams(params);
            if (null != data) {
                if (null != tvBtnLeft.getData()) {
                    ((TVTextView.Data)tvBtnLeft.getData()).setTextSizePX(new StatusData<Integer>().setSleep(data.unSelectTextSize));
                }
                tvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.unSelectTextSize);
                flLeftBg.setTranslationY(0);
            }
            if(null != leftShadowView)
                leftShadowView.setBackground(null);
        }
    }

    /**
     * Same pattern as btnLeftSelect, but the width depends on shouldLeftButtonShow: next to a left
     * button the defaults are 158 dp selected and 130 dp unselected, alone they are 260 dp and 230
     * dp. Data widths of zero or more override these, and heights follow buttonSelectHeight and
     * buttonUnSelectHeight or 64 and 44 dp.
     */
    protected void btnRightSelect(boolean selected) {
        tvBtnRight.setSelected(selected);
        rightBg.setSelected(selected);
        if (selected) {
            showRightShadow();
            ViewGroup.LayoutParams params = flRightBg.getLayoutParams();
            if(shouldLeftButtonShow){
                if(null != data && data.rightButtonSelectWidth >= 0){
                    params.width = data.rightButtonSelectWidth;
                }else{
                    params.width = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_158);
                }
            }else{
                if(null != data && data.bigButtonSelectWidth >= 0){
                    params.width = data.bigButtonSelectWidth;
                }else {
                    params.width = ViewsUtil.getDimen(R.dimen.values_dp_260);
                }
            }

            if (null != data && data.buttonSelectHeight >= 0) {
                params.height = data.buttonSelectHeight;
            }else{
                params.height = ViewsUtil.getDimen(R.dimen.values_dp_64);
            }

            flRightBg.setLayoutParams(params);
            if (null != data) {
                if (null != tvBtnRight.getData()) {
                    ((TVTextView.Data)tvBtnRight.getData()).setTextSizePX(new StatusData<Integer>().setSleep(data.selectTextSize));
                }
                tvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.selectTextSize);
                flRightBg.setTranslationY(data.translateButtonY);
            }
            flRightBg.bringToFront();
            tvBtnRight.bringToFront();
        } else {
            if(shouldLeftButtonShow) {
                ViewGroup.LayoutParams params = flRightBg.getLayoutParams();
                if (null != data && data.rightButtonUnSelectWidth >= 0) {
                    params.width = data.rightButtonUnSelectWidth;
                }else{
                    params.width = ViewsUtil.getDimen(R.dimen.values_dp_130);
                }

                if (null != data && data.buttonUnSelectHeight >= 0) {
                    params.height = data.buttonUnSelectHeight;
                }else{
                    params.height = ViewsUtil.getDimen(R.dimen.values_dp_44);
                }

                flRightBg.setLayoutParams(params);

                if (null != data) {
                    if (null != tvBtnRight.getData()) {
                        ((TVTextView.Data)tvBtnRight.getData()).setTextSizePX(new StatusData<Integer>().setSleep(data.unSelectTextSize));
                    }
                    tvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.unSelectTextSize);
                    flRightBg.setTranslationY(0);
                }
            }else {
                ViewGroup.LayoutParams params = flRightBg.getLayoutParams();
                if (null != data && data.bigButtonUnSelectWidth >= 0) {
                    params.width = data.bigButtonUnSelectWidth;
                }else{
                    params.width = ViewsUtil.getDimen(R.dimen.values_dp_230);
                }

                if (null != data && data.buttonUnSelectHeight >= 0) {
                    params.height = data.buttonUnSelectHeight;
                }else{
                    params.height = ViewsUtil.getDimen(R.dimen.values_dp_44);
                }
                flRightBg.setLayoutParams(params);

                if (null != data) {
                    if (null != tvBtnRight.getData()) {
                        ((TVTextView.Data)tvBtnRight.getData()).setTextSizePX(new StatusData<Integer>().setSleep(data.unSelectTextSize));
                    }
                    tvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.unSelectTextSize);
                    flRightBg.setTranslationY(0);
                }
            }
            if(null != rightShadowView)
                rightShadowView.setBackground(null);
        }
    }

    /**
     * The left button and its background always get the same visibility here.
     */
    protected void showLeftButton(int visible) {
        if (btnLeft != null) {
            btnLeft.setVisibility(visible);
        }

        if (leftBg != null) {
            leftBg.setVisibility(visible);
        }
    }

    /**
     * Forwards the change to the data's focus listener first. Only data with
     * isHasDataSetAfterScroll() gets its selection and status updated here, through
     * handleDelayFocus; for other data this method makes no visual change, and renderMajorData
     * reads hasFocus() instead.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(null != data.getOnFocusListener()){
            data.getOnFocusListener().onFocus(this, gainFocus);
        }

        if(data.isHasDataSetAfterScroll()){
            handleDelayFocus(gainFocus);
        }
    }

    /**
     * Any pending task is cancelled first, so quick focus in and out leaves at most one queued.
     * Gaining focus applies after 150 ms and only if the view is still shown; losing focus applies
     * at once.
     */
    protected void handleDelayFocus(boolean gainFocus){
        if(delayRunnable != null){
            removeCallbacks(delayRunnable);
            delayRunnable = null;
        }

        if(gainFocus) {
            postDelayed(delayRunnable = new Runnable() {
                @Override
                public void run() {
                    if(isShown()) {
                        delayFocus(true);
                    }
                }
            }, 150);
        } else{
            delayFocus(false);
        }

    }

    /**
     * Gaining focus always selects the right button and clears the left one, unlike
     * renderMajorData, which keeps the left button's selection. Both paths end with
     * customLayoutParams to reveal the title.
     */
    protected void delayFocus(boolean gainFocus){
        if(gainFocus){
            btnLeftSelect(false);
            btnRightSelect(true);
            onStatus(2);

            if(shouldLeftButtonShow) {
                if (null != line)
                    line.setVisibility(View.GONE);
            }
        } else{
            btnLeftSelect(false);
            btnRightSelect(false);
            onStatus(0);
            if(shouldLeftButtonShow) {
                if (null != line)
                    line.setVisibility(View.VISIBLE);
            }
        }

        customLayoutParams();
    }

    public View getLeftButton() {
        return btnLeft;
    }

    public View getRightButton() {
        return tvBtnRight;
    }

    /**
     * The shadow is built on first use with half background alpha, a semi-transparent black color
     * and a values_dp_8 radius, then kept in rightShadow so later selections reuse the same
     * drawable.
     */
    protected void showRightShadow() {
        if (rightShadowView == null) return;

        TVShadowDrawable shadow = rightShadow;
        if (shadow == null) {
            shadow = new TVShadowDrawable.Builder()
                    .setBGAlpha(0.5f)
                    .setBgColor(Color.parseColor("#99000000"))
                    .setShadowColor(Color.parseColor("#99000000")).setShadowRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8)).setOffsetY(0).builder();
            rightShadow = shadow;
        }
        rightShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rightShadowView.setBackground(shadow);
    }

    /**
     * Lazily built shadow drawables, null until each button is first selected.
     */
    protected TVShadowDrawable rightShadow;
    protected TVShadowDrawable leftShadow;


    /**
     * Mirror of showRightShadow for the left button, caching into leftShadow.
     */
    protected void showLeftShadow() {
        if (leftShadowView == null) return;
        TVShadowDrawable shadow = leftShadow;
        if (shadow == null) {
            shadow = new TVShadowDrawable.Builder()
                    .setBGAlpha(0.5f)
                    .setBgColor(Color.parseColor("#99000000"))
                    .setShadowColor(Color.parseColor("#99000000")).setShadowRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8)).setOffsetY(0).builder();
            leftShadow = shadow;
        }
        leftShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        leftShadowView.setBackground(shadow);
    }

    public TVImageView getQRCodeImage(){
        return imageQRCode;
    }

    public TVMultiAtmView getAtmosphereView(){
        return atmosphereView;
    }


    /**
     * Reveals the title if it is still INVISIBLE from renderLittleData; a title made GONE for lack
     * of goodTitle stays hidden. Subclasses can override it to add layout changes.
     */
    protected void customLayoutParams(){
        if(tvTitle != null && tvTitle.getVisibility() == View.INVISIBLE){
            tvTitle.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Fluent input holder whose setters return this for chaining. Size fields use -1 for not set,
     * so the view picks its own dimension defaults, and a null btnBackground, btnFontColor or
     * qrCodeBackground selects the fallback styling paths.
     */
    public static class Data extends ViewsData {
        private String goodPicUrl;
        /**
         * When true, rendering and updates load a 100x100 variant of goodPicUrl before the full
         * image.
         */
        private boolean showLowImageFirst = false;
        private TVTitleView.Data goodTitle;
        private TVPriceView.Data priceData;
        private String goodHighlights;
        /**
         * onStatus reads goodHighlightsColor and titleBackground directly; these defaults keep
         * them non-null when no setter is called.
         */
        private StatusData<String> goodHighlightsColor = StatusData.DEFAULT();
        private StatusData<Drawable> operateDrawable;
        /**
         * Entry 0 of background and background2 is loaded as the image URL for imgBuyBg and
         * imgBuyBg2 when no QR background is set.
         */
        private StatusData<String> background = StatusData.DEFAULT();
        private StatusData<String> background2 = StatusData.DEFAULT();
        /**
         * Non-null makes onStatus show this drawable on the goods frame and hide both buy
         * background images.
         */
        private StatusData<Drawable> qrCodeBackground = null;
        private StatusData<Drawable> titleBackground = StatusData.DEFAULT();
        private TVTextView.Data tvLeftData;
        private TVTextView.Data tvRightData;
        /**
         * Kept in sync by updateLiveAnim; renderMajorData replays it onto the view.
         */
        private boolean isPlaying;
        private String stockOverTag;
        private String itemType;
        private String qrCodeContent;
        private String qrCodeIcon;
        private JSONObject reportMap;
        private TVMultiAtmView.Data atmosphereData;
        private String reqItem;
        private String reqInfo;

        private String topTag;
        private Drawable topTagDrawable;

        /**
         * While focused, entries 1 and 3 are read for the unselected and selected button; null
         * falls back to a cached default drawable.
         */
        private StatusData<Drawable> btnBackground = null;
        private StatusData<String> btnFontColor = null;
        private boolean isLiveGoods = false;

        /**
         * Any negative value means use the view's dimension default; zero is accepted as a real
         * size.
         */
        private int leftButtonUnSelectWidth = -1;
        private int leftButtonSelectWidth = -1;
        private int rightButtonUnSelectWidth = -1;
        private int rightButtonSelectWidth = -1;
        private int bigButtonSelectWidth = -1;
        private int bigButtonUnSelectWidth = -1;
        private int buttonSelectHeight = -1;
        private int buttonUnSelectHeight = -1;

        /**
         * Vertical shift for a selected button's frame; unselected frames go back to 0.
         */
        private int translateButtonY = 0;
        /**
         * Pixel text sizes for selected and unselected buttons, applied with COMPLEX_UNIT_PX.
         */
        private int selectTextSize = -1;
        private int unSelectTextSize = -1;


        public Data() {
            super(20027);
        }

        public Data setGoodPicUrl(String goodPicUrl) {
            this.goodPicUrl = goodPicUrl;
            return this;
        }

        /**
         * Picks the low-res-first image path in renderMajorData and updateData.
         */
        public Data setShowLowImageFirst(boolean isShowLowFirst){
            this.showLowImageFirst = isShowLowFirst;
            return this;
        }

        public Data setGoodTitle(TVTitleView.Data goodTitle) {
            this.goodTitle = goodTitle;
            return this;
        }

        public Data setGoodHighlights(String goodHighlights){
            this.goodHighlights = goodHighlights;
            return this;
        }

        public Data setStockOverTag(String stockOverTag) {
            this.stockOverTag = stockOverTag;
            return this;
        }

        public Data setGoodHighlightsColor(StatusData<String> color){
            this.goodHighlightsColor = color;
            return this;
        }

        public Data setPriceData(TVPriceView.Data data){
            this.priceData = data;
            return this;
        }

        public Data setTitleBackground(StatusData<Drawable> titleBackground) {
            this.titleBackground = titleBackground;
            return this;
        }

        public Data setQRCodeBackground(StatusData<Drawable> qrCodeBackground) {
            this.qrCodeBackground = qrCodeBackground;
            return this;
        }

        public Data setBackground(StatusData<String> upBackground) {
            this.background = upBackground;
            return this;
        }

        public Data setBackground2(StatusData<String> downBackground) {
            this.background2 = downBackground;
            return this;
        }

        public Data setAtmosphereData(TVMultiAtmView.Data data){
            this.atmosphereData = data;
            return this;
        }

        public Data setTranslateButtonY(int y){
            this.translateButtonY = y;
            return this;
        }

        public Data setTopTag(String topTag) {
            this.topTag = topTag;
            return this;
        }

        public Data setTopTagDrawable(Drawable topTagDrawable) {
            this.topTagDrawable = topTagDrawable;
            return this;
        }

        public Data setBtnBackground(StatusData<Drawable> data){
            this.btnBackground = data;
            return this;
        }

        public Data setBtnFontColor(StatusData<String> data){
            this.btnFontColor = data;
            return this;
        }

        public Data setBigButtonUnSelectWidth(int w){
            this.bigButtonUnSelectWidth = w;
            return this;
        }

        public Data setLeftButtonUnSelectWidth(int w){
            this.leftButtonUnSelectWidth = w;
            return this;
        }

        public Data setLeftButtonSelectWidth(int w){
            this.leftButtonSelectWidth = w;
            return this;
        }

        public Data setRightButtonUnSelectWidth(int w){
            this.rightButtonUnSelectWidth = w;
            return this;
        }

        public Data setRightButtonSelectWidth(int w){
            this.rightButtonSelectWidth = w;
            return this;
        }

        public Data setBigButtonSelectWidth(int w){
            this.bigButtonSelectWidth = w;
            return this;
        }

        public Data setButtonSelectHeight(int height){
            this.buttonSelectHeight = height;
            return this;
        }

        public Data setButtonUnSelectHeight(int height){
            this.buttonUnSelectHeight = height;
            return this;
        }

        public Data setSelectTextSize(int size){
            this.selectTextSize = size;
            return this;
        }

        public Data setUnSelectTextSize(int size){
            this.unSelectTextSize = size;
            return this;
        }

        /**
         * Setting this enables the left button; leaving it null gives a single right button with
         * the wider default widths.
         */
        public Data setTvLeftData(TVTextView.Data tvLeftData) {
            this.tvLeftData = tvLeftData;
            return this;
        }

        public Data setTvRightData(TVTextView.Data tvRightData) {
            this.tvRightData = tvRightData;
            return this;
        }

        public Data setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        /**
         * Only stores the flag; the view applies it in renderMajorData through updateLiveAnim.
         */
        public Data setPlaying(boolean playing) {
            isPlaying = playing;
            return this;
        }

        /**
         * Chooses which label pair updateLiveAnim writes on the left button.
         */
        public Data setLiveGoods(boolean isLive) {
            isLiveGoods = isLive;
            return this;
        }

        public Data setReportMap(JSONObject reportMap) {
            this.reportMap = reportMap;
            return this;
        }

        public Data setOperateDrawable(StatusData<Drawable> operateDrawable) {
            this.operateDrawable = operateDrawable;
            return this;
        }

        public Data setQrCodeContent(String qrCodeContent){
            this.qrCodeContent = qrCodeContent;
            return this;
        }

        public Data setQrCodeIcon(String qrCodeIcon){
            this.qrCodeIcon = qrCodeIcon;
            return this;
        }

        public TVPriceView.Data getPriceData(){
            return priceData;
        }

        public JSONObject getReportMap() {
            return reportMap;
        }

        public String getItemType() {
            return itemType;
        }


        public String getGoodPicUrl(){
            return goodPicUrl;
        }

        public String getQrCodeContent(){
            return qrCodeContent;
        }

        public String getQrCodeIcon(){
            return qrCodeIcon;
        }

        public TVMultiAtmView.Data getAtmosphereData(){
            return atmosphereData;
        }
        /**
         * Stores both request values together; they are only read back through getReqItem and
         * getReqInfo.
         */
        public void bindReqInfo(String reqItem,String reqInfo){
            this.reqItem = reqItem;
            this.reqInfo = reqInfo;
        }

        public String getReqItem(){
            return reqItem;
        }
         public String getReqInfo() {
            return reqInfo;
        }

        public boolean isPlaying(){
            return isPlaying;
        }

        public TVTextView.Data getTvLeftData() {
            return tvLeftData;
        }

        public TVTextView.Data getTvRightData() {
            return tvRightData;
        }
    }




}
