/*
 * Builds and keeps up to date the scrollable list of order option cards shown in one screen area.
 * When the shared DataCenter reports a confirmed or adjusted order, onMsg filters and sorts the
 * option components. The inner Adapter then reuses, inserts or removes one OptionGroupViewHolder
 * card per component in the vertical LinearLayout, and calculateLayoutFit measures the cards to
 * decide whether the area overflows. The scroll view stays invisible until a fit pass shows it,
 * and optionsInflateOver is posted on the DataCenter after the cards are placed. A second listener
 * reacts to the installment picker appearing by scrolling it into view and, when it is flagged
 * invalid, steering the next focus request upward.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.zalriria.android.buildorderwares.base.ESSCLScrollView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import rca.rc.zalriria.R;

public class OrderOptionAreaHolder implements DataCenter.MsgListener {

    /**
     * Weak reference to the activity; every use calls get() without a null check, so the holder's
     * methods and callbacks assume the activity is still reachable.
     */
    private WeakReference<BuildOrderBaseActivity> context;
    private ViewGroup area;
    private DataCenter dataCenter;
    private ESSCLScrollView scrollView;
    private LinearLayout linearLayout;
    /**
     * Pixel size of R.dimen.values_dp_20, used as the gap between cards and as the area's bottom
     * margin when the cards overflow.
     */
    private int dp20;
    private Adapter adapter;

    public OrderOptionAreaHolder(BuildOrderBaseActivity activity, ViewGroup area, DataCenter dataCenter) {
        context = new WeakReference<>(activity);
        this.area = area;
        this.dataCenter = dataCenter;
        this.dataCenter.registerListener(getClass().getSimpleName(), this);

        dp20 = context.get().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        // Clears whatever the area held, so the inflated layout is its only content.
        this.area.removeAllViews();
        LayoutInflater.from(context.get()).inflate(R.layout.garvotra_new_order_option_area_layout, this.area);
        findViews();
    }

    private void findViews() {
        scrollView = (ESSCLScrollView) area.findViewById(com.yunos.voice.R.id.scroll_view);
        linearLayout = (LinearLayout) area.findViewById(com.yunos.voice.R.id.linear_layout);
        // The scroll view never takes focus itself and stays invisible until calculateLayoutFit
        // shows it.
        scrollView.setFocusable(false);
        scrollView.setVisibility(View.INVISIBLE);
        adapter = new Adapter();

        dataCenter.registerListener("componentShowListener", new DataCenter.MsgListener() {
            @Override
            public void onMsg(final Msg msg) {
                if (msg.getWhat() == What.installmentPickerComponentShow) {
                    //专门针对 InstallmentPickerComponentView 的出现对 scrollview 进行处理，因为它可能在选择下期后出现在当前可滚动区域范围的底部
                    if (msg.data instanceof View) {
                        // The check runs 200 ms after the message, on the UI thread through the
                        // scroll view's handler.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Rect rect = new Rect();
                                ((View) msg.data).getDrawingRect(rect);
                                // Puts the picker's bounds in linearLayout coordinates to compare
                                // with the visible window; e.g. bottom 900, height 600 and scrollY
                                // 200 gives 900 > 800, so it scrolls to 900 - 600 = 300, aligning
                                // the picker's bottom with the viewport's bottom.
                                linearLayout.offsetDescendantRectToMyCoords((View) msg.data, rect);
                                if (rect.bottom > scrollView.getHeight() + scrollView.getScrollY()) {
                                    scrollView.smoothScrollTo(0, rect.bottom - scrollView.getHeight());
                                }
                            }
                        }, 200);
                    }
                    if ("invalid".equals(msg.ext)) {
                        // One-shot rule: the next focus request through FocusAssist first
                        // unregisters the rule, then moves focus to the nearest focusable view
                        // above the current focus inside linearLayout, returning false when there
                        // is none.
                        FocusAssist.obtain(context.get().getWindow()).registerRequestFocusRule(new RequestFocusRuleA() {
                            @Override
                            public boolean requestFocus(int focusDir, Rect previouslyFocusedRect) {
                                FocusAssist.obtain(context.get().getWindow()).unregisterRequestFocusRule(this);
                                View nextFocus = FocusFinder.getInstance().findNextFocus(linearLayout, linearLayout.findFocus(), View.FOCUS_UP);
                                if (nextFocus != null) {
                                    return nextFocus.requestFocus();
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onMsg(Msg msg) {
        // A missing component list skips the adapter but still runs the fit pass over whatever
        // children are present.
        if (msg.what == What.reqConfirmOrderSuccess || msg.what == What.reqAdjustBuildOrderSuccess) {
            if (dataCenter.getComponentList() == null) {
                calculateLayoutFit();
                return;
            }
            // Narrows to option components, then visible ones, then those the design supports,
            // then sorts; the adapter may remove the installment picker from this same list.
            List<Component> list = CfgAndUtil.filterOptionComponent(dataCenter.getComponentList());
            list = CfgAndUtil.filterVisibleOptionComponent(list);
            list = CfgAndUtil.filterDesignSupportedOptionComponent(list);
            list = CfgAndUtil.sortOptionComponent(list);
            if (list != null) {
                adapter.notifyDataSetChanged(list);
                calculateLayoutFit();
            }
        }
    }

    private void calculateLayoutFit() {
        //任客户端计算区域是否超高
        int countHeight = 0;
        View firstView = null;
        int firstTopMargin = 0;
        boolean isFirstChild = true;
        // Sums each card's measured height plus dp20 before every card but the first; e.g. cards
        // of 100, 120 and 80 px with dp20 = 40 give 100 + 40 + 120 + 40 + 80 = 380, which
        // overflows a 360 px area.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (isFirstChild) {
                isFirstChild = false;
                firstView = child;
            } else {
                //距除头部卡片以外的卡片 20dp
                countHeight += dp20;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Width is exact at the list's measured width less its horizontal padding; the height
            // argument is a measured size with no mode bits, so it reads as UNSPECIFIED and
            // WRAP_CONTENT cards measure at their natural height.
            int childWidthSpec = LinearLayout.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(linearLayout.getMeasuredWidth(), View.MeasureSpec.EXACTLY), linearLayout.getPaddingLeft() + linearLayout.getPaddingRight(), lp.width);
            int childHeightSpec = LinearLayout.getChildMeasureSpec(linearLayout.getMeasuredHeightAndState(), 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            countHeight += child.getMeasuredHeight();
        }
        // On overflow the area's top margin is moved onto the first card and the area gets a dp20
        // bottom margin, so the scrolling region gains that height while the first card keeps its
        // offset inside the content.
        if (countHeight > area.getHeight()) {
            ViewGroup.LayoutParams layoutParams = area.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintLayoutLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
                firstTopMargin = constraintLayoutLayoutParams.topMargin;
                if (constraintLayoutLayoutParams != null) {
                    constraintLayoutLayoutParams.topMargin = 0;
                    constraintLayoutLayoutParams.bottomMargin = dp20;
                    area.setLayoutParams(constraintLayoutLayoutParams);
                }
            }
            //如果有头部，且扣掉了它的 margin-top, 将其补回去
            if (firstView != null && firstTopMargin != 0) {
                // The cast holds because the adapter adds every card with
                // LinearLayout.LayoutParams.
                LinearLayout.LayoutParams firstViewLayoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
                firstViewLayoutParams.topMargin = firstTopMargin;
                firstView.setLayoutParams(firstViewLayoutParams);
            }
            // The key is shared with the else branch, so whichever branch runs first claims it;
            // only an overflowing pass that finds it unset shows the list, jumps to the bottom and
            // posts optionsInflateOver 800 ms later, and later overflowing passes do none of this.
            if (dataCenter.getStateRecord().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                dataCenter.getStateRecord().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setVisibility(View.VISIBLE);
                        //首次显示时先滚到底部
                        scrollView.fullScroll(View.FOCUS_DOWN);

                        //延时发送选项组件填充结束的消息
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dataCenter.postMsg(new Msg(What.optionsInflateOver));
                            }
                        }, 800);
                    }
                });
            }
        } else {
            if (dataCenter.getStateRecord().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                dataCenter.getStateRecord().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");
            }
            // The fitting case shows the list at once and posts optionsInflateOver on every call.
            scrollView.setVisibility(View.VISIBLE);

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    dataCenter.postMsg(new Msg(What.optionsInflateOver));
                }
            });
        }
    }

    /**
     * Diffs components against linearLayout's children by position: count numbers each update,
     * each item refreshed in that update is stamped with it, and cleanUp drops every child not
     * stamped, including views that are not items.
     */
    private class Adapter {
        private int count = 0;

        public void notifyDataSetChanged(List<Component> dataArray) {
            // Only the first update clears the children that came with the inflated layout; later
            // updates keep them so matching cards can be reused.
            if (++count == 1) {
                linearLayout.removeAllViews();
            }
            InstallmentPickerComponent installmentPickerComponent = null;
            InstallmentToggleComponent installmentToggleComponent = null;
            for (int i = 0; i < dataArray.size(); i++) {
                if (dataArray.get(i) instanceof InstallmentPickerComponent) {
                    installmentPickerComponent = (InstallmentPickerComponent) dataArray.get(i);
                }
                if (dataArray.get(i) instanceof InstallmentToggleComponent) {
                    installmentToggleComponent = (InstallmentToggleComponent) dataArray.get(i);
                }
            }
            // Only the toggle gets a card for the pair, and the caller's list loses the picker; if
            // a type appears more than once, the last one found is used.
            if (installmentToggleComponent != null && installmentPickerComponent != null) {
                //将 InstallmentPickerComponent 与 InstallmentToggleComponent 互相关联，并从列表中移除 InstallmentPickerComponent
                installmentToggleComponent.setExtension(0, installmentPickerComponent);
                installmentPickerComponent.setExtension(0, installmentToggleComponent);
                dataArray.remove(installmentPickerComponent);
            } else if (installmentToggleComponent != null) {
                // A toggle without a picker gets slot 0 cleared so it holds no picker.
                installmentToggleComponent.setExtension(0, null);
            }
            for (int i = 0; i < dataArray.size(); i++) {
                inflate(i, dataArray.get(i));
            }
            cleanUp();
        }

        private void cleanUp() {
            // Walks backwards so removals don't shift the indices still to visit.
            for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
                View child = linearLayout.getChildAt(i);
                if (!(child.getTag() instanceof AdapterItem)) {
                    linearLayout.removeView(child);
                } else {
                    AdapterItem item = (AdapterItem) child.getTag();
                    if (item.notifyCount != count) {
                        linearLayout.removeView(child);
                    }
                }
            }
        }

        private void inflate(int position, Component data) {
            // A null entry gets no card but keeps its index, so following components still look
            // for reuse at their own list index.
            if (data == null) {
                return;
            }
            AdapterItem adapterItem = getItem(position, data);
            adapterItem.refresh(count, position);
        }

        /**
         * Reuses only the child at the same index that holds the same component class. Otherwise a
         * new item is created, and it is inserted at its position when refreshed.
         */
        public AdapterItem getItem(int position, Component data) {
            AdapterItem result = null;
            // E.g. children [X-card, Y-card] and a new list [Y, X]: position 0 holds an X-card, so
            // a new Y item is inserted at 0, giving [Y-new, X-card, Y-card]; position 1 then
            // reuses the X-card, and cleanUp removes the old Y-card as stale.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (i == position) {
                    AdapterItem item = (AdapterItem) linearLayout.getChildAt(i).getTag();
                    if (item != null && item.isSameType(data)) {
                        result = item;
                        break;
                    }
                }
            }
            if (result == null) {
                result = new AdapterItem(data);
            } else {
                result.data = data;
            }
            return result;
        }

        /**
         * One card: the component it shows, the view holder that renders it, and the update number
         * it was last refreshed in.
         */
        class AdapterItem {
            Component data;
            OptionGroupViewHolder vh;
            int notifyCount;
            View view;

            public AdapterItem(Component data) {
                this.data = data;
                vh = new OptionGroupViewHolder(context.get(), linearLayout);
                view = vh.getItemView();
                // The tag links the view back to this item; getItem and cleanUp read it.
                view.setTag(this);
            }

            public void refresh(int notifyCount, int position) {
                this.notifyCount = notifyCount;
                vh.fillWith(data);
                // A view not yet in the list goes in at its position, clamped to the child count,
                // with a dp20 top margin unless it lands first.
                if (!isInLayout()) {
                    LinearLayout.LayoutParams itemViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int index = Math.min(position, linearLayout.getChildCount());
                    if (index != 0) {
                        itemViewLayoutParams.topMargin = dp20;
                    }
                    linearLayout.addView(view, index, itemViewLayoutParams);
                } else if (linearLayout.indexOfChild(view) != 0) {
                    LinearLayout.LayoutParams itemViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (itemViewLayoutParams.topMargin != dp20) {
                        itemViewLayoutParams.topMargin = dp20;
                        view.setLayoutParams(itemViewLayoutParams);
                    }
                }
            }

            public boolean isInLayout() {
                return view != null && view.getParent() == linearLayout;
            }

            private boolean isSameType(Component data) {
                // Matches the exact runtime class only; a null on either side never matches.
                return this.data != null && data != null && this.data.getClass() == data.getClass();
            }
        }
    }

}
