/*
 * Checks three pieces of the request layer. GeneralRulesRequest gets its api name, scene parameter
 * and no-session flag, and parses a rules answer. BusinessRequest.codeOf maps an http code and ret
 * text to a service code. CustomRequest adds the stored asac value as a header, for shop apis
 * only.
 */
package com.yunos.tvtaobao.biz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.bo.Rules;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.biz.request.item.GeneralRulesRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GeneralRulesRequestTest {

    @Test
    public void rulesPageAsksGetUserRuleWithItsSceneAndReadsTheRule() throws Exception {
        // As GeneralRulesActivity / NoticeActivity start it: BusinessRequest.requestGeneralRules(scene, ...)
        GeneralRulesRequest request = new GeneralRulesRequest("notice");
        // The parameters are filled here, before the api name and the params are read.
        request.setParamsData();
        assertEquals("mtop.taobao.garvotra.userAgreement.getUserRule", request.getANetApi());
        assertEquals("notice", request.getDataParamsKey().get("scene"));
        assertFalse(request.getNeedSession());

        // The answer's title and context are read into Rules, with the HTML in context kept as it
        // is.
        Rules rules = (Rules) request.resolve("{\"title\":\"T\",\"context\":\"<b>c</b>\",\"pic\":\"p.png\"}");
        assertEquals("T", rules.getTitle());
        assertEquals("<b>c</b>", rules.getContext());
        // An empty answer resolves to null.
        assertNull(request.resolve(""));
    }

    @Test
    public void failedAnswersGetTheServiceCodeOfTheirErrorCode() {
        // A 200 with a SUCCESS ret stays 200. A session-expired ret maps to API_SID_INVALID, and a
        // 0 code with no ret maps to the network error.
        assertEquals(200, BusinessRequest.codeOf(200, "SUCCESS::ok"));
        assertEquals(ServiceCode.API_SID_INVALID.getCode(), BusinessRequest.codeOf(200, "FAIL_SYS_SESSION_EXPIRED"));
        assertEquals(ServiceCode.NET_WORK_ERROR.getCode(), BusinessRequest.codeOf(0, null));
    }

    @Test
    public void asacHeaderGoesOnlyToTheShopApis() {
        // The asac code is read from shared preferences under "sdkasac".
        SharePreferences.put("sdkasac", "code1");
        Map<String, String> headers = new HashMap<>();
        new CustomRequest("mtop.taobao.garvotra.shop.getHomePage", "1.0", null, String.class, false).fillCustomHeaders(headers);
        assertEquals("code1", headers.get("asac"));

        // Cleared so that the second check cannot see the first request's header.
        headers.clear();
        new CustomRequest("mtop.taobao.garvotra.other", "1.0", null, String.class, false).fillCustomHeaders(headers);
        assertNull(headers.get("asac"));
    }
}
