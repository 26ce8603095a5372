/*
 * Checks the page header cell as it is bound to pages and to JSON. A venue header bound to a
 * TangramView appears when the page data carries a header, and its buttons open their own links. A
 * home header built from a cell's extras shows its search keywords in the given colours, draws its
 * keyword, and passes the keyword whole when clicked. One test drives the button row alone. Every
 * header comes from the same helper wiring, and Frames.idleFor gives layout and posted work time
 * to run before anything is read.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.view.homeheader.items.ButtonContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The venue page's header, bound to the page as the lego home binds it, built from the page's "header". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeHeaderViewCellTest {

    /**
     * Gives a fresh header the request, user, image-load, link and Ut helpers from the binder's
     * ability; the click tests rely on the link helper to start an activity for a clicked URI.
     */
    private static HomeHeaderViewCell header(Activity activity) {
        HomeHeaderViewCell header = new HomeHeaderViewCell(activity);
        BinderAbility app = LegoHelperBinder.getAbility();
        header.setMtopRequestHelper(app.getMtopRequestHelper());
        header.setUserManagerHelper(app.getUserManagerHelper());
        header.setImageLoadV2Helper(app.getImageLoadHelper());
        header.setUriHandleHelper(app.getUriHandleHelper());
        header.setUtHelper(app.getUtHelper());
        return header;
    }

    @Test
    public void venueHeaderShowsItsButtonsAndAButtonOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TangramView page = new TangramView(activity, VenueProtocolExtension.getInstance());
        HomeHeaderViewCell header = header(activity);
        // Starts hidden, so the later VISIBLE check shows that the page data's header made it
        // appear.
        header.setVisibility(View.GONE);
        // After this binding, the header object in setPageData reaches this cell rather than the
        // page's own list.
        page.bindHeaderCell(header);
        FrameLayout root = new FrameLayout(activity);
        root.addView(page, new FrameLayout.LayoutParams(960, 540));
        // Added after the page, so it is drawn above the page in the frame.
        root.addView(header, new FrameLayout.LayoutParams(900, 40));
        activity.setContentView(root, new ViewGroup.LayoutParams(960, 540));

        page.setPageData(new JSONObject("{\"pageId\":\"p1\",\"hasNextPage\":\"false\","
                + "\"header\":{\"type\":\"top_header_venue_v1\",\"buttons\":{\"type\":\"venue_header_buttons\",\"items\":["
                + "{\"type\":\"search\",\"title\":\"Search\",\"clickUri\":\"zalriria://home?module=search\"},"
                + "{\"type\":\"cart\",\"title\":\"Cart\",\"clickUri\":\"zalriria://home?module=cart\"}]}},"
                + "\"container\":[{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]}]}"));
        // The page is created and then given 300 ms of frames to build and lay out before the
        // header is checked.
        page.onPageCreate();
        Frames.idleFor(300);

        assertEquals(View.VISIBLE, header.getVisibility());
        ViewGroup buttons = header.getHhbRightLayout();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(2, buttons.getChildCount());
        // Children follow the order of the items array, so index 1 is the cart button.
        View cart = buttons.getChildAt(1);
        assertEquals("Cart", firstText(cart));
        cart.performClick();
        // The click starts an activity whose data is the button's clickUri unchanged.
        assertEquals("zalriria://home?module=cart",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** The home header's search box shows the page's keywords on the page's colours, its button in the focus colours while it has focus (its backgrounds are the state lists that the cell recolours). */
    @Test
    public void homeHeaderSearchBoxTakesThePagesColours() throws Exception {
        HomeHeaderViewCell header = homeHeader("{\"type\":\"top_header_home_v1\",\"search\":{\"items\":[\"Kettle\"],"
                + "\"textBgColor\":\"#FF102030\",\"focusBtnStartBgColor\":\"#FF00AA00\",\"focusBtnEndBgColor\":\"#FF008800\"}}");

        View search = header.findViewById(R.id.fl_search);
        // Focus is taken first so the state-list backgrounds report their focused drawable through
        // getCurrent.
        search.requestFocus();
        InWindow.assertInWindow(search);
        assertTrue(InWindow.shows(InWindow.text(search, "Kettle")));
        // textBgColor becomes the solid colour of the box's current GradientDrawable.
        assertEquals(0xFF102030, ((GradientDrawable) search.getBackground().getCurrent()).getColor().getDefaultColor());
        int[] button = ((GradientDrawable) header.findViewById(R.id.ll_search_right).getBackground().getCurrent()).getColors();
        // The button's gradient runs from focusBtnStartBgColor to focusBtnEndBgColor, in that
        // order.
        assertArrayEquals(new int[]{0xFF00AA00, 0xFF008800}, button);
    }

    /** With no text size from the page, the search box draws its keyword in the default size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBoxDrawsItsKeyword() throws Exception {
        HomeHeaderViewCell header = homeHeader("{\"type\":\"top_header_home_v1\",\"search\":{\"items\":[\"Kettle\"],"
                + "\"sleepTextColor\":\"#FFFFFFFF\",\"textBgColor\":\"#FF102030\"}}");

        View search = header.findViewById(R.id.fl_search);
        // Native graphics mode makes the text really render, so the drawing check below looks at
        // actual output.
        TextView keyword = InWindow.text(search, "Kettle");
        // A size above zero shows that a default applies when the extras give no text size.
        assertTrue(keyword.getTextSize() > 0);
        assertTrue(InWindow.drawsItsText(search, keyword));
    }

    /** A search keyword holding "&" and spaces reaches the search page whole when the search box is clicked. */
    @Test
    public void searchBoxClickPassesTheWholeKeyword() throws Exception {
        HomeHeaderViewCell header = homeHeader("{\"type\":\"top_header_home_v1\",\"search\":{\"items\":[\"Tea & Cups\"]}}");

        header.findViewById(R.id.fl_search).performClick();
        Uri search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("search", search.getQueryParameter("module"));
        // getQueryParameter decodes the value, so this passes only if the ampersand and spaces
        // were encoded and did not split the keyword into another parameter.
        assertEquals("Tea & Cups", search.getQueryParameter("keywords"));
    }

    /** Buttons that arrive while the home header's button row is maximized show at the maximized size. */
    @Test
    public void buttonsArrivingWhileMaximizedShowMaximized() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonContainer buttons = new ButtonContainer(activity);
        activity.setContentView(buttons, new ViewGroup.LayoutParams(900, 300));
        // Maximizing before the items arrive is the point: the new children must take the
        // maximized size as they are created, not only on a later maximize.
        buttons.onMaximize();
        BaseCell cell = new BaseCell();
        cell.serviceManager = new CustomServiceManager();
        buttons.setItems(cell, new JSONObject("{\"items\":[{\"type\":\"search\"},{\"type\":\"cart\"}]}"), true);
        Frames.idleFor(300);
        // The maximized edge expected for both width and height is the values_dp_144 dimension in
        // pixels.
        int full = activity.getResources().getDimensionPixelSize(R.dimen.values_dp_144);
        assertEquals(full, buttons.getChildAt(0).getWidth());
        assertEquals(full, buttons.getChildAt(1).getHeight());
    }

    /** The home header on a new page, bound to the cell of the given extras and left 300 ms to lay out. */
    private static HomeHeaderViewCell homeHeader(String extras) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeHeaderViewCell header = header(activity);
        // The content area gives the header a 1278 by 120 box to lay out in.
        activity.setContentView(header, new ViewGroup.LayoutParams(1278, 120));
        BaseCell cell = new BaseCell();
        cell.serviceManager = new CustomServiceManager();
        cell.extras = new JSONObject(extras);
        header.cellInited(cell); // as the lego home's initHeader binds it
        // Binding follows init on the same cell, and the 300 ms idle lets it finish before the
        // caller reads views.
        header.postBindView(cell);
        Frames.idleFor(300);
        return header;
    }

    /**
     * Depth-first search returning the text of the first TextView found, trying each ViewGroup
     * child in order; null when the tree holds no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
