/*
 * Provides a deprecated view holder that stores the bound item, its position and view type, and
 * forwards lifecycle calls to the item view when that view implements IViewsLife. It also caches
 * child lookups made through findViewById.
 */
package com.zalriria.android.tvviews.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.HashMap;

@Deprecated
public class TVRecyclerViewHolder extends RecyclerView.ViewHolder implements IViewsLife {

    /**
     * This field hides the inherited itemView field; both are given the same view by the
     * constructor.
     */
    protected View itemView;
    private Object itemData;
    protected int position;
    protected int viewType;

    private HashMap<Integer,View> viewIdMap = new HashMap<>();

    public TVRecyclerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Runs once from the adapter right after the holder is created, not on each bind.
     */
    public void onAttach() {
        if(itemView instanceof IViewsLife){
            ((IViewsLife)itemView).onAttach();
        }
    }

    public void onBindViewHolder(Object data) {
        // Any item is stored, but only ViewsData reaches the item view. Other types are kept only
        // for getItemData.
        this.itemData = data;
        if(data instanceof ViewsData){
            onBindData((ViewsData) data);
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        if(itemView instanceof IViewsLife){
            if (data != null) {
                // Stamps the holder's current position onto the data before the view sees it, so
                // setPosition has to be called before binding.
                data.setPosition(position);
            }
            ((IViewsLife)itemView).onBindData(data);
        }
    }

    @Override
    public void onDetach() {}

    @Override
    public void onStatus(int status) {
        if(itemView instanceof IViewsLife){
            ((IViewsLife)itemView).onStatus(status);
        }
    }

    public Object getItemData(){
        return itemData;
    }

    @Override
    public ViewsData getData() {
        if(itemData instanceof ViewsData){
            return (ViewsData) itemData;
        }
        return null;
    }

    public View getItemView(){
        return itemView;
    }

    public int getViewType() {
        return viewType;
    }

    public int getDataPosition() {
        return position;
    }

    public <T extends View> T findViewById(int id) {
        // Only found views are cached; a missing id is searched again on every call. The cast to T
        // is unchecked, so a wrong target type fails at the caller.
        View view = viewIdMap.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                viewIdMap.put(id,view);
            }else {
                return null;
            }
        }
        return (T) view;
    }

}
