package com.de.aligame.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.ui.common.QRPaymentActivity;
import com.de.aligame.core.ui.utils.ResouceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** CorePayActivity.launch, as a game calls it: with no login and no paid order the payment ends unpaid and tells so by its result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CorePayActivityTest {

    private Intent payResult(Application app) {
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.de.aligame.core.api.payresult".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void launchEndsUnpaidAndBroadcastsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CorePayActivity.launch(app, "game-key", "game-secret", "coins", 100, null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CorePayActivity.class.getName(), started.getComponent().getClassName());

        CorePayActivity pay = Robolectric.buildActivity(CorePayActivity.class, started).setup().get();
        for (int i = 0; i < 100 && payResult(app) == null; i++) {
            Thread.sleep(30);
            Frames.idleFor(100);
        }
        Intent result = payResult(app);
        assertNotNull(result);
        assertNotEquals(1, result.getIntExtra("result", 1));
        assertEquals("coins", result.getBundleExtra("param").getString("title"));
    }

    /** A launch without an amount can't pay: the result broadcast tells an error (-1), not a cancel (0). */
    @Test
    public void launchWithoutAmountBroadcastsAnError() {
        Application app = RuntimeEnvironment.getApplication();
        CorePayActivity.launch(app, "game-key", "game-secret", "coins", 0, null, null, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        CorePayActivity pay = Robolectric.buildActivity(CorePayActivity.class, started).setup().get();
        assertTrue(pay.isFinishing());
        Intent result = payResult(app);
        assertNotNull(result);
        assertEquals(-1, result.getIntExtra("result", 0));
    }

    /** The QR step of a payment, opened as the pay SDK opens it with the server's code and order: the code shows in the window; BACK offers to leave. */
    @Test
    public void qrPaymentShowsTheCodeWithItsCentreIcon() {
        Application app = RuntimeEnvironment.getApplication();
        McConfig.setGlobalContext(app);
        QRPaymentActivity.lauch(app, "https://qr.example/pay/123", "123", null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        QRPaymentActivity qr = Robolectric.buildActivity(QRPaymentActivity.class, started).setup().get();
        Frames.idleFor(300);
        ImageView code = qr.findViewById(ResouceUtils.getResId(qr, "ali_de_bd_consume_qr_img"));
        assertNotNull(code.getDrawable());
        assertInWindow(code);

        // BACK asks whether to leave: continue and give up are told apart by their words; give up closes the step.
        qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        Button keep = leave.findViewById(ResouceUtils.getResId(qr, "ali_de_bd_consume_exit_continue"));
        Button giveUp = leave.findViewById(ResouceUtils.getResId(qr, "ali_de_bd_consume_exit_giveup"));
        assertNotEquals(keep.getText().toString(), giveUp.getText().toString());
        giveUp.performClick();
        assertTrue(qr.isFinishing());
    }
}
