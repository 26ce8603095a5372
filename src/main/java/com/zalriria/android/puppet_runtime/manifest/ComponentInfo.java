package com.zalriria.android.puppet_runtime.manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of a plugin's manifest as its generated Manifest$$Config lists it: the type
 * ("activity", "service", "receiver", "provider"), the class name and its intent filters.
 */
public class ComponentInfo {

    private String type;
    private String name;
    private List<IntentFilterInfo> intentFilterInfoList = new ArrayList<>();

    public ComponentInfo(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<IntentFilterInfo> getIntentFilterInfoList() {
        return intentFilterInfoList;
    }

    /**
     * The actions of one intent filter, in the manifest's order.
     */
    public static class IntentFilterInfo {
        private List<String> actionList = new ArrayList<>();

        public List<String> getActionList() {
            return actionList;
        }
    }

    /**
     * One meta-data entry of the plugin's manifest.
     */
    public static class MetaDataInfo {
        private String name;
        private String value;

        public MetaDataInfo(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
