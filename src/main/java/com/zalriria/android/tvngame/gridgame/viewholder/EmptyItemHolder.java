/*
 * Grid cell that inflates the same layout as the entity cell but binds nothing of its own, so only
 * the base class's shared fields, background and focus scaling apply.
 */
package com.zalriria.android.tvngame.gridgame.viewholder;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvngame.request.bean.GridItemBean;

import rca.rc.zalriria.R;

public class EmptyItemHolder extends NGridGameViewHolder {
    public EmptyItemHolder(Context context) {
        super(context, R.layout.tvngame_item_entity);
    }

    @Override
    public void initView(View itemView) {

    }

    @Override
    public void renderView(GridItemBean gridItemBean) {

    }
}
