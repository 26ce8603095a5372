package com.yunos.voice.contract;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.zalriria.voicesdk.bean.JinnangDo;

import java.util.List;

/**
 * The voice goods search screen: one page of goods, the "you can also say" phrases, the spoken
 * reply with its tips, and the no-result prompt.
 */
public interface IGoodsSearchView {

    void showPage(List<ProductDo> goodsList);

    void refreshJinnang(List<JinnangDo> jinnangDos);

    void onSiriResult(String tts, List<String> tips, boolean action);

    void closeJinnangFocused();

    void openJinnangFocused();

    void showProgressDialog(boolean show);

    void showNotResultPrompt();
}
