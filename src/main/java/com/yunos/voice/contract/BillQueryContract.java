package com.yunos.voice.contract;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.BillResultVO;

/**
 * The voice bill query screen: the bill the speech service answered, or its error.
 */
public interface BillQueryContract {

    void showPage(BillResultVO billResultVO);

    void showError(String tts);

    void showProgressDialog(boolean isShow);
}
