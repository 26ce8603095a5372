/*
 * Owns a single MenuView_Info for its whole life, and getViewPagerInfo always returns that same
 * object, so every caller reads and changes one shared state. The listener interface lets the page
 * be told each time a list item view is produced, together with the order key and the item's
 * position.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 商品列表的焦点单元：保存列表的请求与显示状态（MenuView_Info），
 * 并在列表项生成时通知页面（onVerticalItemHandleListener），以便翻页请求。
 */
public class GoodListFocuseUnit {

	private final MenuView_Info mMenuViewInfo = new MenuView_Info();

	public MenuView_Info getViewPagerInfo() {
		return mMenuViewInfo;
	}

	public interface onVerticalItemHandleListener {
		boolean onGetview(ViewGroup container, String ordey, int position);
	}

	/** 列表的状态：请求到第几页、需要多少件、是否已请求完，以及当前选中的项。 */
	public static class MenuView_Info {
		public int Index;
		public String orderby;
		public String table;
		public String tab;
		public String keyWords;
		public Map<String, String> catMap;
		public int sortFlag;
		public boolean mInLayout;
		public boolean Mask_display;
		public boolean CommonState;
		public int CurrentRows;
		public int CurReqPageCount;
		public boolean HasRequestData_ChangeMenu;
		public int ReturnTotalResults;
		public int NeedMaxResults;
		public boolean End_Request;
		public boolean throughOfIds;
		public List<String> itemIds;
		public int CurrentSelectedItem;
		public View Selectview;
		public View lifeUiGridView;
		public BaseAdapter goodListGirdViewAdapter;
		public String tbs_p;
		public String tbs_name;
	}
}
