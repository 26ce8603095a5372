/*
 * Shows a shop card in a Tangram TV list. When the cell is bound it first shows a placeholder, and
 * it fills in the shop image, icon, texts, tags, backgrounds and click action only once scrolling
 * is idle. postBindView and onScrollStateChanged both schedule rendering through delayRender,
 * which posts a DelayShowRunnable on renderHandler 100 ms ahead. The delayShowRunnable field is
 * the shared "render pending" marker: a scroll that is not idle cancels it, and postUnBindView
 * cancels it. cellInited stores the image helper and the focused scale, and renderView reads both
 * later.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceShopCard;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import rca.rc.zalriria.R;

public class ShopCardCell extends EssenceShopCard implements ITangramViewLifeCycle {

    private static final String TAG = ShopCardCell.class.getSimpleName();
    /**
     * Makes the default-focus request happen only on the first cellInited call for this view
     * instance, even when the view is later reused for other cells.
     */
    private boolean isFirstCellInited = true;
    private Context mContext;
    /**
     * The most recently bound cell. Asynchronous tag loads compare against it so that results for
     * a cell that has since been replaced are dropped.
     */
    private BaseCell cell;
    private ImageLoadV2Helper imageLoadV2Helper;
    private int itemRadius;

    /**
     * Focused scale, which the "scale" param can override. For example "1.2" gives 1.2, while text
     * that cannot be parsed keeps 1.08.
     */
    private float scaleXY = 1.08f;
    private float unfocusedScale = 1.0f;

    private Handler renderHandler = new Handler();
    // 0 = idle scroll state
    private int scrollState = 0;
    /**
     * The pending delayed render, or null when none is queued. Cancelling uses removeCallbacks by
     * identity, so the queued instance must stay in this field until it is removed.
     */
    private DelayShowRunnable delayShowRunnable;

    /**
     * Keeps the card and the cell captured when it was scheduled, and renders that captured cell
     * rather than whatever the card holds when it fires.
     */
    static class DelayShowRunnable implements Runnable {
        private BaseCell cell;
        private ShopCardCell shopCardCell;

        public DelayShowRunnable(ShopCardCell shopCardCell) {
            this.shopCardCell = shopCardCell;
        }

        public void setCell(BaseCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            final long runStartTime = System.currentTimeMillis();
            if (shopCardCell != null) {
                shopCardCell.renderView(cell);
            }
            Log.i("DDDD", "ShopCardCell DelayShowRunnable run end :: " + (System.currentTimeMillis() - runStartTime) + "ms");
        }
    }

    public ShopCardCell(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        // With no serviceManager, imageLoadV2Helper keeps its previous value (null on a new view).
        // A null helper turns off infoBgImg loading and remote tag loading in renderView.
        if(cell.serviceManager != null){
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        String scale = cell.optStringParam("scale");
        if (!TextUtils.isEmpty(scale)) {
            try {
                this.scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
                // keep the default scale
            }
        }

        if (isFirstCellInited) {
            // Posted rather than called directly, so focus is requested on a later pass of the
            // main loop instead of inside the init call.
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                post(new Runnable() {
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
        this.scrollState = state;
        // Only an idle state (0) with the placeholder still up starts a render. Any other state,
        // or idle with content already shown, cancels a pending render so no rendering happens
        // while scrolling.
        if (state == 0 && isShowPlaceholderView()) {
            delayRender();
        } else {
            if (null != renderHandler && null != delayShowRunnable) {
                renderHandler.removeCallbacks(delayShowRunnable);
                delayShowRunnable = null;
            }
        }
    }

    private boolean isShowPlaceholderView() {
        // A card with no placeholder view at all counts as still showing it, so it still renders
        // on idle.
        return null == getPlaceholder() || getPlaceholder().getVisibility() == View.VISIBLE;
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        // The placeholder goes up first, so a reused view hides the previous cell's content until
        // the delayed render replaces it.
        showPlaceholderView();
        // While a scroll is running, rendering waits until onScrollStateChanged reports idle.
        if (scrollState == 0) {
            delayRender();
        }
    }

    /**
     * Schedules a single render 100 ms later. The runnable field is cleared in postUnBindView and
     * when a pending render is cancelled, so each bind renders at most once through this path.
     * Without a handler it renders at once.
     */
    private void delayRender() {
        if (null == renderHandler) {
            renderView(cell);
            return;
        }
        if (null != delayShowRunnable) {
            // 已创建过会执行的方法
            return;
        }
        delayShowRunnable = new DelayShowRunnable(this);
        delayShowRunnable.setCell(cell);
        renderHandler.postDelayed(delayShowRunnable, 100);
    }

    private void renderView(final BaseCell cell) {
        if (null == cell) {
            return;
        }
        showContentView();
        JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        String shopImg = cell.optStringParam("shopImg");
        String shopIcon = cell.optStringParam("shopIcon");
        String shopIconStrokeColor = cell.optStringParam("shopIconStrokeColor");
        String shopName = cell.optStringParam("shopName");
        String shopNameTxtColor = cell.optStringParam("shopNameTxtColor");
        JSONArray shopTags = cell.optJsonArrayParam("shopTags");
        String shopExt = cell.optStringParam("shopExt");
        String shopExtTxtColor = cell.optStringParam("shopExtTxtColor");

        String shopCardRadius = cell.optStringParam("shopCardRadius");
        if (!TextUtils.isEmpty(shopCardRadius)) {
            try {
                // The radius param is in dp and is converted to px. An empty or unparsable value
                // falls back to the values_dp_8 dimension.
                itemRadius = Style.dp2px(Float.parseFloat(shopCardRadius));
            } catch (NumberFormatException e) {
                itemRadius = getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
            }
        } else {
            itemRadius = getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
        }

        String infoBgImg = cell.optStringParam("infoBgImg");
        String infoBgStartColor = cell.optStringParam("infoBgStartColor");

        updateShopIconStroke(shopIconStrokeColor);

        // Both blocks run only for a non-empty radius string. If the string is unparsable, the
        // white background is still set using the fallback itemRadius, but the parse on the next
        // block throws, so the focus-light radius is left unchanged.
        try {
            if (!TextUtils.isEmpty(shopCardRadius)) {
                getShopRoot().setBackground(DrawableUtil.Builder.create()
                        .setStartColor(Color.parseColor("#ffffff"))
                        .setRadii(itemRadius)
                        .setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
                        .build());
            }
            if (!TextUtils.isEmpty(shopCardRadius)) {
                // The focus-light radius is 1.5 times the raw param value with no px conversion.
                // For example "8" gives 12, and "5" gives 7.5, which becomes 7 after the int cast.
                float radius = Float.parseFloat(shopCardRadius) * 1.5f;
                FocusLightHelper helper = (FocusLightHelper) getFocusLightHelper();
                if (helper != null) {
                    helper.setRadius((int) radius);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The listener is replaced on every render, so only one is active. It scales to scaleXY
        // when focus is gained and back to 1.0 when focus is lost.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View focused) {
                if (hasFocus) {
                    VMUtil.startScale(ShopCardCell.this, scaleXY);
                } else {
                    VMUtil.startScale(ShopCardCell.this, unfocusedScale);
                }
            }
        });
        // The name is hidden when empty. Its text color comes from shopNameTxtColor and falls back
        // to black when the value is empty or when Color.parseColor throws on an unknown string.
        if (TextUtils.isEmpty(shopName)) {
            getShopName().setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(shopNameTxtColor)) {
                getShopName().setTextColor(Color.parseColor("#000000"));
            } else {
                try {
                    getShopName().setTextColor(Color.parseColor(shopNameTxtColor));
                } catch (Exception e) {
                    getShopName().setTextColor(Color.parseColor("#000000"));
                }
            }
            getShopName().setVisibility(View.VISIBLE);
            getShopName().setText(shopName);
        }

        // The extra text follows the same pattern, with its own default color.
        if (TextUtils.isEmpty(shopExt)) {
            getShopExt().setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(shopExtTxtColor)) {
                getShopExt().setTextColor(Color.parseColor("#f53600"));
            } else {
                try {
                    getShopExt().setTextColor(Color.parseColor(shopExtTxtColor));
                } catch (Exception e) {
                    getShopExt().setTextColor(Color.parseColor("#f53600"));
                }
            }

            getShopExt().setVisibility(View.VISIBLE);
            getShopExt().setText(shopExt);
        }

        // The remote info background is loaded only when the helper exists, even though TVImage
        // does the loading. Otherwise, when a radius is given, it gets a solid drawable from
        // infoBgStartColor whose radius array zeroes the first four entries and sets the last four
        // to twice itemRadius, for example 8 px gives 16.
        if (!TextUtils.isEmpty(infoBgImg)&& imageLoadV2Helper != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), infoBgImg).size(360, 360), getInfoBg());
        } else if (!TextUtils.isEmpty(shopCardRadius)) {
            int radius = itemRadius;
            getInfoBg().setBackground(DrawableUtil.Builder.create()
                    .setStartColor(ViewsUtil.parseColor(infoBgStartColor))
                    .setRadiiArray(new float[]{0, 0, 0, 0, radius*2, radius*2, radius*2, radius*2})
                    .build());
        }

        // Bitmaps are cleared before new loads, so a reused view does not keep the previous cell's
        // images when the new cell has no URL or its load fails.
        getShopImg().setImageBitmap(null);
        getShopIcon().setImageBitmap(null);

        if (!TextUtils.isEmpty(shopImg)) {
            TVImage.Builder builder = TVImage.Builder.withString(getContext(), shopImg);
            // The shop image rounds the first four radius entries with itemRadius and leaves the
            // last four at 0, the opposite half from the info background.
            TVImage.show(builder.roundedCornerRadii(new int[]{itemRadius, itemRadius,
                            itemRadius, itemRadius, 0, 0, 0, 0}).size(360, 360),
                            getShopImg());
        }

        if (!TextUtils.isEmpty(shopIcon)) {
            int dp60 = ViewsUtil.getDimen(getResources(), com.yunos.voice.R.dimen.values_dp_60);
            TVImage.show(TVImage.Builder.withString(getContext(), shopIcon).size(dp60, dp60), getShopIcon());
        }

        if (shopTags != null && shopTags.length() > 0) {
            // Existing tags are cleared before this cell's tags are appended, so tags from a
            // previous bind do not pile up.
            setTags((Drawable[]) null);
            for (int i = 0; i < shopTags.length(); i++) {
                String url = shopTags.optString(i);
                if (url != null) {
                    // Each entry is sorted by form. Strings shorter than 10 characters go to
                    // appendTags as strings. Inline base64 image data URIs are decoded right away.
                    // Everything else is loaded through imageLoadV2Helper and skipped when there
                    // is no helper.
                    if(url.length()<10){
                        appendTags(url);
                    } else if (url.matches("data:image/(.*);base64,(.*)")){
                        Bitmap bitmap = VenueProtocolUtil.stringToBitmap(url);
                        if(bitmap != null){
                            Drawable tagDrawable = new BitmapDrawable(bitmap);
                            appendTags(tagDrawable);
                        }
                    } else
                        if (null != imageLoadV2Helper) {
                            imageLoadV2Helper.loadImage(url, new ImageLoadHelper.LoadListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, String msg) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The load finishes asynchronously. If the view has since been
                                    // rendered for a different cell, the bitmap is dropped.
                                    // Accepted tags are appended in completion order, which can
                                    // differ from the order in shopTags.
                                    if (ShopCardCell.this.cell != cell) {
                                        return;
                                    }
                                    Drawable tagDrawable = new BitmapDrawable(loadedImage);
                                    appendTags(tagDrawable);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                }
            }
        } else {
            setTags((Drawable[]) null);
        }

        // The click is first reported through ComponentUtUtil and then handed to VenueProtocolUtil
        // with clickUri, the action object and this cell.
        if (cell.serviceManager != null) {
            final JSONObject finalAction = action;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, finalAction, ShopCardCell.this, cell);
                }
            });
        }

        // The scale is applied again to match the current focus, because rendering can happen
        // while the card is focused, with no focus-change event to trigger the listener.
        if (hasFocus()) {
            VMUtil.startScale(this, scaleXY);
        } else {
            VMUtil.startScale(this, unfocusedScale);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Cancels a queued render so an unbound view never renders the old cell. The field is
        // nulled so the next bind schedules a new runnable.
        if (null != delayShowRunnable) {
            renderHandler.removeCallbacks(delayShowRunnable);
        }
        delayShowRunnable = null;
    }

    /**
     * Builds a top-to-bottom two-color gradient with one corner radius. It returns null when
     * either color is empty or when parsing throws.
     */
    private GradientDrawable getSelectBg(String startColor, String endColor, int radius) {
        GradientDrawable drawable = null;
        try {
            if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                int colors[] = new int[2];//保存渐变的颜色集合
                colors[0] = Color.parseColor(startColor);// 开始颜色
                colors[1] = Color.parseColor(endColor);// 结束颜色
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);//设置渐变条的方向,由上而下
                drawable.setCornerRadius(radius);//还设置一个圆角
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private void showPlaceholderView() {
        // Hides the content group, shows the placeholder with the card background resource, and
        // clears the root background. Color.alpha(0) evaluates to 0, which as a color int is fully
        // transparent.
        showGroupContent(false);
        if (null != getPlaceholder()) {
            getPlaceholder().setBackgroundResource(com.yunos.voice.R.drawable.venuewares_image_card_bg);
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if (getShopRoot() != null) {
            getShopRoot().setBackgroundColor(Color.alpha(0));
        }
    }

}
