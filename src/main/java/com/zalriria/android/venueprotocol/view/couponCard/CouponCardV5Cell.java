/*
 * Shows a coupon card inside a Tangram list. On each bind the card is reset to a placeholder
 * state, then filled with text from the cell params and with a background, a shop logo and item
 * images loaded through an image service taken from the cell's service manager. The scroll state
 * is shared between the scroll callback and postBindView. The delayed-show runnable is only posted
 * while the list is idle, and when scrolling stops with the placeholder still showing, the last
 * bound cell is rendered again. On focus the view scales to scaleXY and back to 1.0 when focus is
 * lost. Clicks are reported, then passed to VenueProtocolUtil.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV5;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

/**
 * 【优惠券卡片大组件】- cell
 */
public class CouponCardV5Cell  extends EssenceCouponCardV5 implements ITangramViewLifeCycle, View.OnClickListener {
    //是否第一次初始化cell
    private boolean isFirstCellInited = true;
    //焦点放大倍数
    private float scaleXY = 1.08f;
    //非焦点缩放倍数
    private float normalScale = 1.0f;
    //列表滚动状态，0为静止
    private int scrollState = 0;
    /**
     * Last cell bound in postBindView. It is read by the scroll callback and onClick, and by the
     * image callbacks to drop results that belong to an earlier binding.
     */
    private BaseCell cell;
    //金额文字的最大字体
    private float amountTextSizeMax;

    public CouponCardV5Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Pixel size used as the 100% base for the amount text in getConvertedSize.
        amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_60);
        setClickable(true);
        setOnClickListener(this);

        String scale = cell.optStringParam("scale");

        // The "focusable" param only counts when the extras hold that key. Without it the card is
        // always focusable. When it is false, the focus frame padding is also set to 0.
        if (cell.extras != null && cell.extras.has("focusable")) {
            boolean focusable = cell.optBoolParam("focusable");
            if (!focusable) {
                FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
                if (focusLightHelper != null) {
                    focusLightHelper.setFramePadding(0f);
                }
            }
            setFocusable(focusable);

        } else {
            setFocusable(true);
        }

        // A bad number is ignored. Because scaleXY is a field, a reused view whose new cell has no
        // valid "scale" keeps the last value rather than going back to 1.08.
        if (!TextUtils.isEmpty(scale)) {
            try {
                scaleXY = Float.parseFloat(scale);
            } catch (NumberFormatException e) {
            }
        }
        // The listener reads scaleXY when focus changes, so a scale parsed above takes effect at
        // the next focus change.
        this.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect rect, View view) {
                //焦点改变事件
                if (gainFocus) {
                    //获取焦点开始放大动画
                    VMUtil.startScale(CouponCardV5Cell.this, scaleXY);
                } else {
                    //失去焦点开始缩小动画
                    VMUtil.startScale(CouponCardV5Cell.this, normalScale);
                }
            }
        });

        // The default-focus request is honoured only on the first init of this view instance. It
        // is posted so requestFocus runs after the current init pass has finished.
        if (isFirstCellInited) {
            // 设置初始化焦点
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
    public void onScrollStateChanged(int scrollState) {
        //列表滚动状态改变事件，0为静止
        this.scrollState = scrollState;
        // The placeholder check is also true when no placeholder view exists. Content is
        // re-rendered only once the list is idle (state 0).
        if (scrollState == 0 && isShowPlaceholderView()) {
            renderView(cell);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // The cell is stored before rendering, because the image callbacks started in renderView
        // compare their bound cell against this field.
        this.cell = cell;
        if (cell != null) {
            //显示占位图
            showPlaceholderView();
            //渲染填充数据
            renderView(cell);
            //曝光
            ComponentUtUtil.utExpose(cell, true);
            //延时显示
            renderHandler.removeCallbacks(delayShowRunnable);
            // The runnable is created once per view and reused; setCell points it at the newly
            // bound cell.
            if (delayShowRunnable == null) {
                delayShowRunnable = new BaseCouponCard.DelayShowRunnable(this);
            }
            delayShowRunnable.setCell(cell);
            // While scrolling, nothing is posted. The 100 ms delayed show is skipped, and the idle
            // callback re-renders later if the placeholder is still visible.
            if (scrollState == 0) {
                //只有列表静止的时候才延时展示
                renderHandler.postDelayed(delayShowRunnable, 100);
            }
        }
    }

    @Override
    protected void renderView(BaseCell cell) {
        // TextUtils.isEmpty below treats null and empty params alike, so a missing param clears
        // its field.
        String itemShopLogo = cell.optStringParam("shopLogo");
        String couponBg = cell.optStringParam("couponBg");
        String itemName = cell.optStringParam("title");
        String itemNameColor = cell.optStringParam("titleColor");
        String itemAmount = cell.optStringParam("couponDiscount");
        String itemAmountUnitColor = cell.optStringParam("couponDiscountColor");
        String itemAmountUnit = cell.optStringParam("couponDiscountUnit");
        String itemThreshold = cell.optStringParam("couponDiscountDesc");
        JSONArray showItems = cell.optJsonArrayParam("showItems");

        //图片加载
        ImageLoadV2Helper loader = null;
        if (cell.serviceManager != null) {
            loader = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        // Old bitmaps are cleared first, so a recycled view never shows the previous cell's images
        // while new ones load.
        getItemShopLogo().setImageBitmap(null);
        getItemImg1().setImageBitmap(null);
        getItemImg2().setImageBitmap(null);
        getItemImg3().setImageBitmap(null);

        //标题
        if (TextUtils.isEmpty(itemName)) {
            getItemName().setText("");
        } else {
            if (!TextUtils.isEmpty(itemNameColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                getItemName().setTextColor(Color.parseColor(itemNameColor));
            }

            getItemName().setText(itemName);
        }

        //使用门槛
        if (TextUtils.isEmpty(itemThreshold)) {
            getItemThreshold().setText("");
        } else {
            // The threshold text takes its colour from couponDiscountColor, the same colour as the
            // amount and its unit.
            if (!TextUtils.isEmpty(itemAmountUnitColor)) {
                getItemThreshold().setTextColor(Color.parseColor(itemAmountUnitColor));
            }
            getItemThreshold().setText(itemThreshold);

        }

        //卡卷金额
        if (TextUtils.isEmpty(itemAmount)) {
            getItemAmount().setText("");
        } else {
            if (!TextUtils.isEmpty(itemAmountUnitColor)) {
                getItemAmount().setTextColor(Color.parseColor(itemAmountUnitColor));
            }

            // The text size shrinks with length. For example, "12345" has 5 characters, so it gets
            // 80% of amountTextSizeMax.
            getItemAmount().setText(itemAmount);
            //根据不同的金额长度显示不同的字体大小
            getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX,getConvertedSize(itemAmount.length()));
        }

        //金额单位
        if (TextUtils.isEmpty(itemAmountUnit)) {
            getAmountUnit().setText("");
        } else {
            if (!TextUtils.isEmpty(itemAmountUnitColor)) {
                getAmountUnit().setTextColor(Color.parseColor(itemAmountUnitColor));
            }
            getAmountUnit().setText(itemAmountUnit);
        }

        // The background loads only when both a URL and a loader exist. The placeholder is hidden
        // at once, before the image arrives.
        if (!TextUtils.isEmpty(couponBg)  && loader!=null) {
            final BaseCell boundCell = cell;
            //当有背景图片的时候占位图不需要显示了
            getPlaceholder().setVisibility(View.GONE);
            //加载背景图片
            if(loader instanceof RoundImageLoadHelper){
                // The corner radius is 8dp in pixels. Width and height are passed as 0.
                int angle = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                ((RoundImageLoadHelper)loader).loadRoundImage(couponBg, 0, 0, angle, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // If the view was bound to another cell while loading, this result is
                        // discarded so it cannot overwrite the new card.
                        if (boundCell != CouponCardV5Cell.this.cell) {
                            return;
                        }
                        getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {

                    }
                });

            }else {
                // This is the same stale-cell guard as above, used for loaders that are not
                // RoundImageLoadHelper.
                loader.loadImage(couponBg, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (boundCell != CouponCardV5Cell.this.cell) {
                            return;
                        }
                        getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {

                    }
                });
            }

        }

        // The shop logo is shown straight into its ImageView by the loader.
        if (!TextUtils.isEmpty(itemShopLogo) && loader!=null) {
            //店铺图标
            loader.disPlayImage(itemShopLogo, getItemShopLogo());
        }

        //图片资源
        if (null != showItems && loader != null) {
            // Index 0 goes to the first view and index 1 to the second. Every index from 2 on goes
            // to the third view, so each later item is sent to that same view. Each URL gets the
            // "_100x100.jpg" suffix.
            for (int i = 0; i < showItems.length(); i++) {
                String url = showItems.optString(i) + "_100x100.jpg";
                if (i == 0) {
                    getItemImg1().setVisibility(View.VISIBLE);
                    loader.disPlayImage(url, getItemImg1());
                } else if (i == 1) {
                    getItemImg2().setVisibility(View.VISIBLE);
                    loader.disPlayImage(url, getItemImg2());
                } else {
                    getItemImg3().setVisibility(View.VISIBLE);
                    loader.disPlayImage(url, getItemImg3());
                }
            }
        }


    }

    /**
     * Only the pending delayed show is cancelled. The cell field keeps the last bound cell.
     */
    @Override
    public void postUnBindView(BaseCell cell) {
        //解绑的时候取消延时处理
        renderHandler.removeCallbacks(delayShowRunnable);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a cell with a service manager is bound. The click is reported
        // before the action is handled.
        if (cell != null && cell.serviceManager != null) {
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            //ut点击
            ComponentUtUtil.utClick(cell);
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }

    /**
     * 显示占位图View控制
     */
    private void showPlaceholderView() {
        // Content is hidden and the placeholder shown. The default background is restored and text
        // is cleared, and all three item images are set to GONE. Each view is null-checked, so
        // this runs even if some are absent.
        if (getGroupContent() != null) {
            getGroupContent().setVisibility(View.GONE);
        }
        if (getPlaceholder() != null) {
            getPlaceholder().setVisibility(View.VISIBLE);
        }
        if(getCouponRoot()!=null) {
            getCouponRoot().setBackgroundResource(R.drawable.venuewares_image_card_bg);
        }

        if (getItemAmount() != null )getItemAmount().setText("");
        if (getItemName() != null )getItemName().setText("");
        if (getItemThreshold() != null )getItemThreshold().setText("");
        if (getAmountUnit() != null ) getAmountUnit().setText("");
        if (getItemImg1() != null )    getItemImg1().setVisibility(View.GONE);
        if (getItemImg2() != null )    getItemImg2().setVisibility(View.GONE);
        if (getItemImg3() != null )    getItemImg3().setVisibility(View.GONE);
    }

    /**
     * 设置金额显示大小
     *
     * @param lenght 金额长度
     */
    private float getConvertedSize(int lenght) {
        // Up to 3 characters use the full size. Each extra character takes off 10%, so length 4
        // gives 90% and length 6 gives 70%. From about 12 characters on, the size stays at a tenth
        // of the maximum.
        if (lenght <= 3){
            return amountTextSizeMax;
        }
        float percent = 1.0f - 0.1f * (lenght - 3);
        if (percent > 0) {
            return amountTextSizeMax * percent;
        } else {
            return amountTextSizeMax * 0.1f;
        }
    }

    /**
     * 判断是否显示占位图
     *
     * @return 是否显示占位图
     */
    private boolean isShowPlaceholderView() {
        // This returns true when there is no placeholder view at all, or when it is currently
        // visible.
        return (getPlaceholder() == null || getPlaceholder().getVisibility() == View.VISIBLE);
    }


}
