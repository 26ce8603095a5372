/*
 * Builds a rounded, focus-highlighted box of option rows from components and keeps the focused
 * row's neighbours scrolled into view. fillWith hands each non-null component to the inner
 * Adapter. The Adapter reuses or creates OptionItemViewHolder rows by child index, styles them as
 * a lone row or a two-row group, then drops each child not refreshed in that same call. A static
 * focus listener remembers recent focus indices to tell down from up and scrolls the enclosing
 * ScrollView.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.LGSLinearLayout;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;

import rca.rc.zalriria.R;

public class OptionGroupViewHolder {
    private static final String TAG = OptionGroupViewHolder.class.getSimpleName();
    private LGSLinearLayout strokedLinearLayout;
    private Adapter adapter;
    private View itemView;
    private Context context;

    public OptionGroupViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.garvotra_new_order_option_group_layout, parent, false);
        strokedLinearLayout = (LGSLinearLayout) itemView.findViewById(R.id.stroked_linear_layout);
        strokedLinearLayout.setStyle(LGSLinearLayout.Style.round);
        // The focus highlight is registered only when the context is an Activity, because
        // FocusAssist is obtained from its window.
        if (this.context instanceof Activity) {
            FocusAssist.obtain(((Activity)this.context).getWindow()).register(strokedLinearLayout, focusListener, this.context.getResources().getDrawable(com.yunos.voice.R.drawable.buildorderwares_focus_style_b), null);//焦点状态
        }
        adapter = new Adapter();
    }

    public void fillWith(Component... datas) {
        // A null or empty array does nothing; null entries are skipped by inflate.
        for (int idx = 0; datas != null && idx < datas.length; ++idx) {
            inflate(datas[idx]);
        }
    }

    private void inflate(Component data) {
        if (data != null) {
            adapter.notifyDataSetChanged(data);
        }
    }

    public View getItemView() {
        return itemView;
    }

    private class Adapter {
        /**
         * Counts notifyDataSetChanged calls over the holder's lifetime. Each row stores the count
         * of the call that last refreshed it, which is how cleanUp spots stale rows.
         */
        private int count = 0;
        /**
         * The message is posted only when the context is a BuildOrderBaseActivity; otherwise it is
         * dropped.
         */
        private void fire(Msg msg) {
            if (context instanceof BuildOrderBaseActivity) {
                ((BuildOrderBaseActivity)context).getDataCenter().postMsg(msg);
            }
        }

        public void notifyDataSetChanged(Component data) {
            ++count;

            // Only the very first call wipes every child; later calls keep reusable rows and leave
            // removal to cleanUp.
            if (count == 1) {
                strokedLinearLayout.removeAllViews();
            }

            AdapterItem item = null;
            // Row 0 always shows the component itself and starts styled as a lone row. The
            // branches below restyle it as the top of a pair when a second row appears.
            item = getItem(0, data);
            item.refresh(count);
            item.vh.setStyle(LGBFrameLayout.Style.single);
            String priceUnit = itemView.getResources().getString(R.string.garvotra_price_unit_text);
            if (data instanceof InstallmentToggleComponent) {
                // An installment toggle gets a second row at index 1 in two ways. A visible picker
                // extension shows the picker itself and announces that row's view. A hidden
                // picker, or no extension at all, shows a non-empty subtitle with ￥ replaced by
                // the price unit string, in a fixed opaque ARGB colour.
                if (data.getExtension(0) != null) {
                    if (data.getExtension(0) instanceof InstallmentPickerComponent) {
                        Component pickerData = (Component) data.getExtension(0);
                        if (pickerData.getStatus() != ComponentStatus.HIDDEN) {
                            AdapterItem subItem = getItem(1, pickerData);
                            subItem.refresh(count);
                            item.vh.setStyle(LGBFrameLayout.Style.vGroupBgn);
                            subItem.vh.setStyle(LGBFrameLayout.Style.vGroupEnd);

                            fire(new Msg(What.installmentPickerComponentShow, subItem.view));
                        } else {
                            InstallmentToggleComponent mDate = (InstallmentToggleComponent) data;
                            if (!TextUtils.isEmpty(mDate.getSubtitle())) {
                                AdapterItem subItem = getItem(1, pickerData);
                                subItem.refresh(count,  mDate.getSubtitle().replace("￥", priceUnit), 0xFF707680);
                                item.vh.setStyle(LGBFrameLayout.Style.vGroupBgn);
                                subItem.vh.setStyle(LGBFrameLayout.Style.vGroupEnd);
                            }
                        }
                    }
                } else {
                    InstallmentToggleComponent mDate = (InstallmentToggleComponent) data;
                    if (!TextUtils.isEmpty(mDate.getSubtitle())) {
                        // With null data, getItem never finds a match, so this branch builds a new
                        // subtitle row every time it runs.
                        AdapterItem subItem = getItem(1, null);
                        subItem.refresh(count,  mDate.getSubtitle().replace("￥", priceUnit), 0xFF707680);
                        item.vh.setStyle(LGBFrameLayout.Style.vGroupBgn);
                        subItem.vh.setStyle(LGBFrameLayout.Style.vGroupEnd);
                    }
                }

            }

            // Example: a first call with a toggle and a visible picker leaves count 1 with rows 0
            // and 1 both marked 1, so both stay. A later call with the same toggle, now with its
            // picker hidden and an empty subtitle, re-marks only row 0 with 2, so row 1 is
            // removed.
            cleanUp();
        }

        private void cleanUp() {
            // Walks from last to first so removals don't shift indices still to be visited. A
            // child without an AdapterItem tag is removed as well.
            for (int idx = strokedLinearLayout.getChildCount() - 1; idx >= 0; --idx) {
                View item = strokedLinearLayout.getChildAt(idx);
                if (!(item.getTag() instanceof AdapterItem)) {
                    strokedLinearLayout.removeView(item);
                } else {
                    AdapterItem aItem = (AdapterItem) item.getTag();
                    if (aItem.notifyCount != count) {
                        strokedLinearLayout.removeView(item);
                    }
                }
            }
        }

        /**
         * Reuses the child at index idx only when its AdapterItem holds data of exactly the same
         * class, then swaps in the new data. Otherwise it makes a fresh detached row, which
         * refresh appends at the end of the box; null on either side never matches.
         */
        public AdapterItem getItem(int idx, Component data) {
            AdapterItem aItem = null;
            for (int index = 0; index < strokedLinearLayout.getChildCount(); ++index) {
                if (index == idx) {
                    View v = strokedLinearLayout.getChildAt(index);
                    aItem = (AdapterItem) (v.getTag());
                    if (aItem != null && aItem.isSameType(data)) {
                        break;
                    }
                    aItem = null;
                }
            }

            if (aItem == null) {
                aItem = new AdapterItem(data);
            } else {
                aItem.data = data;
            }
            return aItem;
        }

        class AdapterItem {
            Component data;
            OptionItemViewHolder vh;
            View view;
            int notifyCount;


            public AdapterItem(Component data) {
                this.data = data;
                this.vh = new OptionItemViewHolder(context, strokedLinearLayout);
                this.view = this.vh.getItemView();
                view.setTag(this);
            }

            /**
             * Every refresh variant stamps the count, fills the row and appends the view only if
             * it isn't yet a child, so a reused row keeps its place.
             */
            public void refresh(int notifyCount) {
                this.notifyCount = notifyCount;
                vh.inflateWith(data);
                if (!isInLayout()) {
                    strokedLinearLayout.addView(view);
                }
            }

            public void refresh(int notifyCount, String title) {
                this.notifyCount = notifyCount;
                vh.inflateWith(title);
                if (!isInLayout()) {
                    strokedLinearLayout.addView(view);
                }
            }

            public void refresh(int notifyCount, String title, int color) {
                this.notifyCount = notifyCount;
                vh.inflateWith(title, color);
                if (!isInLayout()) {
                    strokedLinearLayout.addView(view);
                }
            }

            public boolean isInLayout() {
                return view != null && view.getParent() == strokedLinearLayout;
            }

            private boolean isSameType(Component data) {
                return this.data != null && data != null && this.data.getClass() == data.getClass();
            }

        }
    }

    /**
     * Static, so the focus history below is shared by every OptionGroupViewHolder instance.
     */
    private static FocusAssist.FocusListener focusListener = new FocusAssist.FocusListener() {
        // Sibling indices of the last three focused views, oldest first; -1 means none seen yet.
        int[] his = new int[]{-1,-1,-1};

        // Returns v if it is a ScrollView, else the nearest ScrollView among at most 19 ancestors,
        // since the pre-decrement ends the loop when times reaches 0. Returns null if none is
        // found.
        public ScrollView getScrollView(View v) {
            if (v != null) {
                if (v instanceof ScrollView) {
                    return (ScrollView) v;
                } else {
                    ViewParent parent = v.getParent();
                    int times = 20;
                    while (parent != null && --times > 0) {
                        if (parent instanceof ScrollView) {
                            return (ScrollView)parent;
                        }
                        parent = parent.getParent();
                    }
                }
            }
            return null;
        }

        @Override
        public void onFocusIn(View v, View oView, View nView) {
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = 0; i < parent.getChildCount(); i ++) {
                View child = parent.getChildAt(i);
                View prePRe = null;
                View preOne = null;
                View nextOne = null;
                View nextNext = null;
                if (i - 2>=0) {
                    prePRe = parent.getChildAt(i-2);
                }
                if (i + 2 < parent.getChildCount()) {
                    nextNext = parent.getChildAt(i+2);
                }
                if (i - 1>=0) {
                    preOne = parent.getChildAt(i-1);
                }
                if (i + 1 < parent.getChildCount()) {
                    nextOne = parent.getChildAt(i+1);
                }
                // Shifts the history and compares the new index with the previous one. History
                // [-1,0,2] with focus on index 1 becomes [0,2,1], and 1 < 2 means focus moved up.
                // The first focus, index 0 against -1, counts as moving down.
                if (child == v) {
                    if (his[1] != -1) {
                        his[0] = his[1];
                    }
                    if (his[2] != -1) {
                        his[1] = his[2];
                    }
                    his[2] = i;

                    if (his[2] > his[1]) {
                        ScrollView scrollView = getScrollView(child);
                        // Moving down aligns the bottom of the view two below, or else one below,
                        // with the ScrollView's bottom, but only if that view is clipped.
                        if (nextNext != null) {
                            if (isNeedScroll4View(nextNext)) {
                                scrollView.smoothScrollTo(0, getViewBottom(nextNext) - scrollView.getHeight());
                            }
                        } else {
                            if (nextOne != null) {
                                if (isNeedScroll4View(nextOne)) {
                                    scrollView.smoothScrollTo(0, getViewBottom(nextOne) - scrollView.getHeight());
                                }
                            }
                        }
                    } else if (his[2] < his[1]) {
                        ScrollView scrollView = getScrollView(child);
                        // Moving up scrolls the top of the view two above, or else one above, to
                        // the ScrollView's top, under the same clipping check.
                        if (prePRe != null) {
                            if (isNeedScroll4View(prePRe)) {
                                scrollView.smoothScrollTo(0, getViewTop(prePRe));
                            }
                        } else {
                            if (preOne != null) {
                                if (isNeedScroll4View(preOne)) {
                                    scrollView.smoothScrollTo(0, getViewTop(preOne));
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFocusOut(View v, View oView, View nView) {

        }

        // True when the view has no visible area on screen or its visible height is less than its
        // full height.
        public boolean isNeedScroll4View(View v) {
            if (v != null) {
                Rect rect = new Rect();
                if (!v.getGlobalVisibleRect(rect) || rect.height() < v.getHeight()) {
                    return true;
                }
            }
            return false;
        }

        // Adds the bottom margin so the margin scrolls into view too; getViewTop subtracts the top
        // margin the same way.
        public int getViewBottom(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int bottom = view.getBottom();
            if (lp instanceof LinearLayout.LayoutParams) {
                bottom += ((LinearLayout.LayoutParams)lp).bottomMargin;
            }
            return bottom;
        }

        public int getViewTop(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int top = view.getTop();
            if (lp instanceof LinearLayout.LayoutParams) {
                top -= ((LinearLayout.LayoutParams)lp).topMargin;
            }
            return top;
        }
    };
}
