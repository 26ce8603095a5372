package com.garvotra.game.dreamcity.core.data.model;

/**
 * TaskManager holds one current lottery; storing null clears it.
 */
public interface ILottery {
    String getId();
    String getTitle();
    boolean isStarted();
    boolean isComplete();
    boolean isOver();
    long getCountDownSeconds();
}
