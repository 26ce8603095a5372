/*
 * Shows a goods card that appears in two steps: binding hides the content behind a placeholder,
 * and the real data is drawn about 100 ms later, but only while the list scroll state is 0. If a
 * render is skipped during scrolling, the return to state 0 schedules it again while the
 * placeholder is still visible. renderView reads the cell's params into an AtmoGoodsCardV4.Data
 * with image, title, atmosphere tag and price, and hands it to onBindData. applyStyle sets
 * styleScale, which drives inflation and every dimension lookup. Focus changes animate the scale,
 * and clicks report the cell and then dispatch its action.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.AtmoGoodsCardV4;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class GoodCardV4Cell extends AtmoGoodsCardV4 implements ITangramViewLifeCycle, View.OnClickListener, IStyleable {
    /**
     * Set by both cellInited and postBindView. It stays null until one of them runs, and
     * renderView and onClick do nothing while it is null.
     */
    private BaseCell cell;
    /**
     * Scale used while focused. A parsable "scale" param replaces it, so "1.15" gives 1.15; an
     * empty or unparsable value keeps the last good value.
     */
    private float scaleXY = 1.08f;
    private float unfocusedScale = 1.0f;
    private DelayShowRunnable delayShowRunnable;
    /**
     * Built with the no-argument constructor, so delayed renders run on the Looper of the thread
     * that created this view.
     */
    private Handler renderHandler = new Handler();
    /**
     * Latest state from onScrollStateChanged. delayRenderView posts only when it is 0.
     */
    private int scrollState = 0;

    public GoodCardV4Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        String scale = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scale)) {
            try {
                this.scaleXY = Float.parseFloat(scale);
            }catch (NumberFormatException e){

            }
        }
        setClickable(true);
        setOnClickListener(this);
        // The flag belongs to this instance, so a recycled view asks for default focus only on its
        // first cellInited and not on later ones.
        if (isFirstCellInited) {
            // 是否默认获取焦点
            boolean hasFocus = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (hasFocus) {
                // Posting defers requestFocus to a later turn of the message loop, after
                // cellInited has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

        // Replaces any earlier listener on each cellInited, so the focused scale follows the
        // latest scaleXY.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect rect, View view) {
                if (gainFocus) {
                    //获取焦点
                    VMUtil.startScale(GoodCardV4Cell.this, scaleXY);
                } else {
                    VMUtil.startScale(GoodCardV4Cell.this, unfocusedScale);
                }
            }
        });

    }

    /**
     * Instance field initializers run before the constructor body, so this is already true at the
     * first cellInited even though it is declared below it.
     */
    private boolean isFirstCellInited = true;


    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
        // 0: scroll idle
        if (scrollState == 0){
            if (isShowPlaceholderView()){
                delayRenderView();
            }
        }

    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        // The placeholder goes up first so content from the previous binding stays hidden until
        // renderView runs for the new cell.
        showPlaceholderView();
        delayRenderView();

    }

    /**
     * Cancels any pending render and makes a new one, but posts it only when scrollState is 0.
     * Example: a bind during state 2 posts nothing; a later change to 0 with the placeholder still
     * visible calls this again and posts it for 100 ms.
     */
    private void delayRenderView(){
        if (delayShowRunnable!=null){
            renderHandler.removeCallbacks(delayShowRunnable);
        }
        // The field is replaced even when nothing is posted, so postUnBindView and the next call
        // cancel the newest runnable.
        delayShowRunnable = new DelayShowRunnable(this);
        if (scrollState==0){
            renderHandler.postDelayed(delayShowRunnable, 100L);
        }

    }

    /**
     * Static nested class, so it holds the card only through its own field.
     */
    static class DelayShowRunnable implements Runnable{

        private GoodCardV4Cell goodCardV4Cell;

        public DelayShowRunnable(GoodCardV4Cell goodCardV4Cell) {
            this.goodCardV4Cell = goodCardV4Cell;
        }

        @Override
        public void run() {
            if (goodCardV4Cell!=null){
                goodCardV4Cell.renderView();
            }
        }

        public void setCell() {

        }
    }

    private void renderView(){
        if (cell==null){
            return;
        }
        // The content views are made visible before the new data is bound to them.
        showContentView();
        String itemId = cell.optStringParam("itemId");
        String imgUrl = cell.optStringParam("pictureUrl");
        String title = cell.optStringParam("title");
        int titleTxtSize = cell.optIntParam("titleSize");
        String titleTxtColor = cell.optStringParam("titleColor");
        int maxLine = cell.optIntParam("titleLine");
        String titleIcon = cell.optStringParam("titleTagPicUrl");
        String price = cell.optStringParam("displayPrice");
        String pricePrefix = cell.optStringParam("pricePrefix");
        String priceColor = cell.optStringParam("displayPriceTxtColor");
        boolean encoded = cell.optBoolParam("encoded");
        String fontUrl = cell.optStringParam("fontUrl");
        String expireImgUrl = cell.optStringParam("stockOverTag");
        JSONObject extraInfo = cell.optJsonObjectParam("tvPromotionTag");

        AtmoGoodsCardV4.Data data = new AtmoGoodsCardV4.Data();
        //商品图
        data.setGoodsImgUrl(imgUrl).setGoodsExpireUrl(expireImgUrl);
        TVTitleView.Data titleData = new TVTitleView.Data();
        List<String> iconList = new ArrayList<>();
        if (!TextUtils.isEmpty(titleIcon)) {
            iconList.add(titleIcon);
        }
        // The same color goes into both the sleep and focus states, so the title color does not
        // change on focus. Icon offset, height and gap use styleScale dimensions.
        titleData.setTitle(title).setTxtSize(Style.dp2px(titleTxtSize)).setTitleColor(new StatusData<String>().setSleep(titleTxtColor).setFocus(titleTxtColor)).
                setMaxLines(maxLine)
                .setIconOffsetY(ViewsUtil.getDimen(R.dimen.values_dp_f4, styleScale)).setIconHeight(ViewsUtil.getDimen(R.dimen.values_dp_18, styleScale)).setIconGap(ViewsUtil.getDimen(R.dimen.values_dp_2, styleScale))
                .setThemeIconList(iconList);
        //标题
        data.setTitleData(titleData);

        //氛围
        data.setAtmoData(assembleAtmoData(extraInfo));

        //价格
        data.setPriceData(new TVPriceView.Data().setHasSymbol(true).setHasDecimal(true).setPrice(price).setPrefixPlaceholderSize(ViewsUtil.getDimen(R.dimen.values_dp_2, styleScale)).
                setPriceColor(new StatusData<String>().setSleep(priceColor).setFocus(priceColor)).setSymbolSize(ViewsUtil.getDimen(R.dimen.values_sp_14, styleScale)).setPrefixTextSize(ViewsUtil.getDimen(R.dimen.values_sp_14, styleScale)).setDecimalSize(ViewsUtil.getDimen(R.dimen.values_sp_12, styleScale)).setPriceSize(ViewsUtil.getDimen(R.dimen.values_dp_26, styleScale)));


        onBindData(data);
    }

    /**
     * Hides every content view, the image, the expiry tag, the atmosphere view and the price. It
     * shows the placeholder with the card background drawable and clears the goods item background
     * to transparent. Each view is null-checked.
     */
    private void showPlaceholderView(){
        List<View> views = getContentViews();
        if (views!=null){
            for (View view: views){
                if (view!=null){
                    view.setVisibility(GONE);
                }
            }
        }
        if (getPlaceholder()!=null){
            getPlaceholder().setVisibility(VISIBLE);
            getPlaceholder().setBackgroundResource(R.drawable.venuewares_image_card_bg);
        }
        if (getGoodsImg()!=null){
            getGoodsImg().setVisibility(GONE);
        }
        if (getGoodsExpire()!=null){
            getGoodsExpire().setVisibility(GONE);
        }
        if (getGoodsItem()!=null){
            getGoodsItem().setBackgroundColor(Color.TRANSPARENT);
        }
        if (getGoodsAtmo()!=null){
            getGoodsAtmo().setVisibility(GONE);
        }
        if (getGoodsPrice()!=null){
            getGoodsPrice().setVisibility(GONE);
        }
    }

    /**
     * Returns true when no placeholder view exists, so a change to scroll state 0 then always
     * schedules a render.
     */
    private boolean isShowPlaceholderView(){
        if (getPlaceholder()!=null){
            return getPlaceholder().getVisibility()==VISIBLE;
        }
        return true;
    }

    /**
     * A null input returns a Data with nothing set. Otherwise the text size is fixed at 14, and
     * any missing integer key becomes -1.
     */
    private TVAtmosphereView.Data assembleAtmoData(JSONObject data) {
        TVAtmosphereView.Data atData = new TVAtmosphereView.Data();
        if (data != null) {
            atData.setBackImgUrl(data.optString("tagImg"));
            atData.setDefaultTextSize(14);
            atData.setHtmlContent(data.optString("discountText"));
            atData.setLeftMargin(data.optInt("leftMargin",-1));
            atData.setLineSpacing(data.optInt("lineSpacing",-1));
            atData.setLabelBottom(data.optInt("labelBottom",-1));
        }
        return atData;
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Drops the pending render so a view that has left the list does not draw its old cell
        // later. The cell field is kept.
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    @Override
    public void onClick(View v) {
        // Needs both the cell and its serviceManager; otherwise the click is ignored.
        if (cell != null && cell.serviceManager != null) {
            ComponentUtUtil.utClick(cell);
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }

    private IStyleSupport styleSupport;
    /**
     * Starts at 1.0 and is replaced by applyStyle. renderView's dimension lookups and inflation
     * both read it.
     */
    private double styleScale = 1.0d;

    @Override
    public void applyStyle(IStyleSupport styleSupport, double styleScale) {
        // Stored before initialize, because getInflater and inflateContent read styleScale during
        // that call.
        this.styleScale = styleScale;
        this.styleSupport = styleSupport;
        initialize(getInflater());
        // With no style support, a DefaultStyleCompat applies the style and receives the null
        // support as its argument.
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        } else {
            DefaultStyleCompat defaultStyleCompat = new DefaultStyleCompat();
            defaultStyleCompat.applySupportStyle(this, styleSupport, styleScale);
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        // 按样式缩放比例处理布局尺寸
        View inflate = super.inflateContent(inflater);
        if (inflate != null) {
            ScaleUtils.processDimensions(inflate, styleScale);
        }
        return inflate;
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A scale of exactly 1.0 uses the plain inflater. For 1.5, a ScaleContextWrapper set to
        // 1.5 is cached as the style context, and the inflater is cloned onto it.
        if (styleScale != 1.0d) {
            ScaleContextWrapper wrapper = new ScaleContextWrapper(getContext());
            wrapper.setScale(styleScale);
            // 缓存带缩放比例的 Context，供布局生成 View 时使用
            setStyleContext(wrapper);
            inflater = inflater.cloneInContext(wrapper);
        }

        return inflater;
    }

    /**
     * Returns true to the base class. applyStyle then calls initialize itself with the scaled
     * inflater.
     */
    @Override
    protected boolean delayInit() {
        return true;
    }
}
