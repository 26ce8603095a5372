/*
 * Holds one switch row's views together with its boolean value and keeps the displayed text in
 * step with that value. setValue stores the flag and shows one of two fixed labels, and
 * switchValue toggles the value by going through setValue.
 */
package com.zalriria.android.tvmine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rca.rc.zalriria.R;

class SwitchViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-visible so the adapter can set the subtitle's visibility and alpha directly.
     */
    TextView title;
    TextView subTitle;

    private TextView valueDisplay;

    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
        // If the layout has no value view, only the field changes.
        if (valueDisplay != null) {
            valueDisplay.setText(value ? "开启" : "关闭");
        }
    }

    public void switchValue() {
        setValue(!value);
    }

    public void setTitle(String txt) {
        if (title != null) {
            title.setText(txt);
        }
    }

    public SwitchViewHolder(View itemView) {
        super(itemView);
        valueDisplay = (TextView) itemView.findViewById(R.id.value);
        title = (TextView) itemView.findViewById(androidx.media.R.id.title);
        subTitle = (TextView) itemView.findViewById(com.yunos.voice.R.id.subtitle);
    }
}
