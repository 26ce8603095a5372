/*
 * Binds one saved address into a grid cell laid out three per row. Focus shows a highlight and
 * enlarges the cell, and a click passes the address to the listener. Horizontal gravity and
 * margins depend on the cell's column, and the first cell takes focus when it is bound.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvpromotion.dialog.ChooseAddressAdapter;

import rca.rc.zalriria.R;

public class ChooseAddressHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private View focusView;
    private View layoutAdressView;
    private TextView txtName;
    private TextView txtPhoneNum;
    private TextView txtLastAddress;
    private TextView txtFirstAddress;



    public ChooseAddressHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout_root_view);
        focusView = itemView.findViewById(R.id.view_focus_bg);
        layoutAdressView = itemView.findViewById(R.id.layout_address_view);
        txtName = (TextView) itemView.findViewById(R.id.txt_name);
        txtPhoneNum = (TextView) itemView.findViewById(R.id.txt_phone_num);
        txtLastAddress = (TextView) itemView.findViewById(R.id.txt_last_address);
        txtFirstAddress = (TextView) itemView.findViewById(R.id.txt_first_address);
    }

    /**
     * Each call replaces the focus and click listeners, so a recycled holder never keeps the
     * previous address.
     */
    public void bindView(Address address, int position, ChooseAddressAdapter.OnItemClickListener onItemClickListener) {
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus enlarges the cell by 8% and shows the highlight view. Losing focus
                // restores scale 1 and hides the highlight.
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                    rootView.setScaleX(1.08f);
                    rootView.setScaleY(1.08f);
                } else {
                    focusView.setVisibility(View.GONE);
                    rootView.setScaleX(1f);
                    rootView.setScaleY(1f);
                }
            }
        });
        // With a null address, the text views keep whatever they showed before.
        if (address != null) {
            String name = address.getFullName();
            //截取姓名的前4位
            if(!StringUtil.isEmpty(name) && name.length()>4){
                name = name.substring(0,4);
                name=name+"...";
            }
            txtName.setText(name);
            txtPhoneNum.setText(address.getMobile());
            txtLastAddress.setText(address.getAddressDetail());
            // Province, city and area are joined with two spaces between each.
            txtFirstAddress.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The address is the one captured at bind time, and it may be null.
                    onItemClickListener.onClick(address);
                }
            }
        });
        //排版
        int positionFlag = (position + 1) % 3;
        // The existing params object is edited in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutAdressView.getLayoutParams();
        Resources res = layoutAdressView.getContext().getResources();
        // Margins are cleared first because a recycled holder may carry a margin from another
        // column.
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        // For a non-negative position, (position + 1) % 3 is always 1, 2 or 0. Position 0 gives 1
        // and is right-aligned, position 1 gives 2 and is centred, and position 2 gives 0 and is
        // left-aligned.
        if (positionFlag == 1) {//每行第一个
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = res.getDimensionPixelOffset(R.dimen.values_dp_6);
        } else if (positionFlag == 2) {//每行中间
            lp.gravity = Gravity.CENTER;
        } else if (positionFlag == 0) {//每行最后一个
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = res.getDimensionPixelOffset(R.dimen.values_dp_6);
        }
        //第一个获取焦点
        if(position==0){
            // Focus is requested only when position 0 is bound, so the first cell is focused at
            // the start.
            rootView.requestFocus();
        }
    }
}
