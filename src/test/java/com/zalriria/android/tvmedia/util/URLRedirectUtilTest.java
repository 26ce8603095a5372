package com.zalriria.android.tvmedia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media URL redirect look-up, as the pre-path cache calls it. */
@RunWith(RobolectricTestRunner.class)
public class URLRedirectUtilTest {

    /** A URL off the video hosts is not looked up: it comes back at once, as an error, in its http form. */
    @Test
    public void otherHostsComeBackAtOnceInTheirHttpForm() {
        final String[] answer = new String[2];
        URLRedirectUtil.get().getRedirectUrl("//127.0.0.1:1/a.mp4", new URLRedirectUtil.OnCallback() {
            @Override
            public void onGetUrl(String url, String redirectUrl, boolean isError) {
                answer[0] = redirectUrl;
                answer[1] = String.valueOf(isError);
            }
        });
        assertEquals("http://127.0.0.1:1/a.mp4", answer[0]);
        assertTrue(Boolean.parseBoolean(answer[1]));
    }
}
