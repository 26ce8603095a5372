/*
 * Displays a vertical list whose first adapter position is a MainScreenBeta header and whose other
 * positions are rows of XycItem tiles. calcLines packs the flat item list into rows by width and
 * end-of-row flags, numbers each item, and tells RecyclerView which rows changed or were added.
 * The binding methods then read those rows at position minus one. Each row is rebuilt as an
 * XycItemsLayout with one focusable RelativeLayout per item, chained left to right through
 * constraint ids. Focus changes record the focused item's sequence number in focusPos, which the
 * next bind uses to pick the row's initial focus view, and clicks store the item's tasks in
 * TaskManager before handing the jump URI to the configured delegate.
 */
package com.garvotra.game.dreamcity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.XycItem;
import com.garvotra.game.dreamcity.scene.MainScreenBeta;
import com.garvotra.game.dreamcity.scene.SceneHolder;
import com.garvotra.game.dreamcity.scene.XycItemsLayout;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class XycAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference: addItems appends to it and calcLines writes each
     * item's sequence number into it.
     */
    private List<XycItem> itemList;
    /**
     * Rows built by calcLines; row r is shown at adapter position r + 1 because position 0 is the
     * header.
     */
    private List<List<XycItem>> displayList;
    /**
     * Row capacity in the same units as XycItem.getWidth; a row closes before any item that would
     * push the summed width past it.
     */
    private final int MaxRowWidth = 1120;
    private SceneHolder.SuperLegoListener superLegoListener;
    private Handler mHandler;
    /**
     * Sequence number of the last focused tile, or -1 for none; bindItems reads it to restore
     * focus.
     */
    private int focusPos = -1;
    /**
     * Stable ids are enabled and getItemId returns the position itself. calcLines runs here so
     * displayList exists before the first getItemCount.
     */
    public XycAdapter(List<XycItem> list) {
        setHasStableIds(true);
        this.itemList = list;
        calcLines();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * With focusPos at -1, bindItems matches no tile, so rows bound afterwards pass a null initial
     * focus view.
     */
    public void clearFocus() {
        this.focusPos = -1;
    }

    /**
     * Null input is ignored. New items are appended and every row is rebuilt, with sequence
     * numbers reassigned from 0 across the whole list.
     */
    public void addItems(List<XycItem> list) {
        if (list == null) return;
        itemList.addAll(list);
        calcLines();
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the main screen header
        if (position == 0) {
            // -1 is reserved for the header so it cannot collide with a row type, and
            // onCreateViewHolder branches on it.
            return -1;
        }
        // A row's view type is the background type of its first item; calcLines never adds an
        // empty row, so get(0) has an element.
        return displayList.get(position - 1).get(0).getBgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            MainScreenBeta view = new MainScreenBeta(parent.getContext());
            view.setFocusable(false);
            // The header takes full width and a fixed height of 632 design units resolved through
            // Utils.resolve720PxSize.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.resolve720PxSize(parent.getContext(), 632));
            view.setLayoutParams(params);
            return new MainHolder(view);
        }
        XycItemsLayout view = new XycItemsLayout(parent.getContext());
        view.setFocusable(false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Row views wrap their content vertically and get equal left and right margins of 80
        // design units.
        params.rightMargin = params.leftMargin = Utils.resolve720PxSize(parent.getContext(), 80);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Adapter position p maps to row p - 1; a row holder never sits at position 0, because
            // that position returns the header view type.
            List<XycItem> list = displayList.get(position - 1);
            ((ViewHolder) holder).bindItems(list);
        } else if (holder instanceof MainHolder) {
            // Any exception while wiring the listener or refreshing the header is swallowed, so
            // binding the header does not throw.
            try {
                ((MainScreenBeta)(holder.itemView)).setSuperLegoListener(superLegoListener);
                ((MainScreenBeta)(holder.itemView)).refreshStatus();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Scans rows in order for the item with the given sequence number and returns that row's
     * adapter position, or -1 for an empty list, an out-of-range number or no match. For example,
     * with rows [0,1] and [2], sequence number 2 gives position 2.
     */
    public int getPositionRow(int seqNo) {
        if (itemList.isEmpty() || displayList.isEmpty()) return -1;
        // Sequence numbers run from 0 to size - 1, so any number above size is rejected without a
        // scan; size itself falls through the scan to -1.
        if (seqNo > itemList.size()) return -1;
        for (int i=0;i<displayList.size();i++) {
            List<XycItem> list = displayList.get(i);
            for (XycItem item : list) {
                if (item.getSeqNo() == seqNo) return i+1;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The header always has id 0 and row r has id r + 1.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, which is counted even when there are no rows.
        return (displayList == null?0:displayList.size()) + 1;
    }

    // Groups items into rows whose total width does not exceed MaxRowWidth
    private void calcLines() {
        // Old row count, kept to work out which adapter positions changed after the rebuild.
        int size = 0;
        if (displayList != null) {
            size = displayList.size();
        }
        displayList = new ArrayList<>();
        // With no items, displayList stays empty and the method returns before the change
        // notifications below.
        if (itemList == null || itemList.isEmpty()) return;
        List<XycItem> currentList = null;
        int width = 0;
        for (int i=0;i<itemList.size();i++) {
            XycItem item = itemList.get(i);
            // Sequence numbers equal list indexes; getPositionRow and focusPos depend on them.
            item.setSeqNo(i);
            // A new row starts for the first item, after a forced break, or when this width would
            // exceed MaxRowWidth. With widths 400, 400 and 400, the first two share a row at 800
            // and the third opens a new one since 1200 > 1120; an item wider than 1120 still gets
            // a row of its own.
            if (currentList == null || width + item.getWidth() > MaxRowWidth) {
                currentList = new ArrayList<>();
                currentList.add(item);
                width = item.getWidth();
                displayList.add(currentList);
            } else {
                currentList.add(item);
                width += item.getWidth();
            }
            // An item flagged endOfRow closes its row, so the next item opens a new one whatever
            // width remains.
            if (item.endOfRow()) {
                currentList = null;
                width = 0;
            }
        }
        // The last old row (adapter position size, after the header) may have taken new items;
        // the rows after it are new. With 3 old rows and 5 new rows, position 3 changed and 2
        // rows are inserted at 4.
        notifyItemChanged(size);
        notifyItemRangeInserted(size + 1, displayList.size() - size);
    }

    public void setSuperLegoListener(SceneHolder.SuperLegoListener superLegoListener) {
        this.superLegoListener = superLegoListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Rebuilds the row on every bind: old tiles are removed, then each item gets a new tile
         * holding an egg badge, a background image and a picture image.
         */
        public void bindItems(List<XycItem> list) {
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).removeAllViews();
            }
            RelativeLayout initialView = null;
            for (int i=0;i<list.size();i++) {
                XycItem item = list.get(i);
                RelativeLayout subLayout = new RelativeLayout(itemView.getContext());
                final ImageView egg = new ImageView(itemView.getContext());
                egg.setId(R.id.dreamcity_ui_tag);
                // Egg badge: 200 by 160 design units, pinned to the tile's top-right corner and
                // given the id R.id.dreamcity_ui_tag.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.resolve720PxSize(itemView.getContext(), 200), Utils.resolve720PxSize(itemView.getContext(), 160));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                subLayout.addView(egg, params);
                final ImageView bgView = new ImageView(itemView.getContext());
                RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                subLayout.addView(bgView, bgParams);
                // The picture is added after the background and fills the same area, so it draws
                // on top of it.
                final ImageView picView = new ImageView(itemView.getContext());
                RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                subLayout.addView(picView, picParams);
                if (item.getBgUrl() != null) {
                    ImageLoaderManager.loadInto(itemView.getContext(), item.getBgUrl(), true, bgView);
                }
                if (item.getPicUrl() != null) {
                    ImageLoaderManager.loadInto(itemView.getContext(), item.getPicUrl(), false, picView);
                }
                // Sizing, listeners and placement only happen for XycItemsLayout rows; for any
                // other parent the tile is never attached.
                if (itemView instanceof XycItemsLayout) {
                    ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A non-positive width or height keeps WRAP_CONTENT for that dimension.
                    // Constraining top and bottom to the parent centres the tile vertically.
                    if (item.getHeight() > 0) {
                        clp.height = Utils.resolve720PxSize(itemView.getContext(), item.getHeight());
                    }
                    if (item.getWidth() > 0) {
                        clp.width = Utils.resolve720PxSize(itemView.getContext(), item.getWidth());
                    }
                    clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    subLayout.setFocusable(true);
                    // The item is stored on the tile so the focus listener reads it from the view
                    // passed to it.
                    subLayout.setTag(R.id.dreamcity_ui_item_tag, item);
                    // Gaining focus records the item's sequence number and swaps in the focus
                    // background if there is one; losing focus restores the normal background. Any
                    // exception here is ignored.
                    subLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            try {
                                XycItem item1 = (XycItem) v.getTag(R.id.dreamcity_ui_item_tag);
                                if (hasFocus) {
                                    focusPos = item1.getSeqNo();
                                    if (item1.getFocusBgUrl() != null)
                                        ImageLoaderManager.loadInto(itemView.getContext(), item1.getFocusBgUrl(), true, bgView);
                                } else if (item1.getBgUrl() != null) {
                                    ImageLoaderManager.loadInto(itemView.getContext(), item1.getBgUrl(), true, bgView);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
                    subLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ITaskItem surpriseTask = null;
                            // The surprise task from TaskManager is added only when this tile's
                            // egg badge is visible.
                            if (egg.getVisibility() == View.VISIBLE) {
                                surpriseTask = TaskManager.getInstance().getSurpriseTask();
                            }
                            List<ITaskItem> taskList = new ArrayList<>();
                            if (item.getTasks() != null) {
                                taskList.addAll(item.getTasks());
                            }
                            if (surpriseTask != null) {
                                taskList.add(surpriseTask);
                            }
                            if (XycConfig.getAnalyticDelegate() != null) {
                                XycConfig.getAnalyticDelegate().utControlHit(item.getReport());
                            }
                            // Tasks are stored before the jump delegate is called, and are stored
                            // even when no delegate is configured.
                            TaskManager.getInstance().storeTasks(taskList);
                            if (XycConfig.getUserActionDelegate() != null) {
                                XycConfig.getUserActionDelegate().onJumpUriWithTasks(item.getJumpUri(), taskList);
                            }
                        }
                    });
                    // The item's hash code becomes the tile's view id so the next tile can
                    // reference it in its constraints.
                    subLayout.setId(item.hashCode());

                    // Every tile after the first is placed to the right of the previous tile
                    // through that id, while the first tile is anchored to the parent's left edge;
                    // a one-item row only gets the left anchor.
                    if (i > 0 && i < list.size() -1) {
                        clp.leftToRight = list.get(i-1).hashCode();
                    }
                    if (i == 0) {
                        clp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    } else if (i == list.size() -1) {
                        clp.leftToRight = list.get(i-1).hashCode();
                    }
                    // The tile whose sequence number matches focusPos becomes the row's initial
                    // focus view; rows without a match pass null.
                    if (focusPos >= 0 && item.getSeqNo() == focusPos) {
                        initialView = subLayout;
                    }
                    ((XycItemsLayout) itemView).addView(subLayout, clp);
                    ((XycItemsLayout) itemView).setInitialFocusView(initialView);
                }
            }
        }
    }

    private static class MainHolder extends RecyclerView.ViewHolder {
        public MainHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
