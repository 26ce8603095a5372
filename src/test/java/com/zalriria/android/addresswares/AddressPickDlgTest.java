/*
 * Drives AddressPickDlg under Robolectric on a landscape TV-sized screen. Each dialog test builds
 * an activity and gives the dialog a provider that supplies the address list and title. It also
 * gives the dialog a listener that records clicks into one-element arrays, then shows the dialog
 * and reaches its rows through list(). The listener's boolean answer decides the dialog's fate in
 * these cases: false after an address pick leaves it closed, and true after the edit entry keeps
 * it showing. The last test checks Address's own text getters without any dialog.
 */
package com.zalriria.android.addresswares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalriria.android.addresswares.bean.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = android.app.Application.class)
public class AddressPickDlgTest {

    /**
     * Builds an Address with a fixed mobile and only the parts passed in, so a test can pass null
     * for a part and see how getDetail() skips it.
     */
    private static Address address(String name, String city, String detail) {
        Address a = new Address();
        a.fullName = name;
        a.mobile = "13800000000";
        a.city = city;
        a.addressDetail = detail;
        return a;
    }

    /**
     * Finds the row list by position: the content frame's first child is the dialog's vertical
     * layout, whose second child is a ScrollView wrapping the rows. Any change to that nesting or
     * child order breaks these casts or returns the wrong view.
     */
    private static LinearLayout list(AddressPickDlg dlg) {
        ViewGroup root = (ViewGroup) dlg.findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) root.getChildAt(0);
        return (LinearLayout) ((ScrollView) content.getChildAt(1)).getChildAt(0);
    }

    /** The pick job as the game and membership handlers run it: list, click, result, close. */
    @Test
    public void pickingAnAddressReportsItAndCloses() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<AddressPickDlg.IAddress> addresses = new ArrayList<>();
        addresses.add(address("Li", "Hangzhou", " West Lake Road 1"));
        addresses.add(address("Wang", "Shanghai", " Bund 2"));
        // One-element arrays let the anonymous listener hand back values; position starts at -1 so
        // a missing callback is visible.
        final AddressPickDlg.IAddress[] picked = new AddressPickDlg.IAddress[1];
        final int[] position = {-1};
        AddressPickDlg dlg = new AddressPickDlg(activity);
        dlg.setProvider(new AddressPickDlg.IAddressProvider() {
            public List<AddressPickDlg.IAddress> getAddresses() {
                return addresses;
            }

            public CharSequence getTitleText() {
                return "Choose";
            }
        });
        dlg.setListener(new AddressPickDlg.IEventListener() {
            public boolean onClickAddress(int p, AddressPickDlg.IAddress a) {
                position[0] = p;
                picked[0] = a;
                // Answering false lets the dialog dismiss itself after the pick, which the
                // isShowing check below depends on.
                return false;
            }

            public boolean onClickEditAddress() {
                return false;
            }
        });
        dlg.show();
        LinearLayout list = list(dlg);
        // Two addresses give three rows: one per address plus the edit entry at the end.
        assertEquals(3, list.getChildCount());
        // City and detail are joined with nothing between them, so the detail's leading space is
        // what yields "Shanghai Bund 2".
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().contains("Shanghai Bund 2"));
        list.getChildAt(1).performClick();
        assertEquals(1, position[0]);
        assertEquals("Wang", picked[0].getName());
        assertFalse(dlg.isShowing());
    }

    /** A listener that answers true keeps the dialog open; the edit entry is always last. */
    @Test
    public void editEntryKeepsDialogOpenWhenHandled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] edited = {false};
        AddressPickDlg dlg = new AddressPickDlg(activity);
        dlg.setProvider(new AddressPickDlg.IAddressProvider() {
            public List<AddressPickDlg.IAddress> getAddresses() {
                // Null list and null title must not fail; the dialog then shows the edit entry
                // alone, at index 0.
                return null;
            }

            public CharSequence getTitleText() {
                return null;
            }
        });
        dlg.setListener(new AddressPickDlg.IEventListener() {
            public boolean onClickAddress(int p, AddressPickDlg.IAddress a) {
                return false;
            }

            public boolean onClickEditAddress() {
                edited[0] = true;
                return true;
            }
        });
        dlg.show();
        LinearLayout list = list(dlg);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertTrue(edited[0]);
        // The listener answered true, so the click leaves the dialog open.
        assertTrue(dlg.isShowing());
    }

    /** The detail line joins the parts that are present, in order. */
    @Test
    public void addressDetailSkipsMissingParts() {
        Address a = address("Li", null, "Road 1");
        a.province = "Zhejiang";
        // Traced: province "Zhejiang", city null and detail "Road 1" give "ZhejiangRoad 1". The
        // null part is dropped and the rest are concatenated with no separator.
        assertEquals("ZhejiangRoad 1", a.getDetail());
        // A fresh Address has no name, and getName() returns that null rather than a placeholder.
        assertNull(new Address().getName());
    }
}
