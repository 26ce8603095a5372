/*
 * Shows one string at a time from a list and moves to the next on showNext. An inner BaseAdapter
 * inflates one text item per string and paints each item in the sleep color. changeTextSize then
 * recolors only the item on screen, using the active color while the activated flag is set.
 * setData builds the adapter from the first non-empty list and swaps lists after that, while a
 * null or empty list clears the adapter. Each flip calls an optional listener before the recolor.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yunos.voice.R;

import java.util.List;

/**
 * Desc: 轮播文字的Flipper
 */
public class MarqueeAdapterViewFlipper extends AdapterViewFlipper {
    /**
     * This flag is kept apart from the View's own activated state, and it decides which color
     * changeTextSize applies.
     */
    private boolean isActivated = false;
    private List<String> data;
    private String sleepTextColor;
    private String activeTextColor;
    ViewFlipperAdapter viewFlipperAdapter;
    private int textSize;

    public MarqueeAdapterViewFlipper(Context context) {
        this(context, null);
    }

    public MarqueeAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setTextStyle(String sleepTextColor, String activeTextColor) {
        this.sleepTextColor = sleepTextColor;
        this.activeTextColor = activeTextColor;
        if (viewFlipperAdapter != null) {
            viewFlipperAdapter.setSleepTextColor(sleepTextColor);
            viewFlipperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a non-empty list replaces the stored one. A null or empty list keeps the old reference
     * and empties the adapter's list instead.
     */
    public void setData(List<String> data) {
        if (data != null && data.size() > 0) {
            this.data = data;
            if (viewFlipperAdapter == null) {
                viewFlipperAdapter = new ViewFlipperAdapter(getContext(), data);
                // The sleep color is copied into the adapter because getView reads it there, not
                // from this view.
                viewFlipperAdapter.setSleepTextColor(sleepTextColor);
                setAdapter(viewFlipperAdapter);
            } else {
                viewFlipperAdapter.setData(data);

            }

        } else {
            if (viewFlipperAdapter != null) {
                viewFlipperAdapter.clearData();
            }

        }

    }

    /**
     * Returns true before any adapter exists and when the adapter has items. It returns false only
     * once an adapter holds zero items.
     */
    public boolean hasChildView() {
        return viewFlipperAdapter == null || viewFlipperAdapter.getCount() > 0;
    }

    public String getCurrentText() {

        int index = this.getDisplayedChild();

        // The displayed index can lie beyond a list that has since shrunk, so it is checked
        // against the list size before the adapter is read.
        if (data != null && index < data.size() && viewFlipperAdapter != null) {
            return viewFlipperAdapter.getItem(index);

        }

        return null;
    }

    /**
     * Returns the flag from setStatusActivated, not the state set through setActivated.
     */
    @Override
    public boolean isActivated() {

        return isActivated;
    }

    public void setStatusActivated(boolean isActivated) {

        this.isActivated = isActivated;

        // Until an adapter exists with a non-empty list, only the flag changes and nothing is
        // recolored.
        if (viewFlipperAdapter != null) {

            if (data != null && data.size() > 0) {


                changeTextSize();
            }
        }

    }

    /**
     * Only sets the text color of the item on screen: the active color when activated, otherwise
     * the sleep color. A missing or unparsable string falls back to white or 0x99FFFFFF.
     */
    public void changeTextSize() {
        View view = getCurrentView();
        if (view != null) {

            TextView textView = (TextView) view.findViewById(R.id.tv_item);
            if (textView != null) {

                if (isActivated) {
                    try {
                        textView.setTextColor(Color.parseColor(activeTextColor));
                    } catch (Exception e) {
                        textView.setTextColor(Color.WHITE);
                    }
                } else {
                    try {
                        textView.setTextColor(Color.parseColor(sleepTextColor));
                    } catch (Exception e) {
                        textView.setTextColor(0x99FFFFFF);
                    }
                }
            }
        }
    }

    @Override
    public void showNext() {
        // The flip runs first so getCurrentView returns the new item before it is recolored, and
        // the listener runs between the two steps.
        super.showNext();
        if (onFlipListener != null) {

            onFlipListener.showNext();
        }
        changeTextSize();


    }


    public interface OnFlipListener {

        void showNext();
    }

    private OnFlipListener onFlipListener;

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void removeOnFlipListener() {
        this.onFlipListener = null;

    }

    /**
     * Recycles item views through a holder kept in each view's tag.
     */
    protected class ViewFlipperAdapter extends BaseAdapter {
        private Context context;

        public void setSleepTextColor(String sleepTextColor) {
            this.sleepTextColor = sleepTextColor;
        }

        private String sleepTextColor;
        private List<String> data;

        public ViewFlipperAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<String> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        public void clearData() {
            if (data != null) {
                // Empties the list object in place, and it is the same object as the outer view's
                // list.
                data.clear();

            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public String getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tvviews_viewflipper_item_view, parent, false);
                holder = new SearchItemHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (SearchItemHolder) convertView.getTag();
            }

            // Every bound item starts in the sleep color, and only changeTextSize gives the item
            // on screen the active color.
            holder.tvItem.setText(data.get(position));
            try {
                holder.tvItem.setTextColor(Color.parseColor(sleepTextColor));
            } catch (Exception e) {
                holder.tvItem.setTextColor(0x99FFFFFF);
            }

            return convertView;
        }

        class SearchItemHolder {
            public TextView tvItem;

            public SearchItemHolder(View itemView) {
                tvItem = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }

}
