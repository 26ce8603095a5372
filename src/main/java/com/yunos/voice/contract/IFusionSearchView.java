package com.yunos.voice.contract;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.zalriria.voicesdk.bean.JinnangDo;

import java.util.List;

/**
 * The voice search screen that shows goods and takeout side by side: a page of each, the phrases,
 * the spoken reply with its tips, each side's empty state and the whole answer for the page.
 */
public interface IFusionSearchView {

    void showProgressDialog(boolean show);

    void refreshTakeOut(List<TakeOutItems> data, boolean hasNext, int page);

    void refreshGoods(List<ProductDo> data, int takeOutSize, boolean hasNext);

    void refreshJinnang(List<JinnangDo> data);

    void onSiriResult(String text, List<String> tips, boolean isPlay);

    void callbackSearch(SearchIntegrationResultVO resultVO);

    void showNotGoodsView();

    void showNotTakeOutView();

    void closeJinnangFocused();

    void openJinnangFocused();
}
