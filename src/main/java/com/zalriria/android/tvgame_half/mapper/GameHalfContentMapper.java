package com.zalriria.android.tvgame_half.mapper;

import android.content.Context;

import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;

/**
 * The half-screen game panel that the game plug-in registers through its Mapper$$Config. With no
 * plug-in loaded, OceanMapper finds no implementation and callers fall back to returning false.
 */
public interface GameHalfContentMapper {
    void showGameView(Context context, String gameId, String preDrawToken, GarvoTraUIStatusListener uiStatusListener);
}
