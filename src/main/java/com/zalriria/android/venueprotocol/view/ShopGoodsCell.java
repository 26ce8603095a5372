/*
 * Renders one shop goods card in a Tangram list on TV. It reads the bound cell's params into the
 * image, title, price, sales count, promotion or rebate tag, icons and buy button. Binding first
 * shows a placeholder. The real render runs 100 ms later, or when scrolling stops, through a
 * reused DelayShowRunnable, so fast scrolling does not draw every card. Focus changes scale the
 * card and refresh the live-status views through updateStatus. A click on a live item opens its
 * detail target. A click on any other item sends a configured API request; on success the cell is
 * marked live in its extras and the response is posted on the event bus.
 */
package com.zalriria.android.venueprotocol.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.ImageSpanCentre;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceShopGoodsCard;
import com.zalriria.android.venuewares.tag.TagItemNewZalriRia;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * The fields cell, scrollState and styleScale/styleSupport are shared by the binding, rendering,
 * focus, click and styling paths below, so each path sees whatever the latest bind or applyStyle
 * stored.
 */
public class ShopGoodsCell extends EssenceShopGoodsCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener, IStyleable {
    /**
     * Event name for the bus event that requestDate posts after a successful click request.
     */
    String queryItemVideo = "queryItemVideo";
    private BaseCell cell;

    /**
     * This is per view instance, so only the first cellInited on a recycled view may ask for
     * default focus.
     */
    private boolean isFirstCellInited = true;
    /**
     * This is the scale applied on focus gain. Default 1.04; the cell's "scale" param can replace
     * it. bgn is the scale restored on focus loss.
     */
    private float scaleXY = 1.04f;
    private float bgn = 1.0f;
    /**
     * Created lazily in postBindView and then reused; its target cell is swapped on each bind.
     */
    private DelayShowRunnable delayShowRunnable;
    private Handler renderHandler = new Handler();
    /**
     * Last value from onScrollStateChanged. Only 0 lets postBindView schedule a render, and only a
     * change to 0 triggers a render of a pending placeholder.
     */
    private int scrollState = 0;

    private IStyleSupport styleSupport;
    /**
     * Multiplier for dimensions set in applyStyle. At 1.0 no scaling context is installed.
     */
    private double styleScale = 1.0d;
    public ShopGoodsCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;

        // Without a serviceManager the inherited helper keeps its earlier value, which may be
        // null; every load in renderView checks for null first.
        if (cell.serviceManager != null) {
            imgLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }

        // For example "1.1" makes focus scale the card to 110%. An unparseable value is ignored
        // and the previous scale stays.
        String formatStr = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(formatStr)) {
            try {
                this.scaleXY = Float.parseFloat(formatStr);
            } catch (NumberFormatException e) {

            }
        }

        setClickable(true);
        setOnClickListener(this);

        // The focus request is posted so it runs after the current pass instead of during
        // initialisation.
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // 通过post延后获取焦点
                post(new Runnable() {
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

        // A new listener replaces the old one on every cellInited, so it always sees the current
        // fields.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusView) {
                // While the placeholder is up the content is not rendered yet; renderView ends
                // with its own updateStatus call.
                if (!isShowPlaceholderView()) {
                    updateStatus();
                }

                // On gain only the scale-up is queued. On loss the buy button is hidden at once,
                // then the card shrinks back to bgn and the atmosphere view re-lays out its
                // content.
                if (gainFocus) {
                    getBtnBuy().post(new Runnable() {
                        @Override
                        public void run() {
                            VMUtil.startScale(ShopGoodsCell.this, scaleXY);
                        }
                    });
                } else {
                    getBtnBuy().setVisibility(View.GONE);
                    getBtnBuy().post(new Runnable() {
                        @Override
                        public void run() {
                            VMUtil.startScale(ShopGoodsCell.this, bgn);
                            if (getAtmosphereView() != null) {
                                getAtmosphereView().requestContentLayout();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
        // This catches cells bound during a scroll, for which postBindView posted nothing. With no
        // placeholder view at all, isShowPlaceholderView is also true, so the card re-renders on
        // every return to idle.
        if (newState == 0 && isShowPlaceholderView()) {
            renderView(cell);
        }
    }

    /**
     * Shows the placeholder, cancels any pending render so only the newest cell is drawn, then
     * schedules a render 100 ms later only when the list is idle.
     */
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        showPlaceholderView();
        renderHandler.removeCallbacks(delayShowRunnable);
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        // The one runnable is retargeted, so a render still queued always draws the latest bound
        // cell.
        delayShowRunnable.setCell(cell);
        if (scrollState == 0) {
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    private void renderView(BaseCell cell) {
        // A null cell leaves the placeholder showing.
        if (cell == null) {
            return;
        }
        showContentView();
        String itemId = cell.optStringParam("itemId");
        String itemPic = cell.optStringParam("itemPic");
        final String goodName = cell.optStringParam("title");

        String titleSize = cell.optStringParam("titleSize");
        String titleColor = cell.optStringParam("titleColor");
        String titleLine = cell.optStringParam("titleLine");
        String titleTagPicUrl = cell.optStringParam("titleTagPicUrl");

        String price = cell.optStringParam("displayPriceTxt");
        String pricePrefix = cell.optStringParam("pricePrefix");
        String priceColor = cell.optStringParam("displayPriceTxtColor");

        boolean encoded = cell.optBoolParam("encoded");
        String fontUrl = cell.optStringParam("fontUrl");

        String totalSold = cell.optStringParam("totalSold");
        String totalSoldColor = cell.optStringParam("totalSoldColor");
        boolean linethough = cell.optBoolParam("totalSoldlineThrough");

        String promotionSoldOutIcon = cell.optStringParam("promotionSoldOutIcon");

        // The old bitmap is cleared so a recycled card does not show the previous item while the
        // new image loads.
        getGoodImg().setImageBitmap(null);
        if (!TextUtils.isEmpty(itemPic) && imgLoadHelper != null) {
            itemPic = itemPic + "_300x300.jpg";
            if (imgLoadHelper instanceof RoundImageLoadHelper) {
                // The 7dp radius is scaled by styleScale; the array gives round to its first four
                // slots and 0 to its last four.
                int round = ViewsUtil.getDimen(R.dimen.values_dp_7, styleScale);
                ((RoundImageLoadHelper) imgLoadHelper).loadRoundImage(itemPic, 0, 0,
                        new int[]{round, round, round, round, 0, 0, 0, 0}, this);
            } else {
                imgLoadHelper.loadImage(itemPic, this);
            }
        }
        if (!TextUtils.isEmpty(titleSize)) {
            // titleSize is in dp and converted to px, then multiplied by styleScale. For example
            // "20" at styleScale 1.5 gives the px of 30dp.
            getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (styleScale * Style.dp2px(Float.valueOf(titleSize))));
        }
        if (!TextUtils.isEmpty(titleLine)) {
            // "1" gives a 24dp one-line title with 2dp bottom padding. Any other number gives a
            // 48dp box capped at two lines.
            int row = Integer.parseInt(titleLine);
            if (row == 1) {
                getGoodName().setHeight(ViewsUtil.getDimen(R.dimen.values_dp_24, styleScale));
                getGoodName().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0, ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2, styleScale));
                getGoodName().setMaxLines(row);
            } else {
                getGoodName().setHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_48, styleScale));
                getGoodName().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0, ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0);
                getGoodName().setMaxLines(2);
            }
        }
        if (!TextUtils.isEmpty(titleColor)) {
            // An invalid color string is logged and the previous text color stays.
            try {
                getGoodName().setTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(titleTagPicUrl) && imgLoadHelper != null) {
            // The title is blanked until the tag image settles. With a bitmap and a non-empty
            // title, the tag image is drawn before the text. Without a bitmap, or with an empty
            // title, the text stays empty. If the load fails, the plain title is shown.
            getGoodName().setText("");
            imgLoadHelper.loadImage(titleTagPicUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null && !TextUtils.isEmpty(goodName)) {
                        int tagWidth = bitmap.getWidth();
                        int tagHeight = bitmap.getHeight();

                        int realHeight = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18);
                        // The tag is fitted to an 18dp height keeping its aspect ratio. For
                        // example a 60x30 bitmap with an 18dp height of 36 px gets a width of
                        // 60*36/30 = 72 px.
                        int ralWidth = tagWidth * realHeight / tagHeight;
                        // The image span covers only index 0; the second space separates the tag
                        // from the title text.
                        SpannableString spanStr = new SpannableString("  " + goodName);
                        Drawable d = new BitmapDrawable(bitmap);
                        d.setBounds(0, 0, ralWidth, realHeight);
                        ImageSpanCentre span = new ImageSpanCentre(d, 2);
                        spanStr.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getGoodName().setText(spanStr);
                    } else {
                        getGoodName().setText("");
                    }
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
                    getGoodName().setText(goodName);
                }
            });
        } else if (!TextUtils.isEmpty(goodName)) {
            getGoodName().setText(goodName);
        } else {
            getGoodName().setText("");
        }

        if (TextUtils.isEmpty(price)) {
            getGoodsPriceUnit().setVisibility(View.GONE);
            getGoodsPrice().setText("");
        } else {
            // An encoded price loads its typeface from fontUrl, keyed by itemId, before the text
            // is set.
            if (encoded) {
                if (!TextUtils.isEmpty(fontUrl)) {
                    getGoodsPrice().loadTypefaceUrl(fontUrl, itemId);
                }
            }

            getGoodsPriceUnit().setVisibility(View.VISIBLE);
            // With no prefix the unit shows "¥".
            if (TextUtils.isEmpty(pricePrefix)) {
                getGoodsPriceUnit().setText("¥");
            } else {
                getGoodsPriceUnit().setText(pricePrefix);
            }
            // Trailing zeros are trimmed, so "12.50" displays as "12.5".
            setGoodsPrice(subZeroAndDot(price), priceColor);
        }

        if (TextUtils.isEmpty(totalSold)) {
            getSellCount().setText("");
        } else {
            getSellCount().setText(totalSold);
            if (!TextUtils.isEmpty(totalSoldColor)) {
                try {
                    getSellCount().setTextColor(Color.parseColor(totalSoldColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (linethough) {
                Spannable WordtoSpan = new SpannableString(totalSold);
                // The strike starts at index 1, leaving the first character plain. For example
                // "¥99" strikes only "99".
                WordtoSpan.setSpan(new StrikethroughSpan(), 1, totalSold.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                getSellCount().setText(WordtoSpan);
            }
        }

        // The 8dp default is not multiplied by styleScale. A style corner radius replaces it
        // unless that radius is -1.
        float radius = ViewsUtil.getDimen(R.dimen.values_dp_8);
        if (styleSupport != null && styleSupport.getCornerRadius() != -1) {
            radius = (float) styleSupport.getCornerRadius();
        }

        // Only the round helper builds the white rounded background. Otherwise the background
        // stays transparent as showPlaceholderView left it.
        if (imgLoadHelper instanceof RoundImageLoadHelper) {
            ((RoundImageLoadHelper) imgLoadHelper).getDrawable(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, GradientDrawable.Orientation.TOP_BOTTOM,
                    new ImageLoadV2Helper.RoundLoadListener() {
                        @Override
                        public void onLoadingComplete(Drawable drawable) {
                            if (drawable != null) {
                                getGoodsItem().setBackgroundDrawable(drawable);
                            }
                        }
                    });
        }

        // Both tag views are hidden first. Then at most one is shown: promotionTag wins over
        // zalririaTag, and only the first parsed zalririaTag entry is displayed.
        getTvSmallTag().setVisibility(GONE);
        // Both tag views are hidden first, and at most one is shown below. promotionTag wins over
        // zalririaTag, and only the first parsed zalririaTag entry is displayed.
        getAtmosphereView().setVisibility(GONE);

        JSONObject promotionTag = cell.optJsonObjectParam("promotionTag");
        if (promotionTag != null) {
            // Missing keys fall back to the optInt and optString defaults.
            int lineSpaces = promotionTag.optInt("lineSpacing");
            int leftMargin = promotionTag.optInt("leftMargin");
            String backImgUrl = promotionTag.optString("backImgUrl");
            String htmlContent = promotionTag.optString("htmlContent");
            int labelBottom = promotionTag.optInt("labelBottom");

            TVAtmosphereView.Data data = buildActionView(getContext(),lineSpaces,leftMargin,backImgUrl,htmlContent,labelBottom);
            getAtmosphereView().onBindData(data);
            getAtmosphereView().setVisibility(VISIBLE);
        } else {
            JSONArray tagArray = cell.optJsonArrayParam("zalririaTag");
            if (tagArray != null && tagArray.length() > 0) {
                List<ZalriRiaTagItemMO> list = getZalriRiaTagItemMOs(tagArray);
                if (list != null && list.size() > 0) {
                    TVRebateView.Data dataSource = buildRebateView(list.get(0),getContext());
                    getTvSmallTag().onBindData(dataSource);;
                    getTvSmallTag().setVisibility(VISIBLE);
                } else {
                    getTvSmallTag().setVisibility(GONE);
                }
            } else {
                getTvSmallTag().setVisibility(GONE);
            }
        }

        // Only the pause icon's image is set here; updateStatus decides whether it is visible.
        String videoPauseIcon = cell.optStringParam("videoPauseIcon");
        if (!TextUtils.isEmpty(videoPauseIcon) && imgLoadHelper != null) {
            imgLoadHelper.disPlayImage(videoPauseIcon, getVideoPausePlayIcon());
        } else {
            getVideoPausePlayIcon().setImageBitmap(null);
        }

        String topLeftIcon = cell.optStringParam("topLeftIcon");
        if (!TextUtils.isEmpty(topLeftIcon) && imgLoadHelper != null) {
            imgLoadHelper.disPlayImage(topLeftIcon, getTopLeftIcon());
            getTopLeftIcon().setVisibility(View.VISIBLE);
        } else {
            // Only the bitmap is cleared; the icon stays as showPlaceholderView hid it.
            getTopLeftIcon().setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(promotionSoldOutIcon) && imgLoadHelper != null) {
            imgLoadHelper.disPlayImage(promotionSoldOutIcon, getPromotionSoldOutIcon());
            getPromotionSoldOutIcon().setVisibility(VISIBLE);
        } else {
            getPromotionSoldOutIcon().setImageBitmap(null);
            getPromotionSoldOutIcon().setVisibility(GONE);
        }

        // 按钮的背景色和渐变方向
        setBuyTxt(radius);

        // This runs last, so the live and focus state decide the final visibility of the buy
        // button, live group and pause icon.
        updateStatus();
    }

    /**
     * Each view is null-checked because the content may not be inflated yet. Everything is hidden
     * and the placeholder is shown.
     */
    private void showPlaceholderView() {
        if (getGroupContent() != null) {
            getGroupContent().setVisibility(View.GONE);
        }

        if (getTvSmallTag() != null) {
            getTvSmallTag().setVisibility(GONE);
        }

        if (getAtmosphereView() != null) {
            getAtmosphereView().setVisibility(GONE);
        }

        if (getBtnBuy() != null) {
            getBtnBuy().setVisibility(View.GONE);
        }

        if (getLlShopLive() != null) {
            getLlShopLive().setVisibility(View.GONE);
        }

        if (getVideoPausePlayIcon() != null) {
            getVideoPausePlayIcon().setVisibility(GONE);
        }

        if (getTopLeftIcon() != null) {
            getTopLeftIcon().setVisibility(GONE);
        }

        if (getPromotionSoldOutIcon() != null) {
            getPromotionSoldOutIcon().setVisibility(GONE);
        }

        if (getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if (getGoodsItem() != null) {
            getGoodsItem().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private boolean isShowPlaceholderView() {
        // A missing placeholder counts as showing.
        return getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE;
    }

    /**
     * Only strings with a dot after the first character are trimmed. "12.00" becomes "12." and
     * then "12"; "100" and ".50" are returned unchanged.
     */
    private String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }


    @Override
    public void postUnBindView(BaseCell cell) {
        // Only the pending render is cancelled; the views keep whatever they last showed.
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    /**
     * 更新视频直播的状态View
     *
     * 状态取决于status状态值及是否聚焦
     */
    public void updateStatus() {

        // For a live item the pause icon is hidden and the live group shown. The buy button
        // appears only while focused, and the placeholder toggle is turned off then. A non-live
        // item shows the pause icon only on focus and keeps the live group and buy button hidden.
        if (isLive(cell)) {

            getVideoPausePlayIcon().setVisibility(View.GONE);

            getLlShopLive().setVisibility(View.VISIBLE);
            if (isFocused()) {
                getBtnBuy().setVisibility(View.VISIBLE);
                togglePlaceHolderShow(false);
            } else {
                getBtnBuy().setVisibility(View.GONE);
                togglePlaceHolderShow(true);
            }
        } else {
            if (isFocused()) {
                getVideoPausePlayIcon().setVisibility(View.VISIBLE);
            } else {
                getVideoPausePlayIcon().setVisibility(View.GONE);
            }

            getLlShopLive().setVisibility(View.GONE);
            getBtnBuy().setVisibility(View.GONE);
            togglePlaceHolderShow(true);
        }
    }

    public void setBuyTxt(float radius) {
        // Only the last four of the eight radii take the radius value, with an orange-to-red
        // gradient from left to right.
        float[] radius1 = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        Drawable drawable = DrawableUtil.Builder.create()
                .setRadiiArray(radius1)
                .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                .setStartColor(Color.parseColor("#FF6C08"))
                .setEndColor(Color.parseColor("#FF4946"))
                .build();

        getBtnBuy().setBackground(drawable);
    }

    /**
     * The cell's own "status" param is used when set, else the one in extras; only "1" is live.
     */
    private static boolean isLive(BaseCell cell) {
        String status = cell.optStringParam("status");
        // For example an empty param with extras status set by requestDate reads as live, so the
        // next click on that cell goes to the detail path.
        return "1".equals(!TextUtils.isEmpty(status) ? status : cell.extras.optString("status"));
    }

    @Override
    public void onClick(View v) {

        // Nothing happens without a cell and its serviceManager. The click is always recorded,
        // then an actionMap is required.
        if (cell != null && cell.serviceManager != null) {

            ComponentUtUtil.utClick(cell);

            JSONObject actionMap = cell.optJsonObjectParam("actionMap");
            if (actionMap == null) return;

            if (!isLive(cell)) {
                MtopRequestHelper mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
                requestDate(cell, actionMap, mtopRequestHelper, imgLoadHelper);
            } else {
                JSONObject action = null;
                String url = "";
                JSONObject itemDetailUrl = actionMap.optJSONObject("itemDetailUrl");
                if (itemDetailUrl != null) {
                    // A live item opens itemDetailUrl's url when present, else clickUri. Both
                    // cases pass the cell's "action" param.
                    url = itemDetailUrl.optString("url");
                    action = cell.optJsonObjectParam("action");
                    VenueProtocolUtil.handlerClick(getContext(), url, action, this, cell);
                } else {
                    action = cell.optJsonObjectParam("action");
                    url = cell.optStringParam("clickUri");
                    VenueProtocolUtil.handlerClick(getContext(), url, action, this, cell);
                }
            }


        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // This receives the goods image requested in renderView; the bitmap is set as delivered.
        getGoodImg().setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
    }

    /**
     * 解析通用标签模型列表
     * @param tagItemList
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(JSONArray tagItemList){
        // One model per array slot, in order. A non-object slot passes null from optJSONObject
        // straight to resolveFromJson. The method always returns a list, which is empty for null
        // input.
        List<ZalriRiaTagItemMO> zalriRiaTagItemMOList = new ArrayList<>();
        if (tagItemList == null) return zalriRiaTagItemMOList;
        for (int i = 0; i < tagItemList.length(); i++) {
            zalriRiaTagItemMOList.add(ZalriRiaTagItemMO.resolveFromJson(tagItemList.optJSONObject(i)));
        }
        return zalriRiaTagItemMOList;
    }


    @Override
    public void applyStyle(IStyleSupport styleSupport, double styleScale) {
        // Both fields must be set before initialize, since getInflater and inflateContent read
        // styleScale.
        this.styleScale = styleScale;
        this.styleSupport = styleSupport;

        //修改全局缩放比例
        initialize(getInflater());

        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        } else {
            // With no style support, the default compat still applies styleScale.
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, styleScale);
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        // Every dimension in the freshly inflated tree is scaled by styleScale.
        View view = super.inflateContent(inflater);
        if (view != null) {
            ScaleUtils.processDimensions(view, styleScale);
        }
        return view;
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // At scale 1.0 the plain inflater is returned. Otherwise a scaling context becomes the
        // style context and the inflater is cloned into it.
        if (styleScale != 1.0d) {
            ScaleContextWrapper context = new ScaleContextWrapper(getContext());
            context.setScale(styleScale);
            setStyleContext(context);

            inflater = inflater.cloneInContext(context);
        }
        return inflater;
    }

    @Override
    protected void processStyle(TagItemNewZalriRia tagItem) {
        // Tag items are scaled by the same styleScale as the rest of the card.
        ScaleUtils.processDimensions(tagItem, styleScale, false);
    }

    private void requestDate(final BaseCell cell, JSONObject actionMap, MtopRequestHelper mtopRequestHelper, ImageLoadV2Helper imageLoadHelper) {
        // A click does nothing unless itemCardClickApi exists. Empty params pass a null object to
        // JSONtoMap. A malformed params string is caught, and no request is sent.
        JSONObject itemCardClickApi = actionMap.optJSONObject("itemCardClickApi");
        if (itemCardClickApi == null)
            return;

        String api = itemCardClickApi.optString("api");
        String ver = itemCardClickApi.optString("version");
        String params = itemCardClickApi.optString("params");

        try {
            JSONObject jsonObject = null;

            if (!TextUtils.isEmpty(params)) {
                jsonObject = new JSONObject(params);
            }

            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(api, ver, VenueProtocolUtil.JSONtoMap(jsonObject), new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int requestCode, JSONObject response) {
                        try {
                            // Marks the clicked cell as live in extras and refreshes the status views
                            // if this view still shows it. The
                            // response, with videoPromotionTag added, is then posted on the event
                            // bus under queryItemVideo with this context's class name.
                            cell.extras.put("status", 1);
                            // The status is written to the clicked cell's extras whether or not it
                            // is still shown. The views are refreshed only if this card has not
                            // been rebound to another cell meanwhile.
                            if (ShopGoodsCell.this.cell == cell) {
                                updateStatus();
                            }

                            // The response is posted with the cell's videoPromotionTag added, or
                            // with no tag value when the param is missing.
                            response.put("videoPromotionTag", cell.optJsonObjectParam("videoPromotionTag"));

                            OceanEvent event = new OceanEvent(queryItemVideo, getContextName(), response);
                            OceanEventBus.get().post(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int requestCode, String errorCode, String errorMessage) {

                        // Errors are reported as handled and change nothing.
                        return true;
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String getContextName() {
        // With no context this returns null. For an Application, the base context's class name is
        // used instead.
        if (getContext() == null) {
            return null;
        }
        if (getContext() instanceof Application) {
            return ((Application) getContext()).getBaseContext().getClass().getName();
        }
        return getContext().getClass().getName();
    }

    public BaseCell getCell() {
        return cell;
    }

    @Override
    protected boolean delayInit() {
        return true;
    }

    /**
     * The runnable holds the card and its latest cell. It renders whatever cell was set last, and
     * a null cell leaves the placeholder up.
     */
    static class DelayShowRunnable implements Runnable {
        private ShopGoodsCell shopGoodsCell;
        private BaseCell cell;

        public DelayShowRunnable(ShopGoodsCell shopGoodsCell) {
            this.shopGoodsCell = shopGoodsCell;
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
}
