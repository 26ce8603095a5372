// Stand-in for the ad SDK's CommonService (outside code that no registry may serve here).
package com.taobao.alimama.sdk.common;

public interface CommonService {
    String handleAdUrlForClickId(String adUrl, boolean isOpenPage);

    String handleAdUrlForClickId(String adUrl, String openPage);
}
