package com.garvotra.membership.mission;

import com.garvotra.membership.data.model.MissionInfo;

import java.util.List;
import java.util.Map;

/**
 * Picks, from the tasks an intent names, the ones the screen showing a MissionDisplay runs; the
 * rest stay pending for the screen's later pages; it also places the progress overlay (pixels from
 * the screen's top right).
 */
public interface MissionFilter {
    List<MissionInfo> acceptTasks(List<MissionInfo> tasks);

    /** Extra parameters a screen gives an accepted task when it starts (null for none). */
    Map<String, String> getStartTaskParams(MissionInfo task);

    int rightMarginForProgressDisplay();

    int topMarginForProgressDisplay();
}
