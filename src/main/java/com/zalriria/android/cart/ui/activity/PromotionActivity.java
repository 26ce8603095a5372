package com.zalriria.android.cart.ui.activity;

import android.os.Bundle;

import com.zalriria.android.cart.ui.fragment.CartPromotionFragment;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;

/**
 * The cart promotion page (zalririaSDK://cartprom): hosts CartPromotionFragment, which loads the
 * promotion and closes this page when it cannot.
 */
public class PromotionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CartPromotionFragment())
                    .commit();
        }
    }

    @Override
    public String getPageName() {
        return "Page_CartPromotion";
    }
}
