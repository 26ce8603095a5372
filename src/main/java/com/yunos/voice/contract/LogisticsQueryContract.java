package com.yunos.voice.contract;

import com.zalriria.voicesdk.bean.LogisticsDo;

import java.util.List;

/**
 * The voice logistics query screen: one page of parcels, the spoken reply with its tips, or the
 * error type.
 */
public interface LogisticsQueryContract {

    void showPage(List<LogisticsDo> pageList);

    void onSiriResult(String tts, List<String> tips);

    void showError(String errorType);
}
