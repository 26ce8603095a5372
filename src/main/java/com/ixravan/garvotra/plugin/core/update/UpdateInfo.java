/*
 * Carries the result of an update check: version, SDK name, channel, the list of PluginInfo
 * entries and optional device white and block lists. The constructors parse a JSON object with the
 * keys "version", "proj", "channel", "plugins", "whitelist" and "blocklist". toJSON writes the
 * same keys back as a string, which is the form in which it is stored and reloaded.
 */
package com.ixravan.garvotra.plugin.core.update;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    private String version;
    private String sdkName;
    private String channel;
    /**
     * Starts as an empty list, so the JSON constructors can add to it and callers get a non-null
     * list unless setPluginInfo is given null.
     */
    private List<PluginInfo> pluginInfo = new ArrayList<>();
    /**
     * Left null when the JSON has no such array, as opposed to an empty list for an empty array;
     * UpdateClient treats both alike, and toJSON writes an array only for a non-null list, so the
     * distinction survives a round trip.
     */
    private ArrayList<String> whiteList;
    private ArrayList<String> blockList;

    public UpdateInfo() {
    }

    /**
     * 从其他格式的UpdateInfo转换而来
     */
    public UpdateInfo(JSONObject object) {
        this.version = object.optString("version");
        this.sdkName = object.optString("proj");
        this.channel = object.optString("channel");
        JSONArray plugins = object.optJSONArray("plugins");
        if (plugins != null) {
            for (int i = 0; i < plugins.length(); i++) {
                // Elements of the plugins array that are not objects are skipped, so a malformed
                // entry shortens the list instead of failing the parse.
                JSONObject pluginInfoObj = plugins.optJSONObject(i);
                if (pluginInfoObj != null) {
                    PluginInfo pluginInfo = new PluginInfo(pluginInfoObj);
                    this.pluginInfo.add(pluginInfo);
                }
            }
        }

        JSONArray whiteJsonArray = object.optJSONArray("whitelist");
        if (whiteJsonArray != null) {
            whiteList = new ArrayList<String>();
            for (int i = 0; i < whiteJsonArray.length(); i++) {
                String band = whiteJsonArray.optString(i);
                if (band != null) {
                    whiteList.add(band);
                }
            }
        }

        JSONArray blockJsonArray = object.optJSONArray("blocklist");
        if (blockJsonArray != null) {
            blockList = new ArrayList<String>();
            for (int i = 0; i < blockJsonArray.length(); i++) {
                String band = blockJsonArray.optString(i);
                if (band != null) {
                    blockList.add(band);
                }
            }
        }
    }

    /**
     * Parses the same keys as the single-argument constructor, except that channel comes from the
     * argument and any "channel" key in the JSON is ignored.
     */
    public UpdateInfo(JSONObject object, String channel) {
        this.version = object.optString("version");
        this.sdkName = object.optString("proj");
        this.channel = channel;
        JSONArray plugins = object.optJSONArray("plugins");
        if (plugins != null) {
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject pluginInfoObj = plugins.optJSONObject(i);
                if (pluginInfoObj != null) {
                    PluginInfo pluginInfo = new PluginInfo(pluginInfoObj);
                    this.pluginInfo.add(pluginInfo);
                }
            }
        }

        JSONArray whiteJsonArray = object.optJSONArray("whitelist");
        if (whiteJsonArray != null) {
            whiteList = new ArrayList<String>();
            for (int i = 0; i < whiteJsonArray.length(); i++) {
                String band = whiteJsonArray.optString(i);
                if (band != null) {
                    whiteList.add(band);
                }
            }
        }

        JSONArray blockJsonArray = object.optJSONArray("blocklist");
        if (blockJsonArray != null) {
            blockList = new ArrayList<String>();
            for (int i = 0; i < blockJsonArray.length(); i++) {
                String band = blockJsonArray.optString(i);
                if (band != null) {
                    blockList.add(band);
                }
            }
        }
    }

    /**
     * Serializes into the form the JSONObject constructor reads. Null scalar fields are omitted,
     * and each plugin is written through PluginInfo.toJSONObject. A JSONException is only printed,
     * so whatever was added before it is still returned.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            if (sdkName != null)
                json.put("proj", sdkName);
            if (version != null)
                json.put("version", version);
            if (channel != null)
                json.put("channel", channel);

            if (pluginInfo != null) {
                JSONArray plugins = new JSONArray();
                for (PluginInfo pi : pluginInfo) {
                    plugins.put(pi.toJSONObject());
                }
                json.put("plugins", plugins);
            }

            if (whiteList != null) {
                JSONArray whitelist = new JSONArray();
                for (String s : whiteList) {
                    whitelist.put(s);
                }
                json.put("whitelist", whitelist);
            }

            if (blockList != null) {
                JSONArray blocklist = new JSONArray();
                for (String s : blockList) {
                    blocklist.put(s);
                }
                json.put("blocklist", blocklist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSdkName() {
        return sdkName;
    }

    @SuppressWarnings("unused")
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public List<PluginInfo> getPluginInfo() {
        return pluginInfo;
    }

    @SuppressWarnings("unused")
    public void setPluginInfo(List<PluginInfo> pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public ArrayList<String> getWhiteList() {
        return whiteList;
    }

    public ArrayList<String> getBlockList() {
        return blockList;
    }

    /**
     * Returns a new list holding every plugin. The channel argument does not affect the result,
     * and changing the returned list leaves pluginInfo untouched.
     */
    public List<PluginInfo> filterChannel(String channel) {

        List<PluginInfo> updates = new ArrayList<>(pluginInfo);//在read时建议做通道匹配和过滤

        return updates;
    }
}
