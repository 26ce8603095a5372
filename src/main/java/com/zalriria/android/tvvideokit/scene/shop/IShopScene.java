/*
 * Defines the product scene the shop container hosts. The container binds video items to it,
 * passes it focus and key handling, and asks canRefresh whether a new item may replace it.
 */
package com.zalriria.android.tvvideokit.scene.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.IScene;

/**
 * 商品的抽象接口类，定义了商品的行为和方法
 */
public interface IShopScene extends IScene {

    RecyclerView getListView();

    /**
     * 设置回调
     */
    void setFocusListener(ITVMarket.OnFocusCallback focusListener);

    /**
     * 绑定视频数据
     */
    void bindVideoItem(TVVideoItem videoItem);

    /**
     * True means the scene consumed the key; otherwise the container moves navigation focus left.
     */
    boolean onVideoKeyDownChanged(int keyCode);

    /**
     * 是否需要刷新
     */
    boolean canRefresh(TVVideoItem videoItem);

    /**
     * 立即聚焦
     */
    boolean focusNow();


    /**
     * 清空所有的缓存数据，重新加载数据
     */
    void clearAll();

    /**
     * 获取当前跟布局
     */
    View getRootMarketView();
}
