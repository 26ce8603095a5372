/*
 * Holds the list of effect mappers parsed from the page animation response; a null list makes the
 * view stop its check loop.
 */
package com.zalriria.android.tvviews.lottie.effect;

import java.util.List;

/**
 * 详情-动画属性 类
 */
public class TVEffectResponse {

    private List<TVEffectMapper> list;

    public List<TVEffectMapper> getList() {
        return list;
    }

    public void setList(List<TVEffectMapper> list) {
        this.list = list;
    }
}
