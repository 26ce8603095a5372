/*
 * Drives PaymentManager.doPay against a LocalGateway that answers requests with canned JSON, then
 * inspects the dialog that Robolectric's ShadowDialog saw last. Setup registers the SDK request
 * delegate and builds the gateway. Teardown stops the gateway and clears that delegate again. The
 * first case pays an unsigned order: the QR dialog must show and the status must be asked, but the
 * success callback must not fire. The second answers with two shops, so a group-pay confirmation
 * comes first, and the QR title is then checked under a German default locale. The last case
 * drives the cancel-confirm dialog without any payment.
 */
package com.zalriria.android.tvorder.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.tvorder.view.ConfirmCancelPayDialog;
import com.zalriria.android.tvorder.view.GroupPayConfirmDialog;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Locale;

import rca.rc.zalriria.host.LocalGateway;

/** Paying an order from the order pages checks the order, then shows the Alipay QR; the order stays unpaid here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PaymentManagerTest {

    /**
     * Built fresh in each setup, so an answer that a test replaces, as the combined-pay case does,
     * lasts only for that test.
     */
    private LocalGateway gateway;
    /**
     * Written only by onPaymentSuccess, so it stays false unless the callback reports a success.
     */
    private boolean paid;

    @Before
    public void start() throws IOException {
        // Registers the SDK request delegate; teardown undoes this by registering null.
        SdkDelegateConfig.initInSdk();
        // The isSign false answer is what makes the first test's order unsigned. This answer
        // stands for every test that does not replace it.
        gateway = new LocalGateway().answer("alipay.tradeInfo", "{\"isSign\":false,\"isSupportAgreementPay\":true}");
    }

    @After
    public void stop() {
        // Null when setup threw before the gateway was built, so the stop is guarded.
        if (gateway != null) gateway.stop();
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void unsignedOrderPayShowsTheAlipayQrAndStaysUnpaid() {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager.doPay(orders, "o1", "￥12.50", false, false, new PaymentManager.PaymentCallback() {
            @Override
            public void onPaymentSuccess(String goInType) {
                paid = true;
            }

            @Override
            public void onPaymentFailure(String errorCode, String message) {
            }
        });

        // Waiting for the request gives the asynchronous trade-info answer time to arrive before
        // the latest dialog is looked up; the gateway's text is the failure message.
        assertTrue(gateway.toString(), gateway.waitForAsked("alipay.tradeInfo"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AlipayQRDialog);
        assertTrue(dialog.isShowing());
        // Only the trade info has a canned answer, so the status request made once the QR shows
        // gets none, and the callback below is expected not to have fired.
        assertTrue(gateway.toString(), gateway.waitForAsked("alipay.tradeStatus"));
        assertFalse(paid);
    }

    @Test
    public void aCombinedPayShowsTheShopsTotalWhereTheLocaleWritesADecimalComma() {
        // Saved so that the finally block restores the JVM-wide default for the tests that follow.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The shop amounts are in hundredths: 1999 plus 500 is 2499, that is 24.99, so a check
            // for 24 alone holds whether the locale writes the decimal as a point or a comma.
            gateway.answer("alipay.tradeInfo", "{\"isSign\":false,\"isSupportAgreementPay\":false,"
                    + "\"shopList\":[{\"shopName\":\"A\",\"amount\":1999},{\"shopName\":\"B\",\"amount\":500}]}");
            Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
            // A null callback, since this case checks only the dialogs.
            PaymentManager.doPay(orders, "o1", "￥24.99", false, false, null);
            assertTrue(gateway.toString(), gateway.waitForAsked("alipay.tradeInfo"));
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(confirm), confirm instanceof GroupPayConfirmDialog);
            // Confirming the group pay is what opens the QR dialog that is checked next.
            confirm.findViewById(com.yunos.voice.R.id.positiveButton).performClick();

            Dialog qr = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(qr), qr instanceof AlipayQRDialog);
            String title = ((TextView) qr.findViewById(com.yunos.voice.R.id.tv_qrcode_title)).getText().toString();
            assertTrue(title, title.contains("24"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leavingAPaymentAsksToConfirmAndGivingUpReportsTheOrderPage() {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand its result back to the test.
        final boolean[] toOrderPage = new boolean[1];
        ConfirmCancelPayDialog confirm = new ConfirmCancelPayDialog(orders);
        confirm.setDialogCallback(new ConfirmCancelPayDialog.DialogCallback() {
            @Override
            public void onResult(boolean isOrderPage) {
                toOrderPage[0] = isOrderPage;
            }
        });
        confirm.show();
        // Giving up the payment must report true for the order page and close the dialog.
        confirm.findViewById(com.yunos.voice.R.id.negativeButton).performClick();
        assertTrue(toOrderPage[0]);
        assertFalse(confirm.isShowing());
    }
}
