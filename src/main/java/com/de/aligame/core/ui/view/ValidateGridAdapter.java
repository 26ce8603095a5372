/*
 * Supplies the cells of an on-screen key grid from a public list of GridItem entries, each with a
 * code and an optional icon. getView gives a normal key its code as text, gives the delete key
 * (matched by comparing with a localized string resource) its icon instead, and returns the view
 * set through setResendSmsBtnView for the item whose code is "resend_sms". Callers fill items
 * directly and must set the resend view before that item is shown.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.aligame.core.ui.utils.ResouceUtils;

import java.util.List;

class ValidateGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Prebuilt view returned as it is for the "resend_sms" cell, so that cell isn't inflated from
     * the item layout.
     */
    private View resendSmsBtnView = null;

    public ValidateGridAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setResendSmsBtnView(View view) {
        resendSmsBtnView = view;
    }

    /**
     * Filled by the caller; null is treated as an empty grid by getCount and getItem.
     */
    public List<GridItem> items;

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end of the list instead of throwing.
        return items != null && position < items.size() ? items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItem infomation = (GridItem) getItem(position);
        if (infomation.code.equals("resend_sms")) {
            convertView = resendSmsBtnView;
        } else {
            // A recycled cell is reused and its text and icon visibility are set again below, so
            // no state from its earlier position remains.
            if (convertView == null) {
                convertView = inflater.inflate(ResouceUtils.getLayoutId(mContext, "ali_de_bd_ime_grid_item"), null);
            }
            TextView tvNum = (TextView) convertView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_ime_text_num"));
            ImageView tvRecycle = (ImageView) convertView.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_ime_icon"));

            tvNum.setText(infomation.code);
            // The delete key is found by its label, read from the string resource named
            // "ali_de_bd_string_delete", so that key's code must equal that text.
            if (infomation.code.equals(mContext.getResources().getString(ResouceUtils.getStringId(mContext, "ali_de_bd_string_delete")))) {
                tvRecycle.setImageResource(infomation.iconId);

                tvNum.setVisibility(View.GONE);
                tvRecycle.setVisibility(View.VISIBLE);

            } else {
                tvRecycle.setVisibility(View.GONE);
                tvNum.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * One grid key: code is its label and its value, and iconId is used only for the delete key.
     */
    public static class GridItem {
        public String code = null;

        public int iconId;

        public GridItem() {

        }

        public GridItem(String n) {
            this.code = n;
        }

        public GridItem(String n, int drawableId) {
            this.code = n;
            this.iconId = drawableId;
        }
    }
}
