// Stand-in for the TV speech service client's answer bean SearchItemResultVO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.item;

import java.io.Serializable;
import java.util.List;

public class SearchItemResultVO implements Serializable {
    private String spoken;
    private List<String> tips;
    private String keywords;
    private SearchItemDO searchItemDO;

    public String getSpoken() {
        return spoken;
    }

    public void setSpoken(String spoken) {
        this.spoken = spoken;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public SearchItemDO getSearchItemDO() {
        return searchItemDO;
    }

    public void setSearchItemDO(SearchItemDO searchItemDO) {
        this.searchItemDO = searchItemDO;
    }
}
