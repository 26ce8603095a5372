/*
 * Shows a red packet benefit with a title, description, amount and unit, inflated into a
 * FrameLayout. renderView reads each of the four texts from a BaseCell parameter, each with an
 * optional color parameter. A missing text clears that label, and a bad color string is logged and
 * skipped. The amount also picks its font size, together with the unit label's top padding, from
 * getTextSize, based on how long the amount string is and whether it contains a decimal point.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

public class TvRedPacketView extends FrameLayout {

    private ConstraintLayout clRedPacket;
    private TextView tvRedPacketPrice;
    private TextView tvRedPacketPriceUnit;
    private TextView tvRedPacketTitle;
    private TextView tvRedPacketDesc;

    public TvRedPacketView(Context context) {
        super(context);
        init();
    }

    public TvRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_tv_red_packet_view, this);
        clRedPacket = findViewById(R.id.cl_red_packet);
        tvRedPacketPrice = findViewById(R.id.tv_red_packet_price);
        tvRedPacketPriceUnit = findViewById(R.id.tv_red_packet_price_unit);
        tvRedPacketTitle = findViewById(R.id.tv_red_packet_title);
        tvRedPacketDesc = findViewById(R.id.tv_red_packet_desc);
    }

    /**
     * baseCell must be non-null. Colors are never reset here, so a reused view keeps the last
     * color applied when a later cell has no color parameter.
     */
    public void renderView(BaseCell baseCell) {
        String title = baseCell.optStringParam("benefitName");
        if(!TextUtils.isEmpty(title)) {
            tvRedPacketTitle.setText(title);
            String titleColor = baseCell.optStringParam("benefitNameColor");
            if(!TextUtils.isEmpty(titleColor)) {
                // Color.parseColor throws IllegalArgumentException on malformed strings. Catching
                // it leaves the current color unchanged and lets rendering go on with the other
                // fields.
                try {
                    int intColor = Color.parseColor(titleColor);
                    tvRedPacketTitle.setTextColor(intColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only the text is cleared; the previous color stays.
            tvRedPacketTitle.setText("");
        }

        String desc = baseCell.optStringParam("benefitDesc");
        if(!TextUtils.isEmpty(desc)) {
            tvRedPacketDesc.setText(desc);
            String descColor = baseCell.optStringParam("benefitDescColor");
            if(!TextUtils.isEmpty(descColor)) {
                try {
                    int intColor = Color.parseColor(descColor);
                    tvRedPacketDesc.setTextColor(intColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            tvRedPacketDesc.setText("");
        }

        String price = baseCell.optStringParam("benefitAmount");
        if(!TextUtils.isEmpty(price)) {
            tvRedPacketPrice.setText(price);
            // isSet is false, so getTextSize only returns the size, and this line applies it. As a
            // side effect the call also changes the unit label's top padding.
            tvRedPacketPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(tvRedPacketPrice, price, false));

            String priceColor = baseCell.optStringParam("benefitAmountColor");
            if(!TextUtils.isEmpty(priceColor)) {
                try {
                    int intColor = Color.parseColor(priceColor);
                    tvRedPacketPrice.setTextColor(intColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // With no amount, the font size and the unit padding keep the values from the last
            // non-empty amount.
            tvRedPacketPrice.setText("");
        }

        String priceUnit = baseCell.optStringParam("benefitUnit");
        if(!TextUtils.isEmpty(priceUnit)) {
            tvRedPacketPriceUnit.setText(priceUnit);
            String priceUnitColor = baseCell.optStringParam("benefitUnitColor");
            if(!TextUtils.isEmpty(priceUnitColor)) {
                try {
                    int intColor = Color.parseColor(priceUnitColor);
                    tvRedPacketPriceUnit.setTextColor(intColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvRedPacketPriceUnit.setText("");
        }

    }

    /**
     * Returns the TextView's current size for a null or empty amount. Otherwise it picks a font
     * size and a top padding for the unit label by string length. The decimal point counts toward
     * that length: "9.9" (length 3) gets dp_57/sp_65, "12.5" gets dp_50/sp_46, "8" gets
     * dp_61/sp_78, and "1234" falls to dp_45/sp_30.
     */
    public float getTextSize(TextView textView, String amount, Boolean isSet) {
        getResources().getDimensionPixelSize(R.dimen.values_dp_0);
        float size = textView.getTextSize();
        if (null != amount && 0 != amount.length()) {
            int ctp;
            float position;
            // Amounts with a point use their own size table, so "9.9" and "999" have the same
            // length but get different sizes.
            if (amount.contains(".")) {
                if (amount.length() <= 3) {
                    ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_57);
                    position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_65);
                } else if (amount.length() == 4) {
                    ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_50);
                    position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_46);
                } else if (amount.length() == 5) {
                    ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_45);
                    position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_30);
                } else {
                    ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_44);
                    position = (float)getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_sp_22);
                }
            } else if (amount.length() == 1) {
                ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_61);
                position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_78);
            } else if (amount.length() == 2) {
                ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_58);
                position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_70);
            } else if (amount.length() == 3) {
                ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_52);
                position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_55);
            } else {
                ctp = getResources().getDimensionPixelSize(R.dimen.values_dp_45);
                position = (float)getResources().getDimensionPixelSize(R.dimen.values_sp_30);
            }

            size = position;
            // The padding always goes to this view's unit label, whatever textView is passed in.
            // Left, right and bottom padding are set to zero.
            if (tvRedPacketPriceUnit != null) {
                tvRedPacketPriceUnit.setPadding(0, ctp, 0, 0);
            }

            // isSet is a boxed Boolean, so passing null throws NullPointerException when it is
            // unboxed here.
            if (isSet) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, position);
            }
        }

        return size;
    }

    public ConstraintLayout getClRedPacket() {
        return clRedPacket;
    }

    public TextView getTvRedPacketPrice() {
        return tvRedPacketPrice;
    }

    public TextView getTvRedPacketPriceUnit() {
        return tvRedPacketPriceUnit;
    }

    public TextView getTvRedPacketTitle() {
        return tvRedPacketTitle;
    }

    public TextView getTvRedPacketDesc() {
        return tvRedPacketDesc;
    }
}
