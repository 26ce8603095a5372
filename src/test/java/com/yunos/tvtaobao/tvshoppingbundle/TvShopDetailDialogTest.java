/*
 * Starts TvShopService with an item id and checks the TvShopDetailDialog it shows, using a local
 * gateway that answers tvshopping.getItemDetail. When one good is served, its title, shop and
 * price appear, with the price prefixed by ¥ and a space, and the mask stays hidden. When the
 * goodList is empty, the mask shows its no-goods message and the back key closes the dialog. The
 * dialog is fetched straight after startCommand, before the wait for the request, so it must
 * already be open by then.
 */
package com.yunos.tvtaobao.tvshoppingbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.tvshoppingbundle.dialog.TvShopDetailDialog;
import com.yunos.tvtaobao.tvshoppingbundle.service.TvShopService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rca.rc.zalriria.host.LocalGateway;

/** The TV-shopping service, started with an item, opens the goods' buy dialog with the gateway's goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvShopDetailDialogTest {

    private LocalGateway gateway;

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
    }

    @Test
    public void serviceOpensTheDialogWithTheServedGoods() throws IOException {
        gateway = new LocalGateway().answer("tvshopping.getItemDetail",
                "{\"goodList\":[{\"itemId\":\"42\",\"title\":\"Tea set\",\"shopTitle\":\"Tea shop\",\"wmPrice\":\"19.9\",\"soldText\":\"8 sold\"}]}");
        Intent start = new Intent().putExtra(TvShopService.EXTRA_ITEM_ID, "42");
        // create followed by startCommand, with flags 0 and start id 1, runs the service as a
        // start with this intent does; the dialog comes from that call.
        Robolectric.buildService(TvShopService.class, start).create().startCommand(0, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TvShopDetailDialog);
        // The texts are read only after the request has been made, because they come from its
        // answer.
        assertTrue(gateway.toString(), gateway.waitForAsked("tvshopping.getItemDetail"));
        assertEquals("Tea set", ((TextView) dialog.findViewById(R.id.itemtitle)).getText().toString());
        assertEquals("Tea shop", ((TextView) dialog.findViewById(R.id.shoptitle)).getText().toString());
        assertEquals("¥ 19.9", ((TextView) dialog.findViewById(R.id.good_price)).getText().toString());
        // A GONE mask means the item was found; the second test shows the mask only when goods are
        // missing.
        assertEquals(View.GONE, dialog.findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void goodsMissingShowsTheMaskAndBackClosesTheDialog() throws IOException {
        gateway = new LocalGateway().answer("tvshopping.getItemDetail", "{\"goodList\":[]}");
        Robolectric.buildService(TvShopService.class, new Intent().putExtra(TvShopService.EXTRA_ITEM_ID, "7"))
                .create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(gateway.toString(), gateway.waitForAsked("tvshopping.getItemDetail"));
        TextView mask = dialog.findViewById(R.id.mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // 这个宝贝不见啦 is the message that the item is gone.
        assertEquals("这个宝贝不见啦", mask.getText().toString());

        // Only the down event is sent, so the dialog must close without a matching up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
