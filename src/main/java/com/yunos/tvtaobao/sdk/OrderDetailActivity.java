/*
 * Order detail screen that builds an OrderDetailView on creation, lets it consume the back key and
 * cleans it up on destroy. It reports the page name and tracking properties, including an item id
 * and a shop id taken from DetailAdapter.
 */
package com.yunos.tvtaobao.sdk;

import android.os.Bundle;

import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvorder.view.DetailAdapter;
import com.zalriria.android.tvorder.view.OrderDetailView;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.util.Map;

@ImageRelease(heightRate = 0.6f, widthRate = 0.6f)
public class OrderDetailActivity extends BaseActivity {


    OrderDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailView = new OrderDetailView(this);
        detailView.init();
    }


    @Override
    public void onBackPressed() {
        // When the view handles back itself, the activity stays open.
        if (detailView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The view is cleaned before the activity's own teardown runs.
        detailView.clean();
        super.onDestroy();
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Extends the base page properties rather than replacing them.
        Map<String, String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.b99188748");
        pageProperties.put("spm-url", "a2o0j.13825966");
        pageProperties.put("item_id", DetailAdapter.getItemById(2));
        pageProperties.put("shop_id", DetailAdapter.SHOP_ID);
        return pageProperties;
    }

    @Override
    public String getFullPageName() {
        return "Page_OrderDetail";
    }

}
