/*
 * Shows the user's favourites in a ViewPager, four items to a page, fetching pages from the server
 * as the user moves forward. Each onResume resets all paging state and requests page 1. The reply
 * reaches handleMessage through mHandler and is merged into mFavouritesDO. That sets the page
 * count, builds one FavouritePageView per page, all sharing mFavouriteAdapter, and loads the
 * current page. The page-change listener then either fetches the next page or loads images for a
 * page already held. A global focus listener keeps focus on the same button when moving between
 * list items.
 */
package rca.rc.zalriria.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.adapter.FavouriteAdapter;
import com.tv.ott.adapter.FavouriteViewPagerAdapter;
import com.tv.ott.bean.FavouriteDO;
import com.tv.ott.bean.Favourites;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.FavouriteListBuilder;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.view.FavouriteListItem;
import com.tv.ott.view.FavouritePageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的收藏Activity
 */
@ContentView(R.layout.activity_favourite_list)
public class FavouriteListActivity extends RootActivity implements
		Handler.Callback, ViewTreeObserver.OnGlobalFocusChangeListener {
	@InjectView(R.id.tips)
	private TextView mTips;

	@InjectView(R.id.list_layout)
	private View mListLayout;

	@InjectView(R.id.viewpager)
	private ViewPager mViewPager;

	@InjectView(R.id.parent)
	private View mParentView;

	@InjectView(R.id.my_fav)
	private TextView mFavTab;

	@InjectView(R.id.right)
	private ImageView mRightLabel;

	@InjectView(R.id.left)
	private ImageView mLeftLabel;

	@InjectView(R.id.page_info)
	private TextView mPageInfo;

	@InjectView(R.id.my_fav_tab)
	private RelativeLayout mFavTabLayout;

	private FavouriteAdapter mFavouriteAdapter;

	private FavouriteViewPagerAdapter mFavouriteViewPagerAdapter;

	private FavouriteListBuilder mBuilder;

	private Favourites mFavouritesDO;

	/**
	 * One-based page number, while mPreIndex holds the zero-based ViewPager index of the page
	 * selected before.
	 */
	private int mCurrentPage = 1;

	private int mTotalPage;

	private List<FavouritePageView> mPageListView = new ArrayList<FavouritePageView>();

	private Drawable mBackground;
	
	private Map<Integer, List<FavouriteDO>> mCacheMap = new HashMap<Integer, List<FavouriteDO>>();
	
	private int mPreIndex;
	
	private Handler mHandler;

	/**
	 * Must run after super.onCreate so the injected views are set; the Handler created here is the
	 * one the builder posts replies to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentView.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.background));
		mHandler = new Handler(this);
		mBuilder = new FavouriteListBuilder(mHandler);
		mFavouriteAdapter = new FavouriteAdapter();
		mViewPager.setOffscreenPageLimit(1);
		mParentView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
		onListener();
	}

	@Override
	protected void onResume() {
		// Destroys the shown page view before clearing the list; mCurrentPage - 1 turns the
		// one-based page into a list index.
		super.onResume();
		mListLayout.setVisibility(View.GONE);
		mFavouritesDO = null;
		if (mPageListView != null && mPageListView.size() > 0 && mCurrentPage >= 1) {
			mPageListView.get(mCurrentPage - 1).destroy();
		}
		mCurrentPage = 1;
		mFavouriteAdapter.setData(null);
		mPageListView.clear();
		// Reattaches the adapter with no pages so the ViewPager drops old pages before page 1 is
		// fetched again.
		if (mFavouriteViewPagerAdapter != null) {
			mFavouriteViewPagerAdapter.setPageData(mPageListView, 0);
			mViewPager.setAdapter(mFavouriteViewPagerAdapter);
		}
		requestDataByPage(mCurrentPage);
	}
	
	/**
	 * Id of the button (detail_btn or place_order) that last held focus; 0 means none has been
	 * recorded yet.
	 */
	int currentId = 0;
	
	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// When focus lands on a list item container, it is moved on to the remembered button, or
		// detail_btn by default. A button's id is recorded only when none is stored or focus moved
		// between siblings under the same parent.
		if (newFocus != null) {
			if (newFocus instanceof FavouriteListItem) {//焦点位于列表项区域
				if(currentId != 0) {
					newFocus.findViewById(currentId).requestFocus();
				} else
					((FavouriteListItem)newFocus).findViewById(R.id.detail_btn).requestFocus();
			} else if ((currentId == 0 || oldFocus != null && oldFocus.getParent() == newFocus.getParent()) 
					&& newFocus != null && (newFocus.getId() == R.id.detail_btn || newFocus.getId() == R.id.place_order)) {
				currentId = newFocus.getId();
			}
		}
		
	}

	/**
	 * 查询某页的列表行
	 * 
	 * @param page
	 */
	private void requestDataByPage(int page) {
		// The reply arrives later on mHandler through mBuilder, as a message with what 23 or 1.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		Request.getInstance(this).requestData(map,
				0, null, mBuilder);
	}

	private void onListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				MyLog.Logi("activity", "---into[onPageScrollStateChanged]state:"+state);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int selected) {
				MyLog.Logi("activity", "---into[onPageSelected]selected:"+selected+",mPreIndex:"+mPreIndex);
				// Recycles the page being left, but only if its index is still in the list.
				synchronized (this) {
					if(mPageListView.size() > mPreIndex) {
						FavouritePageView pageView = mPageListView.get(mPreIndex);
						pageView.recycle();
					}
					mPreIndex = selected;
					int newPage = selected + 1;
					mRightLabel.setVisibility(View.VISIBLE);
					mLeftLabel.setVisibility(View.VISIBLE);
					// The arrows hide at the ends; with a single page, both stay hidden.
					if(newPage == mTotalPage) {
						mRightLabel.setVisibility(View.INVISIBLE);
					}
					if(newPage == 1) {
						mLeftLabel.setVisibility(View.INVISIBLE);
					}
					if(newPage > mCurrentPage) {
						// Moving forward needs a request only if the merged list lacks the new
						// page's first item. For page 3 that is index 8, so with 8 items held the
						// check is 8 < 9 and page 3 is requested. This assumes mFavouritesDO was
						// already set by a reply.
						if(mFavouritesDO.list.size() < (newPage - 1) * 4 + 1) {
							requestDataByPage(newPage);
						} else {
							FavouritePageView view = mPageListView.get(newPage-1);
							view.loadImage();
						}
					} else {
						FavouritePageView view = mPageListView.get(newPage-1);
						view.loadImage();
					}
					mCurrentPage = newPage;
					mPageInfo.setText("第" + mCurrentPage + "页/共"
							+ mTotalPage + "页");

				}
			}
		});
	}

	/**
	 * Trims or extends mPageListView to exactly mTotalPage views; views beyond the count are
	 * emptied before removal.
	 */
	private void lazyLoadPageView() {
		if (mPageListView.size() > mTotalPage) {
			for (int i = mPageListView.size() - 1; i >= mTotalPage; i--) {
				mPageListView.get(i).removeAllViews();
				mPageListView.remove(i);
			}
		}

		for (int i = mPageListView.size(); i < mTotalPage; i++) {
			FavouritePageView view = new FavouritePageView(this);
			view.setAdapter(mFavouriteAdapter);
			mPageListView.add(view);
		}

	}

	/**
	 * The first call creates the pager adapter; later calls refresh it and point the first view
	 * back at page 1.
	 */
	private void onAdapter() {
		if (mFavouriteViewPagerAdapter == null) {
			mFavouriteViewPagerAdapter = new FavouriteViewPagerAdapter(
					mPageListView, mTotalPage);
			mViewPager.setAdapter(mFavouriteViewPagerAdapter);
		} else {
			mFavouriteViewPagerAdapter.setPageData(mPageListView, mTotalPage);
			mFavouriteViewPagerAdapter.notifyDataSetChanged();
			mPageListView.get(0).startFromPage(1);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			handleError(msg);
			break;
		// 我的收藏相应
		case 23:
			// The first reply sets mFavouritesDO and the tab count; later replies append their
			// items to it.
			if (msg.obj instanceof Favourites) {
				Favourites tmpBean = (Favourites) msg.obj;
				if (mFavouritesDO == null) {
					mFavouritesDO = tmpBean;
					mFavTab.setText("全部收藏" + "(" + tmpBean.total + ")");
				} else {
					mFavouritesDO.list.addAll(tmpBean.list);
				}
				if (tmpBean.total == 0) {
					mTips.setVisibility(View.VISIBLE);
					mListLayout.setVisibility(View.GONE);
					mTips.setText(Html.fromHtml("您还没收藏过商品哦<br><font color='#33ccff'>先随便逛逛吧！</font>看看有没有喜欢的"));
				} else {
					// Ceiling division: a total of 9 gives 9 / 4 = 2, plus 1 for the remainder, so
					// 3 pages.
					if(tmpBean.total % 4 == 0) {
						mTotalPage = tmpBean.total / 4;
					} else {
						mTotalPage = tmpBean.total / 4 + 1;
					}
					mPageInfo.setText("第" + mCurrentPage + "页/共"
							+ mTotalPage + "页");
					mTips.setVisibility(View.GONE);
					mListLayout.setVisibility(View.VISIBLE);
					mFavouriteAdapter.setData(mFavouritesDO.list);
					// Pages are rebuilt and focus returns to the tab only on page 1 or when the
					// page count changed. Either way the current page view is then pointed at its
					// page and its images loaded.
					if(mTotalPage != mPageListView.size()
							|| mCurrentPage == 1) {
						lazyLoadPageView();
						onAdapter();
						mLeftLabel.setVisibility(View.INVISIBLE);
						if (mTotalPage > 1) {
							mRightLabel.setVisibility(View.VISIBLE);
						} else {
							mRightLabel.setVisibility(View.INVISIBLE);
						}
						mFavTabLayout.requestFocus();
					} 
						
					mPageListView.get(mCurrentPage-1).startFromPage(mCurrentPage);
					mPageListView.get(mCurrentPage-1).loadImage();
					
				}
			} else {
				// A reply whose object is not Favourites shows the tips view with a zero count.
				mFavTab.setText("全部收藏" + "(" + 0 + ")");
				mTips.setVisibility(View.VISIBLE);
			}
			break;

		}

		// Returning false tells the Handler the message was not consumed by this callback.
		return false;
	}

	private void handleError(Message msg) {
		// The error code in arg1 is only logged.
		int errorCode = msg.arg1;
		MyLog.Logi("favourite", "---into[handleError]errorCode:" + errorCode);
		// A later page's failure keeps the pages already shown.
		if (mFavouritesDO == null) {
			mListLayout.setVisibility(View.GONE);
			mTips.setVisibility(View.VISIBLE);
			mTips.setText("加载失败，请稍后重试");
		}
	}

	@Override
	protected void onPause() {
		MyLog.Logi("favourite", "---into[onPause]");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mParentView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		// The cast assumes the background is still the BitmapDrawable set in onCreate; its bitmap
		// is recycled before the view lets go of it.
		if (mParentView.getBackground() != null) {
			((BitmapDrawable) mParentView.getBackground()).getBitmap()
					.recycle();
			mParentView.setBackgroundDrawable(null);
		}
		mBackground = null;
		for (FavouritePageView view : mPageListView) {
			view.destroy();
		}
		mPageListView.clear();
		mFavouritesDO = null;
		mViewPager.removeAllViews();
		// Stops the pending request, which is keyed by the builder's hash code.
		Request.getInstance(this).interruptThread(mBuilder.hashCode());
	}

}
