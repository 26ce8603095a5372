/*
 * Abstract vertical card that adds nothing to GridCard and only forwards its type code.
 */
package com.zalriria.tvtangram.tangram.structure.card;

/**
 * 竖直方向的Card
 * <p>
 * 1、GridCard
 */
public abstract class ColumnCard extends GridCard {
    public ColumnCard(int type) {

        super(type);
    }

}
