/*
 * Builds the portrait SKU selection panel and sizes its parts from the display pixel width in the
 * content config. onCreateView inflates the layout, sizes the picture, the square top area, the
 * brand logo and the next button with its highlight frame, then calls the base onCreateView and
 * returns the result of loadViewWithAnimation. The overridden hooks fill a scrolling linear layout
 * with one property row per property group and a buy count row, and label and wire the next
 * button. A shared focus listener keeps the button's highlight frame and text color in step with
 * focus. A posted recovery task puts focus back on the button when a previous SKU choice is
 * restored, and onDestroy cancels it and resets the remembered buy count to one.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_half.BaseSkuContentView;
import com.zalriria.android.tvdetail_half.widget.AutoScrollView;
import com.zalriria.android.tvdetail_half.widget.VCountLayout;
import com.zalriria.android.tvdetail_half.widget.VPropLayout;
import com.yunos.voice.R;

import java.util.List;
import java.util.Map;

/**
 *  竖版sku内容
 */
public class VSkuContentView extends BaseSkuContentView {

    private static String TAG = VSkuContentView.class.getName();
    private TextView tvSkuButtonNext;
    private TextView tvSkuItemPrice;
    private ImageView ivSkuItemPicture;
    /**
     * Stays null unless addKuCunView builds it, so getBuyCount and setSkuItem both check for null.
     */
    private VCountLayout buyCountView;

    private View viewTaobao;

    /**
     * Highlight frame behind the next button, shown while the button has focus and made wider than
     * the button.
     */
    private View viewSkuButtonNext;
    private AutoScrollView scrollSkuProp;
    private TextView tvSkuItemSubPrice;

    /**
     * mContext must be set here before onCreateView, which reads resources through it.
     */
    public static VSkuContentView newInstance(Context context) {
        VSkuContentView view = new VSkuContentView();
        view.mContext = context;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is the layout root, later cast to ViewGroup
        // to reach its first child.
        View view = inflater.inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_vertical_sku, container, false);
            scrollSkuProp = (AutoScrollView) view.findViewById(R.id.sku_prop_scrollview);
        scrollLinearLayout = (LinearLayout) view.findViewById(rca.rc.zalriria.R.id.scroll_linearlayout);
        tvSkuButtonNext = view.findViewById(rca.rc.zalriria.R.id.tv_sku_button_next);
        tvSkuItemPrice = view.findViewById(rca.rc.zalriria.R.id.tv_sku_item_price);
        tvSkuItemSubPrice = view.findViewById(rca.rc.zalriria.R.id.txt_sku_item_sub_price);
        ivSkuItemPicture =  view.findViewById(rca.rc.zalriria.R.id.iv_sku_item_picture);
        viewSkuButtonNext =view.findViewById(rca.rc.zalriria.R.id.view_sku_button_next);
        viewTaobao =  view.findViewById(R.id.view_taobao);
        View rlSkuTop = view.findViewById(rca.rc.zalriria.R.id.rl_sku_top);

        ivSkuItemPicture.setImageResource(rca.rc.zalriria.R.drawable.tvdetail_half_icon_detail_item_pic);
        // Every width, height and margin set below is derived from this one pixel width.
        int pixelWidth = mContentConfig.getDisplayPixel();

        ViewGroup rootNode = (ViewGroup) view;
        View childRoot = rootNode.getChildAt(0);
        ViewGroup.LayoutParams rlRootParams = childRoot.getLayoutParams();
        // The first child of the root takes the full display width; this relies on the root having
        // at least one child.
        rlRootParams.width = pixelWidth;

        ViewGroup.MarginLayoutParams rlSkuTopParams = (ViewGroup.MarginLayoutParams)rlSkuTop.getLayoutParams();
        // The top area is square and capped at 540: a width of 720 gives 540 by 540, a width of
        // 480 gives 480 by 480.
        if (pixelWidth > 540) {
            rlSkuTopParams.width = 540;
            rlSkuTopParams.height = 540;
        } else {
            rlSkuTopParams.width = pixelWidth;
            rlSkuTopParams.height = pixelWidth;
        }

        //合作品牌
        LinearLayout.LayoutParams skuBrandParams = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.values_dp_200), (int) mContext.getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_40));
        // The cast truncates, so a width of 540 gives a left margin of 21 rather than 21.6.
        skuBrandParams.leftMargin = (int) (pixelWidth*0.04);
        viewTaobao.setLayoutParams(skuBrandParams);

        // If the type is neither "zalriria" nor "tvsearch", url stays null and is still passed to
        // loadLogoImage.
        String url = null;
        if (UTAnalyUtils.Type.equals("zalriria")) {
            url = CommonConstans.buyVLogo;
        }else if (UTAnalyUtils.Type.equals("tvsearch")) {
            url = CommonConstans.searchVLogo;
        }
        loadLogoImage(viewTaobao, url);

        TvBuyLog.d(TAG, "height: " + ivSkuItemPicture.getLayoutParams().height);

        ViewGroup.MarginLayoutParams tvSkuButtonNextParams = (ViewGroup.MarginLayoutParams)tvSkuButtonNext.getLayoutParams();
        // The button takes 92 percent of the width, so 540 gives 496.8, stored as 496.
        float tvSkuButtonNextWidth = pixelWidth * 0.92f;
        tvSkuButtonNextParams.width = (int) tvSkuButtonNextWidth;
        ViewGroup.MarginLayoutParams ivSkuItemPictureParams = (ViewGroup.MarginLayoutParams)ivSkuItemPicture.getLayoutParams();
        // The picture height follows the full width even when the top area above was capped at
        // 540.
        ivSkuItemPictureParams.height = pixelWidth;

        ViewGroup.MarginLayoutParams viewSkuButtonNextParams = (ViewGroup.MarginLayoutParams)viewSkuButtonNext.getLayoutParams();
        // The frame uses the unrounded float width plus four dp_2 steps; if dp_2 resolved to 2 px,
        // 540 gives 496.8 plus 8, truncated to 504.
        viewSkuButtonNextParams.width = (int) (tvSkuButtonNextWidth + (int) mContext.getResources().getDimension(R.dimen.values_dp_2) * 4);//加入檔板的厚度變寬了

        // Runs only after every field and layout param above is set; its return value is ignored
        // and the locally inflated view is used.
        super.onCreateView(inflater, container, savedInstanceState);
        view = loadViewWithAnimation(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the next button on every resume, not only the first.
        tvSkuButtonNext.requestFocus();
    }

    /**
     * Created only when addSkuView restores a previous choice, and kept so onDestroy can remove
     * the pending post.
     */
    private SkuRecovery skuRecovery;//Sku恢复焦点位置任务
    private class  SkuRecovery implements  Runnable{

        @Override
        public void run() {

            // The task runs later from the message queue, so each reference is checked again
            // before use.
            if(scrollSkuProp != null && tvSkuButtonNext != null && focusChangeListener != null){
                scrollSkuProp.fullScroll(View.FOCUS_DOWN);//恢复滚回底部
                tvSkuButtonNext.requestFocus();
                // The listener is called by hand because requestFocus on a view that already has
                // focus fires no focus change.
                focusChangeListener.onFocusChange(tvSkuButtonNext, true);
            }


        }
    }

    @Override
    public void onDestroy() {
        // Removed from the same view it was posted on, so a pending task cannot touch views after
        // destruction.
        if(skuRecovery != null && tvSkuButtonNext != null){
            tvSkuButtonNext.removeCallbacks(skuRecovery);
        }
        SkuEngine.setLastBuyCount(1);//重置购买数量为1
        super.onDestroy();
    }

    /**
     * Also called directly by addSkuView and SkuRecovery with the button and a flag, to set the
     * button's look without a real focus change.
     */
    private View.OnFocusChangeListener focusChangeListener =  new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.tvcommon_colorWhite));
            } else {
                viewSkuButtonNext.setVisibility(View.GONE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.tvcommon_color99bbdd));
            }
            // Checked after the focus branch so that on touch devices the frame stays visible with
            // white text and an alternate background whatever the focus is.
            if (DeviceUtil.isTouch(mContext)) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.tvcommon_colorWhite));
                tvSkuButtonNext.setBackgroundResource(rca.rc.zalriria.R.drawable.tvdetail_half_bg_sku_button_2);
            }
        }
    };

    @Override
    protected void addSkuView() {
        // Only used to tell the first row from later ones: the first gets no top margin, each
        // later row gets dp_10.
        VPropLayout prePropLayout = null;
        //sku属性布局
        for (Map.Entry<Long, List<SkuEngine.PropItem>> entry : mSkuEngine.getPropMap().entrySet()) {
            List<SkuEngine.PropItem> entryValue = entry.getValue();

            LinearLayout.LayoutParams vPropLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT ,  ViewGroup.LayoutParams.WRAP_CONTENT);
            VPropLayout vPropLayout = new VPropLayout(mContext, mSkuEngine,mContentConfig.getDisplayPixel());
            vPropLayout.setSkuPropView(entryValue);
            if(prePropLayout != null){
                int margin = mContext.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_10);
                vPropLayoutParams.topMargin = margin;
            }

            prePropLayout = vPropLayout;
            scrollLinearLayout.addView(vPropLayout, vPropLayoutParams);
        }
        if (!SkuEngine.isReSotrePreSku()) {
            // 焦点落在第一个可选项多于一个的属性上，否则落在下单按钮上
            for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
                // The cast relies on each child of the scroll layout being a VPropLayout at this
                // point.
                VPropLayout vPropLayout = (VPropLayout) scrollLinearLayout.getChildAt(i);
                List<SkuEngine.PropItem> items = mSkuEngine.getPropMap().get(vPropLayout.getPropId());
                if (items != null && items.size() > 1) {
                    vPropLayout.requestFocus();
                    // Dims the button and returns before it gets focus; for example, a colour
                    // group with three options and a size group with one puts focus on the colour
                    // row.
                    focusChangeListener.onFocusChange(tvSkuButtonNext, false);
                    return;
                }
            }
            tvSkuButtonNext.requestFocus();
            focusChangeListener.onFocusChange(tvSkuButtonNext, true);
        } else {
            // Posting defers the scroll and focus until the queued work ahead of it, such as
            // layout of the rows just added, has run.
            skuRecovery = new SkuRecovery();
            tvSkuButtonNext.post(skuRecovery);
        }
    }

    @Override
    protected void addKuCunView() {
        // All three must be present; otherwise no count row is added and getBuyCount falls back to
        // 1.
        if (mSkuEngine != null && mDetailDataCenter!= null && mDetailDataCenter.getTBDetailResultV6() != null) {
            buyCountView = new VCountLayout(mContext,mContentConfig.getDisplayPixel());
            // Starts from the count kept statically in SkuEngine, which onDestroy resets to 1.
            buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
            buyCountView.setOnBuyCountChangedListener(new VCountLayout.OnBuyCountChangedListener() {
                @Override
                public void OnBuyCountChanged(int nowCount) {
                    TvBuyLog.d("CountLayout","VCountLayout OnBuyCountChanged:"+nowCount);
                    // Each count change refreshes the price and buy count shown.
                    setItemPriceAndBuyCount();
                }
            });
            buyCountView.setOnBuyCountClickedListener(new VCountLayout.OnBuyCountClickedListener() {
                @Override
                public void OnBuyCountClicked() {
                    TvBuyLog.d("CountLayout","OnBuyCountClicked:" );
                    // Clicking the count row moves focus on to the next button.
                    tvSkuButtonNext.requestFocus();
                }
            });
            LinearLayout.LayoutParams vCountLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT ,  ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollLinearLayout.addView(buyCountView, vCountLayoutParams);
        }

    }

    @Override
    protected void initInfoView(String skuImageUrl) {
        // Codes 55 and 57 give the add-to-bag label; every other value gives the create-order
        // label.
        if(typeAddBagOrBuy == 55 || typeAddBagOrBuy == 57){
            tvSkuButtonNext.setText(mContext.getResources().getString(rca.rc.zalriria.R.string.tvdetail_half_sku_button_addbag));
        }else{
            tvSkuButtonNext.setText(mContext.getResources().getString(rca.rc.zalriria.R.string.tvdetail_half_sku_button_create_order));
        }
        tvSkuButtonNext.setOnClickListener(buyButtonClick);
        tvSkuButtonNext.setOnFocusChangeListener(focusChangeListener);
        if (DeviceUtil.isTouch(mContext)) {
            // Spoken labels for the button, set only on touch devices.
            tvSkuButtonNext.setContentDescription("下单,购买,我要了");
        }
        // Exceptions from loading the image are caught and printed, so the button set up above
        // stays usable.
        try {
            loadBitmapByUrl(skuImageUrl);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public  void  setItemImage(final Bitmap bitmap){
        if(ivSkuItemPicture != null) {
            // A null bitmap leaves the placeholder image set in onCreateView in place.
            if(bitmap != null) {
                ivSkuItemPicture.setImageBitmap(bitmap);
                ivSkuItemPicture.setBackgroundColor(ivSkuItemPicture.getResources().getColor(R.color.tvcommon_colorWhite));
            }
        }
    }

    @Override
    public int getBuyCount(){
        // Without a count row the purchase quantity defaults to one.
        if(buyCountView==null){
            return 1;
        }else {
            return buyCountView.getBuyCount();
        }
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public void setSkuItem(SkuCoreBean.SkuInfo skuInfo) {
        if(buyCountView != null)
            buyCountView.setSkuItem(skuInfo);
    }

    @Override
    public void setSkuPrice(String skuPrice) {
        if (tvSkuItemPrice != null) {
            // The unit is pixels, so the dimension pixel size is applied as is.
            // A null or empty price clears the text.
            tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_26));
            if (TextUtils.isEmpty(skuPrice)) {
                skuPrice = "";
            }
            tvSkuItemPrice.setText(skuPrice);
        }
    }

    @Override
    public void setSubSkuPrice(String skuPrice) {
        // Unlike setSkuPrice, a null or empty value leaves the previous sub price text as it was.
        if(!TextUtils.isEmpty(skuPrice)){
            tvSkuItemSubPrice.setText(skuPrice);
        }
    }

    @Override
    public void destroyView() {

    }
}
