/*
 * A horizontally scrolling row of order cards for arrow-key navigation, paged in groups of four.
 * setOrders copies the orders and initViews builds one OrderListItemView per order at a fixed x
 * position inside an AbsoluteLayout, followed by a transparent spacer. shouldInterceptArrowKey
 * handles left and right keys itself. It scrolls a page when the focused card nears an edge, loads
 * images for the cards that come into view, reports the 1-based page to the PageChangeListener,
 * and moves focus to the matching button on the neighbouring card. Every onLayout pass runs
 * layout(), which adds cards only for orders in a window around the current page.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.tv.ott.bean.OrderInfo;
import com.tv.ott.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderItemListBeta extends HorizontalScrollView {

	private static final int SHADOWWIDTH = 40;
	/**
	 * Cards sit every CONTENTWIDTH + MARGINWIDTH = 250 units but are drawn 320 wide, so
	 * neighbouring cards overlap by 70 units.
	 */
	private static final int CONTENTWIDTH = 240;
	private static final int MARGINWIDTH = 10;

	public interface ListStatusChangeListener {

		public void didChangeStatus();
	}

	public interface PageChangeListener {

		public void didChangePage(int currentPage, int totalPage);
	}

	private AbsoluteLayout container;
	/**
	 * Holds one card per order in the same order as orders, so an index here is also an order
	 * index; paging and focus moves index into it.
	 */
	private OrderListItemView[] itemViews;
	private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
	private ArrayList<OrderListItemView> recycler = new ArrayList<OrderListItemView>();
	private ListStatusChangeListener listener;

	private int upperId = -1;
	/**
	 * Zero-based page of four cards; it changes only in shouldInterceptArrowKey and is reset by
	 * initViews and clear.
	 */
	private int currentPage = 0;
	/**
	 * Set for 300 ms after a page scroll starts; while it is set, left and right keys are
	 * swallowed.
	 */
	private boolean scrolling = false;
	private PageChangeListener pagingListener;

	public OrderItemListBeta(Context context, AttributeSet attrs) {
		super(context, attrs);

		container = new AbsoluteLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);
		setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(container, lp);
		container.setClipChildren(false);
		setHorizontalScrollBarEnabled(false);
	}

	public OrderItemListBeta(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layout();
	}

	/**
	 * Gathers the cards that are already attached without detaching them, so fillList skips every
	 * card it takes from here.
	 */
	private void recycleAllViews() {
		synchronized (recycler) {
			recycler.clear();
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof OrderListItemView)
					recycler.add((OrderListItemView) container.getChildAt(i));
			}
		}
	}

	void layout() {
		recycleAllViews();
		int mFirstPosition = getFirstPosition();
		fillList(mFirstPosition);
		invalidate();
	}

	private void fillList(int firstPosition) {
		synchronized (recycler) {
			int start = firstPosition;
			// The window starts at getFirstPosition and covers at most 14 positions, capped at the
			// last order; with no orders the loop does not run.
			int finish = Math.min(firstPosition + 6 * 2 + 1, orders.size() - 1);
			for (int i = start; i <= finish; i++) {
				OrderListItemView v;
				if (recycler.size() > 0)
					v = recycler.remove(recycler.size() - 1);
				else {
					v = new OrderListItemView(getContext());
				}
				int left = Tools.converToCompatiblePx(getContext(), -10);
				int top = Tools.converToCompatiblePx(getContext(), 15);
				// Both branches give x = i * 250 - 10 units (i = 0 gives -10, i = 3 gives 740),
				// matching initViews.
				if (i > 0)
					left = Tools.converToCompatiblePx(getContext(), i * (CONTENTWIDTH + MARGINWIDTH) - MARGINWIDTH);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Tools.converToCompatiblePx(
						getContext(), 320), Tools.converToCompatiblePx(getContext(), 530), left, top);
				// A recycled card is still attached in its own place with its own order.
				if (v.getParent() != null)
					continue;
				container.addView(v, lp);
				v.setInfo(orders.get(i));
				v.getButton1().setNextFocusUpId(upperId);

				if (v.getButton1().getVisibility() != View.VISIBLE) {
					v.getButton2().setNextFocusUpId(upperId);
				}
			}
		}
	}

	private int getFirstPosition() {
		// The window starts one page back so the previous page stays filled, e.g. page 3 starts at
		// order 8 and page 1 at order 0.
		return currentPage == 0 ? 0 : (currentPage - 1) * 4;
	}

	public void setListener(ListStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setUpperId(int id) {
		upperId = id;
	}

	public void setPagingListener(PageChangeListener pagingListener) {
		this.pagingListener = pagingListener;
	}

	/**
	 * The orders are copied into the internal list, so later changes to the caller's list do not
	 * reach this view, and the row is rebuilt from page 0.
	 */
	public void setOrders(List<OrderInfo> orders) {
		this.orders.clear();
		this.orders.addAll(orders);
		initViews();
	}

	public void notifyRefreshStatus() {
		if (listener != null)
			listener.didChangeStatus();
	}

	/**
	 * Returns true when the key was consumed here, including while a scroll is running; it takes
	 * the container's focused child to be an OrderListItemView card.
	 */
	public boolean shouldInterceptArrowKey(int direction) {
		boolean result = false;
		if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
			if (!scrolling) {
				int currentNewX = container.getFocusedChild().getRight();
				// The right edge plus one more card width minus 90 units projects past the next
				// card; once that passes the visible edge, the row pages right.
				int rightLimit = currentNewX + container.getFocusedChild().getWidth()
						- Tools.converToCompatiblePx(getContext(), 90);
				int left = container.getFocusedChild().getLeft();
				int leftLimit = left + Tools.converToCompatiblePx(getContext(), MARGINWIDTH);
				if (direction == View.FOCUS_RIGHT && rightLimit >= getWidth() + getScrollX()) {
					// Page count is the ceiling of cards / 4, e.g. 9 cards give 3 pages, so paging
					// right from page 2 does nothing.
					if ((currentPage + 1) < (itemViews.length / 4) + (itemViews.length % 4 == 0 ? 0 : 1)) {
						// The jump puts the view 240 units short of the focused card's right edge,
						// and the smooth scroll then ends 40 units short of it.
						scrollTo(currentNewX - Tools.converToCompatiblePx(getContext(), CONTENTWIDTH), 0);
						scrolling = true;
						smoothScrollTo(currentNewX - Tools.converToCompatiblePx(getContext(), SHADOWWIDTH), 0);
						// Loads images for the next page plus one card, e.g. from page 0 with 9
						// cards this is indexes 4 to 8.
						for (int i = 0; i < itemViews.length; i++) {
							if (i < Math.max(0, (currentPage + 1) * 4)
									|| i >= Math.min(itemViews.length, (currentPage + 2) * 4 + 1))
								continue;
							itemViews[i].displayImage();
						}
						postDelayed(new Runnable() {

							@Override
							public void run() {
								scrolling = false;
							};
						}, 300);
						currentPage++;
						if (pagingListener != null)
							pagingListener.didChangePage(currentPage + 1,
									itemViews.length / 4 + (itemViews.length % 4 == 0 ? 0 : 1));
						result = false;
					}
				}
				if (direction == View.FOCUS_LEFT && leftLimit <= getScrollX()) {
					if (currentPage > 0) {
						scrolling = true;
						// Scrolls back 970 units from the focused card's left edge and loads
						// images for the previous page plus one card.
						smoothScrollTo(left - Tools.converToCompatiblePx(getContext(), 970), 0);
						for (int i = 0; i < itemViews.length; i++) {
							if (i < Math.max(0, (currentPage - 1) * 4)
									|| i >= Math.min(itemViews.length, currentPage * 4 + 1))
								continue;
							itemViews[i].displayImage();
						}
						postDelayed(new Runnable() {

							@Override
							public void run() {
								scrolling = false;
							};
						}, 300);
						currentPage--;
						if (pagingListener != null)
							pagingListener.didChangePage(currentPage + 1,
									itemViews.length / 4 + (itemViews.length % 4 == 0 ? 0 : 1));
						result = false;
					}
				}
				OrderListItemView curr = (OrderListItemView) container.getFocusedChild();
				int currentChoice = 0;

				// Focus lands on the neighbour's button in the same slot (button1 or button2),
				// falling back to button2 when button1 is not visible.
				if (curr.findFocus() == curr.getButton1())
					currentChoice = 0;
				else
					currentChoice = 1;
				int position = 0;
				View v;
				for (int i = 0; i < itemViews.length; i++) {
					v = itemViews[i];
					if (curr == v) {
						position = i;
						break;
					}
				}

				// At either end of the row result stays false, so the key is left to default
				// handling.
				if (direction == View.FOCUS_LEFT && position > 0) {
					OrderListItemView leftView = itemViews[position - 1];
					if (currentChoice == 0 && leftView.getButton1().getVisibility() == View.VISIBLE)
						leftView.getButton1().requestFocus();
					else {
						leftView.getButton2().requestFocus();
					}
					result = true;
				}
				if (direction == View.FOCUS_RIGHT && position < itemViews.length - 1) {
					OrderListItemView rightView = itemViews[position + 1];
					if (currentChoice == 0 && rightView.getButton1().getVisibility() == View.VISIBLE)
						rightView.getButton1().requestFocus();
					else {
						rightView.getButton2().requestFocus();
					}
					result = true;
				}
			} else
				result = true;
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		currentPage = 0;
		container.removeAllViews();
		// Builds every card at once, but only the first five load images; others load when paging
		// reaches them.
		itemViews = new OrderListItemView[orders.size()];
		for (int i = 0; i < orders.size(); i++) {
			OrderInfo info = orders.get(i);
			OrderListItemView orderView = new OrderListItemView(getContext());
			int left = Tools.converToCompatiblePx(getContext(), (-1) * MARGINWIDTH);
			int top = Tools.converToCompatiblePx(getContext(), 15);
			if (i > 0)
				left = Tools.converToCompatiblePx(getContext(), i * (CONTENTWIDTH + MARGINWIDTH) - MARGINWIDTH);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 320),
					Tools.converToCompatiblePx(getContext(), 530), left, top);
			orderView.setInfo(info);
			if (i >= 0 && i < 5)
				orderView.displayImage();
			container.addView(orderView, lp);
			itemViews[i] = orderView;
			orderView.getButton1().setNextFocusUpId(upperId);
			if (orderView.getButton1().getVisibility() != View.VISIBLE) {
				orderView.getButton2().setNextFocusUpId(upperId);
			}
		}
		// count is the number of cards on the last page, e.g. 9 cards give 1 and 8 cards give 4.
		int count = itemViews.length % 4;
		if (count == 0)
			count = 4;
		// invisible spacer so the last page can be scrolled fully into view
		View v = new View(getContext());
		v.setFocusable(false);
		v.setBackgroundColor(Color.TRANSPARENT);
		// Zero-height spacer placed after the last card; its width is the viewport width minus the
		// last page's cards.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(getWidth()
				- Tools.converToCompatiblePx(getContext(), count * (CONTENTWIDTH + MARGINWIDTH)), 0,
				Tools.converToCompatiblePx(getContext(), itemViews.length * (CONTENTWIDTH + MARGINWIDTH) + 2 * MARGINWIDTH), 0);
		container.addView(v, lp);
		// Focus goes to the first card when there is one, and the scroll resets to the start.
		if (itemViews.length > 0)
			itemViews[0].requestFocus();
		scrollTo(0, 0);
	}

	/**
	 * Leaves itemViews empty rather than null, so length checks in shouldInterceptArrowKey still
	 * work.
	 */
	public void clear() {
		currentPage = 0;
		container.removeAllViews();
		itemViews = new OrderListItemView[0];
	}
}
