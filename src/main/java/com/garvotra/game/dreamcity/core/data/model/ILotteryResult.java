/*
 * Getters for one lottery outcome: a success flag plus string fields, value and unit included.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface ILotteryResult {

    boolean isSuccess();

    String getId();

    String getName();

    String getDesc();

    String getIcon();

    String getValue();

    String getUnit();

    String getTip();
}
