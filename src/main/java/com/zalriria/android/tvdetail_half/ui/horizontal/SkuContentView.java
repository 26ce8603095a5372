/*
 * Builds the horizontal half-screen SKU picker. It has one PropLayout row per property group in
 * the SkuEngine, a quantity row, a price area and a buy or add-to-bag button, all inside an
 * auto-scrolling column. A single BorderView is attached to every focusable row so a focus frame
 * follows the D-pad. The button's look and clickability come from onFocusChangeListener, which
 * checks whether a complete SKU is selected. addSkuView also calls it by hand after choosing the
 * initial focus. Quantity changes go back to setItemPriceAndBuyCount through
 * onBuyCountChangedListener.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_half.BaseSkuContentView;
import com.zalriria.android.tvdetail_half.widget.AutoScrollView;
import com.zalriria.android.tvdetail_half.widget.CountLayout;
import com.zalriria.android.tvdetail_half.widget.PropLayout;
import com.zalriria.android.tvos.widget.BorderView;

import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class SkuContentView extends BaseSkuContentView {

    private final static String TAG = SkuContentView.class.getName();
    //    horizontal 属性用的是 BorderView
    private BorderView borderView;

    //    实例化horizontal SkuContentView
    public static SkuContentView newInstance(Context context) {
        SkuContentView fragment = new SkuContentView();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvdetail_half_layout_horizontal_sku, container, false);
        // The frame takes its two size values and an extra dimension from resources, with the
        // inflated root as its host, so it must exist before addSkuView and addKuCunView attach
        // rows to it.
        borderView = new BorderView(mContext, mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_216), mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_84), mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_20), view);


        imgSkuItem = view.findViewById(R.id.sku_item_icon);
        tvSkuItemPrice = view.findViewById(R.id.txt_sku_item_price);
        tvSkuItemSubPrice = view.findViewById(R.id.txt_sku_item_sub_price);
        tvNoSkuTip = view.findViewById(R.id.tv_no_sku_tip);
        scrollLinearLayout = view.findViewById(R.id.scroll_linearlayout);
        btnCreateOrder = view.findViewById(R.id.btn_create_order_id);
        mAutoScrollView = view.findViewById(com.yunos.voice.R.id.scrollView);


        // A non-zero float background resource replaces the layout's own backdrop: it is applied
        // to the background container, and the two layered background views are hidden. The null
        // checks let layouts that lack those views still work.
        if (mContentConfig.getFloatBackgroundResource() != 0) {
            llSkuBg = view.findViewById(R.id.ll_sku_bg);
            llSkuBg.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
            View bgOne = view.findViewById(R.id.v_bg_one);
            if (bgOne != null) {
                bgOne.setVisibility(View.GONE);
            }
            View bgTwo = view.findViewById(R.id.v_bg_two);
            if (bgTwo != null) {
                bgTwo.setVisibility(View.GONE);
            }

        }

        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

//    horizontal 购买数量加减view
    @Override
    protected void addKuCunView() {
        // The quantity starts from the last buy count kept by SkuEngine, so a reopened picker
        // shows the previous amount.
        buyCountView = new CountLayout(mContext, null);
        buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
        params.bottomMargin = params.topMargin;
        scrollLinearLayout.addView(buyCountView, params);
        // The frame is attached to the row's focusable child rather than the whole row, so it
        // wraps only the part that takes D-pad focus.
        borderView.attachTo(buyCountView.getCanFocusableView());
        buyCountView.setOnBuyCountChangedListener(onBuyCountChangedListener);
        // On non-touch devices the scroll view jumps instead of animating to focused rows.
        if (!mContentConfig.isSupportTouchTV()) {
            mAutoScrollView.setNoSmoothScroll();
        }
//    根据加载出来sku item判断高度是否需要微调
        ViewGroup.MarginLayoutParams dscLayoutParams = (ViewGroup.MarginLayoutParams) mAutoScrollView.getLayoutParams();
        // The child count includes the quantity row just added, so 2 means one property row and 1
        // means none. For example, a 300px height becomes 200px or 100px; integer division drops
        // any remainder.
        if (scrollLinearLayout.getChildCount() == 2) {
            dscLayoutParams.height = dscLayoutParams.height * 2 / 3;
        } else if (scrollLinearLayout.getChildCount() == 1) {
            dscLayoutParams.height = dscLayoutParams.height / 3;
        }

    }

//    horizontal 加入购物车或购买按钮
    @Override
    protected void initInfoView(String imageUrl) {
        // Type codes 55 and 57 get the add-to-bag label; every other code gets the create-order
        // label.
        if (typeAddBagOrBuy == 55 || typeAddBagOrBuy == 57) {
            btnCreateOrder.setText(mContext.getResources().getString(R.string.tvdetail_half_sku_button_addbag));
        } else {
            btnCreateOrder.setText(mContext.getResources().getString(R.string.tvdetail_half_sku_button_create_order));
        }
        btnCreateOrder.setOnFocusChangeListener(onFocusChangeListener);
        btnCreateOrder.setOnClickListener(buyButtonClick);
        btnCreateOrder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consuming left and right keeps focus on the button, so horizontal presses can't
                // move it away.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });

//        根据skuImageUrl 加载bitmap 展示
        try {
            loadBitmapByUrl(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts focus back on the button, which also runs onFocusChangeListener and
        // refreshes its state.
        btnCreateOrder.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void addSkuView() {
        // One PropLayout is added per property id, in the map's iteration order, and each row's
        // RecyclerView gets the shared focus frame.
        for (Map.Entry<Long, List<SkuEngine.PropItem>> entry : mSkuEngine.getPropMap().entrySet()) {
            List<SkuEngine.PropItem> de = entry.getValue();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            PropLayout p = new PropLayout(mContext, mSkuEngine);
            p.setSkuPropView(de);

            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
            params.bottomMargin = params.topMargin;

            scrollLinearLayout.addView(p, params);
            borderView.attachTo(p.recyclerView);
        }

        // The frame's background is set 300 ms later, on the frame view's own queue, instead of
        // right away.
        borderView.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (borderView != null) {
                    borderView.setBackgroundResource(R.drawable.tvdetail_half_sku_border_view_item_bg);
                }
            }
        }, 300);

//        horizontal 自动选中效果
        if (!SkuEngine.isReSotrePreSku()) {
            for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
                PropLayout item = (PropLayout) scrollLinearLayout
                        .getChildAt(i);
                Long pid = item.getPropId();
                List<SkuEngine.PropItem> skus = mSkuEngine.getPropMap().get(
                        pid);
                // By operator precedence this reads as (skus non-null and more than one option) or
                // i == 2. For example, rows with 1, 3 options stop at row 1, and that row takes
                // focus. The button is styled unfocused and the method returns.
                if (skus != null && skus.size() > 1 || (i == 2)) {
                    item.dropFocus();
                    onFocusChangeListener.onFocusChange(btnCreateOrder,false);
                    return;
                }

            }
            // Reached only when no row qualified, so every row has at most one option and the
            // button takes focus.
            btnCreateOrder.requestFocus();
            onFocusChangeListener.onFocusChange(btnCreateOrder,true);
        } else {

            btnCreateOrder.requestFocus();
            onFocusChangeListener.onFocusChange(btnCreateOrder,true);
        }
    }

    @Override
    public void setItemImage(Bitmap bitmap) {
        if (bitmap != null && imgSkuItem != null) {
            imgSkuItem.setImageBitmap(bitmap);
        }
    }

//    horizontal  购买按钮下的数量
    @Override
    public int getBuyCount() {
        // Before the quantity row exists the count defaults to 1.
        if (buyCountView == null) {
            return 1;
        } else {
            return buyCountView.getBuyCount();
        }
    }

//    horizontal 给购买数量view提供sku数据
    @Override
    public void setSkuItem(SkuCoreBean.SkuInfo skuItem) {
        if (buyCountView != null) {
            buyCountView.setSkuItem(skuItem);
        }
    }

//    horizontal sku上的价格
    @Override
    public void setSkuPrice(String price) {
        // Prices shorter than 11 characters are shown at the 30dp size. Longer ones are replaced
        // by a fixed text and keep the current size. For example, "12345.00" (8 chars) is shown,
        // but "12345678.90" (11 chars) is not.
        if (price.length() < 11) {
            int textSize = (int) mContext.getResources().getDimension(R.dimen.values_dp_30);
            tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            price = "无价之宝";
        }
        tvSkuItemPrice.setText(price);
    }

    @Override
    public void setSubSkuPrice(String subPrice) {
        // An empty or null sub-price leaves the previous text unchanged instead of clearing it.
        if (!TextUtils.isEmpty(subPrice)) {
            tvSkuItemSubPrice.setText(subPrice);
        }
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

//    horizontal 购买按钮焦点变化时的状态
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With focus: if the item has SKUs but none is fully chosen (null skuId), the tip
            // shows and the button stays unfocused-looking and unclickable. Otherwise the button
            // is clickable with the focused background. Losing focus always makes it unclickable
            // and hides the tip, so clicks work only while it is focused and a selection is
            // complete.
            if (hasFocus) {
                if (mSkuEngine.hasSku()) {//含有SKU可选时，判断是否选中SKU
                    if (mSkuEngine.getSkuId() == null) {
                        tvNoSkuTip.setVisibility(View.VISIBLE);
                        btnCreateOrder.setBackgroundResource(R.drawable.tvdetail_half_icon_h_button_unfocus);
                        btnCreateOrder.setClickable(false);
                    } else {
                        tvNoSkuTip.setVisibility(View.INVISIBLE);
                        btnCreateOrder.setClickable(true);
                        btnCreateOrder.setBackgroundResource(R.drawable.tvdatail_half_icon_h_button_focus);
                    }
                } else {
                    tvNoSkuTip.setVisibility(View.INVISIBLE);
                    btnCreateOrder.setClickable(true);
                    btnCreateOrder.setBackgroundResource(R.drawable.tvdatail_half_icon_h_button_focus);
                }
            } else {
                btnCreateOrder.setClickable(false);
                tvNoSkuTip.setVisibility(View.INVISIBLE);
                btnCreateOrder.setBackgroundResource(R.drawable.tvdetail_half_icon_h_button_unfocus);
            }
        }
    };

//    horizontal 买多少
    private CountLayout.OnBuyCountChangedListener onBuyCountChangedListener = new CountLayout.OnBuyCountChangedListener() {
        @Override
        public void OnBuyCountChanged(int count) {
            // Any quantity change recomputes the shown price and count through the base class.
            setItemPriceAndBuyCount();
        }
    };

    private LinearLayout llSkuBg;//背景
    private Button btnCreateOrder;//购买或加入购物车按钮
    private TextView tvNoSkuTip;//未选中规格提示
    private AutoScrollView mAutoScrollView;//ScrollView 一级和二级属性
    private ImageView imgSkuItem;//被选中的图片
    private TextView tvSkuItemPrice;//被选中的价格
    private TextView tvSkuItemSubPrice;//被选中的二级价格
    private CountLayout buyCountView;//购买数量

    @Override
    public void destroyView() {
//        horizontal 用的borderview释放
        borderView.detachFrom();
        mContext = null;
    }
}
