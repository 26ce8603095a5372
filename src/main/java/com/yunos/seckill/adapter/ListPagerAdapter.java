/*
 * Serves the list activity's seckill goods to a pager four to a page. Each page is a horizontal
 * row built fresh when the pager asks for it and removed when the pager drops it. It holds one
 * item cell per good, bound to the activity and its data.
 */
package com.yunos.seckill.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.seckill.activity.ListActivity;
import com.yunos.seckill.bo.seckill.SeckillItem;
import com.yunos.seckill.view.ItemLayoutForSeckillList;

import java.util.ArrayList;

/**
 * The seckill list in pages of mItemCountEachPage goods side by side; each cell's tag is the
 * good's index in the whole list.
 */
public class ListPagerAdapter extends PagerAdapter {

    public final int mItemCountEachPage = 4;

    private final ListActivity mActivity;
    private final ArrayList<SeckillItem> mItems;

    public ListPagerAdapter(ListActivity activity, ArrayList<SeckillItem> items) {
        mActivity = activity;
        mItems = items;
    }

    @Override
    public int getCount() {
        // Rounds up, so 9 goods give (9-1)/4+1 = 3 pages. The empty check is needed because 0
        // goods would otherwise give -1/4+1 = 1 empty page.
        return mItems.isEmpty() ? 0 : (mItems.size() - 1) / mItemCountEachPage + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.HORIZONTAL);
        // Clamps the last page, so with 9 goods page 2 holds only index 8.
        int end = Math.min(mItems.size(), (position + 1) * mItemCountEachPage);
        for (int i = position * mItemCountEachPage; i < end; i++) {
            ItemLayoutForSeckillList item = new ItemLayoutForSeckillList(mActivity);
            item.setBaseActivity(mActivity);
            item.setTag(i);
            item.setData(mItems.get(i));
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
