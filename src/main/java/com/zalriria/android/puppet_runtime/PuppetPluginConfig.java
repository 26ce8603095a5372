package com.zalriria.android.puppet_runtime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A plugin's generated "<package>.Plugin$$Config" class, read once. Its static "pluginClass"
 * field (a String[] or a collection of strings) names the class patterns that the plugin's class
 * loader loads from the plugin itself before asking the host; a class without it names none.
 */
public class PuppetPluginConfig {

    private final List<String> pluginClass = new ArrayList<>();

    public PuppetPluginConfig(Class<?> configClass) throws Exception {
        Field field;
        try {
            field = configClass.getField("pluginClass");
        } catch (NoSuchFieldException e) {
            return;
        }
        Object value = field.get(null);
        if (value instanceof String[]) {
            pluginClass.addAll(Arrays.asList((String[]) value));
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                pluginClass.add(String.valueOf(item));
            }
        }
    }

    public List<String> getPluginClass() {
        return pluginClass;
    }
}
