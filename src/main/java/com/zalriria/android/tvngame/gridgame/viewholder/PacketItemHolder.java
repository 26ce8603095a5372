/*
 * Grid cell for packet items. It shows an amount badge built from the float text, or a separate
 * random label when the amount is a question mark; images, name and background are left to the
 * base class.
 */
package com.zalriria.android.tvngame.gridgame.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvngame.request.bean.GridItemBean;

import rca.rc.zalriria.R;

public class PacketItemHolder extends NGridGameViewHolder {
    private LinearLayout llPrice;
    private TextView tvPrice;
    private TextView tvRandom;
    private TextView tvPriceUnit;

    public PacketItemHolder(Context context) {
        super(context, R.layout.tvngame_item_packet);
    }

    @Override
    public void initView(View itemView) {
        llPrice = itemView.findViewById(R.id.item_ll_letter);
        tvPrice = itemView.findViewById(R.id.item_tv_money);
        tvRandom = itemView.findViewById(R.id.item_tv_random);
        tvPriceUnit = itemView.findViewById(R.id.item_tv_money_unit);
    }

    @Override
    public void renderView(GridItemBean gridItemBean) {
        if (TextUtils.isEmpty(gridItemBean.getFloatTxt())) {
            llPrice.setVisibility(View.GONE);
            tvRandom.setVisibility(View.GONE);
        } else {
            llPrice.setVisibility(View.VISIBLE);
            String priceStr = gridItemBean.getFloatTxt();
            String priceUnitStr = "";
            // The last character becomes the unit: "8X" gives amount "8" and unit "X". With a
            // single character the whole string stays as the amount, so a lone "?" reaches the
            // check below unchanged.
            if (priceStr.length() > 1) {
                priceUnitStr = priceStr.substring(priceStr.length()-1).trim();
                priceStr = priceStr.substring(0,priceStr.length()-1);
            }
            tvPriceUnit.setText(priceUnitStr);
            tvPrice.setText(priceStr);
            tvPrice.getPaint().setFakeBoldText(true);
            tvPrice.setText(priceStr);
            tvPriceUnit.getPaint().setFakeBoldText(true);

            // A "?" amount, from either "?" or "?X", replaces the amount and unit with the random
            // label. Otherwise the unit is shown only when it is non-empty after trimming.
            if ("?".equals(priceStr)) {
                tvRandom.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.GONE);
                tvPriceUnit.setVisibility(View.GONE);
            } else {
                tvRandom.setVisibility(View.GONE);
                tvPrice.setVisibility(View.VISIBLE);
                tvPriceUnit.setVisibility(TextUtils.isEmpty(priceUnitStr) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
