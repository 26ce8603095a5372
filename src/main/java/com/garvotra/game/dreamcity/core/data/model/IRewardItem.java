/*
 * Getter-only view of a reward entry with display texts and links; needAddress is its single
 * boolean query.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface IRewardItem {
    
    String getId();

    String getName();

    String getType();

    String getCaption();

    String getDesc();

    String getIconUrl();

    String getButtonText();

    String getLabelText();

    String getJumpUrl();
    
    String exchangeIcon();

    boolean needAddress();
    
}
