/*
 * Shows one shop product as a focusable TV card whose parts are filled from the cell's
 * "structData" JSON. applyStyle inflates the layout once at the style scale. cellInited sets up
 * the focus scale, click handling and focus listener. postBindView first shows a placeholder and
 * renders later: after 100 ms if the list is idle, or when scrolling stops. renderView fills each
 * atom view, then updateStatus picks live or non-live parts from the "status" value and focus. A
 * click on a non-live card calls a remote API that marks it live and posts an event; a live card
 * opens a URL.
 */
package com.zalriria.android.venueprotocol.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.view.TVAImageView;
import com.zalriria.android.tvviews.atoms.view.TVAImageViewAttr;
import com.zalriria.android.tvviews.atoms.view.TVALiveAnimView;
import com.zalriria.android.tvviews.atoms.view.TVALiveAnimViewAttr;
import com.zalriria.android.tvviews.atoms.view.TVAPriceView;
import com.zalriria.android.tvviews.atoms.view.TVAPriceViewAttr;
import com.zalriria.android.tvviews.atoms.view.TVATextView;
import com.zalriria.android.tvviews.atoms.view.TVATextViewAttr;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceShopGoodsCard;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：场馆店铺商品atom卡片
 */
public class ShopGoodsAtomCell extends BaseFocusFrame implements ITangramViewLifeCycle, View.OnClickListener, IStyleable {

    /**
     * Set only by getInflater, and only when styleScale is not 1, to the scaling context wrapper
     * used for inflation.
     */
    private Context styleContext;
    private View contentView;
    private View rootGoodView;
    private TVAImageView goodsImg;
    private TVAImageView topLeftIcon;
    private TVAImageView videoPauseIcon;
    private TVAImageView liveAnimBg;
    private TVALiveAnimView liveAnimView;
    private TVATextView liveText;
    private TVATextView goodsNameText;
    private TVAImageView atmImg;
    private TVATextView atmText;
    private TVRebateView smallTagView;
    private TVAPriceView goodsPriceView;
    private TVATextView goodsSoldText;
    private TVATextView goodsBuyText;
    private TVAImageView promotionSoldOutIcon;
    private View placeholder;
    private BaseCell cell;
    /**
     * Event name posted on the event bus after a successful click request in requestDate.
     */
    String queryItemVideo = "queryItemVideo";
    /**
     * Makes the default-focus request run only on the first cellInited of this view instance, not
     * on every rebind.
     */
    private boolean isFirstCellInited = true;
    /**
     * Scale applied on focus; the cell's "scale" param replaces it, e.g. "1.1" gives 1.1f, while
     * text that fails to parse keeps the current value.
     */
    private float scaleXY = 1.04F;
    private float normalScale = 1f;
    private View vBottom;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view; used only for the delayed render.
     */
    private Handler renderHandler = new Handler();
    /**
     * Created on the first postBindView and reused afterwards; only its cell changes.
     */
    private DelayShowRunnable delayShowRunnable;
    private IStyleSupport styleSupport;
    /**
     * Set by applyStyle before initialize, which reads it for dimension scaling and for choosing
     * the inflater.
     */
    private double styleScale = 1.0f;

    public ShopGoodsAtomCell(Context context) {
        super(context);
        init();
    }

    /**
     * Descendant focus is blocked so the card itself takes focus and its child views never do.
     */
    private void init() {
        setWillNotDraw(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * The contentView null check makes this inflate only once, so a later applyStyle with another
     * scale does not re-inflate or rescale. The focus light is moved to rootGoodView, with zero
     * left and top margins and minus 8dp (scaled) on the right and bottom.
     */
    protected void initialize(LayoutInflater inflater) {
        if(contentView == null) {
            addView(contentView = inflater.inflate(R.layout.venuewares_essence_goods_atom_card, this, false));
            findViews(contentView);
            FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
            if (focusLightHelper != null) {
                focusLightHelper.setFramePadding(0);
                //重新指定Focus灯聚焦元素
                focusLightHelper.attachView(rootGoodView);
                int padding = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale);
                focusLightHelper.setFrameMargin(new float[]{0, 0, -padding, -padding});

            }

            //列表堆叠时，样式变量大小改变
            if (contentView != null){
                ScaleUtils.processDimensions(contentView,styleScale);
            }
        }
    }

    /**
     * Must run right after inflation; renderView, updateStatus and setBuyTxt use these fields
     * without null checks, so applyStyle has to have run before any render.
     */
    private void findViews(View itemView) {

        rootGoodView = itemView.findViewById(R.id.goods_item);
        goodsImg = itemView.findViewById(R.id.goods_img);
        topLeftIcon = itemView.findViewById(R.id.top_left_icon);
        videoPauseIcon = itemView.findViewById(R.id.video_pause_play_icon);

        liveAnimBg = itemView.findViewById(R.id.live_anim_view_bg);
        liveAnimView = itemView.findViewById(R.id.live_anim_view);
        liveText = itemView.findViewById(R.id.tv_live_txt);
        goodsNameText = itemView.findViewById(R.id.goods_name);
        atmImg = itemView.findViewById(R.id.a_img_atm);
        atmText = itemView.findViewById(R.id.a_txt_atm);
        smallTagView = itemView.findViewById(R.id.tv_small_tag);
        goodsPriceView = itemView.findViewById(R.id.good_price_view);
        goodsSoldText = itemView.findViewById(R.id.good_txt_sold);
        goodsBuyText = itemView.findViewById(R.id.btn_buy);
        placeholder = itemView.findViewById(R.id.v_placeholder);
        promotionSoldOutIcon = itemView.findViewById(R.id.iv_promotion_sold_out);
        vBottom = itemView.findViewById(R.id.v_btn_bottom);
    }

    /**
     * 遍历所有子类View调用其onDestroy事件
     */
    private void handleAllOnDestroy(View sourceView){
        // Depth first: a view's onDestroy runs before its children are visited.
        if(sourceView instanceof ITVALife){
            ((ITVALife)sourceView).onDestroy();
        }
        if(sourceView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) sourceView;
            for(int i = 0, size = viewGroup.getChildCount() ; i < size; i++){
                View childView = viewGroup.getChildAt(i);
                handleAllOnDestroy(childView);
            }
        }
    }


    public void setStyleContext(Context context) {
        this.styleContext = context;
    }

    /**
     * Undoes the background part of showPlaceholderView; renderView makes the main views visible
     * again itself.
     */
    public void showContentView() {
        placeholder.setVisibility(GONE);
        rootGoodView.setBackgroundResource(R.drawable.venuewares_item_bg_white);
    }

    /**
     * Passes each focus change to the listener that cellInited installs.
     */
    private BaseFocusFrame.ExtFocusChangeDispatcher mFocusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return mFocusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mFocusChangeDispatcher.doFocusChangeDispatch(focused, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // When VMUtil.isBinA(this, v) holds, only this view itself is passed up; any other view is
        // passed up as usual.
        if (VMUtil.isBinA(this, v)) {
            if (v == this) {
                super.focusableViewAvailable(v);
            }
        } else {
            super.focusableViewAvailable(v);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;

        String scale = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scale)) {
            try {
                scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
            }
        }

        setClickable(true);
        setOnClickListener(this);

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted so requestFocus runs from the message queue rather than inside cell
                // initialization.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect, View wrapper) {
                // Status is refreshed only when content is shown, so a card still showing its
                // placeholder keeps its bottom and buy views unchanged on focus.
                if(!isShowPlaceholderView()) {
                    updateStatus();
                }
                if (focused) {
                    // On focus the scale is posted through goodsBuyText and runs after this
                    // callback; on losing focus the buy text is hidden and the card scales back to
                    // 1 right away.
                    goodsBuyText.post(new Runnable() {
                        @Override
                        public void run() {
                            VMUtil.startScale(ShopGoodsAtomCell.this, scaleXY);
                        }
                    });
                } else {
                    goodsBuyText.setVisibility(GONE);
                    VMUtil.startScale(ShopGoodsAtomCell.this, normalScale);
                }
            }
        });
    }


    // 0 表示列表滚动停止
    private int scrollState = 0;

    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
        if (newState == 0 && isShowPlaceholderView()) {
            renderView(cell);
        }
    }
    //插入数据
    @Override
    public void postBindView(final BaseCell cell) {
        this.cell = cell;
        showPlaceholderView();
        renderHandler.removeCallbacks(delayShowRunnable);
        if(delayShowRunnable == null){
            delayShowRunnable = new DelayShowRunnable(ShopGoodsAtomCell.this);
        }
        delayShowRunnable.setCell(cell);
        if (scrollState == 0) {
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    /**
     * Static nested class that keeps a reference to the card and renders whichever cell was last
     * set on it.
     */
    static class DelayShowRunnable implements Runnable {
        private ShopGoodsAtomCell shopGoodsCell;
        private BaseCell cell;

        public DelayShowRunnable(ShopGoodsAtomCell cell) {
            this.shopGoodsCell = cell;
        }

        public void setCell(BaseCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            if (shopGoodsCell != null) {
                shopGoodsCell.renderView(cell);
            }
        }
    }

    /**
     * A null cell does nothing. With no "structData" the content views are not filled, but the tag
     * or promotion choice and updateStatus still run. Each part gets the string at its key,
     * converted into that view's attr type and then shown.
     */
    private void renderView(BaseCell cell) {
        if (cell == null) {
            return ;
        }
        JSONObject data = cell.optJsonObjectParam("structData");
        if (data != null) {
            showContentView();
            goodsImg.setVisibility(View.VISIBLE);
            goodsNameText.setVisibility(View.VISIBLE);
            goodsPriceView.setVisibility(View.VISIBLE);
            goodsSoldText.setVisibility(View.VISIBLE);

            // Each pair of calls repeats this step for one part: the string at the key becomes an
            // attr of the view's type, onCreate applies it, and onShow shows it.
            goodsImg.onCreate(TVAState.convert(data.optString("itemPic"), TVAImageViewAttr.class));
            goodsImg.onShow();

            topLeftIcon.onCreate(TVAState.convert(data.optString("topLeftIcon"), TVAImageViewAttr.class));
            topLeftIcon.onShow();

            videoPauseIcon.onCreate(TVAState.convert(data.optString("videoPauseImg"), TVAImageViewAttr.class));
            videoPauseIcon.onShow();
            liveAnimBg.onCreate(TVAState.convert(data.optString("liveTagBg"), TVAImageViewAttr.class));
            liveAnimBg.onShow();
            liveAnimView.onCreate(TVAState.convert(data.optString("liveTagAnim"), TVALiveAnimViewAttr.class));
            liveAnimView.onShow();
            liveText.onCreate(TVAState.convert(data.optString("liveTagTxt"), TVATextViewAttr.class));
            liveText.onShow();

            //明星商品标题
            goodsNameText.onCreate(TVAState.convert(data.optString("itemTitle"), TVATextViewAttr.class));
            goodsNameText.onShow();

            atmImg.onCreate(TVAState.convert(data.optString("promotionImage"), TVAImageViewAttr.class));
            atmImg.onShow();

            atmText.onCreate(TVAState.convert(data.optString("promotionLabel"), TVATextViewAttr.class));
            atmText.onShow();

            //明星商品价格
            goodsPriceView.onCreate(TVAState.convert(data.optString("itemPrice"), TVAPriceViewAttr.class));
            goodsPriceView.onShow();

            //明星商品销量
            goodsSoldText.onCreate(TVAState.convert(data.optString("itemSold"), TVATextViewAttr.class));
            goodsSoldText.onShow();

            //明星商品按钮
            goodsBuyText.onCreate(TVAState.convert(data.optString("itemBuy"), TVATextViewAttr.class));
            goodsBuyText.onShow();

            promotionSoldOutIcon.onCreate(TVAState.convert(data.optString("promotionSoldOut"), TVAImageViewAttr.class));
            promotionSoldOutIcon.onShow();

        }

        // The promotion image counts as absent when it has no data or an empty src. Then the first
        // zalririaTag entry is shown as a rebate tag, the title may wrap to 2 lines, and the
        // promotion image and label are hidden. Otherwise only the promotion pair is shown.
        if (atmImg.getData() != null && atmImg.getData().getCurrentData() != null ? TextUtils.isEmpty(((TVAImageViewAttr) atmImg.getData().getCurrentData()).getSrc()) : true) {

            // Tags come from the cell's own params, not from "structData".
            JSONArray array = cell.optJsonArrayParam("zalririaTag");

            if (array != null && array.length() > 0) {
                List<ZalriRiaTagItemMO> itemMOs = getZalriRiaTagItemMOs(array);
                if (!itemMOs.isEmpty()) {
                    TVRebateView.Data smallTagData = EssenceShopGoodsCard.buildRebateView(itemMOs.get(0), getContext());
                    smallTagView.onBindData(smallTagData);
                    smallTagView.setVisibility(View.VISIBLE);
                } else {
                    smallTagView.setVisibility(View.GONE);
                }
            } else {
                smallTagView.setVisibility(View.GONE);
            }
            // The 2-line title limit is set only on the tag branch; the promotion branch leaves
            // the line limit unchanged.
            goodsNameText.setMaxLines(2);
            atmImg.setVisibility(GONE);
            atmText.setVisibility(GONE);
        } else {
            smallTagView.setVisibility(GONE);
            atmImg.setVisibility(VISIBLE);
            atmText.setVisibility(VISIBLE);
        }
        // Buy button background corners use the same 8dp radius, scaled by styleScale.
        setBuyTxt(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale));
        // Runs last so the live and focus visibility rules override whatever was set above.
        updateStatus();
    }

    /**
     * Each view is null-checked so this also works when the layout has not been inflated yet.
     */
    private void showPlaceholderView() {

        if (goodsImg != null) {
            goodsImg.setVisibility(View.GONE);
        }
        if (goodsNameText != null) {
            goodsNameText.setVisibility(View.GONE);
        }
        if (goodsPriceView != null) {
            goodsPriceView.setVisibility(View.GONE);
        }
        if (goodsSoldText != null) {
            goodsSoldText.setVisibility(View.GONE);
        }
        if (smallTagView != null) {
            smallTagView.setVisibility(View.GONE);
        }
        if (atmImg != null) {
            atmImg.setVisibility(View.GONE);
        }
        if (atmText != null) {
            atmText.setVisibility(View.GONE);
        }
        if (goodsBuyText != null) {
            goodsBuyText.setVisibility(View.GONE);
        }
        showLiveView(false);

        if (videoPauseIcon != null){
            videoPauseIcon.setVisibility(View.GONE);
        }
        if (topLeftIcon != null){
            topLeftIcon.setVisibility(View.GONE);
        }
        if (promotionSoldOutIcon != null) {
            promotionSoldOutIcon.setVisibility(View.GONE);
        }
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
        if (rootGoodView != null) {
            rootGoodView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private boolean isShowPlaceholderView() {
        // Also returns true before inflation, when placeholder is still null.
        return placeholder == null || placeholder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        handleAllOnDestroy(contentView);
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    /**
     * The cell's own "status" param is used when set, else the one in extras; only "1" is live.
     */
    private static boolean isLive(BaseCell cell) {
        String status = cell.optStringParam("status");
        // Example: a param "status" of "0" is used even if extras hold "1", so the card is not
        // live; an empty param falls back to the extras value.
        return "1".equals(!TextUtils.isEmpty(status) ? status : cell.extras.optString("status"));
    }

    /**
     * Live and focused: buy text shown, bottom view hidden. Live and not focused: buy text hidden,
     * bottom view shown. Not live: pause icon only while focused, buy text hidden, bottom view
     * shown. Requires a bound cell, since isLive reads it.
     */
    public void updateStatus() {
        boolean isLive = isLive(cell);
        if (isLive) {
            videoPauseIcon.setVisibility(GONE);
            showLiveView(true);
            if (isFocused()) {
                goodsBuyText.setVisibility(View.VISIBLE);
                togglePlaceHolderShow(false);
            } else {
                goodsBuyText.setVisibility(GONE);
                togglePlaceHolderShow(true);
            }
        } else {
            if (isFocused()) {
                videoPauseIcon.setVisibility(View.VISIBLE);
            } else {
                videoPauseIcon.setVisibility(View.GONE);
            }
            showLiveView(false);
            goodsBuyText.setVisibility(GONE);
            togglePlaceHolderShow(true);
        }
    }

    private void togglePlaceHolderShow(boolean show){
        // Shows or hides the bottom view below the buy button.
        vBottom.setVisibility(show ? VISIBLE : GONE);
    }

    private void showLiveView(boolean isShow) {
        if (isShow) {
            liveAnimBg.setVisibility(VISIBLE);
            liveAnimView.setVisibility(VISIBLE);
            liveText.setVisibility(VISIBLE);
        } else {
            liveAnimBg.setVisibility(GONE);
            liveAnimView.setVisibility(GONE);
            liveText.setVisibility(GONE);

        }
    }

    public void setBuyTxt(float round) {
        // Radii go in pairs in the order top-left, top-right, bottom-right, bottom-left, so the
        // top corners stay square and only the bottom corners are rounded by round.
        float[] radius = new float[]{0f, 0f, 0f, 0f, round, round, round, round};

        // A gradient running left to right from the first color to the second.
        Drawable drawable = DrawableUtil.Builder.create()
                .setRadiiArray(radius)
                .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                .setStartColor(Color.parseColor("#FF6C08"))
                .setEndColor(Color.parseColor("#FF4946"))
                .build();

        goodsBuyText.setBackground(drawable);
    }

    @Override
    public void onClick(View v) {
        // The click is reported through ComponentUtUtil.utClick before actionMap is checked, so it
        // is counted even when no action follows.
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        ComponentUtUtil.utClick(cell);

        JSONObject actionMap = cell.optJsonObjectParam("actionMap");
        if (actionMap == null) {
            return ;
        }
        boolean isLive = isLive(cell);

        // A non-live card fires the remote request and navigates nowhere. A live card opens
        // itemDetailUrl's "url" if it is present, else the cell's "clickUri", and both paths pass
        // the cell's "action".
        if (!isLive) {
            MtopRequestHelper requestService = cell.serviceManager.getService(MtopRequestHelper.class);
            requestDate(cell, actionMap, requestService);
            return;
        } else {
            JSONObject actionObj = actionMap.optJSONObject("itemDetailUrl");
            if (actionObj != null) {
                String trackRoom = actionObj.optString("url");
                JSONObject action = cell.optJsonObjectParam("action");
                VenueProtocolUtil.handlerClick(getContext(), trackRoom, action, this, cell);
            } else {
                JSONObject action = cell.optJsonObjectParam("action");
                String clickUri = cell.optStringParam("clickUri");
                VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
            }
        }
    }

    /**
     * Builds one item per array index, in order; a null array gives an empty list.
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(JSONArray tagArray) {
        List<ZalriRiaTagItemMO> result = new ArrayList<>();
        if (tagArray == null) return result;
        for (int i = 0; i < tagArray.length(); i++) {
            ZalriRiaTagItemMO gd = ZalriRiaTagItemMO.resolveFromJson(tagArray.optJSONObject(i));
            result.add(gd);
        }
        return result;
    }
    ///////////////////////////////////////////////////////////////////////////
    // IStyleable 接口实现
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void applyStyle(IStyleSupport styleSupport, double scale) {
        // The scale and support are stored before initialize, because getInflater and
        // ScaleUtils.processDimensions read styleScale.
        styleScale = scale;
        this.styleSupport = styleSupport;
        initialize(getInflater());

        // With no style support given, DefaultStyleCompat applies the default style instead.
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, scale);
        } else {
            // 设置默认的Style支持
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, scale);
        }

    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only a scale other than 1 wraps the context, e.g. 0.8 inflates through a
        // ScaleContextWrapper set to 0.8, which also becomes styleContext.
        if (styleScale != 1f) {
            ScaleContextWrapper contextWrapper = new ScaleContextWrapper(getContext());
            contextWrapper.setScale(styleScale);
            setStyleContext(contextWrapper);
            inflater = inflater.cloneInContext(contextWrapper);
        }
        return inflater;
    }

    /**
     * Reads "api", "version" and the "params" string from actionMap's "itemCardClickApi". Empty
     * params pass null to VenueProtocolUtil.JSONtoMap. Params that fail to parse throw
     * JSONException before any request is sent, and without a MtopRequestHelper service nothing is
     * sent.
     */
    private void requestDate(BaseCell cell, JSONObject actionMap, MtopRequestHelper requestService) {
        JSONObject target = actionMap.optJSONObject("itemCardClickApi");
        if (target == null) {
            return ;
        }
        String api = target.optString("api");
        String version = target.optString("version");
        String messageParam = target.optString("params");
        JSONObject paramJosn = null;
        try {
            if (!TextUtils.isEmpty(messageParam)) {
                paramJosn = new JSONObject(messageParam);
            }
            if (requestService != null) {
                requestService.mtopRequest(api, version, VenueProtocolUtil.JSONtoMap(paramJosn), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int requestCode, JSONObject jsonObject) {
                        try {
                            // Writes status 1 into the cell's extras so isLive can return true
                            // (when the cell's own status param is empty), then switches the
                            // layout. It adds the cell's "videoPromotionTag" to the response and
                            // posts it under queryItemVideo with this context's name. It uses the
                            // cell bound at response time, not the one clicked.
                            ShopGoodsAtomCell.this.cell.extras.put("status", 1);
                            updateStatus();
                            jsonObject.put("videoPromotionTag", ShopGoodsAtomCell.this.cell.optJsonObjectParam("videoPromotionTag"));
                            OceanEventBus.get().post(new OceanEvent(queryItemVideo, getContextName(), jsonObject));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int requestCode, String msg, String errorObj) {
                        // Errors change nothing on the card; true is returned to the helper.
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns null without a context; for an Application it uses the base context's class name,
     * otherwise the context's own class name.
     */
    protected String getContextName() {
        if (getContext() == null) {
            return null;
        }
        if (getContext() instanceof Application) {
            return ((Application) getContext()).getBaseContext().getClass().getName();
        }
        return getContext().getClass().getName();
    }

    /**
     * Returns the last cell set by cellInited or postBindView, or null before either.
     */
    public BaseCell getCell(){
        return cell;
    }
}
