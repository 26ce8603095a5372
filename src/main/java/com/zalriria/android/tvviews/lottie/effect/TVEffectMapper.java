/*
 * Plain serializable bean of name, Lottie address and priority; toString prints all three, e.g.
 * TVEffectMapper{name='a', lottie='b', priority=1}.
 */
package com.zalriria.android.tvviews.lottie.effect;

import java.io.Serializable;

/**
 * 详情-动画配置项：一级标题(name)、Lottie地址、优先级（服务端下发）
 */
public class TVEffectMapper implements Serializable {

    private String name;
    private String lottie;
    /**
     * Defaults to 0 when the field is never set.
     */
    private int priority;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLottie() {
        return lottie;
    }

    public void setLottie(String lottie) {
        this.lottie = lottie;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "TVEffectMapper{name='" + name + "', lottie='" + lottie + "', priority=" + priority + "}";
    }
}
