/*
 * Runs each image loader against a local HTTP server and records the first request it receives.
 * firstRequest starts the server, lets the caller display an https URL for that server in a 120 x
 * 80 ImageView, and polls for a logged request. Both tests expect a plain GET for the image path,
 * which proves the request reached the server.
 */
package com.zalriria.android.tvimage_loader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import rca.rc.zalriria.host.Frames;

/**
 * An https image url is fetched over http (the handlers allow it) by the ImageUrlBean loaders that Glide gets: the
 * manifest's module for TVImageLoader's bean (MImageLoader), TVImageLoaderImpl's registration for TVImage's bean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ImageUrlBeanLoadTest {

    /**
     * Port 0 lets the system pick a free port, which is then read back for the URL; the finally
     * block stops the server even when an assert or the loader throws.
     */
    private static String firstRequest(BiConsumer<String, ImageView> show) throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A 404 with length -1 sends no body; the loader's failure does not matter because
            // only the request line is checked.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            activity.setContentView(view, new ViewGroup.LayoutParams(120, 80));
            // The URL says https, but the server speaks only plain HTTP, so a request is logged
            // only if the loader fetched it over HTTP.
            show.accept("https://127.0.0.1:" + server.getAddress().getPort() + "/a.png", view);
            String request = null;
            // At most 50 rounds of 100 ms idling plus a 100 ms poll, about 10 s, before giving up
            // with null.
            for (int i = 0; i < 50 && request == null; i++) {
                Frames.idleFor(100);
                request = asked.poll(100, TimeUnit.MILLISECONDS);
            }
            return request;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void mImageLoaderUrlIsFetchedThroughTheOptionHandlers() throws Exception {
        assertEquals("GET /a.png", firstRequest((url, view) ->
                MImageLoader.getInstance().displayImage(view.getContext(), url, view)));
    }

    @Test
    public void tvImageUrlIsFetchedThroughTheCoreHandlers() throws Exception {
        assertEquals("GET /a.png", firstRequest((url, view) ->
                TVImage.show(TVImage.Builder.withString(view.getContext(), url), view)));
    }
}
