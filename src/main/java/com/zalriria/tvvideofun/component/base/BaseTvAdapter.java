/*
 * Feeds a list of beans into a RecyclerView and builds each row from the bean's view type through
 * ViewMappers. It then binds the bean into the resulting component. The list can be replaced,
 * appended to or cleared, and each change is followed by the matching notify call. On bind,
 * component layouts get a layout-level click listener plus the shared focus listener, and other
 * views get a debounced click listener. Both click paths forward the bound position and bean to
 * the adapter's own listener.
 */
package com.zalriria.tvvideofun.component.base;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseTvAdapter extends RecyclerView.Adapter<BaseTvItemViewHolder> {

    /**
     * Starts empty, but the two-argument constructor keeps the caller's list itself, so appends
     * and clears here also change that list.
     */
    private List<BaseItemBean> dataList = new ArrayList<BaseItemBean>();
    protected OnItemClickListener onItemClickListener;
    protected View.OnFocusChangeListener onFocusChangeListener;
    protected Context context;

    public BaseTvAdapter(Context context) {
        this.context = context;
    }

    public BaseTvAdapter(Context context, List<BaseItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    /**
     * 设置数据源，并刷新数据
     *
     * @param list
     */
    public void setDataSource(List<BaseItemBean> list) {
        try {
            // Copies the input so later changes to the caller's list don't reach the adapter; a
            // null list throws here, is logged, and the old data stays.
            dataList = new ArrayList<>(list);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            TvBuyLog.w("BaseTvAdapter", "setDataSource error:" + e.getMessage());
        }
    }

    /**
     * 添加数据源
     *
     * @param list
     */
    public void addDataSource(List<BaseItemBean> list) {
        int positionStart = dataList.size();
        dataList.addAll(list);
        // Example: with 5 items and 3 added, rows 5 to 7 are announced as inserted; there is no
        // null check, so a null list throws from addAll.
        notifyItemRangeInserted(positionStart, list.size());
    }

    /**
     * 清空数据
     */
    public void clearDataSource() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public List<BaseItemBean> getDataList() {
        return dataList;
    }

    @Override
    public BaseTvItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // An unregistered type yields a null component from the mapper; that case or any
            // construction error is logged and null is returned.
            IGarvoTraComponent componentLayout = createViewByType(viewType);
            return new BaseTvItemViewHolder(componentLayout);
        } catch (Exception e) {
            TvBuyLog.w("BaseTvAdapter", "onCreateViewHolder error:" + e.getMessage());
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseTvItemViewHolder holder, int position) {
        final BaseItemBean data = dataList.get(position);
        holder.bindPosition(position);
        // The bean keeps the position of its latest bind, so components can read it inside
        // bindData.
        data.setPosition(position);
        holder.bindData(data);
        final IGarvoTraComponent componentLayout = holder.itemView;
        if (componentLayout instanceof BaseTvComponentLayout) {
           BaseTvComponentLayout tvComponentLayout = (BaseTvComponentLayout) componentLayout;
            tvComponentLayout.setOnItemClickListener(new BaseTvComponentLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, BaseItemBean bean) {
                    if (null != onItemClickListener) {
                        // Reports the bind-time position and bean captured above, not the bean the
                        // layout passes in.
                        onItemClickListener.onItemClick(view, position, data);
                    }
                }
            });
            // Only stores the listener on the layout; whether it fires depends on the component
            // subclass.
            tvComponentLayout.bindOnFocusListener(onFocusChangeListener);
        } else if(componentLayout instanceof View){
            View componentView = (View)componentLayout;
            componentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quick repeat clicks are dropped on this path only.
                    if(Utils.isFastClick()){
                        return;
                    }
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(view, position, data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to RecyclerView's default type.
        if (dataList.size() > position) {
            return dataList.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    protected IGarvoTraComponent createViewByType(int viewType) throws IllegalAccessException, InstantiationException {
        IGarvoTraComponent componentLayout = ViewMappers.get().getComponentByType(viewType, context);
        return componentLayout;
    }

    /**
     * 根据recyclerView找到具体的item
     *
     * @param recyclerView
     * @param layoutManager
     * @return
     */
    public BaseTvItemViewHolder findFocusItemView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // 找到当前的该RecyclerView焦点所在的子view
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View itemView = layoutManager.getChildAt(i);
            // isFocused is true only for the child itself, so a row whose inner view holds focus
            // is skipped; null is returned when no attached child has focus.
            if (itemView.isFocused()) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof BaseTvItemViewHolder) {
                    BaseTvItemViewHolder tvItemViewHolder = (BaseTvItemViewHolder) viewHolder;
                    return tvItemViewHolder;
                }
            }
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, BaseItemBean data);
    }

    public interface OnItemFocusChangeListener {
        void onItemFocusChange(View view, int position, BaseItemBean data, boolean isFocus);
    }

}
