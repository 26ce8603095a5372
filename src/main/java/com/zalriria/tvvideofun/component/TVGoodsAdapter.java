/*
 * Adds tags to goods and shop rows of a TVRecyclerViewAdapter list, plus margins for the shop
 * title row. The tags are keyed by tvviews shake ids and hold container ids. Tags that never
 * change are set once when a holder's view is attached. Tags and margins that depend on position
 * are set on every bind, because holders are reused across positions.
 */
package com.zalriria.tvvideofun.component;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.rv.TVRecyclerViewAdapter;
import com.zalriria.android.tvviews.rv.TVRecyclerViewHolder;
import com.zalriria.tvvideofun.R;

public class TVGoodsAdapter extends TVRecyclerViewAdapter {

    @Override
    public void onAttachView(TVRecyclerViewHolder holder) {
        super.onAttachView(holder);
        // View type 20003 rows have left and right buttons, and both point their shake-view tag at
        // the goods card container. Only the right button also gets a right-side parent tag.
        if(holder.getViewType() == 20003){
            View leftBtn = holder.findViewById(R.id.tv_goods_btn_left);
            View rightBtn = holder.findViewById(R.id.tv_goods_btn_right);

            leftBtn.setTag(R.id.tvviews_shake_view, R.id.cl_goods_card);

            rightBtn.setTag(R.id.tvviews_shake_parent_r, R.id.cl_goods_card);
            rightBtn.setTag(R.id.tvviews_shake_view, R.id.cl_goods_card);
        }else if(holder.getViewType() == 20006){
            View btnEnterShop = holder.findViewById(R.id.tv_shop_enter);
            btnEnterShop.setTag(R.id.tvviews_shake_parent_r, R.id.cl_shop_title);
            btnEnterShop.setTag(R.id.tvviews_shake_parent_t, R.id.cl_shop_title);
        }
    }

    @Override
    public void onBindDataView(TVRecyclerViewHolder holder) {
        super.onBindDataView(holder);
        if(holder.getViewType() == 20003){

            View leftBtn = holder.findViewById(R.id.tv_goods_btn_left);
            View rightBtn = holder.findViewById(R.id.tv_goods_btn_right);
            // Only the last data position gets the down-side parent tag. Other positions clear it
            // to null; otherwise a recycled holder would keep the tag from an earlier bind as the
            // last item.
            if(holder.getDataPosition() == getItemCount() - 1){
                leftBtn.setTag(R.id.tvviews_shake_parent_d, R.id.cl_goods_card);
                rightBtn.setTag(R.id.tvviews_shake_parent_d, R.id.cl_goods_card);
            }else{
                leftBtn.setTag(R.id.tvviews_shake_parent_d, null);
                rightBtn.setTag(R.id.tvviews_shake_parent_d, null);
            }

            rightBtn.setTag(R.id.tvviews_shake_parent_r, R.id.cl_goods_card);

            View itemView = holder.getItemView();
            if(itemView instanceof TVGoodsCardView){
                ((TVGoodsCardView) itemView).keepBtnUIInKeyCodes(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }else if(holder.getViewType() == 20006){
            int marginM = holder.getItemView().getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            View clm = holder.findViewById(R.id.cl_shop_title);
            // The cast assumes the title container's layout params support margins, and it throws
            // otherwise. Margins are multiples of the values_dp_4 pixel size. At 8 px this gives
            // 40 on the left and right, 16 on top and -4 at the bottom, using integer division.
            ViewGroup.MarginLayoutParams mLP = (ViewGroup.MarginLayoutParams) clm.getLayoutParams();
            mLP.leftMargin = marginM * 5;
            mLP.rightMargin = marginM * 5;
            mLP.topMargin = marginM * 2;
            mLP.bottomMargin = -marginM/2;
            clm.setLayoutParams(mLP);
        }
    }
}
