/*
 * Shows a wrap-around, horizontally paged gallery of item pictures, each with a text overlay
 * picture, and opens a detail screen for the current item on select or touch. Data arrives in two
 * requests: the "url" extra fetches a list of ImageItem, and their ids feed a search whose goods
 * supply prices. Then initView builds the pager and one ImageData per picture, and two ImageLoad
 * instances load the current page's images. Load results come back as mHomeHandler messages.
 * Cached image files are listed in the static ImageLoad.mLocalItemImageMap, and files not used by
 * any item are deleted in onDestroy.
 */
package com.yunos.tv.zhuanti.activity.huabao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tv.zhuanti.activity.huabaodetail.HuabaoDetailActivity;
import com.yunos.tv.zhuanti.bo.ImageItem;
import com.yunos.tv.zhuanti.common.AppHandler;
import com.yunos.tv.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tv.zhuanti.util.FileUtil;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.zhuanti.util.StringUtil;
import com.yunos.tv.zhuanti.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.zalriria.biz.listener.NetworkOkDoListener;
import com.yunos.tvtaobao.biz.request.bo.Goods;
import com.yunos.zalriria.biz.request.bo.GoodsSearchMO;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HuabaoActivity extends ZhuanTiBaseActivity{
    /**
     * Taken from the "url" intent extra; loadData sends it as the key for the item-list request,
     * and an empty value ends in the no-data error dialog.
     */
    private String mTms;
    /**
     * Taken from the "id" intent extra; initView starts the pager on the item whose id matches,
     * otherwise on the first item.
     */
    private String mDefaultItemId;
    /**
     * Search result whose goods list supplies prices; initView shows the no-data dialog when it or
     * its goods list is null.
     */
    private GoodsSearchMO mItemSearch;
    /**
     * Items of the gallery; after initImageData removes null entries, index i here matches index i
     * in both ImageData lists and the mIndex of those entries.
     */
    private List<ImageItem> mImageItemArray;
    /**
     * One main-picture entry per item, in item order; the text overlay list below has the same
     * size and order.
     */
    private List<ImageData> mMainImageDataList;
    private List<ImageData> mTextImageDataList;
    
    private ViewHolder mViewHolder = null;
    private HuabaoPagerAdapter mImagePagerAdapter;
    private ImageLoad mMainImageLoad;
    private ImageLoad mTextImageLoad;
    private Animation mScaleAnimation;
    private Animation mAlphaAnimation;
    
    /**
     * Raw ViewPager position, which can be near Integer.MAX_VALUE / 2, so every use reduces it
     * with % mItemCount to get the item index.
     */
    private int mCurPos;
    private int mItemCount;
    /**
     * Number of onPageSelected calls since the scroll state last became settling or idle; more
     * than sliderCount of them is treated as fast paging.
     */
    private int mPageChangeStatus;
    /**
     * Set by the pager layout callback; images are loaded only once this flag and mInitSuccess are
     * both true, by whichever side finishes second.
     */
    private boolean mViewPageSuccess;
    private boolean mInitSuccess;
    /**
     * Retries of a failed current main picture, capped at 5 in onLoadingFailed; reset on page
     * change and on a successful download.
     */
    private int mReDownloadCount;
    /**
     * Keeps the offline toast to one showing until the network listener clears it after
     * reconnecting.
     */
    private boolean mNetworkErrorToastShow;
    
    private AppHandler<HuabaoActivity> mHomeHandler = new HuabaoActivityAppHandler(this);
    /**
     * Time of the last accepted left or right key press; 0 means none has been accepted yet.
     */
    private long mLastTime;
    /**
     * Minimum gap between accepted left or right presses, in milliseconds; initParameter sets it
     * to 400.
     */
    private long mInterval;//隔的时间
    /**
     * Set in onDestroy so request listeners that answer late do not rebuild the views.
     */
    private boolean mIsDestroyActivity;
    /**
     * The first text overlay appears without a fade; later ones fade in.
     */
    private boolean mFirstAnim;
    
    private HuabaoPagerAdapter.OnViewPagerLayout mOnViewPagerLayout = new HuabaoPagerAdapter.OnViewPagerLayout() {

        @Override
        public void onViewPagerLayoutFinish(int index) {
            AppDebug.v(TAG, TAG + ".mOnViewPagerLayout.mViewPageSuccess = " + mViewPageSuccess + ", mInitSuccess = " + mInitSuccess + 
                    ", index = " + index);
            // Only the first layout that comes after initView triggers the first load; when layout
            // finishes before initView, initView does this load itself.
            if(!mViewPageSuccess && mInitSuccess){
                setPageNum();
                loadImage();
            }
            
            mViewPageSuccess = true;
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDebug.v(TAG, TAG + ".onCreate");
        
        // Runs before the extras are read because it resets mTms and mDefaultItemId to null.
        initParameter();
        
        mTms = IntentDataUtil.getString(getIntent(), "url", null);
        mDefaultItemId = IntentDataUtil.getString(getIntent(), "id", null);
        
        AppDebug.v(TAG, TAG + ".onCreate.mDefaultItemId = " + mDefaultItemId + ", mTms = " + mTms);
        // With no url there is nothing to request, so the screen only shows the no-data dialog.
        if(TextUtils.isEmpty(mTms)) {
            showErrorDialog(getString(R.string.cytz_no_data), true);
        }else{
            if(NetWorkUtil.isNetWorkAvailable()){
                loadData();
            }else{
                // When offline, loading waits for a listener that calls loadData once the network
                // is back, and the network error dialog is shown meanwhile.
                setNetworkOkDoListener(new NetworkOkDoListener() {
                    
                    @Override
                    public void todo() {
                        loadData();
                    }
                });
                showNetworkErrorDialog(false);
            }
        }
    }
    
    @Override
    protected void onStart() {
        AppDebug.v(TAG, TAG + ".onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppDebug.v(TAG, TAG + ".onResume");
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        AppDebug.v(TAG, TAG + ".onPause in");
        
        // Dropping pending messages cancels queued load callbacks, the 5-second retry of a main
        // picture and the 100 ms delayed text fade-in.
        if (mHomeHandler != null) {
            mHomeHandler.removeCallbacksAndMessages(null);
        }
        
        AppDebug.v(TAG, TAG + ".onPause out");
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        AppDebug.v(TAG, TAG + ".onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppDebug.v(TAG, TAG + ".onDestroy");

        mNetworkErrorToastShow = false;
        mIsDestroyActivity = true;
        
        // The cache map is a static field of ImageLoad, so it is changed only while holding
        // ImageLoad.mapSync; files still marked false are deleted, then the map is set to null,
        // and loadLocalFileList builds a new one next time.
        synchronized (ImageLoad.mapSync) {
            AppDebug.v(TAG, TAG + ".onDestroy.synchronized (ImageLoad.mapSync) in");
            if(ImageLoad.mLocalItemImageMap != null){
                deleteUselessLocalFile(ImageLoad.mLocalItemImageMap);
                ImageLoad.mLocalItemImageMap.clear();
                ImageLoad.mLocalItemImageMap = null;
            }
            AppDebug.v(TAG, TAG + ".onDestroy.synchronized (ImageLoad.mapSync) out");
        }
        
        if (mHomeHandler != null) {
            mHomeHandler.removeCallbacksAndMessages(null);
        }
        
        // Loaders are destroyed before the ImageData lists they were given are cleared.
        if (mMainImageLoad != null){
            mMainImageLoad.onDestroy();
            mMainImageLoad = null;
        }
        
        if (mTextImageLoad != null){
            mTextImageLoad.onDestroy();
            mTextImageLoad = null;
        }
        
        if(mMainImageDataList != null){
            mMainImageDataList.clear();
            mMainImageDataList = null;
        }
        
        if(mTextImageDataList != null){
            mTextImageDataList.clear();
            mTextImageDataList = null;
        }
        
        if(mImageItemArray != null){
            mImageItemArray.clear();
            mImageItemArray = null;
        }
        
        if(mViewHolder != null){
            mViewHolder.onDestory();
            mViewHolder = null;
        }
        
        if (mImagePagerAdapter != null) {
            mImagePagerAdapter.onDestroy();
            mImagePagerAdapter = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppDebug.v(TAG, TAG + ". onKeyDown keyCode = " + keyCode);
        // Center or Enter opens the detail screen for the current item, and the key still goes on
        // to super.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER){
            gotoHuabaoDetailActivity();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = true;

        AppDebug.v(TAG, TAG + ". onKeyUp keyCode = " + keyCode);
         // Left and right key releases are consumed once the views exist and only swap each
         // visible arrow back to its released image; all other keys go to super.
         if (mViewHolder != null) {
             if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                 if(mViewHolder.mArrayLeft.getVisibility() == View.VISIBLE){
                     mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
                 }
             }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                 if(mViewHolder.mArrayRight.getVisibility() == View.VISIBLE){
                     mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_up);
                 }
             }else{
                 bRet = super.onKeyUp(keyCode, event);
             }
         }else{
             bRet = super.onKeyUp(keyCode, event);
         }
        
        return bRet;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppDebug.v(TAG, TAG + ".dispatchKeyEvent keyCode = " + event.getKeyCode());
        if (mViewHolder != null) {
            if (mImageItemArray != null) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The debounce counts from the last accepted press, not the last press:
                        // presses at 0, 250 and 450 ms give 250 swallowed (250 < 400) and 450
                        // accepted (450 - 0 >= 400).
                        if (mLastTime != 0) {
                            long curTime = System.currentTimeMillis();
                            AppDebug.v(TAG, TAG + ".mImageViewPager.setOnKeyListener.onKey.interval = " + (curTime - mLastTime));
                            if (curTime - mLastTime < mInterval) {
                                // Returning true consumes the key, so the ViewPager does not page
                                // for this press.
                                return true;
                            } else {
                                mLastTime = curTime;
                            }
                        } else {
                            mLastTime = System.currentTimeMillis();
                        }

                        // Shows the pressed arrow image; onKeyUp restores the released one.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            if(mViewHolder.mArrayLeft.getVisibility() == View.VISIBLE){
                                mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_down);
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if(mViewHolder.mArrayRight.getVisibility() == View.VISIBLE){
                                mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_down);
                            }
                        }
                    }
                }
            }
        }
        
        // Accepted presses reach super, and through it the ViewPager, which does the paging.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch down opens the detail screen, and the touch still goes on to super.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            gotoHuabaoDetailActivity();
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    private void gotoHuabaoDetailActivity(){
        if (mViewHolder != null) {
            if (mImageItemArray != null) {
                // mViewHolder is created just before mItemCount is set in initView, so mItemCount
                // is non-zero here as long as the item list is not empty.
                ImageItem imageData = mImageItemArray.get(mCurPos % mItemCount);
                // An item counts as not buyable when it has no detail pictures or no price;
                // initItemPrice sets the price to null when none could be parsed.
                if(imageData == null
                        || imageData.getPics() == null 
                        || imageData.getPics().size() <= 0 
                        || StringUtil.isEmpty(imageData.getItemPrice())){
                    Toast.makeText(HuabaoActivity.this, getString(R.string.cytz_goods_cannot_buy), Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        // A missing network shows the error dialog instead of opening a detail
                        // screen that could not load.
                        if(!NetWorkUtil.isNetWorkAvailable()){
                            showNetworkErrorDialog(false);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(HuabaoActivity.this, HuabaoDetailActivity.class);
                            // The whole ImageItem goes to the detail screen as the "item" extra.
                            intent.putExtra("item", imageData);
                            startActivity(intent);
                            overridePendingTransition(R.anim.cytz_alpha_in, R.anim.cytz_alpha_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Inflates the gallery layout and keeps its pager, the two arrows and the page-number text;
     * building it runs setContentView-ready views and swaps the pager's scroller.
     */
    class ViewHolder{
        ViewGroup mViewContents;
        ViewPager mImageViewPager;
        ImageView mArrayLeft;
        ImageView mArrayRight;
        TextView  mPageNumText;
        FixedSpeedScroller mScroller = null;
        
        public ViewHolder() {  
            mViewContents = (ViewGroup)getLayoutInflater().inflate(R.layout.cytz_image_topic_activity, null);
            mImageViewPager = (ViewPager) mViewContents.findViewById(R.id.view_pager_id);
            mArrayLeft = (ImageView)mViewContents.findViewById(R.id.array_left);
            mArrayRight = (ImageView)mViewContents.findViewById(R.id.array_right);
            mPageNumText = (TextView)mViewContents.findViewById(R.id.page_num_text);
            
            mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
            mArrayRight.setImageResource(R.drawable.cytz_array_right_up);
            // The pager takes focus so that D-pad keys reach it.
            mImageViewPager.requestFocus();
         
            try {  
                //载入PageChangeDuration参数  
                Field mField = ViewPager.class.getDeclaredField("mScroller");  
                mField.setAccessible(true);  
                mScroller = new FixedSpeedScroller(mImageViewPager.getContext(),  
                        new AccelerateInterpolator());  
                mField.set(mImageViewPager, mScroller);  
          
            } catch (NoSuchFieldException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        }
        
        public void onDestory(){
            if(mImageViewPager != null){
                // Detaches the page views and drops the pager reference.
                mImageViewPager.removeAllViews();
                mImageViewPager = null;
            }
        }
    }
    
    private void loadData(){
        if(mTms != null){
            // The wait dialog stays up until either request listener's onSuccess or onError hides
            // it.
            OnWaitProgressDialog(true);
            ZhuanTiBusinessRequest.getBusinessRequest().requestTmsHuabaoItems(this, mTms, 
                    new GetHuabaoTMSItemsRequestListener(new WeakReference<BaseActivity>(this)));
        }
    }
    
    private void loadMtopData() {
        // An empty or null item list shows the no-data dialog, and no search is sent.
        if(mImageItemArray != null && mImageItemArray.size() != 0){
            List<String> itemIds = new ArrayList<String>();

            for(int i = 0; i < mImageItemArray.size(); i++){
                // Items with no id are skipped, so the search may ask for fewer ids than there are
                // items.
                if(mImageItemArray.get(i) != null 
                        && !TextUtils.isEmpty(mImageItemArray.get(i).getItemId())){
                    itemIds.add(mImageItemArray.get(i).getItemId());
                }else{
                    AppDebug.e(TAG, TAG + "loadMtopData imageItem==null || itemId is error");
                }
            }
            
            StringBuilder nidBufferBuilder = new StringBuilder();
            nidBufferBuilder.setLength(0);
            int pageSize = itemIds.size();
            // Joins the ids with a comma after each one: ids 11 and 22 give "11,22,".
            for(int i = 0; i < pageSize; i++){
                nidBufferBuilder.append(itemIds.get(i));
                nidBufferBuilder.append(",");
            }
            
            String nid = nidBufferBuilder.toString();
            AppDebug.i(TAG, "loadMtopData --> nid = " + nid);
            OnWaitProgressDialog(true);
            // Page size equals the number of ids and the page is 1, so all requested goods come
            // back in one page.
            ZhuanTiBusinessRequest.getBusinessRequest().requestSearch(Integer.valueOf(pageSize), Integer.valueOf(1),
                    null, null, nid, null, new GetHuabaoSearchItemsRequestListener(new WeakReference<BaseActivity>(HuabaoActivity.this)));
        }else{
            showErrorDialog(getString(R.string.cytz_no_data), false);
        }
    }

    private void initParameter(){
        mTms = null;
        mDefaultItemId = null;
        mImageItemArray = null;
        mItemSearch = null;
        mMainImageDataList = null;
        mTextImageDataList = null;
        mImagePagerAdapter = null;
        mMainImageLoad = null;
        mTextImageLoad = null;
        mScaleAnimation = null;
        mAlphaAnimation = null;
        mCurPos = 0;
        mItemCount = 0;
        mPageChangeStatus = 0;
        mViewPageSuccess = false;
        mInitSuccess = false;
        mReDownloadCount = 0;
        mLastTime = 0;
        // Minimum gap between accepted left or right presses.
        mInterval = 400;
        mIsDestroyActivity = false;
        mFirstAnim = true;
        
        // New empty lists are created here because initImageData appends to them.
        mMainImageDataList = new ArrayList<ImageData>();
        mTextImageDataList = new ArrayList<ImageData>();
    }
    
    private void initView() {
        AppDebug.v(TAG, TAG + ".mItemSearch.getItemsArray() size = "
                + ((mItemSearch != null && mItemSearch.getGoodsList() != null) ? mItemSearch.getGoodsList().length : 0) + " mImageItemArray.size() = "
                + mImageItemArray.size());

        // Without goods from the search there are no prices, so the gallery is not built and the
        // no-data dialog is shown.
        if(mItemSearch != null && mItemSearch.getGoodsList() != null){
            Toast.makeText(HuabaoActivity.this, getString(R.string.cytz_guide_item_detail_toast), Toast.LENGTH_SHORT).show();
            // Must come before initImageData, which marks entries of the map built here as still
            // in use.
            loadLocalFileList();
            
            mViewHolder = new ViewHolder();
            setContentView(mViewHolder.mViewContents);
            mItemCount = mImageItemArray.size();
            
            // Prices come first so they can be read later from each ImageItem; initImageData then
            // removes null items and can lower mItemCount.
            initItemPrice();
            initImageData();
            
            mImagePagerAdapter = new HuabaoPagerAdapter(this, mItemCount);
            
            // A single item uses one real page; otherwise the adapter reports Integer.MAX_VALUE
            // pages so paging wraps in both directions.
            if(mItemCount == 1){
                mImagePagerAdapter.setMaxCount(mItemCount);
                mCurPos = 0;
            }else{
                mImagePagerAdapter.setMaxCount(Integer.MAX_VALUE);
                // Starts near the middle on a multiple of mItemCount so the start page maps to
                // item 0: with 5 items, 1073741823 % 5 = 3, so mCurPos = 1073741820.
                mCurPos = Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2 % mItemCount;
                
                if(!TextUtils.isEmpty(mDefaultItemId)){
                    for(int i = 0; i < mImageItemArray.size(); i++){
                        if(mDefaultItemId.equals(mImageItemArray.get(i).getItemId())){
                            // Moves to the default item: if it is item 2 of 5, mCurPos becomes
                            // 1073741822, and 1073741822 % 5 = 2.
                            mCurPos += i;
                            AppDebug.v(TAG, TAG + ".initView mCurPos = " + mCurPos);
                            break;
                        }
                    }
                }
            }

            AppDebug.v(TAG, TAG + ".initView.mCurPos = " + mCurPos);
            mImagePagerAdapter.setTag(TAG);
            // The adapter calls this listener after laying out pages, which allows the first image
            // load.
            mImagePagerAdapter.setOnViewPagerLayout(mOnViewPagerLayout);

            mViewHolder.mImageViewPager.setAdapter(mImagePagerAdapter);
            mViewHolder.mImageViewPager.setCurrentItem(mCurPos);//当前页
            mViewHolder.mImageViewPager.setPageTransformer(true, new DepthPageTransformer());
            // The page change listener drives image loading while the user pages.
            mViewHolder.mImageViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            
            // Main pictures and text overlays each get their own loader, working on their own
            // ImageData list.
            mMainImageLoad = new ImageLoad(this);
            mTextImageLoad = new ImageLoad(this);
            mMainImageLoad.setLogTagExt(".topic_main_image");
            mTextImageLoad.setLogTagExt(".topic_text_image");
            mMainImageLoad.setImageDataList(mMainImageDataList);
            mTextImageLoad.setImageDataList(mTextImageDataList);
            
            mInitSuccess = true;
            AppDebug.v(TAG, TAG + ".initView.mViewPageSuccess = " + mViewPageSuccess + ", mInitSuccess = " + mInitSuccess);
            // If the pager already laid out before the data arrived, the first load happens here;
            // otherwise the layout callback does it.
            if(mViewPageSuccess && mInitSuccess){
                setPageNum();
                loadImage();
            }
        }else{
            showErrorDialog(getString(R.string.cytz_no_data), false);
        }
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Up to this many page selections in one scroll burst still load images; beyond it,
         * loading pauses until the pager is idle.
         */
        private int  sliderCount = 3;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int status) {
            AppDebug.v(TAG, TAG + ".onPageScrollStateChanged status = " + status + ", pageStatus = " + mPageChangeStatus);
            
            // Settling starts a new burst, so the selection count restarts at 0.
            if (status == ViewPager.SCROLL_STATE_SETTLING) {
                mPageChangeStatus = 0;
            } else if (status == ViewPager.SCROLL_STATE_IDLE) {
                // After a fast burst ends, the current page's images are loaded once and the
                // scroller is set to 500 ms per page change.
                if (mPageChangeStatus > sliderCount) {
                    AppDebug.v(TAG, TAG + ".onPageScrollStateChanged_showImage status = " + status + ", mPageChangeStatus = " + mPageChangeStatus);
                    loadImage(); 

                    mViewHolder.mScroller.setmDuration(500);
                }
                mPageChangeStatus = 0;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the raw position first, so setPageNum and loadImage reduce it with %
            // mItemCount themselves.
            mCurPos = position;
            position = position % mItemCount;
            
            AppDebug.v(TAG, TAG + ".onPageSelected position = " + position + ", mCurPos = " + mCurPos + ", mPageChangeStatus = " + mPageChangeStatus);
            // A new page gets a fresh retry budget for its main picture.
            mReDownloadCount = 0;
            
            setPageNum();
            showProgressBar(position);
            
            mPageChangeStatus++;
            // For example, during a burst of five selections the first three load images, and the
            // fourth and fifth stop all loads instead.
            if (mPageChangeStatus <= sliderCount) {
                AppDebug.v(TAG, TAG + ".onPageSelected_showImage position = " + position
                        + ", mPageChangeStatus = " + mPageChangeStatus);
                loadImage();    
            } else {
                // During fast paging, loads are stopped and the images held by both loaders are
                // released, and only the loading background of the passing page is hidden.
                ImageLoad.stopAllLoadImage(HuabaoActivity.this);
                if (mImagePagerAdapter != null) {
                    if (mMainImageLoad != null) {
                        mMainImageLoad.deteteAllImage(false);
                    }
    
                    if (mTextImageLoad != null) {
                        mTextImageLoad.deteteAllImage(false);
                    }
                }
                
                dismissLoadingBg(position);
            }
        }
    }
    
    private void loadImage(){
        // showProgressBar reduces mCurPos with % mItemCount itself.
        showProgressBar(mCurPos);
        loadMainImage();
        loadTextImage();
    }
    
    private void loadMainImage(){
        // Both loaders must exist: they are null before initView and after onDestroy.
        if(mTextImageLoad == null || mMainImageLoad == null) return;
        
        AppDebug.v(TAG, TAG + ".loadMainImage.index = " + mCurPos % mItemCount);
        // For an animated item the text overlay is hidden first, so startTextImageAnim, which acts
        // only on views that are not visible, can fade it in after the main picture.
        if(mMainImageDataList.get(mCurPos % mItemCount).mAnimDisplay){
            ImageView imageView = getTextImageView(mCurPos % mItemCount);
            if(imageView != null){
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        
        ImageData imageData = mMainImageDataList.get(mCurPos % mItemCount);
        // The view is looked up again on each load, because the pager may have recreated the page.
        imageData.mImageView = getMainImageView(imageData.mIndex);
        
        mMainImageLoad.setCurPos(mCurPos);
        // Before loading, the loader is given the adapter's map of active views so it can release
        // images of pages that are not in it.
        mMainImageLoad.deleteOtherImage(mImagePagerAdapter.getActivateViewMap());
        // Loader results come back as messages, so the handlers below run from mHomeHandler's
        // handleMessage.
        mMainImageLoad.loadImage(mCurPos, new ImageLoad.ImageLoadStatus() {
            @Override
            public void onImageLoadComplete(int index) {
                if (mHomeHandler != null) {
                    Message msg = mHomeHandler.obtainMessage();
                    msg.what = 52;
                    msg.arg1 = index;
                    mHomeHandler.sendMessage(msg);
                }
            }

            @Override
            public void onImageLoadFromNetwork(int index) {
                if (mHomeHandler != null) {
                    Message msg = mHomeHandler.obtainMessage();
                    msg.what = 53;
                    msg.arg1 = index;
                    mHomeHandler.sendMessage(msg);
                }
            }
        });
    }
    
    private void loadTextImage(){
        if(mTextImageLoad == null) return;
        
        AppDebug.v(TAG, TAG + ".loadTextImage.index = " + mCurPos % mItemCount);
        ImageData imageData = mTextImageDataList.get(mCurPos % mItemCount);
        imageData.mImageView = getTextImageView(imageData.mIndex);
        
        mTextImageLoad.setCurPos(mCurPos);
        mTextImageLoad.deleteOtherImage(mImagePagerAdapter.getActivateViewMap());
        mTextImageLoad.loadImage(mCurPos, new ImageLoad.ImageLoadStatus() {
            @Override
            public void onImageLoadComplete(int index) {
                if (mHomeHandler != null) {
                    Message msg = mHomeHandler.obtainMessage();
                    msg.what = 50;
                    msg.arg1 = index;
                    mHomeHandler.sendMessage(msg);
                }
            }

            @Override
            public void onImageLoadFromNetwork(int index) {
                if (mHomeHandler != null) {
                    Message msg = mHomeHandler.obtainMessage();
                    msg.what = 51;
                    msg.arg1 = index;
                    mHomeHandler.sendMessage(msg);
                }
            }
        });
    }
    
    private void onMainImageLoadComplete(int index){
        if(mMainImageDataList == null || mMainImageDataList.size() == 0) return;
        
        // The callback index is an item index, already reduced with % mItemCount.
        ImageData imageData = mMainImageDataList.get(index);

        if (imageData != null) {
            imageData.mImageView = getMainImageView(index);
            AppDebug.v(TAG, TAG + ".onMainImageLoadComplete imageData = " + imageData + ", index = " + imageData.mIndex);
            
            // Only the page still on screen gets its bitmap set and is animated; a result for a
            // page already scrolled past only clears its progress bar below.
            if (index == mCurPos % mItemCount && mMainImageLoad != null) {
                // A recycled bitmap is not drawn, and the page keeps showing the progress bar
                // state until dismissProgressBar.
                if (imageData.mBitmap != null && !imageData.mBitmap.isRecycled()) {
                    AppDebug.v(TAG, TAG + ".onMainImageLoadComplete imageView = " + imageData.mImageView
                            + ", index = " + imageData.mIndex);
                    if(imageData.mImageView != null){
                        imageData.mLoaded = true;
                        imageData.mImageView.setImageBitmap(imageData.mBitmap);
                    }
                    // Low devices skip both animations.
                    if(!DeviceJudge.isLowDevice()){
                        startMainImageAnim(index);
                        
                        if(mHomeHandler != null){
                            // The text overlay fades in 100 ms after the main picture starts its
                            // scale animation.
                            mHomeHandler.sendMessageDelayed(mHomeHandler.obtainMessage(
                                    56, index, 0), 100);
                        }
                    }
                }
                
                // Only high-memory devices also load the images of the other active pages once the
                // current one is done.
                if(mImagePagerAdapter != null && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice){
                    mMainImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                }
                
                for(int i = 0; i < mMainImageDataList.size(); i++){
                    AppDebug.v(TAG, TAG + ",onMainImageLoadComplete.mMainImageDataList i = " + i + ", mBitmap = " 
                            + mMainImageDataList.get(i).mBitmap);
                }
            }
            
            // Runs for any index, current or not, so a finished page does not keep a spinner.
            dismissProgressBar(index);
        }
    }

    private void onMainImageStartDownload(int index){
        if(mMainImageDataList == null || mMainImageDataList.size() == 0) return;
        
        final ImageData imageData = mMainImageDataList.get(index);
        if (mMainImageLoad != null && imageData != null) {
            imageData.mImageView = getMainImageView(index);
            AppDebug.v(TAG, TAG + ".onMainImageStartDownload imageData = " + imageData);
            
            // bSuccess false means no download was started; the current page then falls through to
            // loading the other active pages.
            boolean bSuccess = mMainImageLoad.downLoadImage(imageData, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingStarted index = " + imageData.mIndex);
                        showProgressBar(imageData.mIndex);
                    }
                    
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingComplete index = " + imageData.mIndex);
                        // A successful download resets the retry budget for the current page.
                        mReDownloadCount = 0;
                        if (mMainImageLoad != null && mMainImageDataList != null
                                && loadedImage != null) {
                            // The bitmap is stored in the shared list before
                            // onMainImageLoadComplete reads it from there.
                            mMainImageDataList.get(imageData.mIndex).mBitmap = loadedImage;
                            
                            // The flag passed to onImageLoadFinish depends only on whether the
                            // device is a high-memory device.
                            if (DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) {
                                mMainImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, true);
                            } else {
                                mMainImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, false);
                            }
                            
                            onMainImageLoadComplete(imageData.mIndex);
                        }
                    }

                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingFailed index = " + imageData.mIndex + 
                                "failReason.getType() = " + failReason.getType());
                        // Failures of pages no longer on screen are ignored.
                        if (imageData.mIndex == mCurPos % mItemCount && mHomeHandler != null) {
                            // Thread-pool rejection, decode errors and out-of-memory are retried
                            // at most 5 times, since the count is checked against 5 before each
                            // increment.
                            if ((failReason.getType() == FailReason.FailType.THREADPOOL_REJECTED
                                    || failReason.getType() == FailReason.FailType.DECODING_ERROR
                                    || failReason.getType() == FailReason.FailType.OUT_OF_MEMORY)
                                    && mReDownloadCount < 5) {
                                AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingFailed index = " + imageData.mIndex
                                        + ", mReDownloadCount = " + mReDownloadCount);
                                if(mMainImageLoad != null){
                                    // All images of both loaders are released before the retry, to
                                    // free memory.
                                    mMainImageLoad.deteteAllImage(false);
                                }
                                
                                if(mTextImageLoad != null){
                                    mTextImageLoad.deteteAllImage(false);
                                }
                                
                                if (failReason.getType() == FailReason.FailType.DECODING_ERROR
                                        || failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                                    // For decode and out-of-memory failures, the retry uses the
                                    // 720p URL of the item's picture, even on screens that would
                                    // get the 1080p one.
                                    imageData.mImageUrl = Utils.Get720pUrlFromOssImg(mImageItemArray.get(imageData.mIndex).getImg());
                                }
                                
                                mReDownloadCount++;
                                ImageLoad.stopAllLoadImage(HuabaoActivity.this);
                                Message msg = mHomeHandler.obtainMessage();
                                msg.what = 53;
                                msg.arg1 = imageData.mIndex;
                                // The retry is message 53 after 5 seconds; onPause removes it
                                // along with the other messages.
                                mHomeHandler.sendMessageDelayed(msg, 5000);
                            } else if(!NetWorkUtil.isNetWorkAvailable()){
                                removeNetworkOkDoListener();
                                setNetworkOkDoListener(new NetworkOkDoListener() {

                                    @Override
                                    public void todo() {
                                        AppDebug.v(TAG, TAG + ".onMainImageStartDownload.connected.imageData.mIndex =" + imageData.mIndex);
                                        loadImage();
                                        
                                        mNetworkErrorToastShow = false;
                                    }
                                });
                                
                                AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingFailed mNetworkErrorToastShow = " + mNetworkErrorToastShow);
                                if (!mNetworkErrorToastShow) {
                                    mNetworkErrorToastShow = true;
                                    Toast.makeText(HuabaoActivity.this, getString(R.string.cytz_network_error_goto_set),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if(index == mCurPos % mItemCount){
                                AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingFailed,start.download.otherImage" +
                                        ".index = " + imageData.mIndex + ", mReDownloadCount = " + mReDownloadCount);
                                if(mImagePagerAdapter != null && mMainImageLoad != null 
                                        && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice){
                                    mMainImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                                }
                            }
                        }
                    }

                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
            
            if(!bSuccess && index == mCurPos % mItemCount){
                AppDebug.v(TAG, TAG + ".onMainImageStartDownload.onLoadingFailed,start download otherImage index = " + imageData.mIndex
                        + ", bSuccess = " + bSuccess);
                if(mImagePagerAdapter != null && mMainImageLoad != null 
                        && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice){
                    mMainImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                }
            }
        }
    }
    
    private void onTextImageLoadComplete(int index){
        if(mTextImageDataList == null || mTextImageDataList.size() == 0) return;
        
        // Same flow as onMainImageLoadComplete, without animation, progress-bar handling or
        // retries.
        ImageData imageData = mTextImageDataList.get(index);
        if (imageData != null) {
            imageData.mImageView = getTextImageView(index);
            AppDebug.v(TAG, TAG + ".onTextImageLoadComplete imageData = " + imageData + ", index = " + imageData.mIndex);
            if (index == mCurPos % mItemCount && mTextImageLoad != null) {
                if (imageData.mBitmap != null && !imageData.mBitmap.isRecycled()) {
                    AppDebug.v(TAG, TAG + ".onTextImageLoadComplete imageView = " + imageData.mImageView
                            + ", index = " + imageData.mIndex);
                    if(imageData.mImageView != null){
                        imageData.mLoaded = true;
                        imageData.mImageView.setImageBitmap(imageData.mBitmap);
                    }
                }
                
                if(mImagePagerAdapter != null && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice){
                    mTextImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                }
            }
        }
    }
    
    private void onTextImageStartDownload(int index){
        if(mTextImageDataList == null || mTextImageDataList.size() == 0) return;
        
        final ImageData imageData = mTextImageDataList.get(index);
        // The page view is looked up again here, because pages can be recreated between messages.
        imageData.mImageView = getTextImageView(index);
        
        AppDebug.v(TAG, TAG + ".onTextImageStartDownload imageData = " + imageData);
        if (mTextImageLoad != null && imageData != null) {
            mTextImageLoad.downLoadImage(imageData, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Clears the old bitmap so the previous overlay is not shown while the new one
                    // loads.
                    if (view != null) {
                        ((ImageView) view).setImageBitmap(null);
                    }
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onTextImageStartDownload.onLoadingStarted index =" + imageData.mIndex);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onTextImageStartDownload.onLoadingComplete index =" + imageData.mIndex
                                + ", loadedImage = " + loadedImage);
                        if (mTextImageLoad != null && mTextImageDataList != null
                                && loadedImage != null) {
                            // The bitmap is stored in the list that onTextImageLoadComplete reads.
                            mTextImageDataList.get(imageData.mIndex).mBitmap = loadedImage;
                            
                            if (DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) {
                                mTextImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, true);
                            } else {
                                mTextImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, false);
                            }
                            
                            onTextImageLoadComplete(imageData.mIndex);
                        }
                    }
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }
    }
    
    private void setPageNum(){
        if(mViewHolder != null){
            // A single item has nothing to page to, so both arrows are hidden.
            if(mItemCount == 1){
                mViewHolder.mArrayLeft.setVisibility(View.GONE);
                mViewHolder.mArrayRight.setVisibility(View.GONE);
            }else{
                // An arrow's image is reset only when it becomes visible, so a pressed image set
                // by dispatchKeyEvent is not overwritten while paging.
                if(mViewHolder.mArrayLeft.getVisibility() != View.VISIBLE){
                    mViewHolder.mArrayLeft.setVisibility(View.VISIBLE);
                    mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
                }
             
                if(mViewHolder.mArrayRight.getVisibility() != View.VISIBLE){
                    mViewHolder.mArrayRight.setVisibility(View.VISIBLE);
                    mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_up);
                }
            }
            
            int pos = mCurPos % mItemCount;
            // The page text is 1-based: mCurPos 1073741822 with 5 items gives index 2 and the text
            // "3/5".
            mViewHolder.mPageNumText.setText((pos + 1) + "/" + mItemCount);
        }
    }
    
    private void startMainImageAnim(int position){
        if(mMainImageDataList == null) return;
         
        // Reduces the position to an item index; callers already pass one, and reducing again
        // leaves it unchanged.
        int i = position % mItemCount;
        ImageView imageView = getMainImageView(i);
        
        if(mScaleAnimation == null){
            // Built once and reused: it zooms from 105% to 100% around the view centre over 6
            // seconds.
            mScaleAnimation = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(6000);
        }
        
        AppDebug.v(TAG, TAG + ".startMainImageAnim position = " + i + ", mScaleAnimation = " + mScaleAnimation + 
                ", imageView = " + imageView);
        // Only items flagged for animation zoom.
        if(mScaleAnimation != null && imageView != null 
                && mMainImageDataList.get(i) != null && mMainImageDataList.get(i).mAnimDisplay){
            imageView.startAnimation(mScaleAnimation);
        }
    }
    
    private void startTextImageAnim(final int position){
        if(mTextImageDataList == null) return;
        
        AppDebug.v(TAG, TAG + ".startTextImageAnim position = " + position);
        int i = position % mItemCount;
        ImageView imageView = getTextImageView(i);
        if(mAlphaAnimation == null){
            // Built once and reused: it fades from 0 to 1 over 2 seconds.
            mAlphaAnimation = new AlphaAnimation(0.0f , 1.0f);
            mAlphaAnimation.setDuration(2000);
        }
        
        // Acts only on a hidden overlay, which loadMainImage hid for animated items, so an overlay
        // already showing is not faded again.
        if(mAlphaAnimation != null && imageView != null && imageView.getVisibility() != View.VISIBLE){   
            imageView.setVisibility(View.VISIBLE);
            
            if(mTextImageDataList.get(i) != null && mTextImageDataList.get(i).mAnimDisplay
                    && mTextImageDataList.get(i).mLoaded){
                // The first qualifying overlay just appears, and every later one fades in.
                if(!mFirstAnim){
                    imageView.startAnimation(mAlphaAnimation);
                }
                mFirstAnim = false;
            }
        }
    }
    
    private void initItemPrice(){
        Goods[] itemList = mItemSearch.getGoodsList();
        // Each goods entry prices the first non-null item with the same id; the break after
        // setting the price and the final break both leave only the inner loop.
        for (int i = 0; i < itemList.length; i++) {
            if(itemList[i] != null){
                for(int j = 0; j < mImageItemArray.size(); j++){
                    if(mImageItemArray.get(j) != null){
                        // A goods entry whose getItemId() returns null would throw
                        // NullPointerException here.
                        if(itemList[i].getItemId().equals(mImageItemArray.get(j).getItemId())){
                            AppDebug.v(TAG, TAG + ".initItemPrice.ItemId =" + itemList[i].getItemId() 
                                    + ", i = " + i + ", j = " + j);
                            
                            String[] priceArray = null;
                            try {
                                // The price with rate is preferred, and the plain price is used
                                // only when the first is empty.
                                if (!StringUtil.isEmpty(itemList[i].getPriceWithRate())) {
                                    // Keeps the text before the first "元": "128.00元" gives
                                    // ["128.00"], and the price is "128.00".
                                    priceArray = itemList[i].getPriceWithRate().split("元");
                                } else if (!StringUtil.isEmpty(itemList[i].getPrice())) {
                                    priceArray = itemList[i].getPrice().split("元");
                                }

                                if (priceArray != null && priceArray.length > 0) {
                                    if (!StringUtil.isEmpty(priceArray[0])) {
                                        AppDebug.v(TAG, TAG + ".initItemPrice.priceArray[0] = " + priceArray[0]);
                                        mImageItemArray.get(j).setItemPrice(priceArray[0]);
                                        break;
                                    }
                                }

                                // Reached only when no non-empty price text was found, so the item
                                // ends up with a null price and gotoHuabaoDetailActivity reports
                                // it as not buyable.
                                AppDebug.v(TAG, TAG + ".initItemPrice.priceArray = " + null);
                                mImageItemArray.get(j).setItemPrice(null);

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }else{
                AppDebug.e(TAG, TAG + ".initItemPrice.itemList.get(i) == null, i = " + i);
            }
        }
    }
    
    private void initImageData(){
        // Uses the smaller screen side, so orientation does not matter: 1920x1080 gives 1080 and
        // 1280x720 gives 720.
        int deviceMinMetrics = 0;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            deviceMinMetrics = dm.widthPixels;
        } else {
            deviceMinMetrics = dm.heightPixels;
        }
        AppDebug.v(TAG, TAG + ".initImageData.deviceMinMetrics = " + deviceMinMetrics);

        for (int i = 0; i < mImageItemArray.size(); i++) {
            // Null items are removed in place and i is stepped back so the element that shifted
            // into slot i is checked, which keeps mIndex equal to the position in the compacted
            // list.
            if (mImageItemArray.get(i) == null) {
                mImageItemArray.remove(i);
                i--;
                mItemCount = mImageItemArray.size();
            } else {
                AppDebug.v(TAG, TAG + ".initImageData.itemId = " + mImageItemArray.get(i).getItemId() + ", price = "
                        + mImageItemArray.get(i).getItemPrice());
                ImageData mainImageData = new ImageData();
                // Only sides larger than 720 get 1080p URLs: 1080 does, 720 does not.
                if (deviceMinMetrics > 720) {
                    mainImageData.mImageUrl = Utils.Get1080pUrlFromOssImg(mImageItemArray.get(i).getImg());
                } else {
                    mainImageData.mImageUrl = Utils.Get720pUrlFromOssImg(mImageItemArray.get(i).getImg());
                }
                mainImageData.mImageView = null;
                mainImageData.mAnimDisplay = mImageItemArray.get(i).getAnim();
                mainImageData.mSaveJpg = true;
                mainImageData.mIndex = i;
                mMainImageDataList.add(mainImageData);

                // Marks the cached file for this URL as still in use, so onDestroy keeps it.
                updateLocalFileListData(ImageLoad.mLocalItemImageMap, mainImageData.mImageUrl);

                ImageData textImageData = new ImageData();
                if (deviceMinMetrics > 720) {
                    textImageData.mImageUrl = Utils.Get1080pUrlFromOssImg(mImageItemArray.get(i).getImgDesc());
                } else {
                    textImageData.mImageUrl = Utils.Get720pUrlFromOssImg(mImageItemArray.get(i).getImgDesc());
                }

                textImageData.mImageView = null;
                textImageData.mAnimDisplay = mImageItemArray.get(i).getAnim();
                textImageData.mSaveJpg = false;
                textImageData.mIndex = i;
                mTextImageDataList.add(textImageData);
                updateLocalFileListData(ImageLoad.mLocalItemImageMap, textImageData.mImageUrl);

                // Detail picture URLs are built only to mark their cached files as in use; they
                // are not loaded here.
                if (mImageItemArray.get(i).getPics() != null) {
                    for (int j = 0; j < mImageItemArray.get(i).getPics().size(); j++) {
                        String detailUrl = null;
                        if (deviceMinMetrics > 720) {
                            detailUrl = Utils.Get1080pUrlFromOssImg(mImageItemArray.get(i).getPics().get(j));
                        } else {
                            detailUrl = Utils.Get720pUrlFromOssImg(mImageItemArray.get(i).getPics().get(j));
                        }

                        updateLocalFileListData(ImageLoad.mLocalItemImageMap, detailUrl);
                    }
                }
            }
        }
    }
    
    private ImageView getMainImageView(int pos){
        ImageView view = null;
        
        if(mViewHolder == null){
            view = null;
        }else{
            // Page roots are found by a view id equal to the item index; a page that is not
            // attached gives null, and so does this method.
            View root = mViewHolder.mImageViewPager.findViewById(pos % mItemCount);
            if(root != null){
                view = (ImageView)root.findViewById(R.id.image_item_id);
            }else{
                new NullPointerException();
            }
        }
        
        return view;
    }
    
    private ImageView getTextImageView(int pos){
        ImageView view = null;
        
        if(mViewHolder == null){
            view = null;
        }else{
            View root = mViewHolder.mImageViewPager.findViewById(pos % mItemCount);
            if(root != null){
                view = (ImageView)root.findViewById(R.id.image_item_text_id);
            }else{
                new NullPointerException();
            }
        }
        
        return view;
    }
    
    private void showProgressBar(int index){
        if(mViewHolder != null){
            // The spinner and the dim loading background are shown together for the page of this
            // index.
            View root = mViewHolder.mImageViewPager.findViewById(index % mItemCount);
            if(root != null){
                ProgressBar progressBar = (ProgressBar)root.findViewById(R.id.loading);
                if(progressBar != null && progressBar.getVisibility() != View.VISIBLE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                
                RelativeLayout loadingBg = (RelativeLayout)root.findViewById(R.id.huabao_loading_bg);
                if(loadingBg != null && loadingBg.getVisibility() != View.VISIBLE){
                    loadingBg.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    // 删除加载动画
    private void dismissProgressBar(int index){
        if(mViewHolder != null){
            View root = mViewHolder.mImageViewPager.findViewById(index % mItemCount);
            if(root != null){
                ProgressBar progressBar = (ProgressBar)root.findViewById(R.id.loading);
                if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                
                RelativeLayout loadingBg = (RelativeLayout)root.findViewById(R.id.huabao_loading_bg);
                if(loadingBg != null && loadingBg.getVisibility() == View.VISIBLE){
                    // The background is made invisible, not gone, while the spinner is removed
                    // from layout.
                    loadingBg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    /**
     * Used during fast paging: the background is hidden but the spinner is left alone.
     */
    private void dismissLoadingBg(int index){
        if(mViewHolder != null){
            View root = mViewHolder.mImageViewPager.findViewById(index % mItemCount);
            if(root != null){
                RelativeLayout loadingBg = (RelativeLayout)root.findViewById(R.id.huabao_loading_bg);
                if(loadingBg != null && loadingBg.getVisibility() == View.VISIBLE){
                    loadingBg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    private void loadLocalFileList(){
        // The map is rebuilt from the files on disk on each initView: every cached image file
        // starts as unused (false).
        if(ImageLoad.mLocalItemImageMap == null){
            ImageLoad.mLocalItemImageMap = new HashMap<String, Boolean>();
        }
        ImageLoad.mLocalItemImageMap.clear();
        
        String[] fileList = FileUtil.listlocalFile(this);
        
        if(fileList != null){
            Arrays.sort(fileList);
            
            for (String name : fileList) {
                // Only files with the three topic image suffixes are tracked, and the file name is
                // the key.
                if (name.endsWith(".topic_main_image") || name.endsWith(".topic_text_image") ||
                        name.endsWith(".topic_detail_image")) {
                    ImageLoad.mLocalItemImageMap.put(name, false);
                }
            }
        }
    }
    
    private void updateLocalFileListData(HashMap<String, Boolean> imageMap, String imageUrl){
        // An empty map, meaning nothing cached, makes this a no-op.
        if(imageMap == null || StringUtil.isEmpty(imageUrl) || imageMap.size() == 0 ) return;
        
        Iterator<Map.Entry<String, Boolean>> iter = imageMap.entrySet().iterator();
        String md5 = StringUtil.stringToMD5(imageUrl);
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            String key = entry.getKey();
            // A file is matched when its name contains the MD5 of the URL; only the first match is
            // marked true.
            if (key.contains(md5)) {
                imageMap.put(key, true);
                break;
            }
        }
    }
    
    private void deleteUselessLocalFile(HashMap<String, Boolean> imageMap){
        if(imageMap == null || imageMap.size() == 0) return;
        
        Iterator<Map.Entry<String, Boolean>> iter = imageMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            String key = entry.getKey();
            Boolean value = entry.getValue();
            // Entries that stayed false were not matched by any URL of this gallery, so their
            // files are deleted, and iter.remove drops them from the map.
            if (value == null || !value) {
                iter.remove();
                FileUtil.deletelocalFile(HuabaoActivity.this, key);
                AppDebug.v(TAG, TAG + ".deleteUselessLocalFile.imageMap key = " + key);
            }
        }
    }
    
    /**
     * Static, holding the activity only by weak reference, so a pending request does not keep a
     * finished activity alive.
     */
    private static class GetHuabaoTMSItemsRequestListener extends
            BizRequestListener<List<ImageItem>> {

        public GetHuabaoTMSItemsRequestListener(
                WeakReference<BaseActivity> activityWeakReference) {
            super(activityWeakReference);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            HuabaoActivity activity = (HuabaoActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.OnWaitProgressDialog(false);
            }
            return false;
        }

        @Override
        public void onSuccess(List<ImageItem> data) {
            HuabaoActivity activity = (HuabaoActivity) mBaseActivityRef.get();
            if (activity != null) {
                AppDebug.i(activity.TAG, activity.TAG + ".GetHuabaoTMSItemsRequestListener.onRequestDone" + "  data = " + data);
                activity.OnWaitProgressDialog(false);
                
                // Stores the items and starts the second request only if the activity has not been
                // destroyed meanwhile.
                if(!activity.mIsDestroyActivity) {
                    activity.mImageItemArray = data;
                    activity.loadMtopData();
                }
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }
    
    private static class GetHuabaoSearchItemsRequestListener extends
            BizRequestListener<GoodsSearchMO> {
        
        public GetHuabaoSearchItemsRequestListener(
                WeakReference<BaseActivity> activityWeakReference) {
            super(activityWeakReference);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            HuabaoActivity activity = (HuabaoActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.OnWaitProgressDialog(false);
            }
            return false;
        }

        @Override
        public void onSuccess(GoodsSearchMO data) {
            HuabaoActivity activity = (HuabaoActivity) mBaseActivityRef.get();
            if (activity != null) {
                AppDebug.i(activity.TAG, activity.TAG + ".GetHuabaoSearchItemsRequestListener.onRequestDone" + ", data = " + data);
                activity.OnWaitProgressDialog(false);

                // The search result completes the data; initView then builds the gallery unless
                // the activity was destroyed.
                if(!activity.mIsDestroyActivity) {
                    activity.mItemSearch = data;
                    activity.initView();
                }
            }
        }
        
        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }
    
    private static class HuabaoActivityAppHandler extends AppHandler<HuabaoActivity>{
        public HuabaoActivityAppHandler(HuabaoActivity t) {
            super(t);
        }

        // 50/51: text image loaded/download, 52/53: main image loaded/download, 56: text image animation
        @Override
        public void handleMessage(Message msg) {
            // getT() can return null once the activity is gone, and then the message is dropped.
            HuabaoActivity activity = getT();
            if(activity != null){
                switch(msg.what){
                    case 52:
                        activity.onMainImageLoadComplete(msg.arg1);
                        break;
                        
                    case 53:
                        activity.onMainImageStartDownload(msg.arg1);
                        break;
                        
                    case 50:
                        activity.onTextImageLoadComplete(msg.arg1);
                        break;
                        
                    case 51:
                        activity.onTextImageStartDownload(msg.arg1);
                        break;
                        
                    case 56:
                        activity.startTextImageAnim(msg.arg1);
                        break;
                }
            }
        }
    }
}
