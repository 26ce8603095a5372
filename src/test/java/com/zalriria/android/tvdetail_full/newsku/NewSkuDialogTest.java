/*
 * Exercises NewSkuDialog.showFullSkuDialog from a bare host activity in two ways. With no gateway
 * answer, the dialog should give up and hand a transition map to the registered
 * TransitionDelegate; the test stores that map in the transition field and polls until it appears.
 * With a LocalGateway answering the detail API, the dialog should instead draw the item's options,
 * the count and the buy button, which the test finds by their text and checks against the window.
 * The delegate registration is static, so the @After method unregisters it before any later test
 * runs.
 */
package com.zalriria.android.tvdetail_full.newsku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TransitionDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewSkuDialogTest {
    /**
     * Written by the delegate's callback and read by the polling loop; it stays null until the
     * dialog asks for a transition.
     */
    private Map<String, Serializable> transition;

    @After
    public void reset() {
        SdkDelegateConfig.registerTransitionDelegate(null);
    }

    @Test
    public void withoutTheSkuAnswerTheCartChoiceFallsBackToTheOldSkuPage() {
        // Only performTransition records anything; the result callback is left empty because this
        // case expects no result.
        SdkDelegateConfig.registerTransitionDelegate(new TransitionDelegate() {
            @Override
            public void performTransition(Context context, Map<String, Serializable> param) {
                transition = param;
            }

            @Override
            public void transitionCallback(String message, Map<String, Serializable> result) {
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Opens item 7 with type addBag, which the assertions below expect to come through as
        // SKUTYPE_KEY cart.
        NewSkuDialog dialog = NewSkuDialog.showFullSkuDialog(host, "7", null, "addBag", null, false);
        // Polls up to 300 times at 100 ms, about 30 s, which leaves time for the unanswered
        // request to fail before the fallback.
        for (int i = 0; i < 300 && transition == null; i++) {
            Frames.idleFor(100);
        }

        assertNotNull(transition);
        assertEquals("TO_OLD_SKU", transition.get("TO_KEY"));
        assertEquals("7", transition.get("ITEM_ID_KEY"));
        assertEquals("cart", transition.get("SKUTYPE_KEY"));
        // Once it has handed over to the old SKU page, the dialog is expected to be closed.
        assertFalse(dialog.isShowing());
    }

    /** With the item's SKUs from the gateway, each option's title over its chosen value, the option's other values under it, the count and the buy button sit inside the window. */
    @Test
    public void theSkuChoiceShowsItsOptionsValuesCountAndBuyButtonInTheWindow() throws IOException {
        // One Colour prop with two values: Red is sku s1 with 5 in stock and Green is s2 with 2.
        // The assertions expect this two-value prop to be titled Colour (2).
        LocalGateway gateway = new LocalGateway().answer("mtop.taobao.garvotra.hermes.detail.getDetail", "{\"componentsVOMap\":{"
                + "\"ItemInfoVO\":{\"itemId\":\"7\",\"title\":\"Kettle\"},\"TradeVO\":{\"buyEnable\":true,\"buyText\":\"Buy now\"},"
                + "\"SkuInfoVO\":{\"defShow\":{\"skuId\":\"0\",\"price\":{\"priceText\":\"59.00\"},\"quantity\":9},"
                + "\"props\":[{\"pid\":\"1\",\"name\":\"Colour\",\"values\":[{\"vid\":\"10\",\"name\":\"Red\"},{\"vid\":\"11\",\"name\":\"Green\"}]}],"
                + "\"skus\":[{\"skuId\":\"s1\",\"propPath\":\"1:10\",\"quantity\":5},{\"skuId\":\"s2\",\"propPath\":\"1:11\",\"quantity\":2}]}}}");
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            NewSkuDialog dialog = NewSkuDialog.showFullSkuDialog(host, "7", null, "buy", null, false);
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.taobao.garvotra.hermes.detail.getDetail"));
            View root = dialog.getWindow().getDecorView();
            // Waits up to 3 s for the buy button's text, then another 500 ms so layout finishes
            // before positions are read.
            for (int i = 0; i < 30 && InWindow.text(root, "Buy now") == null; i++) {
                Frames.idleFor(100);
            }
            Frames.idleFor(500);

            TextView title = InWindow.text(root, "Colour (2)");
            TextView green = InWindow.text(root, "Green");
            // The view with text 1 is the count, which is expected to start at 1.
            for (TextView shown : new TextView[]{title, InWindow.text(root, "Red"), green, InWindow.text(root, "1"), InWindow.text(root, "Buy now")}) {
                assertTrue(String.valueOf(shown), InWindow.shows(shown));
            }
            // The option title must end above the Green value, so the values sit under their
            // title.
            assertTrue(InWindow.place(title).bottom <= InWindow.place(green).top);
        } finally {
            gateway.stop();
        }
    }
}
