/*
 * Holds the item source, query and force flag sent by the goods check, plus a list position that
 * the checker folds into its identity hash.
 */
package com.zalriria.android.tvmeson.checker;

import android.text.TextUtils;

public class TVGoodsVerifyReq {
    private String itemSource;
    private boolean forceUpdate;
    private String fromApiQuery;
    private int position;

    public TVGoodsVerifyReq(String source, String fromApiQuery, boolean forceUpdate) {
        this.itemSource = source;
        this.fromApiQuery = fromApiQuery;
        this.forceUpdate = forceUpdate;
    }

    public String getItemSource() {
        return itemSource;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getFromApiQuery() {
        return fromApiQuery;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int hashCode() {
        // Empty strings count as 0, the same as null; e.g. position 0, both strings empty, forced:
        // 0, then 0, then 1, then 31*1+0 = 31.
        int result = position;
        result = 31 * result + (TextUtils.isEmpty(itemSource) ? 0 : itemSource.hashCode());
        result = 31 * result + (forceUpdate ? 1 : 0);
        result = 31 * result + (TextUtils.isEmpty(fromApiQuery) ? 0 : fromApiQuery.hashCode());
        return result;
    }

    /**
     * Position is not copied, so the copy's hash differs unless the position was 0.
     */
    public TVGoodsVerifyReq cloneItem() {
        return new TVGoodsVerifyReq(itemSource, fromApiQuery, forceUpdate);
    }
}
