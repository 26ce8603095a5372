package com.yunos.tvtaobao.biz.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages (by class name) that take no voice commands: a page named here does not register itself
 * with the voice service when it resumes.
 */
public class NoPutToStack {

    private static final Map<String, String> VOICE_MAP = new HashMap<>();

    public static Map<String, String> getVoiceMap() {
        return VOICE_MAP;
    }
}
