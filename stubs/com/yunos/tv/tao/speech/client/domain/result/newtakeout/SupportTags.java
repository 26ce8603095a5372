// Stand-in for the TV speech service client's answer bean SupportTags (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.newtakeout;

import java.io.Serializable;

public class SupportTags implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
