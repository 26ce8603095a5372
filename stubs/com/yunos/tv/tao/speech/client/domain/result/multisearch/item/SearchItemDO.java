// Stand-in for the TV speech service client's answer bean SearchItemDO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.item;

import java.io.Serializable;
import java.util.List;
import com.zalriria.voicesdk.bean.JinnangDo;

public class SearchItemDO implements Serializable {
    private String keyword;
    private String docsFound;
    private String hasNextPage;
    private List<ProductDo> model;
    private List<JinnangDo> jinNangItems;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDocsFound() {
        return docsFound;
    }

    public void setDocsFound(String docsFound) {
        this.docsFound = docsFound;
    }

    public String getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(String hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<ProductDo> getModel() {
        return model;
    }

    public void setModel(List<ProductDo> model) {
        this.model = model;
    }

    public List<JinnangDo> getJinNangItems() {
        return jinNangItems;
    }

    public void setJinNangItems(List<JinnangDo> jinNangItems) {
        this.jinNangItems = jinNangItems;
    }
}
