/*
 * Drives ComponentActionHandleHelper and GarvoTraCouponHelper with a recording Gateway, so no
 * request leaves the test. Each test first checks the api and params that a venue action or the
 * wallet sent. Where the answer matters, the test then calls the stored listener itself to play
 * the server's reply. Frames.idleFor lets the resulting UI work run, and the newest dialog is then
 * read from ShadowDialog and checked. Every activity is a FragmentActivity built by Robolectric on
 * a 960x540dp landscape tvdpi screen.
 */
package com.zalriria.android.component.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.tvtaocoupon.GarvoTraCouponHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RuleDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.TakeCouponAction;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import rca.rc.zalriria.host.Frames;

/** Venue actions and the coupon wallet send their gateway calls and show the answer or their own error. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ComponentActionHandleHelperTest {

    /**
     * Keeps only the latest request. A second call overwrites all three fields, and nothing
     * answers until a test calls listener.onSuccess or listener.onError.
     */
    static class Gateway implements MtopRequestHelper {
        String api;
        Map<String, String> params;
        MtopRequestListener listener;

        @Override
        public void mtopRequest(String api, String key, Map<String, String> paramHolder, MtopRequestListener listener) {
            // The short overload forwards with isNeedEncode and useWua set to false and key passed
            // as the version, so both overloads end in the same recording method.
            mtopRequest(api, key, paramHolder, false, false, listener);
        }

        @Override
        public void mtopRequest(String api, String version, Map<String, String> paramHolder, boolean isNeedEncode, boolean useWua, MtopRequestListener listener) {
            // Storing the listener is what lets a test decide later whether the call succeeds or
            // fails, and when.
            this.api = api;
            this.params = paramHolder;
            this.listener = listener;
        }
    }

    @Test
    public void takingAVenueCouponShowsTheServersAnswer() throws Exception {
        FragmentActivity venue = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gateway gateway = new Gateway();
        ComponentActionHandleHelper helper = new ComponentActionHandleHelper(gateway);
        TakeCouponAction action = new TakeCouponAction();
        // drawReqUri is the value the helper must pass on unchanged as the drawReqUri param of the
        // draw call.
        action.parse(new JSONObject("{\"type\":\"takeCoupon\",\"drawReqUri\":\"coupon/77\"}"));

        // handleAction returns true for an action it handled. The two nulls are the arguments
        // these actions do not need.
        assertTrue(helper.handleAction(venue, null, null, action));
        assertEquals("mtop.taobao.garvotra.benefit.draw", gateway.api);
        assertEquals("coupon/77", gateway.params.get("drawReqUri"));
        // Plays a 200 reply with drawSuccess "true". Its resultMsg is the text the toast is
        // expected to show.
        gateway.listener.onSuccess(200, new JSONObject("{\"drawSuccess\":\"true\",\"resultMsg\":\"Coupon taken\"}"));
        // The toast is posted rather than shown inside onSuccess, so the main looper must run
        // before the dialog can be read.
        Frames.idleFor(100);

        // UI3Toast is a Dialog, which is why ShadowDialog can find it.
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UI3Toast);
        assertEquals("Coupon taken", ((UI3Toast) toast).getTextView().getText().toString());
    }

    @Test
    public void collectingAGoodNamesTheGood() throws Exception {
        FragmentActivity venue = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gateway gateway = new Gateway();
        CollectAction action = new CollectAction();
        action.parse(new JSONObject("{\"type\":\"collectGoods\",\"itemId\":\"501\"}"));

        // Only the request side is checked here; no answer is played back.
        assertTrue(new ComponentActionHandleHelper(gateway).handleAction(venue, null, null, action));
        assertEquals("mtop.taobao.mercury.addcollect", gateway.api);
        assertEquals("501", gateway.params.get("itemId"));
    }

    @Test
    public void textActionShowsTheRuleDialogOnItsBackground() throws Exception {
        FragmentActivity venue = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowTxtDialogAction action = new ShowTxtDialogAction();
        // bgColor is given as #AARRGGBB, so it keeps its alpha byte when parsed.
        action.parse(new JSONObject("{\"type\":\"showTxtDialog\",\"txt\":\"Rules here\",\"bgColor\":\"#FF112233\"}"));

        assertTrue(new ComponentActionHandleHelper(new Gateway()).handleAction(venue, null, null, action));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RuleDialog && dialog.isShowing());
        assertEquals("Rules here", ((RuleDialog) dialog).content.getText().toString());
        // 0xFF112233 is the same ARGB int that the "#FF112233" string parses to. It is compared
        // with the ColorDrawable set on the dialog's parent view.
        assertEquals(0xFF112233, ((ColorDrawable) ((RuleDialog) dialog).parent.getBackground()).getColor());
    }

    @Test
    public void couponWalletAsksForItsPageAndShowsItsErrorWhenRefused() {
        FragmentActivity wallet = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GarvoTraCouponHelper helper = new GarvoTraCouponHelper(wallet);
        // The helper's root view is attached to the window before any request, so the error dialog
        // has a window to show over.
        wallet.setContentView(helper.getSuperView());
        Gateway gateway = new Gateway();
        helper.setMtopRequestHelper(gateway);
        helper.getHomePageData();

        // APK_HOME_API is read from the helper itself, so the test follows whatever api constant
        // it uses.
        assertEquals(GarvoTraCouponHelper.APK_HOME_API, gateway.api);
        assertEquals("wallet", gateway.params.get("business"));
        // Plays a failure with code 0 and a ret code plus message. Only the fact that a dialog is
        // showing is checked, not its text.
        gateway.listener.onError(0, "FAIL_SYS_SERVICE_UNAVAILABLE", "Service busy");
        Frames.idleFor(200);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
    }
}
