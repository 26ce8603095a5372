// Stand-in for the live video SDK's MonitorMediaPlayer (outside code that no registry may serve here):
// the base of its players, holding the view's settings (and a copy), the app's adapters and the
// first-frame times; it reports nothing.
package tv.danmaku.ijk.media.player;

import android.content.Context;

import com.taobao.adapter.ABTestAdapter;
import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Map;

public abstract class MonitorMediaPlayer extends AbstractMediaPlayer {

    protected Context mContext;
    protected final ConfigAdapter mConfigAdapter;
    protected TaoLiveVideoViewConfig mConfig;
    protected TaoLiveVideoViewConfig mCloneConfig;
    protected ABTestAdapter mABTestAdapter;
    protected FirstRenderAdapter mFirstRenderAdapter;
    protected Map<String, String> mExtInfo;
    public boolean bNeedCommitPlayExperience = true;
    public long mFirstRenderTime;
    public long mUserFirstRenderTime;

    protected MonitorMediaPlayer(Context context, ConfigAdapter configAdapter) {
        mContext = context;
        mConfigAdapter = configAdapter;
    }

    public void setConfig(TaoLiveVideoViewConfig config) {
        mConfig = config;
        mCloneConfig = config == null ? null : config.copy();
    }

    public TaoLiveVideoViewConfig getConfig() {
        return mConfig;
    }

    public TaoLiveVideoViewConfig getCloneConfig() {
        return mCloneConfig;
    }

    public void setABtestAdapter(ABTestAdapter adapter) {
        mABTestAdapter = adapter;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        mExtInfo = extInfo;
    }

    public void setFirstRenderAdapter(FirstRenderAdapter adapter) {
        mFirstRenderAdapter = adapter;
    }
}
