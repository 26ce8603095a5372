/*
 * Handles stream mode changes, where 1 means PK with a LinkPKInfo and 0 means normal, by resizing
 * the media view inside a TVMediaView and notifying a callback. If the callback only implements
 * OnPKModeCallback, the mode is forwarded and nothing is resized. An OnPKTransformCallback
 * supplies the target width. Playback that is running is stopped, the layout is changed, the
 * callback is told, a render type is chosen, and playback restarts. Any other mode value is
 * ignored.
 */
package com.zalriria.android.tvmedia.sei;

import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaModeCallback;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.util.SmartConfigTypeSelect;

public class LinkPKModeTransform implements IMediaModeCallback {
    private static final String TAG = "LinkPKModeTransform";

    private OnPKModeCallback onPKModeCallback;
    private TVMediaView tvMediaView;

    public LinkPKModeTransform(TVMediaView tvMediaView, OnPKModeCallback onPKModeCallback) {
        this.tvMediaView = tvMediaView;
        this.onPKModeCallback = onPKModeCallback;
    }

    /**
     * If the view or its layout params are missing, nothing happens, not even the callback.
     */
    private void onTransform(boolean isPKMode, LinkPKInfo linkPKInfo) {
        if (this.tvMediaView == null || this.tvMediaView.getLayoutParams() == null) {
            return;
        }
        if (this.onPKModeCallback == null) {
            return;
        }

        OnPKTransformCallback transformCallback = null;
        if (this.onPKModeCallback instanceof OnPKTransformCallback) {
            transformCallback = (OnPKTransformCallback) this.onPKModeCallback;
        }
        if (transformCallback == null) {
            // CALLBACK 不是可以具备变换的，那么就使用默认的回调
            onPKModeCallback.onPKMode(isPKMode, linkPKInfo);
            return;
        }
        // 正在播放时，需要停止后重新播放
        boolean needReStart = this.tvMediaView.isPlaying();
        // needReStart is read before stopPlay, so the later restart and render-type choice reflect
        // the state on entry.
        TVLog.i("TVMedia", TAG, "onTransform isPKMode:" + isPKMode + " needReStart:" + needReStart);
        // 由回调给出切换后的显示宽度
        int width = transformCallback.getPKShowSize(isPKMode, linkPKInfo);
        // VIEW 的高
        int height = tvMediaView.getHeight();

        // 设置尺寸前先停止播放
        if (needReStart) {
            // The size changes below are applied only after playback has stopped.
            this.tvMediaView.stopPlay();
        }

        // Normal mode takes the callback's width and the full view height, and clears any PK top
        // offset.
        if (linkPKInfo == null) {
            View mediaView = this.tvMediaView.getMediaView();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaView
                    .getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.width = width;
            layoutParams.height = tvMediaView.getHeight();
            mediaView.setLayoutParams(layoutParams);
        } else {
            int pkWidth = linkPKInfo.getWidth();
            int pkHeight = linkPKInfo.getHeight();

            // 视图高720且PK宽720时，按固定高度800计算
            if (height == 720 && pkWidth == 720) {
                // Only this exact pairing changes the height used for scaling; the normal branch
                // above still uses the real view height.
                height = 800;
            }

            // 取第一个item的顶部位置
            int top = 0;
            // Only the first item's top is used as the vertical offset, and it stays 0 when there
            // are no items or no location.
            if (linkPKInfo.getItemList() != null && linkPKInfo.getItemList().size() > 0) {
                LinkPKInfo.Item item = linkPKInfo.getItemList().get(0);
                if (item.getLocation() != null) {
                    top = item.getLocation().getTop();
                }
            }

            // 尺寸无效时不做变换
            if (width == 0 || pkWidth == 0 || pkHeight == 0) {
                // Returning here skips onPKMode; playback is restarted first if it was stopped.
                if (needReStart) {
                    // This early exit restarts with the current render type and never calls
                    // onPKMode.
                    this.tvMediaView.reStartPlay();
                }
                return;
            }
            // 按视图高度缩放后的PK画面宽度
            float transform = (float) height / pkHeight * pkWidth;
            // 显示宽度相对该宽度的缩放比例
            float scaleCut = (float) width / transform;
            // Example: view height 640 and PK size 720x1280 give a scaled width of 640/1280*720 =
            // 360; a target width of 720 gives scaleCut 2.0, showHeight 1280, and a top of 50
            // becomes a 100 px margin.
            int showHeight = (int) (height * scaleCut);
            float topCut = top * scaleCut;
            View mediaView = this.tvMediaView.getMediaView();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mediaView
                    .getLayoutParams();
            // The fractional offset is truncated toward zero.
            layoutParams.topMargin = (int) topCut;
            layoutParams.width = width;
            layoutParams.height = showHeight;
            mediaView.setLayoutParams(layoutParams);
            TVLog.i("TVMedia", "LinkPKModeTransform: "
                    + "pkSize:" + pkWidth + " - " + pkHeight + " " + "pkTop:" + top + " "
                    + "viewSize:" + width + " - " + showHeight + " " + "pkTopOffset:" + topCut);
        }

        // 先通知外部切换模式，再恢复播放
        this.onPKModeCallback.onPKMode(isPKMode, linkPKInfo);
        // 需要重新开始播放
        if (needReStart) {
            // The PK render type is chosen only when PK mode restarts playback.
            if (isPKMode) {
                tvMediaView.getConfig().setRenderType(SmartConfigTypeSelect.selectPKRenderType());
            } else {
                tvMediaView.getConfig().setRenderType(SmartConfigTypeSelect.selectRenderType());
            }
            this.tvMediaView.reStartPlay();
        } else {
            // If nothing was playing, the normal render type is set whatever the mode.
            tvMediaView.getConfig().setRenderType(SmartConfigTypeSelect.selectRenderType());
        }
    }


    @Override
    public void onModeChanged(int mode, Object extra) {
        // These values match the decoders' getModeType: 1 for PK, 0 for normal. A PK extra that is
        // not a LinkPKInfo throws ClassCastException; a null extra passes through.
        if (mode == 1) {
            // pk
            onTransform(true, (LinkPKInfo) extra);
        } else if (mode == 0) {
            onTransform(false, null);
        }
    }

    public interface OnPKModeCallback {
        /**
         * PK 模式改变了
         */
        void onPKMode(boolean isPKMode, LinkPKInfo extra);
    }

    /**
     * Implementing this variant turns on resizing; a width of 0 in PK mode with info cancels the
     * resize.
     */
    public interface OnPKTransformCallback extends OnPKModeCallback {
        int getPKShowSize(boolean isPKMode, LinkPKInfo linkPKInfo);
    }
}
