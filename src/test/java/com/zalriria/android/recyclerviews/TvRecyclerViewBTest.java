/*
 * Builds a TvRecyclerViewB with three fixed focusable rows, 60 px high each, in a 960x540
 * activity, and counts the calls to onLoadMore. The first layout with paging on must ask once.
 * Turning paging on again and focusing the last row must ask a second time, so a page that came
 * back empty does not stop later requests.
 */
package com.zalriria.android.recyclerviews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The list that asks for its next page as the focus nears its end, as the reward and award lists use it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvRecyclerViewBTest {

    @Test
    public void pageThatCameBackEmptyIsAskedAgainOncePagingIsOnAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerViewB list = new TvRecyclerViewB(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setFocusable(true);
                // Three rows of 60 px take 180 of the 540 px, so all three are laid out and child
                // 2 exists for the focus step.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Reward " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // A one-element array lets the anonymous listener increment a count that the test reads.
        final int[] asked = {0};
        list.setOnLoadMoreListener(new TvRecyclerViewB.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                asked[0]++;
            }
        });
        // Paging is turned on before the list is attached, so the first layout can already ask for
        // a page.
        list.setEnableLoadMore(true);
        page.setContentView(list, new ViewGroup.LayoutParams(960, 540));
        Frames.idleFor(100);
        // One request follows from the first layout alone.
        assertEquals(1, asked[0]);

        // The next page came back without rows and says another one follows.
        list.setEnableLoadMore(true);
        // Focus moves to the last of the three rows, at the end of the list, which must bring the
        // second request.
        list.getChildAt(2).requestFocus();
        assertEquals(2, asked[0]);
    }
}
