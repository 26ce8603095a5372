/*
 * Holds the shared view side of the SKU picker, while a subclass supplies initPresenter and the
 * selection hooks. initView finds the views once through ViewHolder. initData reads the extras
 * into fields, runs initPresenter, focuses OK and may start the promotion request. The presenter
 * then pushes props, title, picture, price, stock and unit through the contract's view methods. A
 * value click goes to the add or delete hook, and value states come back through
 * updateValueViewStatus, which finds each view by its "propId:valueId" key.
 */
package com.zalriria.android.tvdetail_full.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvcommon.base.BaseMVPActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_full.contract.FullSkuContract;
import com.zalriria.android.tvdetail_full.dialog.CustomDialog;
import com.zalriria.android.tvdetail_full.persenter.FullSkuPresenter;
import com.zalriria.android.tvdetail_full.request.RequestCalcPromotion;
import com.zalriria.android.tvdetail_full.widget.SkuItemLayout;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * The old full-screen SKU picker: the item's picture, title, price and stock, one row of values
 * per prop, the count and the OK button. The detail answer comes in the "detail" extra, the trade
 * in "type" (buy, addCart, editCart), the promotion keys as the transition extras give them. For a
 * promotion source (not COMMON, not bybt) the promotion's sku prices are asked for once
 * (skuParams).
 */
public abstract class SkuActivity<P extends FullSkuPresenter> extends BaseMVPActivity<P> implements FullSkuContract.IFullSkuView {

    /**
     * The same object as mPresenter, kept under the subclass's type P; it is set at the start of
     * initData.
     */
    protected P mSkuPresenter;
    protected DetailDataCenter mDetailDataCenter;
    protected TBOpenDetailResult tbOpenDetailResult;
    /**
     * Built in initView from the decor view. initData and most view methods use it, so initView
     * must run first.
     */
    protected ViewHolder viewHolder;

    /**
     * Not read from the extras here, and requestPromotionInfo skips its request while it is null.
     */
    protected String itemId;
    protected String tradeType;
    protected boolean bybt;
    protected boolean isDTLJ;
    protected String sourceEnum;
    protected JSONObject skuParams;
    protected com.alibaba.fastjson.JSONObject cartParam;
    protected String appKey;
    protected String activityId;
    protected String awardId;
    protected String benefitStockId;
    protected String allowanceId;
    protected String scene;
    protected String couponUUID;
    protected String path;
    protected String tvOption;

    /**
     * Value views keyed as "propId:valueId", e.g. "1627207:28341". Each initSkuView rebuilds the
     * map, and a repeated key keeps only the last view.
     */
    private final Map<String, TextView> valueViews = new HashMap<String, TextView>();
    /**
     * At most one prompt is open, because onPromptDialog closes the old one before showing a new
     * one.
     */
    private CustomDialog promptDialog;

    /** Runs once the presenter exists and the extras are read. */
    protected abstract void initPresenter();

    /**
     * Called for a click on a value that isn't selected.
     */
    protected abstract void addSelectedPropData(long propID, long valueID);

    /**
     * Called for a click on a selected value.
     */
    protected abstract void deleteSelectedPropData(long propID, long valueID);

    public abstract void runOnMainThread(Runnable runnable);

    @Override
    public void initView() {
        super.initView();
        viewHolder = new ViewHolder(getWindow().getDecorView());
    }

    @Override
    public void initData() {
        super.initData();
        mSkuPresenter = mPresenter;
        Intent intent = getIntent();
        tbOpenDetailResult = (TBOpenDetailResult) intent.getSerializableExtra("detail");
        tradeType = intent.getStringExtra("type");
        bybt = intent.getBooleanExtra("bybt", false);
        isDTLJ = intent.getBooleanExtra("isDTLJ", false);
        sourceEnum = intent.getStringExtra("sourceEnum");
        // SCENE wins whenever that extra exists, even when its value is null; "scene" is only the
        // fallback.
        scene = intent.hasExtra("SCENE") ? intent.getStringExtra("SCENE") : intent.getStringExtra("scene");
        appKey = intent.getStringExtra("APPKEY");
        activityId = intent.getStringExtra("ACTIVITY_ID");
        awardId = intent.getStringExtra("AWARD_ID");
        benefitStockId = intent.getStringExtra("BENEFIT_STOCKID");
        allowanceId = intent.getStringExtra("ALLOWANCE_ID");
        couponUUID = intent.getStringExtra("COUPON_COUPONUUID");
        path = intent.getStringExtra("PATH");
        tvOption = intent.getStringExtra("TVOPTIONS");
        // Every field above is set by now, so the hook can use them. It also runs before the
        // promotion request, which makes it the last point where itemId can be set.
        initPresenter();
        viewHolder.okBtn.requestFocus();
        requestPromotionInfo();
    }

    /**
     * A COMMON or JU_BYBT answer leaves skuParams null, and the ordinary buy and cart calls stay
     * in charge; so does a failed request.
     */
    private void requestPromotionInfo() {
        if (TextUtils.isEmpty(sourceEnum) || "COMMON".equals(sourceEnum) || bybt || itemId == null) {
            return;
        }
        // Only activityId, itemId, couponUUID, allowanceId and scene go with the source. The other
        // promotion keys read in initData aren't part of this request.
        RequestCalcPromotion request = new RequestCalcPromotion(sourceEnum, null, null, null, activityId, itemId, 1,
                null, couponUUID, allowanceId, scene);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int code, NetworkResponse networkResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(networkResponse.jsonData);
                    // When the answer has its own sourceEnum, it replaces the one from the extras
                    // and decides both the check below and what later readers of the field see.
                    sourceEnum = jsonObject.optString("sourceEnum", sourceEnum);
                    if (!"JU_BYBT".equals(sourceEnum) && !"COMMON".equals(sourceEnum)) {
                        skuParams = jsonObject;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int reqContext, NetworkResponse errorResponse) {
            }
        }, request);
    }

    @Override
    public void initSkuView(List<SkuBaseBean.PropsBean> props) {
        // Old rows and their map entries go first, so a second call rebuilds the picker from
        // scratch; null props leave it empty.
        viewHolder.propsContainer.removeAllViews();
        valueViews.clear();
        if (props == null) {
            return;
        }
        for (SkuBaseBean.PropsBean prop : props) {
            TextView name = new TextView(this);
            name.setText(prop.getName());
            name.setTextColor(0xFFCCD2DB);
            name.setTextSize(18);
            viewHolder.propsContainer.addView(name);
            SkuItemLayout row = new SkuItemLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            if (prop.getValues() != null) {
                for (SkuBaseBean.PropsBean.ValuesBean value : prop.getValues()) {
                    // pid and vid must be decimal strings. Any other text makes Long.parseLong
                    // throw out of this method and leaves only the rows built so far.
                    row.addView(createValueView(Long.parseLong(prop.getPid()), Long.parseLong(value.getVid()), value.getName()));
                }
            }
            viewHolder.propsContainer.addView(row);
        }
    }

    private TextView createValueView(final long propId, final long valueId, String text) {
        final TextView valueView = new TextView(this);
        valueView.setText(text);
        valueView.setTextColor(0xFFFFFFFF);
        valueView.setTextSize(18);
        valueView.setPadding(20, 10, 20, 10);
        valueView.setFocusable(true);
        valueView.setBackgroundResource(R.drawable.sku_value);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click doesn't toggle the view itself. The selected flag picks the hook, and
                // the new look arrives only through updateValueViewStatus.
                if (valueView.isSelected()) {
                    deleteSelectedPropData(propId, valueId);
                } else {
                    addSelectedPropData(propId, valueId);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 8, 16, 8);
        valueView.setLayoutParams(params);
        // Registered here so that updateValueViewStatus can find the view by its ids later.
        valueViews.put(propId + ":" + valueId, valueView);
        return valueView;
    }

    /** A disabled value takes no clicks; a selected one is unselected by its next click. */
    @Override
    public void updateValueViewStatus(long propId, long valueId, SkuItemLayout.VALUE_VIEW_STATUS status) {
        // Ids with no view, such as ones from an earlier initSkuView, are ignored.
        TextView valueView = valueViews.get(propId + ":" + valueId);
        if (valueView != null) {
            valueView.setEnabled(status != SkuItemLayout.VALUE_VIEW_STATUS.DISABLE);
            valueView.setSelected(status == SkuItemLayout.VALUE_VIEW_STATUS.SELECTED);
        }
    }

    @Override
    public void initTitle(String title) {
        viewHolder.title.setText(title);
    }

    @Override
    public void updateImage(String imageUrl) {
        // An empty url keeps whatever picture is already shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            MImageLoader.getInstance().displayImage(this, imageUrl, viewHolder.image);
        }
    }

    @Override
    public void initSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) {
        // hasSku doesn't change the result, so the first display and later updates run the same
        // code.
        updateSkuKuCunAndPrice(skuInfo);
    }

    /** The price text of the sku and its stock, which also caps the count. */
    @Override
    public void updateSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo) {
        if (skuInfo == null) {
            return;
        }
        if (skuInfo.priceInfo != null) {
            viewHolder.price.setText("¥" + skuInfo.priceInfo.priceText);
        }
        // A ready-made quantityText wins; otherwise a label is built from the raw quantity.
        viewHolder.stock.setText(TextUtils.isEmpty(skuInfo.quantityText) ? "库存 " + skuInfo.quantity : skuInfo.quantityText);
        try {
            // A null or non-numeric quantity throws NumberFormatException, and the count is then
            // left uncapped.
            viewHolder.numChooseLayout.setMax(Integer.parseInt(skuInfo.quantity));
        } catch (NumberFormatException e) {
            viewHolder.numChooseLayout.setMax(Integer.MAX_VALUE);
        }
    }

    @Override
    public void resetSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) {
        updateSkuKuCunAndPrice(skuInfo);
    }

    /** The count starts at, and steps by, the item's purchase unit. */
    @Override
    public void showUnitBuy(int unitBuyNum) {
        // A unit of 0 or 1 changes nothing here: the count keeps stepping by 1, and the unit label
        // keeps the visibility the layout gives it.
        if (unitBuyNum > 1) {
            viewHolder.numChooseLayout.setUnit(unitBuyNum);
            viewHolder.unitBuy.setText(unitBuyNum + "件起购");
            viewHolder.unitBuy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPromptDialog(int icon, String info) {
        // Closing the old prompt first keeps a single prompt on screen.
        onDialogDismiss();
        promptDialog = new CustomDialog.Builder(this).setType(CustomDialog.TYPE_RESULT).setResultMessage(info)
                .setHasIcon(icon != -1).setIcon(icon).create();
        promptDialog.show();
    }

    @Override
    public void onDialogDismiss() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next prompt always builds a new
        // one.
        promptDialog = null;
    }

    @Override
    public void onShowError(String error) {
        UI3Toast.makeToast(this, error).show();
    }

    @Override
    protected void onDestroy() {
        // Closes the prompt before its window goes away with the activity.
        onDialogDismiss();
        super.onDestroy();
    }

    /**
     * The count chooser: left lowers and right raises it by the purchase unit, within the unit
     * and the sku's stock.
     */
    public static class NumChooseLayout {
        private final TextView numView;
        /**
         * After any setNum, num lies between min(unit, max) and max. It starts at 1.
         */
        private int num = 1;
        private int unit = 1;
        private int max = Integer.MAX_VALUE;

        NumChooseLayout(View minus, TextView numView, View plus) {
            this.numView = numView;
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNum(num - unit);
                }
            });
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNum(num + unit);
                }
            });
            // Shows the starting count of 1 as soon as the arrows are wired.
            setNum(num);
        }

        public int getNum() {
            return num;
        }

        void setUnit(int unit) {
            this.unit = unit;
            // The count restarts at one unit, clamped to the stock: a unit of 3 with a stock of 2
            // gives 2.
            setNum(unit);
        }

        /** A stock of 0 makes the count 0, which the OK button refuses. */
        void setMax(int max) {
            this.max = max;
            // Lowers the count to the new stock when needed but never raises it, so a stock that
            // grows from 2 to 10 leaves 2.
            setNum(Math.min(num, max));
        }

        private void setNum(int value) {
            // With unit 2 and stock 5, plus at 4 asks for 6 and gets 5, and minus at 2 asks for 0
            // and gets 2. Counts need not stay multiples of the unit: minus at 5 gives 3.
            num = Math.max(Math.min(value, max), Math.min(unit, max));
            numView.setText(String.valueOf(num));
        }
    }

    public static class ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView price;
        public final TextView stock;
        public final TextView unitBuy;
        public final LinearLayout propsContainer;
        public final NumChooseLayout numChooseLayout;
        public final View okBtn;

        ViewHolder(View root) {
            image = (ImageView) root.findViewById(R.id.sku_good_image);
            title = (TextView) root.findViewById(R.id.sku_good_title);
            price = (TextView) root.findViewById(R.id.sku_good_price);
            stock = (TextView) root.findViewById(R.id.sku_good_stock);
            unitBuy = (TextView) root.findViewById(R.id.sku_unit_buy);
            propsContainer = (LinearLayout) root.findViewById(R.id.sku_items_container);
            // The left and right arrows become minus and plus, and the chooser owns their click
            // listeners.
            numChooseLayout = new NumChooseLayout(root.findViewById(R.id.sku_buy_num_left_array),
                    (TextView) root.findViewById(R.id.sku_buy_num), root.findViewById(R.id.sku_buy_num_right_array));
            okBtn = root.findViewById(R.id.sku_ok_btn);
        }
    }
}
