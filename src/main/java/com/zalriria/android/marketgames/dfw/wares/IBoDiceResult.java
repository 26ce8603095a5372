package com.zalriria.android.marketgames.dfw.wares;

/**
 * A roll: the number of cells the player moves.
 */
public interface IBoDiceResult {
    int getDiceResult();
}
