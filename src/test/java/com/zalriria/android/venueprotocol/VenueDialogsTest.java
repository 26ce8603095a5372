/*
 * Opens the venue page's dialogs and its toast layer on a Robolectric activity with a 960 x 540
 * landscape TV screen, then checks what ends up visible in each dialog's window. Dialogs that need
 * page context get a cell from pageCell, which renders a one-cell page through VenueProtocol. Each
 * test shows a dialog, lets Frames.idleFor pass time and then inspects the result. For text
 * checks, shows walks the view tree looking for a visible TextView with the exact text, so
 * visibility along the whole path counts too.
 */
package com.zalriria.android.venueprotocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarShopActionModel;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopShareDialog;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venueprotocol.view.floatlayer.ToastLayer;
import com.zalriria.android.venueprotocol.view.task.TaskListDialog;
import com.zalriria.android.venuewares.widget.QRCodeDialog;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The venue page's dialogs and toast layer, opened as the page's actions open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VenueDialogsTest {

    /** A cell of a rendered venue page (its service manager carries the page's helpers). */
    private static BaseCell pageCell(Activity activity) throws Exception {
        // Fixed 960 x 540 pixel layout params give the page a definite size to lay out in.
        TangramView tangramView = new TangramView(activity, VenueProtocol.getInstance());
        activity.setContentView(tangramView, new ViewGroup.LayoutParams(960, 540));
        // The page data has one oneColumn container holding one title_row item, so the cell
        // returned below is that title row.
        tangramView.setPageData(new JSONObject("{\"pageId\":\"p1\",\"hasNextPage\":\"false\",\"container\":["
                + "{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Tasks\",\"activityId\":\"act1\"}]}]}"));
        // The groups are read only after onPageCreate and a 100 ms idle.
        tangramView.onPageCreate();
        Frames.idleFor(100);
        // get(0) twice picks the first group, the oneColumn container, and then its first cell,
        // the title_row. A page with no groups or cells would throw IndexOutOfBoundsException
        // here.
        return tangramView.getContainerEngine().getGroupBasicAdapter().getGroups().get(0).getCells().get(0);
    }

    @Test
    public void taskListShowsTheFloatLayoutTasks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskListDialog dialog = new TaskListDialog(activity, pageCell(activity));
        dialog.setOwnerActivity(activity);
        // There are two task items, each with a title, desc and button text. The checks below read
        // both titles and the second desc, so items after the first must be bound as well.
        dialog.setData(new JSONObject("{\"items\":[{\"title\":\"Watch a live show\",\"desc\":\"+10 coins\",\"button\":{\"text\":\"Go\"}},"
                + "{\"title\":\"Follow a shop\",\"desc\":\"+5 coins\",\"button\":{\"text\":\"Go\"}}]}"));
        dialog.show();
        Frames.idleFor(300);
        // The decor view is the root of the dialog's window, so shows searches every view the
        // dialog inflated.
        View root = dialog.getWindow().getDecorView();
        assertTrue(shows(root, "Watch a live show"));
        assertTrue(shows(root, "Follow a shop"));
        assertTrue(shows(root, "+5 coins"));
    }

    @Test
    public void qrCodeDialogDrawsTheCellsQrCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeDialog dialog = new QRCodeDialog(activity);
        dialog.setData(pageCell(activity), new JSONObject("{\"qrcodeUrl\":\"http://127.0.0.1/coupon?id=7\"}"));
        dialog.show();
        Frames.idleFor(300);
        // Only a BitmapDrawable passes, so a missing drawable or a drawable of another kind fails
        // the test.
        assertTrue(dialog.qrImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void shopShareDialogDrawsTheShareQrCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The share model is built directly rather than from page JSON, and only its QR code URL
        // is set.
        TVActionBarShopActionModel share = new TVActionBarShopActionModel();
        share.setQrcodeUrl("http://127.0.0.1/shop?id=3");
        TVActionBarShopShareDialog dialog = new TVActionBarShopShareDialog(activity);
        dialog.setData(share);
        dialog.show();
        Frames.idleFor(300);
        // The image view is looked up with the id from the com.yunos.voice R class.
        ImageView qr = dialog.findViewById(com.yunos.voice.R.id.img_qrCode_image);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void toastLayerShowsBothLinesThenGoes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showToast takes the activity and a JSON array of lines, one titleTxt each, and shows the
        // layer itself. The test gets it back through ShadowDialog as the most recent dialog.
        FloatLayerGenerator.showToast(activity, new JSONArray("[{\"titleTxt\":\"Coupon received\"},{\"titleTxt\":\"in your wallet\"}]"));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof ToastLayer);
        assertTrue(shows(toast.getWindow().getDecorView(), "Coupon received"));
        assertTrue(shows(toast.getWindow().getDecorView(), "in your wallet"));
        // The toast must be gone within DURATION_SHORT plus a 100 ms margin, so two lines still
        // get the short duration.
        Frames.idleFor(ToastLayer.DURATION_SHORT + 100);
        assertFalse(toast.isShowing());
    }

    /**
     * Reports whether a visible TextView whose text equals text exists at or below view.
     */
    static boolean shows(View view, String text) {
        // A null view, or one that is INVISIBLE or GONE, ends the branch. Nothing under a hidden
        // parent ever counts.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the whole text, so "Follow a shop" would not match a view reading
        // "Follow a shop now".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first in child order and returns at the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
