/*
 * Quantity picker for a TV detail sheet. The inner row takes D-pad right and left presses and
 * steps a count that never drops below 1 and is capped by stock and by a purchase limit. Each
 * handled press swaps the plus and minus icons between normal and disabled, shows a hint or cap
 * message, and reports the count to OnBuyCountChangedListener. setSkuItem loads stock from a SKU
 * and clamps the count, setSkuBuyNum presets it, and getBuyCount reads it back. Only the
 * two-argument constructor inflates the layout and wires the key and focus listeners; the other
 * two leave every child view null.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;

import rca.rc.zalriria.R;

public class CountLayout extends LinearLayout {


    private static final String TAG = "NumLinearLayout";
    private LinearLayout mNumLinearLayout;
    private ImageView countSubInvaildImg;
    private ImageView countAddInvaildImg;
    private TextView mNumTxt;
    private TextView mNumTagTxt;

    /**
     * Purchase limit and stock are both -1 until setSkuItem runs. Afterwards the limit is 0 and
     * stock is 0 or more, so the right-key handler caps by stock.
     */
    private int mLimitCount = -1;
    private int mkucunCount = -1;
    /**
     * Current quantity; every method that writes it keeps it at 1 or more.
     */
    private int count = 1;

    private OnBuyCountChangedListener mOnBuyCountClickedListener;

    /**
     * The listener is called after every handled left or right press, so it has to be set before
     * the first key press reaches the row.
     */
    public void setOnBuyCountChangedListener(OnBuyCountChangedListener onBuyCountClickedListener) {
        this.mOnBuyCountClickedListener = onBuyCountClickedListener;
    }

    /**
     * Returns the inner row that holds the key and focus listeners, so callers can move focus to
     * it. It is null when the one- or three-argument constructor was used.
     */
    public View getCanFocusableView() {
        return mNumLinearLayout;
    }

    public interface OnBuyCountChangedListener {
        void OnBuyCountChanged(int count);
    }

    public CountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountLayout(Context context) {
        super(context);
    }

    public CountLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain these ids with these view types, because the findViewById
        // results are cast directly.
        LayoutInflater.from(context).inflate(R.layout.tvdetail_half_item_horizontal_sku_num, this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mNumLinearLayout = (LinearLayout) findViewById(R.id.tvb_num_layout);
        countSubInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_sub_invaild);
        countAddInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_add_invaild);
        mNumTxt = (TextView) findViewById(R.id.tvb_txt_sold_num);
        mNumTagTxt = (TextView) findViewById(R.id.tvb_txt_num_tag);

        mNumLinearLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events for left and right are consumed. Key-up and other keys
                // return false, so default focus movement still happens.
                boolean isHandle = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // The count is raised first and lowered again when it passes the cap, so
                        // at the cap it stays put. Example after setSkuItem with stock 3: from 2
                        // it becomes 3, which is not below 3, so plus is disabled and the stock
                        // message shows. A further press makes 4, then goes back to 3.
                        count++;
                        // When stock is at or above the limit, a positive limit is the cap;
                        // otherwise stock is.
                        if (mkucunCount >= mLimitCount) {
                            if (mLimitCount > 0) {
                                if (count >= mLimitCount) {
                                    countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_invaild);
                                    if (count > mLimitCount) {
                                        count--;
                                    }
                                    mNumTagTxt.setText("限购" + mLimitCount + "件");
                                } else {
                                    countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_normal);
                                    mNumTagTxt.setText("左右键增减数量");
                                }
                            } else {
                                if (count < mkucunCount) {
                                    countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_normal);
                                    mNumTagTxt.setText("左右键增减数量");
                                } else {
                                    countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_invaild);
                                    if (count > mkucunCount) {
                                        count--;
                                    }
                                    mNumTagTxt.setText("库存" + mkucunCount + "件");
                                }
                            }
                        } else {
                            // Taken when stock is below the limit: a positive stock is the cap,
                            // otherwise the limit is.
                            if (mkucunCount < mLimitCount) {
                                count++;
                                if (mkucunCount > 0) {
                                    if (count > mkucunCount) {
                                        countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_invaild);
                                        mNumTagTxt.setText("库存" + mkucunCount + "件");
                                        count--;
                                    } else {
                                        countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_normal);
                                        mNumTagTxt.setText("左右键增减数量");
                                    }
                                } else {
                                    if (count <= mLimitCount) {
                                        countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_normal);
                                        mNumTagTxt.setText("左右键增减数量");
                                    } else {
                                        countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_invaild);
                                        mNumTagTxt.setText("限购" + mLimitCount + "件");
                                        count--;
                                    }
                                }
                            }
                        }
                        // A step up usually makes a step down possible; the minus icon stays
                        // disabled only if the count is still 1.
                        countSubInvaildImg.setImageResource(count <= 1
                                ? R.drawable.tvdetail_half_count_sub_invaild : R.drawable.tvdetail_half_count_sub);
                        mNumTxt.setText(String.valueOf(count));


                        // Fires even when the count was capped and did not change.
                        mOnBuyCountClickedListener.OnBuyCountChanged(count);
                        isHandle = true;

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Stepping down always leaves room under any cap, so the plus icon and
                        // hint are reset. From 1 the count would be 0 and is put back to 1, and
                        // the listener still gets 1.
                        count--;
                        if (count <= 1) {
                            count = 1;
                            countSubInvaildImg.setImageResource(R.drawable.tvdetail_half_count_sub_invaild);
                        } else {
                            countSubInvaildImg.setImageResource(R.drawable.tvdetail_half_count_sub);
                        }
                        mNumTagTxt.setText("左右键增减数量");

                        countAddInvaildImg.setImageResource(R.drawable.tvdetail_half_count_add_normal);
                        mNumTxt.setText(String.valueOf(count));


                        mOnBuyCountClickedListener.OnBuyCountChanged(count);
                        isHandle = true;
                    }
                }
                return isHandle;
            }
        });

        mNumLinearLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TvBuyLog.e(TAG, "mNumLinearLayout onFocusChange =  " + hasFocus);
                // Focus highlights the number and shows the hint. Losing focus hides the hint and
                // resets it to the default text, so an old cap message is not shown on the next
                // focus.
                if (hasFocus) {
                    mNumTxt.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_color33bbff));
                    mNumTagTxt.setVisibility(VISIBLE);
                } else {
                    mNumTxt.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                    mNumTagTxt.setVisibility(GONE);
                    mNumTagTxt.setText("左右键增减数量");
                }
            }
        });
    }

    /**
     * Reads stock from the SKU's quantity string; if it does not parse, the previous stock value
     * is kept. The limit is then set to 0, so only the stock cap applies, and the count is clamped
     * into 1..stock, with 1 winning when stock is 0. Example: quantity "3" with count 5 gives
     * min(3,5) = 3, then max(1,3) = 3; quantity "0" gives 0, then 1. Icons and hint are not
     * refreshed.
     */
    public void setSkuItem(SkuCoreBean.SkuInfo item) {
        try {
            mkucunCount = Integer.parseInt(item.quantity);
        } catch (Exception e) {
        }
        mLimitCount = 0;
        mkucunCount = mkucunCount > 0 ? mkucunCount : 0;
        mLimitCount = mLimitCount > 0 ? mLimitCount : 0;

        if (mLimitCount > 0) {
            count = Math.min(mLimitCount, count);
        }
        count = Math.min(mkucunCount, count);
        count = Math.max(1, count);

        mNumTxt.setText(String.valueOf(count));

    }

    public int getBuyCount() {
        return count;
    }

    /**
     * Presets the count and ignores zero or negative values. The value is not checked against
     * stock, the icons are not updated and the listener is not called.
     */
    public void setSkuBuyNum(int buyNum) {
        if (buyNum <= 0) return;
        count = buyNum;
        mNumTxt.setText(String.valueOf(buyNum));
    }
}
