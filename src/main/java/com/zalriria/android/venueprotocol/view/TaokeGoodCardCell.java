/*
 * Renders a goods card: picture, title with an optional tag image, price tip, price, sold count,
 * background, tags and an ad badge. cellInited fetches the image loader, sets up clicks and
 * handles first-time focus. postBindView stores the cell and renderView reads every param from it.
 * Images load asynchronously, so each callback checks the result still matches the current
 * binding: the main picture by URL against pictureImgUrl, the title tag by comparing the captured
 * cell with the field. Clicks read action and clickUri from the stored cell when they happen.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.ImageSpanCentre;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.essence.EssenceTaokeGoodsCard;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TaokeGoodCardCell extends EssenceTaokeGoodsCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {
    /**
     * The last bound cell; onClick reads from it and the title-tag callback compares against it to
     * drop results for an earlier binding.
     */
    private BaseCell cell;
    /**
     * Limits the default-focus request to the first cellInited on this view instance.
     */
    private boolean isFirstCellInited = true;
    private int scrollState = 0;
    /**
     * URL of the picture requested for the current binding, or null when none was requested, so
     * any late callback is rejected.
     */
    private String pictureImgUrl;

    public TaokeGoodCardCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        if (cell.serviceManager != null) {
            // Without a serviceManager the loader from an earlier init is kept.
            imgLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }

        setClickable(true);
        setOnClickListener(this);

        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Stored before rendering so callbacks started by renderView can compare against this
        // cell.
        this.cell = cell;
        renderView(cell);
    }

    private void renderView(BaseCell cell) {
        if (cell != null) {
            getGoodsItem().setBackgroundResource(R.drawable.venuewares_item_bg_white);

            String scale = cell.optStringParam("scale");
            if (!TextUtils.isEmpty(scale)) {
                try {
                    // An unparsable "scale" keeps the previous value.
                    scaleXY = Float.parseFloat(scale);
                } catch (NumberFormatException e) {
                }
            }

            String exposureId = cell.optStringParam("exposureId");
            JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

            String pictureUrl = cell.optStringParam("pictureUrl");
            boolean isAdv = cell.optBoolParam("isAdv");
            String title = cell.optStringParam("title");
            String titleSize = cell.optStringParam("titleSize");
            String titleColor = cell.optStringParam("titleColor");
            String titleLine = cell.optStringParam("titleLine");
            String titleTagPic = cell.optStringParam("titleTagPicUrl");

            String goodsPriceTip = cell.optStringParam("goodsPriceTip");
            String goodsPriceTipTxtColor = cell.optStringParam("goodsPriceTipTxtColor");

            String displayPrice = cell.optStringParam("displayPrice");
            String displayPriceTxtColor = cell.optStringParam("displayPriceTxtColor");

            String totalSold = cell.optStringParam("totalSold");
            String totalSoldColor = cell.optStringParam("totalSoldColor");

            boolean totalSoldLineThrough = cell.optBoolParam("totalSoldlineThrough");

            String goodsInfoBg = cell.optStringParam("goodsInfoBg");
            String goodsInfoBgStartColor = cell.optStringParam("goodInfoBgStartColor");
            String goodsInfoBgEndColor = cell.optStringParam("goodInfoBgEndColor");


            // A background image URL wins; otherwise a top-to-bottom gradient is built.
            // getSelectBg returns null when either color is empty or invalid, and a null drawable
            // clears the background.
            if (imgLoadHelper != null && !TextUtils.isEmpty(goodsInfoBg)) {
                imgLoadHelper.disPlayImage(goodsInfoBg, getGoodsInfoBg());
            } else {
                GradientDrawable drawable = getSelectBg(goodsInfoBgStartColor, goodsInfoBgEndColor, 0);
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    getGoodsInfoBg().setBackground(drawable);
                } else {
                    getGoodsInfoBg().setBackgroundDrawable(drawable);
                }
            }

            boolean isKeepTagPosition = cell.optBoolParam("isKeepTagPosition");
            // The tag row is emptied before filling so tags from an earlier binding do not pile up
            // on a reused view.
            if (isKeepTagPosition) {
                getGoodGarvoTraTags().removeAllViews();
                getGoodGarvoTraTags().setVisibility(View.VISIBLE);
                JSONArray zalririaTag = cell.optJsonArrayParam("zalririaTag");
                List<ZalriRiaTagItemMO> zalriRiaTagItemMOs = null;
                if (zalririaTag != null) {
                    zalriRiaTagItemMOs = getZalriRiaTagItemMOs(zalririaTag);
                    setGarvoTraTag(zalriRiaTagItemMOs);
                }

            } else {
                getGoodGarvoTraTags().setVisibility(View.GONE);
            }

            // Clearing the bitmap and URL first keeps a reused view from showing, or later
            // accepting, the previous goods picture.
            getGoodImg().setImageBitmap(null);
            pictureImgUrl = null;
            if (!TextUtils.isEmpty(pictureUrl) && imgLoadHelper != null) {
                // A fixed size suffix is appended to the URL, e.g. "a.jpg" becomes
                // "a.jpg_300x300.jpg".
                String imgUrl = pictureUrl + "_300x300.jpg";
                pictureImgUrl = imgUrl;
                // Both branches report back to this object's onLoadingComplete, which checks the
                // URL.
                if (imgLoadHelper instanceof RoundImageLoadHelper) {
                    // round only the top corners
                    int round = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                    ((RoundImageLoadHelper) imgLoadHelper).loadRoundImage(imgUrl, 0, 0, new int[]{round, round, round, round, 0, 0, 0, 0}, this);
                } else {
                    imgLoadHelper.loadImage(imgUrl, this);
                }

            }

            if (isAdv) {
                getIvTagAdv().setVisibility(VISIBLE);
            } else {
                getIvTagAdv().setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(titleSize)) {
                // titleSize is a dp value turned into pixels, e.g. "14" becomes Style.dp2px(14f)
                // px.
                getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(Float.valueOf(titleSize)));
            }

            if (!TextUtils.isEmpty(titleLine)) {
                // Zero or negative counts fall back to one line, e.g. "0" gives 1 and "3" gives 3;
                // an empty value leaves the previous limit.
                int titleLineInt = Integer.parseInt(titleLine);
                if (titleLineInt > 0) {
                    getGoodName().setMaxLines(titleLineInt);
                } else {
                    getGoodName().setMaxLines(1);
                }
            }

            if (!TextUtils.isEmpty(titleColor)) {
                getGoodName().setTextColor(Color.parseColor(titleColor));
            }

            // With a tag image the title text is only set once the image arrives; the empty
            // failure callback leaves the name text as it was.
            if (!TextUtils.isEmpty(titleTagPic) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(titleTagPic, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // The callback's cell is the one captured from this render; if the view
                        // has been rebound since, the result is dropped.
                        if (cell != TaokeGoodCardCell.this.cell) {
                            return;
                        }
                        if (bitmap != null && !TextUtils.isEmpty(title)) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            int fixHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_18);
                            // The width keeps the bitmap's aspect ratio at a fixed height,
                            // multiplying before dividing to keep integer precision, e.g. a 60x30
                            // bitmap with fixHeight 54 gives 60*54/30 = 108.
                            int fixWidth = w * fixHeight / h;

                            // the tag image replaces the first leading space of the title
                            SpannableString spannable = new SpannableString("  " + title);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            drawable.setBounds(0, 0, fixWidth, fixHeight);
                            // The span covers index 0 only, so the second leading space stays as a
                            // gap between image and title.
                            spannable.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            getGoodName().setText(spannable);
                        } else {
                            getGoodName().setText("");
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(title)) {
                getGoodName().setText(title);
            } else {
                getGoodName().setText("");
            }

            // An empty tip hides the view instead of showing blank text.
            if (TextUtils.isEmpty(goodsPriceTip)) {
                getGoodsPriceTip().setVisibility(GONE);
            } else {
                getGoodsPriceTip().setVisibility(VISIBLE);
                getGoodsPriceTip().setText(goodsPriceTip);
            }

            // This block runs after the text block and only sets the tip color.
            if (!TextUtils.isEmpty(goodsPriceTipTxtColor)) {
                getGoodsPriceTip().setTextColor(Color.parseColor(goodsPriceTipTxtColor));
            }


            // The price is trimmed before display, e.g. "12.50" shows as "12.5" and "12.00" as
            // "12".
            if (TextUtils.isEmpty(displayPrice)) {
                getGoodsPriceUnit().setVisibility(GONE);
            } else {
                getGoodsPriceUnit().setVisibility(VISIBLE);
                String temp = subZeroAndDot(displayPrice);
                setGoodsPrice(temp, displayPriceTxtColor);
            }

            if (TextUtils.isEmpty(totalSold)) {
                getSellCount().setText("");
            } else {
                getSellCount().setText(totalSold);
                if (!TextUtils.isEmpty(totalSoldColor)) {
                    getSellCount().setTextColor(Color.parseColor(totalSoldColor));
                }

                if (totalSoldLineThrough) {
                    SpannableString spannableString = new SpannableString(totalSold);
                    // The strike starts at index 1, so the first character stays unstruck, e.g. a
                    // four-character value has characters 1 to 3 struck.
                    spannableString.setSpan(new StrikethroughSpan(), 1, totalSold.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    getSellCount().setText(spannableString);
                }
            }

            // Exposure is reported on every render with a non-empty exposureId.
            if (cell.serviceManager != null) {
                UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                if (utHelper != null) {
                    if (!TextUtils.isEmpty(exposureId)) {
                        utHelper.utExpose(exposureId, sensorParameter);
                    }
                }
            }
        }

    }

    /**
     * Only acts when a dot appears after the first character: trailing zeros are removed, then a
     * dangling dot. "100" and ".50" are returned unchanged, so integer zeros are kept.
     */
    private String subZeroAndDot(String s) {
        String returnString = s;
        if (s.indexOf(".") > 0) {
            returnString = s.replaceAll("0+?$", "");//去掉后面无用的零
            returnString = returnString.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return returnString;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before the first bind or when the cell has no serviceManager.
        if (cell != null && cell.serviceManager != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            ComponentUtUtil.utClick(cell);
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // TextUtils.equals treats two nulls as equal, but with pictureImgUrl null any non-null URL
        // is rejected, so a picture for an earlier binding never replaces the current one.
        if (!TextUtils.equals(imageUri, pictureImgUrl)) {
            return;
        }
        getGoodImg().setImageBitmap(loadedImage);
    }

    /**
     * Builds one item per array element; a non-object element reaches resolveFromJson as null from
     * optJSONObject.
     */
    private static List<ZalriRiaTagItemMO> getZalriRiaTagItemMOs(JSONArray array) {
        List<ZalriRiaTagItemMO> zalriRiaTagItemMOs = new ArrayList<ZalriRiaTagItemMO>();
        if (array == null) return zalriRiaTagItemMOs;
        for (int i = 0; i < array.length(); i++) {
            zalriRiaTagItemMOs.add(ZalriRiaTagItemMO.resolveFromJson(array.optJSONObject(i)));
        }
        return zalriRiaTagItemMOs;
    }

    /**
     * Returns a vertical gradient from start color at the top to end color at the bottom, or null
     * if either color is empty or fails to parse; the parse error is printed.
     */
    private GradientDrawable getSelectBg(String mStartColor, String mEndColor, int cornerRadius) {
        GradientDrawable gradientSelectDrawable = null;
        try {
            if (!TextUtils.isEmpty(mStartColor) && !TextUtils.isEmpty(mEndColor)) {
                int startColor = Color.parseColor(mStartColor);
                int endColor = Color.parseColor(mEndColor);
                int[] colors = new int[]{startColor, endColor};
                gradientSelectDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                gradientSelectDrawable.setCornerRadius(cornerRadius);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientSelectDrawable;
    }


    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
