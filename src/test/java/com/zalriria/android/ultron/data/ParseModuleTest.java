/*
 * Feeds ParseModule JSON answers, made of a data map of components with a tag and fields plus a
 * hierarchy with a root and child lists, into an UltronDataContext. The tests then read the
 * rendered leaf list, the root and components looked up by name. A reload answer builds the tree.
 * A later answer without reload or hierarchy updates the named components in place. Each item gets
 * a cornerType field from its position inside its cardGroup bundle.
 */
package com.zalriria.android.ultron.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.model.IComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseModuleTest {

    /**
     * Tree: cart_1 holds bundle_a with item_1 and item_2, and bundle_b with item_3; both bundles
     * are card groups.
     */
    private static final String CART_ANSWER = "{\"reload\":true,"
            + "\"data\":{"
            + "\"cart_1\":{\"tag\":\"cart\",\"fields\":{}},"
            + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{\"cardGroup\":\"true\"}},"
            + "\"bundle_b\":{\"tag\":\"bundle\",\"fields\":{\"cardGroup\":\"true\"}},"
            + "\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"quantity\":1}},"
            + "\"item_2\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"2\",\"quantity\":1}},"
            + "\"item_3\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"3\",\"quantity\":1}}},"
            + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{"
            + "\"cart_1\":[\"bundle_a\",\"bundle_b\"],\"bundle_a\":[\"item_1\",\"item_2\"],\"bundle_b\":[\"item_3\"]}}}";

    /** A whole answer becomes the tree under hierarchy.root, the leaves in order, cornered by shop. */
    @Test
    public void cartAnswerParsesIntoShopGroups() {
        UltronDataContext context = new UltronDataContext(true);
        ParseModule parser = new ParseModule();

        assertTrue(parser.parseComponents(context, JSON.parseObject(CART_ANSWER)));

        List<IComponent> rendered = context.getComponents();
        // Only the three items are rendered; the cart and the bundles are structure and are not in
        // the list.
        assertEquals(3, rendered.size());
        assertEquals("item_1", rendered.get(0).getKey());
        // Worked: bundle_a's first item is top and its last is bottom, while bundle_b's single
        // item is both.
        assertEquals("top", rendered.get(0).getFields().getString("cornerType"));
        assertEquals("bottom", rendered.get(1).getFields().getString("cornerType"));
        assertEquals("both", rendered.get(2).getFields().getString("cornerType"));
        IComponent root = context.getRootComponent();
        assertEquals(2, root.getChildren().size());
        // The grandparent of item_3 is the root, through bundle_b and cart_1.
        assertSame(root, context.getComponentByName("item_3").getParent().getParent());

        // An update answer reloads the listed items in place and keeps their corner.
        IComponent item2 = context.getComponentByName("item_2");
        // This answer has no reload flag and no hierarchy; it only carries item_2 with quantity 5.
        assertTrue(parser.parseComponents(context,
                JSON.parseObject("{\"data\":{\"item_2\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"2\",\"quantity\":5}}}}")));
        // The same instance stays at index 1, its fields now updated, and the cornerType from the
        // first parse is still on it.
        assertSame(item2, context.getComponents().get(1));
        assertEquals(5, item2.getFields().getIntValue("quantity"));
        assertEquals("bottom", item2.getFields().getString("cornerType"));
    }

    /** A shop with a single item is both the top and the bottom of its card group. */
    @Test
    public void loneItemOfAShopIsRoundedTopAndBottom() {
        UltronDataContext context = new UltronDataContext(true);
        assertTrue(new ParseModule().parseComponents(context, JSON.parseObject("{\"reload\":true,"
                + "\"data\":{\"cart_1\":{\"tag\":\"cart\",\"fields\":{}},"
                + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{\"cardGroup\":\"true\"}},"
                + "\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"quantity\":1}}},"
                + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{"
                + "\"cart_1\":[\"bundle_a\"],\"bundle_a\":[\"item_1\"]}}}")));

        // The only item of its bundle is both its first and its last, so it gets both.
        assertEquals("both", context.getComponents().get(0).getFields().getString("cornerType"));
    }
}
