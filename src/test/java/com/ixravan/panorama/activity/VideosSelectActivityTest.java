/*
 * Serves a two-entry list from OneAnswer and routes the wall's fixed list address to it through a
 * temporary default ProxySelector, then opens VideosSelectActivity and waits until progressbar1 is
 * hidden. It checks the absolute-URI request line a proxy receives and that the grid holds three
 * cells for the two entries. It also checks that clicking the first cell starts
 * SimplePanoramaPlayerActivity with that entry's encode_path as data and its $oid as videoId. The
 * selector is JVM-wide, so the original is restored in finally.
 */
package com.ixravan.panorama.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixravan.panorama.client.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The video wall lists what its video host answers (the live stream last); a cell opens the 360 player on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VideosSelectActivityTest {

    @Test
    public void theHostsVideosBecomeCellsThatOpenThe360Player() throws Exception {
        final PanoramaPlayerActivityTest.OneAnswer server = new PanoramaPlayerActivityTest.OneAnswer(
                "{\"data\":{\"entities\":[{\"_id\":{\"$oid\":\"a1\"},\"name\":\"Lake\",\"encode_path\":\"http://127.0.0.1:1/lake.m3u8\"},"
                        + "{\"_id\":{\"$oid\":\"b2\"},\"name\":\"Hill\",\"encode_path\":\"http://127.0.0.1:1/hill.m3u8\"}]}}");
        ProxySelector saved = ProxySelector.getDefault();
        // The wall's list address is fixed in the code: the JVM's proxy setting sends it to this machine.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI gets the same HTTP proxy, so any request the activity makes goes to
                // OneAnswer, which answers only the first.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", server.server.getLocalPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosSelectActivity.class);
            VideosSelectActivity wall = Robolectric.buildActivity(VideosSelectActivity.class, intent).setup().get();
            for (int i = 0; i < 100 && wall.findViewById(R.id.progressbar1).getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(30);
                Frames.idleFor(30);
            }

            assertEquals("GET http://video360.example/vedio_lists.json?page_size=30 HTTP/1.1", server.requestLine);
            GridView grid = (GridView) wall.findViewById(R.id.videos_menu_gridview);
            // Three cells for two entries: the extra one is the live stream, so the listed videos
            // keep positions 0 and 1.
            assertEquals(3, grid.getAdapter().getCount());
            // A null convertView makes the adapter build a fresh cell for position 0.
            View first = grid.getAdapter().getView(0, null, grid);
            assertEquals("Lake", ((TextView) first.findViewById(R.id.menu_item_name)).getText().toString());

            // Clicks position 0 with id 0, which is the Lake entry just checked.
            grid.performItemClick(first, 0, 0);
            Intent play = shadowOf(wall).getNextStartedActivity();
            assertEquals(SimplePanoramaPlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("http://127.0.0.1:1/lake.m3u8", play.getData().toString());
            assertEquals("a1", play.getStringExtra("videoId"));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}
