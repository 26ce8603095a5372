/*
 * Holds two tests of the cart screen. The first resolves the cart route through OceanRouter into a
 * TVCartView and puts it in a FragmentActivity. It runs the create and show calls the market
 * container makes, then reads every visible text in tree order to find the login prompt. The
 * second puts a shop header component into a bundle Component's ext map and binds the bundle to
 * ShopTitleFocusLayout. It then checks that the shop's name, select box and two entries are drawn
 * with nonzero size inside the screen.
 */
package com.zalriria.cart.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;

import android.graphics.Rect;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.impl.Component;
import static org.junit.Assert.assertEquals;
import rca.rc.zalriria.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The home cart tab, built from its route as the home's market container builds it, asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVCartViewTest {

    @Test
    public void cartTabRouteGivesTheCartTabWhichAsksToLogIn() {
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // The router returns the page as an Object; the next line checks its type, with the page's
        // string form as the failure message.
        Object page = OceanRouter.get().build("/tvcart_page/cart").withClassLoader(getClass().getClassLoader()).get(activity);
        assertTrue(String.valueOf(page), page instanceof TVCartView);

        TVCartView cart = (TVCartView) page;
        activity.setContentView(cart);
        // What the market container does when the cart tab is picked.
        cart.handleCreate();
        cart.handleShow();
        // Lets a second of frames pass before the texts are read.
        Frames.idleFor(1000);
        String shown = texts((View) page);
        // texts() ends each TextView's text with a newline, so the three prompt lines must appear
        // one after another in this order, with no other visible text between them.
        assertTrue(shown, shown.contains("请先登录\n登录后查看购物车\n登录"));
    }

    /**
     * Collects the text of every visible TextView under view, depth first in child order, one line
     * each. A view that is not VISIBLE returns an empty string and its whole subtree is skipped,
     * so hidden texts never count.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A logged-in cart's first shop: its header shows the shop's name, select box and entries inside the window. */
    @Test
    public void aShopHeaderShowsTheShopOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The header is a shop component whose canCheck, isChecked and hasBonus are all true; the
        // bundle carries it in its ext map under "title", and bindData is given the bundle.
        JSONObject header = JSONObject.parseObject("{\"tag\":\"shop\",\"type\":\"shop\",\"fields\":{\"title\":\"西湖茶庄\","
                + "\"sellerId\":\"7\",\"canCheck\":true,\"isChecked\":true,\"hasBonus\":true}}");
        Component bundle = new Component(JSONObject.parseObject("{\"tag\":\"bundle\",\"type\":\"bundle\",\"fields\":{}}"), null, null);
        bundle.getExtMap().put("title", new Component(header, null, null));
        com.zalriria.cart.page.item.ShopTitleFocusLayout head = new com.zalriria.cart.page.item.ShopTitleFocusLayout(activity);
        // Full width and wrap-content height give the header the whole screen width to lay out its
        // entries.
        activity.setContentView(head, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        head.bindData(bundle);
        Frames.idleFor(200);
        for (int id : new int[] {R.id.tv_shopname, R.id.img_select_button, R.id.tv_get_coupon, R.id.tv_into_shop}) {
            View view = head.findViewById(id);
            Rect shown = new Rect();
            assertTrue(view + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
            // Each view must have area and stay within the screen. The qualifiers give 960dp by
            // 540dp at tvdpi, 213/160 pixels per dp, which comes to 1278 by about 718 pixels.
            assertTrue(view + " at " + shown, shown.width() > 0 && shown.height() > 0 && shown.right <= 1278 && shown.bottom <= 718);
        }
        assertEquals("西湖茶庄", ((TextView) head.findViewById(R.id.tv_shopname)).getText().toString());
    }
}
