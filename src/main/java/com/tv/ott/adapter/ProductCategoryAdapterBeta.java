/*
 * Fills an AdapterView with category names, recycling row views through a ViewHolder kept as each
 * view's tag. Text color is chosen by hasFocused. When it is true, the color state list
 * category_font_selector lets each row's current state pick its color.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.ott.bean.CategoryDO;

import java.util.List;

import rca.rc.zalriria.R;

public class ProductCategoryAdapterBeta extends BaseAdapter {

    private List<CategoryDO> mCategoryList;
    private Context context;

    private LayoutInflater mInflater;

    /**
     * Starts true and decides in getView between the state-list color and fixed colors.
     */
    private boolean hasFocused = true;
    private int mSelectionIndex;

    public ProductCategoryAdapterBeta(Context context, List<CategoryDO> categoryList) {
        mInflater = LayoutInflater.from(context);
        mCategoryList = categoryList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList == null ? null : mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Each row comes from category_item_beta, and the view lookups run only when a new
            // view is inflated.
            convertView = mInflater.inflate(R.layout.category_item_beta, null);
            viewHolder = new ViewHolder();
            viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.labelImageView = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CategoryDO bean = mCategoryList.get(position);

        viewHolder.categoryTextView.setText(bean.getName());

        if (!hasFocused) {
            if (position != mSelectionIndex) {
                viewHolder.categoryTextView.setTextColor(context.getResources().getColor(R.color.c_556677));
            }
            viewHolder.categoryTextView.setTextColor(context.getResources().getColor(R.color.c_334455));
        } else {
            // A state list resolves its color from the view's current state, so state changes show
            // without binding the row again.
            viewHolder.categoryTextView.setTextColor(context.getResources().getColorStateList(R.color.category_font_selector));
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView categoryTextView;
        public ImageView labelImageView;
    }
}
