/*
 * Quantity picker that shows the count with stock and limit text and changes the count with the
 * left and right keys. Only the (Context, AttributeSet) constructor inflates num_layout and
 * installs the key handler, and it installs it on the inner layout, so the count changes only
 * while that inner view has focus. setKuCunNum supplies the caps, and every key change reaches
 * OnBuyCountChangedListener through setChanged.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.config.Config;
import com.yunos.tvbuyview.R;

/**
 * 
 * buy 界面 购买数量的显示控件
 * 
 */
public class NumLinearLayout extends LinearLayout{
    private OnBuyCountChangedListener mOnBuyCountClickedListener;
    private final static String TAG = "NumLinearLayout";

    /**
     * // 限购的数量 ，如果等于 -1是表示没有限购的数量
     */
    private int mLimitCount = -1;
    /**
     * // 库存的数量 ，如果等于 -1是表示没有库存的数量
     */
    private int mkucunCount = -1;
    /**
     * // 购买数量
     */
    private int count = 1;

    private TextView mNumTxt;
    private TextView mNumTagTxt;
    private ImageView countSubInvaildImg;
    private ImageView countAddInvaildImg;
    private LinearLayout mNumLinearLayout;
    /**
     * Set by each key change and cleared by setChanged only after a listener has received the
     * count.
     */
    private Boolean buyCountChanged = false;

    public NumLinearLayout(Context context) {
        super(context);
    }

    public NumLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.num_layout, this);
        setOrientation(HORIZONTAL);

        mNumLinearLayout = (LinearLayout) findViewById(R.id.tvb_num_layout);

        countSubInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_sub_invaild);
        countAddInvaildImg = (ImageView) findViewById(R.id.tvb_img_count_add_invaild);

        mNumTxt = (TextView)findViewById(R.id.tvb_txt_sold_num);
        mNumTagTxt = (TextView)findViewById(R.id.tvb_txt_num_tag);
        TextView tv = (TextView)findViewById(R.id.text_test);
        Log.d("PaddingLeft","tvsp22 :"+ tv.getPaddingLeft());

        mNumLinearLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left acts on key-up and right on key-down, so holding right repeats the
                // increment through key auto-repeat while left steps once per release. The other
                // half of each press falls through to return false and is left to normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
                        count--;
                        // Clamps at 1 and shows the disabled minus icon; the listener is still
                        // notified when the count was already 1.
                        if(count <= 1){
                            count = 1;
                            countSubInvaildImg.setImageResource(R.drawable.count_sub_invaild);
                        }
                        buyCountChanged = true;
                        mNumTxt.setText(String.valueOf(count));
                        setChanged(buyCountChanged,count);
                        return true;
                    }

                }else if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                        // A positive limit caps the count; stock caps it only when there is no
                        // limit. If both are -1, the count never rises, but the listener is still
                        // notified.
                        if (mLimitCount > 0 && count < mLimitCount) {
                            count++;
                        }else if(mLimitCount <= 0 && mkucunCount > 0 && count < mkucunCount){
                            count++;
                        }
                        // Any count above 1 brings back the active minus icon.
                        if(count > 1){
                            countSubInvaildImg.setImageResource(R.drawable.count_sub);
                        }
                        mNumTxt.setText(String.valueOf(count));
                        buyCountChanged = true;
                        setChanged(buyCountChanged,count);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    public NumLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener buyCountChangedListener){
        mOnBuyCountClickedListener = buyCountChangedListener;
    }
    public LinearLayout getLayout(){
        return mNumLinearLayout;
    }

    /**
     * Stores both caps and builds the tag text from the stock string, adding the limit string only
     * when limitCount is positive. The current count is not clamped to the new caps.
     */
    public void setKuCunNum(int kucunCount, int limitCount) {
        String numText = String.format(getResources().getString(R.string.ytm_sku_kucun_text), kucunCount);
        mLimitCount = limitCount;
        mkucunCount = kucunCount;

        if(limitCount > 0){
            numText += " ";
            numText += String.format(getResources().getString(R.string.ytm_sku_limit_count_text), limitCount);
        }
        mNumTagTxt.setText(numText);
        mNumTagTxt.setVisibility(View.VISIBLE);
        if (Config.isDebug()) {
            AppDebug.v(
                    TAG,
                    TAG
                            + ".setKuCunNum.mSkuKuCunNum = " + kucunCount +
                            ".mLimitCount = " + limitCount);
        }

    }
    public int getCount(){
        return count;
    }
    /**
     * Delivers count only when the flag is set and a listener exists; with no listener the field
     * stays true.
     */
    public void setChanged(boolean buyCountChanged,int count){
        if(buyCountChanged){
            if(mOnBuyCountClickedListener != null){
                mOnBuyCountClickedListener.OnBuyCountChanged(count);
                this.buyCountChanged = false;
            }
        }

    }
    public interface OnBuyCountChangedListener{
        void OnBuyCountChanged(int count);
    }
}
