/*
 * Builds its whole content in code: a FrameLayout root holds the helper's super view at full size,
 * and then the helper loads the first page's data. The activity passes resume, pause and destroy
 * on to the helper. It also lets the helper claim the back key before the default back handling
 * runs.
 */
package com.zalriria.android.cart.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zalriria.android.cart.ui.helper.ShopCartListHelper;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;

/**
 * The full-screen cart (zalririaSDK://cart): hosts ShopCartListHelper, whose pager shows the cart
 * list first and the action bar's pages behind it. The back key goes to the helper first.
 */
public class ShopCartListActivity extends BaseFragmentActivity {

    private ShopCartListHelper shopCartListHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        shopCartListHelper = new ShopCartListHelper(this);
        root.addView(shopCartListHelper.getSuperView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Data is requested only after the helper's view has been attached to the root.
        shopCartListHelper.getHomePageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shopCartListHelper != null) {
            shopCartListHelper.onCurrentPageResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shopCartListHelper != null) {
            shopCartListHelper.onCurrentPagePause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A true return means the helper took the key and the activity stays open; false lets the
        // default back handling run.
        if (shopCartListHelper != null && shopCartListHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The helper is told first, before the activity's own teardown in super.onDestroy runs.
        if (shopCartListHelper != null) {
            shopCartListHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "Page_Cart";
    }
}
