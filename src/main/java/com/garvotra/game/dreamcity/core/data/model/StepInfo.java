package com.garvotra.game.dreamcity.core.data.model;

/**
 * Days come back as text, so callers must parse them before comparing or counting.
 */
public interface StepInfo {
    String getDays();
    String getSummary();
    String getInfo();
    boolean isChecked();
}
