/*
 * Generic adapter over a list of D items. It creates item views through an overridable factory,
 * falls back to ViewsMapper and then to an error placeholder, and feeds ViewsData items to views
 * that accept them. Once attached, a scroll listener sets the scrolling flag at once but reports
 * idle only 100 ms after the list stops, through a main-thread handler. Visible IScrollingListener
 * children get onScrollIDLE at that idle report, and also at bind time while not scrolling. The
 * list-editing methods change dataList and send the matching fine-grained notify call.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.ViewsMapper;
import com.zalriria.android.tvviews.core.IScrollingListener;
import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TVRViewAdapter<D> extends RecyclerView.Adapter<TVRViewAdapter.TVRViewHolder> {
    /**
     * Taken from the RecyclerView on attach; it is null before that.
     */
    protected Context mContext;

    /**
     * Replaced wholesale by setDataList; the add and remove methods recreate it when it is null.
     */
    protected List<D> dataList = new ArrayList<>();

    /**
     * True from the first non-idle scroll state until 100 ms after the list goes idle.
     */
    protected boolean isScrolling = false;

    public List<D> getDataList() {
        // Returns the live list rather than a copy, so a caller that changes it must also call a
        // notify method.
        return dataList;
    }

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        isScrolling = false;
        // The listener is created once and reused; detaching removes and clears it, so a later
        // attach installs a new one.
        if (onScrollListener == null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any state change cancels a pending idle report.
                    removeDelayCallback();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollIdleRunnable = new Runnable() {
                            @Override
                            public void run() {
                                isScrolling = false;
                                onRVScrollStateChanged(isScrolling);
                            }
                        };
                        // Example: idle at t=0 followed by dragging at t=60 cancels the report, so
                        // isScrolling stays true throughout.
                        idleHandler.postDelayed(scrollIdleRunnable, 100);
                    } else {
                        isScrolling = true;
                        onRVScrollStateChanged(isScrolling);
                    }
                }
            };
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (onScrollListener != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
            onScrollListener = null;
        }
    }

    /**
     * Only the idle case does work. Each child implementing IScrollingListener gets onScrollIDLE,
     * and its data, when it is IViewsDataLife with data, is flagged as set after scroll. A child
     * that throws is logged and ends the loop for the children after it.
     */
    public void onRVScrollStateChanged(boolean isScrolling) {
        TVLog.i("TVRViewAdapter", "onRVScrollStateChanged isScrolling = " + isScrolling);
        if (recyclerView != null && !isScrolling) {
            View child;
            try {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    child = recyclerView.getChildAt(i);
                    if (child instanceof IScrollingListener) {
                        ((IScrollingListener) child).onScrollIDLE();
                        if (child instanceof IViewsDataLife && ((IViewsDataLife) child).getData() != null) {
                            ((IViewsDataLife) child).getData().setHasDataSetAfterScroll(true);
                        }
                    }
                }
            } catch (Throwable throwable) {
                TVLog.e("TVRViewAdapter", "onRVScrollStateChanged error", throwable);
            }
        }
    }

    public void destroy() {
        // Cancels a pending idle report; the scroll listener stays registered until detach.
        removeDelayCallback();
    }

    public void clearDataList() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void setDataList(List<D> dataList) {
        // The given list is kept by reference, so later edits here change the caller's list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * A null list is first replaced with an empty one, so in that case only count 0 at index 0
     * passes the check and notifies.
     */
    public void changeRangeData(int startIndex, int count) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Notifies only when the range lies within the list. With size 10, (0,3), (2,5) and (5,5)
        // notify, while (8,5) does not.
        if (startIndex >= 0 && startIndex + count <= dataList.size()) {
            notifyItemRangeChanged(startIndex, count);
        }
    }

    public void addDataList(List<D> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // start is the old size, so the inserted range begins after the last existing item; 5
        // items plus 3 new ones notifies (5, 3).
        int start = this.dataList.size();
        this.dataList.addAll(dataList);
        notifyItemRangeInserted(start, dataList.size());
    }

    public void addData(D data) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.dataList.add(data);
        notifyItemInserted(this.dataList.size() - 1);
    }

    public void addData(int position, D data) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // No bounds check: List.add throws IndexOutOfBoundsException for a position below 0 or
        // above the size, before any notify.
        this.dataList.add(position, data);
        notifyItemInserted(position);
    }

    public D removeData(int position) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // An out-of-range position returns null without notifying; null is also returned when the
        // stored item is itself null.
        if (position >= 0 && position < this.dataList.size()) {
            D remove = this.dataList.remove(position);
            notifyItemRemoved(position);
            return remove;
        }
        return null;
    }

    public void removeRangeData(int position, int count) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        if (position >= 0 && position < this.dataList.size()) {
            int size = 0;
            // Removes at the same index repeatedly as later items shift down, and stops early at
            // the end; with size 10, (8, 5) removes 2 items and notifies (8, 2).
            while (size < count && position < this.dataList.size()) {
                this.dataList.remove(position);
                size++;
            }
            notifyItemRangeRemoved(position, size);
        }
    }

    /**
     * Subclass factory; returning null falls back to ViewsMapper and then to a TVEmptyItemView
     * placeholder.
     */
    public abstract View onCreateView(Context context, int viewType);

    @NonNull
    @Override
    public TVRViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        long start = System.currentTimeMillis();
        View itemView = onCreateView(parent.getContext(), viewType);
        if (itemView == null) {
            itemView = (View) ViewsMapper.get().getView(parent.getContext(), viewType);
        }
        if (itemView == null) {
            // The placeholder skips onAttach and layout-param setup.
            return new TVRViewHolder(new TVEmptyItemView(parent.getContext()));
        }
        if (itemView instanceof IViewsLife) {
            ((IViewsLife) itemView).onAttach();
        }
        // A view without params gets match-parent width and wrap-content height; subclasses can
        // override inflateItemLayoutParams per type.
        itemView.setLayoutParams(inflateItemLayoutParams(itemView.getLayoutParams(), viewType));
        TVRViewHolder tvrViewHolder = new TVRViewHolder(itemView);
        if (ViewsInit.get().isOpenProfile()) {
            TVLog.d("TVRViewAdapter", "onCreateViewHolder viewType = " + viewType + " time = " + (System.currentTimeMillis() - start) + " ms");
        }
        return tvrViewHolder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ViewsData items choose their own view type; other items get the adapter default.
        if (dataList.get(position) instanceof ViewsData) {
            return ((ViewsData) dataList.get(position)).getViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TVRViewHolder holder, int position) {
        long start = System.currentTimeMillis();
        View view = holder.itemView;
        D d = dataList.get(position);
        boolean scrollingListener = view instanceof IScrollingListener;
        // Views implementing IViewsDataLife require ViewsData items and throw otherwise. Before
        // binding, the item is stamped with its position, whether it is last, whether the view
        // listens for scrolling, and a reset after-scroll flag.
        if (view instanceof IViewsDataLife) {
            if (d instanceof ViewsData) {
                ViewsData viewsData = (ViewsData) d;
                viewsData.setLastData(position == dataList.size() - 1);
                viewsData.setPosition(position);
                viewsData.setScrollController(scrollingListener);
                viewsData.setHasDataSetAfterScroll(false);
                ((IViewsDataLife) view).onBindData(viewsData);
            } else {
                throw new RuntimeException("data must ViewsData");
            }
        }
        // onBindView runs for every item, after any IViewsDataLife binding.
        onBindView(holder, d, position);
        TVLog.d("TVRViewAdapter", "onBindViewHolder  viewType = " + holder.getItemViewType() + " time = " + (System.currentTimeMillis() - start) + " ms" + isScrolling + " position = " + position);
        // When not scrolling, the view is told about idle at once, because no idle report may
        // follow; while scrolling, the delayed idle report covers it.
        if (scrollingListener && !isScrolling) {
            ((IScrollingListener) view).onScrollIDLE();
            if (d instanceof ViewsData) {
                ((ViewsData) d).setHasDataSetAfterScroll(true);
            }
        }
    }

    public void onBindView(TVRViewHolder holder, D data, int position) {

    }

    public ViewGroup.LayoutParams inflateItemLayoutParams(ViewGroup.LayoutParams oldLayoutParams, int type) {
        if (oldLayoutParams == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return oldLayoutParams;
        }
    }

    public static class TVRViewHolder extends RecyclerView.ViewHolder {

        public TVRViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public <T extends View> T findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    private Map<Integer, Boolean> hasDataSetAfterScrollMap = new HashMap<>();

    /**
     * Bound to the main looper, so idle reports run on the UI thread.
     */
    private Handler idleHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one idle report is pending at a time; removeDelayCallback cancels it and clears this
     * field.
     */
    private Runnable scrollIdleRunnable;

    private void removeDelayCallback() {
        if (idleHandler != null) {
            if (scrollIdleRunnable != null) {
                idleHandler.removeCallbacks(scrollIdleRunnable);
                scrollIdleRunnable = null;
            }
        }
    }
}
