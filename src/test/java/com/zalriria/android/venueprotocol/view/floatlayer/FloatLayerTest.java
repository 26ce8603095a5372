/*
 * Checks a float layer built by FloatLayerGenerator from the type in its JSON. A draft layer fed
 * that JSON shows its two texts, reports show and then dismiss to a callback registered under a
 * key, and closes on Back. A second test checks which types give a layer and which give null. The
 * callback registry is static on FloatLayer, so each registration is removed after its test.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.android.tvviews.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A venue page's float layer, built from the layer JSON's type as the pages do: it shows its
 * texts, tells the registered callbacks (the carousel pauses on them) and Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FloatLayerTest {

    /**
     * Records callback calls in order; the first test expects exactly show then dismiss, so any
     * onNoFloat call would make it fail.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // FloatLayer keeps the callback statically, so without this removal it would outlive the
        // test and receive the events of later tests.
        FloatLayer.removeFloatLayerCallback();
    }

    @Test
    public void layerFromJsonShowsAndBackClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatLayer.addFloatLayerCallback("banner", new FloatLayer.FloatLayerCallback() {
            @Override public void onShow() { events.add("show"); }
            @Override public void onDismiss() { events.add("dismiss"); }
            @Override public void onNoFloat() { events.add("none"); }
        });
        JSONObject data = new JSONObject("{\"type\":\"float_draft\",\"textList\":["
                + "{\"titleTxt\":\"Coupons ready\",\"txtColor\":\"#FFFFFF\"},{\"titleTxt\":\"Open to claim\"}]}");

        FloatLayer layer = FloatLayerGenerator.get(data.optString("type"), activity);
        assertTrue(layer instanceof DraftLayer);
        layer.setData(data);
        layer.show();
        // Runs the work posted to the main looper, so that showing has finished before the state
        // and texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layer.isShowing());
        assertEquals("Coupons ready", ((TextView) layer.findViewById(R.id.title1)).getText().toString());
        assertEquals("Open to claim", ((TextView) layer.findViewById(R.id.title2)).getText().toString());
        layer.onBackPressed();
        // Runs the posted work again so the dismissal started by Back completes before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layer.isShowing());
        // The list must hold show and dismiss once each, in that order.
        assertEquals("[show, dismiss]", events.toString());
    }

    @Test
    public void onlyBuildableTypesGiveALayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FloatLayerGenerator.get(FloatLayer.TYPE_ADV, activity) instanceof VideoAdLayer);
        // getType maps a built layer back to the type constant it was made from.
        assertEquals(FloatLayer.TYPE_ADV, FloatLayerGenerator.getType(FloatLayerGenerator.get(FloatLayer.TYPE_ADV, activity)));
        // the toast type is valid but is shown as a toast, not as a layer
        assertTrue(FloatLayerGenerator.typeValid(FloatLayer.TYPE_NOBENEFIT_TOAST));
        assertNull(FloatLayerGenerator.get(FloatLayer.TYPE_NOBENEFIT_TOAST, activity));
        // An unknown type also gives null rather than some default layer.
        assertNull(FloatLayerGenerator.get("no_such_layer", activity));
    }
}
