/*
 * Serves a list of strings to an AdapterView as one single-line white TextView per entry, using
 * the position as its id.
 */
package com.yunos.tvtaobao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The home's rolling notice: one line of text a row.
 */
public class RollNoticeBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mTextList;

    public RollNoticeBaseAdapter(Context context, List<String> textList) {
        mContext = context;
        mTextList = textList;
    }

    @Override
    public int getCount() {
        return mTextList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Colour, single-line and text are
        // set on every call so that a reused view fully shows the new row.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setText(mTextList.get(position));
        return text;
    }
}
