/*
 * Binds one cart item Component to a row inflated from XML: an image, an invalid tag, a
 * GoodsItemInfoView, a ShopCartGoodsSelectView and four ShopCartButtons for modify, details,
 * delete and go-to-shop. The children are looked up in onFinishInflate, and setData then sets
 * visibilities from the component's invalid and custom-bundle flags and passes the component on to
 * the child views. Every button click, and the select view's click, reaches the
 * ShopItemActionHandler together with the last bound component and an action. With no handler set,
 * clicks do nothing.
 */
package com.zalriria.cart.page.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.cart.common.AbsShopCartListAdapter;
import com.zalriria.android.cart.common.ShopItemActionHandler;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ultron.data.impl.Component;

import rca.rc.zalriria.R;

public class ShopCartItemInfoView extends LinearLayout {

    private ShopCartGoodsSelectView goodsSelectView;
    private RoundImageView ivToutu;
    private TextView tvInvalidTag;
    private GoodsItemInfoView goodsItemInfoView;
    private ShopCartButton tvModify;
    private ShopCartButton tvDetails;
    private ShopCartButton tvDelete;
    private ShopCartButton tvGoToShop;

    private ShopItemActionHandler shopItemActionHandler;
    /**
     * Holds the last non-null component given to setData and is null before that. Click handlers
     * pass it to the handler as it is, so a click before any data sends null.
     */
    private Component cartItemComponent;
    /**
     * Pixel size of the card image, read once in initView and used only by getShopItemImageUrl.
     */
    private int mShopItemCardWidth;

    public ShopCartItemInfoView(Context context) {
        super(context);
    }

    public ShopCartItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups must wait until inflation has finished. The constructors run before the XML
        // children exist, so findViewById there would return null.
        initView(getContext());
    }

    public void initView(Context context){

        ivToutu = (RoundImageView) findViewById(R.id.iv_toutu);
        tvInvalidTag  = (TextView) findViewById(R.id.tv_invalid_tag);
        ivToutu.setDrawWay(RoundImageView.DrawWay.normal);
        goodsItemInfoView = (GoodsItemInfoView) findViewById(R.id.goods_view);
        tvModify = (ShopCartButton)findViewById(R.id.tv_modify);
        tvDetails = (ShopCartButton)findViewById(R.id.tv_details);
        tvDelete = (ShopCartButton)findViewById(R.id.tv_delete);
        tvGoToShop = (ShopCartButton)findViewById(R.id.tv_goto_shop);
        goodsSelectView = (ShopCartGoodsSelectView) findViewById(R.id.new_shop_cart_select);
        // Left focus from the select control goes to modify when it is visible, otherwise to
        // details. setData repeats this because it changes modify's visibility.
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? tvModify.getId() : tvDetails.getId());
        // getDimensionPixelSize converts the dp resource to whole pixels for the current screen
        // density.
        this.mShopItemCardWidth = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_228);
        setClick();
    }

    /**
     * Puts all four buttons back to the divider background with gray text, then lets the select
     * view redraw itself for its current focus.
     */
    public void resetState(){
        tvDelete.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvDelete.setTextColor(0xFF62656B);
        tvModify.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvModify.setTextColor(0xFF62656B);
        tvDetails.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvDetails.setTextColor(0xFF62656B);
        tvGoToShop.setBackgroundResource(R.drawable.tvcartpage_bg_button_divider_shape);
        tvGoToShop.setTextColor(0xFF62656B);
        goodsSelectView.resetState();
    }

    public void setData(Component component){

        // A null component changes nothing and keeps the previous component for the click
        // handlers.
        if (component == null){
            return;
        }

        String pic = component.getFields().getString("pic");
        String invalidReason = component.getFields().getString("invalidReason");
        boolean isInvalid = ComponentBizUtils.isInvalid(component);
        boolean customBundle = ComponentBizUtils.isCustomBundle(component);

        if (isInvalid){
            tvModify.setVisibility(GONE);
            tvInvalidTag.setVisibility(VISIBLE);
            // An empty reason leaves whatever text the tag already had.
            if (!TextUtils.isEmpty(invalidReason)){
                tvInvalidTag.setText(invalidReason);
            }
        }else {
            tvModify.setVisibility(VISIBLE);
            tvInvalidTag.setVisibility(GONE);
        }
        if (customBundle){
            tvGoToShop.setVisibility(VISIBLE);
        }else {
            tvGoToShop.setVisibility(TextView.GONE);
        }
        // Stored before the children are bound, so later clicks report this component.
        this.cartItemComponent = component;
        goodsSelectView.setData(component);
        goodsItemInfoView.setItemInfoData(component);
        // 按修改按钮是否可见重新设置左侧焦点
        goodsSelectView.setNextFocusLeftId(tvModify.getVisibility() == VISIBLE ? tvModify.getId() : tvDetails.getId());
        // Delete is shown for every non-null component, whether it is valid or invalid.
        tvDelete.setVisibility(VISIBLE);
        // An empty pic leaves the image view's visibility as it was and clears its picture.
        if (!TextUtils.isEmpty(pic)){
            ivToutu.setVisibility(VISIBLE);
            MImageLoader.getInstance().displayImage(getContext() , pic, ivToutu);
        } else {
            ivToutu.setImageDrawable(null);
        }
    }

    /**
     * Only the last 10 characters are searched for "_sum.". Example with a width of 300:
     * "a.jpg_sum.jpg" has 13 characters, so its tail "pg_sum.jpg" becomes "pg_300x300.jpg" and the
     * result is "a.jpg_300x300.jpg". A URL of 10 or fewer characters is returned unchanged.
     */
    private  String getShopItemImageUrl(String imageUrl) {
        
        if(imageUrl.length() > 10) {
            imageUrl = imageUrl.substring(0, imageUrl.length() - 10) +
                    imageUrl.substring(imageUrl.length() - 10).replace("_sum.", "_" + this.mShopItemCardWidth + "x" + this.mShopItemCardWidth + ".");
        }
        return imageUrl;
    }

    public void setShopItemActionHandler(ShopItemActionHandler shopItemActionHandler){
        this.shopItemActionHandler = shopItemActionHandler;
    }

    /**
     * Every listener reads cartItemComponent when the click happens, so each click reports the
     * component bound most recently.
     */
    public void setClick(){
        tvDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null){
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.DETAIL);
                }
            }
        });

        tvModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null){
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.EDIT);
                }
            }
        });

        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null){
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.DELETE);
                }
            }
        });

        tvGoToShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemActionHandler != null){
                    shopItemActionHandler.onCartItemClick(cartItemComponent, AbsShopCartListAdapter.ShopItemAction.GOTOSHOP);
                }
            }
        });

        // A click on the select control reports a check request through onCartItemCheck. The
        // select view keeps its current drawing until setData runs again.
        goodsSelectView.setOperateClickListener(new ShopCartGoodsSelectView.OperateClickListener() {
            @Override
            public void onItemClick(ShopCartGoodsSelectView view) {
                if (shopItemActionHandler != null){
                    shopItemActionHandler.onCartItemCheck(cartItemComponent);
                }
            }
        });
    }
}
