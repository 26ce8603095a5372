/*
 * Builds the shop welfare card. The frame inflates a layout that holds a coupon view, a subsidy
 * view, a red packet view and several text and image views, and it exposes most of them through
 * getters so callers can fill them. The card fills only two things itself: it loads a fixed remote
 * image as the background of tvDraw when it is created, and renderTvDrawByZxwj shows or hides one
 * button from DeliverButton data. Focus changes go to the superclass first and then to an
 * ExtFocusChangeDispatcher, as in the recommend card.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.view.shop.model.DeliverButton;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.yunos.voice.R;

/**
 * 店铺福利view
 */

public class ShopWelfareView extends BaseFocusFrame {

    private ConstraintLayout clZxwjInfo;
    private ImageView ivItemBg;
    private CouponView shopCouponView;
    private GoodsSubsidyView tvGoodsSubsidyView;
    private TvRedPacketView tvRedPacketView;
    private TextView tvPhoneTxt;
    private TextView tvExchangeAccount;
    private TextView tvDrawByZxwj;
    private TextView tvAccountDesc;
    private TextView tvDraw;
    private TextView tvStatus;
    private ImageView ivDrawStatus;

    protected float scaleXY = 1.04f;
    protected float bgn = 1.0f;

    protected float itemScaleXY = 1.1f;

    /**
     * Assigned in each constructor before init(). A new constructor must do the same, or
     * onFocusChanged throws NullPointerException when focus arrives.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher;

    public ShopWelfareView(Context context) {
        super(context);
        focusChangeDispatcher = new ExtFocusChangeDispatcher();
        init();
    }

    public ShopWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusChangeDispatcher = new ExtFocusChangeDispatcher();
        init();
    }

    public ShopWelfareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusChangeDispatcher = new ExtFocusChangeDispatcher();
        init();
    }

    private void init() {
        setFocusable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as parent attaches the layout to the frame, so the findViewById
        // calls below search this frame's own children.
        layoutInflater.inflate(R.layout.venuewares_shop_welfare, this);
        clZxwjInfo = (ConstraintLayout) findViewById(R.id.cl_zxwj_info);
        ivItemBg = (ImageView) findViewById(R.id.iv_item_bg);
        shopCouponView = findViewById(R.id.shop_coupon_view);
        tvGoodsSubsidyView = (GoodsSubsidyView) findViewById(R.id.tv_goods_subsidy_view);

        tvRedPacketView = (TvRedPacketView) findViewById(R.id.tv_red_packet_view);

        tvPhoneTxt = (TextView) findViewById(R.id.tv_phone_txt);
        tvExchangeAccount = (TextView) findViewById(R.id.tv_exchange_account);
        tvDrawByZxwj = (TextView) findViewById(R.id.tv_draw_by_zxwj);
        tvAccountDesc = (TextView) findViewById(R.id.tv_account_desc);
        tvDraw = (TextView) findViewById(R.id.tv_draw);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivDrawStatus = (ImageView) findViewById(R.id.iv_draw_status);
        // The image loads asynchronously. tvDraw keeps whatever background it already had until
        // onResourceReady swaps in the loaded bitmap.
        TVImage.show(TVImage.Builder.withString(getContext(), "https://cdn.example/product/attachFile/202408/26/b4cb411c99e32df7b3fbeb4de8d74891.png"), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                super.onResourceReady(resource);
                tvDraw.setBackground(resource);
            }
        });

    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    /**
     * A null button hides the view. Otherwise the text is set, size and color are applied only
     * when present, and the background image loads afterwards.
     */
    public void renderTvDrawByZxwj(DeliverButton deliverButton) {
        if(deliverButton != null) {
            tvDrawByZxwj.setText(deliverButton.getText());
            if(!TextUtils.isEmpty(deliverButton.getTxtSize())) {
                // txtSize must parse as a number (for example "24"), since Double.valueOf throws
                // NumberFormatException otherwise. The value is treated as dp, converted by
                // Style.dp2px, and set in raw pixels so TextView does not scale it again.
                float fontSize = Style.dp2px(Double.valueOf(deliverButton.getTxtSize()));
                tvDrawByZxwj.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            if(!TextUtils.isEmpty(deliverButton.getTextColor())) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for anything else; nothing here catches it.
                int color = Color.parseColor(deliverButton.getTextColor());
                tvDrawByZxwj.setTextColor(color);
            }
            // Made visible before the image request, so the text shows while the background is
            // still loading.
            tvDrawByZxwj.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), deliverButton.getNormalPic()), new TVImageViewTarget(tvDrawByZxwj) {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    super.onResourceReady(resource);
                    // The background is set explicitly after the superclass call, which keeps the
                    // text visible on top of the loaded bitmap.
                    tvDrawByZxwj.setBackground(resource);
                }
            });
        } else {
            // GONE also removes the view from layout, so it takes no space.
            tvDrawByZxwj.setVisibility(GONE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Only scaleXY and bgn have public getters; itemScaleXY is reachable only from this package or
     * subclasses.
     */
    public float getScaleXY() {
        return scaleXY;
    }

    public float getBgn() {
        return bgn;
    }

    /**
     * Callers fill these child views themselves; this class only sets the tvDraw background and
     * the deliver button.
     */
    public ConstraintLayout getClZxwjInfo() {
        return clZxwjInfo;
    }

    public ImageView getIvItemBg() {
        return ivItemBg;
    }

    public CouponView getShopCouponView() {
        return shopCouponView;
    }

    public GoodsSubsidyView getTvGoodsSubsidyView() {
        return tvGoodsSubsidyView;
    }

    public TvRedPacketView getTvRedPacketView() {
        return tvRedPacketView;
    }

    public TextView getTvPhoneTxt() {
        return tvPhoneTxt;
    }

    public TextView getTvExchangeAccount() {
        return tvExchangeAccount;
    }

    public TextView getTvDrawByZxwj() {
        return tvDrawByZxwj;
    }

    public TextView getTvAccountDesc() {
        return tvAccountDesc;
    }

    public TextView getTvDraw() {
        return tvDraw;
    }

    public TextView getTvStatus() {
        return tvStatus;
    }

    public ImageView getIvDrawStatus() {
        return ivDrawStatus;
    }
}
