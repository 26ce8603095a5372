/*
 * Shows a horizontally scrolling banner that can loop endlessly and is driven by D-pad keys. It
 * hosts a RecyclerView with LoopBannerLayoutManager and an inner adapter, both reading one shared
 * items list. When looping, the adapter reports Integer.MAX_VALUE positions, and each virtual
 * position is folded back into the list with a modulo, so callbacks receive a data index. Key
 * events, focusChange and layout manager callbacks pass select, focus and click changes to the
 * ILoopBannerChild views and to an OnBannerChildCreator, which builds and binds each child.
 * Auto-scroll is a delayed message on a main-looper Handler that queues itself again after each
 * tick; it can pause while focused and is cleared on detach.
 */
package com.zalriria.android.tvviews.banner.loopbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.banner.loopbanner.child.ILoopBannerChild;
import com.zalriria.android.tvviews.banner.loopbanner.child.ImageBannerChild;
import com.zalriria.android.tvviews.banner.loopbanner.child.ImageBannerChildCreator;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限滚动横向Banner
 */
@SuppressWarnings("all")
public class LoopCarouselBanner extends FrameLayout implements IViewsLife {
    
    private static final String TAG = "LoopCarouselBanner";
    /**
     * Marks an unset item width or height. It differs from MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2), so onCreateViewHolder can tell "keep the view's own size" apart from a real layout
     * value.
     */
    private static final int NO_SIZE = -101;
    
    // 消息常量
    private static final int MSG_AUTO_SCROLL = 1001;
    
    private RecyclerView recyclerView;
    private LoopBannerAdapter adapter;
    private LoopBannerLayoutManager layoutManager;
    /**
     * One list read by both the banner and the adapter. updateItems replaces its contents in
     * place, so getItem and binding always see the latest data.
     */
    private final List<IBannerMO> items = new ArrayList<>();
    private OnBannerChildCreator onBannerChildCreator;
    /**
     * The last value given to focusChange. It decides whether manual navigation restarts
     * auto-scroll and whether children get focus calls when the selection changes.
     */
    private boolean hasFocus;
    
    // 自动滚动相关
    private Handler autoScrollHandler;
    /**
     * Ticks only run while this is true and there are at least two items. onBindData overwrites it
     * from Data.autoScroll.
     */
    private boolean autoScrollEnabled = false;
    private long autoScrollInterval = 5000L; // 默认5秒
    
    /**
     * Null until onBindData receives a Data. While it is null, focus never pauses auto-scroll,
     * item sizes are left alone, and the adapter loops whenever it has items.
     */
    private Data data;
    
    public LoopCarouselBanner(@NonNull Context context) {
        super(context);
        init();
    }
    
    public LoopCarouselBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public LoopCarouselBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are consumed here. Key-up events and all other keys go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Manual navigation restarts the auto-scroll countdown before moving, unless the
                // banner has focus and auto-scroll stops on focus.
                restartAutoScrollUnlessFocusStopped();
                scrollToPre();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                restartAutoScrollUnlessFocusStopped();
                scrollToNext();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // click event
                if (onBannerChildCreator != null && layoutManager != null) {
                    // The selected position may be virtual. It is folded back into the data
                    // range before being passed to onBannerClick.
                    int selectPosition = layoutManager.getSelectPosition();
                    onBannerChildCreator.onBannerClick(layoutManager.getSelectView(), 
                            getItem(selectPosition), getDataPosition(selectPosition));
                }
                // Center and Enter are consumed even when no creator is set, so the key-down never
                // reaches the default dispatch.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes any queued auto-scroll tick. onAttach does nothing, so after
        // reattaching, auto-scroll resumes only when something calls startAutoScroll again, such
        // as navigation or setBannerItems.
        onDetach();
    }
    
    /**
     * 初始化
     */
    private void init() {
        recyclerView = new RecyclerView(getContext());
        // With no item animator, the notifyDataSetChanged in updateItems rebinds views without
        // change animations.
        recyclerView.setItemAnimator(null);
        // The RecyclerView itself cannot take focus.
        recyclerView.setFocusable(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        layoutManager = new LoopBannerLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LoopBannerAdapter();
        recyclerView.setAdapter(adapter);
        
        // 设置默认回调
        onBannerChildCreator = new ImageBannerChildCreator();
        
        // 设置选位置回调
        layoutManager.setOnCallback(new LoopBannerLayoutManager.OnCallback() {
            @Override
            public void onTransform(View itemView, float fraction) {
                if (onBannerChildCreator != null && layoutManager != null) {
                    // stable is passed as the negation of shouldScroll, the same flag used in
                    // every select-change callback.
                    onBannerChildCreator.onBannerTransform(itemView, fraction, 
                            !layoutManager.shouldScroll());
                }
            }
            
            @Override
            public void onItemSelectedStart(int selectedPosition, int targetPosition) {
                //nothing
            }
            
            @Override
            public void onItemSelectedEnd(int selectedPosition, int targetPosition) {
                // selectedPosition is the child being left and targetPosition the one arriving,
                // matching the parameter order of updateChildFocus.
                updateChildFocus(selectedPosition, targetPosition);
            }
        });
        
        // 初始化自动滚动Handler
        autoScrollHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The conditions are checked again on delivery because setBannerItems can shrink
                // the list to one item without removing the queued message. A failed check ends
                // the chain, since nothing queues the next tick.
                if (msg.what == MSG_AUTO_SCROLL && autoScrollEnabled 
                        && layoutManager != null && items.size() > 1) {
                    // 执行自动滚动
                    scrollToNext();
                    // 循环调用自动滚动
                    startAutoScroll();
                }
            }
        };
        
        addView(recyclerView);
    }
    
    /**
     * 视图获取或失去焦点
     * @param focus {@code true} 聚焦
     *              {@code false} 非聚焦
     */
    public void focusChange(boolean focus) {
        if (layoutManager == null) {
            return;
        }
        
        this.hasFocus = focus;
        
        // 当视图获得焦点时停止自动滚动
        if (data != null && data.focusStopScroll) {
            if (focus) {
                stopAutoScroll();
            } else {
                // 当视图失去焦点时启动自动滚动
                startAutoScroll();
            }
        }
        
        // The selected child is told the new focus state. The creator gets its select-change
        // callback with isSelect equal to that focus flag.
        View selectView = layoutManager.getSelectView();
        if (selectView instanceof ILoopBannerChild) {
            ILoopBannerChild child = (ILoopBannerChild) selectView;
            child.onBannerChildFocus(hasFocus);
            if (onBannerChildCreator != null) {
                int selectPosition = layoutManager.getSelectPosition();
                onBannerChildCreator.onBannerChildSelectChange(selectView, 
                        getItem(selectPosition), selectPosition, hasFocus, 
                        !layoutManager.shouldScroll()
                );
            }
        }
        if (onBannerChildCreator != null) {
            // The creator hears about the banner-level focus change even when the selected view is
            // not an ILoopBannerChild.
            onBannerChildCreator.onBannerFocusChange(hasFocus);
        }
    }
    
    /**
     * 左滑动
     */
    public void leftSwitch() {
        // Same path as D-pad left. Restarting first means the full interval counts from this
        // manual move.
        restartAutoScrollUnlessFocusStopped();
        scrollToPre();
    }
    
    /**
     * 右滑动
     */
    public void rightSwitch() {
        restartAutoScrollUnlessFocusStopped();
        scrollToNext();
    }
    
    /**
     * Restarts the countdown unless the banner holds focus with focusStopScroll set, so a manual
     * move never revives auto-scroll that focus paused. startAutoScroll still does nothing when it
     * is disabled or there are fewer than two items.
     */
    private void restartAutoScrollUnlessFocusStopped() {
        if (!(hasFocus && data != null && data.focusStopScroll)) {
            startAutoScroll();
        }
    }
    
    /**
     * 启动自动滚动
     */
    public void startAutoScroll() {
        // Removing before sending keeps at most one MSG_AUTO_SCROLL pending. Repeated calls
        // therefore postpone the next tick instead of stacking extra scrolls.
        if (autoScrollEnabled && autoScrollHandler != null && items.size() > 1) {
            // 先移除之前的消息，避免重复执行
            stopAutoScroll();
            // 发送延迟消息
            autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollInterval);
        }
    }
    
    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            // Removes queued ticks only and leaves autoScrollEnabled unchanged, so a later
            // startAutoScroll can resume.
            autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
        }
    }
    
    /**
     * 设置自动滚动是否开启
     * @param enabled {@code true} 开启
     *                {@code false} 关闭
     */
    public void setAutoScrollEnabled(boolean enabled) {
        // The flag is set first because startAutoScroll checks it.
        autoScrollEnabled = enabled;
        if (enabled) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }
    
    /**
     * 设置自动滚动时间间隔
     * @param interval 间隔（毫秒）
     */
    public void setAutoScrollInterval(long interval) {
        // The value is only stored. A tick already queued keeps the delay it was sent with, and
        // the new value applies from the next startAutoScroll.
        autoScrollInterval = interval;
    }
    
    /**
     * 获取指定Banner对象
     * @param position 指定位置
     * @return banner对象
     */
    public IBannerMO getItem(int position) {
        // Returns null for an empty list. Otherwise any position, even a negative one or one past
        // the end, maps to an item through getDataPosition.
        if (items.isEmpty()) {
            return null;
        }
        // With three items, position 7 gives 1 and position -4 gives 2.
        int dataPosition = getDataPosition(position);
        if (dataPosition >= 0 && dataPosition < items.size()) {
            return items.get(dataPosition);
        }
        return null;
    }
    
    /**
     * Folds a possibly virtual position back into the data range. With no items the position is
     * returned as it is.
     */
    private int getDataPosition(int position) {
        // Returning the position unchanged avoids a modulo by zero. getItem checks for an empty
        // list before it relies on this.
        if (items.isEmpty()) {
            return position;
        }
        // 对于无限循环，需要处理负数和大于数据大小的情况
        int dataPosition = position % items.size();
        // Java's % keeps the sign of the dividend, so -4 % 3 is -1, and adding the size turns it
        // into 2.
        if (dataPosition < 0) {
            dataPosition += items.size();
        }
        return dataPosition;
    }
    
    /**
     * 设置数据
     * @param items 数据列表
     */
    public void setBannerItems(List<? extends IBannerMO> items) {
        // A null list is ignored and keeps the current items. An empty list clears them.
        if (items == null) {
            return;
        }
        // With auto-scroll on, the countdown restarts with a full interval after the layout
        // manager has been given its initial position.
        adapter.updateItems(items);
        if (autoScrollEnabled) {
            startAutoScroll();
        } else {
            // Without auto-scroll, the selected child is marked as selected later through post,
            // rather than read right after notifyDataSetChanged, when the new children have not
            // yet been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        View selectView = layoutManager.getSelectView();
                        if (selectView instanceof ILoopBannerChild) {
                            ((ILoopBannerChild) selectView).onBannerChildSelect(true);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * 获取数据数量
     * @return 数据数量
     */
    public int getDataSize() {
        // Returns the adapter count, which is Integer.MAX_VALUE whenever the banner loops, not the
        // number of items. With no items it is 0.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    
    /**
     * 设置要监听的事件回调
     * @param onBannerChildCreator 回调接口
     */
    public void setOnBannerChildCreator(OnBannerChildCreator onBannerChildCreator) {
        // Children already created keep the views built by the previous creator. New view holders
        // and later callbacks use this one.
        this.onBannerChildCreator = onBannerChildCreator;
    }
    
    @Override
    public void onAttach() {
    }
    
    @Override
    public void onDetach() {
        // 清理资源, 停止自动滚动
        stopAutoScroll();
    }
    
    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            // The single clipChildren flag controls both child clipping and padding clipping of
            // the RecyclerView.
            recyclerView.setClipChildren(this.data.clipChildren);
            recyclerView.setClipToPadding(this.data.clipChildren);
            // These settings go straight to the layout manager. itemWidth and itemHeight are not
            // applied here; they are read when view holders are created.
            layoutManager.setMaxVisibleCount(this.data.maxVisibleCount);
            layoutManager.setMaxLoopCount(this.data.maxLoopCount);
            layoutManager.setLoop(this.data.isLoop);
            layoutManager.setForceLoop(this.data.forceLoop);
            // The interval is stored before auto-scroll is enabled, so the first tick queued here
            // uses the configured interval.
            setAutoScrollInterval(this.data.autoScrollInterval);
            setAutoScrollEnabled(this.data.autoScroll);
        }
    }
    
    @Override
    public void onStatus(int status) {
    }
    
    @Override
    public ViewsData getData() {
        return data;
    }
    
    /**
     * 数据
     */
    public static class Data extends ViewsData {
        // 是否截掉超出边界的item
        private boolean clipChildren = true;
        // 可见view数量
        private int maxVisibleCount = 5;
        // 最大loop数
        private int maxLoopCount = 5;
        // 是否轮询
        private boolean isLoop = false;
        // 是否强制轮询
        private boolean forceLoop = false;
        // 限定条目的宽度
        private int itemWidth = NO_SIZE;
        // 限定条目高度
        private int itemHeight = NO_SIZE;
        // 是否自动滚动
        private boolean autoScroll = false;
        // 自动滚动间隔（毫秒）
        private long autoScrollInterval = 5000L;
        // 是否在获得焦点时停止自动滚动
        private boolean focusStopScroll = true;
        
        public Data() {
            super(10012);
        }
        
        /**
         * 设置限定条目的宽度
         * @param itemWidth 宽度
         * @return {@link Data}
         */
        public Data setItemWidth(int itemWidth) {
            // NO_SIZE keeps the created view's own width. Any other value, including MATCH_PARENT
            // or WRAP_CONTENT, replaces it.
            this.itemWidth = itemWidth;
            return this;
        }
        
        /**
         * 设置限定条目的高度
         * @param itemHeight 高度
         * @return {@link Data}
         */
        public Data setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }
        
        /**
         * 设置可见的条目的数量
         * @param maxVisibleCount 可见数量
         * @return {@link Data}
         */
        public Data setMaxVisibleCount(int maxVisibleCount) {
            // Also decides looping in the adapter. With this many items or fewer, getItemCount
            // returns the plain size.
            this.maxVisibleCount = maxVisibleCount;
            return this;
        }
        
        /**
         * 设置是否截掉超出父布局的条目
         * @param clipChildren {@code true}:截掉超出布局的条目
         *                     {@code false}:不截掉超出布局的条目
         * @return {@link Data}
         */
        public Data setClipChildren(boolean clipChildren) {
            this.clipChildren = clipChildren;
            return this;
        }
        
        /**
         * 设置最大循环步数
         * @param maxLoopCount 最大步数
         * @return {@link Data}
         */
        public Data setMaxLoopCount(int maxLoopCount) {
            this.maxLoopCount = maxLoopCount;
            return this;
        }
        
        /**
         * 设置是否循环
         * @param loop {@code true}:无限循环 {@code false}:不循环
         * @return {@link Data}
         */
        public Data setLoop(boolean loop) {
            isLoop = loop;
            return this;
        }
        
        /**
         * 设置是否强制循环
         * @param forceLoop {@code true}:强制无限循环
         *                  {@code false}:不强制无限循环
         * @return {@link Data}
         */
        public Data setForceLoop(boolean forceLoop) {
            this.forceLoop = forceLoop;
            return this;
        }
        
        /**
         * 设置是否自动滚动
         * @param autoScroll {@code true}:开启自动滚动 {@code false}:关闭自动滚动
         * @return {@link Data}
         */
        public Data setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            return this;
        }
        
        /**
         * 设置自动滚动时间间隔
         * @param autoScrollInterval 时间间隔（毫秒）
         * @return {@link Data}
         */
        public Data setAutoScrollInterval(long autoScrollInterval) {
            this.autoScrollInterval = autoScrollInterval;
            return this;
        }
        
        
        /**
         * 设置是否在获得焦点时停止自动滚动
         * @param focusStopScroll {@code true}:获得焦点时停止自动滚动
         *                        {@code false}:获得焦点时不停止自动滚动
         * @return {@link Data}
         */
        public Data setFocusStopScroll(boolean focusStopScroll) {
            // When true, focusChange and manual navigation pause and resume auto-scroll around
            // focus.
            this.focusStopScroll = focusStopScroll;
            return this;
        }
    }

    
    /**
     * 创建view的回调
     */
    public interface OnBannerChildCreator {
        /**
         * 创建一个ILoopBannerChild
         * @param parent ViewGroup
         * @param viewType int
         * @return {@link ILoopBannerChild}
         */
        ILoopBannerChild onCreateView(ViewGroup parent, int viewType);
        
        /**
         * 绑定数据的回调
         * @param view banner对应的view
         * @param item 绑定的数据
         * @param position 绑定的数据真实位置
         */
        void onBindViewHolder(View view, IBannerMO item, int position);
        
        /**
         * item选中的变换的回调
         * @param view banner对应的view
         * @param item 绑定的数据
         * @param position 绑定的数据真实位置
         * @param isSelect 是否为选中状态
         */
        void onBannerChildSelectChange(View view, IBannerMO item, int position, boolean isSelect, boolean stable);
        
        /**
         * 点击的回调
         * @param view banner对应的view
         * @param item 绑定的数据
         * @param position 绑定的数据真实位置
         */
        void onBannerClick(View view, IBannerMO item, int position);
        
        /**
         * banner滚动过程进行式的回调
         * @param view 对应的view
         * @param fractionAll 变换进度
         */
        void onBannerTransform(View view, float fractionAll, boolean stable);
        
        /**
         * 焦点变化
         * @param hasFocus 是否有焦点
         */
        void onBannerFocusChange(boolean hasFocus);
    }
    
    /**
     * Holds one banner child. imgBanner is set only when the created view is an ImageBannerChild
     * and stays null otherwise.
     */
    private class LoopBannerViewHolder extends RecyclerView.ViewHolder {
        
        private ImageBannerChild imgBanner;
        
        public LoopBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof ImageBannerChild) {
                imgBanner = (ImageBannerChild) itemView;
            }
        }
        
        public View getItemView() {
            return itemView;
        }
    }
    
    /**
     * Turns virtual positions into data positions over the shared items list. It hands view
     * creation and binding to the current creator.
     */
    private class LoopBannerAdapter extends RecyclerView.Adapter<LoopBannerViewHolder> {
        
        @NonNull
        @Override
        public LoopBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (onBannerChildCreator != null) {
                // 直接创建具体的View类型
                ILoopBannerChild childView = onBannerChildCreator.onCreateView(parent, viewType);
                // A returned child that is not a View falls through to the plain placeholder
                // below.
                if (childView instanceof View) {
                    View view = (View) childView;
                    // 未绑定数据时不限定尺寸
                    int itemWidth = data != null ? data.itemWidth : NO_SIZE;
                    int itemHeight = data != null ? data.itemHeight : NO_SIZE;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Existing layout params are edited in place, so only a configured dimension
                    // changes. Otherwise new params set any unset dimension to WRAP_CONTENT:
                    // itemWidth 400 with no height gives 400 by WRAP_CONTENT.
                    if (layoutParams != null) {
                        if (itemWidth != NO_SIZE) {
                            layoutParams.width = itemWidth;
                        }
                        if (itemHeight != NO_SIZE) {
                            layoutParams.height = itemHeight;
                        }
                    } else {
                        int width = itemWidth != NO_SIZE ? itemWidth : 
                                ViewGroup.LayoutParams.WRAP_CONTENT;
                        int height = itemHeight != NO_SIZE ? itemHeight : 
                                ViewGroup.LayoutParams.WRAP_CONTENT;
                        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                    }
                    return new LoopBannerViewHolder(view);
                }
            }
            // 创建默认View
            View defaultView = new View(getContext());
            return new LoopBannerViewHolder(defaultView);
        }
        
        @Override
        public void onBindViewHolder(@NonNull LoopBannerViewHolder holder, int position) {
            // 计算真实数据位置
            int realPosition = position % items.size();
            if (realPosition < 0) {
                realPosition += items.size();
            }
            
            IBannerMO item = items.get(realPosition);
            final int finalRealPosition = realPosition;
            // The listener captures the bound item and its data position, so a touch click reports
            // the same folded index as the Enter key path.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerChildCreator != null) {
                        // 使用真实位置
                        onBannerChildCreator.onBannerClick(holder.itemView, item, finalRealPosition);
                    }
                }
            });
            
            if (onBannerChildCreator != null) {
                // The creator receives the data position, never the virtual adapter position.
                onBannerChildCreator.onBindViewHolder(holder.getItemView(), item, realPosition);
            }
        }
        
        @Override
        public int getItemCount() {
            // 数据数量不超过可见数量时不循环
            if (data == null || items.size() > data.maxVisibleCount) {
                return items.isEmpty() ? 0 : Integer.MAX_VALUE;
            } else {
                return items.size();
            }
        }
        
        /**
         * 更新数据
         * @param items 数据列表
         */
        public void updateItems(List<? extends IBannerMO> items) {
            // The banner's list is cleared and refilled in place, so the banner and the adapter
            // keep sharing one list object.
            LoopCarouselBanner.this.items.clear();
            LoopCarouselBanner.this.items.addAll(items);
            notifyDataSetChanged();
            
            // 数据更新后设置初始位置
            if (!items.isEmpty() && layoutManager != null) {
                // The layout manager gets the item count as its initial position. This step is
                // skipped for an empty list.
                layoutManager.setInitPosition(LoopCarouselBanner.this.items.size());
            }
        }
    }
    
    /**
     * 切换到下一个
     */
    private void scrollToNext() {
        if (layoutManager != null) {
            layoutManager.scrollToNext();
        }
    }
    
    /**
     * 切换到上一个
     */
    private void scrollToPre() {
        if (layoutManager != null) {
            layoutManager.scrollToPre();
        }
    }
    
    /**
     * 更新选中的view性质
     * @param leavePosition 离开选中的view位置
     * @param currentPosition 当前选中的view位置
     */
    private void updateChildFocus(int leavePosition, int currentPosition) {
        if (layoutManager == null) {
            return;
        }
        
        // The leaving child is deselected first and the arriving one selected second, so the
        // creator sees the false callback before the true one. Each step is skipped if the view at
        // that position is not an ILoopBannerChild.
        View selectView = layoutManager.getSelectView(leavePosition);
        if (selectView instanceof ILoopBannerChild) {
            if (onBannerChildCreator != null) {
                onBannerChildCreator.onBannerChildSelectChange(selectView, 
                        getItem(leavePosition), leavePosition, false, !layoutManager.shouldScroll());
            }
            ILoopBannerChild child = (ILoopBannerChild) selectView;
            // 处理选中标志
            child.onBannerChildSelect(false);
            // Focus calls are sent only while the banner holds focus, so an unfocused banner
            // changes selection without any focus effects.
            if (hasFocus) {
                child.onBannerChildFocus(false);
            }
        }
        
        selectView = layoutManager.getSelectView(currentPosition);
        if (selectView instanceof ILoopBannerChild) {
            if (onBannerChildCreator != null) {
                onBannerChildCreator.onBannerChildSelectChange(selectView, 
                        getItem(currentPosition), currentPosition, true, !layoutManager.shouldScroll());
            }
            ILoopBannerChild child = (ILoopBannerChild) selectView;
            // 处理选中标志
            child.onBannerChildSelect(true);
            if (hasFocus) {
                child.onBannerChildFocus(true);
            }
        }
    }
    
}
