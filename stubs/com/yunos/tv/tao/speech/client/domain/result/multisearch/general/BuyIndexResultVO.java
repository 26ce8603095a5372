// Stand-in for the TV speech service client's answer bean BuyIndexResultVO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.general;

import java.io.Serializable;

public class BuyIndexResultVO implements Serializable {
    private String norm;

    public String getNorm() {
        return norm;
    }

    public void setNorm(String norm) {
        this.norm = norm;
    }
}
