/*
 * Binds a TVGoodCouponView twice, first with a subsidy price and then with empty data. It checks
 * that the subsidy price view ends up GONE, so binding has to reset that field instead of leaving
 * the previous item's value showing.
 */
package com.zalriria.android.tvvideokit.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.zalriria.android.tvvideokit.R;

import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVGoodCouponViewTest {

    /** A reused coupon card does not keep the previous item's subsidy price. */
    @Test
    public void rebindWithoutSubsidyHidesOldSubsidyPrice() {
        ViewsInit.get().init(RuntimeEnvironment.getApplication());
        TVGoodCouponView view = new TVGoodCouponView(RuntimeEnvironment.getApplication());
        view.onBindData(new TVGoodCouponView.Data().setSubsidePrice("5.00"));
        // Empty Data has no subsidy price set.
        view.onBindData(new TVGoodCouponView.Data());
        assertEquals(View.GONE, view.findViewById(R.id.tvSubsidePrice).getVisibility());
    }
}
