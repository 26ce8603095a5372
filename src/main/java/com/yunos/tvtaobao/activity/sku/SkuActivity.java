/*
 * Builds the whole screen in code from the TBDetailResultVO in the intent: a title, one row per
 * SKU property, and a confirm button. Each value cell in a row reports its pick to a SkuEngine.
 * confirm asks the engine for the sku id that matches the picks. It then either adds one unit to
 * the cart through BusinessRequest or opens APKBuildOrderActivity with the item and sku ids. The
 * engine is created before any row because rows take their tags from it.
 */
package com.yunos.tvtaobao.activity.sku;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvbuyview.SkuEngine;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.SearchResult;
import com.yunos.tvtaobao.detailbundle.type.SkuType;
import com.yunos.tvtaobao.tvbuildorder.activity.APKBuildOrderActivity;

import java.util.ArrayList;

/**
 * The old detail page's SKU page: one row of values per property of the item's answer
 * ("mTBDetailResultVO"); confirm puts the chosen sku into the cart (type "addCart") or opens the
 * order page for it.
 */
public class SkuActivity extends BaseActivity {

    private TBDetailResultVO mResult;
    private SkuEngine mSkuEngine;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the answer or its item info there is nothing to show, so the page closes at
        // once.
        mResult = (TBDetailResultVO) getIntent().getSerializableExtra("mTBDetailResultVO");
        mType = getIntent().getStringExtra("type");
        if (mResult == null || mResult.itemInfoModel == null) {
            finish();
            return;
        }
        mSkuEngine = new SkuEngine(mResult);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(mResult.itemInfoModel.title);
        page.addView(title);
        if (mResult.skuModel != null && mResult.skuModel.skuProps != null) {
            for (DetailVO.StaticItem.SaleInfo.SkuProp prop : mResult.skuModel.skuProps) {
                page.addView(propRow(prop));
            }
        }
        TextView confirm = new TextView(this);
        confirm.setFocusable(true);
        // Any type other than SkuType.ADD_CART, including no type at all, is handled as buying
        // now.
        confirm.setText(SkuType.ADD_CART.equals(mType) ? R.string.ytsdk_add_cart : R.string.ytsdk_buy_now);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        page.addView(confirm);
        setContentView(page);
    }

    private View propRow(final DetailVO.StaticItem.SaleInfo.SkuProp prop) {
        LinearLayout row = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setText(prop.propName);
        row.addView(name);
        if (prop.values == null) {
            return row;
        }
        for (final DetailVO.StaticItem.SaleInfo.SkuProp.SkuPropValue value : prop.values) {
            final TextView cell = new TextView(this);
            cell.setText(value.name);
            cell.setFocusable(true);
            // The tag holds the engine's key for this property and value pair.
            cell.setTag(mSkuEngine.getPropKey(prop.propId, value.valueId));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is this property's row, which also holds the name label at index
                    // 0. Only the clicked cell ends up selected, and picks in other rows are left
                    // as they are.
                    LinearLayout parent = (LinearLayout) v.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
                    }
                    // The engine is given every pick and works out the matching sku from the picks
                    // it holds.
                    mSkuEngine.addSelectedPropData(prop.propId, value.valueId);
                }
            });
            row.addView(cell);
        }
        return row;
    }

    private void confirm() {
        // An item with no properties needs no choice and goes on with a null sku id.
        boolean hasSku = mResult.skuModel != null && mResult.skuModel.skuProps != null && !mResult.skuModel.skuProps.isEmpty();
        String skuId = hasSku ? mSkuEngine.getSkuId() : null;
        // A null id on an item with properties means the picks don't yet name one sku. The user is
        // asked to choose, and nothing is sent.
        if (hasSku && skuId == null) {
            Toast.makeText(this, R.string.ytsdk_sku_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        String itemId = mResult.itemInfoModel.itemId;
        if (SkuType.ADD_CART.equals(mType)) {
            // Adds a quantity of 1 and passes on the intent's extParams extra.
            BusinessRequest.getBusinessRequest().addBag(itemId, 1, skuId, getIntent().getStringExtra("extParams"),
                    new RequestListener<ArrayList<SearchResult>>() {
                        @Override
                        public void onRequestDone(ArrayList<SearchResult> data, int resultCode, String msg) {
                            // Code 200 shows the success text and closes the page. Any other code
                            // shows the returned message and leaves the page open to try again.
                            Toast.makeText(SkuActivity.this, resultCode == 200 ? getString(R.string.ytsdk_add_cart_success) : msg,
                                    Toast.LENGTH_SHORT).show();
                            if (resultCode == 200) {
                                finish();
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(this, APKBuildOrderActivity.class);
            intent.putExtra("itemId", itemId);
            // skuId is null for items without properties.
            intent.putExtra("skuId", skuId);
            startActivity(intent);
            finish();
        }
    }
}
