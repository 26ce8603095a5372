/*
 * Shows a focusable vertical gallery of VideoItem episodes in a dialog and acts on the one the
 * user picks. The constructor builds a ViewHolder, which inflates the layout, creates the adapter
 * over items and wires the selection, click and scroll listeners. setData then pushes a list and a
 * current position into that adapter. A XuanjiHandler message with what 0 dismisses the dialog
 * after showTime: show arms it, an idle scroll re-arms it, and dismiss clears and nulls the
 * handler, so the next show builds a new one. A click stops the controller's player, then either
 * calls the controller's named JavaScript function or asks the controller to play the item.
 */
package com.taobao.K2WebView.VideoView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.dmode.app.widget.AdapterView;
import com.yunos.tv.dmode.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.dmode.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.dmode.app.widget.focus.listener.OnScrollListener;
import com.yunos.tv.newactivity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XuanjiDialog extends Dialog {
	public static final String TAG = "XuanjiDialog";
	private XuanjiAdapter mAdapter;
	/**
	 * The adapter is created over this same list. setItems later replaces only this field and
	 * leaves the adapter's data as it was.
	 */
	private List<VideoItem> items = new ArrayList<VideoItem>();

	public class ViewHolder {
		public LifeFocusVGallery mGallery;
		public XuanjiFrameLayout mXuanjiLayout;
		/**
		 * Field initializers run before the constructor body, so the findViewById calls below
		 * already see the inflated layout.
		 */
		public LinearLayout mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.xuanji_dialog_layout, null);

		public ViewHolder() {
			mXuanjiLayout = (XuanjiFrameLayout) mLayout.findViewById(R.id.xuanji_layout);
			mXuanjiLayout.setSelector(new StaticFocusDrawable(getContext().getResources().getDrawable(
					R.drawable.xuanji_dialog_galler_item_focus)));
			initGallery();
		}

		public void initGallery() {
			mGallery = (LifeFocusVGallery) mLayout.findViewById(R.id.xuanji_gallery);
			mGallery.setFocusBackground(true);
			// Assigns the outer mAdapter. setData and setCurrentPos skip their adapter work while
			// it is still null.
			mAdapter = new XuanjiAdapter(getContext(), items);
			mGallery.setAdapter(mAdapter);
			mGallery.setOnItemSelectedListener(mItemSelectedListener);
			mGallery.setOnItemClickListener(mOnItemClickListener);
			mGallery.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScroll(ViewGroup view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					LDebug.d(TAG, "XuanjiDialog.onScroll 1=>firstVisibleItem=" + firstVisibleItem + ", visibleItemCount="
							+visibleItemCount + ", totalItemCount=" + totalItemCount + ", view=" + view);
				}

				@Override
				public void onScrollStateChanged(ViewGroup view, int scrollState) {
					LDebug.d(TAG, "XuanjiDialog.onScrollStateChanged 1=>scrollState=" + scrollState +", v=" + view);
					// mHandler is null once the dialog is dismissed, so a late scroll event cannot
					// re-arm the auto-dismiss.
					if (mHandler != null){
						// Any scroll cancels the pending auto-dismiss, and only a return to idle
						// restarts the full countdown, so continued scrolling keeps the dialog
						// open.
						mHandler.removeMessages(0);
					}
					// 0 is the idle scroll state
					if (scrollState == 0) {
						LDebug.d(TAG, "XuanjiDialog.onScrollStateChanged 1=>scrollState=" +
								"SCROLL_STATE_IDLE v=" + view);
						mGallery.startLoading();	
						if (mHandler != null){
							mHandler.sendEmptyMessageDelayed(0, showTime);
						}					
					} else {
						// Image loading runs only while the gallery is idle and is stopped as soon
						// as scrolling starts.
						mGallery.scrolled();
						mGallery.stopLoading();
					}					
				}
			});
		}
	}

	/**
	 * Holds the dialog only through a weak reference, so a queued delayed message does not keep it
	 * reachable. If the dialog has been collected, the message is ignored.
	 */
	protected static class XuanjiHandler extends Handler {

        protected WeakReference<XuanjiDialog> mDialogRef;

        public XuanjiHandler(XuanjiDialog dialog) {
            mDialogRef = new WeakReference<XuanjiDialog>(dialog);
        }

        public void handleMessage(Message msg) {
        	LDebug.i(TAG, "XuanjiDialog.XuanjiHandler.handleMessage msg="+msg);
            XuanjiDialog d = mDialogRef.get();
            if (d != null) {
                switch (msg.what) {

                    case 0:
                        d.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
	}

	/**
	 * Auto-dismiss delay in milliseconds (10 seconds), used by show and after each idle scroll.
	 */
	private long showTime = 10000;
	private ViewHolder mHolder;
	private XuanjiHandler mHandler = new XuanjiHandler(this);
	/**
	 * A focused item gets the focused style. When focus leaves an item, it gets the selected style
	 * if it is the adapter's selection position, otherwise the normal style. For example, with
	 * selection 3 and focus moving from 3 to 4, item 3 shows selected and item 4 shows focused.
	 */
	ItemSelectedListener mItemSelectedListener = new ItemSelectedListener() {
		@Override
		public void onItemSelected(View v, int position, boolean isSelected, View focusView) {
			LDebug.d(TAG, "XuanjiDialog.xuanji onItemSelected position:" + position + ", isSelected:" + isSelected);
			if (v != null && v instanceof XuanjiItemFocusFrameLayout) {
				XuanjiItemFocusFrameLayout itemView = (XuanjiItemFocusFrameLayout) v;
				if (isSelected){
					itemView.showFocused();
				} else {
					if (position == mAdapter.getSelectionPos()) {
						itemView.showSelected();
					} else {
						itemView.showNormal();
					}
				}
			}
		}
	};


	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			LDebug.d(TAG, "XuanjiDialog.xuanji onItemClick position:" + position);
			if (mAdapter != null) {
				int oldSelection = mAdapter.getSelectionPos();
				// Clicking the already selected item skips the restyle and reselection, but it
				// still stops playback and replays or calls the script below.
				if (oldSelection != position) {

					if (mHolder != null && mHolder.mGallery != null) {
						int first = mHolder.mGallery.getFirstVisiblePosition();
						// Clears the old highlight only when the old selection is on screen, from
						// the first visible position through the last, inclusive. The child
						// index is relative to the first visible item: first=5 and oldSelection=7
						// give child 2.
						if (!(oldSelection < mHolder.mGallery.getFirstVisiblePosition()
								|| oldSelection > mHolder.mGallery.getLastVisiblePosition())) {
							View v = mHolder.mGallery.getChildAt(oldSelection - first);
							if (v instanceof XuanjiItemFocusFrameLayout) {
								XuanjiItemFocusFrameLayout itemView = (XuanjiItemFocusFrameLayout) v;
								itemView.showNormal();
							}
						}
					}

					mAdapter.setSelectionPos(position);
				}
				// Playback is stopped and the loading state shown before the new item is handed
				// off.
				if (mController != null) {
					if (mController.getPlayer() != null){
						mController.getPlayer().stopPlayback();
						mController.showLoading(0);
					}
					final VideoItem item = mAdapter.getItem(position);
					LDebug.i(TAG, "XuanjiDialog.onItemClick position=" + position + ", id=" + id
							+ ", mItemClickFunc=" + mController.getXuanjiItemClick() + ", item=" + item.toJson());
					if (!TextUtils.isEmpty(mController.getXuanjiItemClick())) {
						// escape the JSON so it stays inside the single-quoted script literal
						String json = String.valueOf(item.toJson()).replace("\\", "\\\\").replace("'", "\\'");
						// With function name f, position 2 and JSON {"a":"b"}, this builds
						// f(2,'{"a":"b"}').
						String jscript = mController.getXuanjiItemClick() + "(" + position + ",\'"
								+ json + "\')";
						LDebug.i(TAG, "XuanjiDialog.onItemClick jscript=" + jscript);

						// The null callback means the script's result is ignored.
						mController.mWebView.evaluateJavascript(jscript, null);
					} else {
						if (mController != null) {
							mController.play(item);
						}
					}
				}

			}
			// Runs on every click, even when the adapter or controller is absent.
			dismiss();
		}
	};

	private LifeMediaController mController;

	/**
	 * The ViewHolder must exist before setContentView, and the show and dismiss listeners use its
	 * layout and gallery.
	 */
	public XuanjiDialog(Context context, LifeMediaController controller) {
		super(context, R.style.xuanji_style);
		mController = controller;
		mHolder = new ViewHolder();
		setContentView(mHolder.mLayout);
		
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.xuanji_dialog_in);
				mHolder.mLayout.startAnimation(anim1);
				// Moves focus to the gallery on show so that key events drive the list.
				mHolder.mGallery.requestFocus();
			}
		});

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.xuanji_dialog_out);
				mHolder.mLayout.startAnimation(anim1);
			}
		});
	}

	/**
	 * Calls super.show first, then forces the gallery to load its images. A handler nulled by an
	 * earlier dismiss is recreated before the countdown is armed.
	 */
	public void show() {
		LDebug.i(TAG, "XuanjiDialog.show");
		super.show();		
		if (mHolder != null && mHolder.mGallery != null){
			LDebug.i(TAG, "XuanjiDialog.show foceStartLoading");
			mHolder.mGallery.foceStartLoading();
		}		
		if (mHandler == null){
			mHandler = new XuanjiHandler(this);
		}
		LDebug.i(TAG, "XuanjiDialog.show mHandler sendEmptyMessageDelayed( 0, +" + showTime + ")");
		// Clearing any pending message first keeps a single pending dismiss, so repeated show
		// calls restart the countdown instead of stacking it.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed( 0, showTime);
	}

	/**
	 * The handler is cleared before super.dismiss, so no queued message fires against a dismissed
	 * dialog.
	 */
	public void dismiss() {
		LDebug.i(TAG, "XuanjiDialog.dismiss");
		removeHandler();
		super.dismiss();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean handled = false;
		int keycode = event.getKeyCode();
		int action = event.getAction();
		LDebug.d(TAG, "XuanjiDialog.dispatchKeyEvent keycode:" + keycode + ", action:" + action);
		// These three keys are consumed only while showing. Every action is swallowed, but
		// dismissal happens only on ACTION_UP.
		if ((keycode == KeyEvent.KEYCODE_BACK || keycode == KeyEvent.KEYCODE_ESCAPE || keycode == KeyEvent.KEYCODE_MENU) && this.isShowing()) {
			if (action == KeyEvent.ACTION_UP)
				this.dismiss();
			handled = true;
			LDebug.d(TAG, "XuanjiDialog.dispatchKeyEvent return true");
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * When the adapter is null, only the field changes and curPos is dropped.
	 */
	public void setData(List<VideoItem> list, int curPos) {
		LDebug.i(TAG, "XuanjiDialog.setData curPos=" + curPos + ", list=" + list);
		items = list;
		if (mAdapter != null) {
			mAdapter.setData(items);
			LDebug.i(TAG, "XuanjiDialog.setData mAdapter notifyDataSetChanged");
			setCurrentPos(curPos);
		}
	}

	/**
	 * Moves both the gallery's selection and the adapter's highlighted position, then notifies the
	 * adapter so its items redraw with the new selection.
	 */
	public void setCurrentPos(int pos) {
		LDebug.i(TAG, "XuanjiDialog.setCurrentPos pos=" + pos + ", mAdapter=" + mAdapter);
		if (mHolder != null && mHolder.mGallery != null) {
			mHolder.mGallery.setSelection(pos);
		}
		if (mAdapter != null){
			mAdapter.setSelectionPos(pos);
			mAdapter.notifyDataSetChanged();
		}		
	}

	public List<VideoItem> getItems() {
		return items;
	}

	public void setItems(List<VideoItem> items) {
		this.items = items;
	}
	
	private void removeHandler() {
		if (mHandler != null){
			// A null token removes every pending callback and message. Nulling the field makes the
			// next show build a fresh handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}		
	}

}
