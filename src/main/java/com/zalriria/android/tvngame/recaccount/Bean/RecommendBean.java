/*
 * Mutable bean pairing a floating-layer ZxwjFloatDTO with an isPop flag; both stay null and false
 * until their setters run.
 */
package com.zalriria.android.tvngame.recaccount.Bean;

public class RecommendBean {

    private ZxwjFloatDTO floatDTO;

    private boolean isPop;

    public ZxwjFloatDTO getFloatDTO() {
        return floatDTO;
    }

    public void setFloatDTO(ZxwjFloatDTO floatDTO) {
        this.floatDTO = floatDTO;
    }

    public boolean isPop() {
        return isPop;
    }

    public void setPop(boolean pop) {
        isPop = pop;
    }
}
