// Stand-in for the VCinema DRM SDK's VCinemaDrmManager (outside code that no registry may serve here).
// There is no licence server, so every request for a playable URL is refused: the callback gets a null
// URI (on the main thread); the settings given are kept. The watermark is the SDK's own WatermarkView (the user
// id around a circle), put over the container with the margin given.
package cn.pelveno.alidemo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class VCinemaDrmManager {

    public interface ICallBack {
        void onComplete(Uri uri);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String videoPath;
    private String cid;
    private String tokenType;
    private boolean singleFile;
    private String operatorsId;

    public VCinemaDrmManager(Context context) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }

    public void setOperatorsId(String operatorsId) {
        this.operatorsId = operatorsId;
    }

    public void addWatermarkView(FrameLayout containerView, String logo, int x, int y, int margin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        containerView.addView(new WatermarkView(containerView.getContext(), x, y, logo), params);
    }

    public void startToPlay(String url, String cid, String token, String tokenType, boolean singleFile,
                            FrameLayout containerView, String operatorsId, int x, int y, int margin, ICallBack callBack) {
        refuse(callBack);
    }

    public void vStart(ICallBack callBack) {
        refuse(callBack);
    }

    public void shutdown() {
    }

    private void refuse(final ICallBack callBack) {
        if (callBack == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onComplete(null);
            }
        });
    }
}
