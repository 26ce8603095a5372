/*
 * Grid cell that shows one goods image from the item's float image field, in addition to the
 * picture, name, discount badge and background handled by the base class.
 */
package com.zalriria.android.tvngame.gridgame.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.request.bean.GridItemBean;

import rca.rc.zalriria.R;

public class EntityItemHolder extends NGridGameViewHolder {
    private ImageView ivGoods;

    public EntityItemHolder(Context context) {
        super(context, R.layout.tvngame_item_entity);
    }


    @Override
    public void initView(View itemView) {
        ivGoods = itemView.findViewById(R.id.item_iv_goods);
    }

    @Override
    public void renderView(GridItemBean gridItemBean) {
        // An empty image field clears the drawable and uses INVISIBLE, not GONE, so the image slot
        // still keeps its space in the layout and the cell does not shift.
        if (TextUtils.isEmpty(gridItemBean.getFloatImg())) {
            //隐藏
            ivGoods.setImageDrawable(null);
            ivGoods.setVisibility(View.INVISIBLE);
        } else {
            //显示商品
            TVImage.show(TVImage.Builder.withString(itemView.getContext(), gridItemBean.getFloatImg())
                    .placeholder(-2), ivGoods);
            ivGoods.setVisibility(View.VISIBLE);
        }

    }
}
