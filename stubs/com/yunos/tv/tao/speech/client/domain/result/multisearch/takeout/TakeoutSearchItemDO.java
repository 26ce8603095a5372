// Stand-in for the TV speech service client's answer bean TakeoutSearchItemDO (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout;

import java.io.Serializable;
import java.util.List;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;

public class TakeoutSearchItemDO implements Serializable {
    private String hasNext;
    private String offset;
    private List<TakeOutItems> items;

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public List<TakeOutItems> getItems() {
        return items;
    }

    public void setItems(List<TakeOutItems> items) {
        this.items = items;
    }
}
