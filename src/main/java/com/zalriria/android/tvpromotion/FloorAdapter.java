/*
 * Builds a TV promotion page in one RecyclerView. Position 0 is a main screen, then each floor has
 * a title line and lines of up to three goods, and an end footer with a back-to-top button closes
 * the list once any floor line exists. setData or appendData fills floorData and sets how many
 * goods each floor shows (displayItemIndices). Title positions (titleLinePositions) and the total
 * floorLines are derived from those counts, and getItemCount, getItemViewType and every position
 * lookup read them. A floor showing fewer goods than it has ends with a load-more cell; clicking
 * it calls expandFloor, which raises the count, shifts later titles and inserts the new lines.
 */
package com.zalriria.android.tvpromotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.data.RebateBo;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.view.DqbMainScreen;
import com.zalriria.android.tvpromotion.view.FloorGoodsView;
import com.zalriria.android.tvpromotion.view.FloorTitleView;
import com.zalriria.android.tvpromotion.view.LoadMoreView;
import com.zalriria.android.tvpromotion.view.MainScreen;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps floorData, displayItemIndices (same length) and titleLinePositions in step. Any change to
 * a shown count must be followed by recomputing or shifting titleLinePositions and floorLines
 * before notifying, or adapter positions map to the wrong floor or line.
 */
public class FloorAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code falls back to a blank EmptyViewHolder.
     */
    public static final int TYPE_MAINSCREEN = 1;
    public static final int TYPE_DQBMAINSCREEN = 5;
    public static final int TYPE_FLOOR_TITLE = 2;
    public static final int TYPE_FLOOR_ITEM = 3;
    public static final int TYPE_FLOOR_END = 4;

    /**
     * Lines shown at first, and added per expansion, for floors without a recommendEntry; a floor
     * with one uses its rowsLimit instead. It is read inside setData, appendData and expandFloor,
     * so a new value only affects later calls.
     */
    private int expandLineStep = 3;
    /**
     * One-shot flag set after a load-more click moves focus; checkSmooth reads it and clears it.
     */
    private boolean dontScroll = false;

    public int[] titleLinePositions; //每个楼层标题所在的行号
    private int floorLines;//楼层区域一共多少行
    public ArrayList<FloorData> floorData;//楼层数据
    public int[] displayItemIndices;//每个楼层当前显示的商品数，数组长度=楼层数据长度

    /**
     * Non-null only between attach and detach; used to post animated notifications and to scroll
     * after a floor expands.
     */
    private RecyclerView recyclerView;

    /**
     * Chooses the main screen type at position 0 and the title line height, turns off floor
     * background images on goods lines, and is passed to each goods cell.
     */
    private boolean isDqb;
    public FloorAdapter(boolean isDqb) {
        this.isDqb = isDqb;
    }

    /**
     * Rebinds only position 0, whose binding reads the config from DataManager.
     */
    public void initConfig(SceneConfig config) {
        notifyItemChanged(0);
    }

    /**
     * Replaces all floors, then recomputes shown counts and the line layout. Change notifications
     * are posted only when animate is set and the list is attached.
     */
    public void setData(final List<FloorData> data, boolean animate) {
        floorData = new ArrayList<>(data);
        if (data == null || data.isEmpty()) {
            displayItemIndices = new int[0];
        } else {
            displayItemIndices = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                FloorData floorData = data.get(i);
                // Each floor first shows firstLines*3-1 goods, which leaves the last cell of its
                // last line for load-more. When the goods fill exactly firstLines lines, all are
                // shown and no load-more appears. Example with step 3: 9 goods show 9 in 3 lines,
                // 20 goods show 8 plus load-more in 3 lines, and 5 goods show 5 in 2 lines.
                int firstLines = floorData.recommendEntry == null ? expandLineStep : floorData.recommendEntry.rowsLimit;
                int rowOfItems = firstLines * 3 - 1;
                int itemCount = floorData.items == null ? 0 : floorData.items.size();
                if (rowOfItems == itemCount - 1) {
                    rowOfItems = itemCount;
                }
                displayItemIndices[i] = Math.min(rowOfItems, itemCount);
            }
        }

        // Counted before and after the recount, so the notification below takes out the rows
        // shown before, floors and end footer, and puts in the new ones.
        final int oldCount = getItemCount();
        // Must run after displayItemIndices is rebuilt, because it reads each floor's shown count.
        calculateFloorLines();
        final int newCount = getItemCount();

        if (animate && recyclerView != null) {
            // Posted to the RecyclerView's queue, so the notification runs later on the UI thread
            // rather than inside this call.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // All floor lines and the end footer are inserted after the main screen at
                    // position 0, in place of the old ones.
                    notifyItemRangeRemoved(1, oldCount - 1);
                    notifyItemRangeInserted(1, newCount - 1);
                }
            });
        }
    }

    /**
     * Adds only the floors of DataManager's list beyond those already held, so that list must keep
     * the held floors as its prefix; nothing happens unless it is longer. Existing floors keep
     * their shown counts, including expansions.
     */
    public void appendData(boolean animate) {
        List<FloorData> floorDataList = DataManager.getInstance().getFloorDataList();
        if (floorData == null) {
            floorData = new ArrayList<>();
        }

        int oldSize = floorData.size();
        if (oldSize >= floorDataList.size()) {
            return;
        }
        if (floorDataList == null) {
            return;
        }

        floorData.addAll(floorDataList.subList(oldSize, floorDataList.size()));
        // Without a prior setData both arrays start empty, and the copies below grow them to the
        // new floor count.
        if (displayItemIndices == null) {
            displayItemIndices = new int[0];
            titleLinePositions = new int[0];
        }
        int[] newIndices = Arrays.copyOf(displayItemIndices, floorDataList.size());
        for (int i = oldSize; i < newIndices.length; i++) {
            FloorData floorData = this.floorData.get(i);
            // New floors show min(firstLines*3-1, goods) with no exact-fit case, so 9 goods with
            // step 3 show 8 plus load-more.
            int firstLines = floorData.recommendEntry == null ? expandLineStep : floorData.recommendEntry.rowsLimit;
            int rowOfItems = firstLines * 3 - 1;
            int itemCount = floorData.items == null ? 0 : floorData.items.size();
            newIndices[i] = Math.min(rowOfItems, itemCount);
        }
        displayItemIndices = newIndices;

        int oldLines = floorLines;
        // Lays out only the new floors, continuing from the current line count, so existing title
        // positions stay valid.
        final int newLines = calculateAppendFloorLines(oldSize);

        if (animate && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The offset is 1 because of the main screen. oldLines is read before the
                    // recount so only the appended lines are inserted, with the end footer when
                    // there were no floor lines before.
                    notifyItemRangeInserted(oldLines + 1, newLines - oldLines + (oldLines == 0 ? 1 : 0));
                }
            });
        }
    }

    /**
     * Extends titleLinePositions from oldSize on, placing each title right after the lines counted
     * so far, as calculateFloorLines does. A floor with no goods takes only its title line.
     * Otherwise it adds ceil(shown/3) lines when all goods show, or ceil((shown+1)/3) when a
     * load-more cell takes one more slot. Example: floorLines 10 and a new floor showing 8 of 20
     * put the title at 11 and lines at 12 to 14, so floorLines becomes 14.
     */
    private int calculateAppendFloorLines(int oldSize) {
        int[] newTitleLinePositions = Arrays.copyOf(titleLinePositions, floorData.size());
        int n = floorLines;
        for (int j = oldSize; j < floorData.size(); j++) {
            n++;
            newTitleLinePositions[j] = n;
            if (floorData.get(j).items == null || floorData.get(j).items.isEmpty()) {
                continue;
            }
            int limit = displayItemIndices[j];
            if (limit >= floorData.get(j).items.size()) {
                n += (int) Math.ceil(limit / 3.0);
            } else {
                n += (int) Math.ceil((limit + 1) / 3.0);
            }
        }
        titleLinePositions = newTitleLinePositions;
        floorLines = n;
        return floorLines;
    }

    /**
     * Indexes rebates by item id; on duplicate ids the later entry wins. Every good with a
     * non-empty id then gets its entry, or null when its id has none. Each floor needs a non-null
     * items list. All rows are redrawn afterwards.
     */
    public void setRebateInfo(List<RebateBo> rebateBos) {
        Map<String, RebateBo> rebateBoMap = new HashMap<>();
        for (RebateBo rebateBo : rebateBos) {
            rebateBoMap.put(rebateBo.getItemId(), rebateBo);
        }


        List<? extends ItemData> list;
        for (FloorData floorData : floorData) {
            list = floorData.items;
            for (ItemData itemData : list) {
                if (!TextUtils.isEmpty(itemData.taobaoItemId())) {
                    itemData.setRebateInfo(rebateBoMap.get(itemData.taobaoItemId()));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns whether a load-more click just moved focus, and resets the flag so the next call
     * returns false.
     */
    public boolean checkSmooth() {
        boolean oldDontScroll = dontScroll;
        dontScroll = false;
        return oldDontScroll;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public void setExpandLineStep(int expandLineStep) {
        this.expandLineStep = expandLineStep;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 展开指定楼层
     *
     * @param floorIndex    楼层下标
     * @param titlePosition 插入新行的起始位置之前的行号
     */
    public void expandFloor(int floorIndex, int titlePosition) {
        //展开
        if (floorData == null || floorData.isEmpty()) {
            return;
        }
        if (floorIndex < 0 || floorIndex >= floorData.size()) {
            return;
        }

        // addLine stays 0 when all goods already show, so the shifts and the insert below change
        // nothing.
        int addLine = 0;
        int itemCount = floorData.get(floorIndex).items.size();
        int displayItemIndex = displayItemIndices[floorIndex];
        int step = this.floorData.get(floorIndex).recommendEntry == null ? expandLineStep : this.floorData.get(floorIndex).recommendEntry.rowsLimit;

        // While more than step lines of goods stay hidden, step*3 more are shown and step lines
        // added: the old load-more slot is filled and a new load-more cell ends the last added
        // line. Otherwise all goods show; one hidden good takes the freed slot, so the rest need
        // ceil((hidden-1)/3) new lines. Example with 20 goods and step 3: 8 shown becomes 17 with
        // 3 lines added, then 17 becomes 20 with ceil(2/3)=1 line added.
        if (displayItemIndex < itemCount) {
            if (displayItemIndex + step * 3 < itemCount) {
                displayItemIndex = displayItemIndex + step * 3;
                displayItemIndices[floorIndex] = displayItemIndex;
                addLine = step;
            } else {
                addLine = (int) Math.ceil((itemCount - displayItemIndex - 1) / 3.0);
                displayItemIndices[floorIndex] = itemCount;
            }
        }

        //楼层往后的楼层向后移动
        for (int j = floorIndex + 1; j < floorData.size(); j++) {
            titleLinePositions[j] = titleLinePositions[j] + addLine;
        }
        floorLines = floorLines + addLine;
        // titlePosition is the line that held the load-more cell, and the caller passes that
        // holder's adapter position, so the new lines go right after it.
        notifyItemRangeInserted(titlePosition + 1, addLine);
    }

    /**
     * True for a floor's first goods line, the line right after its title; position 0 is the main
     * screen and never counts.
     */
    public boolean firstLineOfFloor(int position) {
        if (titleLinePositions == null) {
            return false;
        }
        if (position == 0) {
            return false;
        } else {
            for (int titlePosition : titleLinePositions) {
                if (titlePosition + 1 == position) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MAINSCREEN) {
            return new MainScreenViewHolder(new MainScreen(parent.getContext()));
        } else if (viewType == TYPE_DQBMAINSCREEN) {
            return new MainScreenViewHolder(new DqbMainScreen(parent.getContext()));
        } else if (viewType == TYPE_FLOOR_TITLE) {
            FloorTitleView floorTitleView = new FloorTitleView(parent.getContext());
            if(isDqb){
                floorTitleView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_120)));
            }else {
                floorTitleView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_100)));
            }
            return new FloorTitleViewHolder(floorTitleView);
        } else if (viewType == TYPE_FLOOR_ITEM) {
            // Inflated without a parent, so RecyclerView layout params are set here.
            View floorItemView = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvpromotion_layout_flooritem, null);
            floorItemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_203)));
            return new FloorItemViewHolder(floorItemView);
        } else if (viewType == TYPE_FLOOR_END) {
            return new EndViewHolder(parent.getContext());
        } else {
            return new EmptyViewHolder(parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A DqbMainScreen only gets a listener that forwards onScrollToUse, while a MainScreen is
        // filled and styled from DataManager's config on every bind.
        if (holder instanceof MainScreenViewHolder) {
            if (holder.itemView instanceof MainScreen) {
                ((MainScreen) holder.itemView).applyData(DataManager.getInstance().getConfig());
                ((MainScreen) holder.itemView).applyStyles(DataManager.getInstance().getConfig());
            } else if (holder.itemView instanceof DqbMainScreen) {
                ((DqbMainScreen) holder.itemView).setDqbMainScreenListner(new DqbMainScreen.DqbMainScreenListner() {
                    @Override
                    public void onScrollToUse() {//可以往上滚动使用
                        if(itemClickListener != null){
                            itemClickListener.onScrollToUse();
                        }
                    }
                });
            }
        } else if (holder instanceof FloorTitleViewHolder) {
            FloorData floordata = getFloorData(position);
            FloorTitleViewHolder floorTitleViewHolder = (FloorTitleViewHolder) holder;
            floorTitleViewHolder.inflateData(floordata);
        } else if (holder instanceof FloorItemViewHolder) {
            // For a goods line, its first good's index is its line offset in the floor times
            // three, and the floor's shown count decides which cells appear.
            FloorData floordata = getFloorData(position);
            int indexOfFloor = getPositionInFloor(position);
            int floorIndex = getFloorByPosition(position);
            int displayItemCount = displayItemIndices[floorIndex];

            FloorItemViewHolder floorItemViewHolder = (FloorItemViewHolder) holder;
            floorItemViewHolder.inflateData(position, floordata, floorIndex, indexOfFloor, displayItemCount);
        }
    }

    /**
     * Scans titles from the last floor back and returns the first floor whose title is at or
     * before position, so a title and every line under it map to that floor. Positions before the
     * first title, such as 0, give null.
     */
    private FloorData getFloorData(int position) {
        for (int j = titleLinePositions.length - 1; j >= 0; j--) {
            if (position >= titleLinePositions[j]) {
                return floorData.get(j);
            }
        }
        return null;
    }

    /**
     * Same scan as getFloorData but returns the floor index, or -1 before the first title.
     */
    public int getFloorByPosition(int position) {
        for (int j = titleLinePositions.length - 1; j >= 0; j--) {
            if (titleLinePositions[j] <= position) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Takes a floor index, not an adapter position.
     */
    public FloorData getFloordata(int position) {
        return floorData.get(position);
    }

    /**
     * Zero for a floor's first goods line and -1 for its title. Needs a position at or after the
     * first title, since -1 from getFloorByPosition cannot index the array.
     */
    public int getLineIndexInFloor(int position) {
        int floorIndex = getFloorByPosition(position);
        int lineIndex = position - titleLinePositions[floorIndex] - 1;
        return lineIndex;
    }

    public int getPositionInFloor(int position) {
        int lineIndex = 0;
        for (int j = titleLinePositions.length - 1; j >= 0; j--) {
            if (position > titleLinePositions[j]) {
                lineIndex = position - titleLinePositions[j] - 1;
                break;
            }
        }
        return lineIndex * 3;
    }

    /**
     * Returns null when line*3+offset runs past the floor's goods, as for the empty cells of a
     * last line.
     */
    public ItemData getDataForPosition(int floorIndex, int line, int offset) {
        FloorData floordata = floorData.get(floorIndex);
        int index = line * 3 + offset;

        if (floordata == null || floordata.items == null || index >= floordata.items.size()) {
            return null;
        }
        return floordata.items.get(index);
    }

    public String getRecommendIdForFloor(int floorIndex) {
        FloorData floordata = floorData.get(floorIndex);
        // Null when the floor has no recommendEntry.
        return floordata.recommendEntry == null ? null : floordata.recommendEntry.recommendId;
    }

    @Override
    public int getItemCount() {
        if (floorLines == 0) {
            return 1;
        } else {
            return 1 + floorLines + 1;
        }
    }

    /**
     * Rebuilds title positions and the line total from scratch, in floor order; position 0 holds
     * the main screen, so the first title is at 1. Example with step 3: floors of 20 and 5 goods
     * show 8 and 5, which puts the titles at 1 and 5 and the lines at 2 to 4 and 6 to 7.
     * floorLines is then 7 and the item count 9.
     */
    private void calculateFloorLines() {
        if (floorData == null || floorData.isEmpty()) {
            floorLines = 0;
            titleLinePositions = new int[0];
            return;
        }
        titleLinePositions = new int[floorData.size()];
        floorLines = 0;
        for (int j = 0; j < floorData.size(); j++) {
            titleLinePositions[j] = floorLines + 1;
            if (floorData.get(j).items == null || floorData.get(j).items.isEmpty()) {
                floorLines++;
                continue;
            }
            int limit = displayItemIndices[j];
            floorLines++;
            if (limit >= floorData.get(j).items.size()) {
                floorLines = floorLines + (int) Math.ceil(limit / 3.0);
            } else {
                floorLines = floorLines + (int) Math.ceil((limit + 1) / 3.0);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if(!isDqb){
                return TYPE_MAINSCREEN;//全屏0元购
            }else {
                return TYPE_DQBMAINSCREEN;//大气泡
            }
        }

        // The last position is the footer, which only exists when there are floor lines; with none
        // the count is 1 and only position 0 is asked for. Other positions are titles when listed
        // in titleLinePositions, and goods lines otherwise.
        if (position < getItemCount() - 1) {
            for (int titlePosition : titleLinePositions) {
                if (titlePosition == position) {
                    return TYPE_FLOOR_TITLE;
                }
            }

            return TYPE_FLOOR_ITEM;
        } else {
            return TYPE_FLOOR_END;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so that setData and appendData can post notifications and a load-more click can
        // scroll.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleared so no posting or scrolling targets a detached list.
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    //首屏
    private static class MainScreenViewHolder extends RecyclerView.ViewHolder {

        public MainScreenViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds a FloorTitleView; onBindViewHolder gives it the floor found for the title's position.
     */
    private static class FloorTitleViewHolder extends RecyclerView.ViewHolder {


        private FloorTitleView titleView;

        public FloorTitleViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            this.titleView = (FloorTitleView) itemView;
        }

        public void inflateData(FloorData floorData) {
            titleView.inflate(floorData);
        }
    }

    /**
     * One goods line: three goods cells and a load-more cell inside container. The fields below
     * are reset on every bind and read by the shared click listener, so a click acts on the line
     * last bound to this holder.
     */
    public class FloorItemViewHolder extends RecyclerView.ViewHolder {

        private FloorGoodsView floorGoodsView1;
        private FloorGoodsView floorGoodsView2;
        private FloorGoodsView floorGoodsView3;
        private ImageView bgView;
        private LoadMoreView loadMoreView;

        private ViewGroup container;
        /**
         * Index within the floor of this line's first good.
         */
        private int startIndex;
        /**
         * Floor's shown good count at bind time, read back after an expansion.
         */
        private int limit;
        private int floorIndex;
        private FloorData floorData;
        /**
         * Adapter position of this line, used to expand, scroll and compute item positions.
         */
        private int position;

        public FloorItemViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        /**
         * One listener serves all four cells and picks out the load-more cell by identity.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == loadMoreView) {
                    // New lines are inserted after this one, but this line is refilled in place
                    // below, using the new count read back from the adapter.
                    expandFloor(floorIndex, position);
                    limit = displayItemIndices[floorIndex];

                    loadMoreView.setVisibility(View.GONE);
                    // Taken while the goods cells still have their old visibility, so it counts
                    // the visible goods cells ahead of the load-more cell, which gives the slot
                    // that cell held.
                    int index = getIndexOfView(loadMoreView);

                    // Refills the line up to the new count; load-more comes back only if a slot is
                    // still past it.
                    for (int j = 0; j < 3; j++) {
                        if (startIndex + j >= limit) {
                            loadMoreView.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            ItemData data = floorData.items.get(startIndex + j);
                            getView(j).inflate(data, startIndex + j, isDqb);
                            getView(j).setVisibility(View.VISIBLE);
                            getView(j).inflate(data, startIndex + j, isDqb);
                            getView(j).setVisibility(View.VISIBLE);
                        }
                    }

                    // The good now in the former load-more slot is reported as exposed, with
                    // 1-based floor and item positions.
                    ItemData itemData = floorData.items.get(startIndex + index);
                    if (itemData != null) {
                        Map<String, String> parms = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(parms);
                        }
                        if (itemData != null && !TextUtils.isEmpty(itemData.taobaoItemId())) {
                            parms.put("item_id", itemData.taobaoItemId());
                        }
                        parms.put("floor_p", "" + (floorIndex + 1));
                        parms.put("p", "" + (startIndex + index + 1));
                        parms.put("KM", checkKM(itemData) ? "true" : "false");
                        if (!TextUtils.isEmpty(itemData.recommendId())) {
                            parms.put("recommendId", itemData.recommendId());
                        }
                        parms.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        parms.put("spm", "a2o0j.0yuanbuy.floor.item");
                        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_item", parms, false);
                    }

                    // Scrolls to this line, sets dontScroll for checkSmooth, then moves focus to
                    // the cell that replaced load-more.
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                    }
                    dontScroll = true;
                    getView(index).requestFocus();

                    Map<String, String> parms = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(parms);
                    }
                    // Recounted after the refill, so it counts the goods cells now visible ahead
                    // of the load-more cell.
                    index = getIndexOfView(loadMoreView);
                    parms.put("floor_p", "" + (floorIndex + 1));
                    parms.put("p", "" + (getPositionInFloor(position) + index + 1));
                    if (!TextUtils.isEmpty(getRecommendIdForFloor(floorIndex))) {
                        parms.put("recommendId", getRecommendIdForFloor(floorIndex));
                    }
                    parms.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    parms.put("spm", "a2o0j.0yuanbuy.floor.item");
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Click_checkmoreitem", parms, false);

                } else if (v instanceof FloorGoodsView) {
                    // cellIndex counts the visible cells before the clicked one, giving the good
                    // at startIndex+cellIndex. The listener's third argument is that good's index
                    // in the floor, not a line index.
                    int cellIndex = getIndexOfView(v);
                    ItemData data = floorData.items.get(startIndex + cellIndex);
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClicked(data, floorIndex, getPositionInFloor(position) + cellIndex);
                    }
                }
            }
        };

        /**
         * Counts visible FloorGoodsView children ahead of view in container and stops at view,
         * skipping hidden cells and other children. Example: with cells 1 and 2 visible and cell 3
         * hidden, cell 2 gives 1.
         */
        private int getIndexOfView(View view) {
            int index = 0;

            for (int j = 0; j < container.getChildCount(); j++) {
                View child = container.getChildAt(j);
                if (child == view) {
                    break;
                }

                if (!(child instanceof FloorGoodsView) || child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                index++;
            }

            return index;
        }

        /**
         * Starts rendering only visible cells, while cancelDisplay stops all three whatever their
         * visibility.
         */
        public void startDisplay() {
            if(floorGoodsView1.getVisibility() == View.VISIBLE){
                floorGoodsView1.startRender();
            }
            if(floorGoodsView2.getVisibility() == View.VISIBLE){
                floorGoodsView2.startRender();
            }
            if(floorGoodsView3.getVisibility() == View.VISIBLE){
                floorGoodsView3.startRender();
            }
        }

        public void cancelDisplay() {
            floorGoodsView1.stopRender();
            floorGoodsView2.stopRender();
            floorGoodsView3.stopRender();
        }

        /**
         * Compares SdkDelegateConfig.getType() with two codes. For 111 it is true when the good
         * has an eurl; for 112 it is true when the good has an eurl or an sdkUrl, since && binds
         * tighter than || here. Any other type gives false.
         */
        private boolean checkKM(ItemData itemData) {
            int type = SdkDelegateConfig.getType();
            if (type == 111) {
                return !(itemData == null || TextUtils.isEmpty(itemData.eurl()));
            } else if (SdkDelegateConfig.getType() == 112) {
                return !(itemData == null || TextUtils.isEmpty(itemData.eurl()) && TextUtils.isEmpty(itemData.sdkUrl()));
            } else {
                return false;
            }
        }

        /**
         * The same click listener is wired to the three goods cells and the load-more cell.
         */
        private void initViews() {
            container = itemView.findViewById(R.id.container);
            floorGoodsView1 = itemView.findViewById(rca.rc.zalriria.R.id.goodsview1);
            floorGoodsView2 = itemView.findViewById(rca.rc.zalriria.R.id.goodsview2);
            floorGoodsView3 = itemView.findViewById(rca.rc.zalriria.R.id.goodsview3);
            floorGoodsView1.setOnClickListener(itemClickListener);
            floorGoodsView2.setOnClickListener(itemClickListener);
            floorGoodsView3.setOnClickListener(itemClickListener);
            bgView = itemView.findViewById(R.id.viewBackGround);

            loadMoreView = itemView.findViewById(rca.rc.zalriria.R.id.loadmore);
            loadMoreView.setOnClickListener(itemClickListener);
        }

        /**
         * Maps slots 0 to 2 to goods cells; any other index gives null.
         */
        private FloorGoodsView getView(int i) {
            switch (i) {
                case 0:
                    return floorGoodsView1;
                case 1:
                    return floorGoodsView2;
                case 2:
                    return floorGoodsView3;
                default:
                    return null;
            }
        }

        /**
         * Hides every cell first because holders are reused, then fills slots while startIndex+j
         * is below limit. At the first slot past limit, load-more shows only if the floor has more
         * goods than limit, and filling stops. Example: with limit 8, 20 goods and a line starting
         * at 6, goods 6 and 7 fill two cells and load-more takes the third.
         */
        public void inflateData(int position, FloorData floordata, int floorIndex, int indexStart, int limit) {
            Log.d("test", "inflate Datal position:" + position);
            floorGoodsView1.setVisibility(View.GONE);
            floorGoodsView2.setVisibility(View.GONE);
            floorGoodsView3.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);

            this.floorData = floordata;
            this.startIndex = indexStart;
            this.floorIndex = floorIndex;
            this.position = position;
            this.limit = limit;
            // Outside Dqb, a floor's first goods line loads the floor's bgImg2 when one is set,
            // and every other line clears its background image.
            if(!isDqb){
                if (startIndex == 0) {
                    if (floordata.recommendEntry != null && !TextUtils.isEmpty(floordata.recommendEntry.bgImg2)) {
                        MImageLoader.getInstance().displayImage(itemView.getContext(), floordata.recommendEntry.bgImg2, bgView);
                    }
                } else {
                    bgView.setImageDrawable(null);
                }
            }

            for (int j = 0; j < 3; j++) {
                if (startIndex + j < limit) {
                    ItemData data = floordata.items.get(startIndex + j);
                    getView(j).inflate(data, startIndex + j, isDqb);
                    getView(j).setVisibility(View.VISIBLE);
                } else {
                    if (limit < floordata.items.size()) {
                        loadMoreView.setVisibility(View.VISIBLE);
                        if (floordata.recommendEntry != null) {
                            MImageLoader.getInstance().displayImage(itemView.getContext(), floordata.recommendEntry.loadMoreImg, loadMoreView.itemImage);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Blank view for view types onCreateViewHolder does not match.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(Context context) {
            super(new View(context));
        }
    }

    /**
     * End footer with a back-to-top button; it has no bind step, so all its setup happens once
     * here.
     */
    private class EndViewHolder extends RecyclerView.ViewHolder {

        private TextView backBtn;

        public EndViewHolder(Context context) {
            super(LayoutInflater.from(context).inflate(rca.rc.zalriria.R.layout.tvpromotion_itemlayout_end, null));

            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_240)));

            backBtn = itemView.findViewById(rca.rc.zalriria.R.id.backbtn);

            // The first character is a placeholder that the ImageSpanCentre below draws as the
            // back-to-top icon, sized by the values_dp_25 resource.
            SpannableString spannableString = new SpannableString("_ 回到顶部");
            Drawable top = context.getResources().getDrawable(rca.rc.zalriria.R.drawable.tvpromotion_icon_backtotop);
            top.setBounds(0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_25),
                    context.getResources().getDimensionPixelSize(R.dimen.values_dp_25));
            spannableString.setSpan(new ImageSpanCentre(top, 2),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            backBtn.setText(spannableString);

            backBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Full opacity while focused, 0.7 otherwise.
                    backBtn.setAlpha(hasFocus ? 1f : 0.7f);
                }
            });

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the button itself to the listener.
                    if (itemClickListener != null) {
                        itemClickListener.onBackBtnClicked(backBtn);
                    }
                }
            });
        }

    }

    /**
     * Callbacks raised by the holders: goods clicks, the footer button and the Dqb main screen.
     */
    public interface ItemClickListener {

        /**
         * floorIndex is 0-based, and the third argument gets the good's index within its floor.
         */
        void onItemClicked(ItemData data, int floorIndex, int lineIndex);

        void onBackBtnClicked(View backBtn);

        /**
         * 可以往上滚动使用
         * */
        void onScrollToUse();
    }


}
