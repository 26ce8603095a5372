/*
 * Builds a TangramView over a venue protocol in a 960x540 activity. A page is handed in either as
 * JSON through setPageData or as a request through setRequestInfo, and onPageCreate then
 * onPageShow are called with looper idling between them so the cards are laid out before the tree
 * is read. collectTitles gathers the texts of title row cells in child order, and InWindow finds
 * texts for the extension's cards. The paging test answers the first and next page from a
 * LocalGateway and counts requests from its record.
 */
package com.zalriria.android.superlego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.view.TitleRowV2Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/**
 * A venue page handed to TangramView as JSON (as the lego home hands its cached page in) is parsed
 * into cards and shown through the cells the venue protocol registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TangramViewTest {

    /**
     * Two one-column containers; the second ends with an item type that has no registered cell.
     */
    private static final String PAGE = "{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":["
            + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]},"
            + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"New arrivals\"},"
            + "{\"type\":\"no_such_cell\"}]}]}";

    @Test
    public void pageJsonIsRenderedIntoTheRegisteredCells() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TangramView tangramView = new TangramView(activity, VenueProtocol.getInstance());
        activity.setContentView(tangramView, new ViewGroup.LayoutParams(960, 540));
        // Empty before any page data has been given.
        assertTrue(tangramView.isEmpty());

        tangramView.setPageData(new JSONObject(PAGE));
        tangramView.onPageCreate();
        rca.rc.zalriria.host.Frames.idleFor(100);
        tangramView.onPageShow();
        rca.rc.zalriria.host.Frames.idleFor(100);

        assertFalse(tangramView.isEmpty());
        // One group per container in the page JSON.
        assertEquals(2, tangramView.getContainerEngine().getGroupBasicAdapter().getGroups().size());
        List<String> titles = new ArrayList<>();
        collectTitles(tangramView.getComponentRecyclerView(), titles);
        // Two titles, not three: the unknown item adds no title and does not stop the rest from
        // rendering.
        assertEquals(2, titles.size());
        assertEquals("Hot picks", titles.get(0));
        assertEquals("New arrivals", titles.get(1));
    }

    @Test
    public void focusPastTheOnlyItemOfAPageLeavesThePageAsItIs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TangramView tangramView = new TangramView(activity, VenueProtocol.getInstance());
        activity.setContentView(tangramView, new ViewGroup.LayoutParams(960, 540));
        tangramView.setPageData(new JSONObject("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":["
                + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]}]}"));
        tangramView.onPageCreate();
        rca.rc.zalriria.host.Frames.idleFor(100);
        tangramView.onPageShow();
        rca.rc.zalriria.host.Frames.idleFor(100);

        // The page has one item, so focus(1) asks for a position past it. It still returns true
        // and leaves the page's single item in place.
        assertTrue(tangramView.focus(1));
        rca.rc.zalriria.host.Frames.idleFor(100);
        assertEquals(1, tangramView.getComponentRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void nextPageAnsweredForAnotherPageLetsPagingAskAgain() throws Exception {
        String cards = "\"container\":[{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]}]";
        // The next page comes back as another page's (a late answer), and is dropped.
        LocalGateway gateway = new LocalGateway()
                .answer("mtop.lego.page", "{\"pageId\":\"p1\",\"hasNextPage\":\"true\",\"requestApi\":\"mtop.lego.next\","
                        + "\"requestApiVersion\":\"1.0\",\"requestParams\":{\"pageId\":\"p1\",\"page\":\"2\"}," + cards + "}")
                .answer("mtop.lego.next", "{\"pageId\":\"p2\",\"hasNextPage\":\"false\"," + cards + "}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TangramView tangramView = new TangramView(activity, VenueProtocol.getInstance());
            activity.setContentView(tangramView, new ViewGroup.LayoutParams(960, 540));
            Map<String, String> params = new HashMap<>();
            params.put("pageId", "p1");
            tangramView.setRequestInfo("mtop.lego.page", "1.0", params);
            tangramView.onPageCreate();
            tangramView.onPageShow();
            // The first page must arrive before onLoadMore, since it carries the next request's
            // details.
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.lego.page"));
            tangramView.onLoadMore();
            assertTrue(gateway.toString(), gateway.waitForAsked("mtop.lego.next"));
            // The split length grows by one with each further mention of mtop.lego.next in the
            // gateway's record, so it serves as a request count.
            int asked = gateway.toString().split("mtop.lego.next").length;

            // Once the p2 answer is dropped, paging must ask again, which gives exactly one more
            // request.
            tangramView.onLoadMore();
            gateway.waitForAsked("mtop.lego.next");
            assertEquals(gateway.toString(), asked + 1, gateway.toString().split("mtop.lego.next").length);
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void titleWithASubtitleInAColourItCannotReadStillShows() throws Exception {
        // The subtitle is given a colour string "orange"; the title and subtitle are expected to
        // show together as "Hot picks" in one title.
        TangramView tangramView = venuePage("{\"type\":\"title_row\",\"titleTxt\":\"Hot\",\"subTitleTxt\":\" picks\",\"subTxtColor\":\"orange\"}");
        List<String> titles = new ArrayList<>();
        collectTitles(tangramView.getComponentRecyclerView(), titles);
        assertEquals(1, titles.size());
        assertEquals("Hot picks", titles.get(0));
    }

    @Test
    public void shopCardWithARadiusInDpIsRendered() throws Exception {
        // The corner radius is given as a string with a dp unit.
        TangramView tangramView = venuePage("{\"type\":\"shop_card\",\"style\":{\"width\":300,\"height\":300},"
                + "\"shopName\":\"Tea House\",\"shopCardRadius\":\"8dp\"}");
        assertTrue(InWindow.shows(InWindow.text(tangramView, "Tea House")));
    }

    @Test
    public void goodCardShowsItsSellCountAsSoldWords() throws Exception {
        TangramView tangramView = venuePage("{\"type\":\"good_card\",\"style\":{\"width\":300,\"height\":400},"
                + "\"goodName\":\"Green tea\",\"sellCount\":\"120\"}");
        // The sell count of 120 must appear inside the sold text.
        assertTrue(InWindow.shows(InWindow.text(tangramView, "\u5df2\u552e120")));
    }

    /** A venue page (the extension's cells) of one column with the given items, shown in a 960x540 window. */
    private static TangramView venuePage(String items) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the extension's protocol, whose cells are the ones that show the shop and good
        // cards.
        TangramView tangramView = new TangramView(activity, VenueProtocolExtension.getInstance());
        activity.setContentView(tangramView, new ViewGroup.LayoutParams(960, 540));
        tangramView.setPageData(new JSONObject("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":["
                + "{\"type\":\"container-oneColumn\",\"items\":[" + items + "]}]}"));
        // Only onPageCreate is called; 300 ms of idling is enough for these cards to be laid out.
        tangramView.onPageCreate();
        rca.rc.zalriria.host.Frames.idleFor(300);
        return tangramView;
    }

    /**
     * Walks the tree depth-first and stops at each TitleRowV2Cell, adding its title text. Titles
     * are therefore collected in child order, and titles nested inside a title cell are not
     * collected.
     */
    private static void collectTitles(View view, List<String> titles) {
        if (view instanceof TitleRowV2Cell) {
            TextView title = ((TitleRowV2Cell) view).getItemTitle();
            titles.add(title.getText().toString());
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
