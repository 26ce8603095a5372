/*
 * Declares the contract for taking in mission lists, positioning a progress display by margins,
 * and building string parameters for starting a mission.
 */
package com.garvotra.game.dreamcity.core.lego.task;

import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;

import java.util.List;
import java.util.Map;

public interface TaskProcessor {
    List<MissionData> acceptTasks(List<MissionData> items);
    int rightMarginForProgressDisplay();
    int topMarginForProgressDisplay();
    Map<String,String> getStartTaskParams(MissionData taskItem);
}
