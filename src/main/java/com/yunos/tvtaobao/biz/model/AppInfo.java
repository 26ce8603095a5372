package com.yunos.tvtaobao.biz.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's answer about the newest version of the app: its version, the notes shown before an
 * upgrade (releaseNote) and the notes shown once after it (releaseAfterNote).
 */
public class AppInfo {

    public String version;
    public String releaseNote;
    public String releaseAfterNote;

    public AppInfo(JSONObject json) {
        if (json != null) {
            version = json.getString("version");
            releaseNote = json.getString("releaseNote");
            releaseAfterNote = json.getString("releaseAfterNote");
        }
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
