// Stand-in for the ad SDK's AdSDK (outside code that no registry may serve here): an ad service is not
// rebuilt. Its click tracking records the ad urls it is given and hands out no click id (null).
package com.taobao.alimama.api;

import android.app.Application;

import com.taobao.alimama.sdk.common.CommonService;

import java.util.ArrayList;
import java.util.List;

public class AdSDK {

    private static final List<String> clickedUrls = new ArrayList<String>();
    private static volatile Application application;

    private static final CommonService commonService = new CommonService() {
        @Override
        public String handleAdUrlForClickId(String adUrl, boolean isOpenPage) {
            synchronized (clickedUrls) {
                clickedUrls.add(adUrl);
            }
            return null;
        }

        @Override
        public String handleAdUrlForClickId(String adUrl, String openPage) {
            return handleAdUrlForClickId(adUrl, "1".equals(openPage));
        }
    };

    public static void initSDK(Application app) {
        application = app;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == CommonService.class ? (T) commonService : null;
    }
}
