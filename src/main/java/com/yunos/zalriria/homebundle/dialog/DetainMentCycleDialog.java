/*
 * Shows an exit-confirmation dialog with a horizontal, cyclic carousel of goods and a detail panel
 * for the item at its center. A left or right key release scrolls the list by one fixed `step`.
 * While the list scrolls, the scroll listener feeds the distance to a SwitchMonitor and uses its
 * ratios to shrink the outgoing center item and grow the incoming one. After a delay, the
 * adapter's selection moves by one and setMiddle restores the resting scales. Each selection fills
 * the detail panel and sends page, exposure and click tracking. That tracking uses the "TbDetail"
 * page name once a ZTC item with km goods has been entered, and "Exit" otherwise. setGoods
 * supplies the list, and show rebinds it, places focus and triggers the first selection.
 */
package com.yunos.zalriria.homebundle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoods;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.biz.request.bo.KMGoods;
import com.yunos.tvtaobao.biz.request.item.GetLikesWithKM;
import com.yunos.tvtaobao.homebundle.activity.NewHomeActivity;
import com.yunos.zalriria.homebundle.adapter.CyclicSelectAdapter;
import com.yunos.zalriria.homebundle.view.CyclicSelect;
import com.yunos.tvtaobao.payment.config.DebugConfig;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PageTrack, so carousel selections, button clicks and returns from the detail page all
 * report through the tracking methods at the end of the class.
 */
public class DetainMentCycleDialog extends Dialog implements PageTrack {
	public static final String CYCLIC_SELECTOR_TAG = "CYCLIC_SELECTOR_TAG";
	private static final String TAG = "DetainMentCycleDialog";
	CyclicSelect selector;
	ImageView centerIndicator;
	ImageView focusIndicator;
	CyclicSelectAdapter adapter;
	LinearLayoutManager hmanager;
	Interpolator interpolator;
	
	
	/**
	 * Set to the adapter's initial position each time show runs.
	 */
	int dummyPosition = 0;
	/**
	 * Pixel distance of one carousel move, read from the selector_step dimension; it is also the
	 * monitor's maximum delta.
	 */
	int step;
	
	/**
	 * Milliseconds to wait after smoothScrollBy before the new selection is committed, when the
	 * smooth-scroll mode is used.
	 */
	int timestep = 450;
	/**
	 * Milliseconds between the one-pixel scrollBy calls in manual mode. The commit then waits step
	 * * timeDelayFactor, e.g. a 200 px step waits 2000 ms.
	 */
	int timeDelayFactor = 10;
	/**
	 * True chooses smoothScrollBy with the decelerate interpolator; false chooses `step`
	 * separately posted one-pixel scrolls.
	 */
	boolean useDefaulTimeDelay = true;
	
	
	/**
	 * Reset at the start of every move and fed each scroll distance in onScrolled; its shrink and
	 * enlarge ratios set item scales while a move is in progress.
	 */
	SwitchMonitor monitor = new SwitchMonitor();
	/**
	 * True from the start of a move until its delayed commit runs. Another left or right release
	 * in that window is ignored, and up and down keys are consumed so focus cannot leave mid-move.
	 */
	boolean scrolling = false;
	/**
	 * Offset from the first visible layout position to the center item. TOTAL_LENGTH is computed
	 * once at class load as 11 (five each side plus the center), so a later change to HALF_LENGTH
	 * does not update it.
	 */
	public static int HALF_LENGTH = 5;
	public static int TOTAL_LENGTH = HALF_LENGTH * 2 + 1;
	
	
	TextView leave;
	TextView goShop;
	View bg1;
	View bg2;
	View goodBorder;
	
	
	RoundImageView goodItemImg;
	TextView shopName;
	TextView bytBTn;
	TextView addBag;
	TextView coupon;
	View divider1;
	View divider2;
	TextView adsTag;
	
	TextView alreadyBuyCount;
	TextView itemName;
	/**
	 * Last coupon flag passed to updateActionBtns; updateActionDividers reads it.
	 */
	boolean hasCoupon = false;
	TextView price;
	LinearLayout tags1;
	LinearLayout tags2;
	ImageView shopTypeIcon;
	private TVRebateView tvRebateView;
	/**
	 * Prints at most two decimals and drops trailing zeros, e.g. 12.50 gives "12.5" and 13.00
	 * gives "13".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");
	private String TRACK_TAG = "trackTag";
	private String KM_ENTER_TAG = "KM_ENTER_TAG";

	/**
	 * Inflates the layout and wires the buttons and the carousel immediately; the detail-panel
	 * views are only looked up later, in show.
	 */
	public DetainMentCycleDialog(Context context) {
		super(context, R.style.ytbv_homeDialog);
		onInitDetainMentActivity(context);
	}

	/**
	 * Keeps the caller's context because a Dialog built with a theme returns a ContextThemeWrapper
	 * from getContext(). The instanceof checks against NewHomeActivity and BaseFragmentActivity
	 * need the original.
	 */
	private Context mContext;
	private void onInitDetainMentActivity(Context context) {
		// Must come first, because initButton and onInitDetainMent both look up views in this
		// layout.
		setContentView(R.layout.ytm_activity_detainment_cycle);
		mContext = context;
		initButton();
		onInitDetainMent();
	}


	private void onInitDetainMent() {
		// Binds the carousel and its indicators, then installs the selection, focus, key and
		// scroll listeners that drive the move animation.
		selector = findViewById(R.id.rv1);
		centerIndicator = findViewById(R.id.center_indicator);
		focusIndicator = findViewById(R.id.focus_indicator);
		hmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		interpolator = new DecelerateInterpolator();
		adapter = new CyclicSelectAdapter(mContext);
		// The adapter calls back here with the selected position and item whenever a selection is
		// made or re-triggered.
		adapter.setSelectListener(new CyclicSelectAdapter.SelectListener() {
			@Override
			public void onSelected(int pos, GuessLikeGoodsData data) {
				showGoodsItemDisplay(pos, data);
				// The first selection after each show reports the page entry once, as the km
				// page when kmEntered is already set. Later, moving onto a different ZTC item
				// leaves the current page and enters the km page for that item.
				if(!pageEnterCalled){
					pageEnterCalled = true;
					if(isKm()){
						kmEnter(adapter.getCurrentSelectedData());
					} else {
						pageEnter();
					}
				} else {
					if(GuessLikeGoodsData.TYPE_ZTC.equals(data.getType()) && canEnterKmBasedOnPrevKmGood(data)){
						pageLeave();
						kmEnter(data);
					}
					
				}
				
				// Every selection, focused or not, reports an exposure of the detail card.
				goodDetailDisplayed(pos, data);
				
				
				// Selections made while focus is elsewhere report only the exposure. goodsSelected
				// also drops a repeat of the same position within 300 ms.
				if(selector.hasFocus()){
					goodsSelected(pos, data);
				}
			}
		});
		step = getContext().getResources().getDimensionPixelSize(R.dimen.selector_step);
		// One full move equals the monitor's maximum delta, so its ratios reach their end values
		// when the scroll has covered one step.
		monitor.setMax_delat(step);
		
		// Switches between the focused look (scaled center) and the unfocused look (indicator plus
		// highlight). On gaining focus it reports a click on the current item and re-triggers the
		// selection so the panel and tracking follow.
		selector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateSelectorFocusDisplay();
				
				if (hasFocus && adapter != null) {
					if(selector.hasFocus()){
						goodsSelected(adapter.getCurrentSelected(), adapter.getCurrentSelectedData());
					}
					adapter.triggerSelect();
				}
			}
		});
		selector.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				// Both the down and up actions of left and right are consumed, so focus never
				// leaves the carousel sideways. The move starts on release, so holding a key gives
				// one move. The left key runs moveRight, which scrolls by -step and selects the
				// previous item.
				if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
					
					// 按键抬起时滚动
					if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
						moveRight();
					}
					if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
						moveLeft();
					}
					return true;
				}
				// Up and down pass through to normal focus search unless a move is still running.
				if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
					if (scrolling) {
						return true;
					}
				}
				return false;
			}
		});
		// Registering a listener also marks the carousel clickable; the click itself does nothing.
		selector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		selector.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				
				ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- onScrolled  --- dx:" + dx);
				
				// Fully and partially visible bounds are compared on each side. An edge item that
				// is only partly on screen is the one entering or leaving during a move.
				int firstVisibleItemPosition = hmanager.findFirstVisibleItemPosition();
				int firstVisibleItemPositionCompletely = hmanager.findFirstCompletelyVisibleItemPosition();
				int lastVisibleItemPosition = hmanager.findLastVisibleItemPosition();
				int lastVisibleItemPositionCompletely = hmanager.findLastCompletelyVisibleItemPosition();
				
				// The absolute distance is used, so moves in either direction advance the monitor
				// the same way.
				monitor.scrollby(Math.abs(dx));
				
				//直接通过View进行设置尺寸
				//只不过第一个和最后一个是立即设置的，其它两个的缩放是和滚动方向有关的
				if(dx < 0){
					//最右侧的
					
					if (lastVisibleItemPosition == lastVisibleItemPositionCompletely) {
						CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition);
						if (lastend != null) {
							lastend.setScale(0f);
						}
					} else {
						//如果最右侧不完全展示,那么对右侧的视图立即进行缩小
						CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPositionCompletely);
						if (lastend != null) {
							lastend.setScale(monitor.getShrinkRatio());
						}
					}
					
					
					//最左侧
					
					if (firstVisibleItemPosition == firstVisibleItemPositionCompletely) {
						CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition);
						if (firstend != null) {
							firstend.setScale(0f);
						}
						
						// A fully visible first item means the scroll has landed on a whole item.
						// Unless the monitor reports the move just began, the resting scales are
						// applied at once.
						if(!monitor.justStarted()){
							setMiddle();
						}
						
					} else {
						//最左侧不完全，那么对左侧视图进行立即缩放
						
						CyclicSelectAdapter.VH firststart = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition);
						if (firststart != null) {
							firststart.setScale(0f);
						}
						
						CyclicSelectAdapter.VH second = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPositionCompletely);
						if (second != null) {
							second.setScale(monitor.getEnlargeRatio());
						}
						
						// With the first visible position at 20, the item at 25 is arriving at the
						// center and is enlarged, while 26, the old center, is shrunk.
						CyclicSelectAdapter.VH third = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition + HALF_LENGTH);
						if (third != null) {
							third.setScale(monitor.getCenterEnlargeRatio());
						}
						
						CyclicSelectAdapter.VH center = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition + HALF_LENGTH + 1);
						if (center != null) {
							center.setScale(monitor.getCenterShrinkRatio());
						}
						
					}
					
					
					
				} else {
					//最左侧的
					
					if (firstVisibleItemPosition == firstVisibleItemPositionCompletely) {
						CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition);
						if (firstend != null) {
							firstend.setScale(0f);
						}
					} else {
						//如果最左侧不展示完全，那么立即进行缩小
						CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPositionCompletely);
						if (firstend != null) {
							firstend.setScale(monitor.getShrinkRatio());
						}
					}
					
					
					//最右侧的
					
					if (lastVisibleItemPosition == lastVisibleItemPositionCompletely) {
						
						CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition);
						if (lastend != null) {
							lastend.setScale(0f);
						}
						
						// Same landing check as on the left side, mirrored for a move toward the
						// right edge.
						if(!monitor.justStarted()){
							setMiddle();
						}
					} else {
						CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition);
						if (lastend != null) {
							lastend.setScale(0f);
						}
						
						CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPositionCompletely);
						if (firstend != null) {
							firstend.setScale(monitor.getEnlargeRatio());
						}
						// With the last visible position at 31, the item at 26 is arriving at the
						// center and grows, while 25, the old center, shrinks.
						CyclicSelectAdapter.VH second = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition - HALF_LENGTH);
						if (second != null) {
							second.setScale(monitor.getCenterEnlargeRatio());
						}
						CyclicSelectAdapter.VH third = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition - HALF_LENGTH - 1);
						if (third != null) {
							third.setScale(monitor.getCenterShrinkRatio());
						}
					}
					
				}
				
			}
		});
	}
	
	//scroll to skip and then refresh data, set position to middle
	private void moveLeft() {
		
		// Triggered by the right key: scrolls the content by +step and, after the delay, advances
		// the selection by one. A call made while a move is running does nothing.
		ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft  --- ");
		if (!scrolling) {
			monitor.reset();
			scrolling = true;
			if (useDefaulTimeDelay) {
				ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft   smoothScrollBy --- ");
				selector.smoothScrollBy(step, 0, interpolator);
			} else {
				// Manual mode posts `step` runnables, the i-th at i * timeDelayFactor ms, each
				// scrolling one pixel; e.g. a 200 px step with a factor of 10 spreads over 1990
				// ms.
				for (int i = 0; i < step; i++) {
					selector.postDelayed(new Runnable() {
						@Override
						public void run() {
							selector.scrollBy(1, 0);
						}
					}, i * timeDelayFactor);
				}
			}
			
			// The commit waits for the scroll to finish, using the fixed timestep in smooth mode
			// or the full manual duration otherwise.
			int delay = useDefaulTimeDelay ? timestep : step * timeDelayFactor;
			
			selector.postDelayed(new Runnable() {
				@Override
				public void run() {
					ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft  change1 --- ");
					// The selection change, the flag reset and setMiddle all run in one
					// main-thread runnable, so no key event can fall between them in either move
					// method.
					adapter.changeSelection(1);
					scrolling = false;
					setMiddle();
				}
			}, delay);
		}
	}
	
	
	/**
	 * Triggered by the left key: mirror of moveLeft, scrolling by -step and moving the selection
	 * back by one.
	 */
	private void moveRight() {
		
		ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight  --- ");
		if (!scrolling) {
			monitor.reset();
			scrolling = true;
			if (useDefaulTimeDelay) {
				ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight   smoothScrollBy --- ");
				selector.smoothScrollBy(-step, 0, interpolator);
			} else {
				for (int i = 0; i < step; i++) {
					selector.postDelayed(new Runnable() {
						@Override
						public void run() {
							selector.scrollBy(-1, 0);
						}
					}, i * timeDelayFactor);
				}
			}
			
			int delay = useDefaulTimeDelay ? timestep : step * timeDelayFactor;
			
			selector.postDelayed(new Runnable() {
				@Override
				public void run() {
					ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight  pre change -1 --- ");
					adapter.changeSelection(-1);
					setMiddle();
					scrolling = false;
				}
			}, delay);
		}
	}
	
	

	/**
	 * Unfocused resting state: every inner visible item at normal size and both edge items hidden,
	 * so no item stands out by scale.
	 */
	private void clearMiddle() {
		int firstVisibleItemPosition = hmanager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = hmanager.findLastVisibleItemPosition();
		for (int pos = firstVisibleItemPosition + 1; pos <= lastVisibleItemPosition - 1; pos++) {
			CyclicSelectAdapter.VH middle = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(pos);
			if (middle != null) {
				middle.setScale(1f);
			}
		}
		CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition);
		if (firstend != null) {
			firstend.setScale(0f);
		}
		CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition);
		if (lastend != null) {
			lastend.setScale(0f);
		}
	}

	/**
	 * Highlights the item HALF_LENGTH positions after the first visible one, which is the center
	 * slot in the unfocused look.
	 */
	private void lightUpMiddle() {
		int firstVisibleItemPosition = hmanager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = hmanager.findLastVisibleItemPosition();
		int centerPosition = firstVisibleItemPosition + HALF_LENGTH;
		CyclicSelectAdapter.VH center = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(centerPosition);
		if (center != null) {
			center.highLight();
		}
	}
	/**
	 * Focused resting state. With the first visible position at 20 and the last at 30, items 21 to
	 * 29 go to scale 1, item 25 to 1.25, and items 20 and 30 to 0. The center is set after the
	 * loop so the loop does not reset it.
	 */
	private void setMiddle() {
		ZpLogger.i(CYCLIC_SELECTOR_TAG, "----call setMiddle---");
		int firstVisibleItemPosition = hmanager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = hmanager.findLastVisibleItemPosition();
		int centerPosition = firstVisibleItemPosition + HALF_LENGTH;
		
		
		for (int pos = firstVisibleItemPosition + 1; pos <= lastVisibleItemPosition - 1; pos++) {
			CyclicSelectAdapter.VH middle = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(pos);
			if (middle != null) {
				middle.setScale(1f);
			}
		}
		CyclicSelectAdapter.VH center = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(centerPosition);
		if (center != null) {
			center.setScale(1.25f);
		}
		
		
		CyclicSelectAdapter.VH firstend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(firstVisibleItemPosition);
		if (firstend != null) {
			firstend.setScale(0f);
		}
		CyclicSelectAdapter.VH lastend = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(lastVisibleItemPosition);
		if (lastend != null) {
			lastend.setScale(0f);
		}
	}
	
	/**
	 * Binds the leave and go-shop buttons. Each focus listener shows its own background and hides
	 * the other, so at most one background is visible.
	 */
	private void initButton() {
		leave = findViewById(R.id.leave_app);
		goShop = findViewById(R.id.goshoping);
		bg1 = findViewById(R.id.btn_bg1);
		bg2 = findViewById(R.id.btn_bg2);
		goodBorder = findViewById(R.id.good_detail_bg);
		
		leave.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bg1.setVisibility(View.VISIBLE);
					leave.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				} else {
					bg1.setVisibility(View.INVISIBLE);
					leave.setTextColor(ContextCompat.getColor(getContext(), R.color.color_km_txt1));
				}
				bg2.setVisibility(View.INVISIBLE);
			}
		});
		goShop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bg2.setVisibility(View.VISIBLE);
					goShop.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				} else {
					bg2.setVisibility(View.INVISIBLE);
					goShop.setTextColor(ContextCompat.getColor(getContext(), R.color.color_km_txt1));
				}
				bg1.setVisibility(View.INVISIBLE);
			}
		});
		
		leave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the confirm click and leaves the page. After 400 ms it asks the host to
				// exit, only when the host is NewHomeActivity and DebugConfig.whetherIsMonkey() is
				// false. This path does not dismiss the dialog.
				Utils.utControlHit(getPageName(), "Button_Confirm", getProperties());
				// 确定退出
				pageLeave();
				if (mContext instanceof NewHomeActivity) {
					if (!DebugConfig.whetherIsMonkey()) {
			    		leave.postDelayed(new Runnable() {
							@Override
							public void run() {
								((NewHomeActivity) mContext).handleExit();
							}
						}, 400);
					}
		    	}
			}
		});
		
		
		goShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.utControlHit(getPageName(), "Button_Cancel", getProperties());
				//取消退出
				previousKmGood = null;
				pageLeave();
				// Pairs with the true event posted in show.
				OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged",false));
				DetainMentCycleDialog.this.dismiss();
			}
		});
		
	}
	/**
	 * Moves focus to the leave button, closes page tracking and resets the km item. It then posts
	 * the closing event before the default back handling cancels the dialog.
	 */
	@Override
	public void onBackPressed() {
		selector.clearFocus();
		leave.requestFocus();
		pageLeave();
		previousKmGood = null;
		OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged",false));
		super.onBackPressed();
	}
	/**
	 * Requires a non-empty list: data.get(0) throws on an empty one after the adapter has already
	 * received it. kmEntered is only ever set to true here, never cleared.
	 */
	public void setGoods(List<GuessLikeGoodsData> data) {
		adapter.setData(data);
		GuessLikeGoodsData first = data.get(0);
		if(first != null && GuessLikeGoodsData.TYPE_ZTC.equals(first.getType()) && first.getKmGoods() != null){
			kmEntered = true;
		}
	}

	/**
	 * Places the resting focus: the carousel unfocused, showing its indicator and highlight, and
	 * the leave button focused, showing its background. The requestFocus result is only logged.
	 */
	private void initFocusDisplay() {
		selector.clearFocus();
		updateSelectorFocusDisplay();
		boolean leaveFocused = leave.requestFocus();
		ZpLogger.i(TAG, "refcusd:" + leaveFocused);
		bg1.setVisibility(View.VISIBLE);
		bg2.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Indicators and scales follow the carousel's focus. focusIndicator stays hidden in both
	 * states.
	 */
	private void updateSelectorFocusDisplay(){
		if (selector.hasFocus()) {
			setMiddle();
			centerIndicator.setVisibility(View.INVISIBLE);
			focusIndicator.setVisibility(View.INVISIBLE);
		} else {
			clearMiddle();
			centerIndicator.setVisibility(View.VISIBLE);
			focusIndicator.setVisibility(View.INVISIBLE);
			lightUpMiddle();
		}
	}

	@Override
	public void show() {
		// The true event is paired with the false events posted on go-shop and back.
		super.show();
		OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged",true));
		
		// Detaching and reattaching the manager and adapter makes the RecyclerView drop its
		// previous layout and rebind every item on each showing.
		selector.setLayoutManager(null);
		selector.setAdapter(null);
		selector.setLayoutManager(hmanager);
		selector.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Focus is placed 100 ms later, after the window and list have had a chance to lay out.
		if (getWindow() != null) {
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					initFocusDisplay();
				}
			}, 100);
		}
		int position = adapter.getInitPosition();
		dummyPosition = position;
		hmanager.scrollToPosition(position);
		// The panel views must be bound before triggerSelect, because the selection callback
		// writes into them.
		setupGoodsItemView();
		// Cleared so that the first selection of this showing reports the page entry.
		pageEnterCalled = false;
		adapter.triggerSelect();
	}
	
	
	/**
	 * Stores the flag for updateActionDividers. Both branches hide the coupon and add-to-bag
	 * buttons with their dividers, leaving only the buy button.
	 */
	private void updateActionBtns(boolean hasCoupon){
		this.hasCoupon = hasCoupon;
		//目前统一采用一种展示
		if(hasCoupon){
			coupon.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			addBag.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		} else {
			coupon.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			addBag.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Runs on every focus change of the buy, add-to-bag and coupon buttons; every branch hides
	 * both dividers.
	 */
	private void updateActionDividers(){
		if(bytBTn.isFocused() || addBag.isFocused() || coupon.isFocused()){
			if(hasCoupon){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			} else {
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}
		} else {
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the detail panel from the selected item. All values start empty, so an item that is
	 * neither ZTC nor ITEM clears the texts and leaves the ad tag as it was.
	 */
	private void showGoodsItemDisplay(int pos, GuessLikeGoodsData data) {
		ZpLogger.i("DetainMentCycleDialog", "item selected:" + pos + "    " + data.toString());
		//设置左侧图片
		String picUrl = "";
		String shopName = "";
		String itemName = "";
		String dispPrice = "";
		String alreadyBuyCount = "";
		
		String rebateMsg = "";
		String rebateBgColor = "";
		String rebateMsgColor = "";
		String rebateMsgIcon = "";
		
		List<String> tags = new ArrayList<>();
		String shopTypeUrl = "";
		
		
		// Local flag, shadowing the field; updateActionBtns stores it into the field.
		boolean hasCoupon = false;
		if (GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())) {
			KMGoods kmGoods = data.getKmGoods();
			picUrl = kmGoods.getTbgoodslink();
			// Only the string "true" in any case counts as having a coupon; null or other text
			// gives false.
			hasCoupon = "true".equalsIgnoreCase(kmGoods.getHasCoupon());
			shopName = kmGoods.getShopname();
			itemName = kmGoods.getTitle();
			String price = kmGoods.getCurPrice();
			if (!TextUtils.isEmpty(price)) {
				// Prices are in cents: "12990" gives 129.9 and displays as "¥ 129.9". A
				// non-numeric price throws NumberFormatException out of this method.
				double dprice = Double.parseDouble(price) / 100;
				dispPrice = "¥ " + df.format(dprice);
			}
			alreadyBuyCount = kmGoods.getSoldText();
			kmGoods.getCouponFullMessage();
			rebateMsg = kmGoods.getIntervalFanliMessage();
			rebateBgColor = kmGoods.getIntervalFanliMessageBgColor();
			rebateMsgColor = kmGoods.getIntervalFanliMessageColor();
			rebateMsgIcon = kmGoods.getIntervalFanliPicUrl();
			
			tags = kmGoods.getTagNames();
			shopTypeUrl = kmGoods.getTagPicUrl();
			// For ZTC items the static GetLikesWithKM.SHOW_AD flag decides the ad tag; ITEM goods
			// always hide it.
			if(GetLikesWithKM.SHOW_AD){
				ZpLogger.i("advtag", "km show");
				adsTag.setVisibility(View.VISIBLE);
			} else{
				ZpLogger.i("advtag", "km not show");
				adsTag.setVisibility(View.INVISIBLE);
			}
		}
		
		
		if (GuessLikeGoodsData.TYPE_ITEM.equals(data.getType())) {
			GuessLikeGoods guessLikeGoods = data.getGuessLikeGoods();
			picUrl = guessLikeGoods.getPicUrl();
			hasCoupon = "true".equalsIgnoreCase(guessLikeGoods.getHasCoupon());
			shopName = guessLikeGoods.getShopname();
			itemName = guessLikeGoods.getTitle();
			String price = guessLikeGoods.getCurPrice();
			ZpLogger.i("DetainMentCycleDialog", "item selected:" + pos + "     priceText:" + price);
			if (!TextUtils.isEmpty(price)) {
				double dprice = Double.parseDouble(price) / 100;
				ZpLogger.i("DetainMentCycleDialog", "item selected:" + pos + "     price:" + dprice);
				dispPrice = "¥ " + df.format(dprice);
				ZpLogger.i("DetainMentCycleDialog", "item selected:" + pos + "     priceStr:" + dispPrice);
			}
			alreadyBuyCount = guessLikeGoods.getSoldText();
			guessLikeGoods.getCouponFullMessage();
			rebateMsg = guessLikeGoods.getIntervalFanliMessage();
			rebateBgColor = guessLikeGoods.getIntervalFanliMessageBgColor();
			rebateMsgColor = guessLikeGoods.getIntervalFanliMessageColor();
			rebateMsgIcon = guessLikeGoods.getIntervalFanliPicUrl();
			
			tags = guessLikeGoods.getTagNames();
			
			shopTypeUrl = guessLikeGoods.getTagPicUrl();
			
			adsTag.setVisibility(View.INVISIBLE);
			ZpLogger.i("advtag", "regular not show");
			
		}
		
		
		
		MImageLoader.getInstance().displayImage(mContext, picUrl, goodItemImg);
		updateActionBtns(hasCoupon);
		this.shopName.setText(shopName);
		this.itemName.setText(itemName);

		showPrice(dispPrice);
		this.alreadyBuyCount.setText(alreadyBuyCount);
		
		showRebate(rebateMsg, rebateBgColor,rebateMsgColor,rebateMsgIcon);
		showTags(tags);
		
		// GONE rather than INVISIBLE, so the icon's space collapses when there is no URL.
		if(TextUtils.isEmpty(shopTypeUrl)){
			shopTypeIcon.setVisibility(View.GONE);
		} else {
			shopTypeIcon.setVisibility(View.VISIBLE);
			MImageLoader.getInstance().displayImage(mContext, shopTypeUrl, shopTypeIcon);
		}
	}


	/**
	 * Runs on every show: looks up the panel views, replaces their listeners, and empties the tag
	 * row and item name.
	 */
	private void setupGoodsItemView() {
		goodItemImg = findViewById(R.id.rimg_goods_pic);
		goodItemImg.setDrawWay(RoundImageView.DrawWay.normal);
		
		shopTypeIcon = findViewById(R.id.shop_type);
		View goodHolder = findViewById(R.id.good_holder);
		goodHolder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		shopName = findViewById(R.id.tv_shop_name);
		bytBTn = findViewById(R.id.tv_buy_btn);
		addBag = findViewById(R.id.tv_addbag);
		coupon =findViewById(R.id.tv_coupon);
		divider1 = findViewById(R.id.v_vad2_line_left);
		divider2 = findViewById(R.id.v_vad2_line_right);
		adsTag = findViewById(R.id.ads_tag);
		
		// The detail card's border is shown only while the buy button holds focus.
		bytBTn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateActionDividers();
				
				if(hasFocus){
					goodBorder.setVisibility(View.VISIBLE);
				} else {
					goodBorder.setVisibility(View.INVISIBLE);
				}
			}
			
		});
		addBag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateActionDividers();
			}
		});
		coupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateActionDividers();
			}
		});
		
		// Remembers the current item for onbackFromDetail and opens its detail page. ZTC items
		// pass their resourceid, sdk and e URLs plus isZTC=true; ITEM goods pass only their tid
		// and seller id.
		bytBTn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String hint = ("index:" + adapter.getCurrentSelected() + "   data:" +
						adapter.getCurrentSelectedData().toString());
	
				ZpLogger.i("DetainMentCycleDialog", hint);
				setLeftData(adapter.getCurrentSelected(), adapter.getCurrentSelectedData());
				GuessLikeGoodsData goodsData = adapter.getCurrentSelectedData();
				if (GuessLikeGoodsData.TYPE_ZTC.equals(goodsData.getType())) {
					KMGoods kmGoods = goodsData.getKmGoods();
					Map<String, String> extras = new HashMap<>();
					
					extras.put("isZTC", "true");
					enterDisplayDetail(kmGoods.getResourceid(), kmGoods.getSdkurl(), kmGoods.getEurl(), extras, kmGoods.getSellerid());
				} else {
					String tid = goodsData.getGuessLikeGoods().getTid();
					enterDisplayDetail(tid, null, null, null, goodsData.getGuessLikeGoods().getSellerid());
				}
			}

		});
		
		// Left and right, in both key actions, are swallowed, so focus cannot move sideways off
		// the buy button.
		bytBTn.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					return true;
				}
				return false;
			}
		});
		tags2 = findViewById(R.id.amv_tags);
		tags2.removeAllViews();
		itemName =findViewById(R.id.item_name);
		itemName.setLineSpacing(0, 1.2f);
		itemName.setText("");
		price = findViewById(R.id.price);
		alreadyBuyCount = findViewById(R.id.already_buy);
		tags1 = findViewById(R.id.rebate_tags);
		tvRebateView = findViewById(R.id.rebate_view);
	}

	/**
	 * Enlarges the integer part between the "¥ " prefix and the dot, e.g. "129" in "¥ 129.9". An
	 * empty price gives an end index before the start, so the span throws. The error is
	 * logged, and the plain price text is shown instead.
	 */
	private void showPrice(String priceStr) {
		try {

			// A price without a dot, e.g. "¥ 129", enlarges from index 2 to the end.
			boolean isMoreThanOne = priceStr.contains(".");

			int priceLength = priceStr.length();
			int beginSize = isMoreThanOne ? priceStr.indexOf(".") : priceLength;
			SpannableString ss = new SpannableString(priceStr);
			// 放大整数部分（跳过前缀"¥ "）
			ss.setSpan(new RelativeSizeSpan(2), 2, beginSize, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			price.setText(ss);

		} catch (Exception e) {
			e.printStackTrace();
			ZpLogger.i("DetainMentCycleDialog", "showPrice:" + priceStr + "   error:" + Log.getStackTraceString(e));
			price.setText(priceStr);
		}
	}

	/**
	 * Inflates one tag view. The two-argument form uses garvotra_goods_tag2 and leaves imgTagLine
	 * null, so showTags, which sets that view's visibility, uses the one-argument form.
	 */
	static class TagItemViewHolder {
		
		View itemView;
		ImageView imgTagLine;
		TextView tvTagName;
		TextView tvTagValue;
		

		public TagItemViewHolder(Context context, int layout) {
			// Inflating with a null parent drops the root's layout attributes; showTags adds the
			// view with default LinearLayout params.
			View tagView = LayoutInflater.from(context).inflate(R.layout.garvotra_goods_tag2, null);
			tvTagName = (TextView) tagView.findViewById(R.id.tv_tag_name);
			tvTagValue = (TextView) tagView.findViewById(R.id.tv_tag_value);
			itemView = tagView;
		}

		public TagItemViewHolder(Context context) {
			View tagView = LayoutInflater.from(context).inflate(R.layout.garvotra_goods_tag1, null);
			imgTagLine = (ImageView) tagView.findViewById(R.id.img_tag_line);
			tvTagName = (TextView) tagView.findViewById(R.id.tv_tag_name);
			tvTagValue = (TextView) tagView.findViewById(R.id.tv_tag_value);
			itemView = tagView;
		}
	}

	/**
	 * tags1 is always emptied and hidden. The rebate view is hidden only when both message and
	 * icon are empty; otherwise it is built using the 12 sp and 3 dp dimension values.
	 */
	private void showRebate(String rebate,String bgColor, String rebateColor, String alliFanliPic) {
		tags1.removeAllViews();
		tags1.setVisibility(View.GONE);
		
		
		if(TextUtils.isEmpty(rebate) && TextUtils.isEmpty(alliFanliPic)){
			tvRebateView.setVisibility(View.INVISIBLE);
		}else{
			tvRebateView.buildRebateView(mContext,rebate,bgColor,rebateColor,alliFanliPic,
					mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_12),
					mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_3));
		}
		
	}

	/**
	 * Each tag is followed by a blank 6 px spacer, so three tags add six children. tvTagName keeps
	 * its layout visibility for tags without a semicolon.
	 */
	private void showTags(List<String> tagItems) {
		tags2.removeAllViews();
		for (int i = 0; i < tagItems.size(); i++) {
			String tagItem = tagItems.get(i);
			TagItemViewHolder viewHolder = new TagItemViewHolder(mContext);
			// A "name;value" tag fills both texts and shows the separator line. Trailing empty
			// parts are kept by split, so strs[1] is empty when no value follows the semicolon.
			// Without a semicolon only the value text is set.
			if(tagItem.contains(";")){
				String[] strs = tagItem.split(";", -1);
				
				viewHolder.imgTagLine.setVisibility(View.VISIBLE);
				viewHolder.tvTagName.setVisibility(View.VISIBLE);
				viewHolder.tvTagName.setText(strs[0]);
				viewHolder.tvTagValue.setText(strs[1]);
			} else {
				viewHolder.tvTagValue.setText(tagItem);
			}
			tags2.addView(viewHolder.itemView);
			tags2.addView(new View(mContext), new LinearLayout.LayoutParams(6, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	/**
	 * Dialog has no onDestroy callback, so the owner must call this to release the adapter.
	 */
	public void onDestroy(){
		if(adapter != null){
			adapter.onDestroy();
		}
	}
	
	/**
	 * Starts from the shared base properties after Utils.modifyProps; callers add their own keys
	 * to the result.
	 */
	private Map<String, String> getProperties() {
		Map<String, String> props = Utils.getProperties();
		Utils.modifyProps(props);
		return props;
	}
	/**
	 * "TbDetail" once a km item has been entered, otherwise "Exit"; every tracking call uses this,
	 * so the switch moves all later events.
	 */
	@Override
	public String getPageName() {
		boolean isKm = isKm();
		if(!isKm){
			return PAGENAME;
		}
		
		return PAGENAME_KM;
	}

	@Override
	public boolean isKm() {
		return kmEntered;
	}

	private static final String PAGENAME = "Exit";
	private static final String PAGENAME_KM = "TbDetail";
	@Override
	public void pageEnter() {
		ZpLogger.i(TRACK_TAG, "2001 enter ----- page name:" + getPageName());
		Utils.utPageAppear(getPageName(), getPageName());
		
	}

	/**
	 * Reports disappearance only when the tracker has a non-empty current page.
	 */
	@Override
	public void pageLeave() {
		ZpLogger.i(TRACK_TAG, "2001 leave  page name:" + getPageName());
		ZpLogger.i(KM_ENTER_TAG, "2001 leave  page name:" + getPageName());
		String currentPage = Utils.utGetCurrentPage();
		if(!TextUtils.isEmpty(currentPage)){
			Utils.utPageDisAppear(getPageName());
		}
	}
	
	/**
	 * Reset in show; the first selection afterwards sets it and reports the page entry.
	 */
	private boolean pageEnterCalled = false;
	/**
	 * Values from the last kmEnter, with clickid taken from the sdk URL or else from the e URL.
	 */
	private String sdkurl;
	private String eurl;
	private String clickid;


	/**
	 * Last ZTC item reported by kmEnter. It is compared by reference, so an equal but distinct
	 * object counts as a new item.
	 */
	GuessLikeGoodsData previousKmGood;
	/**
	 * Once true it selects the km page name; only onbackFromDetail sets it back to false.
	 */
	boolean kmEntered = false;
	
	/**
	 * True when no km item has been reported yet; false for null; otherwise true unless current is
	 * the same object.
	 */
	boolean canEnterKmBasedOnPrevKmGood(GuessLikeGoodsData current){
		if(previousKmGood == null){
			return true;
		}
		if(current == null){
			return false;
		}
		return previousKmGood != current;
	}
	@Override
	public void kmEnter(GuessLikeGoodsData data) {
		if(data == null){
			return;
		}
		if(data.getKmGoods() == null){
			return;
		}
		if(data == previousKmGood){
			return;
		}
		
		this.kmEntered = true;
		ZpLogger.i(TRACK_TAG, "2001 enter page:" + getPageName());
		Utils.utPageAppear(PAGENAME_KM, PAGENAME_KM);
		Map<String, String> props = getProperties();
		
		props.put("scene", "1");
		String shopid = data.getKmGoods().getSellerid();
		String resourceid = data.getKmGoods().getResourceid();
		
		sdkurl = data.getKmGoods().getSdkurl();
		eurl = data.getKmGoods().getEurl();
		// sdkurl takes priority over eurl. If both are empty, clickid is null.
		clickid = null;
		if(!TextUtils.isEmpty(sdkurl)){
			clickid = AdSDK.getService(CommonService.class).handleAdUrlForClickId(sdkurl, true);
		} else if(!TextUtils.isEmpty(eurl)){
			clickid = AdSDK.getService(CommonService.class).handleAdUrlForClickId(eurl, "1");
		}
		
		props.put("shop_id", shopid);
		props.put("item_id", resourceid);
		props.put("clickid", clickid);
		
		ZpLogger.i(TRACK_TAG, "2001 enter page name:" + getPageName() + "   clickid:" + clickid);
		ZpLogger.i(KM_ENTER_TAG, "2001 enter page name:" + getPageName() + "   clickid:" + clickid);
		previousKmGood = data;
		// Properties are applied to the km page after its appearance is reported.
		Utils.utUpdatePageProperties(PAGENAME_KM, props);
		
	}

	@Override
	public void goodsSelected(int pos, GuessLikeGoodsData data) {
		// 300ms内重复选中同一位置时不重复上报
		if(prevGoodsSelected == pos && System.currentTimeMillis() - prevGoodsSelectedTime < 300){
			return;
		}
		prevGoodsSelected = pos;
		prevGoodsSelectedTime = System.currentTimeMillis();
		
		// Click properties: KM flag by item type, shop and item ids from the km goods or the plain
		// goods, and the position as P.
		Map<String, String> props = getProperties();
		String resourceid;
		String shopid;
		if(GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())){
			resourceid = data.getKmGoods().getResourceid();
			shopid = data.getKmGoods().getSellerid();
			props.put("KM", "true");
		} else {
			resourceid = data.getGuessLikeGoods().getTid();
			shopid = data.getGuessLikeGoods().getSellerid();
			props.put("KM", "false");
		}
		
		ZpLogger.i(TRACK_TAG, "Button_ItemPic" + "   index:" + pos + "    pagename:" + getPageName());
		props.put("shop_id", shopid);
		props.put("item_id", resourceid);
		
		props.put("P", "" + pos);
		Utils.utControlHit(getPageName(), "Button_ItemPic", props);
	}
	/**
	 * Starting at -1, the first call is never dropped as a repeat.
	 */
	int prevGoodsSelected = -1;
	long prevGoodsSelectedTime = 0;
	/**
	 * Same properties as goodsSelected, sent as an exposure and without the 300 ms repeat check.
	 */
	@Override
	public void goodDetailDisplayed(int pos, GuessLikeGoodsData data) {
		Map<String, String> props = getProperties();
		String resourceid;
		String shopid;
		if(GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())){
			resourceid = data.getKmGoods().getResourceid();
			shopid = data.getKmGoods().getSellerid();
			props.put("KM", "true");
		} else {
			resourceid = data.getGuessLikeGoods().getTid();
			shopid = data.getGuessLikeGoods().getSellerid();
			props.put("KM", "false");
		}
		
		
		ZpLogger.i(TRACK_TAG, "Expose_ItemCard" + "  index:" + pos + "   pagename:" + getPageName());
		props.put("shop_id", shopid);
		props.put("item_id", resourceid);
		
		props.put("P", "" + pos);
		Utils.utExposeHit(getPageName(), "Expose_ItemCard", props);
		
	}
	
	int prevLeftIndex;
	GuessLikeGoodsData prevLeftItem;
	/**
	 * Remembers the item whose detail page was opened, for onbackFromDetail.
	 */
	private void setLeftData(int prevLeftIndex, GuessLikeGoodsData prevLeftItem){
		this.prevLeftIndex = prevLeftIndex;
		this.prevLeftItem = prevLeftItem;
	}
	/**
	 * Re-reports tracking when the user returns from a detail page. In km mode, a ZTC item
	 * re-enters the km page; previousKmGood is cleared first so kmEnter does not skip the same
	 * item. A plain item drops back to the "Exit" page. An exposure for the remembered item
	 * follows in every case.
	 */
	public void onbackFromDetail(){
		if(prevLeftItem == null){
			return;
		}
		
		if(isKm()){
			if(GuessLikeGoodsData.TYPE_ZTC.equalsIgnoreCase(prevLeftItem.getType())){
				previousKmGood = null;
				kmEnter(prevLeftItem);
			} else {
				this.kmEntered = false;
				previousKmGood = null;
				pageEnter();
			}
			
		} else {
			pageEnter();
		}
		goodDetailDisplayed(prevLeftIndex, prevLeftItem);
	}
	
	/**
	 * Works only when the context is a BaseFragmentActivity. An empty item id does nothing, and
	 * with no network the activity shows its error dialog instead.
	 */
	private void enterDisplayDetail(String itemID, String sdkurl,String eurl, Map<String,String> data, String sellerid) {
	ZpLogger.i(TAG, "enterDisplayDetail itemId  = " +itemID);
    if (mContext instanceof BaseFragmentActivity) {
        BaseFragmentActivity activity = (BaseFragmentActivity) mContext;
        if (TextUtils.isEmpty(itemID)) {
            return;
        }

        if (!NetWorkUtil.isNetWorkAvailable()) {
            activity.showNetworkErrorDialog(false);
            return;
        }

        try {
            StringBuilder url = new StringBuilder();
            url.append("zalriria://home?app=taobaosdk&module=detail&itemId=");
            url.append(itemID);
            
            // Extras are appended without encoding, e.g. item 123 with isZTC=true gives
            // "...itemId=123&isZTC=true".
            if(data != null){
            	Collection<String> keys = data.keySet();
            	for(String k : keys){
            		String v = data.get(k);
            		url.append(String.format("&%s=%s", k, v));
            	}
            }
            
            String tmpUrl = url.toString();
            ZpLogger.i("url", "url = " + tmpUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tmpUrl));
            // Null URLs are passed as empty strings, so the receiver always finds both extras.
            intent.putExtra("sdkurl", sdkurl == null ? "" : sdkurl);
            intent.putExtra("eurl", eurl == null ? "" : eurl);
            intent.putExtra("bizcode","exitpage");
            // The options channel is set before the launch so the detail page sees it.
            TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.GUESSLIKE);
            
            ZpLogger.i(TRACK_TAG, " to detail ");
            
            Map<String, String> props = getProperties();
			props.put("shop_id", sellerid);
			props.put("item_id", itemID);
            Utils.utControlHit(getPageName(), "Button_Buy", props);
            // The buy click is reported and this page is closed before the detail activity starts.
            pageLeave();
            
           

            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.ytbv_not_open),
                    Toast.LENGTH_SHORT).show();
        }
    }

}

	/**
	 * Delegates to the adapter.
	 */
	public boolean hasData() {
		return adapter.hasData();
	}
	
	/**
	 * Plays the key sound for every key event, then dispatches normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SoundPoolUtil.get().onDispatchKeyEvent(this,event);
		return super.dispatchKeyEvent(event);
	}

}
