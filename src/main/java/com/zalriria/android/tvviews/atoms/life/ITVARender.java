package com.zalriria.android.tvviews.atoms.life;

import com.zalriria.android.tvviews.atoms.TVAAttr;

/**
 * 用于绘制视图的节点，提供 renderSelfAttr(TVAAttr attr);
 */
public interface ITVARender {

    /**
     * 按属性渲染自身视图
     *
     * @param attr 属性节点
     */
    void renderSelfAttr(TVAAttr attr);

}
