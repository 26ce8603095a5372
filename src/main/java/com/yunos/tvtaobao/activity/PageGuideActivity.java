/*
 * Shows a guide as a ViewPager of full-page image views built from a drawable list, with a row of
 * dot indicators and left and right arrows kept in step with the current page. mCurrentPage is
 * shared by the page-change listener, the key handler and the exposure report. Leaving through the
 * last page or through Back opens TVHomeActivity with the launch extras, stores the app version
 * number and then releases the pager's views.
 */
package com.yunos.tvtaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;
import com.yunos.tv.zhuanti.activity.huabao.DepthPageTransformer;
import com.yunos.tv.zhuanti.activity.huabao.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class PageGuideActivity extends MainBaseActivity {
	private ViewPager mViewPager;
	private LinearLayout mViewPageDotLayout;
	private ImageView mViewPageLeftArray;
	private ImageView mViewPageRightArray;
	private GuidePagerAdapter mGuidePagerAdapter;
	private int mCurrentPage = 0;
	private int[] mPageViewArray = null;

	{	
		// The length of this array sets the number of pages and dots, and which page counts as the
		// last one.
		mPageViewArray = new int[] {
				R.drawable.ytm_page_guide_1,
				R.drawable.ytm_page_guide_2,
				R.drawable.ytm_page_guide_3
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ytm_page_guide_layout);

		showGuideView();
	}

	/** 显示引导界面 */
	public void showGuideView() {
		// With no pages to show, the activity goes straight to the home screen through
		// onBackPressed.
		if (mPageViewArray == null || mPageViewArray.length == 0) {
			onBackPressed();
		} else {
			mViewPageLeftArray = (ImageView) findViewById(R.id.view_page_left_array);
			mViewPageRightArray = (ImageView) findViewById(R.id.view_page_right_array);
			mViewPageDotLayout = (LinearLayout) findViewById(R.id.view_page_dot);
			initViewPageDotLayout(mPageViewArray.length);

			mViewPager = (ViewPager) findViewById(R.id.view_pager_id);
			final ArrayList<View> mViewList = new ArrayList<View>();
			for (int i = 0; i < mPageViewArray.length; i++) {
				View view = new View(this);
				view.setBackgroundResource(mPageViewArray[i]);
				mViewList.add(view);
			}
			mGuidePagerAdapter = new GuidePagerAdapter(mViewList);
			mViewPager.setAdapter(mGuidePagerAdapter);
			// Dots and arrows are set once for the initial page here; after that, onPageSelected
			// keeps them in step.
			mViewPager.setCurrentItem(mCurrentPage);
			setViewPageDotStatus(mCurrentPage);
			setViewPageArrayStatus(mCurrentPage);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					AppDebug.v(TAG, TAG + ".showGuideView.onPageSelected position = " + position);
					mCurrentPage = position;
					setViewPageDotStatus(mCurrentPage);
					setViewPageArrayStatus(mCurrentPage);
					tbPagePicExposure();
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			try {
				// Replaces ViewPager's private mScroller through reflection with a
				// FixedSpeedScroller; if the field is missing or inaccessible, the error is
				// printed and the default scroller stays.
				Field mField = ViewPager.class.getDeclaredField("mScroller");
				mField.setAccessible(true);
				FixedSpeedScroller mScroller = new FixedSpeedScroller(
						mViewPager.getContext(), new AccelerateInterpolator());
				mField.set(mViewPager, mScroller);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			mViewPager.setPageTransformer(true, new DepthPageTransformer());

			tbPagePicExposure();
		}
	}

	private void initViewPageDotLayout(int size) {
		for (int i = 0; i < size; i++) {
			View view = new View(this);
			// Each dot is a dp_9 square, and every dot after the first gets a dp_6 left gap; the
			// dots have no color until setViewPageDotStatus runs.
			int size_9 = (int)getResources().getDimension(R.dimen.dp_9);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size_9, size_9);
			if(i>0){
				params.leftMargin = (int)getResources().getDimension(R.dimen.dp_6);
			}
			mViewPageDotLayout.addView(view, params);
		}
	}

	private void setViewPageDotStatus(int currentPage) {
		int count = mViewPageDotLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == currentPage) {
				// The current page's dot is opaque white, and the others use alpha 0x50, which is
				// about 31% opaque white.
				mViewPageDotLayout.getChildAt(i).setBackgroundColor(0xFFFFFFFF);
			} else {
				mViewPageDotLayout.getChildAt(i).setBackgroundColor(0x50FFFFFF);
			}
		}
	}


	private void setViewPageArrayStatus(int currentPage) {
		mViewPageLeftArray.setVisibility(View.VISIBLE);
		mViewPageRightArray.setVisibility(View.VISIBLE);
		// With three pages, page 0 hides the left arrow, page 2 hides the right arrow and page 1
		// shows both; a single page hides both.
		if (currentPage == 0) {
			mViewPageLeftArray.setVisibility(View.GONE);
		}
		if (currentPage == ( mPageViewArray.length - 1)) {
			mViewPageRightArray.setVisibility(View.GONE);
		}
	}

	private void checkDismissGuidePage() {
		if (mCurrentPage == (mPageViewArray.length - 1)) {
			onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//在移动到最后一页时，多按一次右键才能关闭引导页
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			checkDismissGuidePage();
		}
		//当没有到达最后一页时，点击KEYCODE_DPAD_CENTER或KEYCODE_ENTER跳到下一页，到达最后一页时点击KEYCODE_DPAD_CENTER或KEYCODE_ENTER关闭引导页
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (mCurrentPage < (mPageViewArray.length - 1)) {
				// mCurrentPage is incremented here as well as in onPageSelected, so a quick second
				// press already sees the new page; with three pages, presses move from 0 to 1 to
				// 2, and the next press dismisses the guide.
				mViewPager.setCurrentItem(++mCurrentPage, true);
			} else {
				checkDismissGuidePage();
			}
		}

		// Every key still reaches the base class after these checks.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Forwards the "page" extra and all other extras to the home screen.
		intent.setClass(this, com.yunos.tvtaobao.homebundle.activity.TVHomeActivity.class);
		if (getIntent() != null) {
			String gatedUrl = getIntent().getStringExtra("page");
			if (!TextUtils.isEmpty(gatedUrl)) {
				intent.putExtra("page", gatedUrl);
			}
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
		}
		// The home screen is started before leaving; super.onBackPressed then finishes this
		// activity, and onClear runs last to release the page views.
		startActivity(intent);

		// Records the current app version number under page_guide_version each time the guide is
		// left, including on the empty-array path.
		SharePreferences.put("page_guide_version",
				SystemConfig.APP_VERSION_NUMBER.intValue());
		super.onBackPressed();

		onClear();
	}

	@Override
	public String getPageName() {
		return "Update_guide"; //UT页面名称
	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> p = super.getPageProperties();
		p.put("version", SystemConfig.APP_VERSION);

		return p;
	};

	/** 清理资源 */
	private void onClear() {
		// The adapter empties its list before the pager drops it, so destroyItem calls that follow
		// find no views and remove nothing; the adapter field is nulled so a second call skips
		// this step.
		if (mGuidePagerAdapter != null) {
			mGuidePagerAdapter.onClear();
			mGuidePagerAdapter = null;
		}

		if (mViewPager != null) {
			mViewPager.setAdapter(null);
		}
	}

	@Override
	public boolean isIgnored() {
		return true;
	}

	private void tbPagePicExposure(){
		Map<String, String> map = getPageProperties();
		// Each exposure report carries the page properties plus the current page index as pic_p;
		// one is sent on first show and another on every page selection.
		map.put("pic_p", String.valueOf(mCurrentPage));
		String controlName = Utils.getControlName(getFullPageName(), "Exposure_pic", null);
		Utils.utCustomHit(getFullPageName(), controlName, map);
	}

}
