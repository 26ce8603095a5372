/*
 * Drives the location-mode address dialog on a real takeout home activity under Robolectric. The
 * test shows the dialog and waits for the dialog's own lookup to install the list adapter. It then
 * feeds one address through onLocationAddressResult and checks the title, the row count, and that
 * clicking the first row hands that same address to the listener and closes the dialog. The picked
 * address travels from the listener callback into an AtomicReference so the test body can read it
 * after the click.
 */
package com.yunos.tvtaobao.elem.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.zalriria.R;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rca.rc.zalriria.host.Frames;

/** The takeout home's location dialog: the addresses that AddressManager finds are listed and a pick is handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AddressChooseDialogTest {

    @Test
    public void foundAddressesAreListedAndAPickReturnsIt() {
        TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeoutHomeActivity.class)).setup().get();
        // Holds the address the listener receives. It stays null unless onElemeAddressPicked runs,
        // so the assertSame below fails if the click reaches the other callback or none.
        final AtomicReference<ElemeAddress> picked = new AtomicReference<>();
        AddressChooseDialog dialog = new AddressChooseDialog(home, R.style.takeout_Dialog_Fullscreen);
        dialog.setMode(AddressChooseDialog.MODE_LOCATION);
        dialog.setListener(new AddressChooseDialog.AddressPickListener() {
            @Override
            public void onTaobaoAddressPicked(TaobaoAddress address) {
            }

            @Override
            public void onElemeAddressPicked(ElemeAddress address) {
                picked.set(address);
            }
        });
        dialog.show();
        // The dialog's own lookup (no takeout account here) answers first.
        RecyclerView list = (RecyclerView) ((FrameLayout) dialog.findViewById(R.id.list_area)).getChildAt(0);
        // Polls for up to 20 seconds until the list has an adapter. Waiting for it puts the
        // injected result below after the dialog's own answer rather than racing it. On timeout
        // the loop just ends and the assertions report the failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (list.getAdapter() == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
        // A single address with id, consignee, phone and street filled in. The same object is
        // expected back from the click, so identity rather than equality is checked.
        ElemeAddress office = new ElemeAddress();
        office.addressId = "7";
        office.consigneeName = "王";
        office.consigneePhoneNumber = "13800000000";
        office.address = "文一西路";
        List<Object> found = new ArrayList<>();
        found.add(office);
        // Passes success true with a one-element list. The list is typed List<Object> because that
        // is what the callback takes.
        dialog.onLocationAddressResult(true, found);
        Frames.idleFor(200);

        assertEquals("请选择饿了么收货地址", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The address, then the entry to add or edit one.
        assertEquals(2, list.getAdapter().getItemCount());
        // Clicks the first laid-out row, which should both report the address and dismiss the
        // dialog.
        list.getChildAt(0).performClick();
        assertSame(office, picked.get());
        assertFalse(dialog.isShowing());
    }
}
