/*
 * Binds one goods card from a layout cell's string parameters: title with an optional tag icon in
 * front, price, sold count and picture. postBindView stores the cell and sets focus behavior,
 * title style and text, price and sales. It then starts up to two asynchronous image loads through
 * the ImageLoadV2Helper taken from the cell's service manager. Each success callback compares the
 * cell captured at bind time with the current cell field, so a load that finishes after the view
 * was rebound to another cell is dropped. Clicks read the same stored cell to report and dispatch
 * its action.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.ImageSpanCentre;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceHGoodsCard;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import rca.rc.zalriria.R;

public class GoodCardHCell extends EssenceHGoodsCard implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {

    /**
     * Cell from the latest postBindView, null before the first bind; the image callbacks compare
     * against it and onClick reads it.
     */
    private BaseCell cell;
    /**
     * Stays true only until the first postBindView, so the default-focus request is posted at most
     * once per view instance, not on every rebind.
     */
    private boolean isFirstCellInited = true;
    /**
     * Scale applied on focus gain, while normalScale restores it on focus loss; a focused card
     * grows to 108%.
     */
    private float scaleXY = 1.08f;
    private float normalScale = 1f;
    private int scrollState = 0;
    public GoodCardHCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Makes the whole card the click target, but onClick does nothing until a cell with a
        // service manager is bound.
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        this.scrollState = state;
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        if (cell == null)
            return;
        // Final copy captured by the image callbacks: if it no longer equals the cell field when a
        // load finishes, this view has since been bound to a different cell.
        final BaseCell boundCell = cell;

        // Without a service manager, imgLoadHelper keeps whatever value it had, and both image
        // loads below are skipped while it is null.
        if (cell.serviceManager != null) {
            imgLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }

        final String goodName = this.cell.optStringParam("title");
        String titleSize = this.cell.optStringParam("titleSize");
        String titleColor = this.cell.optStringParam("titleColor");
        String titleLine = this.cell.optStringParam("titleLine");
        String titleTagPicUrl = this.cell.optStringParam("titleTagPicUrl");

        String picUrl = this.cell.optStringParam("pictureUrl");
        String displayPrice = this.cell.optStringParam("displayPrice");
        String displayPriceTxtColor = this.cell.optStringParam("displayPriceTxtColor");
        String totalSold = this.cell.optStringParam("totalSold");
        String totalSoldColor = this.cell.optStringParam("totalSoldColor");
        // The focusable flag is read only when the extras contain the key; a missing key leaves
        // the card focusable.
        if (this.cell.extras != null && this.cell.extras.has("focusable")) {
            boolean focusable = this.cell.optBoolParam("focusable");
            if (!focusable) {
                // 当设置了不可以获取焦点，焦点区域是为0的
                FocusLightHelper focusHelper = (FocusLightHelper) getFocusLightHelper();
                if (focusHelper != null) {
                    focusHelper.setFramePadding(0);
                }
            }
            setFocusable(focusable);
        } else {
            setFocusable(true);
        }
        if (isFirstCellInited) {
            // 设置组件默认获取焦点
            boolean defaultFocus = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (defaultFocus) {
                // Posted rather than called directly, so the focus request runs later from the
                // view's message queue, after the current bind has finished.
                post(new Runnable() {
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
            public void onFocusChanged(boolean focus, int whichWidget, Rect targetFrameRect, View frame) {
                if (focus) {
                    VMUtil.startScale(GoodCardHCell.this, scaleXY);
                } else {
                    VMUtil.startScale(GoodCardHCell.this, normalScale);
                }
            }
        });
        if (!TextUtils.isEmpty(titleSize)) {
            // titleSize is taken as dp, converted by Style.dp2px and applied in pixels, so "16"
            // means 16dp.
            getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(Float.valueOf(titleSize)));
        }

        if (!TextUtils.isEmpty(titleLine)) {
            int titleline = Integer.parseInt(titleLine);

            if (titleline == 1) {
                getGoodName().setHeight(this.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
                getGoodName().setPadding(getResources().getDimensionPixelOffset(R.dimen.values_dp_10), 0,
                        getResources().getDimensionPixelOffset(R.dimen.values_dp_10), getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
                getGoodName().setMaxLines(titleline);
            } else {
                getGoodName().setHeight(this.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_44));
                getGoodName().setPadding(getResources().getDimensionPixelOffset(R.dimen.values_dp_10), 0,
                        getResources().getDimensionPixelOffset(R.dimen.values_dp_10), 0);
                getGoodName().setMaxLines(2);
            }
        }
        if (!TextUtils.isEmpty(titleColor)) {
            // An unparsable color string is caught and logged, and the text keeps the color it
            // already had, which on a recycled view may be the previous cell's.
            try{

                getGoodName().setTextColor(Color.parseColor(titleColor));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a tag URL and a loader, the title text is set only when the tag image arrives;
        // otherwise the plain title is set at once below.
        if (!TextUtils.isEmpty(titleTagPicUrl) && imgLoadHelper != null) {
            imgLoadHelper.loadImage(titleTagPicUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                    if (boundCell != GoodCardHCell.this.cell) {
                        return;
                    }
                    if(bitmap != null && !TextUtils.isEmpty(goodName)) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Scales the icon to an 18dp height and keeps its aspect ratio with
                        // integer math: a 60x30 bitmap with iH of 18 px gives iW = 60*18/30 = 36.
                        int iH = GoodCardHCell.this.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_18);
                        int iW = w*iH/h;

                        // Two leading spaces: the image span covers the first character, and the
                        // second leaves a gap before the title.
                        SpannableString ss = new SpannableString("  " + goodName);

                        Drawable d = new BitmapDrawable(bitmap);
                        d.setBounds(0, 0, iW, iH);
                        ImageSpanCentre span = new ImageSpanCentre(d, 2);
                        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getGoodName().setText(ss);
                    } else {
                        // A null bitmap blanks the title even when a title exists.
                        getGoodName().setText("");
                    }
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

                }
            });
        } else {
            if (!TextUtils.isEmpty(goodName)) {
                getGoodName().setText(goodName);
            } else {
                getGoodName().setText("");
            }
        }

        // Shows the placeholder and drops the old bitmap before loading, so a recycled card never
        // shows the previous product's picture while the new one loads.
        getImgGoodsImgDefault().setVisibility(View.VISIBLE);
        getGoodImg().setImageBitmap(null);

        if (TextUtils.isEmpty(displayPrice)) {
            getGoodsPriceUnit().setVisibility(View.GONE);
        } else {
            getGoodsPriceUnit().setVisibility(View.VISIBLE);
            // subZeroAndDot trims trailing decimal zeros before display, so "59.90" shows as
            // "59.9".
            setGoodsPrice(subZeroAndDot(displayPrice), displayPriceTxtColor);
        }
        if (!TextUtils.isEmpty(totalSold)) {
            getSellCount().setText(totalSold);
            // The sold-count color changes only when one is given; otherwise the earlier color
            // stays.
            if (!TextUtils.isEmpty(totalSoldColor)) {
                try{
                    getSellCount().setTextColor(Color.parseColor(totalSoldColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            getSellCount().setText("");
        }


        if (!TextUtils.isEmpty(picUrl) && imgLoadHelper != null) {
            picUrl += "_160x160.jpg";
            ImageLoadV2Helper.SimpleLoadListener picListener = new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
                    // Only the success path is filtered by bound cell, and failures are forwarded
                    // as they come.
                    if (boundCell == GoodCardHCell.this.cell) {
                        GoodCardHCell.this.onLoadingComplete(imageUrl, view, bitmap);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {
                    GoodCardHCell.this.onLoadingFailed(imageUrl, view, bitmap);
                }
            };

            // A rounding-capable helper gets an eight-entry array whose first two and last two
            // entries are 8dp and the rest 0, while other helpers use plain loadImage.
            if (imgLoadHelper instanceof RoundImageLoadHelper) {
                int widthTop = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
                ((RoundImageLoadHelper)imgLoadHelper).loadRoundImage(picUrl, 0, 0,
                        new int[]{widthTop, widthTop, 0, 0, 0, 0, widthTop, widthTop}, picListener);
            } else {
                imgLoadHelper.loadImage(picUrl, picListener);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    /**
     * Strips trailing zeros, then a trailing dot, but only when a dot sits past the first
     * character. "12.50" becomes "12.5", and "12.00" becomes "12." and then "12". "100" has no dot
     * and stays intact, and ".50" is left as is.
     */
    private String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a bind, or on a cell without a service manager, are ignored.
        if(cell == null || cell.serviceManager == null)
            return;
        JSONObject action = cell.optJsonObjectParam("action");
        String clickUri = cell.optStringParam("clickUri");

        // The click is recorded before clickUri and the action JSON are handed to
        // VenueProtocolUtil.
        ComponentUtUtil.utClick(cell);
        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
        // Reached through picListener only for the currently bound cell; it hides the placeholder
        // and shows the picture.
        getImgGoodsImgDefault().setVisibility(View.GONE);
        getGoodImg().setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

    }

}
