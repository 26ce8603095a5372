/*
 * Turns a component list into the list of their keys, in the same order, skipping null entries and
 * never returning null.
 */
package com.zalriria.android.cart.util;

import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentUtils {

    /** The keys of the components, in their order. */
    public static List<String> convertComponentKeys(List<IComponent> components) {
        List<String> keys = new ArrayList<>();
        if (components != null) {
            for (IComponent component : components) {
                // A null entry is left out, so the key list can be shorter than the component
                // list.
                if (component != null) {
                    keys.add(component.getKey());
                }
            }
        }
        return keys;
    }
}
