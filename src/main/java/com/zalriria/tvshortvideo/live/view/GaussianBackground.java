/*
 * Drives the page-wide backdrop and the loading feedback of a live parent. On each video change it
 * loads the current video's cover, blurs it on a worker thread and posts the result back to the
 * ImageView. View-state events and setData actions also show or dismiss a shared progress dialog,
 * save and restore focus, and report initialisation, empty-channel and favourite failures through
 * toasts or the host activity.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.tv.ott.util.FastBlur;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import rca.rc.zalriria.R;

public class GaussianBackground implements LiveView.LiveTotalBackground {

    LiveView.LiveParentView parent;
    ImageView bg;
    private Bitmap clearBg;
    private Bitmap blurBg;
    private String TAG ="GaussianBackground";
    Dialog dialog;
    BaseActivity host;
    private View lastFocus;
    View anchorView;

    /**
     * The parent's view state must exist at construction because the listener is attached here,
     * and initProgress runs first so that dialog is set before any loading event arrives.
     */
    public GaussianBackground(LiveView.LiveParentView parent, ImageView target,BaseActivity activity) {
        this.parent = parent;
        this.bg = target;
        this.host = activity;
        initProgress(activity);
        getParent().getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int changeWhat, LiveViewState state) {
                if (LiveViewState.VIDEO_CHANGE == changeWhat) {
                    // The cover is read when the 10 ms post runs, not when the event fires, so two
                    // quick changes both load the cover that is current at run time.
                    bg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = state.getCurrentVideo().coverImg;
                            updateBg(url);
                        }
                    }, 10);
                }
                if (changeWhat == LiveViewState.HOST_ACTIVITY_LOADING_START) {
                    // Showing or dismissing the dialog is skipped for a finishing activity, and
                    // any remaining failure is printed instead of thrown.
                    if (host != null && !host.isFinishing()) {
                        try{
                            dialog.show();
                        }catch (Throwable e){
                            e.printStackTrace();
                        }

                    }
                }
                if (changeWhat == LiveViewState.HOST_ACTIVITY_LOADING_END) {
                    if (host != null && !host.isFinishing()) {
                        try{
                            dialog.dismiss();
                        }catch(Throwable throwable){
                            throwable.printStackTrace();
                        }

                    }
                }
                if (changeWhat == LiveViewState.FOCUS_SAVE) {
                    if (host != null) {
                        // Only the view focused at this moment is kept; a later FOCUS_SAVE
                        // overwrites it.
                        lastFocus = host.getCurrentFocus();
                    }
                }
                if (changeWhat == LiveViewState.FOCUS_RESTORE) {
                    if (host == null) {
                        return;
                    }

                    if (lastFocus == null) {
                        return;
                    }

                    try{
                        lastFocus.requestFocus();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Cleared after one restore, so repeated FOCUS_RESTORE events do nothing until
                    // another save.
                    lastFocus = null;
                }
            }
        });
        // The flag is read as a Boolean resource, and a null result counts as false, so the toast
        // shows unless the flag is set to true.
        boolean skipHuashu = SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class)!=null?SdkDelegateConfig.getResourceId("skiphuashu", Boolean.class):false;
        if(!skipHuashu){
            Toast.makeText(activity,"正在请求播控牌照方认证...",Toast.LENGTH_LONG).show();
        }

    }



    private void initProgress(BaseActivity activity) {
        dialog = new PDialog(activity);
        // On touch devices setCancelable(false) keeps the user from cancelling the dialog, so it
        // closes only through dismiss calls.
        if(DeviceUtil.isTouch(activity)){
            dialog.setCancelable(false);
        }
    }

    private void updateBg(String img) {
        TvBuyLog.d(TAG, "updateBg:" + img);

        // An empty URL leaves the current backdrop unchanged.
        if (StringUtil.isEmpty(img)) {
            return;
        }

        MImageLoader.getInstance().displayImage(bg.getContext(),img, new TVImageViewTarget(bg) {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                Bitmap bt = resource.getBitmap();
                // A null bitmap keeps the previous clearBg, so doBlur may blur the last cover
                // again.
                if (bt != null) {
                    clearBg = bt;
                    TvBuyLog.d(TAG, " ori width:" + clearBg.getWidth() + "   height:" + clearBg.getHeight());
                }
                doBlur();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure only the background colour is set, and the ImageView keeps its
                // previous blurred bitmap.
                bg.setBackgroundResource(R.color.tvshortvideo_c4);
            }
        });
    }

    private void doBlur() {
        if (clearBg == null) {
            return;
        }
        // Blurring runs off the UI thread, and only setImageBitmap is posted back to the view's
        // thread, where view changes must happen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bg.getContext().getResources().getDisplayMetrics();

                int height = clearBg.getHeight() ;
                int width = clearBg.getWidth();
                blurBg = FastBlur.doBlurAfterCompress(clearBg, 2, 6, width, height, 0,0);
                TvBuyLog.d(TAG, " after width:" + blurBg.getWidth() + "   height:" + blurBg.getHeight());
                bg.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blurBg != null) {
                            bg.setImageBitmap(blurBg);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;

    }

    @Override
    public View findFocus() {
        return null;
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // The parent and grandparent of anchorView get colour 0 (fully transparent); a failure
        // there is ignored and the dialog is still shown.
        if(action == DataCenter.ACTION_SHOW_LOADING){
            if (host!=null && !host.isFinishing()) {
                try{
                    ViewGroup p = (ViewGroup)anchorView.getParent();
                    p.setBackgroundColor(0);
                    ViewGroup gp =  (ViewGroup)p.getParent();
                    gp.setBackgroundColor(0);
                }catch(Throwable e){

                }
                try{
                    dialog.show();
                }catch(Throwable e){

                }

            }
        }
        // An initialisation failure shows the error text and then finishes the host activity.
        if(action == DataCenter.ACTION_INIT_FAIL){
            if(host !=null ){
                Toast.makeText(host, data.getInitErrMsg(), Toast.LENGTH_LONG).show();
                host.finish();
            }
        }
        // Action 2 closes the loading dialog and counts displayCount down, stopping at 0. Example:
        // starting at 1, the first action 2 takes it to 0 and later ones leave it there.
        if(action == 2){
            if (host != null) {
                if (!host.isFinishing()) {
                    try{
                        dialog.dismiss();
                    }catch(Throwable e){

                    }

                    if(displayCount>0){

                        displayCount --;
                    }
                }
            }
        }
        if(action == DataCenter.VIDEOS_EMPTY){
            if (host!=null) {
                // Shows an empty-channel message in the host's error dialog, passing true as the
                // flag argument.
                host.showErrorDialogAndInterceptBack("该频道没有视频内容，点击返回键关闭", true);
            }
        }
        if(action == DataCenter.ACTION_ADD_FAV_FAIL){
            String c = data.getErrorMsg("64");
            Toast.makeText(host, c, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts at 1 and is only decremented, by setData action 2.
     */
    int displayCount =1;
}
