// Stand-in for the live video SDK's TaoLiveVideoViewConfig (outside code that no registry may serve here).
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public String mBusinessId;
    public int mScenarioType;
    public int mPlayerType;
    public int mScaleType;
    public int mRenderType;
    public int mDecoderTypeH265;
    public int mDecoderTypeH264;
    public boolean mbEnableRecycle;
    public boolean mbShowNoWifiToast;
    public boolean mRateAdapte;
    public String AppInfo;

    public TaoLiveVideoViewConfig(String businessId) {
        mBusinessId = businessId;
    }
}
