package com.zalriria.android.puppet.business;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One plugin of the server's plugin list: its name, version, file hash, where to get it (a URL
 * or a local path) and the filters that say where it may be loaded.
 */
public class PuppetLoadInfo implements Serializable {

    private String name;

    private String version;

    private String hash;

    private String path;

    private List<Filter> filterList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Filter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<Filter> filterList) {
        this.filterList = filterList;
    }

    /** A plugin can be installed only with a name, a hash and a place to get it from. */
    public boolean isValidData() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(hash) && !TextUtils.isEmpty(path);
    }

    /**
     * Where a plugin may load. An empty value or "*" allows all; other values are lists of
     * allowed values separated by commas, except hostVersion, the lowest host version allowed.
     */
    public static class Filter implements Serializable {

        private String hostVersion;

        private String userId;

        private String deviceModel;

        private String mac;

        private String umid;

        public String getHostVersion() {
            return hostVersion;
        }

        public void setHostVersion(String hostVersion) {
            this.hostVersion = hostVersion;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getUmid() {
            return umid;
        }

        public void setUmid(String umid) {
            this.umid = umid;
        }

        /** The channels the plugin is offered to, as the other rules: comma list, "*" or empty for all. */
        private String channel;

        /** What the host must support, e.g. "SUPPORT"; same form as channel. */
        private String extraInfo;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public boolean isChannelMatch(String channel) {
            return isValueAllowed(this.channel, channel);
        }

        public boolean isExtraInfoMatch(String extraInfo) {
            return isValueAllowed(this.extraInfo, extraInfo);
        }

        /** Null when this device (match) passes every rule, else the first rule it fails. */
        public FilterFailed isFilterMatch(Filter match) {
            if (!isVersionAllowed(hostVersion, match.hostVersion)) {
                return new FilterFailed("hostVersion", hostVersion, match.hostVersion);
            }
            if (!isValueAllowed(userId, match.userId)) {
                return new FilterFailed("userId", userId, match.userId);
            }
            if (!isValueAllowed(deviceModel, match.deviceModel)) {
                return new FilterFailed("deviceModel", deviceModel, match.deviceModel);
            }
            if (!isValueAllowed(mac, match.mac)) {
                return new FilterFailed("mac", mac, match.mac);
            }
            if (!isValueAllowed(umid, match.umid)) {
                return new FilterFailed("umid", umid, match.umid);
            }
            return null;
        }

        private static boolean isValueAllowed(String rule, String value) {
            if (TextUtils.isEmpty(rule) || "*".equals(rule.trim())) {
                return true;
            }
            if (value == null) {
                return false;
            }
            for (String allowed : rule.split(",")) {
                if (allowed.trim().equalsIgnoreCase(value.trim())) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isVersionAllowed(String lowest, String version) {
            if (TextUtils.isEmpty(lowest) || "*".equals(lowest.trim())) {
                return true;
            }
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            String[] a = version.trim().split("\\.");
            String[] b = lowest.trim().split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? parse(a[i]) : 0;
                int y = i < b.length ? parse(b[i]) : 0;
                if (x != y) {
                    return x > y;
                }
            }
            return true;
        }

        private static int parse(String part) {
            try {
                return Integer.parseInt(part.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** Which rule refused: the filter's value and the device's. */
    public static class FilterFailed implements Serializable {

        private final String key;

        private final String filter;

        private final String match;

        public FilterFailed(String key, String filter, String match) {
            this.key = key;
            this.filter = filter;
            this.match = match;
        }

        public String getKey() {
            return key;
        }

        public String getFilter() {
            return key + "=" + filter;
        }

        public String getMatch() {
            return key + "=" + match;
        }
    }
}
