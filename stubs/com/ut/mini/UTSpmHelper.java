// Stand-in for the UT analytics SDK's UTSpmHelper (outside code that no registry may serve here): the
// spm url of a page, taken from the page properties recorded for it.
package com.ut.mini;

import java.util.Map;

public class UTSpmHelper {

    public static String getCachedSpmUrl(String pageName) {
        Map<String, String> props = UTPageHitHelper.getInstance().getPageProperties(pageName);
        return props == null ? null : props.get("spm-url");
    }
}
