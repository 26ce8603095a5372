/*
 * Top-level reply of the mission list request: the missions read from the JSON key result, plus
 * background images, a loading color and a report string for the task screen.
 */
package com.zalriria.android.tvngame.request.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MissionListResult {

    @JSONField(name = "result")
    public List<MissionInfo> missionInfoList;

    @JSONField(name = "bgPic")
    public String bgPic;

    @JSONField(name = "taskloadingColor")
    public String taskloadingColor;

    @JSONField(name = "taskdisplayBg")
    public String taskdisplayBg;

    @JSONField(name = "report")
    public String report;

    @JSONField(name = "taskMobileScanBg")
    public String taskMobileScanBg;

}
