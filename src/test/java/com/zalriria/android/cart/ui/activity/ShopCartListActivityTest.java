package com.zalriria.android.cart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.impl.Component;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The full cart, opened by its link, asks a logged-out user to log in, its button focused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopCartListActivityTest {

    @Test
    public void cartLinkOpensTheCartWhichAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://cart"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopCartListActivity.class.getName(), started.getComponent().getClassName());

        ShopCartListActivity activity = Robolectric.buildActivity(ShopCartListActivity.class, started).setup().get();
        Frames.idleFor(1000);

        View error = activity.findViewById(R.id.layout_shop_cart_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请先登录", ((TextView) error.findViewById(com.yunos.voice.R.id.message)).getText().toString());
        TextView button = error.findViewById(R.id.tv_btn);
        assertEquals("登录", button.getText().toString());
        assertTrue(button.hasFocus());
    }

    /** A logged-in cart's first shop: its header shows the shop's name, select box and entries inside the window, and a goods row its goods. */
    @Test
    public void aShopHeaderShowsTheShopOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject header = JSONObject.parseObject("{\"tag\":\"shop\",\"type\":\"shop\",\"fields\":{\"title\":\"西湖茶庄\","
                + "\"sellerId\":\"7\",\"canCheck\":true,\"isChecked\":true,\"hasBonus\":true}}");
        Component bundle = new Component(JSONObject.parseObject("{\"tag\":\"bundle\",\"type\":\"bundle\",\"fields\":{}}"), null, null);
        bundle.getExtMap().put("title", new Component(header, null, null));
        com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout head = new com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout(activity);
        activity.setContentView(head, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        head.bindData(bundle);
        Frames.idleFor(200);
        for (int id : new int[] {R.id.tv_shopname, R.id.img_select_button, R.id.tv_get_coupon, R.id.tv_into_shop}) {
            View view = head.findViewById(id);
            Rect shown = new Rect();
            assertTrue(view + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
            assertTrue(view + " at " + shown, shown.width() > 0 && shown.height() > 0 && shown.right <= 1278 && shown.bottom <= 718);
        }
        assertEquals("西湖茶庄", ((TextView) head.findViewById(R.id.tv_shopname)).getText().toString());

        // A goods row under it: title, SKU, price and its buttons in the window (the row threw as it was bound).
        com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout row = new com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.bindData(new Component(JSONObject.parseObject("{\"tag\":\"item\",\"type\":\"item\",\"fields\":{\"cartId\":\"1\","
                + "\"title\":\"龙井\",\"canCheck\":true,\"quantity\":\"2\",\"sku\":{\"title\":\"250g\"},\"pay\":{\"nowTitle\":\"￥88.00\"}}}"), null, null));
        Frames.idleFor(200);
        for (int id : new int[] {R.id.new_shop_cart_select, R.id.tv_title, R.id.tv_sku, R.id.tv_price, R.id.tv_modify, R.id.tv_delete}) {
            InWindow.assertInWindow(row.findViewById(id));
        }
        assertEquals("龙井", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }
}
