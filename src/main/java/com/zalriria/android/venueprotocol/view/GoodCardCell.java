/*
 * Fills a product card from cell parameters and handles its focus, tracking and clicks. cellInited
 * installs the focus scaling and requests default focus on the first bind only. postBindView shows
 * or hides each text field depending on whether its parameter is empty, and loads the product
 * image and the type icon asynchronously. It then builds the tag list, reports exposure and
 * installs the click handler on the inner card. Prices are shown with the currency sign and
 * without trailing zeros in the decimal part.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.DefaultBackgroundView;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.GoodCard;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class GoodCardCell extends GoodCard implements ITangramViewLifeCycle {

    /**
     * Cleared after the first cellInited so the default-focus request is posted only once per view
     * instance.
     */
    private boolean isFirstCellInited = true;

    private int scrollState = 0;

    public GoodCardCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {

        // A focused card scales to 1.1 and returns to 1 when focus leaves.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect rect, View view) {
                if (gainFocus) {
                    VMUtil.startScale(GoodCardCell.this, 1.1f);
                } else {
                    VMUtil.startScale(GoodCardCell.this, 1f);
                }

            }
        });


        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Focus is requested on the inner card, which also holds the click listener. It is
                // posted so it runs after the current binding pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        GoodCardCell.this.getEssenceGoodCard().requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

    }

    @Override
    public void onScrollStateChanged(int i) {
        // Keeps the last scroll state reported by the container.
        scrollState = i;
    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell != null) {
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            final String clickId = cell.optStringParam("clickId");
            final String exposureId = cell.optStringParam("exposureId");
            final JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
            final String goodImg = cell.optStringParam("goodImg");
            String sellCount = cell.optStringParam("sellCount");
            final String goodType = cell.optStringParam("goodType");
            final String goodName = cell.optStringParam("goodName");
            JSONArray tags = cell.optJsonArrayParam("goodTags");
            String goodPrice = cell.optStringParam("goodPrice");
            String shopName = cell.optStringParam("shopName");
            String goodExtMsg = cell.optStringParam("goodExtMsg");
            ImageLoadHelper imageLoadHelper = null;
            if (cell.serviceManager != null) {
                imageLoadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
            }
            // The placeholder is shown on each bind and hidden only when the product image
            // finishes loading. With no image URL, no loader, or a failed load, it stays visible.
            DefaultBackgroundView defaultBg = getEssenceGoodCard().getDefaultBg();
            defaultBg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodImg) && imageLoadHelper != null) {
                    imageLoadHelper.loadImage(goodImg, new ImageLoadHelper.LoadListener() {
                        @Override
                        public void onLoadingStarted(String uri, View imageView) {
                        }

                        @Override
                        public void onLoadingFailed(String uri, View imageView, String failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                            getEssenceGoodCard().getDefaultBg().setVisibility(View.GONE);
                            getEssenceGoodCard().getGoodImg().setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String uri, View imageView) {

                        }
                    });

            }
            if (TextUtils.isEmpty(sellCount)) {
                getEssenceGoodCard().getSellCount().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getSellCount().setVisibility(View.VISIBLE);
                // A sell count of digits only is placed into the formatted resource string, so
                // "1200" becomes that template with 1200 filled in. Any other text, such as
                // "10k+", is shown verbatim.
                if (sellCount.matches("[0-9]+")) {
                    String format = getContext().getResources().getString(R.string.venuewares_sell_count_str);
                    getEssenceGoodCard().getSellCount().setText(String.format(format, sellCount));
                } else {
                    getEssenceGoodCard().getSellCount().setText(sellCount);
                }
            }
            if (TextUtils.isEmpty(goodName)) {
                getEssenceGoodCard().getGoodName().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodName().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getGoodName().setGravity(Gravity.LEFT);
                getEssenceGoodCard().getGoodName().setText(goodName);
            }
            if (TextUtils.isEmpty(goodPrice)) {
                getEssenceGoodCard().getGoodPrice().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodPrice().setVisibility(View.VISIBLE);
                String priceSymbol = getContext().getResources().getString(R.string.venuewares_rmb_sign);
                // The currency sign is added only when missing, and trailing zeros are then
                // trimmed: "12.50" becomes sign + "12.5", and "12.00" becomes sign + "12".
                if (goodPrice.startsWith(priceSymbol)) {
                	getEssenceGoodCard().getGoodPrice().setText(subZeroAndDot(goodPrice));
                } else {
                	getEssenceGoodCard().getGoodPrice().setText(subZeroAndDot(priceSymbol + goodPrice));
                }

            }
            if (TextUtils.isEmpty(shopName)) {
                getEssenceGoodCard().getShopName().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getShopName().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getShopName().setText(shopName);
            }

            // join non-empty tags with a separator, then split them back into an array
            StringBuffer sbuffer = new StringBuffer();
            // Null or empty tags are skipped, and "-0-" serves as the separator.
            for (int i = 0; tags != null && i < tags.length(); i++) {
                String tag = tags.optString(i);
                if (!TextUtils.isEmpty(tag))
                    sbuffer.append(tag + "-0-");
            }
            String sbuffers = sbuffer.toString();
            if (TextUtils.isEmpty(sbuffers)) {
                // When no tag is non-empty, the card receives null rather than an empty array.
                getEssenceGoodCard().setTags((String[]) null);
            } else {
                getEssenceGoodCard().setTags(sbuffers.split("-0-"));
            }

            if (TextUtils.isEmpty(goodExtMsg)) {
                getEssenceGoodCard().getGoodExtMsg().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodExtMsg().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getGoodExtMsg().setText(goodExtMsg);
            }
            // goodType is loaded as an image URL. The loaded icon replaces the two-character "[]"
            // prefix of the name and overwrites the plain name text set above.
            if(!TextUtils.isEmpty(goodType) && imageLoadHelper != null){
                imageLoadHelper.loadImage(goodType, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String uri, View imageView) {

                    }

                    @Override
                    public void onLoadingFailed(String uri, View imageView, String failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                        // prefix the good name with the type icon, scaled to the line height
                        SpannableString spannableString = new SpannableString("[]" + goodName);
                        Drawable drawable = new ScaledBmpDrawable(loadedImage);
                        float ratio = loadedImage.getWidth() * 1.0f / loadedImage.getHeight() * 1.0f;
                        // The icon is 4 px shorter than a text line and centred vertically, with
                        // its width set from the bitmap's aspect ratio. For a line height of 40,
                        // height2 is 36 and top is 20 - 18 = 2. A 2:1 image then gets bounds (0,
                        // 2, 72, 38).
                        int height = getEssenceGoodCard().getGoodName().getLineHeight();
                        int height2 = height - 4;
                        int top = (height / 2) - (height2 / 2);
                        drawable.setBounds(0, top, (int)(height2*ratio)+0, height2+top);
                        ImageSpan span = new ImageSpan(drawable);
                        spannableString.setSpan(span,0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        getEssenceGoodCard().getGoodName().setText(spannableString);
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View imageView) {

                    }
                });
            }
            // Exposure is reported and the click listener installed only when the cell has a
            // service manager. The click passes clickUri even when it is empty.
            if (cell.serviceManager != null) {
                UTHelper helper = cell.serviceManager.getService(UTHelper.class);
                if (helper != null && !TextUtils.isEmpty(exposureId)) {
                    helper.utExpose(exposureId, sensorParameter);
                }
                final String clickUrl = clickUri;
                getEssenceGoodCard().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComponentUtUtil.utClick(cell);
                        VenueProtocolUtil.handlerClick(getContext(), clickUrl, action, GoodCardCell.this, cell);
                    }
                });
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    /**
     * 在有小数点情况下，去除末尾的0，并且去除末尾的小数点
     */
    private String subZeroAndDot(String s) {
        // Trimming runs only when a dot appears after the first character, so "100" keeps its
        // zeros. "10.50" becomes "10.5", and "10.00" becomes "10." and then "10".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
