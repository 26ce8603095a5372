package com.zalriria.tvtangram.tangram.structure.card;

/**
 * One cell a row.
 */
public class SingleColumnCard extends ColumnCard {

    public SingleColumnCard() {
        super(1);
    }
}
