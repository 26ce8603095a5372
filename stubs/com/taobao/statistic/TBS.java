// Stand-in for the statistic SDK's TBS (outside code that no registry may serve here): a control click
// is recorded as a UT hit; nothing is sent.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

public class TBS {

    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("eventId", "2101");
            hit.put("page", UTPageHitHelper.getInstance().getCurrentPageName());
            hit.put("arg1", type + "-" + controlName);
            if (kvs != null) for (String kv : kvs) {
                int i = kv == null ? -1 : kv.indexOf('=');
                if (i > 0) hit.put(kv.substring(0, i), kv.substring(i + 1));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
        }
    }
}
