/*
 * A Serializable pair of a floating-panel description and a pop flag. Java serialization of it
 * needs ZxwjFloatDTO to be Serializable too, which it is.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;

public class RecommendBean implements Serializable {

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
