/*
 * Runs a TV shopping screen mode in which a focusable item list slides over the playing video and,
 * after it slides away, a detail panel shows the current item's title, user id, styled price, logo
 * and banner. switchView, the list's selection and click listeners, and hideView move the screen
 * between the list and the detail panel through handler message codes: 8 hides the list after 5 s
 * idle, 9 hides the hint after 10 s, and 10 reveals the detail panel 2 s after the list starts or
 * ends sliding out. The shared flag mIsAnimationOfinfoDisplay decides whether that reveal plays
 * the shear animation. It is set when the playing position changes and cleared when the animation
 * finishes, so each new item animates once.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.zhuanti.AppHolder;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.bo.VideoRule;
import com.yunos.tv.zhuanti.view.ZhuanTiFocusListView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TvShoppingLoopView extends TvShoppingView {

    private static String TAG = "TvShoppingLunboView";

    private FrameLayout mMainLayout;

    private ZhuanTiFocusListView mZhuanTiFocusListView;
    private Animation mOutAnimation;
    private Animation mInAnimation;
    private ShearAnimationLayout mDetailLinearLayout; //整个属性信息布局
    private ImageView mIcoImageView; //图标
    private ImageView mBannerLayout;

    private TextView mMaintitleView;
    private TextView mSubtitleView;
    private TextView mPriceView;
    private TextView mTiShiTextView;
    private TextView mItemOkTextView;

    private String mPriceUnit;
    private int mPriceDocSize;
    private int mPriceUnitSize;

    /**
     * True when setVideoRule displayed a logo or a banner; isShowDetail returns it so that
     * hideView only slides the list away into the detail panel when there is something to show.
     */
    private boolean isDetailShow;
    private ImageLoaderManager mImageLoader;

    /**
     * Whether the next detail reveal should animate. It starts true, is set again by the
     * play-position listener, and is cleared by the panel's animation-end callback, so a re-reveal
     * for the same item shows the panel without animating.
     */
    private boolean mIsAnimationOfinfoDisplay;

    /**
     * Values carried in arg1 of message 10 so that showDetailOfdelay knows whether to start the
     * panel animation.
     */
    private static int ANIMATION_YES = 0;
    private static int ANIMATION_NO = 1;


    private void setIsAnimationOfinfoDisplay(boolean isanimation) {
        mIsAnimationOfinfoDisplay = isanimation;
    }

    private boolean getIsAnimationOfinfoDisplay() {
        return mIsAnimationOfinfoDisplay;
    }

    /**
     * Views, animations and sizes are looked up only while the activity is still alive; otherwise
     * every field stays null, which is why most methods below null-check them.
     */
    public TvShoppingLoopView(WeakReference<TvShoppingActivity> activity) {
        super(activity);
        setIsAnimationOfinfoDisplay(true);
        mViewType = TYPE_VIEW_NEW;
        if (mRefActivity != null && mRefActivity.get() != null) {
            TvShoppingActivity act = mRefActivity.get();
            mImageLoader = ImageLoaderManager.getImageLoaderManager(AppHolder.getContext());
            mMainLayout = (FrameLayout) act
                    .findViewById(R.id.shipinlunbo_new);
            mMainLayout.setVisibility(View.VISIBLE);
            mInAnimation = AnimationUtils.loadAnimation(act, R.anim.cytz_tvshop_anim_in);
            mOutAnimation = AnimationUtils.loadAnimation(act, R.anim.cytz_tvshop_anim_out);
            mZhuanTiFocusListView = (ZhuanTiFocusListView) mMainLayout
                    .findViewById(R.id.items_listview);
            mZhuanTiFocusListView.setFlipScrollFrameCount(5);

            mDetailLinearLayout = (ShearAnimationLayout) mMainLayout.findViewById(R.id.item_info);
            mDetailLinearLayout.setAnimationDuration(500);
            mDetailLinearLayout.setViewAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag here means later reveals of the same item go through the
                    // ANIMATION_NO path in showDetail's onAnimationStart.
                    setIsAnimationOfinfoDisplay(false);
                }
            });


            mIcoImageView = (ImageView) mMainLayout.findViewById(R.id.ico);
            mBannerLayout = (ImageView) mMainLayout.findViewById(R.id.bannerimageView);
            mMaintitleView = (TextView) mMainLayout.findViewById(R.id.item_maintitle);
            mSubtitleView = (TextView) mMainLayout.findViewById(R.id.item_subtitle);
            mPriceView = (TextView) mMainLayout.findViewById(R.id.item_price);
            initItemsFocusListView();
            int spacing = act.getResources()
                    .getDimensionPixelSize(R.dimen.cytz_dp_9);
            mZhuanTiFocusListView.setSpacing(spacing);
            // The hint view is found on the activity rather than inside mMainLayout.
            mTiShiTextView = (TextView) act.findViewById(R.id.tishi);
            mTiShiTextView.setText(act.getResources().getString(R.string.cytz_tishi_buy));

            mItemOkTextView = (TextView) mMainLayout.findViewById(R.id.item_ok);

            // The unit text and the two pixel sizes are consumed only by initItemView: the unit
            // prefix is drawn at the sp_40 size and any fractional digits at the sp_48 size.
            mPriceUnit = mMainLayout.getResources().getString(R.string.cytz_price_unit_text);
            mPriceDocSize = mMainLayout.getResources().getDimensionPixelSize(R.dimen.sp_48);
            mPriceUnitSize = mMainLayout.getResources().getDimensionPixelSize(R.dimen.sp_40);

            // The detail panel stays disabled until setVideoRule finds a logo or banner URL.
            isDetailShow = false;
        }
    }

    @Override
    protected int getFocusPositionManagerViewId() {
        return R.id.listview_parent;
    }

    /**
     * Dropping the bitmap and the panel reference makes the later null checks in the banner
     * callback, showDetailOfdelay and showList's animation end skip the panel after teardown.
     */
    @Override
    protected void destory() {
        if (mDetailLinearLayout != null) {
            mDetailLinearLayout.setShearBackgroud(null);
            mDetailLinearLayout = null;
        }
        super.destory();
    }

    @Override
    public boolean switchView(int direction) {
        boolean result = true;
        // the direction is always treated as up
        direction = 33;
        AppDebug.i(TAG, "switchView --> direction = " + direction);
        lastSwitchViewTime = System.currentTimeMillis();

        if (itemsParentFocusPositionManager.isShown()) {
            showDetail(direction);
        } else {
            result = showList(direction);
        }

        AppDebug.i(TAG, "switchView --> result = " + result);
        return result;
    }

    /**
     * Wires list behaviour. Every selection change restarts the 5 s auto-hide (message 8), so the
     * list only hides after the user stops moving. A click starts playback of a different item.
     */
    private void initItemsFocusListView() {
        if (mRefActivity != null && mRefActivity.get() != null) {
            // 选择播放
            final TvShoppingActivity act = mRefActivity.get();
            mZhuanTiFocusListView.setOnItemSelectedListener(new ItemSelectedListener() {

                @Override
                public void onItemSelected(View view, int position, boolean isSelected,
                        View param) {

                    if (mHandler != null) {
                        if (mHandler.hasMessages(8)) {
                            mHandler.removeMessages(8);
                        }
                        mHandler.sendEmptyMessageDelayed(8, 5000L); // 隐藏列表

                        // The selected look is toggled only when mHandler exists, because this
                        // block is nested inside that check.
                        if (null != view && view instanceof TvShoppingFrameLayout) {
                            TvShoppingFrameLayout vip = (TvShoppingFrameLayout) view;
                            vip.setSelect(isSelected);
                        }
                    }
                }
            });
            mZhuanTiFocusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FocusGalleryAdapter adapter = (FocusGalleryAdapter) parent.getAdapter();
                    AppDebug.i(
                            TAG,
                            TAG
                                    + ".ViewHolder.initItemsFocusHListView itemsFocusHListView.onItemClick position="
                                    + position + ", curPlayPosition = "
                                    + adapter.getCurPlayPosition() + ", id=" + id + ", view="
                                    + view + ", parent=" + parent);
                    // Positions are compared through getRealPosition, so clicking the item that is
                    // already playing does nothing: no replay and no statistics event.
                    if (adapter.getRealPosition(adapter.getCurPlayPosition()) != adapter
                            .getRealPosition(position)) {
                        adapter.setCurentPlayItem(position); // 项目播放
                        // mItem becomes the clicked item; initItemView later reads it to fill the
                        // detail panel.
                        mItem = adapter.getItem(position);

                        if (null != mItem) {
                            act.playVideo(mItem.getItemId());
                            act.setCurPlayingPosition(position);
                        }
                        // The click statistic is keyed by the page name, "P" and the real
                        // position, with the item id and the title (when present) added as
                        // properties.
                        String controlName = Utils.getControlName(act.getFullPageName(), "P",
                                adapter.getRealPosition(position));
                        Map<String, String> properties = Utils.getProperties();
                        if (null != mItem) {
                            properties.put("item_id", (String.valueOf(mItem.getItemId())));
                            if (mItem.getTitle() != null) {
                                properties.put("title", (String.valueOf(mItem.getTitle())));
                            }
                        }
                        TBS.Adv.ctrlClicked(CT.ListItem, controlName, Utils.getKvs(properties));
                    }
                }
            });
        }
    }

    /**
     * Reads the adapter back from the list, so it has no effect until setAdapter has installed a
     * FocusGalleryAdapter. The listener arms the detail animation only for a valid, changed
     * position (new_pos >= 0, differing from old_pos) and always returns false.
     */
    public void setPlayPositionChangeListener() {
        FocusGalleryAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setPlayPositionChangeListener(new FocusGalleryAdapter.onPlayPositionChangeListener() {

                @Override
                public boolean onPlayPositionChange(int old_pos, int new_pos) {
                    if (new_pos >= 0 && new_pos != old_pos) {
                        setIsAnimationOfinfoDisplay(true);
                    }
                    AppDebug.i(TAG, "setPlayPositionChangeListener --> mIsAnimationOfinfoDisplay = " + mIsAnimationOfinfoDisplay);
                    return false;
                }
            });
        }

    }

    @Override
    public boolean showList(int direction) {
        boolean result = false;
        direction = 33;
        AppDebug.i(TAG, "showList --> direction = " + direction);
        if (itemsParentFocusPositionManager == null
                || !itemsParentFocusPositionManager.isShown()) {
            // Pending hide-list (8), hide-hint (9) and delayed-detail (10) messages, and message
            // 2, are cancelled so that none of them fires while the list is coming back.
            if (mHandler != null) {
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2);
                }

                if (mHandler.hasMessages(8)) {
                    mHandler.removeMessages(8);
                }

                if (mHandler.hasMessages(9)) {
                    mHandler.removeMessages(9);
                }
                if (mHandler.hasMessages(10)) {
                    mHandler.removeMessages(10);
                }

                //隐藏提示
                showTishi(false);

                if (null != itemsParentFocusPositionManager) {

                    itemsParentFocusPositionManager.setVisibility(View.VISIBLE);
                    mInAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Focus moves to the list and the detail panel is hidden only after
                            // the slide-in finishes, so the panel stays visible under the incoming
                            // list during the animation.
                            itemsParentFocusPositionManager.requestFocus();
                            if (null != mDetailLinearLayout) {
                                mDetailLinearLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    itemsParentFocusPositionManager.startAnimation(mInAnimation);

                    FocusGalleryAdapter adapter = getAdapter();
                    if (adapter != null) {
                        int pos = adapter.getCurPlayPosition();
                        int currentPos = mZhuanTiFocusListView.getSelectedItemPosition();
                        // The selection is synced to the playing item so that the list opens on
                        // it. A negative play position (nothing playing) leaves the selection
                        // unchanged.
                        if (pos != currentPos && pos >= 0) {
                            mZhuanTiFocusListView.setSelection(pos);
                        }
                    }
                }
                if (null != mHandler) {
                    // Starts the 5 s auto-hide; hideView handles it when it fires.
                    mHandler.sendEmptyMessageDelayed(8, 5000L); // 隐藏列表
                }

            }
            result = true;
        }
        return result;
    }

    /**
     * Slides the list out and schedules the detail panel via message 10. The whole method does
     * nothing when mHandler is null, and the direction argument is ignored.
     */
    public void showDetail(int direction) {
        direction = 33;
        AppDebug.i(TAG, "showDetail --> direction = " + direction);
        if (null != mHandler) {
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            if (mHandler.hasMessages(8)) {
                mHandler.removeMessages(8);
            }

            mOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    AppDebug.i(TAG, "showDetail --> onAnimationStart--> mIsAnimationOfinfoDisplay = "
                        + mIsAnimationOfinfoDisplay);
                    // Without a pending animation, the panel is scheduled at slide start with
                    // ANIMATION_NO, so it appears 2 s later with no shear effect.
                    if (!getIsAnimationOfinfoDisplay()) {
                        onHandleDetailOfdelay(ANIMATION_NO);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != itemsParentFocusPositionManager) {
                        itemsParentFocusPositionManager.setVisibility(View.GONE);
                    }
                    AppDebug.i(TAG, "showDetail --> onAnimationEnd --> mIsAnimationOfinfoDisplay = "
                        + mIsAnimationOfinfoDisplay);
                    // With a pending animation, scheduling waits for the slide to end, so the
                    // panel appears 2 s after the list is gone and then animates.
                    if (getIsAnimationOfinfoDisplay()) {
                        onHandleDetailOfdelay(ANIMATION_YES);
                    }
                }
            });
            if (null != itemsParentFocusPositionManager) {
                itemsParentFocusPositionManager.startAnimation(mOutAnimation);
            }
        }
    }

    /**
     * Posts message 10 with the animation choice in arg1 after 2000 ms; for example, ANIMATION_YES
     * arrives as arg1 == 0.
     */
    private void onHandleDetailOfdelay(int value) {
        int delayTime = 2000;
        if (null != mHandler) {
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = value;
            mHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * Handles only message 10, and only while the panel still exists. The panel always becomes
     * visible, and the shear animation starts only for ANIMATION_YES.
     */
    public void showDetailOfdelay(Message msg) {
        if (null != msg && msg.what == 10 && null != mDetailLinearLayout) {
            mDetailLinearLayout.setVisibility(View.VISIBLE);
            if (msg.arg1 == ANIMATION_YES) {
                mDetailLinearLayout.startViewAnimation();
            }
        }
    }

    /**
     * Showing the hint schedules message 9 after 10 s, which hideView turns back into
     * showTishi(false). Hiding does not cancel a pending 9; showList removes it.
     */
    public void showTishi(boolean flag) {
        if (mTiShiTextView != null) {
            if (flag) {
                mTiShiTextView.setVisibility(View.VISIBLE);
                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(9, 10000L); // 隐藏提示
                }
            } else {
                mTiShiTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getFocusResId() {
        return R.drawable.ytbv_common_focus;
    }

    @Override
    public void  initItemView() {
        AppDebug.i(TAG, "initItemView --> mItem   = " + mItem);
        if (null != mItem) {
            if (mMaintitleView != null) {
                mMaintitleView.setText(mItem.getTitle());
            }

            if (mSubtitleView != null) {
                mSubtitleView.setText(mItem.getUserId());
            }

            if (mPriceView != null) {
                String price = mItem.getPriceWithRate();
                if (TextUtils.isEmpty(price)) {
                    price = mItem.getPrice();
                }
                AppDebug.i(TAG, "getPriceWithRate = " + mItem.getPriceWithRate() + "; getPrice = " + mItem.getPrice());
                if (!TextUtils.isEmpty(price)) {
                    // For a dot at index > 0, the cents are inspected. Taking the unit as one
                    // character, "128.00" gives doc_index 3 and doc_sub "00", which counts as
                    // zero, so the text becomes unit + "128". A trailing "128." also reduces to
                    // "128", because doc_sub is empty.
                    int doc_index = price.indexOf(".", 0);
                    if (doc_index > 0) {
                        String doc_sub = price.substring(doc_index + 1);
                        if (isEqualZero(doc_sub)) {//保留整数
                            price = price.substring(0, doc_index);
                            price = mPriceUnit + price;
                            Spannable unitSpan = new SpannableString(price);
                            unitSpan.setSpan(new AbsoluteSizeSpan(mPriceUnitSize), 0, mPriceUnit.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mPriceView.setText(unitSpan);
                        } else {
                            price = mPriceUnit + price;

                            Spannable wordtoSpan = new SpannableString(price);
                            wordtoSpan.setSpan(new AbsoluteSizeSpan(mPriceUnitSize), 0, mPriceUnit.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // For "128.50" the text is unit + "128.50", so the fractional span
                            // runs from 1 + 3 + 1 = 5 to 7 and covers "50"; the dot and the
                            // integer part keep the view's own size.
                            int unitlenth = mPriceUnit.length();
                            wordtoSpan.setSpan(new AbsoluteSizeSpan(mPriceDocSize), unitlenth + doc_index + 1,
                                    price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mPriceView.setText(wordtoSpan);
                        }
                    } else {
                        // Reached when there is no dot or the price starts with one (doc_index 0).
                        // The price is shown unchanged, with only the unit resized.
                        price = mPriceUnit + price;
                        Spannable unitSpan = new SpannableString(price);
                        unitSpan.setSpan(new AbsoluteSizeSpan(mPriceUnitSize), 0, mPriceUnit.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mPriceView.setText(unitSpan);
                    }
                }
            }
        }
    }

    /**
     * Only forwards to the list; setPlayPositionChangeListener must follow for the detail
     * animation to be re-armed on item changes.
     */
    @Override
    public void setAdapter(FocusGalleryAdapter adapter) {
        if (mZhuanTiFocusListView != null) {
            mZhuanTiFocusListView.setAdapter(adapter);
        }
    }

    @Override
    public void setSelection(int position) {
        if (mZhuanTiFocusListView != null) {
            mZhuanTiFocusListView.setSelection(position);
        }
    }

    /**
     * Returns null when the list is absent or holds an adapter of another type, and callers treat
     * that as "no data".
     */
    @Override
    public FocusGalleryAdapter getAdapter() {
        if (null != mZhuanTiFocusListView) {
            ListAdapter adapter = mZhuanTiFocusListView.getAdapter();
            if (adapter != null && (adapter instanceof FocusGalleryAdapter)) {
                return (FocusGalleryAdapter) adapter;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public View getSelectedView() {
        return null != mZhuanTiFocusListView ? mZhuanTiFocusListView.getSelectedView() : null;
    }

    @Override
    protected long getSelectedItemId() {
        // Returns -1 when the list view was never resolved.
        return null != mZhuanTiFocusListView ? mZhuanTiFocusListView.getSelectedItemId() : -1;
    }

    @Override
    protected View getFocusView() {
        return mZhuanTiFocusListView;
    }

    /**
     * Loads the logo and banner, plus the "buy now" hint, from the rule, and decides whether a
     * detail panel exists. Everything after super.setVideoRule is skipped when mImageLoader is
     * null, leaving isDetailShow unchanged.
     */
    @Override
    public void setVideoRule(VideoRule rule) {
        super.setVideoRule(rule);
        boolean haveLogurl = false;
        boolean haveBanner = false;
        if (null != mImageLoader) {
            boolean is1080p = false;
            if (mRefActivity != null && mRefActivity.get() != null) {
                // A screen scale above 1.2 selects the 1080p URLs outright; an empty 1080p URL
                // hides the image instead of falling back to the normal one.
                if (DeviceUtil.getScreenScaleFromDevice(mRefActivity.get()) > 1.2f) {
                    is1080p = true;
                }
            }
            //显示图标

            String logourl = "";
            logourl = rule.getLogoUrl();
            if (is1080p) {
                logourl = rule.getLogoUrlOf1080p();
            }
            if (mIcoImageView != null) {
                // Both an empty string and the literal text "null" count as no URL.
                if (TextUtils.isEmpty(logourl) || TextUtils.equals(logourl, "null")) {
                    mIcoImageView.setVisibility(View.GONE);
                } else {
                    mImageLoader.displayImage(logourl, mIcoImageView);
                    haveLogurl = true;
                }
            }

            //显示广告
            String banner = "";
            banner = rule.getBannerUrl();

            if (is1080p) {
                banner = rule.getBannerUrlOf1080p();
            }

            if (mBannerLayout != null) {
                if (TextUtils.isEmpty(banner) || TextUtils.equals(banner, "null")) {
                    mBannerLayout.setVisibility(View.GONE);
                } else {
                    mImageLoader.displayImage(banner, mBannerLayout, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The loaded banner bitmap also becomes the panel's shear background,
                            // unless it was recycled or the panel was already destroyed.
                            if (null != loadedImage && !loadedImage.isRecycled() && null != mDetailLinearLayout) {
                                mDetailLinearLayout.setShearBackgroud(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                    });
                    haveBanner = true;
                }
            }

            //显示立即购买提示
            String hint = "";
            if (mItemOkTextView != null) {
                hint = rule.getOkBuy();
                if (TextUtils.isEmpty(hint) || TextUtils.equals(hint, "null")) {
                    mItemOkTextView.setVisibility(View.GONE);
                } else {
                    mItemOkTextView.setText(hint);
                    mItemOkTextView.setVisibility(View.VISIBLE);
                }
            }
            // The hint text does not count here; only a displayed logo or banner enables the
            // detail panel.
            if(haveLogurl || haveBanner) {
                isDetailShow = true;
            }else{
                isDetailShow = false;
            }

        }
    }


    /**
     * Treats an empty fraction and exactly "0" or "00" as zero; "000" or "05" are not zero and
     * keep their decimals.
     */
    private boolean isEqualZero(String src) {
        boolean equal = false;
        if(!TextUtils.isEmpty(src)) {
            if (TextUtils.equals(src,"00") || TextUtils.equals(src,"0")) {
                equal = true;
            }
        } else {
            equal = true;
        }
        AppDebug.i(TAG, "isEqualZero --> src = " + src + "; equal = " + equal);
        return equal;
    }

    @Override
    protected boolean isShowDetail() {
        return isDetailShow;
    }

    /**
     * Message 8 (list idle timeout) slides into the detail panel only when isShowDetail is true,
     * but shows the hint, which queues message 9, whenever the list is visible. Message 9 hides
     * the hint. Other codes are ignored, and the 130 passed to showDetail is discarded.
     */
    @Override
    protected void hideView(int what) {
        if (what == 8) {

            if (null != itemsParentFocusPositionManager
                    && itemsParentFocusPositionManager.isShown()) {

                if (isShowDetail()) {
                    showDetail(130);
                }
                //提示
                showTishi(true);
            }

        } else if (what == 9) {
            // 隐藏提示
            showTishi(false);
        }
    }
}
