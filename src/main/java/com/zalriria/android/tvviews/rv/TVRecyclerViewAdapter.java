/*
 * Provides a deprecated generic adapter that binds a list of items to TVRecyclerViewHolder
 * instances. When views are created, a subclass's onCreateView takes priority, then ViewsMapper is
 * looked up by view type, and if both yield null an empty placeholder view is used. During
 * binding, ViewsData items receive the adapter's focus listener and are handed to the holder.
 * After that, the subclass hook onBindDataView runs.
 */
package com.zalriria.android.tvviews.rv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.ViewsMapper;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TVRecyclerViewAdapter<D>  extends RecyclerView.Adapter<TVRecyclerViewHolder> {

    private List<D> viewsDataList = new ArrayList<>();
    private OnItemFocusChangeListener onItemFocusChangeListener;

    public void setDataList(List<D> list) {
        // Keeps the caller's list as the backing list without copying it, so a later addDataList
        // appends into that same list.
        this.viewsDataList = list;
        notifyDataSetChanged();
    }

    public void addDataList(List<D> list) {
        if (viewsDataList == null) {
            viewsDataList = new ArrayList<>();
        }
        int start = viewsDataList.size();
        viewsDataList.addAll(list);
        // The insert range starts at the old size. For example, 5 existing items plus 3 new ones
        // gives notifyItemRangeInserted(5, 3).
        this.notifyItemRangeInserted(start, list.size());
    }

    public void bindOnFocusChangeListener(OnItemFocusChangeListener listener){
        this.onItemFocusChangeListener = listener;
    }

    public OnItemFocusChangeListener getOnFocusChangeListener() {
        return this.onItemFocusChangeListener;
    }

    public ViewGroup.LayoutParams getDefaultLP() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    public View onCreateView(ViewGroup parent, int viewType) {
        return null;
    }

    public void onAttachView(TVRecyclerViewHolder viewHolder) {}

    public void onBindDataView(TVRecyclerViewHolder viewHolder) {}

    public TVRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateView(parent, viewType);
        if(view == null) {
            view = (View) ViewsMapper.get().getView(parent.getContext(), viewType);
        }
        if (view != null) {
            TVRecyclerViewHolder holder = new TVRecyclerViewHolder(view);
            holder.setViewType(viewType);
            holder.onAttach();
            onAttachView(holder);
            return holder;
        } else {
            // The placeholder holder gets neither setViewType nor onAttach, so its view type stays
            // 0.
            return new TVRecyclerViewHolder(new TVEmptyItemView(parent.getContext()));
        }
    }

    public void onBindViewHolder(TVRecyclerViewHolder holder, int position) {
        // Out-of-range positions are skipped, leaving the holder showing whatever it had before.
        if (position < 0 || position >= viewsDataList.size()) {
            return;
        }
        final D data = viewsDataList.get(position);
        // The position must be set before onBindViewHolder, because the holder copies it into the
        // ViewsData during binding.
        holder.setPosition(position);
        if(data instanceof ViewsData){
            ((ViewsData)data).setOnFocusChangeListener(onItemFocusChangeListener);
        }
        holder.onBindViewHolder(data);
        onBindDataView(holder);
    }

    public void onViewRecycled(TVRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        return viewsDataList == null ? 0 : viewsDataList.size();
    }

    public int getItemViewType(int position) {
        // ViewsData items supply their own type, and any other item in range maps to 1. An
        // out-of-range position or a null list gives 0.
        if (viewsDataList != null && position < viewsDataList.size()) {
            Object object = viewsDataList.get(position);
            if(object instanceof ViewsData) {
                return ((ViewsData) object).getViewType();
            }
            return 1;
        }
        return 0;
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(int position, View itemView, boolean hasFocus);
    }
}
