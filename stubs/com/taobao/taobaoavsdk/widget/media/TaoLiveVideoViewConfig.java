// Stand-in for the live video SDK's TaoLiveVideoViewConfig (outside code that no registry may serve here).
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig implements Cloneable {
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
    public String mSubBusinessType;
    public String mConfigGroup;
    public String mToken;
    public String mPlayToken;
    public String mFeedId;
    public String mAccountId;
    public String mMediaSourceType;
    public String mVideoDefinition;
    public boolean mNewBundleSdk;
    public int mVRRenderType;
    public int mVRLng;
    public int mVRLat;

    public TaoLiveVideoViewConfig(String businessId) {
        mBusinessId = businessId;
    }

    /** A copy of these settings (players keep one beside the one they were given). */
    public TaoLiveVideoViewConfig copy() {
        try {
            return (TaoLiveVideoViewConfig) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
