/*
 * Binds a coupon grid cell: besides the base class's shared fields, it shows a floating goods
 * image and a price badge built from one text field, then colors and bolds that badge. renderView
 * splits the float text so its last character becomes a unit label and the rest the amount, and it
 * runs only on the first setData call of the base class.
 */
package com.zalriria.android.tvngame.gridgame.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.request.bean.GridItemBean;

import rca.rc.zalriria.R;

public class CouponItemHolder extends NGridGameViewHolder {
    private LinearLayout llPrice;
    private TextView tvPrice;
    private TextView tvPriceUnit;
    private LinearLayout llGoods;
    private ImageView ivGoods;

    public CouponItemHolder(Context context) {
        super(context, R.layout.tvngame_item_coupon);
    }

    @Override
    public void initView(View itemView) {
        llPrice = itemView.findViewById(R.id.item_ll_letter);
        tvPrice = itemView.findViewById(R.id.item_tv_money);
        tvPriceUnit = itemView.findViewById(R.id.item_tv_money_unit);

        llGoods = itemView.findViewById(R.id.item_ll_goods);
        ivGoods = itemView.findViewById(R.id.item_iv_goods);

    }


    @Override
    public void renderView(GridItemBean gridItemBean) {

            // INVISIBLE rather than GONE keeps the goods area's space, so the cell does not
            // reflow; the drawable is cleared first so no earlier image stays visible.
            if (TextUtils.isEmpty(gridItemBean.getFloatImg())) {
                //隐藏
                ivGoods.setImageDrawable(null);
                llGoods.setVisibility(View.INVISIBLE);
            } else {
                //显示商品
                TVImage.show(TVImage.Builder.withString(itemView.getContext(), gridItemBean.getFloatImg())
                        .placeholder(-2), ivGoods);
                llGoods.setVisibility(View.VISIBLE);
            }


            if (TextUtils.isEmpty(gridItemBean.getFloatTxt())) {
                llPrice.setVisibility(View.GONE);
            } else {
                llPrice.setVisibility(View.VISIBLE);
                String priceStr = gridItemBean.getFloatTxt();
                String priceUnitStr = "";
                String priceNumberStr = "";
                // The last character is the unit and the rest the amount: "12Y" gives unit "Y" and
                // amount "12". A single character leaves both empty, so the amount text is blank
                // and the unit is hidden; a trailing space trims to an empty unit, which also
                // hides it.
                if (priceStr.length() > 1) {
                    priceUnitStr = priceStr.substring(priceStr.length()-1).trim();
                    priceNumberStr= priceStr.substring(0,priceStr.length()-1);
                }
                tvPriceUnit.setVisibility(TextUtils.isEmpty(priceUnitStr) ? View.GONE : View.VISIBLE);
                tvPriceUnit.setText(priceUnitStr);
                tvPrice.setText(priceNumberStr);
            }

            // Color and fake bold are set only when the color string parses; on any parse
            // exception both labels keep their layout color and normal weight.
            try {
                int color = Color.parseColor(gridItemBean.getTxtColor());
                tvPrice.setTextColor(color);
                tvPrice.getPaint().setFakeBoldText(true);
                tvPriceUnit.setTextColor(color);
                tvPriceUnit.getPaint().setFakeBoldText(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
