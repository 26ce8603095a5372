/*
 * Renders one product card in a list of cells. applyStyle records the scale and the style support
 * and inflates the layout. cellInited wires the image loader, click handling, an optional one-time
 * focus request and focus-driven scaling. postBindView shows a placeholder and defers the real
 * rendering to renderView through one reused DelayShowRunnable, which is posted 100 ms later only
 * while the list is idle; if the list is scrolling, onScrollStateChanged renders once it returns
 * to idle. The cell, styleSupport, styleScale and scrollState fields are shared by these
 * callbacks, and styleScale stays 1 until applyStyle sets it.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.ImageSpanCentre;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV4;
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

public class GoodCardV3Cell extends EssenceGoodsCardV4 implements
ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener, IStyleable {
    /**
     * Cleared after the first cellInited call, so later cellInited calls on the same view instance
     * never request default focus again.
     */
    private boolean isFirstCellInited = true;
    /**
     * Focus scale. A parseable "scale" param replaces it, e.g. "1.1" gives 1.1; an unparseable one
     * keeps whatever value the field already held, which may come from an earlier cell.
     */
    private float scaleXY = 1.08f;
    /**
     * Scale restored when the card loses focus.
     */
    private float bgn = 1.0f;
    private BaseCell cell;
    /**
     * Created on the constructing thread; it runs the delayed render and is cleared on every bind
     * and unbind.
     */
    private Handler renderHandler = new Handler();
    // 0: idle scroll state
    private int scrollState = 0;

    public GoodCardV3Cell(Context context) {
        super(context);
    }

    /**
     * Keeps the cell for click handling, takes the image loader from the cell's service manager,
     * and installs click and focus listeners.
     */
    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        // Without a service manager the inherited imgLoadHelper is left as it was; renderView
        // skips every image load while it is null.
        if (cell.serviceManager != null) {
            imgLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        String scale = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scale)) {
            try {
                this.scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {

            }
        }
        setClickable(true);
        setOnClickListener(this);

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted rather than called directly, so focus is requested on a later main-thread
                // message after this setup has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        GoodCardV3Cell.this.requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

        // On focus the card scales to scaleXY, e.g. 1.08 by default, and on blur it scales back to
        // bgn.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View previousView) {
                if (hasFocus) {
                    VMUtil.startScale(GoodCardV3Cell.this, scaleXY);
                } else {
                    VMUtil.startScale(GoodCardV3Cell.this, bgn);
                }
            }
        });
    }

    /**
     * Records the scroll state so postBindView knows whether to post the delayed render; 0 means
     * idle.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
        if (newState == 0) {
            // This is true when the placeholder view is missing, so in that case every return to
            // idle renders again.
            if (isShowPlaceholderView()) {
                // render now if the delayed render was skipped while scrolling
                renderView(cell);
            }
        }
    }

    /**
     * Created lazily and then reused, so removeCallbacks in postBindView and postUnBindView can
     * cancel the earlier post of the same instance.
     */
    private DelayShowRunnable delayShowRunnable;

    /**
     * Binds a new cell. Content is hidden at once and filled either 100 ms later or when scrolling
     * stops.
     */
    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        showPlaceholderView();

        // Cancelling first keeps at most one pending post of the shared runnable; setCell then
        // points it at the newest cell.
        renderHandler.removeCallbacks(delayShowRunnable);
        if (delayShowRunnable == null) {
            delayShowRunnable = new DelayShowRunnable(this);
        }
        delayShowRunnable.setCell(cell);
        // While the list scrolls nothing is posted, and the placeholder stays until
        // onScrollStateChanged reports 0.
        if (scrollState == 0) {
            renderHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    /**
     * Fills every view from the cell params. Each optional styling step runs only when its param
     * is non-empty, so a missing param leaves that view's current styling as it was.
     */
    private void renderView(BaseCell cell) {
        if (cell == null) {
            return;
        }
        showContentView();
        final String itemId = cell.optStringParam("itemId");
        final String pictureUrl = cell.optStringParam("pictureUrl");
        final boolean isAdv = cell.optBoolParam("isAdv");
        final String advTxtColor = cell.optStringParam("advTxtColor");
        final String advBgColor = cell.optStringParam("advBgcolor");
        final String goodName = cell.optStringParam("title");
        final String titleSize = cell.optStringParam("titleSize");
        final String titleColor = cell.optStringParam("titleColor");
        final String titleLine = cell.optStringParam("titleLine");
        final String titleTagPicUrl = cell.optStringParam("titleTagPicUrl");
        final String displayPrice = cell.optStringParam("displayPrice");
        final String pricePrefix = cell.optStringParam("pricePrefix");
        final String displayPriceTxtColor = cell.optStringParam("displayPriceTxtColor");
        final boolean encoded = cell.optBoolParam("encoded");
        final String fontUrl = cell.optStringParam("fontUrl");
        final String totalSold = cell.optStringParam("totalSold");
        final String totalSoldColor = cell.optStringParam("totalSoldColor");
        final boolean totalSoldLineThrough = cell.optBoolParam("totalSoldlineThrough");
        final String shopName = cell.optStringParam("shopName");
        final String shopNameSize = cell.optStringParam("shopNameSize");
        final String shopNameColor = cell.optStringParam("shopNameColor");
        final String goodsCardRadius = cell.optStringParam("goodsCardRadius");
        final String extraInfoTxt = cell.optStringParam("extraInfoTxt");
        final String extraInfoTxtColor = cell.optStringParam("extraInfoTxtColor");
        final String extraInfoTxtSize = cell.optStringParam("extraInfoTxtSize");
        final String extraInfoBgColor = cell.optStringParam("extraInfoBgColor");
        final boolean isKeepTagPosition = cell.optBoolParam("isKeepTagPosition");

        try {
            // Focus-light geometry is set only when the cell gives goodsCardRadius. Style support
            // values other than -1 override the radius and both border widths.
            if (!TextUtils.isEmpty(goodsCardRadius)) {
                double radius = Double.parseDouble(goodsCardRadius);
                // Outer and inner widths both default to 2 dp in pixels.
                double strokeWidth = Style.dp2px(2);
                double innerWidth = strokeWidth;
                if (styleSupport != null && styleSupport.getOuterBorderWidth()!=-1) {
                    strokeWidth = styleSupport.getOuterBorderWidth();
                }
                if (styleSupport != null && styleSupport.getInnerBorderWidth()!=-1) {
                    innerWidth = styleSupport.getInnerBorderWidth();
                }
                if (styleSupport != null && styleSupport.getCornerRadius()!=-1) {
                    radius = styleSupport.getCornerRadius();
                }

                FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();

                // Frame padding is the sum of both borders, e.g. outer 3 and inner 2 give padding
                // 5 and stroke 3.
                double paddingStroke = strokeWidth + innerWidth;

                if (focusLightHelper != null) {
                    focusLightHelper.setRadius((int) radius);
                    focusLightHelper.setFramePadding((float) paddingStroke);
                    focusLightHelper.setStrokeWidth((float) strokeWidth);
                }
            }
        } catch (Exception e) {

        }

        // Image corner radius starts at 8 dp scaled by styleScale, is replaced by goodsCardRadius
        // when it parses, and is replaced again by the style corner radius minus both border
        // widths.
        float imgRadius = ViewsUtil.getDimen(R.dimen.values_dp_8, styleScale);

        if (!TextUtils.isEmpty(goodsCardRadius)) {
            try {
                imgRadius = Float.parseFloat(goodsCardRadius);
            } catch (NumberFormatException e) {

            }
        }
        if (styleSupport != null && styleSupport.getCornerRadius() != -1) {
            imgRadius = (float) styleSupport.getCornerRadius();
            int oringWidth = 0;
            if (styleSupport != null && styleSupport.getOuterBorderWidth() != -1) {
                oringWidth += styleSupport.getOuterBorderWidth();
            }
            if (styleSupport != null && styleSupport.getInnerBorderWidth() != -1) {
                oringWidth += styleSupport.getInnerBorderWidth();
            }
            // Example: corner radius 12 with outer border 2 and inner border 1 gives 12 - 3 = 9,
            // so the image fits inside the borders.
            imgRadius -= oringWidth;
        }


        // Tags are rebuilt from scratch only when isKeepTagPosition is set. A missing array hides
        // its row, and without the flag both rows are hidden.
        if (isKeepTagPosition) {
            getGoodTags().removeAllViews();
            getGoodGarvoTraTags().removeAllViews();
            final JSONArray tagNames = cell.optJsonArrayParam("tagNames");
            final JSONArray zalririaTag = cell.optJsonArrayParam("zalririaTag");
            if (tagNames != null) {
                getGoodTags().setVisibility(View.VISIBLE);
                List<ZalriRiaTagItemMO> tagList = getZalriRiaTagItemMOs(tagNames);
                this.appendTags(tagList);
            } else {
                getGoodTags().setVisibility(View.GONE);
            }

            if (zalririaTag != null) {
                getGoodGarvoTraTags().setVisibility(View.VISIBLE);
                List<ZalriRiaTagItemMO> zalriRiaTagItemMOs = getZalriRiaTagItemMOs(zalririaTag);
                this.setGarvoTraTag(zalriRiaTagItemMOs);
            } else {
                getGoodGarvoTraTags().setVisibility(View.GONE);
            }
        } else {
            getGoodTags().setVisibility(View.GONE);
            getGoodGarvoTraTags().setVisibility(View.GONE);
        }

        // Clears the previous bitmap so a reused view shows no old product image while the new one
        // loads.
        getGoodImg().setImageBitmap(null);
        if (!TextUtils.isEmpty(pictureUrl)) {
            if (imgLoadHelper != null) {
                // The loader is given the picture URL with a fixed size suffix appended.
                String url = pictureUrl + "_300x300.jpg";
                // The round loader receives the radius in the first four array entries and zero in
                // the last four.
                if (imgLoadHelper instanceof RoundImageLoadHelper) {
                    int radius = (int) imgRadius;
                    ((RoundImageLoadHelper) imgLoadHelper).loadRoundImage(url, 0, 0, new int[]{radius, radius, radius, radius, 0, 0, 0, 0}, this);
                } else {
                    imgLoadHelper.loadImage(url, this);
                }
            }
        }
        // Shows the advert tag only for advert items. Any parse error inside is caught and
        // printed, leaving the rest of the tag as already set.
        if (isAdv) {
            getIvTagAdv().setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(advTxtColor)) {
                    getIvTagAdv().setTextColor(Color.parseColor(advTxtColor));
                }

                // On this one device model the tag gets a flat background colour instead of a
                // rounded gradient. The colour falls back to the translucent white when advBgColor
                // is empty or fails to parse.
                if (Build.MODEL.equalsIgnoreCase("10MOONS_ELF6")) {
                    int bgColor = Color.parseColor("#4Dffffff");
                    try {
                        bgColor = Color.parseColor(advBgColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getIvTagAdv().setBackgroundColor(bgColor);
                } else {
                    GradientDrawable gd;
                    float cardRadius;
                    try {
                        // Example: goodsCardRadius "8" at styleScale 1.5 gives 12. A null or
                        // unparseable value falls back to 10 dp scaled.
                        cardRadius = (float) (Float.parseFloat(goodsCardRadius) * styleScale);
                    } catch (Exception e) {
                        cardRadius = ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale);
                    }
                    // getFillBg builds the same colour at both gradient ends, which gives a solid
                    // fill with the corner pattern set in getFillBg.
                    if (!TextUtils.isEmpty(advBgColor)) {
                        gd = getFillBg(advBgColor, advBgColor, cardRadius);
                        getIvTagAdv().setBackgroundDrawable(gd);
                    } else {
                        gd = getFillBg("#4Dffffff", "#4Dffffff", cardRadius);
                        getIvTagAdv().setBackgroundDrawable(gd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getIvTagAdv().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleSize)) {
            // Size is in pixels: styleScale times dp2px of the given dp value, e.g. "16" at scale
            // 1.5 is 1.5 × dp2px(16).
            getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (styleScale * (Style.dp2px(Float.valueOf(titleSize)))));
        }
        if (!TextUtils.isEmpty(titleLine)) {
            int max = Integer.parseInt(titleLine);
            // "1" gives a 24 dp single-line title with a small bottom padding. Any other number
            // gives a 44 dp area capped at two lines.
            if (max == 1) {
                getGoodName().setHeight(ViewsUtil.getDimen(R.dimen.values_dp_24, styleScale));
                getGoodName().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0, ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2, styleScale));
                getGoodName().setMaxLines(max);
            } else {
                getGoodName().setHeight(ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_44, styleScale));
                getGoodName().setPadding(ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0, ViewsUtil.getDimen(R.dimen.values_dp_10, styleScale), 0);
                getGoodName().setMaxLines(2);
            }
        }
        if (!TextUtils.isEmpty(titleColor)) {
            try {
                getGoodName().setTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a title tag image the text is cleared until the image arrives, then the title is
        // prefixed with the image.
        if (!TextUtils.isEmpty(titleTagPicUrl) && imgLoadHelper != null) {
            getGoodName().setText("");
            imgLoadHelper.loadImage(titleTagPicUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    if (bitmap != null && !TextUtils.isEmpty(goodName)) {
                        int intrinsicWidth = bitmap.getWidth();
                        int intrinsicHeight = bitmap.getHeight();

                        int viewHeight = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18, styleScale);
                        // Scales the image to the 18 dp line height and keeps its aspect ratio,
                        // e.g. a 60×30 bitmap at height 18 becomes 36 wide.
                        int viewWidth = intrinsicWidth * viewHeight / intrinsicHeight;
                        // Two leading spaces: the image span replaces the first character, and the
                        // second leaves a gap before the name.
                        SpannableString spannableString = new SpannableString("  " + goodName);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        drawable.setBounds(0, 0, viewWidth, viewHeight);
                        spannableString.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getGoodName().setText(spannableString);
                    } else {
                        getGoodName().setText("");
                    }
                }

                @Override
                public void onLoadingFailed(String url, View view, Bitmap bitmap) {
                    // If the tag image fails to load, the plain title is shown.
                    getGoodName().setText(goodName);
                }
            });
        } else {
            if (!TextUtils.isEmpty(goodName)) {
                getGoodName().setText(goodName);
            } else {
                getGoodName().setText("");
            }
        }

        // Without a display price only the unit view is hidden; the price view itself is not
        // changed here.
        if (TextUtils.isEmpty(displayPrice)) {
            getGoodsPriceUnit().setVisibility(View.GONE);
        } else {
            // For encoded prices a custom typeface is loaded from fontUrl and keyed by itemId.
            if (encoded && !TextUtils.isEmpty(fontUrl)) {
                getGoodsPrice().loadTypefaceUrl(fontUrl, itemId);
            }
            getGoodsPriceUnit().setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pricePrefix)) {
                getGoodsPriceUnit().setText("¥");
            } else {
                getGoodsPriceUnit().setText(pricePrefix);
            }
            // Trailing zeros are trimmed before display, e.g. "29.90" becomes "29.9" and "30.00"
            // becomes "30".
            setGoodsPrice(subZeroAndDot(displayPrice), displayPriceTxtColor);
        }

        // When totalSold is empty the text is cleared, but its colour and any earlier styling are
        // kept.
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
            if (totalSoldLineThrough) {
                Spannable span = new SpannableString(totalSold);
                // The strike-through starts at index 1, so the first character stays unstruck,
                // e.g. "¥99" strikes only "99".
                span.setSpan(new StrikethroughSpan(), 1, totalSold.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                getSellCount().setText(span);
            }
        }

        if (TextUtils.isEmpty(shopName)) {
            getShopName().setText("");
        } else {
            getShopName().setText(shopName);
        }
        if (!TextUtils.isEmpty(shopNameSize)) {
            getShopName().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (styleScale * (Style.dp2px(Float.valueOf(shopNameSize)))));
        }
        if (!TextUtils.isEmpty(shopNameColor)) {
            try {
                getShopName().setTextColor(Color.parseColor(shopNameColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Extra info is hidden and cleared when empty. Size, colour and background below are still
        // applied to the hidden view when their params are set.
        if (TextUtils.isEmpty(extraInfoTxt)) {
            getGoodExtMsg().setVisibility(View.GONE);
            getGoodExtMsg().setText("");
        } else {
            getGoodExtMsg().setVisibility(View.VISIBLE);
            getGoodExtMsg().setText(extraInfoTxt);
        }

        if (!TextUtils.isEmpty(extraInfoTxtSize)) {
            getGoodExtMsg().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (styleScale * (Style.dp2px(Float.valueOf(extraInfoTxtSize)))));
        }
        if (!TextUtils.isEmpty(extraInfoTxtColor)) {
            try {
                getGoodExtMsg().setTextColor(Color.parseColor(extraInfoTxtColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(extraInfoBgColor)) {
            try {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setColor(Color.parseColor(extraInfoBgColor));
                // Only the bottom-right and bottom-left corners use imgRadius, so the strip is
                // rounded at the bottom.
                gd.setCornerRadii(new float[]{0, 0, 0, 0, imgRadius, imgRadius, imgRadius, imgRadius});
                getGoodExtMsg().setBackgroundDrawable(gd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The round loader is asked for a white drawable rounded on all four corners, which
        // becomes the goods item background when it is returned.
        if (imgLoadHelper instanceof RoundImageLoadHelper) {
            ((RoundImageLoadHelper) imgLoadHelper).getDrawable(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), new float[]{imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius}, GradientDrawable.Orientation.TOP_BOTTOM, new ImageLoadV2Helper.RoundLoadListener() {
                @Override
                public void onLoadingComplete(Drawable drawable) {
                    if (drawable != null) {
                        getGoodsItem().setBackgroundDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * Reset used on every bind. Content, advert tag and extra info are hidden, the placeholder is
     * shown, and the item background becomes transparent. Each view is null-checked because it may
     * not be inflated yet.
     */
    private void showPlaceholderView() {
        if (getGroupContent() != null) {
            getGroupContent().setVisibility(View.GONE);
        }
        if (getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if (getIvTagAdv() != null) {
            getIvTagAdv().setVisibility(View.GONE);
        }
        if (getGoodsItem() != null) {
            getGoodsItem().setBackgroundColor(Color.TRANSPARENT);
        }
        if (getGoodExtMsg() != null) {
            getGoodExtMsg().setVisibility(View.GONE);
        }
    }

    /**
     * Also returns true when no placeholder exists, so a missing placeholder counts as still
     * waiting to render.
     */
    private boolean isShowPlaceholderView() {
        return getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE;
    }

    /**
     * Strips trailing zeros and then a trailing dot, but only when a dot appears after index 0.
     * "100" and ".50" are returned unchanged.
     */
    private String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Cancels a pending delayed render so an unbound view is not filled afterwards.
     */
    @Override
    public void postUnBindView(BaseCell cell) {
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    /**
     * Does nothing until a cell with a service manager is bound. Otherwise it records the click,
     * then hands the clickUri and action params to the shared click handler.
     */
    @Override
    public void onClick(View v) {
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        ComponentUtUtil.utClick(cell);
        JSONObject action = cell.optJsonObjectParam("action");
        String clickUri = cell.optStringParam("clickUri");
        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
    }

    /**
     * Main product image callback; it sets the loaded bitmap directly on the image view.
     */
    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        getGoodImg().setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingFailed(String url, View view, Bitmap bitmap) {

    }

    /**
     * Converts a JSON array into tag models, one entry per index, passing whatever optJSONObject
     * returns to resolveFromJson. A null array yields an empty list.
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(JSONArray tagNames) {
        List<ZalriRiaTagItemMO> tags = new ArrayList<>();
        if (tagNames == null) {
            return tags;
        }
        for (int i = 0; i < tagNames.length(); i++) {
            ZalriRiaTagItemMO mtop = ZalriRiaTagItemMO.resolveFromJson(tagNames.optJSONObject(i));
            tags.add(mtop);
        }
        return tags;
    }

    /**
     * Builds a top-to-bottom gradient. It returns null when either colour is empty or fails to
     * parse, and setBackgroundDrawable(null) then removes the background.
     */
    private GradientDrawable getFillBg(String startColor, String endColor, float radius) {
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        try {
            int sc = Color.parseColor(startColor);
            int ec = Color.parseColor(endColor);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{sc, ec});
            // Radii pairs are top-left, top-right, bottom-right, bottom-left, so only the
            // top-right and bottom-left corners are rounded.
            drawable.setCornerRadii(new float[]{0f, 0f, radius, radius, 0f, 0f, radius, radius});
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Style support from applyStyle. It may be null, and every use in renderView checks for that.
     */
    private IStyleSupport styleSupport;
    /**
     * Multiplier for all dimensions in this card; 1 means unscaled.
     */
    private double styleScale = 1;

    /**
     * Stores the scale first because getInflater and inflateContent read it during initialize.
     * Then it applies the given style support, or the default one when none is given.
     */
    @Override
    public void applyStyle(IStyleSupport styleSupport, double scale) {
        styleScale = scale;
        this.styleSupport = styleSupport;
        initialize(getInflater());
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, styleSupport, scale);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, scale);
        }
    }

    /**
     * Scales every dimension of the freshly inflated content by styleScale, so layout sizes match
     * the style scale.
     */
    @Override
    protected View inflateContent(LayoutInflater inflater) {
        View view = super.inflateContent(inflater);
        if (view != null) {
            ScaleUtils.processDimensions(view, styleScale);
        }
        return view;
    }

    /**
     * At scale 1 the plain inflater is used. Otherwise a scaling context wrapper is stored as the
     * style context and the inflater is cloned onto it.
     */
    private LayoutInflater getInflater() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (styleScale != 1.0) {
            ScaleContextWrapper scaleContextWrapper = new ScaleContextWrapper(getContext());
            scaleContextWrapper.setScale(styleScale);
            setStyleContext(scaleContextWrapper);
            inflater = inflater.cloneInContext(scaleContextWrapper);
        }

        return inflater;
    }

    /**
     * Scales each tag view's dimensions by styleScale, with false passed as the third argument.
     */
    @Override
    protected void processStyle(TagItemNewZalriRia tagItem) {
        ScaleUtils.processDimensions(tagItem, styleScale, false);
    }

    @Override
    protected boolean delayInit() {
        return true;
    }

    /**
     * Static nested runnable that holds the card and the most recently set cell, and renders that
     * cell when it runs.
     */
    static class DelayShowRunnable implements Runnable {
        private BaseCell cell;
        private GoodCardV3Cell goodCardV3Cell;

        public DelayShowRunnable(GoodCardV3Cell goodCardV3Cell) {
            this.goodCardV3Cell = goodCardV3Cell;
        }

        public void setCell(BaseCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            // renderView returns at once when no cell has been set yet.
            if (goodCardV3Cell != null) {
                goodCardV3Cell.renderView(cell);
            }
        }
    }

}
