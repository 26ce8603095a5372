/*
 * A ColumnCard fixed at six columns by passing 6 to the ColumnCard constructor.
 */
package com.zalriria.tvtangram.tangram.structure.card;

/**
 * 具备ColumnCard数据和方法，样式展现六列
 */
public class SixColumnCard extends ColumnCard{
    public SixColumnCard(){
        super(6);
    }
}
