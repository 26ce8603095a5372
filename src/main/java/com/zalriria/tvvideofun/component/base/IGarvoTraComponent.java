/*
 * Contract for list row components: take a bean and supply their layout params.
 */
package com.zalriria.tvvideofun.component.base;

import android.view.ViewGroup;

/**
 * 自定义，扩展性，绑定不同的数据源，做不同的界面
 */

public interface IGarvoTraComponent {

    void bindData(BaseItemBean data);
    ViewGroup.LayoutParams getComponentLP();
}
