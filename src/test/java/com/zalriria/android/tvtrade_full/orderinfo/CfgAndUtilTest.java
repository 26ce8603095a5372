/*
 * Checks how CfgAndUtil chooses the option rows of an order and which components it supports.
 * Components are built from small fastjson nodes that set type, tag and status. A list mixing a
 * shown toggle, a hidden toggle, a tmallBao toggle and a Vip88CardComponent is filtered. The test
 * then checks what is kept, its order, and that the card's nested option keeps its checked flag.
 */
package com.zalriria.android.tvtrade_full.orderinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.zalriria.android.tvtrade_full.component.Vip88CardComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CfgAndUtilTest {

    /**
     * Builds the fewest fields the component constructors are given here. In these tests a status
     * of "hidden" is what marks a row as hidden.
     */
    private static JSONObject node(String type, String tag, String status) {
        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("tag", tag);
        data.put("status", status);
        return data;
    }

    @Test
    public void optionRowsDropHiddenAndAgencyPayTogglesButKeepTheMemberCard() {
        ToggleComponent shown = new ToggleComponent(node("toggle", "anonymous", "normal"), null);
        ToggleComponent hidden = new ToggleComponent(node("toggle", "anonymous", "hidden"), null);
        ToggleComponent tmallBao = new ToggleComponent(node("toggle", "tmallBao", "normal"), null);
        // The card node is marked hidden too, yet the card is expected to stay in the list. Its
        // fields get one nested option with checked true.
        JSONObject cardData = node("biz", "vip88Card", "hidden");
        JSONObject option = new JSONObject();
        JSONObject optionFields = new JSONObject();
        optionFields.put("checked", true);
        option.put("fields", optionFields);
        JSONArray options = new JSONArray();
        options.add(option);
        Vip88CardComponent card = new Vip88CardComponent(cardData, null);
        card.getFields().put("components", options);

        // Only the shown toggle and the card are expected to remain, in their input order. The
        // hidden toggle and the tmallBao toggle are expected to go.
        List<Component> visible = CfgAndUtil.filterVisibleOptionComponent(
                Arrays.<Component>asList(shown, hidden, tmallBao, card));

        assertEquals(Arrays.<Component>asList(shown, card), visible);
        // Filtering must leave the card's nested option checked.
        assertTrue(card.getComponents().get(0).isChecked());
        assertTrue(CfgAndUtil.isSupportedComponent(card));
        // A plain label component tagged "other" is expected to be unsupported.
        assertFalse(CfgAndUtil.isSupportedComponent(new Component(node("label", "other", "normal"), null)));
    }
}
