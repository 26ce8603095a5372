/*
 * Checks the address page's fallback when there is no address list, and the address list's rule
 * that a click leaves one row selected. The first test adds the page to a host activity, feeds it
 * a null list and reads the title, list and button. The second test drives AddressDataAdapter
 * directly with three holders, without a RecyclerView. It rebinds one holder to a new position so
 * that a row's old state can leak into the next click.
 */
package com.yunos.tvbuyview.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVDialogOverlayTest;
import com.yunos.tvbuyview.adapter.AddressDataAdapter;
import com.yunos.tvtaobao.biz.request.bo.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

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
        // commitNow adds the fragment at once, so its views exist before UpdateAddress is called.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // What TVDialogManager hands on when the address request fails.
        page.UpdateAddress(null);
        Frames.idleFor(100);

        TextView title = (TextView) host.findViewById(R.id.address_pop_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title text is the failure message, so a failed check shows what the title actually
        // said.
        assertTrue(title.getText().toString(), title.getText().toString().contains("[收货地址]"));
        // The list is INVISIBLE rather than GONE, so it keeps its space while the empty state
        // shows.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.recyclerview).getVisibility());
        assertEquals("知道了", ((Button) host.findViewById(R.id.btn_pay_id)).getText().toString());
    }

    @Test
    public void clickingAnotherAddressAfterTheSelectedRowWasRecycledLeavesOneSelected() {
        Activity host = Robolectric.buildActivity(TVDialogOverlayTest.Host.class).setup().get();
        AddressDataAdapter adapter = new AddressDataAdapter(Arrays.asList(new Address(), new Address(), new Address()));
        // An empty delegate gives the row clicks something to report to.
        adapter.setDelegate(address -> { });
        // The FrameLayout is only the parent for inflating rows; the holders are never attached to
        // a list.
        FrameLayout list = new FrameLayout(host);
        AddressDataAdapter.ViewHolder recycled = adapter.onCreateViewHolder(list, 0);
        AddressDataAdapter.ViewHolder shown = adapter.onCreateViewHolder(list, 0);
        AddressDataAdapter.ViewHolder other = adapter.onCreateViewHolder(list, 0);
        // Binding position 0 first puts the first address's row state on this holder before it is
        // reused for position 2.
        adapter.onBindViewHolder(recycled, 0);
        // Scrolling: the first address's row shows the third, and the first comes back in another row.
        adapter.onBindViewHolder(recycled, 2);
        adapter.onBindViewHolder(shown, 0);
        adapter.onBindViewHolder(other, 1);

        // Clicking the row for position 1 must clear the selection from whichever holder now shows
        // position 0.
        other.itemView.performClick();

        assertFalse(shown.itemView.isSelected());
    }
}
