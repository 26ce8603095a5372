/*
 * A horizontal strip of order cards, each an OrderListItemView placed at an absolute x in a
 * transparent AbsoluteLayout inside this scroll view, grouped four to a page. setOrders copies the
 * orders, counts image paths and calls initViews, which rebuilds all cards, loads images only near
 * the current page and restores focus and scroll. shouldInterceptArrowKey moves focus card to card
 * on left and right, turns the page when the focused card reaches an edge, reports it to the
 * PageChangeListener and asks the ListStatusChangeListener for more data on the last loaded page.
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
import java.util.Hashtable;
import java.util.List;

public class OrderItemList extends HorizontalScrollView {
    public static interface ListStatusChangeListener {
        void didChangeStatus();

        void needLoadMore();
    }

    public static interface PageChangeListener {
        void didChangePage(int currentPage, int totalPage);
    }

    /**
     * Page count supplied by the caller; it is only compared with currentPage + 1 to decide
     * whether needLoadMore is sent.
     */
    private int totalPages = 0;
    private final static int MARGINWIDTH = 10;
    private final static int SHADOWWIDTH = 40;
    private final static int CONTENTWIDTH = 240;
    private OrderListItemView[] itemViews = new OrderListItemView[0];//不能给null
    private ListStatusChangeListener listener;
    private PageChangeListener pagingListener;
    /**
     * Number of orders sharing each first-item image path, rebuilt by setOrders and emptied by
     * clear.
     */
    private Hashtable<String,Integer> bmRefs = new Hashtable<String,Integer>();
    /**
     * Next-focus-up target for card buttons; it is applied in initViews, so it must be set before
     * setOrders.
     */
    private int upperId = -1;
    private ArrayList<OrderInfo> ordersList = new ArrayList<>();
    private int currentPage = 0;
    /**
     * True for 300 ms after a page scroll starts, during which arrow keys are swallowed.
     */
    private boolean scrolling = false;
    /**
     * Card index focused after the next rebuild: 0 on a pageUp load, otherwise the card focused
     * beforehand.
     */
    private int focusIndex;

    private AbsoluteLayout container;

    public OrderItemList(Context ctx) {
        this(ctx, null);
    }

    public void setListener(ListStatusChangeListener listener) {
        this.listener = listener;
    }


    public OrderItemList(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        container = new AbsoluteLayout(ctx);
        container.setBackgroundColor(Color.TRANSPARENT);
        this.setBackgroundColor(Color.TRANSPARENT);// 背景透明
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(container, lp);

        container.setClipChildren(false);// 子View超出边界时仍然绘制

        this.setHorizontalScrollBarEnabled(false);
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setUpperId(int id) {
        this.upperId = id;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setPagingListener(PageChangeListener l) {
        this.pagingListener = l;
    }

    /**
     * pageUp true starts again at page 0 on the first card; false keeps currentPage and the
     * focused card's index, and that focus is restored only if the index still exists. Each order
     * must have a non-empty orderItemList, since item 0 is read.
     */
    public void setOrders(final List<OrderInfo> list, boolean pageUp) {
        if(pageUp){
            focusIndex = 0;
        } else if(itemViews != null && container != null) {
            for(int i=0;i<itemViews.length;i++) {
                View view = itemViews[i];
                if (view == container.getFocusedChild()) {
                    focusIndex = i;
                    break;
                }
            }
        }
        ordersList.clear();
        ordersList.addAll(list);
        bmRefs.clear();
        for (OrderInfo o : list) {
            String key = o.orderItemList.get(0).pic_path;
            if (bmRefs.get(key) == null) {
                bmRefs.put(o.orderItemList.get(0).pic_path, 1);
            } else {
                Integer v = bmRefs.get(key);
                bmRefs.put(o.orderItemList.get(0).pic_path, v + 1);
            }
        }
        initViews(pageUp);
    }

    public void setOrders(List<OrderInfo> list){
        setOrders(list,true);
    }

    public void notifyRefreshStatus() {
        if (listener != null) listener.didChangeStatus();
    }

    /**
     * Returns true when it handled the key, either by moving focus or because a scroll is running,
     * and false to leave the key to default handling. A card in the container must hold focus,
     * because its bounds drive the decisions below.
     */
    public boolean shouldInterceptArrowKey(int direction) {

        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            if (scrolling) {
                return true;
            }

            OrderListItemView C = (OrderListItemView) container.getFocusedChild();//当前项
            int scrollX = C.getRight();
            int imgWidth = container.getFocusedChild().getWidth();
            int imgLeft = container.getFocusedChild().getLeft();
            // Right page turn: the focused card's right edge plus its width, less 90 converted
            // units, has reached the viewport's right edge, and a later page exists among the
            // loaded cards (ceil(n/4) pages). With 10 cards there are 3 pages, so the turn from
            // index 1 to 2 is allowed but none beyond.
            if ((direction == View.FOCUS_RIGHT) && (scrollX + imgWidth - Tools.converToCompatiblePx(getContext(), 90) >= (getWidth() + getScrollX())) &&
                    ((currentPage + 1) < (itemViews.length / 4 + (itemViews.length % 4 == 0 ? 0 : 1)))) {
                this.scrollTo(scrollX - Tools.converToCompatiblePx(getContext(), 240), 0);
                scrolling = true;
                smoothScrollTo(scrollX - Tools.converToCompatiblePx(getContext(), 40), 0);
                for (int i = 0;i < itemViews.length; i++) {
                    // Loads the next page plus one card after it: from page 0 this is indices 4 to
                    // 8, capped at the card count.
                    if (i >= Math.max(0, (currentPage + 1) * 4) && i < Math.min(itemViews.length, (currentPage + 2) * 4 + 1)) {
                        itemViews[i].displayImage();
                    }
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrolling = false;
                    }
                }, 300);

                currentPage += 1;
                if (pagingListener != null) {
                    pagingListener.didChangePage(currentPage + 1, totalPages);
                }
                // Asks for more data once the new page is the last loaded one and totalPages says
                // more exist; with 8 cards and totalPages 5, arriving at page index 1 triggers it.
                if ((currentPage + 1 == (itemViews.length / 4 + (itemViews.length % 4 == 0 ? 0 : 1))) && (currentPage + 1 < totalPages) && listener != null) {
                    listener.needLoadMore();
                }
            } else if ((direction == View.FOCUS_LEFT) && (imgLeft + Tools.converToCompatiblePx(getContext(), 10) <= this.getScrollX()) && currentPage > 0) {
                scrolling = true;
                smoothScrollTo(imgLeft - Tools.converToCompatiblePx(getContext(), 970), 0);
                for (int i = 0; i < itemViews.length; i++) {
                    // Loads the previous page's images plus the first card of the current page.
                    if (i >= Math.max(0, (currentPage - 1) * 4) && i < Math.min(itemViews.length, (currentPage) * 4 + 1)) {
                        itemViews[i].displayImage();
                    }
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrolling = false;
                    }
                }, 300);

                currentPage -= 1;
                if (pagingListener != null) {
                    pagingListener.didChangePage(currentPage + 1, totalPages);
                }
            }

            OrderListItemView curr = (OrderListItemView) container.getFocusedChild();
            // Focus keeps its button row: button1 stays chosen when it was focused and the
            // neighbour shows it, otherwise the neighbour's button2 takes focus.
            int buttonIndex = curr.findFocus() == curr.getButton1() ? 0 : 1;
            int currIndex = 0;
            for (int i=0;i<itemViews.length;i++) {
                View view = itemViews[i];
                if (curr == view) {
                    currIndex = i;
                    break;
                }
            }



            if ((direction == View.FOCUS_LEFT) && (currIndex > 0)) {
                OrderListItemView prev = itemViews[currIndex - 1];
                if (buttonIndex == 0 && prev.getButton1().getVisibility() == View.VISIBLE) {
                    prev.getButton1().requestFocus();
                } else {
                    prev.getButton2().requestFocus();
                }
            } else if ((direction == View.FOCUS_RIGHT) && (currIndex < itemViews.length - 1)) {
                OrderListItemView next = itemViews[currIndex + 1];
                if (buttonIndex == 0 && next.getButton1().getVisibility() == View.VISIBLE) {
                    next.getButton1().requestFocus();
                } else {
                    next.getButton2().requestFocus();
                }
            } else {
                // At the first or last card nothing moves, and default handling may run.
                return false;
            }
            return true;

        }
        return false;
    }


    /**
     * Rebuilds every card from ordersList. Card i sits at x = i × 250 − 10 converted units, so
     * card 1 is at 240 and card 4 at 990. Only cards in [page × 4, page × 4 + 5) load images now;
     * the others load when a page turn reaches them.
     */
    private void initViews(boolean pageUp) {
        if(pageUp) {
            currentPage = 0;
        }
        container.removeAllViews();
        itemViews = new OrderListItemView[ordersList.size()];

        for (int i = 0; i < ordersList.size(); i++) {
            OrderInfo o = ordersList.get(i);
            OrderListItemView v = new OrderListItemView(getContext());
            int left = Tools.converToCompatiblePx(getContext(), -10);//外边距
            int top = Tools.converToCompatiblePx(getContext(), 15);//外边距
            if (i > 0) {
                left = Tools.converToCompatiblePx(getContext(), i * (CONTENTWIDTH + MARGINWIDTH) - MARGINWIDTH);
            }
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    Tools.converToCompatiblePx(getContext(), 320), Tools.converToCompatiblePx(getContext(), 530), left, top);
            v.setInfo(o);

            if(i>=currentPage * 4 && i < currentPage * 4 + 5){
               v.displayImage();
            }

            v.setContainList(this);


            container.addView(v, lp);
            itemViews[i] = v;
            // The up key from button1, or from button2 when button1 is hidden, goes to upperId.
            v.getButton1().setNextFocusUpId(upperId);

            if (v.getButton1().getVisibility() != View.VISIBLE) {
                v.getButton2().setNextFocusUpId(upperId);
            }

        }


        // w is the card count on the last page, 1 to 4: 6 cards give 2, and 8 cards give 4.
        int w = itemViews.length % 4;
        if (w == 0) w = 4;

        // An unfocusable transparent spacer placed after the last card, at n × 250 + 20, widens
        // the container by the viewport width less the last page's cards, so the last page can
        // scroll to its start like a full page.
        View fakeV = new View(getContext());
        fakeV.setFocusable(false);
        fakeV.setBackgroundColor(Color.TRANSPARENT);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                getWidth() - Tools.converToCompatiblePx(getContext(), w * (CONTENTWIDTH + MARGINWIDTH)), 0, Tools.converToCompatiblePx(getContext(), itemViews.length *  (CONTENTWIDTH + MARGINWIDTH) + 20), 0);
        container.addView(fakeV, lp);


        if(itemViews.length>0 && focusIndex >=0 && focusIndex < itemViews.length) {
            itemViews[focusIndex].requestFocus();
        }
        if(pageUp) {
            this.scrollTo(0, 0);
        } else {
            // A reload without pageUp returns to the current page at page × 1000 + 40 converted
            // units.
            this.scrollTo(Tools.converToCompatiblePx(getContext(), currentPage * (CONTENTWIDTH + MARGINWIDTH) * 4 + 40),0);
        }


    }

    /**
     * Page number counted from 1, matching didChangePage.
     */
    public int getCurrentPage() {
        return (currentPage + 1);
    }

    /**
     * Drops all cards and image counts and returns to page 0; totalPages, upperId and the
     * listeners stay as they are.
     */
    public void clear() {
        currentPage = 0;
        container.removeAllViews();
        bmRefs.clear();
        itemViews = new OrderListItemView[0];
    }
}
