/*
 * Row holder that keeps the component typed as IGarvoTraComponent and forwards bound beans to it.
 */
package com.zalriria.tvvideofun.component.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class BaseTvItemViewHolder extends RecyclerView.ViewHolder {

    protected int position;
    /**
     * Hides ViewHolder's itemView field with the same object typed as the component, so callers
     * get the component type without casting.
     */
    public IGarvoTraComponent itemView;

    public BaseTvItemViewHolder(IGarvoTraComponent itemView) {
        super((View)itemView);
        this.itemView = itemView;
    }

    public View getItemChildView(int id){
        return ((View)itemView).findViewById(id);
    }


    protected void bindData(BaseItemBean data){
        if(null!=itemView) {
            itemView.bindData(data);
        }
    }

    public void bindPosition(int position){
        this.position = position;
    }

}
