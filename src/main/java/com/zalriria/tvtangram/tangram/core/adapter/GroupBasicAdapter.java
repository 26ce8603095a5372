/*
 * Keeps the page's cards in mGroups and, after every change to them, rebuilds mComponents as all
 * their layout cells in card order, renumbers each cell's pos, and gives the layout manager one
 * LayoutHelper per non-empty card covering that card's range of adapter positions. View type ids
 * are ints handed out on demand from each cell's type string, and onCreateViewHolder builds the
 * registered view class through its Context constructor. Binding runs a fixed sequence of cell,
 * view lifecycle, CellSupport, style and exposure hooks; a holder that is recycled or rebound to
 * another cell first runs the unbind hooks for its old cell. Services are looked up on each call,
 * so one registered later still takes effect.
 */
package com.zalriria.tvtangram.tangram.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.CellSupport;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.InternalErrorSupport;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page list's adapter: the cards (groups) in order, flattened into their cells. Each cell
 * type gets the view class registered for it; the view is told of its cell through
 * ITangramViewLifeCycle.
 */
public class GroupBasicAdapter extends RecyclerView.Adapter<GroupBasicAdapter.BinderViewHolder> {

    private final Context mContext;

    private final ServiceManager mServiceManager;

    private final Map<String, Class<? extends View>> mViewTypes;

    /**
     * Order here is the order cards appear on the page.
     */
    private final List<Card> mGroups = new ArrayList<>();

    /**
     * Adapter positions index this list directly; it is rebuilt from mGroups by refresh.
     */
    private final List<BaseCell> mComponents = new ArrayList<>();

    /**
     * A view type id is an index into this list; entries are only appended, so an id keeps meaning
     * the same type string for the adapter's life.
     */
    private final List<String> mTypeIds = new ArrayList<>();

    private VirtualLayoutManager mLayoutManager;

    public GroupBasicAdapter(Context context, ServiceManager serviceManager, Map<String, Class<? extends View>> viewTypes) {
        mContext = context;
        mServiceManager = serviceManager;
        mViewTypes = viewTypes;
    }

    public void setLayoutManager(VirtualLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        updateLayoutHelpers();
    }

    /**
     * A read-only copy; changes go through setData, insertGroups and removeGroup so that the flat
     * cell list stays in step with the cards.
     */
    public List<Card> getGroups() {
        return Collections.unmodifiableList(new ArrayList<>(mGroups));
    }

    public List<BaseCell> getComponents() {
        return Collections.unmodifiableList(new ArrayList<>(mComponents));
    }

    /** Replaces all cards; null empties the list. */
    public void setData(List<Card> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        refresh();
    }

    /** Shows these cells as they are, with no cards (a nested row). */
    public void setCells(List<BaseCell> cells) {
        // No cards are kept, so pos is not renumbered and no layout helpers are set; any later
        // refresh rebuilds mComponents from cards and drops these cells.
        mGroups.clear();
        mComponents.clear();
        if (cells != null) {
            mComponents.addAll(cells);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mGroups.clear();
        refresh();
    }

    public void insertGroups(int index, List<Card> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // The index is clamped to 0..size, e.g. 7 with three cards inserts at 3.
        mGroups.addAll(Math.max(0, Math.min(index, mGroups.size())), groups);
        refresh();
    }

    public void removeGroup(Card group) {
        // remove uses equals and drops only the first match.
        if (group != null && mGroups.remove(group)) {
            refresh();
        }
    }

    /**
     * E.g. cards holding 2, 0 and 3 cells give five components with pos 0 to 4.
     */
    private void refresh() {
        mComponents.clear();
        for (Card card : mGroups) {
            // updateLayoutHelpers calls getLayoutCells again, and its ranges match mComponents
            // only when each card returns the same count both times.
            mComponents.addAll(card.getLayoutCells());
        }
        for (int i = 0; i < mComponents.size(); i++) {
            mComponents.get(i).pos = i;
        }
        updateLayoutHelpers();
        notifyDataSetChanged();
    }

    private void updateLayoutHelpers() {
        // Null until setLayoutManager, which calls this again itself, so cards set before the
        // layout manager still get their helpers.
        if (mLayoutManager == null) {
            return;
        }
        List<LayoutHelper> helpers = new ArrayList<>();
        int start = 0;
        for (Card card : mGroups) {
            int count = card.getLayoutCells().size();
            // Empty cards are skipped because their range end would fall below its start; with the
            // 2, 0, 3 example the ranges are 0 to 1 and 2 to 4.
            if (count == 0) {
                continue;
            }
            LayoutHelper helper = card.getLayoutHelper();
            helper.setRange(start, start + count - 1);
            helpers.add(helper);
            start += count;
        }
        mLayoutManager.setLayoutHelpers(helpers);
    }

    /**
     * A null type never matches; -1 when no cell has the type.
     */
    public int findFirstPositionOfCell(String type) {
        for (int i = 0; i < mComponents.size(); i++) {
            if (type != null && type.equals(mComponents.get(i).stringType)) {
                return i;
            }
        }
        return -1;
    }

    public List<Integer> findPositionListOfCell(String type) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mComponents.size(); i++) {
            if (type != null && type.equals(mComponents.get(i).stringType)) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Override
    public int getItemCount() {
        return mComponents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ids follow the order in which types are first asked for, e.g. the first type seen gets 0
        // and the next new one 1, not the registration order.
        String type = mComponents.get(position).stringType;
        int id = mTypeIds.indexOf(type);
        if (id < 0) {
            mTypeIds.add(type);
            id = mTypeIds.size() - 1;
        }
        return id;
    }

    @Override
    public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType came from getItemViewType, so this index exists in mTypeIds.
        String type = mTypeIds.get(viewType);
        Class<? extends View> viewClass = mViewTypes.get(type);
        View view = null;
        if (viewClass != null) {
            try {
                // getConstructor finds only public constructors, so the view class needs a public
                // one taking a Context.
                Constructor<? extends View> constructor = viewClass.getConstructor(Context.class);
                view = constructor.newInstance(parent.getContext());
            } catch (Exception e) {
                // Failures are reported only when an InternalErrorSupport is registered; either
                // way the holder gets a placeholder.
                reportError("create view of " + type + " failed: " + e);
            }
        } else {
            reportError("no view for cell type " + type);
        }
        if (view == null) {
            // An unknown type takes no room.
            view = new View(parent.getContext());
            view.setVisibility(View.GONE);
        }
        return new BinderViewHolder(view);
    }

    private void reportError(String message) {
        InternalErrorSupport errorSupport = mServiceManager.getService(InternalErrorSupport.class);
        if (errorSupport != null) {
            errorSupport.onError(InternalErrorSupport.ERROR_CREATE_VIEWHOLDER_NOT_FOUND_TYPE, message, null);
        }
    }

    @Override
    public void onBindViewHolder(BinderViewHolder holder, int position) {
        BaseCell cell = mComponents.get(position);
        View view = holder.itemView;
        // A holder moved to a different cell is unbound from the old one first; rebinding the same
        // cell skips unbinding.
        if (holder.cell != null && holder.cell != cell) {
            unbind(holder);
        }
        holder.cell = cell;
        VirtualLayoutManager.LayoutParams lp;
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // With no style the params are left as they are: the defaults on a fresh view, or whatever
        // the previous bind set on a reused one; the margin array runs top, right, bottom, left.
        lp = old instanceof VirtualLayoutManager.LayoutParams ? (VirtualLayoutManager.LayoutParams) old
                : new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (cell.style != null) {
            lp.width = cell.style.width;
            lp.height = cell.style.height;
            lp.topMargin = cell.style.margin[0];
            lp.rightMargin = cell.style.margin[1];
            lp.bottomMargin = cell.style.margin[2];
            lp.leftMargin = cell.style.margin[3];
            lp.mAspectRatio = cell.style.aspectRatio;
        }
        view.setLayoutParams(lp);
        CellSupport cellSupport = mServiceManager.getService(CellSupport.class);
        // Order: cell binds the view, the view gets cellInited, CellSupport binds, the style is
        // applied, then the post-bind hooks of the view and CellSupport.
        try {
            cell.bindView(view);
            if (view instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) view).cellInited(cell);
            }
            if (cellSupport != null) {
                cellSupport.bindView(cell, view);
            }
            IStyleSupport styleSupport = mServiceManager.getService(IStyleSupport.class);
            // Styleable cells inflate their content here, with or without a style support.
            if (view instanceof IStyleable) {
                ((IStyleable) view).applyStyle(styleSupport, cell.style != null ? cell.style.scale : 1.0);
            }
            if (view instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) view).postBindView(cell);
            }
            if (cellSupport != null) {
                cellSupport.postBindView(cell, view);
            }
        } catch (Exception e) {
            // With a CellSupport the exception goes to it and binding goes on to exposure; without
            // one it is rethrown out of onBindViewHolder.
            if (cellSupport != null) {
                cellSupport.onBindViewException(cell, view, e);
            } else {
                throw e;
            }
        }
        // Exposure is reported on every bind, so a cell scrolled back into view is reported again;
        // a cell with a parent card and position 0 also reports that card with its adapter
        // position.
        ExposureSupport exposureSupport = mServiceManager.getService(ExposureSupport.class);
        if (exposureSupport != null) {
            exposureSupport.exposureCell(view, cell);
            if (cell.parent != null && cell.position == 0) {
                exposureSupport.onExposure(cell.parent, 0, position);
            }
        }
    }

    @Override
    public void onViewRecycled(BinderViewHolder holder) {
        unbind(holder);
    }

    /**
     * Order: CellSupport unbinds, the view gets postUnBindView, then the cell unbinds; clearing
     * holder.cell makes a second call do nothing.
     */
    private void unbind(BinderViewHolder holder) {
        BaseCell cell = holder.cell;
        if (cell == null) {
            return;
        }
        CellSupport cellSupport = mServiceManager.getService(CellSupport.class);
        if (cellSupport != null) {
            cellSupport.unBindView(cell, holder.itemView);
        }
        if (holder.itemView instanceof ITangramViewLifeCycle) {
            ((ITangramViewLifeCycle) holder.itemView).postUnBindView(cell);
        }
        cell.unbindView(holder.itemView);
        holder.cell = null;
    }

    public static class BinderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The cell this holder is bound to, or null once unbound.
         */
        BaseCell cell;

        public BinderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
