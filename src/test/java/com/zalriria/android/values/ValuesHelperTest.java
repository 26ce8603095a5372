/*
 * Checks ValuesHelper's keyed store. A Val entry has its onRmv called once when it is removed,
 * replaced or cleared, while set stores a plain value as it is. ear builds a Val whose onRmv
 * records the wrapped value in released, so the count and order of releases can be asserted.
 */
package com.zalriria.android.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen keeps listeners in its ValuesHelper as Vals and unregisters them in onRmv (the shop
 * screen's message ears): each must be released exactly once, whichever way it leaves.
 */
public class ValuesHelperTest {

    private final List<String> released = new ArrayList<>();

    private ValuesHelper.Val<String> ear(final String name) {
        return new ValuesHelper.Val<String>(name) {
            @Override
            public void onRmv() {
                released.add(get());
            }
        };
    }

    @Test
    public void valueIsReleasedOnceWhenRemovedReplacedOrCleared() {
        ValuesHelper helper = new ValuesHelper();
        helper.setVal("cartEar", ear("cart"));
        helper.setVal("searchEar", ear("search"));
        helper.setVal("userEar", ear("user"));
        // get returns the wrapped value, not the Val.
        assertEquals("cart", helper.get("cartEar"));

        // rmv returns the wrapped value and releases it at once.
        assertEquals("cart", helper.rmv("cartEar"));
        // Replacing a key releases the Val it held, here search.
        helper.setVal("searchEar", ear("search2"));
        helper.clr();

        assertEquals(4, released.size());
        assertEquals("cart", released.get(0));
        assertEquals("search", released.get(1));
        // clr releases what is left; the order of search2 and user is not checked.
        assertEquals(true, released.containsAll(java.util.Arrays.asList("search2", "user")));
        assertFalse(helper.has("userEar"));
        assertNull(helper.rmv("cartEar"));
        // A second rmv of a removed key returns null and releases nothing more.
        assertEquals(4, released.size());
    }

    @Test
    public void plainValuesAreStoredAsTheyAre() {
        ValuesHelper helper = new ValuesHelper();
        helper.set("exposeCount", new ArrayList<String>());
        ((List<String>) helper.get("exposeCount")).add("item1");
        assertEquals(1, ((List<?>) helper.get("exposeCount")).size());
        assertNull(helper.get("missing"));
        helper.set("exposeCount", null);
        // A key set to null still counts as present.
        assertEquals(true, helper.has("exposeCount"));
    }
}
