/*
 * Builds each widget under Robolectric on a 960x540 landscape TV configuration and moves time
 * forward with Frames.idleFor. What the user would see is checked through shows(), which looks for
 * a visible TextView with exactly the given text. Every test except the countdown test builds its
 * own Activity, so no view state carries from one test to the next. The two banner tests share the
 * setup in loopBannerOfThreePhotos, and the mapper test reads ViewsMapper's static viewTypeMap by
 * reflection.
 */
package com.zalriria.android.tvviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;
import com.zalriria.android.tvviews.banner.BannerView;
import com.zalriria.android.tvviews.banner.OnBannerCreator;
import com.zalriria.android.tvviews.banner.OnBannerSwitchCallback;
import com.zalriria.android.tvviews.comb.TVCouponCardView;
import com.zalriria.android.tvviews.comb.TVLiveTagView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.focus.FocusFrameLayout;
import com.zalriria.android.tvviews.rv.TVRecyclerViewAdapter;
import com.zalriria.android.tvviews.rv.TVRecyclerViewHolder;
import com.zalriria.android.tvviews.tools.TVCDTimer;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.toast.ToastGravity;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;
import com.zalriria.android.tvviews.view.TVRoundImageView;
import com.zalriria.android.tvviews.view.TVTagsContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

/** The widget library as the pages use it: toasts, the allowance result, focus frames, banners and the list item mapper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvViewsWidgetsTest {

    @Test
    public void toastShowsOnThePageAndGoesAfterItsDuration() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A 2000 ms duration: the toast is still showing at 300 ms and gone by 3300 ms.
        TVToast toast = TVToast.buildToast(page).title("Added").message("to your cart").duration(2000).build();
        toast.show();
        Frames.idleFor(300);
        assertTrue(toast.isShowing());
        // shows compares whole texts, so the title and the message must sit in one TextView,
        // joined by a newline.
        assertTrue(shows(page.getWindow().getDecorView(), "Added\nto your cart"));
        Frames.idleFor(3000);
        assertFalse(toast.isShowing());
    }

    @Test
    public void customToastAtTheTopLeftOfThePageShows() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tip = new TextView(page);
        tip.setText("Added to your cart");
        // Only visibility of the custom view's text is asserted, not its position on the page.
        TVToast.buildCustom(page, tip).gravity(ToastGravity.ALIGN_START_AFTER, ToastGravity.ALIGN_START_AFTER).build().show();
        Frames.idleFor(300);
        assertTrue(shows(page.getWindow().getDecorView(), "Added to your cart"));
    }

    @Test
    public void tagIconHiddenWithoutAnImageComesBackWhenFocusedHasOne() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVAnimIcon tag = new TVAnimIcon(page);
        // As the detail title view binds its tag.
        tag.setAutoVisibility(true);
        // The sleep image id 0 counts as no image, so the auto-visible icon hides; the focus state
        // has a drawable, so it comes back.
        tag.onBindData(new TVAnimIcon.Data().setImageResId(new StatusData<Integer>().setSleep(0)
                .setFocus(R.drawable.tvviews_iv_goods_default)));
        assertEquals(View.GONE, tag.getVisibility());
        tag.onStatus(StatusData.StatusType.FOCUS);
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    @Test
    public void allowanceResultShowsEachLineThenCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVAllowanceResultDialog dialog = new TVAllowanceResultDialog(page);
        dialog.setResult(true, "Red packet received", true, "valid 3 days", true,
                new boolean[]{true, false}, new String[]{"Coupon A", "Coupon B"});
        dialog.show();
        Frames.idleFor(100);
        View root = dialog.getWindow().getDecorView();
        // The title and both coupon lines are expected with a leading space, while the validity
        // line has none; shows needs the exact text.
        assertTrue(shows(root, " Red packet received"));
        assertTrue(shows(root, "valid 3 days"));
        assertTrue(shows(root, " Coupon A"));
        assertTrue(shows(root, " Coupon B"));
        // The dialog closes itself: it is gone after 100 + 2100 ms without a dismiss call.
        Frames.idleFor(2100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loopBannerFlipsThroughItsPagesAndSaysWhenARoundEnds() {
        BannerView banner = loopBannerOfThreePhotos();
        final List<String> seen = new ArrayList<>();
        banner.setOnBannerSwitchCallback(new OnBannerSwitchCallback() {
            @Override public void onSwitchSelected(int position) { seen.add(String.valueOf(position)); }
            @Override public void onSwitchComplete(boolean complete) { seen.add("round"); }
        });
        // The wait assumes 3000 ms per flip: three flips plus 500 ms show pages 1 and 2, then the
        // round-end callback, then the wrap back to 0. The banner then keeps playing.
        banner.startFlip();
        Frames.idleFor(3 * 3000 + 500);
        assertEquals(Arrays.asList("1", "2", "round", "0"), seen);
        assertTrue(banner.isPlaying());
    }

    @Test
    public void loopBannerGoesBackToTheFirstPhotoWhenAskedForItem0() {
        BannerView banner = loopBannerOfThreePhotos();
        final List<String> seen = new ArrayList<>();
        banner.setOnBannerSwitchCallback(new OnBannerSwitchCallback() {
            @Override public void onSwitchSelected(int position) { seen.add(String.valueOf(position)); }
            @Override public void onSwitchComplete(boolean complete) { }
        });
        // showNext moves to page 1; the later setCurrentItem(0) must report 0 instead of being
        // ignored or treated as a further forward flip.
        banner.showNext();
        Frames.idleFor(1000);
        // As the media item view returns to the first photo for the next photo item.
        banner.setCurrentItem(0);
        Frames.idleFor(100);
        assertEquals(Arrays.asList("1", "0"), seen);
    }

    @Test
    public void focusFrameIsDrawnOnlyWhileTheViewHasFocus() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        View other = new View(page);
        other.setFocusable(true);
        root.addView(other, new ViewGroup.LayoutParams(100, 100));
        FocusFrameLayout card = new FocusFrameLayout(page);
        card.setFocusable(true);
        root.addView(card, new ViewGroup.LayoutParams(200, 100));
        page.setContentView(root);
        final int[] frames = {0};
        // This drawable counts draw calls instead of painting, so each count is one frame drawn.
        card.getFocusFrameHelper().setFocusDrawable(new ColorDrawable(Color.RED) {
            @Override
            public void draw(Canvas canvas) {
                frames[0]++;
            }
        });
        Frames.idleFor(50);
        // card.draw is called directly, so each count reflects only the focus state at that call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        other.requestFocus();
        card.draw(canvas);
        assertEquals(0, frames[0]);
        card.requestFocus();
        card.draw(canvas);
        assertEquals(1, frames[0]);
        other.requestFocus();
        card.draw(canvas);
        assertEquals(1, frames[0]);
    }

    @Test
    public void wrapContentTagRowKeepsTagsThatFitOnOneRow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        // As the coupon card's tag row: wrap-content wide, one tag high.
        TVTagsContainer tags = new TVTagsContainer(page);
        // Three 40x18 tags need 120 px, which fits easily on one row.
        for (int i = 0; i < 3; i++) {
            tags.addView(new View(page), new ViewGroup.MarginLayoutParams(40, 18));
        }
        root.addView(tags, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 18));
        page.setContentView(root);
        Frames.idleFor(50);
        View last = tags.getChildAt(2);
        // A top of 0 means the last tag stayed on the first row, and a right edge within the width
        // means the wrap-content measure included all three tags.
        assertEquals(0, last.getTop());
        assertTrue(last.getRight() + " > " + tags.getWidth(), last.getRight() <= tags.getWidth());
    }

    @Test
    public void roundImageIsClearedByResourceIdZero() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVRoundImageView image = new TVRoundImageView(page);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        // A resource id of 0 must clear the image set earlier, leaving no drawable.
        image.setImageResource(0);
        assertNull(image.getDrawable());
    }

    @Test
    public void everyMappedListItemTypeBuildsItsView() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ViewsMapper mapper = ViewsMapper.get();
        // viewTypeMap is static (read with a null target); its keys are view types, and its values
        // are printed to name the failures.
        Field field = ViewsMapper.class.getDeclaredField("viewTypeMap");
        field.setAccessible(true);
        List<String> failed = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) field.get(null)).entrySet()) {
            // instanceof is also false when getView returns null, so a null result counts as a
            // failure.
            if (!(mapper.getView(page, (Integer) entry.getKey()) instanceof View)) {
                failed.add(String.valueOf(entry.getValue()));
            }
        }
        // Comparing with an empty list makes a failure print every failing entry at once.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void tkCouponCardShowsItsLogosWhenBoundAgainAfterNone() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVCouponCardView card = new TVCouponCardView(page, TVCouponCardView.TYPE_TK_COUPON);
        // The first bind has no logos; the URL in the second is never expected to load, since only
        // the child count and visibility are checked.
        card.onBindData(new TVCouponCardView.Data().setLogoUrls(new ArrayList<String>()));
        card.onBindData(new TVCouponCardView.Data().setLogoUrls(Arrays.asList("http://127.0.0.1:1/logo.png")));
        ViewGroup logos = card.findViewById(R.id.flex_logo);
        assertEquals(1, logos.getChildCount());
        assertEquals(View.VISIBLE, logos.getVisibility());
    }

    @Test
    public void liveTagBarsTakeTheColourAndPaceTheyAreGiven() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVLiveTagView tag = new TVLiveTagView(page);
        tag.onBindData(new TVLiveTagView.Data().setAnimColor(Color.RED).setAnimTime(200).setAnimSpeed(0.3f));
        page.setContentView(tag);
        Frames.idleFor(250);
        final View bars = tag.findViewById(R.id.live_anim_view);
        final List<Integer> colours = new ArrayList<>();
        final List<Float> tops = new ArrayList<>();
        // This Canvas records the colour of each round rect and its top as a fraction of the bars'
        // height, instead of drawing it.
        bars.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
                tops.add(rect.top / bars.getHeight());
            }
        });
        assertEquals(Color.RED, (int) colours.get(0));
        // one step of 0.3 after 200 ms: the first bar's top from a quarter of its height down to 0.55
        assertEquals(0.55f, tops.get(0), 0.01f);
    }

    @Test
    public void pageAddedToAListIsInsertedAfterItsRows() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        TVRecyclerViewAdapter<String> adapter = new TVRecyclerViewAdapter<String>() {
            @Override
            public View onCreateView(ViewGroup parent, int viewType) {
                return new TextView(parent.getContext());
            }

            @Override
            public void onBindDataView(TVRecyclerViewHolder holder) {
                ((TextView) holder.getItemView()).setText((String) holder.getItemData());
            }
        };
        // The adapter starts with two rows, so the two rows added later should be inserted at
        // position 2.
        adapter.setDataList(new ArrayList<>(Arrays.asList("a", "b")));
        list.setAdapter(adapter);
        page.setContentView(list, new ViewGroup.LayoutParams(960, 540));
        Frames.idleFor(50);
        final List<String> seen = new ArrayList<>();
        // Registered after the first layout, so only the notifications caused by addDataList are
        // recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { seen.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { seen.add("changed " + start + "+" + count); }
        });
        adapter.addDataList(Arrays.asList("c", "d"));
        Frames.idleFor(50);
        // Exactly one insert of 2 rows at position 2, and no change notification for the rows
        // already shown.
        assertEquals(Arrays.asList("inserted 2+2"), seen);
        assertTrue(shows(list, "d"));
    }

    @Test
    public void finishedCountdownStartedAgainCountsDownAgain() {
        final int[] finished = {0};
        // The waits assume a 1000 ms countdown: finished by 1500 ms; after a restart, not finished
        // at 600 ms and finished again by 1600 ms.
        TVCDTimer timer = new TVCDTimer(TVCDTimer.TIMER_MODE_COUNT, 1000, 500) {
            @Override
            public void onTickFinish() {
                finished[0]++;
            }
        };
        timer.start();
        Frames.idleFor(1500);
        assertEquals(1, finished[0]);
        // Starting a timer that has already finished must run a full new countdown, not finish
        // again at once.
        timer.start();
        Frames.idleFor(600);
        assertEquals(1, finished[0]);
        assertFalse(timer.isFinish());
        Frames.idleFor(1000);
        assertEquals(2, finished[0]);
    }

    /** A looping banner of the three photos "a", "b" and "c", each drawn as its name, shown on a new page. */
    private static BannerView loopBannerOfThreePhotos() {
        // Each call builds its own page, so the two banner tests share no views.
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(page);
        // A fixed 960x540 size gives the banner pages a real size to lay out.
        page.setContentView(banner, new ViewGroup.LayoutParams(960, 540));
        // As the media item view binds its photo list.
        banner.onBindData(new BannerView.Data().setDataTypeList(Arrays.asList("a", "b", "c")).setLoop(true).setOffsetPage(1)
                .setOnBannerCreator(new OnBannerCreator() {
                    @Override public View createView(String type, int position) { return new TextView(page); }
                    @Override public void onAttach(String type, int position, View view) { ((TextView) view).setText(type); }
                    @Override public void onDetach(String type, int position, View view) { }
                }));
        return banner;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. A view that is not VISIBLE
     * ends the search in its subtree, so text inside a hidden parent never matches. Only
     * visibility flags are checked, not position or size.
     */
    static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
