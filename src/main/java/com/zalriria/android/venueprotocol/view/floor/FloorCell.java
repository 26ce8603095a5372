/*
 * Shows a vertical scrolling list of floor items built from the cell's "items" array and reports
 * which one is selected. Each focus change on an item resets the item styles and queues a delayed
 * REQUEST_GOODS message. A new focus within 150 ms cancels the pending message, so only the item
 * that focus settles on reaches DelayHandler. DelayHandler then sends a focus report and calls the
 * external OnSelectListener with the current selectItemView. A window-wide focus listener and
 * addFocusables keep the selected item styled and make it the entry point when focus comes back
 * into the list.
 */
package com.zalriria.android.venueprotocol.view.floor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floor.model.FloorItemMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloorCell extends ScrollView implements ITangramViewLifeCycle, ViewTreeObserver.OnGlobalFocusChangeListener{

    private static final int REQUEST_GOODS = 0;

    private static final String TAG = "FloorCell";
    private Context mContext;

    private List<FloorItemMO> floorItemMOList;
    private List<FloorItemView> floorItemViewList;

    private RadioGroup radioGroup;
    private FloorItemView selectItemView;
    private FloorItemView.OnSelectListener onSelectListener;

    /**
     * Holds the cell only through a weak reference, so queued messages do not keep a discarded
     * cell alive.
     */
    private DelayHandler delayHandler;

    /**
     * Debounce window in ms, used both as the delay before reporting and as the span within which
     * a newer focus cancels the pending report.
     */
    private long focusedDelayTime = 150;
    private long lastFocusedTime = 0;
    private UTHelper utHelper;

    public FloorCell(Context context) {
        this(context, null);
    }

    public FloorCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the fixed hierarchy ScrollView → LinearLayout → vertical RadioGroup. Clipping is off
     * so item decorations can draw past their bounds, and the 48dp bottom padding lets the last
     * item scroll clear of the edge.
     */
    private void init(Context context) {
        this.mContext = context;
        delayHandler = new DelayHandler(new WeakReference<>(this));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        radioGroup = new RadioGroup(context);
        radioGroup.setClipChildren(false);
        radioGroup.setClipToPadding(false);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.values_dp_48));
        linearLayout.addView(radioGroup);
        if(floorItemViewList == null){
            floorItemViewList = new ArrayList<>();
        }
    }

    public void setOnSelectListener(FloorItemView.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Items are parsed only on the first bind; later binds rebuild the views from the cached
        // models, even if the cell's "items" differ.
        if (cell != null) {
            JSONArray itemsJSONArray = cell.optJsonArrayParam("items");
            if (floorItemMOList == null) {
                floorItemMOList = getFloorItems(itemsJSONArray);
            }
            initItemView(floorItemMOList);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    /**
     * A null array gives an empty list. Entries are added exactly as resolveFromJson returns them,
     * so initItemView must skip nulls.
     */
    private List<FloorItemMO> getFloorItems(JSONArray floorJsonArray) {
        List<FloorItemMO> floorItemList = new ArrayList<>();
        if (floorJsonArray == null) {
            return floorItemList;
        }
        for (int i = 0; i < floorJsonArray.length(); i++) {
            FloorItemMO floorItemMO = FloorItemMO.resolveFromJson(floorJsonArray.optJSONObject(i));
            floorItemList.add(floorItemMO);
        }
        return floorItemList;
    }

    /**
     * Rebuilds every item view from scratch and chooses the selection. When several items are
     * flagged, the last one ends up as selectItemView, and each flagged item posts its own delayed
     * report. When none is flagged, position 0 is selected, but only if that entry is not null.
     */
    public void initItemView(List<FloorItemMO> floorItemMOList) {
        if (mContext == null) {
            return;
        }
        if(floorItemViewList != null){
            floorItemViewList.clear();
        }
        if(radioGroup != null){
            try{
                radioGroup.removeAllViews();
            }catch (Throwable throwable){

            }

        }
        selectItemView = null;
        FloorItemMO deFaultNeedFocusFloorItem = null;
        FloorItemView defaultNeedFocusItemView = null;
        if (floorItemMOList != null && floorItemMOList.size() > 0) {
            boolean hasNeedFocused = false;
            for (int i = 0; i < floorItemMOList.size(); i++) {
                FloorItemMO itemMO = floorItemMOList.get(i);
                if (itemMO == null) {
                    continue;
                }
                FloorItemView itemView = new FloorItemView(mContext);
                // The default candidate is tied to position 0, not to the first non-null item; if
                // entry 0 is null, there is no default.
                if(i == 0){
                    deFaultNeedFocusFloorItem = itemMO;
                    defaultNeedFocusItemView = itemView;
                }
                // The index is the list position, gaps from skipped nulls included. Selection
                // compares these indexes, not view identity.
                itemView.setIndex(i);
                if (itemMO.isNeedFocused()) {
                    hasNeedFocused = true;
                    selectItemView = itemView;
                    try {
                        itemView.requestFocus();
                    } catch (Throwable e) {
                    }
                    if (delayHandler != null) {
                        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, itemMO), focusedDelayTime);
                    }
                }
                itemView.setFloorItemvalue(itemMO);
                itemView.setOnSelectListener(new FloorItemView.OnSelectListener() {
                    @Override
                    public void onSelect(FloorItemView v, FloorItemMO floorItemMO) {
                        LogUtils.d(TAG, "FloorCell.onSelect doing");
                        // Example: focus reaches item 1 at t=0 and item 2 at t=100. The report for
                        // item 1 is removed, and only item 2 is reported, at t=250.
                        if (System.currentTimeMillis() - lastFocusedTime < focusedDelayTime) {//取消 focusedDelayTime 内尚未执行的 handler 任务
                            if (delayHandler != null) {
                                delayHandler.removeMessages(REQUEST_GOODS);
                            }
                        }
                        lastFocusedTime = System.currentTimeMillis();
                        if (selectItemView == null || selectItemView.getIndex() != v.getIndex()) {
                            selectItemView = v;
                            if (delayHandler != null) {
                                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, floorItemMO), focusedDelayTime);
                            }
                        }
                        // While focus is inside the list, every item returns to its plain
                        // unselected style; the focus listener restores the selected look once
                        // focus leaves.
                        for (FloorItemView fv : floorItemViewList) {
                            fv.setSelected(false);
                            fv.setNormalStyle();
                        }
                    }
                });
                floorItemViewList.add(itemView);
                if (itemMO.isNeedFocused()) {
                    try {
                        itemView.requestFocus();
                    } catch (Throwable e) {
                    }
                }
                try {
                    radioGroup.addView(itemView);
                } catch (Throwable e) {

                }
                // RadioGroup's params are a LinearLayout.LayoutParams subtype, so this cast holds
                // after addView.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                if (itemMO.getStyle() != null && itemMO.getStyle().margin != null) {
                    // Style margins are stored as top, right, bottom, left, and setMargins takes
                    // left, top, right, bottom, hence the order 3, 0, 1, 2.
                    layoutParams.setMargins(itemMO.getStyle().margin[3], itemMO.getStyle().margin[0], itemMO.getStyle().margin[1], itemMO.getStyle().margin[2]);
                }
            }
            //如果没有被标记为默认选中，默认选中第一个
            if(!hasNeedFocused && defaultNeedFocusItemView != null && deFaultNeedFocusFloorItem != null){
                selectItemView = defaultNeedFocusItemView;
                defaultNeedFocusItemView.requestFocus();
                if (delayHandler != null) {
                    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, deFaultNeedFocusFloorItem), focusedDelayTime);
                }
            }
        }
    }

    /**
     * With a null style, the view fills the parent's width and gets a MATCH_CONSTRAINT height. In
     * both cases it is pinned to the parent's top-left. Padding uses the same top, right, bottom,
     * left order as the margins.
     */
    public void setLayout(Style style) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        if (style != null) {
            layoutParams.width = style.width;
            layoutParams.height = style.height;
            layoutParams.setMargins(style.margin[3], style.margin[0], style.margin[1], style.margin[2]);
            setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        }
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        setLayoutParams(layoutParams);
    }

    static class DelayHandler extends Handler {
        private WeakReference<FloorCell> floorCellWeakReference;

        public DelayHandler(WeakReference<FloorCell> floorCellWeakReference) {
            this.floorCellWeakReference = floorCellWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "FloorCell.handleMessage");
            FloorCell floorCell = floorCellWeakReference.get();
            //楼层已被回收时不再处理
            if (floorCell == null) {
                return;
            }
            FloorItemView.OnSelectListener onSelectListener = floorCell.getOnSelectListener();
            // Reads the selection at delivery time rather than at posting time, so the report
            // names the item selected when the delay ends.
            FloorItemView floorItemView = floorCell.getSelectItemView();
            UTHelper utHelper = floorCell.getUtHelper();
            FloorItemMO item = (FloorItemMO) msg.obj;
            if (item != null) {
                ComponentUtUtil.utClick(utHelper, item.getReport(), ComponentUtUtil.Type.focus);
            }
            if (onSelectListener != null && floorItemView != null) {
                onSelectListener.onSelect(floorItemView, item);
            }
        }

    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if(focused != null){
            super.requestChildFocus(child, focused);
            try{
                Rect selfRect = new Rect();
                getDrawingRect(selfRect);
                Rect focusRect = new Rect();
                focused.getDrawingRect(focusRect);
                offsetDescendantRectToMyCoords(focused, focusRect);
                // Both rects are in this ScrollView's scrolled coordinates. Example: visible
                // 0..800 (centre 400) and a focused item centred at 650 gives a scroll of 250 px,
                // which brings the item to the middle.
                int deltaY = focusRect.centerY() - selfRect.centerY();
                if(deltaY != 0){
                    smoothScrollBy(0, deltaY);
                }
            }catch(Throwable error){
                error.printStackTrace();
            }

        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus enters from outside, only the selected item is offered, so focus returns to
        // it rather than to the nearest item.
        if(!this.hasFocus() && selectItemView != null){
            views.add(selectItemView);
        }else{
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the listener lives only while the view is
        // in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldView, View newView) {
        if(floorItemViewList == null || floorItemViewList.size() == 0){
            return ;
        }
        // The ids are compared for any view in the window, not only this cell's items. Leaving an
        // item for another kind of view dims the others and marks the selected one. Landing on any
        // item resets them all.
        if(oldView != null && newView != null && oldView.getId() == R.id.tv_floor_item && newView.getId() != R.id.tv_floor_item){
            for(FloorItemView itemView:floorItemViewList){
                if(selectItemView != null){
                    if(itemView.getIndex() != selectItemView.getIndex()){
                        itemView.setSleepStyle();
                    }else{
                        selectItemView.setSelected(true);
                        itemView.setSelectStyle();
                    }
                }
            }
        }else if(newView != null && newView.getId() == R.id.tv_floor_item){
            //重置楼层焦点
            for(FloorItemView itemView:floorItemViewList){
                    itemView.setSelected(false);
                    itemView.setNormalStyle();
            }
        }
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public FloorItemView getSelectItemView() {
        return selectItemView;
    }

    public FloorItemView.OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    /**
     * Empties the view list and the group but leaves selectItemView and the cached models in
     * place. A later postBindView rebuilds from those models.
     */
    public void clear(){
        if(floorItemViewList != null){
            floorItemViewList.clear();
        }
        if(radioGroup != null){
            radioGroup.clearFocus();
            radioGroup.removeAllViews();
        }
    }
}
