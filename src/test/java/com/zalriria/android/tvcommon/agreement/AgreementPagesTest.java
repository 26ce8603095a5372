/*
 * Opens the agreement pages the way the app does. A zalririaSDK link is parsed from a plain host
 * activity, and the activity that parse started is then built. A JDK HttpServer is bound to the
 * configured gateway address and records every request path. It answers getUserRule with a title,
 * HTML content and a picture link, and every other API with user-agreement and privacy-policy
 * texts. Anything under /img/ gets 404. Tests wait on page text or on recorded picture paths, then
 * check the views, the stored consent and the last analytics hit.
 */
package com.zalriria.android.tvcommon.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.ut.mini.UTAnalytics;
import com.yunos.voice.R;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.util.GarvoTraSDKCommonUri;
import com.zalriria.android.tvcommon.util.SharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The agreement pages open from their links and show what the gateway sends (texts, pictures); consent is stored and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AgreementPagesTest {

    private HttpServer server;
    /**
     * A concurrent queue, because the server thread adds paths while the test thread reads them in
     * waitFor conditions.
     */
    private final Queue<String> asked = new ConcurrentLinkedQueue<>();
    /**
     * Plain host activity used as the context for link parsing; the intents it starts are read
     * back through its shadow.
     */
    private Activity from;

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        // Registered at the root so picture requests under /img/ reach the same handler as the API
        // calls.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // Any path without getUserRule gets the agreement pair, so every other API the pages
            // call receives that data too.
            String data = path.contains("getUserRule")
                    ? "{\"title\":\"Rules\",\"context\":\"<b>r</b>\",\"pic\":\"" + image("notice.png") + "\"}"
                    : "{\"data\":{\"userAgreement\":{\"title\":\"User\",\"content\":\"<b>u</b>\"},\"privacyPolicy\":{\"title\":\"Privacy\",\"content\":\"p\"}}}";
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            // Picture paths get 404 with no body; the tests only need to see that a picture was
            // requested, not that it loads.
            exchange.sendResponseHeaders(path.startsWith("/img/") ? 404 : 200, path.startsWith("/img/") ? -1 : answer.length);
            if (!path.startsWith("/img/")) exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Frames.idleFor(300);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        // Two tests set these static fields; clearing them keeps their picture links from reaching
        // later tests.
        BaseConstant.KEY_CANCEL_LATION_BG = "";
        BaseConstant.KEY_AGREEMENT_CONTENT = "";
    }

    private static String image(String name) {
        // Picture links point at the gateway's host and port so their requests come back to this
        // server under the /img/ prefix.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        return "http://" + gateway.getHost() + ":" + gateway.getPort() + "/img/" + name;
    }

    private <T extends Activity> T open(String link, Class<T> page) {
        // parse must report the link as handled and must have started the given page; the link
        // doubles as the assert message so a failure names it.
        assertTrue(link, GarvoTraSDKCommonUri.parse(from, link));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(link, page.getName(), next.getComponent().getClassName());
        // The page is built from the captured intent, so it receives whatever the link parse put
        // into it.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    private static void waitFor(BooleanSupplier done) {
        // Gives up after 10 seconds without failing; the assertions that follow report the
        // failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void agreementOpensOnTheUserTabAndSwitchesToPrivacy() {
        AgreementActivity page = open("zalririaSDK://privacyAgreement", AgreementActivity.class);
        // The texts arrive from the gateway asynchronously, so the test waits until the content
        // view is filled.
        waitFor(() -> text(page, R.id.content).length() > 0);
        assertEquals("User", text(page, R.id.subtitle));
        // The answer's content is "<b>u</b>", so seeing "u" means the markup was rendered rather
        // than shown literally.
        assertEquals("u", text(page, R.id.content));
        // Moving focus to the second title is what switches the tab; no click is sent.
        page.findViewById(R.id.title2).requestFocus();
        assertEquals("Privacy", text(page, R.id.subtitle));
        assertEquals("p", text(page, R.id.content));
    }

    @Test
    public void privacyConsentIsStoredWhenAgreed() {
        PrivacyActivity page = open("zalririaSDK://privacyFirst", PrivacyActivity.class);
        waitFor(() -> text(page, R.id.privacy_content).length() > 0);
        assertEquals("User", text(page, R.id.privacy_title));
        Frames.idleFor(100);
        assertInWindow(page.findViewById(R.id.privacy_title));
        assertInWindow(page.findViewById(R.id.privacy_content));
        assertInWindow(page.findViewById(R.id.btn_cancel));
        // Agreeing is expected to store privacy_checked, record an analytics hit and finish the
        // page.
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(SharePreferences.getBoolean(page, "privacy_checked", false));
        // Only the most recent recorded hit is checked, so hits sent earlier in the run do not
        // matter.
        Map<String, String> hit = UTAnalytics.getInstance().getRecordedHits().get(UTAnalytics.getInstance().getRecordedHits().size() - 1);
        assertEquals("Button_privacyPolicy_agree", hit.get("_field_arg1"));
        assertEquals("Page_privacypolicy_firstenter", hit.get("page"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void rulesAndNoticeShowTheRuleAnswerAndCancelAccountItsPicture() {
        GeneralRulesActivity rules = open("zalririaSDK://tvcommon/userRule", GeneralRulesActivity.class);
        // These texts come from the getUserRule answer, whose context field holds "<b>r</b>".
        waitFor(() -> text(rules, R.id.tv_rule_content).length() > 0);
        assertEquals("Rules", text(rules, R.id.tv_rule_title));
        assertEquals("r", text(rules, R.id.tv_rule_content));
        Frames.idleFor(100);
        assertInWindow(rules.findViewById(R.id.tv_rule_title));
        assertInWindow(rules.findViewById(R.id.tv_rule_content));

        // notice.png appears only in the getUserRule answer's pic field, so a request for it shows
        // the notice page used that answer.
        open("zalririaSDK://tvcommon/notice", NoticeActivity.class);
        waitFor(() -> asked.contains("/img/notice.png"));
        assertTrue(asked.toString(), asked.contains("/img/notice.png"));

        // The cancel-account page reads its picture link from this static field, so it must be set
        // before the page opens.
        BaseConstant.KEY_CANCEL_LATION_BG = image("cancel.png");
        open("zalririaSDK://tvcommon/cancelAccount", CancelAccountActivity.class);
        waitFor(() -> asked.contains("/img/cancel.png"));
        assertTrue(asked.toString(), asked.contains("/img/cancel.png"));
    }

    @Test
    public void policyUpdateShowsItsPictureAndClosesOnEnter() {
        // The policy-update page likewise reads its picture from KEY_AGREEMENT_CONTENT, set before
        // the link is parsed.
        BaseConstant.KEY_AGREEMENT_CONTENT = image("update.png");
        AgreementNotificationActivity page = open("zalririaSDK://notificationAgreement", AgreementNotificationActivity.class);
        waitFor(() -> asked.contains("/img/update.png"));
        assertTrue(asked.toString(), asked.contains("/img/update.png"));
        Frames.idleFor(100);
        assertInWindow(page.findViewById(R.id.commerce_bg));
        assertFalse(page.isFinishing());
        // onKeyUp is called directly with an ENTER up event, and the page is expected to finish in
        // response.
        page.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(page.isFinishing());
    }
}
