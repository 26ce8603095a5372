/*
 * Maps template bean names to IBean classes. A null name or class is ignored, a repeated name
 * replaces the earlier class, and an unknown name returns null.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean classes by the name templates give them.
 */
public class BeanManager {
    private final Map<String, Class<? extends IBean>> mBeans = new HashMap<>();

    public void register(String name, Class<? extends IBean> bean) {
        if (name != null && bean != null) {
            mBeans.put(name, bean);
        }
    }

    public Class<? extends IBean> getBean(String name) {
        return mBeans.get(name);
    }
}
