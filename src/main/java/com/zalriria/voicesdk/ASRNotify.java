package com.zalriria.voicesdk;

import com.yunos.zalriria.asr.sutils.ASRUtils;
import com.zalriria.voicesdk.listener.ASRHandler;
import com.zalriria.voicesdk.listener.ASRSearchHandler;

/**
 * The pages' side of the voice service: speaks replies (through ASRUtils' speech manager) and
 * keeps the page that runs voice searches itself while it is shown.
 */
public class ASRNotify {

    private static final ASRNotify INSTANCE = new ASRNotify();

    private ASRSearchHandler handlerSearch;
    private ASRHandler handler;

    public static ASRNotify getInstance() {
        return INSTANCE;
    }

    public boolean playTTS(String text) {
        return ASRUtils.getInstance().playTTS(text);
    }

    /** null when the page goes away. */
    public void setHandlerSearch(ASRSearchHandler handler) {
        handlerSearch = handler;
    }

    /** The page on screen that answers voice commands; each page sets itself when it comes to the front. */
    public void setHandler(ASRHandler handler) {
        this.handler = handler;
    }
}
