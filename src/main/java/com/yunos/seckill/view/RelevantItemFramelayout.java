/*
 * Shows one related product as a focusable TV grid item with its title, price and picture, and
 * opens the product's detail page on click. setGoodsItemData sets the text at once and posts a
 * delayed message on mHandler. That message later runs refreshImage, which adds a size suffix to
 * the picture URL and passes it to the image loader; cancelLoadImage drops the pending message.
 * Focus changes go through onItemFocusChange, which looks up the child views again and switches
 * the title line count and the price color. The FocusedBasePositionManager.ItemInterface methods
 * report bounds, scaled bounds and interpolators, which the focus manager uses to draw its frame.
 * onDestory should be the last call, because it nulls the image loader that refreshImage needs.
 */
package com.yunos.seckill.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.seckill.AppHolder;
import com.yunos.seckill.R;
import com.yunos.seckill.activity.SeckillBaseActivity;
import com.yunos.seckill.util.StringUtil;
import com.yunos.tv.core.common.AppDebug;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvlife.app.widget.FocusedBasePositionManager;
import com.yunos.tvtaobao.biz.request.bo.RelatedItem;

public class RelevantItemFramelayout extends FrameLayout implements FocusedBasePositionManager.ItemInterface {
    private final String TAG = "RelevantItemFramelayout";

    /**
     * Sent as the "from" query parameter of the detail deep link; it is protected, so a subclass
     * can replace the default.
     */
    protected String mFROM = "seckill_tv";
    private RelatedItem mItemData;

    private TextView mItemTitle;
    private ImageView mImageView;

    private TextView mItemPrice;
    private Bitmap mDispalyBitmap;

    private ViewGroup mFlItemWrap;
    private final int MSG_REFRESH_IMAGE = 1;
    /**
     * Delay in milliseconds. If cancelLoadImage is called within 500 ms of a bind, the download
     * never starts.
     */
    private final long IMAGE_LOAD_DELAY_TIME = 500;
    private Context mContext;
    /**
     * Neither this nor reflectionGap is changed in this class. With both at 0, getItemScaledRect
     * removes nothing from the bottom.
     */
    private int mReflectHight = 0;

    public int reflectionGap = 0;
    public int DEFAULT_FOCUS_STYLE = 0;
    /**
     * These fields copy DEFAULT_FOCUS_STYLE when the object is built, so changing it later does
     * not change them.
     */
    public int mFocusFromLeft = DEFAULT_FOCUS_STYLE;
    public int mFocusFromRight = DEFAULT_FOCUS_STYLE;
    public int mFocusFromUp = DEFAULT_FOCUS_STYLE;
    public int mFocusFromDown = DEFAULT_FOCUS_STYLE;

    private int picRadius = 0;

    /**
     * A 1x1 ALPHA_8 placeholder. onDestory puts it into the ImageView so the view stops showing
     * the loaded picture.
     */
    private Bitmap mRecycledBitmap;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private ImageLoaderManager mImageLoaderManager;

    /**
     * Every constructor stores the context before init, because onInitRelevantItemView passes
     * mContext to the image loader.
     */
    public RelevantItemFramelayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        onInitRelevantItemView();

    }

    public RelevantItemFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        onInitRelevantItemView();
    }

    public RelevantItemFramelayout(Context context) {
        super(context);
        mContext = context;
        onInitRelevantItemView();
    }

    /**
     * Both colors default to the same red resource, so focus only changes the price color after a
     * setter replaces one of them.
     */
    private ColorStateList priceColor, priceColorFocus;

    public ColorStateList getPriceColorFocus() {
        return priceColorFocus;
    }

    public void setPriceColorFocus(ColorStateList priceColorFocus) {
        this.priceColorFocus = priceColorFocus;
    }

    public ColorStateList getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(ColorStateList priceColor) {
        this.priceColor = priceColor;
    }

    /**
     * This removes only the delayed message that is still waiting. A download already given to the
     * loader is cancelled only by cancelDisplayTask in onDestory.
     */
    public void cancelLoadImage() {
        if (mHandler.hasMessages(MSG_REFRESH_IMAGE)) {
            mHandler.removeMessages(MSG_REFRESH_IMAGE);
        }
    }

    /**
     * Nothing happens unless both an item is bound and an activity is given. For item id 123 and
     * the default mFROM, the URL ends in "module=detail&itemId=123&from=seckill_tv".
     */
    public void onItemClickInvoke(Activity activity) {

        if (mItemData == null || activity == null) {
            return;
        }
        String itemNumId = mItemData.getItemId();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "zalriria://home?module=detail&itemId=" + itemNumId + "&from=" + mFROM;
        intent.setData(Uri.parse(url));
        intent.putExtra("zalriria_from_app", AppHolder.getAppName());
        activity.startActivity(intent);

        // On low-memory devices the base activity is told to finish after the jump.
        if (DeviceJudge.getMemoryType() == DeviceJudge.MemoryType.LowMemoryDevice) {
            // 当前是低内存，跳转后要销毁当前Activity
            SeckillBaseActivity.setReadyToFinish(true);
        }
    }

    /**
     * Called from every constructor. Child views are not looked up here; onInitOrView does that
     * later.
     */
    public void onInitRelevantItemView() {
        AppDebug.i("test1", "=================>onInitRelevantItemView");
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
        picRadius = getResources().getDimensionPixelSize(R.dimen.dp_11);
        bitmapWidth = getResources().getDimensionPixelSize(R.dimen.dp_187);
        bitmapHeight = getResources().getDimensionPixelSize(R.dimen.dp_187);
        priceColor = getResources().getColorStateList(R.color.ytsk_red);
        priceColorFocus = getResources().getColorStateList(R.color.ytsk_red);

        setFocusable(true);

        mRecycledBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onItemFocusChange(v, hasFocus);

            }
        });
    }

    /**
     * findViewById runs again on every call, so the layout must hold all four ids before a focus
     * change or a bind. Otherwise those callers would use null views.
     */
    private void onInitOrView() {
        mImageView = (ImageView) findViewById(R.id.detail_topic_img);
        mItemTitle = (TextView) findViewById(R.id.relevant_item_title);
        mItemPrice = (TextView) findViewById(R.id.relevant_item_price);
        mFlItemWrap = (ViewGroup) findViewById(R.id.fl_item_wrap);
    }

    /**
     * With focus, the title may wrap to two lines and the price takes the focus color. Without
     * focus, the title goes back to one line and the price to the normal color.
     */
    public void onItemFocusChange(View v, boolean hasFocus) {
        onInitOrView();
        if (hasFocus) {
            mItemTitle.setSingleLine(false);
            mItemTitle.setMaxLines(2);
            mItemPrice.setTextColor(priceColorFocus);
        } else {
            mItemTitle.setSingleLine(true);
            mItemTitle.setMaxLines(1);
            mItemPrice.setTextColor(priceColor);

        }
    }

    /**
     * A null item is ignored, and the item shown before stays.
     */
    public void setGoodsItemData(RelatedItem goodsItem) {
        if (goodsItem == null) {
            return;
        }
        onInitOrView();
        mItemData = goodsItem;
        String title = mItemData.getTitle();

        mItemTitle.setSingleLine(true);
        mItemTitle.setText(title);
        String strPrice = "";
        String prePriceUnit  = mContext.getResources().getString(R.string.ytsk_dollar_sign);
        // Reserve price comes before sale price. With reserve "99.00" and sale "79.00" the text is
        // the currency sign plus "99.00". If both are empty, the price text is empty.
        if (!StringUtil.isEmpty(mItemData.getReservePrice())) {
            strPrice = prePriceUnit + mItemData.getReservePrice();
        } else if (!StringUtil.isEmpty(mItemData.getSalePrice())) {
            strPrice = prePriceUnit + mItemData.getSalePrice();
        }
        mItemPrice.setText(strPrice);

        // the picture is loaded with a delay, see mHandler
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_IMAGE, IMAGE_LOAD_DELAY_TIME);
    }

    /**
     * Does nothing without a picture URL. A screen scale above 1.1 turns URL P into P +
     * "_290x290.jpg"; otherwise it becomes P + "_210x210.jpg".
     */
    private void refreshImage() {
        if (mItemData == null || StringUtil.isEmpty(mItemData.getPicUrl())) {
            return;
        }
        String picUrl = mItemData.getPicUrl();
        float screenScale = DeviceUtil.getScreenScaleFromDevice(mContext.getApplicationContext());
        if (screenScale > 1.1f) {
            picUrl += "_290x290.jpg";
        } else {
            picUrl += "_210x210.jpg";
        }
        AppDebug.i(TAG, "picUrl" + picUrl);
        mImageLoaderManager.loadImage(picUrl, mImageView, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason arg2) {
            }
            
            // Only success changes the view. Start, failure and cancel leave the current image in
            // place.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView imageView = (ImageView)view;
                imageView.setImageBitmap(loadedImage);
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppDebug.i(TAG, "refreshImageEx try again"); 
            }
        });
    }

    /**
     * A Handler built with no Looper uses the looper of the thread that creates this view, so
     * refreshImage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_IMAGE:
                    refreshImage();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The pending load is cancelled first so no new request starts. The placeholder replaces the
     * picture before the loader's display task for the view is cancelled and the fields are
     * nulled.
     */
    public void onDestory() {
        cancelLoadImage();
        if (mImageView != null) {
            mImageView.setBackgroundDrawable(null);
            mImageView.setImageBitmap(mRecycledBitmap);
            if (mDispalyBitmap != null && !mDispalyBitmap.isRecycled()) {
                AppDebug.i(TAG, ">>>>mDispalyBitmap is recycle");
                mDispalyBitmap.recycle();
                mDispalyBitmap = null;
            }
            mImageLoaderManager.cancelDisplayTask(mImageView);
        }
        mItemData = null;
        mImageLoaderManager = null;
        mImageView = null;
        mFlItemWrap = null;
        mItemTitle = null;
        mItemPrice = null;
        priceColorFocus = null;
        priceColor = null;
    }

    /**
     * Always true, so the focus manager scales this item.
     */
    @Override
    public boolean getIfScale() {
        return true;
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    /**
     * Unscaled bounds in the parent's coordinates.
     */
    @Override
    public Rect getOriginalRect() {
        Rect _Rect = new Rect();
        _Rect.left = getLeft();
        _Rect.right = getRight();
        _Rect.top = getTop();
        _Rect.bottom = getBottom();

        return _Rect;
    }

    /**
     * Grows the rect around its center. With left 100, width 200 and scaledX 1.1, left = (int)(100
     * - 10 + 0.5) = 90 and right = (int)(90 + 220 - 0.5) = 309.
     */
    @Override
    public Rect getItemScaledRect(float scaledX, float scaledY) {
        Rect _Rect = new Rect();

        int imgW = getWidth();
        int imgH = getHeight();

        // scale around the center, then leave out the reflection part
        _Rect.left = (int) (getLeft() - (scaledX - 1f) * imgW / 2.0f + 0.5f);
        _Rect.right = (int) (_Rect.left + imgW * scaledX - 0.5f);
        _Rect.top = (int) (getTop() - (scaledY - 1f) * imgH / 2.0f + 0.5f);
        _Rect.bottom = (int) (_Rect.top + imgH * scaledY - 0.5f);
        // The reflection height plus the gap, both scaled by scaledY and rounded, are taken off
        // the scaled bottom.
        int imgReflectH = (int) (mReflectHight * scaledY + reflectionGap * scaledY + 0.5f);
        _Rect.bottom -= imgReflectH;

        return _Rect;
    }

    /**
     * Built once per item, so getFrameScaleInterpolator and getFrameFocusInterpolator return the
     * same instances on each call. The focus one is built with 0.5F.
     */
    FocusedBasePositionManager.AccelerateFrameInterpolator mScaleInterpolator = new FocusedBasePositionManager.AccelerateFrameInterpolator();
    FocusedBasePositionManager.AccelerateFrameInterpolator mFocusInterpolator = new FocusedBasePositionManager.AccelerateFrameInterpolator(0.5F);

    @Override
    public FocusedBasePositionManager.FrameInterpolator getFrameScaleInterpolator() {
        return mScaleInterpolator;
    }

    @Override
    public FocusedBasePositionManager.FrameInterpolator getFrameFocusInterpolator() {
        return mFocusInterpolator;

    }

    /**
     * Returns null for every direction and frame rate, so this item gives the manager no focus
     * padding of its own.
     */
    @Override
    public Rect getFocusPadding(Rect originalRect, Rect lastOriginalRect, int direction,
            int focusFrameRate) {
        return null;
    }
}
