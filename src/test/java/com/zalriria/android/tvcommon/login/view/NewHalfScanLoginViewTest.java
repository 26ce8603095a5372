/*
 * Builds the half-screen scan view in a bare activity and plays a scan, then a timeout, then a
 * code refresh, checking that the QR image is visible again at the end.
 */
package com.zalriria.android.tvcommon.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.yunos.voice.R;
import com.zalriria.android.tvcommon.login.ScreenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewHalfScanLoginViewTest {

    @Test
    public void refreshedCodeAfterAScanAndATimeoutIsShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewHalfScanLoginView view = new NewHalfScanLoginView(host, ScreenType.HALF_HORIZONTAL);
        view.onScanSuccess();
        view.onLoginOverTime();
        // Any bitmap will do here, since only the image view's visibility is checked.
        view.onRefreshCodeBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_qrCode_image).getVisibility());
    }
}
