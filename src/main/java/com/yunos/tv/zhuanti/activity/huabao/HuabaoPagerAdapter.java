/*
 * Maps pager positions onto a smaller set of pictures by modulo, so a maxCount larger than
 * itemCount lets the pager run past the last picture and back onto the first. Each created page is
 * recorded in a map by picture index, and once its post runs after layout the listener is told
 * that index so the picture can be shown. destroyItem removes an entry only while it still holds
 * that page, because two positions with the same index can be alive at once.
 */
package com.yunos.tv.zhuanti.activity.huabao;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.zhuanti.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 画报的翻页适配器。第 position 页显示第 position % itemCount 张图；页面视图的 id 就是这个序号，
 * 页面里有图片（image_item_id）和加载中的背景与进度。maxCount 大于图数时可以循环翻页。
 */
public class HuabaoPagerAdapter extends PagerAdapter {

	/** Told once a page has been laid out, with its picture index. */
	public interface OnViewPagerLayout {
		void onViewPagerLayoutFinish(int index);
	}

	private final Context mContext;
	private final int mItemCount;
	private int mMaxCount;
	private String mTag = "HuabaoPagerAdapter";
	private OnViewPagerLayout mOnViewPagerLayout;
	private final Map<Integer, View> mActivateViewMap = new HashMap<Integer, View>();

	public HuabaoPagerAdapter(Context context, int itemCount) {
		mContext = context;
		mItemCount = itemCount;
		mMaxCount = itemCount;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
		notifyDataSetChanged();
	}

	public void setOnViewPagerLayout(OnViewPagerLayout l) {
		mOnViewPagerLayout = l;
	}

	/** The pages that exist now, by picture index. */
	public Map<Integer, View> getActivateViewMap() {
		return mActivateViewMap;
	}

	@Override
	public int getCount() {
		// With no pictures the count is 0, which also keeps instantiateItem from taking a position
		// modulo zero.
		return mItemCount <= 0 ? 0 : mMaxCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 5 pictures, position 12 gives index 2, and the page's view id is set to 2.
		final int index = position % mItemCount;
		View page = LayoutInflater.from(mContext).inflate(R.layout.cytz_huabao_pager_item, container, false);
		page.setId(index);
		container.addView(page);
		mActivateViewMap.put(index, page);
		// The post runs after the page has been added and laid out. The listener is read only when
		// it runs, so after onDestroy nothing is told.
		page.post(new Runnable() {
			@Override
			public void run() {
				if (mOnViewPagerLayout != null) {
					mOnViewPagerLayout.onViewPagerLayoutFinish(index);
				}
			}
		});
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		container.removeView(page);
		int index = position % mItemCount;
		if (mActivateViewMap.get(index) == page) {
			mActivateViewMap.remove(index);
		}
	}

	/**
	 * Drops the page map and the listener, so runnables posted earlier find no listener.
	 */
	public void onDestroy() {
		mActivateViewMap.clear();
		mOnViewPagerLayout = null;
	}
}
