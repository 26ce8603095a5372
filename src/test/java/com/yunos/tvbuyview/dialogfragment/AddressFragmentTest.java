package com.yunos.tvbuyview.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogOverlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The TV-buy overlay's address page when the address list comes back empty or fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AddressFragmentTest {

    @Test
    public void noAddressTellsTheUserAndTheButtonOnlyAcknowledges() {
        // A host page as the overlay needs it.
        Activity host = Robolectric.buildActivity(TVDialogOverlayTest.Host.class).setup().get();
        AddressFragment page = AddressFragment.newInstance(host, "address");
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // What TVDialogManager hands on when the address request fails.
        page.UpdateAddress(null);
        Frames.idleFor(100);

        TextView title = (TextView) host.findViewById(R.id.address_pop_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(title.getText().toString(), title.getText().toString().contains("[收货地址]"));
        assertEquals(View.INVISIBLE, host.findViewById(R.id.recyclerview).getVisibility());
        assertEquals("知道了", ((Button) host.findViewById(R.id.btn_pay_id)).getText().toString());
    }
}
