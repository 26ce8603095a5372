/*
 * Checks how DataParse.createFreeDMComponent rebuilds a context's component map from its raw
 * answer data. Each test fills an UltronDataContext with the same answer, plants cached
 * components, runs the parse and looks up components by name. The two tests differ only in whether
 * a rendered list was set on the context, and the fate of the cached item_4 differs with it.
 */
package com.zalriria.android.cart.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

    /**
     * item_1 is an empty object, item_2 a full item with a checkClick event, and item_4 an item
     * that is also cached. shop_3 carries a tag other than item.
     */
    private static final String ANSWER = "{"
            + "\"item_1\":{},"
            + "\"item_2\":{\"tag\":\"item\",\"type\":\"cart_item\",\"fields\":{\"cartId\":\"c2\",\"quantity\":2},"
            + "  \"events\":{\"checkClick\":[{\"type\":\"cartSelect\",\"fields\":{\"checked\":true}}]}},"
            + "\"item_4\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"c4\"}},"
            + "\"shop_3\":{\"tag\":\"shop\",\"fields\":{\"title\":\"s\"}}}";

    /** The cart syncs its cached components with the answer's data after each request. */
    @Test
    public void answerDataUpdatesCachedItems() {
        UltronDataContext context = new UltronDataContext(true);
        context.setData(JSON.parseObject(ANSWER));
        // cached1 stands for a component whose answer entry, item_1, is empty.
        Component cached1 = new Component(new JSONObject(), null, null);
        Component cached4 = new Component(context.getData().getJSONObject("item_4"), null, null);
        context.getComponentMap().put("item_1", cached1);
        context.getComponentMap().put("item_4", cached4);
        List<IComponent> rendered = new ArrayList<>();
        rendered.add(cached4);
        // Registering cached4 as rendered is the condition under which the parse keeps that same
        // instance.
        context.setComponents(rendered);

        DataParse.createFreeDMComponent(context);

        // The empty item_1 in the answer removes the cached entry of that name.
        assertFalse(context.getComponentMap().containsKey("item_1"));
        assertSame(cached4, context.getComponentByName("item_4"));
        // shop_3 gets no component; only item-tagged entries are built here.
        assertNull(context.getComponentByName("shop_3"));
        IComponent item2 = context.getComponentByName("item_2");
        assertNotNull(item2);
        assertTrue(item2.getFields().getString("cartId").equals("c2"));
        // Events are found by area, then by type; an area missing from the answer, as below, gives
        // null.
        assertTrue(item2.getEventByAreaAndType("checkClick", "cartSelect").getFields().getBooleanValue("checked"));
        assertNull(item2.getEventByAreaAndType("deleteClick", "cartSelect"));
    }

    /** Before anything is rendered every item entry is made anew, cached or not. */
    @Test
    public void nothingRenderedRecreatesItems() {
        UltronDataContext context = new UltronDataContext(true);
        context.setData(JSON.parseObject(ANSWER));
        Component cached4 = new Component(context.getData().getJSONObject("item_4"), null, null);
        context.getComponentMap().put("item_4", cached4);

        // With nothing rendered, the parse builds item_4 afresh even though a cached one exists.
        DataParse.createFreeDMComponent(context);

        IComponent item4 = context.getComponentByName("item_4");
        assertNotNull(item4);
        assertFalse(item4 == cached4);
        // The new component keeps the answer's key as its name.
        assertTrue("item_4".equals(item4.getKey()));
    }
}
