/*
 * Exercises the per-activity ContentWrapper that ContentWrapperManager hands out. Each wrapper is
 * attached to a FrameLayout set as the activity's content, configured with animation off, and fed
 * ContentView panels. The main test stacks two panels, pops the top one with back, then closes the
 * wrapper with the last back. The others destroy the wrapper straight after a switchToShow and
 * show a loading that is hidden at once. Tests that keep the host alive release the wrapper
 * through the manager's destroy.
 */
package com.zalriria.android.tvcommon.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The half-screen panel stack as the half-screen wrappers drive it: panels stack up, back pops them, the last back closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ContentWrapperTest {

    /**
     * Minimal panel whose view is a TextView with the given text; destroyView does nothing because
     * the panel holds nothing to release.
     */
    public static class Panel extends ContentView {
        final String text;

        Panel(String text) {
            this.text = text;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(text);
            return loadViewWithAnimation(view);
        }

        @Override
        public void destroyView() {
        }
    }

    /**
     * A distinct subclass, so the two stacked panels are of different classes.
     */
    public static class OtherPanel extends Panel {
        OtherPanel(String text) {
            super(text);
        }
    }

    @Test
    public void panelsStackAndBackPopsThemUntilThePanelCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        ContentWrapper wrapper = ContentWrapperManager.getInstance().getContentWrapper(host);
        ContentConfig config = new ContentConfig();
        // With animation off, the short looper idles below are expected to be enough for each
        // change to settle.
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        // The panel takes 0.366 of the screen and sits on the right in the vertical layout.
        config.setScreenRadio(0.366f);
        wrapper.setContentConfig(config);
        wrapper.attachToView(container);

        Panel sku = new Panel("sku");
        OtherPanel pay = new OtherPanel("pay");
        wrapper.switchToShow(sku);
        Frames.idleFor(200);
        // Passing true is expected to push pay on top of sku rather than replace it, which the
        // list size of 2 confirms.
        wrapper.switchToShow(pay, true);
        Frames.idleFor(200);
        assertTrue(wrapper.isShowing());
        assertSame(pay, wrapper.getCurrentContentView());
        assertEquals(2, wrapper.getContentViewManager().getContentViewList().size());

        // dispatchBackPress returns true when it consumed the back; here it pops pay, leaving sku
        // current.
        assertTrue(wrapper.dispatchBackPress(true));
        Frames.idleFor(200);
        assertEquals(1, wrapper.getContentViewManager().getContentViewList().size());
        assertSame(sku, wrapper.getCurrentContentView());

        // With one panel left, back closes the wrapper itself; the longer idle gives the close
        // time to finish.
        assertTrue(wrapper.dispatchBackPress(true));
        Frames.idleFor(500);
        assertFalse(wrapper.isShowing());
        ContentWrapperManager.getInstance().destroy(host, wrapper);
    }

    /** The page closes right after it asked for a panel: the panel is not shown and nothing fails. */
    @Test
    public void pageClosedRightAfterAskingForAPanel() {
        ContentWrapper wrapper = plainWrapper(Robolectric.buildActivity(Activity.class).setup().get());

        wrapper.switchToShow(new Panel("sku"));
        // onDestroy runs before any idle, so whatever switchToShow posted runs against a destroyed
        // wrapper; the test passes if nothing throws and nothing shows.
        wrapper.onDestroy();
        Frames.idleFor(200);
        assertFalse(wrapper.isShowing());
    }

    /** A loading that ends at once (its answer came straight away) does not stay over the panel. */
    @Test
    public void loadingHiddenRightAfterItIsShownGoesAway() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContentWrapper wrapper = plainWrapper(host);
        wrapper.switchToShow(new Panel("sku"));
        Frames.idleFor(200);

        // The loading width is taken from the wrapper's own config.
        wrapper.showLoading(wrapper.getContentConfig().getLoadingWidth());
        wrapper.hideLoading();
        Frames.idleFor(300);
        // The loading is expected to live in the pre-view, so a child count of 0 means it was
        // removed after the hide.
        ContentViewGroup panel = (ContentViewGroup) wrapper.getContentViewGroup();
        assertEquals(0, panel.getPreView().getChildCount());
        ContentWrapperManager.getInstance().destroy(host, wrapper);
    }

    /** The host page's wrapper on a plain container, with vertical panels that don't animate. */
    private static ContentWrapper plainWrapper(Activity host) {
        // The container becomes the activity's content before the wrapper attaches to it.
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        ContentWrapper wrapper = ContentWrapperManager.getInstance().getContentWrapper(host);
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        wrapper.setContentConfig(config);
        wrapper.attachToView(container);
        return wrapper;
    }
}
