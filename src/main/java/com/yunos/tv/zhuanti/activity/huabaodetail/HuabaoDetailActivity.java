/*
 * Shows a product's list of pictures as a full-screen pager you turn with the remote, with page
 * arrows, a page counter, the price and a buy action. onCreate checks the "item" extra and calls
 * initView, either at once or when the network comes back. initView builds the views and the
 * per-picture ImageData list. Loading starts only once both initView and the pager's first layout
 * have finished. Load results come back as handler messages 54 (complete), 55 (start download) and
 * 57 (show spinner), which drive the ImageLoad downloads, the retries and the spinners. mCurPos is
 * the one index that the pager listener, the loaders and the arrow and counter display all share.
 */
package com.yunos.tv.zhuanti.activity.huabaodetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tv.zhuanti.activity.huabao.DepthPageTransformer;
import com.yunos.tv.zhuanti.activity.huabao.FixedSpeedScroller;
import com.yunos.tv.zhuanti.activity.huabao.HuabaoPagerAdapter;
import com.yunos.tv.zhuanti.activity.huabao.ImageData;
import com.yunos.tv.zhuanti.activity.huabao.ImageLoad;
import com.yunos.tv.zhuanti.bo.ImageItem;
import com.yunos.tv.zhuanti.common.AppHandler;
import com.yunos.tv.zhuanti.helper.TaobaoSdkHelper;
import com.yunos.tv.zhuanti.util.StringUtil;
import com.yunos.tv.zhuanti.util.Utils;
import com.yunos.zalriria.biz.listener.NetworkOkDoListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播详情页
 */
public class HuabaoDetailActivity extends ZhuanTiBaseActivity {
    private ImageItem mImageItem = null;
    private List<ImageData> mDetailImageDataList;
    private ViewHolder mViewHolder;
    private HuabaoPagerAdapter mImagePagerAdapter;
    private ImageLoad mDetailImageLoad;
    /**
     * mCurPos is the pager position, reduced modulo mItemCount wherever a list index is needed.
     * mPageChangeStatus counts page selections since the last settling or idle scroll state.
     * mReDownloadCount limits retries of the current picture to five and is reset on success or on
     * a page change.
     */
    private int mCurPos, mItemCount, mPageChangeStatus, mReDownloadCount;
    /**
     * mViewPageSuccess and mInitSuccess are the two halves of the start handshake: whichever
     * becomes true second triggers the first setPageNum and loadImage. mNetworkErrorToastShow
     * keeps the offline toast to one showing until the network returns or the activity is
     * destroyed.
     */
    private boolean mViewPageSuccess, mInitSuccess, mNetworkErrorToastShow;
    /**
     * mLastTime is the time of the last accepted left/right press, with 0 meaning none yet.
     * mInterval is the minimum gap between accepted presses, set to 400 ms in initParameter.
     */
    private long mLastTime, mInterval; // 最后一次点击的时间

    /**
     * Resets state and then checks the "item" extra. With no item or an empty picture list, it
     * shows the no-data error dialog and builds no views, so every later handler sees mViewHolder
     * as null. When offline, it registers a listener that runs loadData once the network is
     * available and shows the network error dialog meanwhile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.v(TAG, TAG + ".onCreate");
        initParameter();
        mImageItem = (ImageItem) getIntent().getSerializableExtra("item");
        if (mImageItem == null || mImageItem.getPics() == null || mImageItem.getPics().size() == 0) {
            showErrorDialog(getString(R.string.cytz_no_data), true);
            return;
        }
        if (NetWorkUtil.isNetWorkAvailable()) {
            loadData();
        } else {
            setNetworkOkDoListener(new NetworkOkDoListener() {
                @Override
                public void todo() {
                    loadData();
                }
            });
            showNetworkErrorDialog(false);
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

    /**
     * Drops every pending handler message, including delayed retries (55) and delayed spinners
     * (57), so none of them runs while the activity is paused. Nothing here posts them again on
     * resume.
     */
    @Override
    protected void onPause() {
        AppDebug.v(TAG, TAG + ".onPause in");
        if (mHomeHandler != null) {
            mHomeHandler.removeCallbacksAndMessages(null);
        }
        // 页面切换
        overridePendingTransition(R.anim.cytz_alpha_in, R.anim.cytz_alpha_out);
        AppDebug.v(TAG, TAG + ".onPause out");
        super.onPause();
    }

    @Override
    protected void onStop() {
        AppDebug.v(TAG, TAG + ".onStop");
        super.onStop();
    }

    /**
     * Releases the loader, the picture list, the pager views and the adapter, then clears pending
     * handler messages. The message handlers all null-check these fields, so a message that still
     * arrives finds them null and does nothing.
     */
    @Override
    protected void onDestroy() {
        AppDebug.v(TAG, TAG + ".onDestroy");
        mNetworkErrorToastShow = false;
        if (mDetailImageLoad != null) {
        	mDetailImageLoad.onDestroy();
        	mDetailImageLoad = null;
        }
        if (mDetailImageDataList != null) {
        	mDetailImageDataList.clear();
        	mDetailImageDataList = null;
        }
        if (mViewHolder != null) {
            mViewHolder.onDestory();
            mViewHolder = null;
        }
        if (mImagePagerAdapter != null) {
            mImagePagerAdapter.onDestroy();
            mImagePagerAdapter = null;
        }
        if (mHomeHandler != null) {
            mHomeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppDebug.v(TAG, TAG + ". onKeyDown keyCode = " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the "up" arrow image when left or right is released, and consumes that release
     * without passing it on. Every other key goes to the superclass. Before the views exist, every
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppDebug.v(TAG, TAG + ". onKeyUp keyCode = " + keyCode);
        boolean bRet = true;
        if (mViewHolder != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mViewHolder.mArrayLeft.getVisibility() == View.VISIBLE) {
                    mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mViewHolder.mArrayRight.getVisibility() == View.VISIBLE) {
                    mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_up);
                }
            } else {
                bRet = super.onKeyUp(keyCode, event);
            }
        } else {
            bRet = super.onKeyUp(keyCode, event);
        }
        return bRet;
    }

    /**
     * Throttles left/right key-downs. A press that comes sooner than mInterval after the last
     * accepted one is swallowed by returning true, so neither the pager nor the arrows see it.
     * mLastTime only moves on accepted presses. For example, presses at 1000, 1300 and 1450 ms:
     * the 1300 press is dropped (300 < 400), and the 1450 press passes (450 ≥ 400). Accepted
     * presses switch the visible arrow to its "down" image before normal dispatch turns the page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppDebug.v(TAG, TAG + ".dispatchKeyEvent keyCode = " + event.getKeyCode());
        if (mViewHolder == null || mImageItem == null) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (mLastTime != 0) {
                    long curTime = System.currentTimeMillis();
                    AppDebug.v(TAG, TAG + ".mImageViewPager.setOnKeyListener.onKey.interval = " + (curTime - mLastTime));
                    if (curTime - mLastTime < mInterval) {
                        return true;
                    } else {
                        mLastTime = curTime;
                    }
                } else {
                    mLastTime = System.currentTimeMillis();
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (mViewHolder.mArrayLeft.getVisibility() == View.VISIBLE) {
                        mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_down);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (mViewHolder.mArrayRight.getVisibility() == View.VISIBLE) {
                        mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_down);
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Carries load events from the ImageLoad callbacks and the delayed posts back into the
     * activity. The handler does nothing once getT() returns null, and ignores any message number
     * other than 54, 55 and 57.
     */
    private static class HuabaoDetailActivityAppHandler extends AppHandler<HuabaoDetailActivity> {
        public HuabaoDetailActivityAppHandler(HuabaoDetailActivity t) {
            super(t);
        }
        @Override
        public void handleMessage(Message msg) {
            HuabaoDetailActivity activity = getT();
            if (activity != null) {
                switch (msg.what) {
                case 54:
                    activity.onDetailImageLoadComplete(msg.arg1);
                    break;
                case 55:
                	activity.onDetailImageStartDownload(msg.arg1);
                	break;
                case 57:
                	activity.showProgressBar(msg.arg1);
                	break;
                }
            }
        }
    };
    
    /**
     * Shared by loadImage, the load callbacks, the retry path, dismissProgressBar and the
     * lifecycle cleanup. It must stay non-null for any of the delayed messages to be posted.
     */
    private AppHandler<HuabaoDetailActivity> mHomeHandler = new HuabaoDetailActivityAppHandler(this);
    private void loadData() {
        initView();
    }

    /**
     * Gives every field a known start value before the intent is read. mDetailImageDataList starts
     * as an empty list rather than null, so the complete and download handlers return early
     * instead of failing.
     */
    private void initParameter() {
        mImageItem = null;
        mDetailImageDataList = new ArrayList<ImageData>();
        mViewHolder = null;
        mImagePagerAdapter = null;
        mDetailImageLoad = null;
        mCurPos = 0;
        mItemCount = 0;
        mPageChangeStatus = 0;
        mReDownloadCount = 0;
        mViewPageSuccess = false;
        mInitSuccess = false;
        mLastTime = 0L;
        mInterval = 400L;

    }

    /**
     * Builds the views and the picture data. It returns without doing anything if the picture list
     * is empty, so mItemCount is always at least 1 wherever it is later used as a divisor. The
     * pager is given its adapter, starting page, transformer and listener before mInitSuccess is
     * set. Loading only starts here if the adapter's layout callback has already reported.
     */
    private void initView() {
        if (mImageItem == null || mImageItem.getPics() == null || mImageItem.getPics().size() == 0) {
            return;
        }

        mDetailImageDataList = new ArrayList<ImageData>();
        mViewHolder = new ViewHolder();
        setContentView(mViewHolder.mViewContents);
        // set price
        if (!StringUtil.isEmpty(mImageItem.getItemPrice())) {
            if (mImageItem.getItemPrice().length() < 9) {
                mViewHolder.mItemPrice.setTextSize(getResources().getDimension(
                        R.dimen.cytz_sp_29)
                        / DeviceUtil.getDensityFromDevice(HuabaoDetailActivity.this));
            } else {
                mViewHolder.mItemPrice.setTextSize(getResources().getDimension(
                        R.dimen.cytz_sp_24)
                        / DeviceUtil.getDensityFromDevice(HuabaoDetailActivity.this));
            }
            mViewHolder.mItemPrice.setText(this.getString(R.string.cytz_price_unit_text)
                    + mImageItem.getItemPrice());
        }

        // Uses the shorter screen side to pick the image resolution. For example, 1920x1080 gives
        // 1080, which is above 720, so the 1080p URL is used; 1280x720 gives 720, so the 720p URL
        // is used.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int deviceMinMetrics;
        if (dm.widthPixels < dm.heightPixels) {
            deviceMinMetrics = dm.widthPixels;
        } else {
            deviceMinMetrics = dm.heightPixels;
        }
        AppDebug.v(TAG, TAG + ".initView.deviceMinMetrics = " + (deviceMinMetrics));

        mItemCount = mImageItem.getPics().size();
        // mIndex equals the list position. Later code relies on this when it uses mIndex and the
        // list index interchangeably. The ImageView stays null until a page view exists, and is
        // looked up again before each use.
        for (int i = 0; i < mItemCount; ++i) {
        	final ImageData detailImageData = new ImageData();
            if (deviceMinMetrics > 720) {
                detailImageData.mImageUrl = Utils.Get1080pUrlFromOssImg(mImageItem.getPics().get(i));
            } else {
                detailImageData.mImageUrl = Utils.Get720pUrlFromOssImg(mImageItem.getPics().get(i));
            }
            detailImageData.mImageView = null; // use viewpager
            detailImageData.mAnimDisplay = false;
            detailImageData.mSaveJpg = true;
            detailImageData.mIndex = i;
            mDetailImageDataList.add(detailImageData);
        }

        
        mImagePagerAdapter = new HuabaoPagerAdapter(this, mItemCount);
        mImagePagerAdapter.setTag(TAG);
        mImagePagerAdapter.setOnViewPagerLayout(mOnViewPagerLayout);
        mViewHolder.mImageViewPager.setAdapter(mImagePagerAdapter);
        mViewHolder.mImageViewPager.setCurrentItem(mCurPos);
        mViewHolder.mImageViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewHolder.mImageViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mDetailImageLoad = new ImageLoad(this);
        mDetailImageLoad.setLogTagExt(".topic_detail_image");
        mDetailImageLoad.setImageDataList(mDetailImageDataList);

        mInitSuccess = true;
        AppDebug.v(TAG,
                TAG + ".initView.mViewPageSuccess = " + (mViewPageSuccess)
                        + ", mInitSuccess = " + (mInitSuccess));
        if (mViewPageSuccess && mInitSuccess) {
            setPageNum();
            loadImage();
        }
    }
    
    /**
     * Runs the first setPageNum and loadImage only if initView has already finished and no earlier
     * layout callback has done so. The flag is set afterwards, so later layout callbacks never
     * restart loading. If layout comes first, initView sees both flags set and starts loading
     * itself.
     */
    private HuabaoPagerAdapter.OnViewPagerLayout mOnViewPagerLayout = new HuabaoPagerAdapter.OnViewPagerLayout() {
        @Override
        public void onViewPagerLayoutFinish(int index) {
            AppDebug.v(TAG, TAG + ".mOnViewPagerLayout.mViewPageSuccess = "
                    + mViewPageSuccess + ", mInitSuccess = " + mInitSuccess + ", index = " + index);
            if (!mViewPageSuccess && mInitSuccess) {
                setPageNum();
                loadImage();
            }
            mViewPageSuccess = true;
        }
    };
    
    /**
     * Posts the spinner for the current page 100 ms later instead of at once. If the picture
     * completes before then, dismissProgressBar removes the pending message 57, so a fast load
     * never flashes a spinner.
     */
    private void loadImage() {
    	if (mHomeHandler != null) {
    		mHomeHandler.sendMessageDelayed(mHomeHandler.obtainMessage(57, mCurPos, 0), 100L);
    	}
    	loadDetailImage();
    }
    
    /**
     * Binds the current picture's ImageData to its page's ImageView, tells the loader which
     * position is current, and frees pictures whose pages are not in the adapter's active view
     * map. It then asks for the current picture. Both callback outcomes are forwarded as handler
     * messages (54 and 55) instead of being handled inside the callback.
     */
    private void loadDetailImage() {
        if (mDetailImageLoad != null) {
        	final ImageData imageData = mDetailImageDataList.get(mCurPos % mItemCount);
        	imageData.mImageView = getDetailImageView(imageData.mIndex);
            mDetailImageLoad.setCurPos(mCurPos); // use viewpager
            mDetailImageLoad.deleteOtherImage(mImagePagerAdapter.getActivateViewMap());
            mDetailImageLoad.loadImage(mCurPos, new ImageLoad.ImageLoadStatus(){
				@Override
				public void onImageLoadComplete(int index) {
					if (mHomeHandler != null) {
					    Message msg = mHomeHandler.obtainMessage();
		                msg.what = 54;
		                msg.arg1 = index;
		                mHomeHandler.sendMessage(msg);
		            }
				}

				@Override
				public void onImageLoadFromNetwork(int index) {
					if (mHomeHandler != null) {
					    Message msg = mHomeHandler.obtainMessage();
		                msg.what = 55;
		                msg.arg1 = index;
		                mHomeHandler.sendMessage(msg);
		            }
				}
        	});
        }
    }
    
    /**
     * Looks up the page's ImageView again, because the pager may have rebuilt the page since
     * loading began. Only the picture for the current page is put on screen; a result for a page
     * already scrolled away is stored but not shown. The spinner for that index is hidden in every
     * case.
     */
    private void onDetailImageLoadComplete(int index) {
        if (mDetailImageDataList == null || mDetailImageDataList.size() == 0) {
            return;
        }

        final ImageData imageData = mDetailImageDataList.get(index);

        if (imageData != null) {
        	imageData.mImageView = getDetailImageView(index);
            AppDebug.v(TAG, TAG + ".onDetailImageLoadComplete imageData = "
                    + imageData + ", index = " + imageData.mIndex);
            if (index == (mCurPos % mItemCount)) {
                if (mDetailImageLoad != null) {
                	if (imageData.mBitmap != null && !imageData.mBitmap.isRecycled() && imageData.mImageView != null) {
                		imageData.mLoaded = true;
                		imageData.mImageView.setImageBitmap(imageData.mBitmap);
                	}
                	
                	// 加载其他
                    if (mImagePagerAdapter != null && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) { // use viewpager
                        mDetailImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                    }
                    
                    for (int i = 0; i < mDetailImageDataList.size(); ++i) {
                    	AppDebug.v(TAG, TAG + ",onDetailImageLoadComplete.mDetailImageDataList i = "
                                + i + ", mBitmap = " + mDetailImageDataList.get(i).mBitmap);
                	}
                }
            }
            dismissProgressBar(index);
        }
    }

    /**
     * Starts a network download of one picture and handles its outcome in the listener below. A
     * success stores the bitmap and shows it through onDetailImageLoadComplete. A failure of the
     * current page may be retried, may wait for the network, or may move on to the other pages.
     */
    private void onDetailImageStartDownload(int index) {
        if (mDetailImageDataList == null || mDetailImageDataList.size() == 0) {
            return;
        }
    	
        final ImageData imageData = mDetailImageDataList.get(index);

        if (mDetailImageLoad != null && imageData != null) {
        	imageData.mImageView = getDetailImageView(imageData.mIndex);
            AppDebug.v(TAG, TAG + ".onDetailImageStartDownload imageData = " + imageData);
            boolean bSuccess = mDetailImageLoad.downLoadImage(imageData, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingStarted index = " + imageData.mIndex);
                        showProgressBar(imageData.mIndex);
                    }
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                    if (imageData != null) {
                        AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingFailed index = " + imageData.mIndex + "failReason.getType() = " + failReason.getType());
                        // Only failures of the page currently shown are acted on. A failure for a
                        // page the user has already left is just passed to the superclass.
                        if (imageData.mIndex == (mCurPos % mItemCount) && mHomeHandler != null) {
                        	// 线程池拒绝，或者decoding error等情况上，重试
                        	if ((failReason.getType() == FailReason.FailType.THREADPOOL_REJECTED
                        			|| failReason.getType() == FailReason.FailType.DECODING_ERROR
                        			|| failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) && mReDownloadCount < 5) {
                        		AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingFailed index = " + imageData.mIndex + ", mReDownloadCount = " + mReDownloadCount);
                        		// 删除所有图片，防止是内存问题
                        		if (mDetailImageLoad != null) {
                        			// Frees every loaded picture before retrying, since these
                        			// failure types can come from memory pressure.
                        			mDetailImageLoad.deteteAllImage(false);
                        		}
                        		
                        		if (failReason.getType() == FailReason.FailType.DECODING_ERROR
                        				|| failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                        		    // Decode and out-of-memory failures switch this picture to its
                        		    // 720p URL, so the retry asks for a smaller image. Thread-pool
                        		    // rejections keep the same URL.
                        		    imageData.mImageUrl = Utils.Get720pUrlFromOssImg(mImageItem.getPics().get(imageData.mIndex));
                        		}
                                
                        		++mReDownloadCount;
                        		// Cancels the running loads and reposts message 55 for the same
                        		// index after 5 s. The retry therefore goes through the normal
                        		// start-download path again.
                        		ImageLoad.stopAllLoadImage(HuabaoDetailActivity.this);
                        		final Message msg = mHomeHandler.obtainMessage();
                                msg.what = 55;
                                msg.arg1 = imageData.mIndex;
                                mHomeHandler.sendMessageDelayed(msg, 5000L);
                        	} else {
                        	    // When offline, it replaces any earlier network listener with one
                        	    // that reloads the current page on reconnect. The toast is shown
                        	    // only once per outage.
                        	    if (!NetWorkUtil.isNetWorkAvailable()) {
                        	        removeNetworkOkDoListener();
                        	    
                        	        setNetworkOkDoListener(new NetworkOkDoListener() {
                                        @Override
                                        public void todo() {
                                            AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.connected.imageData.mIndex ="
                                                    + imageData.mIndex);
                                            loadImage();
                                            mNetworkErrorToastShow = false;     // 连接成功后重置variable
                                        }
                                    });
                                    AppDebug.v(TAG, TAG
                                            + ".onDetailImageStartDownload.onLoadingFailed mNetworkErrorToastShow = "
                                            + mNetworkErrorToastShow);
                                    if (!mNetworkErrorToastShow) {
                                        mNetworkErrorToastShow = true;
                                        Toast.makeText(HuabaoDetailActivity.this, getString(R.string.cytz_network_error_goto_set), Toast.LENGTH_SHORT).show();
                                    }
                        	    } else if (index == (mCurPos % mItemCount)) { // 有可能viewpager翻页过快，不是当前图片下载，不加载其他
                        	        AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingFailed,start download otherImage index = " + imageData.mIndex + ", mReDownloadCount = " + mReDownloadCount);
                        	        // 加载其他
                                    if (mImagePagerAdapter != null && mDetailImageLoad != null && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) { // use viewpager
                                    	mDetailImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                                    }
                            	}
                        	}
                        }
                    }
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	// A success ends the retry sequence for this picture. The bitmap is stored in
                	// the list entry. The loader is told to finish it, with the third argument
                	// true only on high-memory devices. The result is then shown at once rather
                	// than through message 54.
                	if (imageData != null) {
                    	AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingComplete index = " + imageData.mIndex);
                    	mReDownloadCount = 0;
                    	
                    	if (mDetailImageLoad != null && mDetailImageDataList != null && loadedImage != null) {
                            mDetailImageDataList.get(imageData.mIndex).mBitmap = loadedImage;
                            if (DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) {
                                mDetailImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, true);
                            } else {
                                mDetailImageLoad.onImageLoadFinish(imageData.mIndex, loadedImage, false);
                            }
                            onDetailImageLoadComplete(imageData.mIndex);
                        }
                    }
                	super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
            
            // 当前view下载失败，开始加载其他view
            if (!bSuccess && index == (mCurPos % mItemCount)) {
                AppDebug.v(TAG, TAG + ".onDetailImageStartDownload.onLoadingFailed,start download otherImage index = " + imageData.mIndex + ", bSuccess = " + bSuccess);
                // 加载其他
                if (mImagePagerAdapter != null && mDetailImageLoad != null && DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.HighMemoryDevice) { // use viewpager
                	mDetailImageLoad.loadOtherImage(mImagePagerAdapter.getActivateViewMap());
                }
            }
        }
    }

    /**
     * Limits loading while pages are being turned fast. The first three selections since the last
     * settling or idle state each load their picture. From the fourth on, loads are stopped,
     * pictures are freed and only the loading background is hidden. When the pager then goes idle
     * with the count above three, the page it stopped on is loaded. For example, four quick right
     * presses load pages 1 to 3, skip the fourth, and load it on idle.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	private int sliderCount = 3;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int status) {
        	AppDebug.v(TAG, TAG + ".onPageScrollStateChanged status = " + status + ", mPageChangeStatus = " + mPageChangeStatus);
            if(status == ViewPager.SCROLL_STATE_SETTLING) {
            	mPageChangeStatus = 0;
            } else if (status == ViewPager.SCROLL_STATE_IDLE) {
            	if (mPageChangeStatus > sliderCount) {
            		AppDebug.v(TAG, TAG + ".onPageScrollStateChanged_showImage status = " + status + ", mPageChangeStatus = " + mPageChangeStatus);
            		loadImage();
                }
                
            	mPageChangeStatus = 0;
            }

        }

        @Override
        public void onPageSelected(final int position) {
        	// mCurPos must be updated before setPageNum and loadImage, which both read it to pick
        	// the page and the list entry.
        	mCurPos = position;
        	final int arrayPos = (position % mItemCount);
        	AppDebug.v(TAG, TAG + ".onPageSelected position = " + arrayPos + ", mPageChangeStatus = " + mPageChangeStatus);
            mReDownloadCount = 0;
            setPageNum();
        	showProgressBar(arrayPos);
        	++mPageChangeStatus;
            if (mPageChangeStatus <= sliderCount) {
            	AppDebug.v(TAG, TAG + ".onPageSelected_showImage position = " + arrayPos + ", pageStatus = " + mPageChangeStatus);
            	loadImage();
            } else {
            	ImageLoad.stopAllLoadImage(HuabaoDetailActivity.this);
            	if (mDetailImageLoad != null) {
            		mDetailImageLoad.deteteAllImage(false);
            	}
            	
            	dismissLoadingBg(arrayPos);
            }
        }
    }

    /**
     * Holds the inflated layout and its views for the activity's lifetime. Its constructor also
     * focuses the pager and sends clicks on the pager and on the buy area to one listener. Both
     * views then start the buy flow for the item id.
     */
    class ViewHolder {
        ViewGroup mViewContents;
        ViewPager mImageViewPager;
        ImageView mArrayLeft;
        ImageView mArrayRight;
        TextView mPageNumText;
        RelativeLayout mDoBuyLayout;
        TextView mItemPrice;
        FixedSpeedScroller mScroller = null; // 设置滑动速度

        public ViewHolder() {
            this.mViewContents = (ViewGroup) HuabaoDetailActivity.this.getLayoutInflater().inflate(R.layout.cytz_image_item_detail_activity, null);
            this.mImageViewPager = (ViewPager) mViewContents
                    .findViewById(R.id.detail_view_pager_id);
            this.mArrayLeft = (ImageView) mViewContents.findViewById(R.id.detail_array_left);
            this.mArrayRight = (ImageView) mViewContents.findViewById(R.id.detail_array_right);
            this.mPageNumText = (TextView) mViewContents.findViewById(R.id.detail_page_num_text);
            this.mDoBuyLayout = (RelativeLayout) mViewContents.findViewById(R.id.detail_do_buy_layout);
            this.mItemPrice = (TextView) mDoBuyLayout.findViewById(R.id.detail_item_price);
            this.mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
            this.mArrayRight.setImageResource(R.drawable.cytz_array_right_up);

            this.mImageViewPager.requestFocus();
            this.mImageViewPager.setOnClickListener(mOnClickListener);
            this.mDoBuyLayout.setOnClickListener(mOnClickListener);

            // Replaces the pager's private mScroller field with a FixedSpeedScroller, so page
            // turns use its speed and an accelerating curve. If the field cannot be found or set,
            // the error is only printed and the pager keeps its default scroller.
            try {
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

        /**
         * Removes the pager's child views and drops the pager reference. mViewHolder is set to
         * null straight after this in onDestroy, so no other code reaches the nulled pager.
         */
        public void onDestory() {
            if (mImageViewPager != null) {
                mImageViewPager.removeAllViews();
                mImageViewPager = null;
            }
        }
        
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mViewHolder != null && mImageItem != null) {
            		TaobaoSdkHelper.toSureJoin(HuabaoDetailActivity.this,
            				mImageItem.getItemId());
            	}
            }
        };
    }
    
    /**
     * Finds a page's ImageView by looking up the pager child whose view id equals the position
     * modulo mItemCount, then its image_item_id child. It returns null when the views are not
     * built or that page is not currently attached, and callers check for null before using the
     * result.
     */
    private ImageView getDetailImageView(int pos) {
    	ImageView imageView = null;
    	if (mViewHolder == null) {
    		return imageView;
    	}
    	
        int arrayPos = (pos % mItemCount);
        View view = mViewHolder.mImageViewPager.findViewById(arrayPos);
        if (view != null) {
        	imageView = (ImageView)view.findViewById(R.id.image_item_id);
        } else {
        	new NullPointerException();
        }
        return imageView;
    }

    /**
     * The left arrow is hidden on the first page and the right arrow on the last. An arrow gets
     * its "up" image again only when it becomes visible, so a "down" image set during a key press
     * is kept. For example, mCurPos 2 of 5 shows both arrows and the text "3/5".
     */
    private void setPageNum() {
        if (mViewHolder != null) {
            if (mCurPos == 0) {
                mViewHolder.mArrayLeft.setVisibility(View.INVISIBLE);
            } else {
                if (mViewHolder.mArrayLeft.getVisibility() != View.VISIBLE) {
                    mViewHolder.mArrayLeft.setVisibility(View.VISIBLE);
                    mViewHolder.mArrayLeft.setImageResource(R.drawable.cytz_array_left_up);
                }
            }
            if (mCurPos == mItemCount - 1) {
                mViewHolder.mArrayRight.setVisibility(View.INVISIBLE);
            } else {
                if (mViewHolder.mArrayRight.getVisibility() != View.VISIBLE) {
                    mViewHolder.mArrayRight.setVisibility(View.VISIBLE);
                    mViewHolder.mArrayRight.setImageResource(R.drawable.cytz_array_right_up);
                }
            }

            int pos = mCurPos % mItemCount;
            mViewHolder.mPageNumText.setText((pos + 1) + "/" + mItemCount);
        }
    }
    
    /**
     * Shows the spinner and the loading background on the page at index modulo mItemCount. If that
     * page is not attached, nothing happens.
     */
    private void showProgressBar(int index) {
        if (mViewHolder != null) {
            int pos = index % mItemCount;
            View view = mViewHolder.mImageViewPager.findViewById(pos);
            if (view != null) {
                ProgressBar loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
                if (loadingProgressBar != null 
                        && loadingProgressBar.getVisibility() != View.VISIBLE) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                
                RelativeLayout loadingBg = (RelativeLayout) view.findViewById(R.id.huabao_loading_bg);
                if (loadingBg != null 
                        && loadingBg.getVisibility() != View.VISIBLE) {
                    loadingBg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Removes every pending spinner message, not only the one for this index, before hiding this
     * page's spinner and background. A spinner message for another page that is still waiting is
     * dropped as well.
     */
    private void dismissProgressBar(int index) {
        if (mViewHolder != null) {
            if (mHomeHandler != null && mHomeHandler.hasMessages(57)) {
                mHomeHandler.removeMessages(57);
            }
            
            int pos = index % mItemCount;
            View view = mViewHolder.mImageViewPager.findViewById(pos);
            if (view != null) {
                ProgressBar loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
                if (loadingProgressBar != null 
                        && loadingProgressBar.getVisibility() == View.VISIBLE) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                
                RelativeLayout loadingBg = (RelativeLayout) view.findViewById(R.id.huabao_loading_bg);
                if (loadingBg != null 
                        && loadingBg.getVisibility() == View.VISIBLE) {
                    loadingBg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    /**
     * Hides only the loading background, leaving any spinner as it is. Fast paging uses it to
     * clear a page whose picture load was skipped.
     */
    private void dismissLoadingBg(int index) {
        if (mViewHolder != null) {
            int pos = index % mItemCount;
            View view = mViewHolder.mImageViewPager.findViewById(pos);
            if (view != null) {
                RelativeLayout loadingBg = (RelativeLayout) view.findViewById(R.id.huabao_loading_bg);
                if (loadingBg != null 
                        && loadingBg.getVisibility() == View.VISIBLE) {
                    loadingBg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
}
