/*
 * A ViewPager that shows orders as pages, each page being an OrderItemList with a slice of the
 * list. setOrders stores the given list and installs a new adapter. That adapter computes the page
 * count and slices orders per page. It reuses OrderItemList views released by destroyItem.
 */
package com.tv.ott.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tv.ott.bean.OrderInfo;

import java.util.ArrayList;

public class OrderItemListGamma extends ViewPager {

	private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();

	public OrderItemListGamma(Context context) {
		this(context, null);
	}

	public OrderItemListGamma(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setOrders(ArrayList<OrderInfo> orders) {
		// The list is stored by reference, and the page slices are subList views of it.
		this.orders = orders;
		initViews();
	}

	private void initViews() {

		setAdapter(new PagerAdapter() {

			private ArrayList<OrderItemList> recycleBin = new ArrayList<OrderItemList>();

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// The page count is the ceiling of orders / 4, e.g. 10 orders give 3 pages.
				return orders.size() / 4 + (orders.size() % 4 == 0 ? 0 : 1);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				OrderItemList items;
				synchronized (recycleBin) {

					if (recycleBin.size() > 0)
						items = recycleBin.remove(0);
					else
						items = new OrderItemList(getContext());
				}
				// each page starts four orders after the previous one
				int start = position * 4;
				// Each page takes up to five orders, overlapping the next page by one; with 10
				// orders, page 2 gets orders 8 and 9.
				items.setOrders(orders.subList(start, Math.min(start + 5, orders.size())), true);
				container.addView(items);
				return items;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				synchronized (recycleBin) {
					recycleBin.add((OrderItemList) object);
				}
			}
		});
	}
}
