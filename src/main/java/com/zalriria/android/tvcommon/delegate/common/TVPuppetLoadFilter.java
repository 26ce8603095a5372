/*
 * Decides whether a puppet entry may load. Names in TVPuppet.NOT_ALLOW_NAME_LIST are rejected
 * first. Each of the entry's filters is then checked against a description of this device and
 * user, and the first mismatch rejects the entry. An entry with no filters is allowed.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.os.Build;
import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.puppet.business.IPuppetLoadFilter;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.puppet.TVPuppet;

import java.util.List;

public class TVPuppetLoadFilter implements IPuppetLoadFilter {


    /**
     * Reused across calls, and each field is filled only while it is empty. Once a value such as
     * the user id is set it stays for the life of this object, while an empty value is looked up
     * again on the next check.
     */
    private PuppetLoadInfo.Filter matchFilter = new PuppetLoadInfo.Filter();

    @Override
    public boolean isAllow(PuppetLoadInfo loadInfo) {
        if (TVPuppet.NOT_ALLOW_NAME_LIST.contains(loadInfo.getName())) {
            TVPuppet.logD("not allow:", "NOT_ALLOW_NAME:" + loadInfo.getName());
            return false;
        }

        List<PuppetLoadInfo.Filter> filterList = loadInfo.getFilterList();
        if (filterList != null && !filterList.isEmpty()) {
            for (PuppetLoadInfo.Filter filter : filterList) {
                if (TextUtils.isEmpty(matchFilter.getHostVersion())) {
                    matchFilter.setHostVersion(getSDKVersion());
                }
                if (TextUtils.isEmpty(matchFilter.getDeviceModel())) {
                    matchFilter.setDeviceModel(getDeviceModel());
                }

                if (TextUtils.isEmpty(matchFilter.getUserId())) {
                    matchFilter.setUserId(UserManager.get().getUserId());
                }
                if (TextUtils.isEmpty(matchFilter.getMac())) {
                    // The text "MAC" is stripped from the value returned by DeviceUtil.getMac.
                    matchFilter.setMac(DeviceUtil.getMac().replace("MAC", ""));
                }
                if (TextUtils.isEmpty(matchFilter.getUmid())) {
                    matchFilter.setUmid(ZPDevice.getUmid(null));
                }
                // A non-null FilterFailed means a mismatch; its match and filter values are logged
                // before the entry is rejected.
                PuppetLoadInfo.FilterFailed filterFailed = filter.isFilterMatch(matchFilter);
                if (filterFailed != null) {
                    TVPuppet.logD("not allow:", "match:", filterFailed.getMatch(), "filter:", filterFailed.getFilter());
                    return false;
                }
            }
        }
        return true;
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getSDKVersion() {
        return DeviceUtil.getSdkVersion();
    }

}
