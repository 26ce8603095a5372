/*
 * Keeps a stack of ContentView pages inside one ContentViewGroup, which is either added to the
 * root ViewGroup given to attachToView or, when no root is set, placed in an InnerDialog window.
 * switchToShow builds the group lazily through prepareRootView, then uses the inner
 * ContentViewTransfer to push or pop pages by launch mode. Pushing pauses and stops the current
 * top and inflates the new page over it. Popping tears the page down and resumes the page that is
 * then last. Back presses pop pages, and disappear removes the group once nothing is left, while
 * loading and tip views are posted to a main-looper handler.
 */
package com.zalriria.android.tvcommon.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.LoadingView;
import com.zalriria.android.tvcommon.widget.TipViewLayout;
import com.zalriria.android.tvcommon.widget.VTipViewLayout;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class ContentViewManager {

	private static final String TAG = "FragmentManager";

	private ViewGroup rootView;

	private Context context;

	private ContentViewGroup contentViewGroup;

	/**
	 * Ordered stack in which the last element is the top page; currentShowContentView normally
	 * points at that last element.
	 */
	private List<ContentView> contentViewList = new ArrayList<>();

	private ContentConfig contentConfig;

	private ContentView currentShowContentView;

	private InnerDialog innerDialog;

	private LoadingView loadingView;

	private boolean horizontal;

	/**
	 * True from the moment showLoading posts its runnable until that runnable runs, so hideLoading
	 * still schedules a hide for a loading view that has not been created yet.
	 */
	private boolean loadingPending;


	private ContentViewGroup.OnContentEventLister onContentEventLister;

	/**
	 * Bound to the main looper, so posted show and hide work runs on the UI thread whichever
	 * thread calls in.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ContentViewTransfer viewTransaction = new ContentViewTransfer() {

		// One state store shared by every page: remove saves a page's view hierarchy into it and
		// add restores from it, matched by view id.
		private SparseArray<Parcelable> sparseArray = new SparseArray<>();

		@Override
		public ContentViewTransfer add(boolean isTopActivity, ContentView contentView) {
			TvBuyLog.i(TAG, "the currentShowContentFragment is = "
					+ currentShowContentView + "   curent stack size:" + contentViewList.size());
			// context is nulled by destroy(), after which pushing does nothing.
			if (context == null) {
				return this;
			}
			// The old top is only paused and stopped; its view stays in the FrameLayout beneath
			// the new one.
			if (currentShowContentView != null) {
				currentShowContentView.setNeedHideWhenStop(isTopActivity);
				currentShowContentView.onPause();
				currentShowContentView.onStop();
			}
			contentView.bindTransfer(this);
			contentView.setContentConfig(contentConfig);
			contentView.onCreate(null);
			contentView.onStart();
			// Requires prepareRootView to have created contentViewGroup first.
			View view = contentView.onCreateView(LayoutInflater.from(context), contentViewGroup.getContentGroup(), null);
			if (view != null) {
				// The id comes from the class simple name, so every instance of one class gets the
				// same id and restores the state last saved by an instance of that class.
				view.setId(contentView.getClass().getSimpleName().hashCode());
				view.setTag(contentView);
				view.restoreHierarchyState(sparseArray);
				TvBuyLog.i(TAG, "contentViewGroup = " + contentViewGroup);
				contentViewGroup.getContentGroup().requestFocus();
				contentViewGroup.getContentGroup().addView(view, -1, -1);
				if (contentView.needContentBackground()) {
					contentViewGroup.setContentBackground();
				} else {
					contentViewGroup.clearContentBackground();
				}
				// The page joins the stack only after its view exists; a null view throws before
				// the stack or current pointer change.
				contentViewList.add(contentView);
				contentView.onViewCreated(view, null);
				contentView.onResume();
				currentShowContentView = contentView;
				TvBuyLog.v(TAG, "  trans  focus view is  " + view.findFocus());
				TvBuyLog.v(TAG, "  trans  add View " + contentView.getClass().getSimpleName());
			} else {
				throw new RuntimeException(" fragment.onCreateView() return null");
			}
			return this;
		}

		@Override
		public ContentViewTransfer remove(ContentView contentView, boolean shouldUpdate) {
			if (contentViewGroup == null) {
				return this;
			}
			// Pages not on the stack, for example ones already removed, are ignored, checked by
			// identity.
			if (!hasTragetFragments(contentView)) {
				return this;
			}
			FrameLayout frameLayout = contentViewGroup.getContentGroup();
			int position = contentViewList.indexOf(contentView);
			boolean needResetFocusable = false;
			// The flag comes from the page beneath the removed one; the group is made unfocusable
			// while the view is removed and focusable again after that page resumes.
			if (position > 0) {
				ContentView currCntentview = contentViewList.get(position - 1);
				needResetFocusable = currCntentview.needResetFocusable();
			}
			for (int i = 0; i < frameLayout.getChildCount(); i++) {
				View view = frameLayout.getChildAt(i);
				if (view.getTag() == contentView) {
					// Only a resumed page is paused and stopped; pages beneath the top were
					// already stopped by add.
					if (contentView.isResume()) {
						contentView.onPause();
						contentView.onStop();
					}
					view.saveHierarchyState(sparseArray);
					if (needResetFocusable) {
						contentViewGroup.setFocusable(false);
					}
					frameLayout.removeView(view);
					contentViewList.remove(contentView);
					contentView.onDetach();
					contentView.onDestroyView();
					if (shouldUpdate) {
						contentViewGroup.clearContentBackground();
					}
					contentView.onDestroy();
					hideLoading();
					TvBuyLog.i(TAG, contentView + " is remove");
				}
			}
			// The last page is resumed even when the removed page was not the top, e.g. removing B
			// from [A,B,C] calls onResume on C.
			if (contentViewList.size() > 0) {
				currentShowContentView = contentViewList.get(contentViewList.size() - 1);
				if (currentShowContentView.needContentBackground()) {
					contentViewGroup.setContentBackground();
				} else {
					contentViewGroup.clearContentBackground();
				}
				if (needResetFocusable) {
					contentViewGroup.setFocusable(true);
				}
				currentShowContentView.onResume();
			} else {
				// With the stack empty the saved state is dropped, so the next page starts without
				// restored state.
				sparseArray.clear();
				currentShowContentView = null;
			}
			return this;
		}

		private boolean hasTragetFragments(ContentView contentFragment2) {
			if (contentViewList == null) {
				return false;
			}
			for (ContentView contentView : contentViewList) {
				if (contentView == contentFragment2) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void destroy() {
			sparseArray.clear();
			sparseArray = null;
		}
	};


	public ContentViewManager(Context mContext, ContentConfig contentConfig, ContentViewGroup.OnContentEventLister onContentEventLister) {
		this.context = mContext;
		this.contentConfig = contentConfig;
		this.onContentEventLister = onContentEventLister;
	}

	public ContentConfig getContentConfig() {
		return contentConfig;
	}

	public void setContentConfig(ContentConfig contentConfig) {
		this.contentConfig = contentConfig;
	}

	/**
	 * Launch modes compare pages by class simple name; showInTopStack is passed to add, which
	 * hands it to the previous top as its hide-when-stopped flag.
	 */
	public void switchToShow(ContentView contentView, LaunchMode launchMode, boolean showInTopStack) {
		prepareRootView();
		TvBuyLog.i(TAG, "switchToShow   contentFragment:" + contentView.getClass().getSimpleName() + "   fragmentViewGroup:" + contentViewGroup.toString());
		String name = contentView.getClass().getSimpleName();
		int stackSize = contentViewList.size();
		switch (launchMode) {
			case STANDARD:
				viewTransaction.add(showInTopStack, contentView);
				currentShowContentView = contentView;
				break;
			case SINGLE_TOP:
				// For example, with [A,B] showing another B does nothing, while showing A pushes
				// it.
				if (stackSize > 0) {
					String name2 = contentViewList.get(stackSize - 1).getClass().getSimpleName();
					if (!name.equals(name2)) {
						viewTransaction.add(showInTopStack, contentView);
						currentShowContentView = contentView;
					}
				} else {
					viewTransaction.add(showInTopStack, contentView);
					currentShowContentView = contentView;
				}
				break;
			// Scans a copy because remove changes the list. Once a page with the same class name
			// is found, each later page is removed and the passed instance is discarded. For
			// [A,B,C] showing B, C is removed and B is resumed; for [B1,C,B2,D] the result is
			// [B1,B2].
			case SINGLE_TASK:
				ContentView removeContentFragment = null;
				List<ContentView> list = new ArrayList<>();
				list.addAll(contentViewList);
				for (ContentView currf : list) {
					if (currf.getClass().getSimpleName().equals(name)) {
						removeContentFragment = currf;
						continue;
					}
					if (removeContentFragment != null) {
						viewTransaction.remove(currf,false);
					}
				}
				if (removeContentFragment != null) {
					currentShowContentView = removeContentFragment;
				} else {
					viewTransaction.add(showInTopStack, contentView);
					currentShowContentView = contentView;
				}
				break;
			// Removing every page empties the stack, which also clears the saved state before the
			// new page is pushed.
			case SINGLE_INSTANCE:
				List<ContentView> snapshot = new ArrayList<>();
				snapshot.addAll(contentViewList);
				for (ContentView shownView : snapshot) {
					viewTransaction.remove(shownView,false);
				}
				viewTransaction.add(showInTopStack, contentView);
				currentShowContentView = contentView;
				break;
		}
	}

	/**
	 * Hides loading directly rather than by posting, pops only the top page through the transfer,
	 * and then calls just destroyView on the rest before clearing the list, detaching the group
	 * and dismissing the dialog.
	 */
	public void disappear() {
		TvBuyLog.i(TAG, "garvotra view is disappear");
		if (loadingView != null && loadingView.isShow() && contentViewGroup != null) {
			loadingView.hideLoading(contentViewGroup.getPreView());
		}
		loadingView = null;
		if (currentShowContentView != null) {
			viewTransaction.remove(currentShowContentView,false);
			currentShowContentView = null;
		}
		for (ContentView contentView : contentViewList) {
			contentView.destroyView();
		}
		contentViewList.clear();
		// Kept because the field is nulled before the root removes the group.
		ViewGroup detachedGroup = contentViewGroup;
		if (contentViewGroup != null) {
			contentViewGroup.setFocusable(false);
			contentViewGroup.setFocusableInTouchMode(false);
			contentViewGroup.clearFocus();
			contentViewGroup.clearAnimation();
			contentViewGroup.removeAllViews();
			contentViewGroup = null;
		}
		if (innerDialog != null && innerDialog.isShowing()) {
			innerDialog.dismiss();
			innerDialog = null;
			TvBuyLog.i(TAG, "dialog dismiss");
		}
		if (rootView != null) {
			rootView.removeView(detachedGroup);
			TvBuyLog.i(TAG, "rootView remove fragmentViewGroup");
		}

	}


	/**
	 * Does work only when no group exists, so attaching, focus setup and the dialog check run once
	 * per group; a root attached later is not used until disappear drops the group.
	 */
	private void prepareRootView() {
		if (contentViewGroup == null) {
			contentViewGroup = ContentViewGroup.newInstance(context, contentConfig);
		}else {
			return;
		}

		if (rootView != null &&contentViewGroup.getParent() == null) {
			TvBuyLog.i(TAG, "rootView is" + rootView.toString());
			rootView.addView(contentViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		if (rootView == null) {
			if (innerDialog == null) {
				initDialog();
			}
		}
		contentViewGroup.setOnContentEventLister(onContentEventLister);
		contentViewGroup.setFocusable(true);
		contentViewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		contentViewGroup.setFocusableInTouchMode(true);
		if (innerDialog != null && !innerDialog.isShowing()) {
			innerDialog.show();
		}
	}

	/**
	 * The callback reads contentConfig at call time, so a later setContentConfig changes window
	 * type and animations: 0 when animation is off, else the horizontal, vertical-right or
	 * vertical-left style in that order of checks.
	 */
	private void initDialog() {
		innerDialog = new InnerDialog(context, new InnerDialog.OnDialogCallback() {
			@Override
			public int getWindowsType() {
				return contentConfig.getWindowsType();
			}

			@Override
			public void disappear(boolean onlyHide) {
			}

			@Override
			public int getWindowsAnimations() {
				if (!contentConfig.isEnableAnimation()) {
					return 0;
				}
				if (contentConfig.isHorizontalLayout()) {
					return R.style.tvcommon_content_bundle_animation_horizontal;
				} else if (contentConfig.isVerticalGravityRight()) {
					return R.style.tvcommon_content_bundle_animation_vertica_right;
				}
				return R.style.tvcommon_content_bundle_animation_vertica_left;
			}
		});
		innerDialog.setContentView(contentViewGroup);
		TvBuyLog.i(TAG, "dialog is " + innerDialog.toString());
	}

	/**
	 * An overlay in the preview layer is cleared first and consumes the press. A single remaining
	 * page is not popped; disappear runs only if the stack is already empty. The method reports
	 * the press as handled in every case.
	 */
	public boolean dispatchBackPress() {
		TvBuyLog.i(TAG, "dispatchBackPress");
		if (contentViewGroup != null) {
			FrameLayout preView = contentViewGroup.getPreView();
			if (preView.getChildCount() > 0) {
				preView.removeAllViews();
				return true;
			}
		}
		if (contentViewList.size() > 1) {
			ContentView topContentView = contentViewList.get(contentViewList.size() - 1);
			viewTransaction.remove(topContentView,false);
		}
		if (contentViewList == null || contentViewList.size() == 0) {
			disappear();
		}
		return true;
	}

	public void reInit() {
		if (contentViewGroup != null) {
			contentViewGroup.init();
		}
		if (innerDialog != null) {
			innerDialog.initDialogWindow();
		}
	}


	/**
	 * Key events are intercepted at once, while the loading view is built and shown later on the
	 * main thread; nothing new is posted while one is showing.
	 */
	public void showLoading(int width) {
		if (contentViewGroup == null) {
			prepareRootView();
		}
		if(contentViewGroup == null){
			return ;
		}
		if (loadingView == null || !loadingView.isShow()) {
			contentViewGroup.setInterceptKeyEvent(true);
			loadingPending = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadingPending = false;
					if (loadingView == null) {
						loadingView = new LoadingView(context, horizontal);
					}
					if (contentViewGroup != null) {
						loadingView.showLoading(contentViewGroup.getPreView(),width);
					}
				}
			});
		}
	}

	/**
	 * A pending show was posted to the same handler earlier, so it runs first and the hide finds
	 * the view. 100 ms after hiding, key interception is released, and if no page remains the
	 * whole content disappears. Returns true when a hide was scheduled.
	 */
	public boolean hideLoading() {
		if ((loadingView != null && loadingView.isShow()) || loadingPending) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (loadingView != null && contentViewGroup != null) {
						loadingView.hideLoading(contentViewGroup.getPreView());
						loadingView = null;
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (contentViewGroup != null) {
									contentViewGroup.setInterceptKeyEvent(false);
								}
								if (contentViewList == null || contentViewList.size() == 0) {
									disappear();
								}
							}
						},100);

					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * The array lets the posted runnable record the time, but the method returns before that
	 * runnable runs, so callers get the call time minus 5000 ms.
	 */
	public long showMessage(final int resId, final CharSequence message, final CharSequence subMessage) {
		final long[] triggerTime = new long[1];
		final long timeStamp = SystemClock.elapsedRealtime() - 5000;
		triggerTime[0] = timeStamp;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (horizontal) {
					new TipViewLayout(context).show(resId, message, subMessage);
				} else {
					VTipViewLayout verticalTipViewLayout = new VTipViewLayout(context);
					// Without a config no vertical tip is shown, but loading is still hidden.
					if(contentConfig != null){
						verticalTipViewLayout.setRight(contentConfig.isVerticalGravityRight());
						verticalTipViewLayout.show(resId, message, subMessage, contentConfig.getDisplayPixel());
					}
				}
				triggerTime[0] = SystemClock.elapsedRealtime();
				hideLoading();
			}
		});
		return triggerTime[0];
	}

	/**
	 * Drops pending handler work and releases references held by the manager and transfer.
	 */
	public void destroy() {
		rootView = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (viewTransaction != null) {
			viewTransaction.destroy();
			viewTransaction = null;
		}
		contentViewGroup = null;
		currentShowContentView = null;
		context = null;
	}

	/**
	 * Must be set before the group is first built for content to appear in this view rather than
	 * in the dialog.
	 */
	public void attachToView(ViewGroup view) {
		rootView = view;
	}

	public View getRootViewGroup() {
		return rootView;
	}

	public View getContentViewGroup() {
		return contentViewGroup;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}


	/**
	 * Returns the live stack, not a copy.
	 */
	public List<ContentView> getContentViewList() {
		return contentViewList;
	}

	public ContentView getCurrentShowContentView() {
		return currentShowContentView;
	}

	public ContentViewTransfer getViewTransaction() {
		return viewTransaction;
	}

}
