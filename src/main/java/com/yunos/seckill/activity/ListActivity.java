/*
 * Shows a paged grid of the day's flash-sale items, with a countdown clock and a background image
 * that can be downloaded and cached. onCreate sets up the views and shows the cached background,
 * then asks SeckillBusinessRequest for the list at the intent's "url". The list callback stores
 * the config, applies its start and end times, sets up the clock, may start a background download,
 * and filters the items into seckillItems. Inside the sale window, a stock request marks items as
 * sold out before the pager is built; otherwise the pager is built at once. AppHolder keeps the
 * saved page and item index, so focus returns to the same tile after a detail screen.
 */
package com.yunos.seckill.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.seckill.AppHolder;
import com.yunos.seckill.R;
import com.yunos.seckill.adapter.ListPagerAdapter;
import com.yunos.seckill.bo.seckill.MultipleItemStock;
import com.yunos.seckill.bo.seckill.SeckillItem;
import com.yunos.seckill.bo.seckill.SeckillList;
import com.yunos.seckill.bo.seckill.SeckillListConfig;
import com.yunos.seckill.detail.logic.CutDownType;
import com.yunos.seckill.request.SeckillBusinessRequest;
import com.yunos.seckill.util.StringUtil;
import com.yunos.seckill.util.TimeUtil;
import com.yunos.seckill.view.CutDownFrameLayout;
import com.yunos.seckill.view.ListViewPager;
import com.yunos.tv.core.common.AppDebug;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ListActivity extends SeckillBaseActivity {
    private String TAG = "SeckillGoods";
    /**
     * Set true in onDestroy and read by SaveBitmapThread after its one-second wait, so a screen
     * that has closed does not start a download.
     */
    private boolean activityIsClose = false;
    private ListViewPager mViewPager;
    /**
     * Defaults in "HH:mm:ss" form; setStartEndTime replaces each one with a non-empty config
     * value, and the clock, the item filter and the stock check all read the current values.
     */
    public String startTime = "22:00:00";
    public String endTime = "23:00:00";
    private ListPagerAdapter mPagerAdapter;
    public Animation btBuyIn;
    public Animation btBuyOut;
    public Animation right;
    public Animation left;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    /**
     * Number of pages worked out in setPageAdapter; PageChangeListener reads it to choose which
     * arrows to show.
     */
    private int mPageCount;
    private SeckillBusinessRequest mBusinessRequest;
    /**
     * Passed unchanged to each list request, including the refetch when the clock's countdown
     * finishes; it is null if the intent has no "url" extra.
     */
    private String tmsUrl;

    /**
     * Null until the first successful list response; doSomethingAboutBg and setStartEndTime check
     * for null, and initClock calls setClock only when it is set.
     */
    private SeckillListConfig config;
    private CutDownFrameLayout clock;
    private FrameLayout view_bg;
    private FrameLayout clock_p;
    /**
     * False for the first onResume, so no stock check runs before the list has loaded; true from
     * then on, so coming back from a detail screen checks stock again.
     */
    private boolean needRefreshData = false;
    /**
     * Items the pager shows; matchData clears and refills it, and the stock listener swaps in a
     * new list holding only the items that have ids.
     */
    private ArrayList<SeckillItem> seckillItems = new ArrayList<SeckillItem>();
    /**
     * Comma-joined item ids for the stock request, such as "a,b,c"; only the before-end-time
     * branch of matchData builds it, and while it is empty checkIsSoldOut sends nothing.
     */
    private String mIds = "";
    /**
     * Decoded downloaded background; it stays null when no downloaded file exists or decoding
     * fails, which makes initClock always show the clock, and onDestroy recycles it.
     */
    private Bitmap bg;
    /**
     * Value written under "bgDate" once a downloaded background has been renamed into place.
     */
    private long bgDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onSetTag(TAG);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytsk_activity_list);
        tmsUrl = this.getIntent().getStringExtra("url");
        mBusinessRequest = SeckillBusinessRequest.getBusinessRequest();
        // initViews must run first: checkLocalBg draws into view_bg, and the list callbacks use
        // mViewPager and the clock views.
        initViews();
        checkLocalBg();
        getSeckillList();
        
        // Created here but not started; doSomethingAboutBg starts it once a list config names a
        // background image.
        mSaveBitmapThread = new SaveBitmapThread();
    }

    @Override
    protected void onResume() {
        AppDebug.i(TAG, "onResume needRefreshData="+needRefreshData+" startTime="+startTime+" endTime="+endTime); 
        // onResume runs once before the list arrives, and needRefreshData is still false on that
        // first call, so no stock request is made then.
        if(needRefreshData){ // 解决从详情页面回来没有检测库存问题 && 开始秒杀后到结束秒杀前才检测
            if(TimeUtil.isBteenStartAndEnd(startTime, endTime)){
                checkIsSoldOut();
            }            
        }
        needRefreshData = true;
        super.onResume();
    }

    private void initViews() {
        view_bg = (FrameLayout) findViewById(R.id.view_bg);
        clock_p = (FrameLayout) findViewById(R.id.clock_p);
        clock = (CutDownFrameLayout) findViewById(R.id.clock);
        mViewPager = (ListViewPager) findViewById(R.id.view_pager);

        mLeftArrow = (ImageView) findViewById(R.id.left_arrow);
        mRightArrow = (ImageView) findViewById(R.id.right_arrow);

        left = AnimationUtils.loadAnimation(this, R.anim.ytsk_list_img_to_left);
        right = AnimationUtils.loadAnimation(this, R.anim.ytsk_list_img_to_right);
        btBuyOut = AnimationUtils.loadAnimation(this, R.anim.ytsk_bt_buy_out);
        btBuyIn = AnimationUtils.loadAnimation(this, R.anim.ytsk_bt_buy_in);

        // Each new list screen begins focus restoring from page 0, item 0.
        AppHolder.setmPageIndexSave(0);
        AppHolder.setmItemIndexSave(0);

        mViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Shows files/list_bg.png if it exists and decodes, and otherwise the bundled ytsk_list_bg
     * drawable; each path writes 0 under "bgData". SaveBitmapThread calls it again on the UI
     * thread after a new file has been renamed into place, so the downloaded image replaces the
     * one on screen.
     */
    private void checkLocalBg() {
        File filesDir = ListActivity.this.getFilesDir();
        String absolutePath = filesDir.getAbsolutePath();
        absolutePath = absolutePath + "/list_bg.png";
        File file = new File(absolutePath);
        
        // 优化低内存设备
        BitmapFactory.Options bgOption = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and ARGB_8888 uses 4, so a 1920x1080 image takes about
        // 4.1 MB instead of 8.3 MB on a low-memory device.
        DeviceJudge.MemoryType memoryType = DeviceJudge.getMemoryType();
        if(memoryType==DeviceJudge.MemoryType.LowMemoryDevice){
            bgOption.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            bgOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        
        if (file.exists()) {
            // decodeFile returns null for an unreadable or corrupt file; bg then stays null and
            // the bundled image is shown.
            bg = BitmapFactory.decodeFile(absolutePath, bgOption);
            if (bg != null) {
                AppDebug.i(TAG, "设置下载保存的图片为背景图片-----进入");
                BitmapDrawable bd = new BitmapDrawable(getResources(), bg);
                view_bg.setBackgroundDrawable(bd);
                SharePreferences.put("bgData", 0l);
            } else {
                SharePreferences.put("bgData", 0l);
                BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ytsk_list_bg));
                view_bg.setBackgroundDrawable(bd);
            }
        } else {
            SharePreferences.put("bgData", 0l);
            BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ytsk_list_bg));
            view_bg.setBackgroundDrawable(bd);
        }
    }

    /**
     * With isServerOk false, or a null list, the clock is hidden. Otherwise setClock first saves
     * the config's show flag and margins to preferences, and this method reads them back. The
     * clock is shown when that flag is true or when no downloaded background is present, and it is
     * placed at the saved margins, which are 0 if none were ever saved.
     */
    private void initClock(boolean isServerOk) {
        if (!isServerOk) {
            clock_p.setVisibility(View.GONE);
        } else {

            if (config != null) {
                setClock();
            }

            // With a null config, setClock is skipped, so this reads whatever an earlier run
            // saved, and false if nothing was saved.
            boolean isShowClock = SharePreferences.getBoolean("isShowClock", false);
            // 没有背景图时总是显示时钟
            if (bg == null) {
                isShowClock = true;
            }
            if (!isShowClock) {
                clock_p.setVisibility(View.GONE);
            } else {

                int marginLeft = SharePreferences.getInt("marginLeft", 0);
                int marginTop = SharePreferences.getInt("marginTop", 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clock_p.getLayoutParams();
                params.setMargins(marginLeft, marginTop, 0, 0);
                clock_p.setLayoutParams(params);

                // Once the current time is past endTime, both countdown targets move a day ahead;
                // at 23:30 with an end of 23:00, for example, the clock counts toward tomorrow's
                // 22:00 start.
                int dayLong = 0;
                if (TimeUtil.isTimeAfterEndTime(endTime)) {
                    dayLong = 24 * 60 * 60 * 1000;
                }

                clock.setSecKillStartTime(TimeUtil.startTimeClock(startTime) + dayLong);
                clock.setSecKillEndTime(TimeUtil.startTimeClock(endTime) + dayLong);
                clock.setTomorrowOn(true);
                // When the countdown reports TypeTimeFinish, the clock is set up and started again
                // with both times a day ahead, and the list is fetched again; that fetch's
                // onSuccess runs initClock once more.
                clock.setOnCutDownStatusListener(new CutDownFrameLayout.OnCutDownStatusListener() {

                    @Override
                    public void cutDownStatus(CutDownType preType, CutDownType type) {
                        if (type == CutDownType.TypeTimeFinish) {
                            clock.setSecKillStartTime(TimeUtil.startTimeClock(startTime) + 24 * 60 * 60 * 1000);
                            clock.setSecKillEndTime(TimeUtil.startTimeClock(endTime) + 24 * 60 * 60 * 1000);
                            clock.startSecKill();
                            getSeckillList();
                        }
                    }
                });
                clock.startSecKill();
                clock_p.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The wait dialog shown here is hidden in both onSuccess and onError of
     * GetSeckillListRequestListener. The listener holds the activity only through a WeakReference,
     * so a pending request does not keep a closed screen alive.
     */
    private void getSeckillList() {
        OnWaitProgressDialog(true);
        mBusinessRequest.getSeckillList(tmsUrl, new GetSeckillListRequestListener(new WeakReference<BaseActivity>(this)));
    }

    private SaveBitmapThread mSaveBitmapThread;
    /**
     * Starts a download only when the config has a non-empty bgImage. A Java Thread can be started
     * only once, so a finished one is replaced with a new instance. A thread that is still running
     * is left alone, so this method never runs two downloads at once.
     */
    private void doSomethingAboutBg() {
        if (config != null) {
            String bgImage = config.getBgImage();
            boolean bgImageIsNull = TextUtils.isEmpty(bgImage);
            if (!bgImageIsNull) {
                if (mSaveBitmapThread.getState() == Thread.State.NEW) {
                    mSaveBitmapThread.start();
                } else if (mSaveBitmapThread.getState() == Thread.State.TERMINATED) {
                    try {
                        mSaveBitmapThread = new SaveBitmapThread();
                        mSaveBitmapThread.start();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * After a one-second wait, downloads config.getBgImage() into list_bg_tmp.png and renames it
     * over list_bg.png, so checkLocalBg never reads a file that is only half written. On success
     * it saves bgDate and reloads the background on the UI thread.
     */
    class SaveBitmapThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (config.getBgImage() != null && !activityIsClose) {
                File filesDir = ListActivity.this.getFilesDir();
                File file = new File(filesDir, "list_bg_tmp.png");
                
                InputStream inputStream = null;
                FileOutputStream out = null;
                try {
                    // getInputStream returns null for a malformed URL; the read below then throws,
                    // and the generic catch logs it, leaving the current background as it is.
                    inputStream = getInputStream(config.getBgImage());
                    out = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int temp;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((temp = inputStream.read(b, 0, b.length)) != -1) {
                        out.write(b, 0, temp);
                    }
                    out.flush();
                    // When the rename fails, the temp file stays, nothing is saved, and the
                    // background on screen is unchanged.
                    boolean move = move(file, filesDir + "/list_bg.png");
                    if (move) {
                        AppDebug.i(TAG, "imageloader set bgDate:" + bgDate);
                        SharePreferences.put("bgDate", bgDate);
                        // Views may only be changed on the UI thread, so the reload is posted
                        // there instead of run on this worker thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                checkLocalBg();
                            }
                        });
                        
                    }

                    AppDebug.i(TAG, "move image is success?" + move);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing the output does
                    // not stop the input from being closed.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            interrupt();
        }
    }

    /**
     * Saves the config's show-clock flag and the clock margins for initClock. On screens with a
     * scale above 1.1 the config margins are used as they are, defaulting to 420/150. On other
     * screens they are divided by 1.5, defaulting to 280/100; config values "600" and "300", for
     * example, become 400 and 200.
     */
    private void setClock() {
        boolean isShowClock = config.isShowClock();
        SharePreferences.put("isShowClock", isShowClock);
        if (isShowClock) {
            if (DeviceUtil.getScreenScaleFromDevice(AppHolder.getContext()) > 1.1f) {

                int marginLeft = 420;
                int marginTop = 150;
                try {
                    // Both margins must be non-empty to replace the defaults. If marginLeft parses
                    // and marginTop does not, the parsed left value is kept and only the top falls
                    // back to its default.
                    if (!StringUtil.isEmpty(config.getMarginLeft()) && !StringUtil.isEmpty(config.getMarginTop())) {
                        marginLeft = Integer.parseInt(config.getMarginLeft());
                        marginTop = Integer.parseInt(config.getMarginTop());
                    }
                } catch (Exception e) {
                    AppDebug.e(TAG, "Integer.parseInt config.getMarginLeft(), e=" + e);
                }

                SharePreferences.put("marginLeft", marginLeft);
                SharePreferences.put("marginTop", marginTop);

            } else {

                int marginLeft = 280;
                int marginTop = 100;
                try {
                    if (!StringUtil.isEmpty(config.getMarginLeft()) && !StringUtil.isEmpty(config.getMarginTop())) {
                        marginLeft = (int) (Integer.parseInt(config.getMarginLeft()) / 1.5);
                        marginTop = (int) (Integer.parseInt(config.getMarginTop()) / 1.5);
                    }
                } catch (Exception e) {
                    AppDebug.e(TAG, "Integer.parseInt config.getMarginLeft(), e=" + e);
                }
                SharePreferences.put("marginLeft", marginLeft);
                SharePreferences.put("marginTop", marginTop);
            }

        } else {
            // A hidden clock still saves the default margins for the screen size, so the
            // preferences never keep values from an older config.
            if (DeviceUtil.getScreenScaleFromDevice(AppHolder.getContext()) > 1.1f) {
                SharePreferences.put("marginLeft", 420);
                SharePreferences.put("marginTop", 150);
            } else {
                SharePreferences.put("marginLeft", 280);
                SharePreferences.put("marginTop", 100);
            }
        }
    }

    /**
     * Returns false for a null source, an empty path, or a directory at the destination. Otherwise
     * the result is File.renameTo, which is true only if the file was actually moved.
     */
    private boolean move(File srcFile, String destPath) {
        boolean flag = false;
        if (srcFile == null || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File destFile = new File(destPath);
        if (destFile.isDirectory()) {
            return false;
        } else {
            destFile.deleteOnExit();
            flag = srcFile.renameTo(destFile);
            return flag;
        }
    }

    /**
     * An empty config value keeps the time in use, which is the default or the value from an
     * earlier list.
     */
    private void setStartEndTime() {
        if (config != null) {
            if (!StringUtil.isEmpty(config.getStartTime())) {
                startTime = config.getStartTime();
            }
            if (!StringUtil.isEmpty(config.getEndTime())) {
                endTime = config.getEndTime();
            }
        }
    }

    /**
     * A null or empty list leaves the current items as they are. Otherwise items are kept by date,
     * and auction items are always dropped. After endTime, only items whose start date plus
     * startTime falls tomorrow are kept, and mIds stays empty. Before endTime, only today's items
     * are kept, and their ids are joined into mIds.
     */
    private void matchData(ArrayList<SeckillItem> items) {
        if (items != null && !items.isEmpty()) {
           if (seckillItems == null) {
               seckillItems = new ArrayList<SeckillItem>();
            } else{
               seckillItems.clear();
            }

            mIds = "";
            boolean timeAfterEndTime = TimeUtil.isTimeAfterEndTime(endTime);
            if (timeAfterEndTime) {
                for (SeckillItem seckillItem : items) {
                    if (!seckillItem.isPaimai()) { // 过滤拍卖商品
                        // Joins the item's date with the sale start time, as "<item date>
                        // 22:00:00" with the default startTime.
                        String date = seckillItem.getStartTime() + " " + startTime;
                        boolean isTomorrow = TimeUtil.isTomorrow(date);
                        if (isTomorrow) {
                            seckillItems.add(seckillItem);
                        }
                    }
                }
            } else {
                for (SeckillItem seckillItem : items) {
                    if (!seckillItem.isPaimai()) { // 过滤拍卖商品
                        String date = seckillItem.getStartTime();
                        boolean isToday = TimeUtil.isToday(date);
                        if (isToday) {
                            seckillItems.add(seckillItem);
                            if (TextUtils.isEmpty(mIds)) {
                                mIds = seckillItem.getId();
                            } else {
                                mIds = mIds + "," + seckillItem.getId();
                            }
                        }
                    }
                }
            }
            // 当前时间在秒杀开始与结束之间，先检查已售完商品
            if (TimeUtil.isBteenStartAndEnd(startTime, endTime)) {
                // In this branch the pager is built later, by setPageAdapter in
                // GetMultipleItemStockListener (onSuccess or onError).
                checkIsSoldOut();
            } else {
                // Outside the sale window there is no stock to check, so the pager is built at
                // once from the filtered items.
                setPageAdapter();
            }
        }
    }

    /**
     * Throws away any old adapter and its page views before setting a new one, so the pages are
     * rebuilt from the current seckillItems. The page count is the item count divided by 4,
     * rounded up: 9 items give (9 - 1) / 4 + 1 = 3 pages, 4 give 1, and 5 give 2. Both arrows
     * start hidden, and the right one appears only when the items do not fit on one page.
     */
    private void setPageAdapter() {
        mLeftArrow.setVisibility(View.GONE);
        mRightArrow.setVisibility(View.GONE);
        if (seckillItems.isEmpty()) {
            mPageCount = 0;
            mViewPager.setVisibility(View.GONE);
        } else {
            mPageCount = (seckillItems.size() - 1) / 4 + 1;
            if(mPagerAdapter!=null){
                mPagerAdapter = null;
                if(mViewPager!=null){
                    mViewPager.setAdapter(null);
                    mViewPager.removeAllViews();
                }
                mPagerAdapter = new ListPagerAdapter(this, seckillItems);
                mViewPager.setAdapter(mPagerAdapter);
            }else{
                mPagerAdapter = new ListPagerAdapter(this, seckillItems);
                mViewPager.setAdapter(mPagerAdapter);
            }
            if (seckillItems.size() > mPagerAdapter.mItemCountEachPage) {
                mRightArrow.setVisibility(View.VISIBLE);
            }
            gotoCurrentItem();
        }
        
    }

    /**
     * Limits the saved page to the last page (a saved 3 with 2 pages gives 1), then focuses the
     * child on that page whose Integer tag equals the saved item index. The page is looked up as
     * the pager child at the current item's position, and each tile must carry an Integer tag, or
     * the cast fails.
     */
    private void gotoCurrentItem() {
        mViewPager.setCurrentItem(AppHolder.getmPageIndexSave() >= mPagerAdapter.getCount() ? mPagerAdapter.getCount() - 1 : AppHolder.getmPageIndexSave());
        ViewGroup currentPage = (ViewGroup) mViewPager.getChildAt(mViewPager.getCurrentItem());
        int itemCount = currentPage.getChildCount();
        AppDebug.i(TAG, "childcount of pager:" + mViewPager.getChildCount() + ",item count :" + itemCount);
        for(int i=0;i<itemCount;i++){
            View child = currentPage.getChildAt(i);
            int index = (Integer) child.getTag();
            if (index ==  AppHolder.getmItemIndexSave()) {
                child.requestFocus();
                AppDebug.i(TAG, "child request focus index" + index);
            }
        }
    }

    /**
     * 检查秒杀商品是否售完的接口
     */
    public void checkIsSoldOut() {
        // Nothing is sent when mIds is empty, so the stock listener never runs and the pager is
        // not rebuilt from this call.
        AppDebug.i(TAG, "checkIsSoldOut mIds="+mIds);
        if(!TextUtils.isEmpty(mIds)){
            mBusinessRequest.getMultipleItemStockRequest(mIds, new GetMultipleItemStockListener(new WeakReference<BaseActivity>(this)));
        }
    }
    
    @Override
    protected void onDestroy() {
        // Set first, so a download thread that is still waiting sees it and skips its work.
        activityIsClose = true;
        // The saved page and item index are reset only when AppHolder.mDetailActivityCount is
        // zero; otherwise they are kept for the next list screen.
        if (AppHolder.mDetailActivityCount == 0) {
            AppHolder.setmItemIndexSave(0);
            AppHolder.setmPageIndexSave(0);
        }
        
        if (clock != null) {
            clock.onDestory();
        }
        
        if (view_bg != null) {
            // The drawable's callback is cleared and it is taken off the view before bg is
            // recycled, so the view never draws a recycled bitmap.
            if (view_bg.getBackground() != null) {
                view_bg.getBackground().setCallback(null);
            }
            view_bg.setBackgroundDrawable(null);
        }
        if(bg != null){
            bg.recycle();
            bg = null;
        }
        
        mPagerAdapter = null;
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
        
        super.onDestroy();
    }

    /**
     * Saves the page the user is on in AppHolder and updates the arrows. When the user moves back
     * a page, the last tile on the page gets focus, so moving left ends at the right edge. With
     * more than one page, the first page shows only the right arrow, the last shows only the left
     * one, and a middle page shows both. With a single page, the arrows stay as setPageAdapter
     * left them.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (AppHolder.getmPageIndexSave() > position) {
                ViewGroup currentPage = (ViewGroup) mViewPager.getChildAt(mViewPager.getCurrentItem());
                if (currentPage != null) {
                    int itemCount = currentPage.getChildCount();
                    View lastChild = currentPage.getChildAt(itemCount - 1);
                    lastChild.requestFocus();
                }
            }
            AppHolder.setmPageIndexSave(position);

            AppDebug.i(TAG, "mPageCount:" + mPageCount + ",AppHolder.getPageIndex():" + AppHolder.getmPageIndexSave());

            if (mPageCount > 1) {
                if (AppHolder.getmPageIndexSave() == 0) {
                    mLeftArrow.setVisibility(View.GONE);
                    mRightArrow.setVisibility(View.VISIBLE);
                } else if (AppHolder.getmPageIndexSave() == mPageCount - 1) {
                    mLeftArrow.setVisibility(View.VISIBLE);
                    mRightArrow.setVisibility(View.GONE);
                } else {
                    mLeftArrow.setVisibility(View.VISIBLE);
                    mRightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Opens an HTTP connection with "Connection: close" and returns its body stream. It returns
     * null for a malformed URL, while other IOExceptions reach the caller. The caller must close
     * the stream, as SaveBitmapThread does in its finally block.
     */
    public InputStream getInputStream(String path)  throws IOException {
        URL url = null;
        HttpURLConnection urlConn = null;
        InputStream is = null;
        try {
            url = new URL(path);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("Connection", "close");
            urlConn.connect();
            is = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Static, so it holds no strong link to the activity; each callback first gets the activity
     * from the weak reference and does nothing if it is gone.
     */
    private static class GetSeckillListRequestListener extends BizRequestListener<SeckillList> {

        public GetSeckillListRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String retMsg) {
            ListActivity mListActivity = ((ListActivity) mBaseActivityRef.get());
            if (mListActivity == null) {
                return true;
            }
            mListActivity.OnWaitProgressDialog(false);
            // On an error the pager is made visible again, keeping any items shown before.
            mListActivity.mViewPager.setVisibility(View.VISIBLE);

            return false;
        }

        @Override
        public void onSuccess(SeckillList list) {
            ListActivity mListActivity = ((ListActivity) mBaseActivityRef.get());
            if (mListActivity == null) {
                return;
            }

            mListActivity.OnWaitProgressDialog(false);
            if (list == null) {
                mListActivity.mViewPager.setVisibility(View.GONE);
                mListActivity.initClock(false);
                return;
            } else {
                mListActivity.mViewPager.setVisibility(View.VISIBLE);
            }
            // The order matters here: the config must be stored before setStartEndTime and
            // initClock read it, and the times must be set before initClock and matchData use
            // them.
            mListActivity.config = list.getConfig();
            AppDebug.i(mListActivity.TAG, "GetSeckillListRequestListener config="+String.valueOf(mListActivity.config));
            mListActivity.setStartEndTime();// 设置开始结束时间,如果后台提供就重新设置
            mListActivity.initClock(true);
            mListActivity.doSomethingAboutBg();
            ArrayList<SeckillItem> seckillItems = list.getItems();
            if (seckillItems != null && !seckillItems.isEmpty()) {
                mListActivity.matchData(seckillItems);
            } else {
                // An empty item list hides the pager and keeps the old seckillItems.
                mListActivity.mViewPager.setVisibility(View.GONE);
                return;
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

    }
    
    /**
     * Marks each item with a non-empty id as available or sold out, then builds the pager. An
     * error response builds the pager with the items' current flags.
     */
    private static class GetMultipleItemStockListener extends BizRequestListener<MultipleItemStock> {

        public GetMultipleItemStockListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String retMsg) {
            ListActivity mListActivity = ((ListActivity) mBaseActivityRef.get());
            if (mListActivity != null) {
                mListActivity.setPageAdapter();
            }
            return true;
        }

        @Override
        public void onSuccess(MultipleItemStock mMultipleItemStock) {
            ListActivity mListActivity = ((ListActivity) mBaseActivityRef.get());
            if (mListActivity == null) {
                return;
            }
            // A null or empty stock map leaves the item flags unchanged and shows the list as it is.
            if (mMultipleItemStock == null || mMultipleItemStock.getStock() == null 
                    || mMultipleItemStock.getStock().size() <1) {
                mListActivity.setPageAdapter();
                return;
            }
            
            if (mListActivity.seckillItems != null && mListActivity.seckillItems.size() > 0) {
                
                ArrayList<SeckillItem> tempItems = new ArrayList<SeckillItem>();
                // For each item, the flag is cleared first, then set when its stock is 0 or its id
                // is missing from the map. Items with empty ids are dropped. For example, with
                // stock {"a":3,"b":0} and items a, b and c, a is available while b and c are sold
                // out.
                for (SeckillItem seckillItem : mListActivity.seckillItems) {
                    String id = seckillItem.getId();
                    if(!TextUtils.isEmpty(id)){
                        seckillItem.setSoldOut(false); // 检查是否售完
                        if(mMultipleItemStock.getStock().containsKey(id)){
                            int stock = mMultipleItemStock.getStock().get(id);
                            if(stock == 0){
                                seckillItem.setSoldOut(true); // 已售完
                            }
                            
                        }else{
                            seckillItem.setSoldOut(true);
                        }
                        tempItems.add(seckillItem);
                    }
                }
                // The filtered list replaces the field, so the pager built next shows only items
                // that have ids.
                mListActivity.seckillItems = tempItems;
            }

            mListActivity.setPageAdapter();
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }
}
