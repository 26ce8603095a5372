/*
 * Shows a SKU purchase quantity row in a vertical layout: a label with stock and sometimes the
 * purchase limit, a number box with left and right arrows, and a pop-up tip. The count lives in
 * mCurBuyCount and is kept between 1 and mLimit. Arrow clicks on touch devices and D-pad keys on
 * the number box both change it, then notify OnBuyCountChangedListener and call flushUI to redraw
 * the arrows and the number. A setSkuItem overload sets mLimit from stock data, and setNewSku
 * switches between two visual styles.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;

import rca.rc.zalriria.R;

/**
 * 竖屏 价格购买条目的
 */
public class VCountLayout extends RelativeLayout {

    private static final String TAG = "CountLayout";
    public RelativeLayout mSkuBuyNumLayout;
    private TextView mSkuPropName;
    private ImageView mSkuBuyNumLeftArray, mSkuBuyNumRightArray;
    private TextView mSkuBuyNumTextView;
    private TextView tvSkuPropPopTip;
    private Context mContext;
    /**
     * Current quantity, held as a long but cast to int when reported to listeners and in
     * getBuyCount.
     */
    private long mCurBuyCount = 1l;
    /**
     * Upper bound for the count until a setSkuItem call replaces it.
     */
    private long mLimit = 134217727L;
    long prevKeyDown;
    /**
     * Picks the tip text when the count hits mLimit: the literal string when true, the limit
     * resource string when false.
     */
    private boolean outOfQuantity = false;//true库存 false 表示超过限购
    /**
     * Left inset shared by the label and the tip; the number box uses it minus pix_4.
     */
    private int mMarginLeft;
    private int parentWidth;
    /**
     * Selects the alternate style; initView reads it for the box width, and the focus listener
     * does nothing while it is true.
     */
    private boolean newSku = false;
    private int pix_4 = 4;
    private View view_sku_num_bg;


    /**
     * Margin is 4% of parentWidth, e.g. 500 px gives 20 px. The fields must be set before initView
     * because it reads parentWidth, mMarginLeft and newSku.
     */
    public VCountLayout(Context context, int parentWidth) {
        super(context);
        this.mContext = context;
        this.parentWidth = parentWidth;
        this.mMarginLeft = (int) (parentWidth * 0.04f);
        this.mCurBuyCount = 1;
        this.pix_4 = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
        initView();
        TvBuyLog.d(TAG, "VCountLayout init:" + this.toString());
    }

    public VCountLayout(Context context, int parentWidth, boolean newSku) {
        super(context);
        this.mContext = context;
        this.parentWidth = parentWidth;
        this.newSku = newSku;
        // With newSku the margin is a fixed dimension instead of a share of the parent width.
        if (newSku) {
            this.mMarginLeft = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        } else {
            this.mMarginLeft = (int) (parentWidth * 0.04f);
        }
        this.mCurBuyCount = 1;
        this.pix_4 = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
        initView();
        TvBuyLog.d(TAG, "VCountLayout init:" + this.toString());
    }

    /**
     * Only restyles existing views; the box width chosen in initView is not recomputed. In the new
     * style the focus underlay is hidden, the number loses its own background, and the focus
     * listener stops changing either.
     */
    public void setNewSku(boolean newSku) {
        this.newSku = newSku;
        if (newSku) {
            mSkuBuyNumLayout.setBackgroundResource(R.drawable.tvdetail_half_sku_numbg);
            view_sku_num_bg.setVisibility(GONE);
            mSkuBuyNumTextView.setBackgroundDrawable(null);
        } else {
            mSkuBuyNumLayout.setBackgroundDrawable(null);
        }
    }

    private void initView() {
        // Attaches the inflated layout to this view, so the children found below belong to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_item_vertical_sku_count, this, true);
        mSkuPropName = (TextView) view.findViewById(com.yunos.voice.R.id.sku_prop_item_name);
        mSkuBuyNumLayout = (RelativeLayout) view.findViewById(com.yunos.voice.R.id.sku_buy_num_layout);
        mSkuBuyNumLeftArray = (ImageView) view.findViewById(com.yunos.voice.R.id.sku_buy_num_left_array);
        mSkuBuyNumRightArray = (ImageView) view.findViewById(com.yunos.voice.R.id.sku_buy_num_right_array);
        mSkuBuyNumTextView = (TextView) view.findViewById(com.yunos.voice.R.id.sku_buy_num);
        tvSkuPropPopTip = (TextView) view.findViewById(R.id.tv_sku_prop_pop_tip);
        view_sku_num_bg = view.findViewById(R.id.view_sku_num_bg);
        ViewGroup.MarginLayoutParams popLp = (ViewGroup.MarginLayoutParams) tvSkuPropPopTip.getLayoutParams();
        popLp.leftMargin = mMarginLeft;
        // Tip width is 56% of parentWidth, e.g. 500 px gives 280 px.
        popLp.width = (int) (parentWidth * 0.56f);
        ViewGroup.MarginLayoutParams skuPropNameLp = (ViewGroup.MarginLayoutParams) mSkuPropName.getLayoutParams();
        skuPropNameLp.leftMargin = mMarginLeft;
        ViewGroup.MarginLayoutParams skuBuyNumLayoutlp = (ViewGroup.MarginLayoutParams) mSkuBuyNumLayout.getLayoutParams();
        // The box starts pix_4 further left and is 2 * pix_4 wider, so it overhangs the 56% column
        // by pix_4 on each side; with pix_4 = 4 and parentWidth 500 the width is 288.
        skuBuyNumLayoutlp.leftMargin = mMarginLeft - pix_4;
        if (newSku) {
            skuBuyNumLayoutlp.width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_224) + pix_4 * 2;
        } else {
            skuBuyNumLayoutlp.width = (int) (parentWidth * 0.56f + pix_4 * 2);
        }
        mSkuBuyNumLeftArray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumLeftArray click " + " start  mCurBuyCount:" + mCurBuyCount);
                boolean buyCountChanged = false;

                // Decrement stops at 1; at 1 nothing changes, no callback fires and flushUI is
                // skipped.
                if (mCurBuyCount > 1) {
                    mCurBuyCount--;
                    buyCountChanged = true;
                }

                // Any count below the limit clears the limit tip, even when no decrement happened.
                if (mCurBuyCount < mLimit) {
                    tvSkuPropPopTip.setVisibility(View.GONE);
                }

                if (buyCountChanged) {
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }

                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumLeftArray click " + " start  mCurBuyCount:" + mCurBuyCount + "   buyCountChanged:" + buyCountChanged);
            }
        });

        mSkuBuyNumRightArray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumRightArray click " + " start  mCurBuyCount:" + mCurBuyCount);
                boolean buyCountChanged = false;

                // At mLimit the count stays the same and the tip explains why, instead of
                // incrementing.
                if (mCurBuyCount < mLimit) {
                    mCurBuyCount++;
                    buyCountChanged = true;
                    if (tvSkuPropPopTip.getVisibility() == View.VISIBLE) {
                        tvSkuPropPopTip.setVisibility(View.GONE);
                    }
                } else {
                    String moreThanLimitCount;
                    if (outOfQuantity) {
                        moreThanLimitCount = "超出库存";
                    } else {
                        moreThanLimitCount = getResources().getString(R.string.tvdetail_half_more_than_limit_quantity);
                    }
                    tvSkuPropPopTip.setVisibility(View.VISIBLE);
                    tvSkuPropPopTip.setText(moreThanLimitCount);
                }

                if (buyCountChanged) {
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }

                TvBuyLog.d(TAG, "VCountLayout mSkuBuyNumRightArray click " + " start  mCurBuyCount:" + mCurBuyCount + "   buyCountChanged:" + buyCountChanged);
            }
        });
        // Handles D-pad keys while the number box has focus; only ACTION_DOWN changes state, so
        // key-up events return false.
        mSkuBuyNumLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                TvBuyLog.d(TAG, "VCountLayout onKey " + " start  event:" + event.toString());
                boolean consumed = false;
                boolean buyCountChanged = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    boolean valid = isValidDown();
                    TvBuyLog.d(TAG, "VCountLayout onKey event " + " isValidDown:" + valid);
                    if (!valid) {
                        return true;
                    }
                    // Right at the limit shows the tip and returns false, so the key can move
                    // focus elsewhere.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (mCurBuyCount < mLimit) {
                            mCurBuyCount++;
                            buyCountChanged = true;
                            consumed = true;
                            if (tvSkuPropPopTip.getVisibility() == View.VISIBLE) {
                                tvSkuPropPopTip.setVisibility(View.GONE);
                            }
                        } else {
                            consumed = false;// 到了最右边，就不消费事件
                            String moreThanLimitCount;
                            if (outOfQuantity) {
                                moreThanLimitCount = "超出库存";
                            } else {
                                moreThanLimitCount = getResources().getString(R.string.tvdetail_half_more_than_limit_quantity);
                            }
                            tvSkuPropPopTip.setVisibility(View.VISIBLE);
                            tvSkuPropPopTip.setText(moreThanLimitCount);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left at 1 returns false, leaving the key to focus navigation; above 1 it
                        // decrements and consumes the key.
                        consumed = false;
                        if (mCurBuyCount > 1) {
                            mCurBuyCount--;
                            consumed = true;
                            buyCountChanged = true;
                        }
                        if (mCurBuyCount < mLimit) {
                            tvSkuPropPopTip.setVisibility(View.GONE);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (mOnBuyCountClickedListener != null) {
                            mOnBuyCountClickedListener.OnBuyCountClicked();
                        }
                    }
                }
                // The listener runs before flushUI, so it sees the new count while the screen
                // still shows the old one.
                if (buyCountChanged) {
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }
                TvBuyLog.d(TAG, "VCountLayout onKey " + " end  code:" + event.getKeyCode() + "      mCurBuyCount:" + mCurBuyCount);
                return consumed;
            }

        });
        mSkuBuyNumTextView.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));

        // On touch devices the arrows take focus and clicks; otherwise they cannot take focus, and
        // the count changes through the box's key listener.
        if (DeviceUtil.isTouch(getContext())) {
            mSkuBuyNumLayout.setFocusableInTouchMode(false);
            mSkuBuyNumRightArray.setFocusable(true);
            mSkuBuyNumRightArray.setClickable(true);
            mSkuBuyNumLeftArray.setFocusable(true);
            mSkuBuyNumRightArray.setClickable(true);
        } else {
            mSkuBuyNumRightArray.setFocusable(false);
            mSkuBuyNumLeftArray.setFocusable(false);
        }


        mSkuBuyNumLayout.setTag(com.yunos.voice.R.id.tvviews_shake_view, Integer.valueOf(-1));
        // Old style only: gaining focus swaps the number background and shows the underlay; losing
        // focus restores the plain color and hides both the underlay and the tip.
        mSkuBuyNumLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!newSku) {
                    if (hasFocus) {
                        mSkuBuyNumTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvdetail_half_v_bg_sku_prop_focus));
                        view_sku_num_bg.setVisibility(VISIBLE);
                    } else {
                        mSkuBuyNumTextView.setBackgroundColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_color7f4b5b6a));
                        view_sku_num_bg.setVisibility(GONE);
                        tvSkuPropPopTip.setVisibility(GONE);
                    }
                }
            }
        });
    }

    private boolean isValidDown() {
        return true;
    }


    /**
     * The left arrow shows disabled at or below 1, and the right arrow at or at or above mLimit;
     * e.g. count 3 with mLimit 3 gives a normal left arrow and a disabled right arrow.
     */
    private void flushUI() {
        if (mCurBuyCount <= 1) {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.tvdetail_half_icon_sku_buy_num_left_disable);
        } else {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.tvdetail_half_icon_sku_buy_num_left_normal);
        }

        if (mCurBuyCount >= mLimit) {
            mSkuBuyNumRightArray.setImageResource(R.drawable.tvdetail_half_icon_sku_buy_num_right_disable);
        } else {
            mSkuBuyNumRightArray.setImageResource(R.drawable.tvdetail_half_icon_sku_buy_num_right_normal);
        }

        mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
    }

    /**
     * Zero or negative counts are ignored. The value is not clamped to mLimit, and neither flushUI
     * nor the listener is called, so the arrow icons stay as they were.
     */
    public void setSkuBuyNum(int count) {
        if (count <= 0) {
            return;
        }
        mCurBuyCount = count;
        mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
    }

    /**
     * If parsing throws, the exception is swallowed and quantity stays 0.
     */
    public void setSkuItem(SkuCoreBean.SkuInfo sku) {
        long quantity = 0;
        try {
            quantity = Integer.parseInt(sku.quantity);
        } catch (Exception e) {

        }
        outOfQuantity = true;//True表示库存不足

        // For a non-negative quantity the minimum with 0 is 0, so the branch below sets mLimit to
        // quantity; e.g. quantity 5 gives mLimit 5, and quantity 0 gives mLimit 0.
        mLimit = Math.min(quantity, 0);
        if (mLimit <= 0) {
            mLimit = quantity;
        }
        // Clamps the count into 1..mLimit, with the lower bound winning: count 4 with mLimit 3
        // becomes 3, and with mLimit 0 it becomes 1, which flushUI then shows with both arrows
        // disabled.
        mCurBuyCount = Math.min(mLimit, mCurBuyCount);
        mCurBuyCount = Math.max(1, mCurBuyCount);

        // The label is the resource prefix plus the raw quantity, in parentheses after the count
        // heading.
        String kuCunText = getResources().getString(R.string.tvdetail_half_ytm_sku_kucun_text) + quantity;
        String skuText = getResources().getString(R.string.tvdetail_half_ytm_sku_kucun_count) + " ( " + kuCunText + " ) ";
        mSkuPropName.setText(skuText);

        flushUI();
    }

    /**
     * Quantity and limit are both read straight from the bean.
     */
    public void setSkuItem(SkuData.Sku sku) {
        long quantity = 0;
        try {
            quantity = sku.quantity;
        } catch (Exception e) {

        }
        long xianGouLimit = sku.limit;
        // Worked: quantity 10 and limit 3 give false and mLimit 3; quantity 2 and limit 5 give
        // true and mLimit 2; limit 0 gives true, and since the minimum is then at most 0, mLimit
        // falls back to quantity.
        outOfQuantity = xianGouLimit <= 0 || quantity < xianGouLimit;//True表示库存不足

        mLimit = Math.min(quantity, xianGouLimit);
        if (mLimit <= 0) {
            mLimit = quantity;
        }
        mCurBuyCount = Math.min(mLimit, mCurBuyCount);
        mCurBuyCount = Math.max(1, mCurBuyCount);

        String kuCunText = getResources().getString(R.string.tvdetail_half_ytm_sku_kucun_text) + quantity;
        // Limit text is added only when a positive limit does not exceed stock, which is when the
        // limit is what caps the count.
        if (xianGouLimit > 0 && xianGouLimit <= quantity) {
            TvBuyLog.e(TAG, "商品存在限购，且<=库存，去显示限购信息");
            kuCunText += getResources().getString(R.string.tvdetail_half_ytm_sku_limit_count_text) + xianGouLimit;
        }
        String skuText = getResources().getString(R.string.tvdetail_half_ytm_sku_kucun_count) + " ( " + kuCunText + " ) ";
        mSkuPropName.setText(skuText);

        flushUI();
    }

    public int getBuyCount() {
        return (int) mCurBuyCount;
    }

    /**
     * Receives the count after every arrow or D-pad change, but not after setSkuItem or
     * setSkuBuyNum.
     */
    public interface OnBuyCountChangedListener {
        void OnBuyCountChanged(int buyCount);
    }

    public interface OnBuyCountClickedListener {
        void OnBuyCountClicked();
    }

    private OnBuyCountChangedListener mOnBuyCountChangedListener;

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener onBuyCountChangedListener) {
        mOnBuyCountChangedListener = onBuyCountChangedListener;
    }

    public void setOnBuyCountClickedListener(OnBuyCountClickedListener onBuyCountClickedListener) {
        mOnBuyCountClickedListener = onBuyCountClickedListener;
    }

    private OnBuyCountClickedListener mOnBuyCountClickedListener;
}
