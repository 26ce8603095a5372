package com.zalriria.tvtangram.tangram.support;

import android.view.View;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.vlayout.layout.FixAreaLayoutHelper;

/**
 * 类名称：CardSupport
 * 类描述：卡片的业务能力封装，可供外部设定
 */
public abstract class CardSupport {

    /**
     * onBindBackgroundView to bind card data to the card's background view.
     * Such as bind the backgroundImgUrl and so on.
     *
     * @param backgroundView    background view of the card
     * @param card              Card
     */
    public abstract void onBindBackgroundView(View backgroundView, Card card);

    /**
     * 获取Card浮动View的出现动画
     */
    public FixAreaLayoutHelper.FixViewAnimatorHelper onGetFixViewAppearAnimator(Card card) {
        // Default is null for every card; override to give a card an appear animator.
        return null;
    }

    /**
     *
     * 背景View解绑,这里主要做一些资源的回收
     * @param backgroundView 背景View
     * @param card           数据
     */
    public void onUnbindBackgroundView(View backgroundView, Card card){

    }

}
