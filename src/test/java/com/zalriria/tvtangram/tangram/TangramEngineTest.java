/*
 * Parses a page of three containers into cards through an engine built with one registered cell
 * type, then binds the engine to a RecyclerView. It checks which cells survive parsing and where
 * they land after a fixed 960 by 540 layout. A second test checks that a
 * HorizontalCenterRecyclerView hands a right-key focus search from its last item to the view its
 * GetRightViewListener returns.
 */
package com.zalriria.tvtangram.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.ext.GetRightViewListener;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.tangram.view.HorizontalCenterRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The page engine: container JSON into cards and cells, laid out by card in a RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class TangramEngineTest {

    /**
     * Card one: three columns, a 10 top margin, and four items, of which the third has an
     * unregistered type and the fourth a 40 height. Card two: one titled item whose title sits
     * only in its style. Card three: a one-column container whose single item is unregistered.
     */
    private static final String PAGE = "["
            + "{\"type\":\"container-threeColumn\",\"id\":\"c1\",\"style\":{\"margin\":\"[10,0,0,0]\"},\"items\":["
            + "{\"type\":\"title\",\"title\":\"a\"},{\"type\":\"title\",\"title\":\"b\"},"
            + "{\"type\":\"no_such_cell\"},{\"type\":\"title\",\"title\":\"c\",\"style\":{\"height\":40}}]},"
            + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title\",\"style\":{\"title\":\"from style\"}}]},"
            + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"no_such_cell\"}]}]";

    /**
     * Registered below for the "title" type; binding sets its text from the cell's title param,
     * which the test expects to find even when the JSON puts it inside style.
     */
    public static class TitleView extends TextView implements ITangramViewLifeCycle {
        public TitleView(Context context) {
            super(context);
        }

        @Override public void cellInited(BaseCell cell) {
        }

        @Override public void postBindView(BaseCell cell) {
            setText(cell.optStringParam("title"));
        }

        @Override public void postUnBindView(BaseCell cell) {
        }

        @Override public void onScrollStateChanged(int state) {
        }
    }

    @Test
    public void pageJsonIsShownCardByCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The image setter loads nothing; no cell on this page shows an image.
        TangramBuilder.init(activity, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE imageView, String url) {
            }
        }, ImageView.class);
        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(activity);
        // Only "title" is registered, so "no_such_cell" items have no view to build.
        builder.registerCell("title", TitleView.class);
        TangramEngine engine = builder.build();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        engine.bindView(recyclerView);

        // Parsing happens apart from setData, so the card list can be checked before anything is
        // shown.
        List<Card> cards = engine.parseData(new JSONArray(PAGE));
        // The card whose only item has no view is dropped, as is the unknown item.
        assertEquals(2, cards.size());
        assertEquals(3, cards.get(0).getCells().size());
        engine.setData(cards);
        // The list is measured and laid out by hand at 960 by 540, the qualifiers' size at mdpi
        // where 1dp is 1px, so the positions below are in predictable pixels.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 960, 540);

        // Four views: a, b and c from card one and d from card two.
        assertEquals(4, recyclerView.getChildCount());
        TextView a = (TextView) recyclerView.getLayoutManager().findViewByPosition(0);
        TextView b = (TextView) recyclerView.getLayoutManager().findViewByPosition(1);
        TextView c = (TextView) recyclerView.getLayoutManager().findViewByPosition(2);
        TextView d = (TextView) recyclerView.getLayoutManager().findViewByPosition(3);
        assertEquals("a", a.getText().toString());
        assertEquals("from style", d.getText().toString());
        // Three columns of 320px in one row, under the card's 10dp top margin.
        assertEquals(10, a.getTop());
        assertEquals(b.getTop(), a.getTop());
        // 960 / 3 = 320: b starts at 320 and c at 640, in the same row.
        assertEquals(320, b.getLeft());
        assertEquals(640, c.getLeft());
        // The style height 40 at mdpi gives 40px.
        assertEquals(40, c.getHeight());
        assertTrue(d.getTop() >= c.getBottom());
        // Positions of all four title cells across both cards.
        assertEquals(4, engine.findPositionListOfCell("title").size());

        // Removing card one leaves only d, so there is one item after the next layout.
        engine.removeBatchBy(cards.get(0));
        recyclerView.layout(0, 0, 960, 540);
        assertEquals(1, engine.getGroupBasicAdapter().getItemCount());
    }

    @Test
    public void rightPressOnTheLastItemGoesToTheListenersView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One focusable item in a horizontal list, so that item is both first and last.
        HorizontalCenterRecyclerView list = new HorizontalCenterRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setFocusable(true);
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override public int getItemCount() {
                return 1;
            }
        });
        final View right = new View(activity);
        list.setGetRightViewListener(new GetRightViewListener() {
            @Override public View getRightView(View originFocusedView, int direction) {
                return right;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 100));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        // The expected result is the very object the listener returns, not a view inside the list.
        assertSame(right, list.focusSearch(list.getChildAt(0), View.FOCUS_RIGHT));
    }
}
