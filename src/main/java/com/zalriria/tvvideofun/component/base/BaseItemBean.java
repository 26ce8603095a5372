/*
 * Holds a row's view type, which the adapter reports to RecyclerView and ViewMappers turns into a
 * component, plus the adapter position written at each bind.
 */
package com.zalriria.tvvideofun.component.base;

public class BaseItemBean {

    protected int viewType = 0;
    private int position = 0;

    public BaseItemBean(int viewType){
        this.viewType = viewType;
    }

    public BaseItemBean setViewType(int viewType){
        this.viewType = viewType;
        return this;
    }

    public int getViewType() {
        return viewType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
