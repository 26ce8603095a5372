/*
 * Checks the order of steps in FullSkuPresenter.promAddcart. A LocalGateway answers the
 * allowance-delivery API with a sent allowance. The test waits for that request, takes the newest
 * dialog through ShadowDialog, and expects it to be a showing AllowanceResultDialog. It then
 * dismisses the dialog and waits for the cart-add request. The gateway is built before each case
 * and stopped after it.
 */
package com.zalriria.android.tvdetail_full.persenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.yunos.tvtaobao.biz.dialog.AllowanceResultDialog;
import com.zalriria.android.tvdetail_full.model.FullSkuModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rca.rc.zalriria.host.LocalGateway;

/** Adding a promotion item to the cart sends the allowance first and shows its result before the cart add. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AllowanceResultTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        gateway = new LocalGateway().answer("coupon.commonBenefitDeliver",
                "{\"allowanceDeliverStatus\":\"true\",\"allowanceAmountText\":\"5\",\"allowanceDeliverTips\":\"Allowance sent\"}");
    }

    @After
    public void stop() {
        // The null check covers a start method that threw before the gateway was assigned.
        if (gateway != null) gateway.stop();
    }

    @Test
    public void promotionCartAddShowsTheAllowanceResultThenAddsToTheCart() {
        Activity sku = Robolectric.buildActivity(Activity.class).setup().get();
        // Reuses the recording view from FullSkuPresenterTest, which implements the view contract
        // with methods that either record or do nothing.
        FullSkuPresenter presenter = new FullSkuPresenter(new FullSkuModel(), new FullSkuPresenterTest.View());
        presenter.promAddcart(sku, "lyg", null, null, null, "11", "s1", 1, "appkey", null);

        assertTrue(gateway.toString(), gateway.waitForAsked("coupon.commonBenefitDeliver"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof AllowanceResultDialog);
        assertTrue(result.isShowing());
        // The addBag request is awaited only after the dialog is dismissed, so the test shows that
        // the cart add still follows once the result is closed.
        result.dismiss();
        assertTrue(gateway.toString(), gateway.waitForAsked("addBag"));
    }
}
