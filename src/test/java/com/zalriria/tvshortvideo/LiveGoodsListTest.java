/*
 * Checks that the live goods list shows the goods returned by a live's request. The test swaps the
 * SDK's request delegate for a dynamic proxy that answers a four-argument mtopRequest with one
 * canned item. It then attaches TvBuyView to a fresh FrameLayout, asks it to update for live v1,
 * and polls the view tree for the item's title. It also expects TvShortVideoWrapper to find the
 * live content view afterwards. tearDown clears the LiveModel singleton and puts the original
 * delegate back, so neither the proxy nor the model reaches other tests.
 */
package com.zalriria.tvshortvideo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.tvshortvideo.live.view.TvBuyView;
import com.zalriria.tvshortvideo.presenter.LiveModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import rca.rc.zalriria.host.Frames;

/** The live player's goods list (VLiveContentView), opened as the live page's buy view opens it through TvShortVideoWrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LiveGoodsListTest {

    /**
     * Read when the test instance is made, before the test registers its proxy, so tearDown can
     * put this delegate back.
     */
    private final RequestDelegate startDelegate = SdkDelegateConfig.getRequestDelegate();

    @After
    public void tearDown() {
        LiveModel.clearInstance();
        SdkDelegateConfig.registerRequestDelegate(startDelegate);
    }

    @Test
    public void liveGoodsListShowsTheGoodsOfTheLive() {
        SdkDelegateConfig.registerRequestDelegate((RequestDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RequestDelegate.class}, (proxy, method, args) -> {
                    // Any other method, and an mtopRequest call without exactly four arguments,
                    // gets null.
                    if (!"mtopRequest".equals(method.getName()) || args.length != 4) {
                        return null;
                    }
                    RequestDelegate.MtopResponse response = new RequestDelegate.MtopResponse();
                    response.setSuccess(true);
                    // A single item, tid a with itemIndex 1, whose title is the text the test then
                    // searches for.
                    response.setData("{\"item\":[{\"type\":\"item\",\"tid\":\"a\",\"itemIndex\":\"1\",\"title\":\"Blue kettle\",\"nick\":\"Tea shop\"}]}");
                    return response;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The buy view is attached under root, so every text it shows can be found by searching
        // from root.
        TvBuyView.newInstanceAndAttach(root, true).updateLive("v1");

        // The deadline is wall-clock time from System.currentTimeMillis. The loop stops once the
        // title appears or ten seconds have passed, and the assertion after it tells which
        // happened.
        long deadline = System.currentTimeMillis() + 10000;
        while (findText(root, "Blue kettle") == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertNotNull(findText(root, "Blue kettle"));
        // Besides the text, the wrapper singleton for this activity must now find the live content
        // view.
        assertNotNull(TvShortVideoWrapper.getInstance(activity).findLiveContentView());
    }

    /**
     * Depth-first search for the first TextView whose text equals text; contentEquals compares
     * with any CharSequence, including spanned text. Views are searched whatever their visibility,
     * and null comes back when nothing matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
