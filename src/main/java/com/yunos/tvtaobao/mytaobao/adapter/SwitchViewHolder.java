/*
 * Holds one switch row's boolean and mirrors it into the value TextView as an on or off label.
 * setValue assigns the value and switchValue flips it, both refreshing the label; a missing value
 * view only skips the text update. subTitle is package-visible so SettingAdapter can dim it on
 * focus changes.
 */
package com.yunos.tvtaobao.mytaobao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvtaobao.mytaobao.R;

class SwitchViewHolder extends RecyclerView.ViewHolder {

    private boolean value;

    private TextView valueDisplay;

    TextView subTitle;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
        if (valueDisplay != null) {
            valueDisplay.setText(value ? "开启" : "关闭");
        }
    }

    public void switchValue() {
        value = !value;
        if (valueDisplay != null) {
            valueDisplay.setText(value ? "开启" : "关闭");
        }
    }

    public SwitchViewHolder(View itemView) {
        super(itemView);
        valueDisplay = (TextView) itemView.findViewById(R.id.value);
        subTitle = (TextView) itemView.findViewById(R.id.subtitle);
    }
}
