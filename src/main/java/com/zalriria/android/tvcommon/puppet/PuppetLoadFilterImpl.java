package com.zalriria.android.tvcommon.puppet;

import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.tvcommon.delegate.common.TVPuppetLoadFilter;

import java.util.List;

/**
 * The device rules of TVPuppetLoadFilter, plus an extra rule that a caller may set: then every
 * filter of a plugin must also pass it.
 */
public class PuppetLoadFilterImpl extends TVPuppetLoadFilter {

    private OnFilterCallback onFilterCallback;

    public void setOnFilterCallback(OnFilterCallback onFilterCallback) {
        this.onFilterCallback = onFilterCallback;
    }

    @Override
    public boolean isAllow(PuppetLoadInfo loadInfo) {
        if (!super.isAllow(loadInfo)) {
            return false;
        }
        List<PuppetLoadInfo.Filter> filterList = loadInfo.getFilterList();
        if (onFilterCallback != null && filterList != null) {
            for (PuppetLoadInfo.Filter filter : filterList) {
                if (!onFilterCallback.onExtraFilter(loadInfo, filter)) {
                    return false;
                }
            }
        }
        return true;
    }

    public interface OnFilterCallback {
        boolean onExtraFilter(PuppetLoadInfo loadInfo, PuppetLoadInfo.Filter filter);
    }
}
