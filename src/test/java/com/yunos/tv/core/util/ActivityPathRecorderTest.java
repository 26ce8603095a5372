/*
 * Checks how ActivityPathRecorder builds a page path from nodes, and how ActivityDataUtil puts the
 * app host back on a Uri. Each node reports its own hash, intent hash and Uri, plus the ones of
 * the page it was opened from. The Page fake links pages by reference but copies the parent's
 * intent hash when it is built. A later change to the parent's intentHash is therefore what the
 * recorder sees as a new intent on that page.
 */
package com.yunos.tv.core.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The page path that detail, search and the TV-buy transition send with their requests. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPathRecorderTest {

    /** A page as CoreFragmentActivity describes itself to the recorder. */
    private static class Page implements ActivityPathRecorder.PathNode {
        final int hash;
        /**
         * Not final, so a test can make the page take a new intent; it starts at hash * 10, for
         * example 20 for hash 2.
         */
        int intentHash;
        final Uri uri;
        final Page from;
        /**
         * A copy of the parent's intentHash taken at construction, or -1 for a first page; it does
         * not follow later changes to the parent.
         */
        final int fromIntentHash;

        Page(int hash, String uri, Page from) {
            this.hash = hash;
            this.intentHash = hash * 10;
            this.uri = uri == null ? null : Uri.parse(uri);
            this.from = from;
            this.fromIntentHash = from == null ? -1 : from.intentHash;
        }

        public Uri getCurrentUri() { return uri; }
        public boolean isFirstNode() { return from == null; }
        public int getPreviousNodeHash() { return from == null ? -1 : from.hash; }
        public int getPreviousSecondHashCode() { return fromIntentHash; }
        public Uri getPreviousNodeUri() { return from == null ? null : from.uri; }
        public boolean isIgnored() { return false; }
        public boolean recordNewIntent() { return true; }
        public int getHashCode() { return hash; }
        public int getSecondHashCode() { return intentHash; }
    }

    @Test
    public void thePathRunsFromTheFirstPageToThePageItself() {
        ActivityPathRecorder recorder = ActivityPathRecorder.getInstance();
        Page home = new Page(1, "zalriria://home?module=main", null);
        Page search = new Page(2, "zalriria://home?module=goodsList&keywords=tv", home);
        Page detail = new Page(3, "zalriria://home?module=detail&itemId=9", search);
        recorder.recordPathNode(home);
        recorder.recordPathNode(search);
        recorder.recordPathNode(detail);

        // With all intent hashes unchanged, the walk from detail follows the links back to home
        // and lists the Uris with the first page first.
        assertEquals(Arrays.asList(home.uri.toString(), search.uri.toString(), detail.uri.toString()),
                recorder.getCurrentPath(detail));

        // The search page took a new intent since it started detail: the walk stops at the Uri
        // detail was started from.
        search.intentHash = 99;
        // Search's intentHash is now 99, no longer the 20 that detail stored, so the walk is
        // expected to stop at search.
        recorder.recordPathNode(search);
        assertEquals(Arrays.asList(search.uri.toString(), detail.uri.toString()), recorder.getCurrentPath(detail));

        // onDestroy takes the nodes out of the shared recorder instance so they cannot affect
        // other tests.
        recorder.onDestroy(home);
        recorder.onDestroy(search);
        recorder.onDestroy(detail);
    }

    @Test
    public void aUriThatLostTheAppHostGetsItBack() {
        ActivityDataUtil util = ActivityDataUtil.getInstance();
        // A Uri whose host is a module name is expected to move onto the home host, with that
        // module as the module parameter and the rest of the query kept.
        assertEquals("zalriria://home?module=detail&itemId=1",
                util.getAppHostUri(Uri.parse("zalriria://detail?itemId=1")).toString());
        // A Uri with another scheme comes back unchanged.
        assertEquals("https://m.example/a", util.getAppHostUri(Uri.parse("https://m.example/a")).toString());
    }
}
