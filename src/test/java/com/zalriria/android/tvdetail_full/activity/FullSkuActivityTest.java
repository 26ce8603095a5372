/*
 * Drives FullSkuActivity, the size picker opened from the detail page, with one hand-built tea
 * detail and a fake user delegate. Each test starts the page through FullSkuActivity.startActivity
 * with a mode string, then builds the started intent as a Robolectric activity, picks a size and
 * presses OK. LoggedOut counts login requests in the shared loginRequests field, which shows
 * whether OK reached the login step. LoggedIn reports a logged-in user so OK hands back the chosen
 * SKU. The SDK flag and delegate are set before each test and cleared after it.
 */
package com.zalriria.android.tvdetail_full.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail.bean.taobao.open.TradeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FullSkuActivityTest {
    /**
     * Counted by the fake delegate; JUnit makes a new test instance for each test, so it starts at
     * zero every time.
     */
    private int loginRequests;

    @Before
    public void sdkReady() {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        // Logged out by default; only the cart-edit test swaps in LoggedIn.
        SdkDelegateConfig.registerUserInfoDelegate(new LoggedOut());
    }

    @After
    public void reset() {
        CommonConstans.isGarvotraSDKInitSuccess = false;
        // Clears the delegate so the fake, which as an inner class holds this test instance, is
        // not left registered for later tests.
        SdkDelegateConfig.registerUserInfoDelegate(null);
    }

    /**
     * Each value is named v plus its vid, so vid 10 becomes v10.
     */
    private static SkuBaseBean.PropsBean prop(String pid, String name, String... vids) {
        SkuBaseBean.PropsBean prop = new SkuBaseBean.PropsBean();
        prop.setPid(pid);
        prop.setName(name);
        List<SkuBaseBean.PropsBean.ValuesBean> values = new ArrayList<>();
        for (String vid : vids) {
            SkuBaseBean.PropsBean.ValuesBean value = new SkuBaseBean.PropsBean.ValuesBean();
            value.setVid(vid);
            value.setName("v" + vid);
            values.add(value);
        }
        prop.setValues(values);
        return prop;
    }

    /**
     * Stores the quantity in infos under the skuId and returns the SKU entry; the quantity lives
     * only in that map, which later becomes sku2info.
     */
    private static SkuBaseBean.SkusBean sku(Map<String, SkuCoreBean.SkuInfo> infos, String id, String path, String quantity) {
        SkuBaseBean.SkusBean sku = new SkuBaseBean.SkusBean();
        sku.setSkuId(id);
        sku.setPropPath(path);
        SkuCoreBean.SkuInfo info = new SkuCoreBean.SkuInfo();
        info.quantity = quantity;
        infos.put(id, info);
        return sku;
    }

    /** A tea in two sizes, the big one sold out, that may go into the cart. */
    private static TBOpenDetailResult detail() {
        Map<String, SkuCoreBean.SkuInfo> infos = new HashMap<>();
        SkuBaseBean base = new SkuBaseBean();
        base.setProps(Arrays.asList(prop("1", "size", "10", "11")));
        // Size 10 maps to s1 with quantity 5 and size 11 to s2 with 0, so the big size is sold
        // out.
        base.setSkus(Arrays.asList(sku(infos, "s1", "1:10", "5"), sku(infos, "s2", "1:11", "0")));
        // Adds an entry under skuId 0 with an empty path and quantity 5 to infos only; the
        // returned SKU is dropped, so it is not among the listed skus.
        sku(infos, "0", "", "5");
        SkuCoreBean core = new SkuCoreBean();
        core.setSku2info(infos);
        ItemBean item = new ItemBean();
        item.setItemId("7");
        item.setTitle("Tea");
        item.setImages(Arrays.asList("main"));
        TradeBean trade = new TradeBean();
        // The cart is enabled but buyEnable is never set, which the buy test depends on.
        trade.setCartEnable("true");
        TBOpenDetailResult result = new TBOpenDetailResult();
        result.setItem(item);
        result.setSkuBase(base);
        result.setSkuCore(core);
        result.setTrade(trade);
        return result;
    }

    /** The SKU page as the detail page's add-to-cart opens it. */
    private FullSkuActivity openForCart(Activity host) {
        // The third argument is the mode: addCart here, buy and editCart in other tests.
        FullSkuActivity.startActivity(host, detail(), "addCart");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(FullSkuActivity.class.getName(), started.getComponent().getClassName());
        FullSkuActivity activity = Robolectric.buildActivity(FullSkuActivity.class, started).setup().get();
        // One frame so the size rows are built before they are read.
        Frames.next();
        return activity;
    }

    @Test
    public void addToCartOpensTheItemsChoicesAndALoggedOutUserIsSentToLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity activity = openForCart(host);

        assertEquals("Tea", ((TextView) activity.findViewById(R.id.sku_good_title)).getText().toString());
        // Child 1 of the items container holds the size buttons, one for each of prop 1's two
        // values.
        LinearLayout sizes = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.sku_items_container)).getChildAt(1);
        assertEquals(2, sizes.getChildCount());

        // Chooses size v10, the one in stock.
        sizes.getChildAt(0).performClick();
        assertTrue(sizes.getChildAt(0).isSelected());
        activity.findViewById(R.id.sku_ok_btn).performClick();

        // A logged-out OK with a size chosen asks for login exactly once and leaves the page open.
        assertEquals(1, loginRequests);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void okWithoutAChosenSizeAsksForOneAndSendsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity activity = openForCart(host);

        // No size was clicked, so OK must stop before reaching the login step.
        activity.findViewById(R.id.sku_ok_btn).performClick();

        assertEquals(0, loginRequests);
    }

    @Test
    public void aBuyOfAnItemThatCannotBeBoughtHereGoesToThePhone() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        FullSkuActivity.startActivity(host, detail(), "buy");

        // buyEnable is not "true": no SKU page, the trade router sends the buyer to the phone.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("com.zalriria.android.tvtrade_full.activity.FullReDirectActivity", started.getComponent().getClassName());
        // The redirect page gets the item id 7 from the detail.
        assertEquals("7", started.getStringExtra("itemId"));
    }

    @Test
    public void aLoggedInCartEditClosesThePageWithTheChosenSize() {
        // Replaces the logged-out delegate set in sdkReady for this test only; reset clears it
        // afterwards.
        SdkDelegateConfig.registerUserInfoDelegate(new LoggedIn());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullSkuActivity.startActivity(host, detail(), "editCart");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        FullSkuActivity activity = Robolectric.buildActivity(FullSkuActivity.class, started).setup().get();
        Frames.next();

        LinearLayout sizes = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.sku_items_container)).getChildAt(1);
        // Chooses the in-stock size whose SKU is s1.
        sizes.getChildAt(0).performClick();
        activity.findViewById(R.id.sku_ok_btn).performClick();

        assertTrue(activity.isFinishing());
        // editCart hands the choice back as an activity result: RESULT_OK, skuId s1 and buyCount
        // 1, since no count was changed here.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("s1", Shadows.shadowOf(activity).getResultIntent().getStringExtra("skuId"));
        assertEquals(1, Shadows.shadowOf(activity).getResultIntent().getIntExtra("buyCount", 0));
    }

    /**
     * Keeps every LoggedOut answer except isUserLogin.
     */
    private class LoggedIn extends LoggedOut {
        @Override public boolean isUserLogin() { return true; }
    }

    /**
     * An inner class rather than a static one, so both toLogin overloads can increment the test's
     * loginRequests field.
     */
    private class LoggedOut implements UserInfoDelegate {
        @Override public void toLogin(Context activity) { loginRequests++; }
        @Override public void toLogin(Context activity, LoginCallback callBack) { loginRequests++; }
        @Override public void toLogout(LogoutCallback callBack, Context activity) { }
        @Override public boolean isUserLogin() { return false; }
        @Override public String getNickName() { return null; }
    }
}
