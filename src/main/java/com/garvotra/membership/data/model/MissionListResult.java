/*
 * Mission list response; MissionManager keeps its list and report as its current state.
 */
package com.garvotra.membership.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MissionListResult {

    @JSONField(name = "result")
    public List<MissionInfo> missionInfoList;
    @JSONField(name = "report")
    public String report;
}
