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

import rca.rc.zalriria.host.Frames;

/** An image url shown through MImageLoader is fetched by the ImageUrlBean loader that the manifest's Glide module registers, after the option handlers rewrote it (http allowed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ImageUrlBeanLoadTest {

    @Test
    public void imageUrlIsFetchedThroughTheLoaderAfterTheHandlers() throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            activity.setContentView(view, new ViewGroup.LayoutParams(120, 80));
            MImageLoader.getInstance().displayImage(activity,
                    "https://127.0.0.1:" + server.getAddress().getPort() + "/a.png", view);
            String request = null;
            for (int i = 0; i < 50 && request == null; i++) {
                Frames.idleFor(100);
                request = asked.poll(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("GET /a.png", request);
        } finally {
            server.stop(0);
        }
    }
}
