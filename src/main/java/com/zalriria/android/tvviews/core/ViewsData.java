/*
 * Base record that views bind to. It holds a view type fixed at construction, a list position, a
 * default status, click and focus listeners, a report string, debug text and two scroll flags. It
 * only stores values, and the chainable setters return ViewsData.
 */
package com.zalriria.android.tvviews.core;

import android.view.View;

import com.zalriria.android.tvviews.rv.TVRecyclerViewAdapter;

/**
 * 对应IViewsLife, &lt;T extends ViewsData&gt;, 定义不同类型类的数据结构
 * 通过 ViewsData 的{@link #getViewType()} 定义唯一类型，
 */
public class ViewsData {

    private View.OnClickListener onClickListener;
    private TVRecyclerViewAdapter.OnItemFocusChangeListener onItemFocusChangeListener;
    private OnFocusListener onFocusListener;

    /**
     * 无界滑动标记。
     * scrollController
     * hasDataSetAfterScroll
     */
    private boolean scrollController = false;
    /**
     * Both scroll flags are plain booleans with no logic here beyond their getters and setters.
     */
    private boolean hasDataSetAfterScroll = false;


    private int viewType;
    private int position;
    /**
     * TVTitleView.onBindData reads this to choose its first text color, so without a change the
     * sleep color is used.
     */
    private int defaultStatusType = StatusData.StatusType.SLEEP;
    /**
     * 是否是最后一条数据
     */
    private boolean isLastData = false;
    //埋点
    private String report;

    //调试信息
    private String debugInfo;


    /**
     * Subclasses pass a constant here. TVTitleView.Data passes 10010.
     */
    public ViewsData(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Declared final so no subclass can report a different type from the one it was constructed
     * with.
     */
    public final int getViewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns ViewsData, so calling this mid-chain on a subclass loses the subclass's setters.
     * Call the subclass setters before it.
     */
    public ViewsData setPosition(int position) {
        this.position = position;
        return this;
    }

    public ViewsData setDefaultStatusType(int defaultStatusType) {
        this.defaultStatusType = defaultStatusType;
        return this;
    }

    public boolean isScrollController() {
        return scrollController;
    }

    public void setScrollController(boolean scrollController) {
        this.scrollController = scrollController;
    }

    public boolean isHasDataSetAfterScroll() {
        return hasDataSetAfterScroll;
    }

    public void setHasDataSetAfterScroll(boolean hasDataSetAfterScroll) {
        this.hasDataSetAfterScroll = hasDataSetAfterScroll;
    }

    public ViewsData setReport(String report) {
        this.report = report;
        return this;
    }

    public String getReport() {
        return report;
    }

    public int getDefaultStatusType() {
        return defaultStatusType;
    }

    public ViewsData setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Stored separately from onFocusListener, so setting one does not replace the other.
     */
    @Deprecated
    public void setOnFocusChangeListener(TVRecyclerViewAdapter.OnItemFocusChangeListener focusChangeListener) {
        this.onItemFocusChangeListener = focusChangeListener;
    }

    @Deprecated
    public TVRecyclerViewAdapter.OnItemFocusChangeListener getOnItemFocusChangeListener() {
        return onItemFocusChangeListener;
    }

    public OnFocusListener getOnFocusListener() {
        return onFocusListener;
    }

    public ViewsData setOnFocusListener(OnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
        return this;
    }

    public boolean isLastData() {
        return isLastData;
    }

    public void setLastData(boolean lastData) {
        isLastData = lastData;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getDebugInfo() {
        return debugInfo;
    }
}
