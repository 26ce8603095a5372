/*
 * Maps integer view types to row component classes and builds a component for a type. A lazily
 * created singleton fills a static type-to-class-name table once. Unknown types return null, three
 * types are built directly, and the rest are created by reflection through a public Context
 * constructor. Every built component gets its layout params before being returned.
 */
package com.zalriria.tvvideofun.component.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.tvvideofun.component.TvItemMediaView;
import com.zalriria.tvvideofun.component.TvScoreDetailView;
import com.zalriria.tvvideofun.component.TvScoreEnvelopeView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ViewMappers {

    /**
     * Source retention only: the constants are plain ints and the annotation leaves no trace at
     * runtime.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {

        int TYPE_MEDIA_VIEW = 1;// 主媒体模块
        int TYPE_SCORE_ENVELOPE = 3;// 得分红包模块
        int TYPE_SCORE_DETAIL = 4;// 得分明细模块
        int TYPE_ACTION_ITEM = 6;// 边侧模块
        int TYPE_CHANNEL_ITEM = 7;// 频道模块
    }


    private final static Map<Integer, String> viewTypeMap = new HashMap<>(16);

    private static final class Holder {
        /**
         * Created on the first call to get, through class initialization of this holder.
         */
        final static ViewMappers INSTANCE = new ViewMappers();
    }

    private ViewMappers() {
        init();
    }

    public static ViewMappers get() {
        return Holder.INSTANCE;
    }

    private void init() {
        viewTypeMap.put(ViewType.TYPE_MEDIA_VIEW,
                "com.zalriria.tvvideofun.component.TvItemMediaView");
        viewTypeMap.put(ViewType.TYPE_SCORE_ENVELOPE,
                "com.zalriria.tvvideofun.component.TvScoreEnvelopeView");
        viewTypeMap.put(ViewType.TYPE_SCORE_DETAIL,
                "com.zalriria.tvvideofun.component.TvScoreDetailView");
        viewTypeMap.put(ViewType.TYPE_ACTION_ITEM,
                "com.zalriria.tvvideofun.component.TvActionItemView");
        viewTypeMap.put(ViewType.TYPE_CHANNEL_ITEM,
                "com.zalriria.tvvideofun.component.TvChannelItemView");
    }

    public IGarvoTraComponent getComponentByType(int viewType, Context context) {

        String className = viewTypeMap.get(viewType);

        // Example: type 0, the bean default, is not in the table, so null is returned and no
        // component is built.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        IGarvoTraComponent componentItem;
        switch (viewType) {
            // For the types with direct cases the class name only has to be non-empty; registering
            // another class under type 1, 3 or 4 still builds the fixed class.
            case ViewType.TYPE_MEDIA_VIEW:
                componentItem = new TvItemMediaView(context);
                break;
            case ViewType.TYPE_SCORE_ENVELOPE:
                componentItem = new TvScoreEnvelopeView(context);
                break;
            case ViewType.TYPE_SCORE_DETAIL:
                componentItem = new TvScoreDetailView(context);
                break;
            default:
                try {
                    Class<?> classZs = Class.forName(className);
                    Constructor<?> constructor = classZs.getConstructor(Context.class);
                    // Needs a public constructor with a single Context parameter; a missing class,
                    // a missing constructor or a failed construction is rethrown as a
                    // RuntimeException naming the type.
                    componentItem = (IGarvoTraComponent) constructor.newInstance(context);
                } catch (Exception e) {
                    throw new RuntimeException("Exception :" + e.getMessage() + "when newInstance viewType= " + viewType);
                }
                break;
        }

        ViewGroup.LayoutParams lp = componentItem.getComponentLP();
        ((View)componentItem).setLayoutParams(lp);
        return componentItem;
    }

    public String getViewByType(int viewType) {
        return viewTypeMap.get(viewType);
    }

    public void registerViewType(int viewType, String viewClazz) {
        // Adds or replaces an entry; later calls to getComponentByType for that type reach the
        // reflective branch unless the type has a direct case.
        viewTypeMap.put(viewType, viewClazz);
    }

}
