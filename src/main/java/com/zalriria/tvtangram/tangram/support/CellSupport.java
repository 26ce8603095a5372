package com.zalriria.tvtangram.tangram.support;

import android.view.View;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * 类名称：CellSupport
 * 类描述：各类Cell的一些逻辑封装，可供外部设定
 *
 * <p>
 * 1、{@link BaseCell}
 */
public abstract class CellSupport {
    /**
     * isValid to check the data.
     * Override it to meet you need.
     *
     * @param cell              cell is {@link BaseCell}
     * @return valid or not
     */
    public abstract boolean isValid(BaseCell cell);

    /**
     * 绑定数据
     *
     * @param baseCell     {@link BaseCell} 数据
     * @param view         需要绑定数据的{@link View}
     */
    public void bindView(BaseCell baseCell, View view){

    }
    /**
     * 数据绑定
     *
     * @param cell         数据
     * @param view         当前View
     */
    public void postBindView(BaseCell cell, View view){

    }
    /**
     * 绑定试图出异常时的回调
     */
    public void onBindViewException(BaseCell baseCell, View view, Exception error) {

    }
    /**
     * The callback before viewholder UnBindView,you can do some recycling
     * 试图解绑的时候回调，可以做一些资源回收
     */
    public void unBindView(BaseCell baseCell, View view){

    }
    /**
     * 缺省支持
     * Cell的移除
     */
    public void onCellRemoved(BaseCell baseCell) {

    }
    /**
     * 缺省支持
     * 异常分析
     * @param tag: 标识
     * @param e: exception
     */
    public void onException(String tag, Exception e){
    }
}
