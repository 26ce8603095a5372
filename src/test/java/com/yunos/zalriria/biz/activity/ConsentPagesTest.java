/*
 * Covers the consent activity (PrivacyActivity) and the pages it leads to, each built under
 * Robolectric with a plain intent from intent. Agreeing stores PREF_AGREE, returns RESULT_OK and
 * finishes. Refusing stores PREF_CANCEL, leaves PREF_AGREE unset and finishes. The link starts
 * LocalAgreementActivity, which the test builds from the started intent and whose content changes
 * with the focused tab. MiitGovActivity is checked for the URL its WebView loads.
 */
package com.yunos.zalriria.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import rca.rc.zalriria.host.Frames;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import rca.rc.zalriria.R;

/** The consent gate and the legal pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ConsentPagesTest {

    /**
     * An explicit intent for the given activity class, in the application context.
     */
    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void agreeingStoresTheConsentAndReturnsOk() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent(PrivacyActivity.class)).setup().get();
        Frames.next();
        activity.findViewById(R.id.btn_agree).performClick();
        // The frame after the click lets any posted result handling run before the stored flag and
        // result code are read.
        Frames.next();

        assertTrue(SharePreferences.getBoolean(PrivacyUtil.PREF_AGREE, false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingIsRecordedAndClosesTheGate() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent(PrivacyActivity.class)).setup().get();
        // The refusal is checked without advancing a frame, so its effects must follow from the
        // click itself.
        activity.findViewById(R.id.btn_cancel).performClick();

        assertTrue(SharePreferences.getBoolean(PrivacyUtil.PREF_CANCEL, false));
        assertFalse(SharePreferences.getBoolean(PrivacyUtil.PREF_AGREE, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgreementLinkShowsTheUserAgreementThenThePrivacyPolicy() {
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class, intent(PrivacyActivity.class)).setup().get();
        Frames.next();
        gate.findViewById(R.id.link).performClick();
        // Robolectric records the start instead of launching the page, so the test builds the
        // started page itself from this intent.
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LocalAgreementActivity.class.getName(), next.getComponent().getClassName());

        LocalAgreementActivity page = Robolectric.buildActivity(LocalAgreementActivity.class, next).setup().get();
        Frames.next();
        TextView content = page.findViewById(R.id.content);
        // The first tab's text opens with its heading as soon as the page has run one frame.
        assertTrue(content.getText().toString().startsWith("用户协议"));
        page.findViewById(R.id.title2).requestFocus();
        // Moving focus to the second tab swaps the content at once, with no frame advanced.
        assertTrue(content.getText().toString().startsWith("隐私政策"));
    }

    @Test
    public void miitPageOpensTheRegistrySite() {
        MiitGovActivity activity = Robolectric.buildActivity(MiitGovActivity.class, intent(MiitGovActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.wv_miit);
        // Checks the exact URL that the page handed to its WebView.
        assertEquals("https://www.miit.gov.cn/", shadowOf(webView).getLastLoadedUrl());
    }
}
