/*
 * Shows three tvcommon dialogs inside a Robolectric activity on a landscape TV-sized screen and
 * checks what their layouts display. Each test builds its own host activity and shows a dialog. It
 * then lets queued work run through Frames.idleFor and reads views by resource id. The toast is
 * checked on both sides of a time gap. The waiting dialog is both opened and closed through
 * DialogUtil, never directly.
 */
package com.zalriria.android.tvcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.android.tvcommon.dialog.TBPriceQrcodeDialog;
import com.zalriria.android.tvcommon.dialog.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The tvcommon dialogs as their callers show them: the toast closes itself, the waiting dialog follows DialogUtil, the price QR dialog shows its titles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvCommonDialogsTest {

    @Test
    public void toastShowsItsMessageAndClosesAfterThreeSeconds() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvToast toast = new TvToast.Builder(host).setMainContent("Wrong code").create();
        toast.show();
        // A short idle lets the queued show work run before any view is read.
        Frames.idleFor(100);
        assertTrue(toast.isShowing());
        assertEquals("Wrong code", ((TextView) toast.findViewById(R.id.tv_main_content)).getText().toString());
        // A toast built with only a main content leaves its number line hidden.
        assertEquals(View.GONE, toast.findViewById(R.id.tv_num_message).getVisibility());
        // Together with the earlier 100 ms this makes 3200 ms, past the three seconds after which
        // the toast must have closed itself.
        Frames.idleFor(3100);
        assertFalse(toast.isShowing());
    }

    @Test
    public void waitingDialogFollowsDialogUtil() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil util = new DialogUtil(host);
        util.onTextProgressDialog("paying", true);
        Frames.idleFor(100);
        // DialogUtil creates the dialog internally, so the test takes it as the latest dialog
        // Robolectric recorded.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof WaitProgressDialog);
        assertTrue(shown.isShowing());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.loading_view).getVisibility());
        // Passing false closes that same dialog, and the text argument may be null on this call.
        util.onTextProgressDialog(null, false);
        assertFalse(shown.isShowing());
    }

    @Test
    public void cartPriceQrDialogShowsTheCheckoutTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TBPriceQrcodeDialog dialog = new TBPriceQrcodeDialog(host, true);
        // The title asserted below must carry the checkout wording rather than only the QR code
        // title set here; the background and QR title are empty strings.
        dialog.setItemId("42").setQrCodeTitle("Scan on your phone").setQrCodeBg("").setQrTitle("");
        dialog.show();
        Frames.idleFor(100);
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.tv_qrcode_title)).getText().toString();
        assertTrue(title, title.contains("扫码结算"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_qrcode_gb_title).getVisibility());
    }
}
