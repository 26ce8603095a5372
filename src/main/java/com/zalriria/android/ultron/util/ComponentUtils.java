/*
 * Flattens a component tree into one list for callers that need every descendant.
 */
package com.zalriria.android.ultron.util;

import com.zalriria.android.ultron.data.model.IComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentUtils {

    /**
     * All descendants, each before its own children, in child order.
     */
    public static List<IComponent> getAllChildComponent(IComponent component) {
        List<IComponent> result = new ArrayList<>();
        // A null component or a null children list yields an empty list, never null; the starting
        // component itself is not added.
        if (component != null && component.getChildren() != null) {
            for (IComponent child : component.getChildren()) {
                result.add(child);
                result.addAll(getAllChildComponent(child));
            }
        }
        return result;
    }
}
