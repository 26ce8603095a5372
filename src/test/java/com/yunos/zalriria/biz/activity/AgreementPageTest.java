/*
 * Opens the agreement activity under Robolectric and checks two things. First, its starting state:
 * the first tab is focused, and the progress dialog is closed with the content left empty. Second,
 * the network-ok action set through setNetworkOkDoListener, which must run exactly once when
 * connectivity broadcasts report the network back. The start helper builds the page through setup
 * and then advances one frame, so posted work has run before the assertions.
 */
package com.yunos.zalriria.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import rca.rc.zalriria.host.Frames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import rca.rc.zalriria.R;

/** The agreement page the login page's link opens, and its base's wait-for-network action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AgreementPageTest {

    /**
     * setup takes the activity through create, start and resume; Frames.next then lets any work
     * posted during that run.
     */
    private static AgreementActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        Frames.next();
        return page;
    }

    @Test
    public void opensOnTheUserAgreementTabAndClosesTheWaitDialogWhenTheRequestFails() {
        AgreementActivity page = start();

        assertTrue(page.findViewById(R.id.title1).hasFocus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        // The progress dialog exists but is no longer showing, and the content is still empty,
        // which is the outcome the test name gives for a failed request.
        assertFalse(dialog.isShowing());
        assertEquals("", ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theNetworkOkActionRunsOnceTheNetworkComesBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked disconnected before the page starts, so the page begins without a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AgreementActivity page = start();
        // A one-element array, so that the lambda can change the count.
        final int[] runs = {0};
        page.setNetworkOkDoListener(() -> runs[0]++);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Frames.next();
        // A second CONNECTED broadcast follows; the count of 1 shows the action does not run
        // again.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Frames.next();

        assertEquals(1, runs[0]);
    }
}
