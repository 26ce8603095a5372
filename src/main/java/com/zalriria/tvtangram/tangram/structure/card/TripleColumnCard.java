package com.zalriria.tvtangram.tangram.structure.card;

/**
 * Three cells a row.
 */
public class TripleColumnCard extends ColumnCard {

    public TripleColumnCard() {
        super(3);
    }
}
