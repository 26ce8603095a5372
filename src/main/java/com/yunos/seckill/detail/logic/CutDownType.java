package com.yunos.seckill.detail.logic;

/**
 * The phases of a seckill round, in order: before the start, selling, sold out, over. value
 * orders them, so "selling or later" is value >= TypeSelling.value.
 */
public enum CutDownType {
    TypeNone(0), TypeBeforeStart(1), TypeSelling(2), TypeSellout(3), TypeTimeFinish(4);

    public final int value;

    CutDownType(int value) {
        this.value = value;
    }
}
