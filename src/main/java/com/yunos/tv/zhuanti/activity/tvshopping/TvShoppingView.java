/*
 * Base for the shopping screen's views, which share the video view, a focus container, the current
 * item (mItem), the main handler and the switch timestamp. The constructor finds the video view
 * and the container from the activity, sets the container's focus frame, installs the player
 * callbacks and builds one click listener. Playback completion stops the video and asks the
 * activity for the next one. A playback error either waits for the network to come back or shows a
 * toast and skips ahead. A buy click goes through onClick to the item's detail page.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.tvsdk.media.IMediaPlayer;
import com.yunos.tv.tvsdk.media.view.VideoView;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.bo.VideoRule;
import com.yunos.tv.zhuanti.helper.TaobaoSdkHelper;
import com.yunos.tvtaobao.biz.request.bo.Goods;

import java.lang.ref.WeakReference;

public abstract class TvShoppingView {
    private static String TAG = "TvShoppingView";
    //视图对象
    public VideoView videoView;
    public FocusPositionManager itemsParentFocusPositionManager;
    
    private Toast mToast = null;

    /** 物品对象 */
    protected Goods mItem;
    /** 主界面Handler */
    protected Handler mHandler;
    //OnClick事件处理
    protected TvShoppingOnClickListener mTvShoppingOnClickListener;
    /** 视频规则 */
    protected VideoRule mTvShopVideoRule;
    public static int TYPE_VIEW_OLD = 0;
    public static int TYPE_VIEW_NEW = 1;
    
    /** 显示View的类型 */
    protected int mViewType;
    /** 上次切换View时间 */
    protected Long lastSwitchViewTime = 0L;

    /**
     * Held weakly; the constructor and the init methods return early when get() gives null.
     */
    protected WeakReference<TvShoppingActivity> mRefActivity;

    public TvShoppingView(WeakReference<TvShoppingActivity> refActivity) {
    	mRefActivity = refActivity;
    	if(mRefActivity != null && mRefActivity.get() != null){
    		TvShoppingActivity tvShoppingActivity = mRefActivity.get();
          // The ignore-destroy flag set here is cleared again in destory.
          videoView = (VideoView) tvShoppingActivity.findViewById(R.id.video);
          videoView.setIgnoreDestroy(true);
          videoView.setMediaPlayerType(1);
          // The abstract id getter runs during super construction, before the subclass constructor
          // body, so an implementation must not read subclass fields; the old view returns a
          // constant.
          itemsParentFocusPositionManager = (FocusPositionManager) tvShoppingActivity.findViewById(getFocusPositionManagerViewId());
    	}    	
        // Both init methods return early if the activity is gone, and initVideoView also returns
        // early if no video view was found.
        initVideoView();
        initItemsParentFocusPositionManager();
        // The listener holds this view only weakly, so a click after the view is collected does
        // nothing.
        mTvShoppingOnClickListener = new TvShoppingOnClickListener(new WeakReference<TvShoppingView>(this));
    }
    
    public void setMainHandler(Handler handler){
    	mHandler = handler;
    }
    
    /**
     * 设置当前视图展示的Item
     * */
    public void setCurrentGoods(Goods goods){
    	this.mItem = goods;
    }
    
    /**
     * 设置展示类型
     * */
    public void setViewType(int viewType){
    	this.mViewType = viewType;
    }
    
    public Goods getCurrentItem(){
    	return this.mItem;
    }
    
    public int getViewType(){
    	return this.mViewType;
    }
    
    public void setVideoRule(VideoRule videoRule){
    	this.mTvShopVideoRule = videoRule;
    }
    
    /**
     * Focuses the container first, then the subclass's inner focus view within it.
     */
    public void requestFocus(){
    	if (itemsParentFocusPositionManager != null) {
            itemsParentFocusPositionManager.requestFocus();
        }
    	View focusView = getFocusView();
    	if(focusView != null){
    		focusView.requestFocus();
    	}
    }
    
    public FocusPositionManager getFocusPositionManager(){
    	return this.itemsParentFocusPositionManager;
    }

    public abstract boolean switchView(int direction);

    public abstract boolean showList(int direction);
    
    protected abstract boolean isShowDetail();

    /**焦点管理容器的 id*/
    protected abstract int getFocusPositionManagerViewId();
    
    protected abstract View getFocusView();

    /**
     *初始化Item View(包括Item，立即购买等)
     * */
    public abstract void initItemView();
    
    /**
     * 设置适配器
     * */
    public abstract void setAdapter(FocusGalleryAdapter adapter);
    
    /**
     * 设置选择项
     * */
    public abstract void setSelection(int position);
    
    public abstract View getSelectedView();
    
    public abstract FocusGalleryAdapter getAdapter();
    
    protected abstract long getSelectedItemId();
        
    /**隐藏当前视图
     */
    protected abstract void hideView(int from);
    
    /**
     * 设置物品列表容器的落焦边框
     */
    private void initItemsParentFocusPositionManager() {
        if(mRefActivity == null || mRefActivity.get() == null){
        	return;
        }
        
        TvShoppingActivity tvShoppingActivity = mRefActivity.get();

        if(itemsParentFocusPositionManager != null){
        	itemsParentFocusPositionManager.setSelector(new StaticFocusDrawable(tvShoppingActivity.getResources().getDrawable(getFocusResId())));
        }
    }
    
    /**
     * Subclasses may override this to use a different focus frame for the container.
     */
    protected int getFocusResId(){
    	return R.drawable.cytz_tvitem_focus;
    }
            
    /**
     * 初始化视频控件相关
     */
    private void initVideoView(){
    	if(mRefActivity == null || mRefActivity.get() == null){
    		return;
    	}
    	
        final TvShoppingActivity tvShoppingActivity = mRefActivity.get();

        if(null == videoView){
        	return;
        }

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Object mp) {
            	AppDebug.i(TAG, "setOnPreparedListener -->  onPrepared ... ");
                if (mHandler != null) {
                    // Posts message 6 after 100 ms; before setMainHandler is called, no message is
                    // sent.
                    mHandler.sendEmptyMessageDelayed(6, 100);
                }
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Object arg0) {
                AppDebug.i(TAG, TAG + ".ViewHolder.initVideoView.videoView.onCompletion arg0 =" + arg0);
                // Stops the player before asking the activity for the next video, passing false
                // here and true from the error path.
                stopVideoPlay(true);
                tvShoppingActivity.playNext(false);
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(Object mp, int what, int extra) {
                // Drops any queued message 7 before handling the error.
                if (mHandler != null && mHandler.hasMessages(7)) {
                    mHandler.removeMessages(7);
                }                                       
                tvShoppingActivity.showWaitProcess(false);
                AppDebug.i(TAG, TAG + ".ViewHolder.initVideoView what=" + what + ", extra=" + extra + ", mp=" + mp);
                // Without a network, a listener is registered that restarts the video once the
                // network returns, then the network error dialog is shown; there is no skip to the
                // next video in that case.
                if (!NetWorkUtil.isNetWorkAvailable()) {
                	tvShoppingActivity.setNetworkOkDoListener(new TvShoppingActivity.TvShoppingBaseNetworkOkDoListener(mRefActivity) {
    							@Override
    							public void netTodo(TvShoppingActivity tvShoppingActivity) {
    								AppDebug.i(TAG, TAG+".ViewHolder.initVideoView netTodo");
    								tvShoppingActivity.videoStart(true);
                                }
                            });	   
                    tvShoppingActivity.showNetworkErrorDialog(false);
                } else {//error change next                
                    String toast = tvShoppingActivity.getString(R.string.cytz_play_error);                                   
                    // One Toast is reused, so repeated errors replace its text instead of stacking
                    // new toasts.
                    if(mToast == null) {
                      	mToast = Toast.makeText(tvShoppingActivity, toast, Toast.LENGTH_LONG);
                    } else {
                      	mToast.setText(toast);
                    }
                    mToast.show();
                    tvShoppingActivity.playNext(true);
                }
                return true;
            }
        });
    }
    
    public void stopVideoPlay(boolean isShowPlayImg){
    	if(videoView != null){
    		videoView.stopPlayback();
            // Assumes the video view has a background; it is set fully opaque after playback
            // stops.
            videoView.getBackground().setAlpha(255);
    	}
    }
       
    /**
     * Returns true only when both an item and a live activity exist, after opening that item's
     * detail page.
     */
    public boolean onClick(){
    	boolean result = false;
    	if (mItem != null 
                && mRefActivity != null && mRefActivity.get() != null){ 
    		TvShoppingActivity tvShoppingActivity = mRefActivity.get();
            AppDebug.i(TAG, TAG + ".onClick mItem_id = " + mItem.getItemId() + "; mItem = " + mItem);
            TaobaoSdkHelper.toDetail(tvShoppingActivity, mItem.getItemId());
            result = true;
        }
    	return result;
    }
                          
    /**
     * 事件处理
     */
    public static class TvShoppingOnClickListener implements View.OnClickListener {
    	
    	protected WeakReference<TvShoppingView> mRefTvShoppingView;
    	
    	public TvShoppingOnClickListener(WeakReference<TvShoppingView> refTvShoppingView){
    		mRefTvShoppingView = refTvShoppingView;
    	}
    	
        @Override
        public void onClick(View view) {
        	// A click after the view has been collected is ignored.
        	if(mRefTvShoppingView == null || mRefTvShoppingView.get() == null){
        		return;
        	}
        	TvShoppingView tvShoppingView = mRefTvShoppingView.get();
            tvShoppingView.onClick();
        }
    }

    /**
     * Clears the ignore-destroy flag set in the constructor; the old view calls this after
     * releasing its own adapter.
     */
    protected void destory() {
        if(videoView != null){
        	videoView.setIgnoreDestroy(false);
        }
    }
}
