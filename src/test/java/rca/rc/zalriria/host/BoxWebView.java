package rca.rc.zalriria.host;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A box's WebView, as far as the program sees it: a page that it is given to load is asked of its server with the
 * cookies held for it, keeps the cookies that the answer sets (android.webkit.CookieManager), hands a server's
 * redirect to its client (shouldOverrideUrlLoading) and, once loaded, tells its clients that the page started,
 * progressed and finished. It draws nothing and runs no script.
 */
@Implements(WebView.class)
public class BoxWebView extends ShadowWebView {

    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        performNoPageLoadClientCallbacks();
        try {
            for (String next = url; next.startsWith("http"); ) {
                HttpURLConnection page = (HttpURLConnection) new URL(next).openConnection();
                page.setInstanceFollowRedirects(false);
                String cookies = CookieManager.getInstance().getCookie(next);
                if (cookies != null) page.setRequestProperty("Cookie", cookies);
                for (int i = 1; page.getHeaderFieldKey(i) != null; i++) {
                    if ("Set-Cookie".equalsIgnoreCase(page.getHeaderFieldKey(i))) CookieManager.getInstance().setCookie(next, page.getHeaderField(i));
                }
                String location = page.getHeaderField("Location");
                page.disconnect();
                next = location == null ? "" : new URL(new URL(next), location).toString();
                if (location != null && getWebViewClient() != null && getWebViewClient().shouldOverrideUrlLoading(real, next)) break;
                if (location == null) performSuccessfulPageLoadClientCallbacks();
            }
        } catch (IOException e) {
            System.out.println("host: page " + url + " not loaded: " + e);
        }
        super.loadUrl(url, headers);
    }
}
