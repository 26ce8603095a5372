package com.zalriria.android.tvviews.lottie.effect;

import android.view.View;

/**
 * 动效容器视图的回调，用于详情界面
 */
public interface TVEffectViewCallback {


    /**
     * 供容器调用，将本容器对动效容器的控制抛出
     */
    public void onController(Controller controller);

    /**
     * 返回是否能呈现动效。
     *
     * @param viewTag 动效ID
     * @return true/false
     */
    public boolean canEffectPlay(String viewTag);


    /**
     * 返回动效可能显示的容器
     *
     * @param viewTag 动效ID
     * @return 返回容器
     */
    public View findByTag(String viewTag);

    /**
     * 控制接口，由容器对象进行控制显示与隐藏
     */
    public interface Controller {

        /**
         * 隐藏特效-局部功能隐藏，因为容器中可能并不是所有动效都共用相同的ID
         *
         * @param viewTags 需要隐藏的动效
         */
        void hideEffect(String... viewTags);

    }


    /**
     * 声明，本容器会使用或展示哪些功能的特效，因为容器中可能并不是所有动效都共用相同的ID
     */
    public String[] supportViewTags();


}
