package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The expressions ("${a.b}") of one view tree, with the type to set them as (0 int, 1 float,
 * 2 string, 3 colour, 4 object), and the component data they were last bound to.
 */
public class ViewCache {
    private static final String TAG = "ViewCache";
    /** The value is handed to the view's setData as it is (a JSON array, say). */
    public static final int TYPE_OBJECT = 4;

    static class Item {
        final ViewBase view;
        final int key;
        final String expr;
        final int type;

        Item(ViewBase view, int key, String expr, int type) {
            this.view = view;
            this.key = key;
            this.expr = expr;
            this.type = type;
        }
    }

    private final List<Item> mItems = new ArrayList<>();
    private final List<ViewBase> mViews = new ArrayList<>();
    private Object mComponentData;
    private String mBeanName;

    public void put(ViewBase view, int key, String expr, int type) {
        for (Item item : mItems) {
            if (item.view == view && item.key == key) {
                mItems.remove(item);
                break;
            }
        }
        mItems.add(new Item(view, key, expr, type));
    }

    /** Each view of the tree, so bind can finish them all. */
    public void addView(ViewBase view) {
        mViews.add(view);
    }

    public void setBeanName(String name) {
        mBeanName = name;
    }

    IBean createBean(ViewBase view) {
        if (mBeanName == null || view.getParent() != null || view.mContext == null) {
            return null;
        }
        Class<? extends IBean> type = view.mContext.getBeanManager().getBean(mBeanName);
        if (type == null) {
            return null;
        }
        try {
            IBean bean = type.newInstance();
            bean.init(view.mContext.getContext(), view);
            return bean;
        } catch (Exception e) {
            Log.e(TAG, "bean " + mBeanName + " can't be made", e);
            return null;
        }
    }

    public Object getComponentData() {
        return mComponentData;
    }

    public void setComponentData(Object data) {
        mComponentData = data;
    }

    /** Sets every expression to its value in the data, then lets each view apply what it got. */
    public void bind(Object data) {
        mComponentData = data;
        for (Item item : new ArrayList<>(mItems)) {
            Object value = resolve(data, item.expr);
            if (item.type == TYPE_OBJECT) {
                item.view.setData(value);
                continue;
            }
            String text = value == null ? "" : String.valueOf(value);
            try {
                switch (item.type) {
                    case 0:
                        item.view.setAttribute(item.key, TextUtils.isEmpty(text) ? 0 : (int) Double.parseDouble(text));
                        break;
                    case 1:
                        item.view.setAttribute(item.key, TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text));
                        break;
                    case 3:
                        item.view.setAttribute(item.key, TextUtils.isEmpty(text) ? Color.TRANSPARENT : Color.parseColor(text));
                        break;
                    default:
                        item.view.setAttribute(item.key, text);
                        break;
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "value " + text + " of " + item.expr + " doesn't fit", e);
            }
        }
        for (ViewBase view : mViews) {
            view.onParseValueFinished();
        }
    }

    /** The value at the dotted path of "${a.b.c}" in nested JSON objects or maps; null when absent. */
    public static Object resolve(Object data, String expr) {
        if (expr == null || !expr.startsWith("${") || !expr.endsWith("}")) {
            return expr;
        }
        Object current = data;
        for (String name : expr.substring(2, expr.length() - 1).trim().split("\\.")) {
            if (current == null) {
                return null;
            }
            if (current instanceof com.zalriria.android.tvviews.json.JSONObject) {
                current = ((com.zalriria.android.tvviews.json.JSONObject) current).opt(name);
            } else if (current instanceof org.json.JSONObject) {
                current = ((org.json.JSONObject) current).opt(name);
            } else if (current instanceof Map) {
                current = ((Map<?, ?>) current).get(name);
            } else {
                return null;
            }
        }
        return current;
    }
}
