/*
 * Declares the pieces of the live goods screen: a view that receives item lists, a model that
 * fetches them once or polls for them, a presenter between the two, and the callback the model
 * reports through. The presenter passes each call on to the model together with its own listener.
 * The model answers with onSuccess, carrying the list and an extras map keyed by the two ban
 * constants, or with onError.
 */
package com.zalriria.tvshortvideo.presenter;

import android.view.View;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvcommon.bean.GoodItem;

import java.util.List;
import java.util.Map;

public interface LiveContract {
    /**
     * Keys into the onSuccess extras map. LiveModel stores a Boolean under each one, parsed from
     * the response, or false when it replays the list it already holds.
     */
    public static final String VIDEO_BANNED_KEY = "VIDEO_BANNED_KEY";
    public static final String SCENE_BANNED_KEY = "SCENE_BANNED_KEY";

    public interface ILiveView extends IView{
        
        /**
         * 增加最新的单品数据
         * @param goods 最新的数据
         */
        void addNewGoods(List<GoodItem> goods);
        /**
         * 增加旧的单品数据
         * @param goods 旧的数据
         */
        void addOldGoods(List<GoodItem> goods);
        
        /**
         * 获取视图自身
         * @return
         */
        View getView();
    }

    public interface ILiveModel extends IModel {
        
        /**
         * 请求一次完整数据。
         * @param videoId 视频id
         * @param itemIndex 单品起始位置
         * @param listener 结果回调
         */
        void requestGoods(String videoId, String itemIndex, OnGoodsListener listener);
        
        /**
         * model层持有listener，每3秒自动请求一次最新数据。这种方式请求的数据已经经过了merge的。
         * @param videoId 视频id
         * @param listener 结果回调
         */
        void registerNewGoodsListener(String videoId, OnGoodsListener listener);
        
        /**
         * 解绑监听器。
         * @param listener 结果回调
         */
        void deRegisterNewGoodsListener(OnGoodsListener listener);
        
        /**
         * 获取Model层持有的完整单品列表（可能为0）
         * @return 单品列表
         */
        List<GoodItem> getCurrentList();
    }


    public interface ILivePresenter extends IPresenter {
        
        /**
         * 与model层的方法requestGoods一一对应。只是presenter多添加了一个监听器。控制view的。
         * @param videoId
         * @param itemIndex
         */
        void requestGoods(String videoId, String itemIndex);

        /**
         * 与model层的方法registerNewGoodsListener一一对应。只是presenter多添加了一个监听器。控制view的。
         * @param videoId
         */
        void setupListener(String videoId);

        /**
         * 与model层的方法deRegisterNewGoodsListener一一对应。只是presenter多添加了一个监听器。控制view的。
         */
        void deRegisterListener();
    }

    public interface OnGoodsListener {

        /**
         * LivePresenter reads only the list and ignores extraMap.
         */
        void onSuccess(List<GoodItem> goodLists, Map<String,Object> extraMap);

        /**
         * In LiveModel, msg is the message of the failed response.
         */
        void onError(String msg);
    }
}
