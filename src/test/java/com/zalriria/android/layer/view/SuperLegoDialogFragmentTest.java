/*
 * Shows a SuperLegoDialogFragment that wraps an empty base layer view, with page data whose
 * closeBeforeAction asks for a text dialog. It then sends a full back press to the fragment's
 * dialog and expects the dialog to be still showing.
 */
package com.zalriria.android.layer.view;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.tvviews.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** A layer shown as a dialog, whose page data may ask to confirm before the layer closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SuperLegoDialogFragmentTest {

    @Test
    public void backOnALayerThatAsksFirstKeepsItOpenBehindTheQuestion() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anonymous layer's init does nothing, so the layer has no content of its own and only
        // the data's close rule is in play.
        SuperLegoDialogFragment layer = new SuperLegoDialogFragment(host, new SuperLegoBaseLayerView(host) {
            @Override
            public void init() {
            }
        });
        layer.setData(new JSONObject("{\"closeBeforeAction\":{\"type\":\"showTxtDialog\",\"txt\":\"Give up the prize?\"}}"));
        layer.show(host.getSupportFragmentManager(), "layer");
        Frames.idleFor(300);

        Dialog dialog = layer.getDialog();
        // Down then up, the pair of events a real back press sends.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Frames.idleFor(300);

        assertTrue(dialog.isShowing());
    }
}
