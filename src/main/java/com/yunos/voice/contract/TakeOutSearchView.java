package com.yunos.voice.contract;

import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;

import java.util.List;

/**
 * The voice takeout search screen: one page of shops, the spoken reply with its tips, and the
 * empty state.
 */
public interface TakeOutSearchView {

    void refreshTakeOut(List<TakeOutItems> items, int page);

    void onSiriResult(String tts, List<String> tips, boolean isPlay);

    void showNotDataView();
}
