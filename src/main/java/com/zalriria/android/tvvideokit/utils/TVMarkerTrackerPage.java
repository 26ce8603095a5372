/*
 * Mutable holder of page and playback tracking values. Its public fields carry defaults that
 * callers overwrite, and commonParamsMap starts empty rather than null.
 */
package com.zalriria.android.tvvideokit.utils;

import java.util.HashMap;
import java.util.Map;

public class TVMarkerTrackerPage {
    public String pageName;
    public String pageReport;
    public Map<String, String> commonParamsMap = new HashMap<>();

    public String videoId;
    public String adcReport;
    public String version;
    public String playTrigger = "3";
    public String playType = "1";
    public String playCode = "200";
    public int playTimes = 1;
    public boolean isCutPlay = false;
}
