/*
 * Attaches a 600 by 300 BulletCommentsView to a resumed activity and finds its RecyclerView, then
 * drives it the way the video scene does. Comments come through init, add and stop, with the main
 * looper idled 500 ms after each batch so queued adds reach the adapter. The first test shows that
 * an add before init is lost. It then shows that after init only the newest four of five comments
 * remain, and it checks their colour positions. The second shows that stop empties and hides the
 * list and that later adds have no effect.
 */
package com.zalriria.android.tvviews.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.view.bean.BulletCommentBean;
import com.yunos.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live room's comment list as the video scene drives it: init with a placeholder, then the
 * comments arrive one by one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class BulletCommentsViewTest {

    private BulletCommentsView view;
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ViewsInit is set up before the view is built, inside a fresh activity for each test.
        ViewsInit.get().init(activity.getApplicationContext());
        view = new BulletCommentsView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(600, 300));
        list = view.findViewById(R.id.rv_bullet_comments);
    }

    private void idle() {
        // Advances the main looper's clock by 500 ms and runs every task that falls due, so
        // delayed adds are delivered.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void commentsShowAfterInitAndOnlyTheNewestFourStay() {
        view.add(new BulletCommentBean("a", "before init", -1));
        idle();
        // The comment added before init is not shown even after idling.
        assertEquals(0, list.getAdapter().getItemCount());

        // The placeholder has an empty nick and blank-line content and is flagged as a
        // placeholder; it takes the first colour position.
        view.init(new BulletCommentBean("", "\n\n", 0).setPlaceholder(true));
        BulletCommentBean[] beans = new BulletCommentBean[5];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = new BulletCommentBean("nick" + i, "comment " + i, -1);
            view.add(beans[i]);
        }
        idle();

        BulletCommentsView.BulletCommentsAdapter adapter = (BulletCommentsView.BulletCommentsAdapter) list.getAdapter();
        // Five comments were added but four stay: comment 0 was dropped, so the rows run from
        // comment 1 to comment 4.
        assertEquals(4, adapter.getItemCount());
        assertEquals("comment 1", adapter.getItem(0).getContent());
        assertEquals("comment 4", adapter.getItem(3).getContent());
        // Colours run from the second one on, in arrival order (the placeholder took the first).
        assertEquals(2, beans[0].getColorPosition());
        assertEquals(0, beans[4].getColorPosition());
    }

    @Test
    public void stopDropsTheRowsAndIgnoresLaterComments() {
        // The cast fixes the argument's type so this null goes to init taking a BulletCommentBean,
        // starting the view with no placeholder.
        view.init((BulletCommentBean) null);
        view.add(new BulletCommentBean("n", "one", -1));
        idle();
        view.stop();
        view.add(new BulletCommentBean("n", "two", -1));
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // stop also hides the view, besides clearing its rows.
        assertEquals(android.view.View.GONE, view.getVisibility());
    }
}
