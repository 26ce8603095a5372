/*
 * Launches the takeout search activity under Robolectric with the keyword noodles, against a
 * LocalGateway that @Before sets up to answer takeoutSearch with two restaurants and that @After
 * stops. The test waits until the gateway reports the request, idles the looper, then checks the
 * list size, the spoken line, each row's visible text and the URI that a click on the first row
 * starts. Row text is flattened by texts into pipe-separated strings so that whole rows can be
 * matched with contains.
 */
package com.yunos.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.voice.R;
import com.yunos.voice.view.TurnPageRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** The voice takeout search, started by class with a keyword as the fusion search's "more takeout" starts it, lists the gateway's shops; a shop opens its takeout home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeOutSearchActivityTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // The first restaurant carries distance, rating, order count and one tag. The second
        // carries only a name and status, plus one food entry, so the two rows exercise different
        // fields.
        gateway = new LocalGateway().answer("takeoutSearch", "{\"hasNext\":\"false\",\"offset\":\"2\",\"spoken\":\"noodles nearby\",\"items\":["
                + "{\"restaurant\":{\"id\":\"11\",\"eid\":\"E11\",\"name\":\"Noodle House\",\"status\":\"1\",\"distance\":\"1200\",\"rating\":\"4.7\","
                + "\"recentOrderNum\":\"88\",\"supportTags\":[{\"text\":\"20-5\"}]}},"
                + "{\"restaurant\":{\"id\":\"12\",\"eid\":\"E12\",\"name\":\"Wok\",\"status\":\"2\"},\"foods\":[{\"name\":\"Beef noodles\",\"price\":\"18\"}]}]}");
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void keywordSearchListsTheShopsAndAShopOpensItsTakeoutHome() {
        // The component is given as a class-name string.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.yunos.voice.activity.TakeOutSearchActivity")
                .putExtra("keyword", "noodles");
        TakeOutSearchActivity page = Robolectric.buildActivity(TakeOutSearchActivity.class, intent).setup().get();
        // Passes the gateway's toString as the failure message, so a request that never came shows
        // the gateway's state.
        assertTrue(gateway.toString(), gateway.waitForAsked("takeoutSearch"));
        Frames.idleFor(500);

        TurnPageRecyclerView list = page.findViewById(R.id.voice_search_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("noodles nearby", ((TextView) page.findViewById(R.id.voice_chat_content)).getText().toString());
        // Example: distance 1200 is shown as 1.20 with its unit, rating 4.7 as it is,
        // recentOrderNum 88 inside its phrase and the tag text 20-5, in that order.
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("Noodle House|1.20千米|4.7|月销88笔|20-5|"));
        assertTrue(texts(list.getChildAt(1)), texts(list.getChildAt(1)).contains("Wok|"));
        // The food row shows the name followed by the price 18 with a currency sign and a space.
        assertTrue(texts(list.getChildAt(1)), texts(list.getChildAt(1)).contains("Beef noodles|¥ 18|"));

        list.getChildAt(0).performClick();
        // shopId and shopEId come from the first restaurant's id 11 and eid E11.
        assertEquals("zalriria://home?app=takeout&module=takeouthome&shopId=11&shopEId=E11&from=voice_application",
                Shadows.shadowOf(page).getNextStartedActivity().getDataString());
    }

    /**
     * Walks the view tree depth first, adding each non-empty TextView's text followed by a pipe. A
     * view that is not VISIBLE adds nothing, and neither do its children. Example: a row showing
     * Wok and then a hidden label gives Wok|.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
