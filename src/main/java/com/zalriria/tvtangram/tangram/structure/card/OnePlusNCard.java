package com.zalriria.tvtangram.tangram.structure.card;

/**
 * One leading cell followed by N smaller ones, laid out as one row of all its cells.
 */
public class OnePlusNCard extends GridCard {

    public OnePlusNCard() {
        super(1);
    }

    @Override
    public int getColumn() {
        int count = getCells().size();
        return count > 0 ? count : 1;
    }
}
