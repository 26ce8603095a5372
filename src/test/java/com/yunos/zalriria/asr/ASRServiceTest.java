/*
 * Creates the ASR service under Robolectric, reaches by reflection the listener that its ASR
 * manager holds, and feeds recognised phrases to that listener. After each call the test idles the
 * main looper and reads the activity the application was asked to start. The three tests cover a
 * phrase with no rule (goods-list URI), a phrase containing an ampersand (kept whole) and a phrase
 * that matches loaded rules (the rule whose since_v the app has reached).
 */
package com.yunos.zalriria.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.alitvasrsdk.ASRCommandReturn;
import com.yunos.tv.alitvasrsdk.AliTVASRManager;
import com.yunos.tv.alitvasrsdk.OnASRCommandListener;
import com.yunos.tvtaobao.biz.request.bo.UrlJumpBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The voice service: a recognised phrase with no jump rule opens the goods search for it. */
@RunWith(RobolectricTestRunner.class)
public class ASRServiceTest {

    /** The voice SDK hands its results to the listener the service registered. */
    private static OnASRCommandListener listenerOf(ASRService service) throws Exception {
        // Both lookups use private field names, so renaming either field makes getDeclaredField
        // throw and the test fail.
        Field managerField = ASRService.class.getDeclaredField("aliTVASRManager");
        managerField.setAccessible(true);
        AliTVASRManager manager = (AliTVASRManager) managerField.get(service);
        Field listenerField = AliTVASRManager.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        return (OnASRCommandListener) listenerField.get(manager);
    }

    @Test
    public void aPhraseWithoutARuleOpensTheGoodsSearch() throws Exception {
        // Runs create and then one start command, with flags 0 and start id 1.
        ASRService service = Robolectric.buildService(ASRService.class).create().startCommand(0, 1).get();
        OnASRCommandListener listener = listenerOf(service);

        ASRCommandReturn handled = listener.onASRResult("电视", true);
        // The start request is dispatched through the main looper, so the test idles it before
        // looking at started activities.
        ShadowLooper.idleMainLooper();

        assertTrue(handled.mIsHandled);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The search is expressed as a URI whose query carries the module, the keywords and the
        // from_voice marker.
        assertEquals("goodsList", search.getData().getQueryParameter("module"));
        assertEquals("电视", search.getData().getQueryParameter("keywords"));
        assertEquals("voice", search.getData().getQueryParameter("from_voice"));
    }

    @Test
    public void aPhraseWithAnAmpersandIsSearchedWhole() throws Exception {
        ASRService service = Robolectric.buildService(ASRService.class).create().startCommand(0, 1).get();

        // The assertion below holds only if the & stays inside the keywords value instead of
        // starting a new query parameter.
        listenerOf(service).onASRResult("M&M巧克力", true);
        ShadowLooper.idleMainLooper();

        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("M&M巧克力", search.getData().getQueryParameter("keywords"));
        // The same URI also carries the mall tab.
        assertEquals("mall", search.getData().getQueryParameter("tab"));
    }

    @Test
    public void aPhraseOfALoadedRuleOpensItsUriFromItsVersionOn() throws Exception {
        ASRService service = Robolectric.buildService(ASRService.class).create().get();
        // Sets the rules field directly, so no rules request is needed.
        Field rules = ASRService.class.getDeclaredField("murlJumpBean");
        rules.setAccessible(true);
        // As the jump-rules answer is read: the later rule is for app versions the app has not reached.
        rules.set(service, JSON.parseObject("{\"data\":[{\"since_v\":0,\"words\":[\"购物车\"],\"uri\":\"zalriria://home?module=cart\",\"type\":\"data\"},"
                + "{\"since_v\":999999,\"words\":[\"购物车\"],\"uri\":\"zalriria://home?module=newcart\",\"type\":\"data\"}]}", UrlJumpBean.class));

        listenerOf(service).onASRResult("购物车", true);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both rules match the phrase, and only the since_v 0 one applies, since the other
        // requires version 999999.
        assertEquals("zalriria://home?module=cart", next.getDataString());
    }
}
