package com.zalriria.cart.page;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanRouter;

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
        Object page = OceanRouter.get().build("/tvcart_page/cart").withClassLoader(getClass().getClassLoader()).get(activity);
        assertTrue(String.valueOf(page), page instanceof TVCartView);

        TVCartView cart = (TVCartView) page;
        activity.setContentView(cart);
        // What the market container does when the cart tab is picked.
        cart.handleCreate();
        cart.handleShow();
        Frames.idleFor(1000);
        String shown = texts((View) page);
        assertTrue(shown, shown.contains("请先登录\n登录后查看购物车\n登录"));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
