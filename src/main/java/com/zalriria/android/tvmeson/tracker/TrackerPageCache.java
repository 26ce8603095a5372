/*
 * Holds one page's tracking data: its report JSON, its track id and extra args.
 * TVTracker.startPageTracker sets the track id and caches the object. checkCanBeSend then adds the
 * report as a base report and the args as non-overwriting data for events that carry that id.
 */
package com.zalriria.android.tvmeson.tracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面生命周期数据
 */
public class TrackerPageCache {

    protected String _pageReport;
    protected String _pageTrackId;

    protected Map<String, String> _pageArgsMap = new HashMap<>();

    /**
     * 判断页面上报数据是否为空
     * @return
     */
    public boolean isEmptyPageData() {
        // True when no page report is set or it is empty; args are not considered.
        return TextUtils.isEmpty(_pageReport);
    }

    public TrackerPageCache withPageLifeId(String pageLifeId) {
        this._pageTrackId = pageLifeId;
        return this;
    }

    public TrackerPageCache withReport(String pageReport) {
        this._pageReport = pageReport;
        return this;
    }

    public TrackerPageCache withArgs(String key, String value) {
        this._pageArgsMap.put(key, value);
        return this;
    }

    public TrackerPageCache withArgs(Map<String, String> args) {
        this._pageArgsMap.putAll(args);
        return this;
    }

    public String getPageTrackId() {
        return _pageTrackId;
    }

    public String getPageReport() {
        return _pageReport;
    }

    public Map<String, String> getPageArgsMap() {
        return _pageArgsMap;
    }
}
