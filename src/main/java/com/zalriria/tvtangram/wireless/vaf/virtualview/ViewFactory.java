/*
 * Turns named templates into fresh virtual view trees. registerTemplate stores a Template tree by
 * type. newView looks it up and makes a new ViewCache that every view of that tree shares. build
 * then walks the nodes depth first: it creates each view with the builder registered under the
 * node's id, records it in the cache, applies its attributes, builds and attaches its children,
 * and finally calls onParseValueFinished.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview;

import android.util.Log;
import android.util.SparseArray;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.Layout;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.NativeImage;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.text.NativeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds view trees from the templates registered with it. A template is a tree of nodes, each
 * naming the builder id of its view, its attributes by name, and its children. An attribute is set
 * under the id the context's string table gives its name.
 */
public class ViewFactory {
    private static final String TAG = "ViewFactory";

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    /** One node of a template. */
    public static class Template {
        public final int builderId;
        /**
         * Insertion order is kept, so attributes reach the view in the order they were added. A
         * later one can override an earlier one, e.g. borderRadius followed by
         * borderTopLeftRadius.
         */
        public final Map<String, Object> attributes = new LinkedHashMap<>();
        public final List<Template> children = new ArrayList<>();

        public Template(int builderId) {
            this.builderId = builderId;
        }

        public Template attr(String name, Object value) {
            attributes.put(name, value);
            return this;
        }

        public Template child(Template child) {
            children.add(child);
            return this;
        }
    }

    private final VafContext mContext;
    private final SparseArray<ViewBase.IBuilder> mBuilders = new SparseArray<>();
    private final Map<String, Template> mTemplates = new HashMap<>();

    public ViewFactory(VafContext context) {
        mContext = context;
        registerBuilder(TYPE_TEXT, new NativeText.Builder());
        registerBuilder(TYPE_IMAGE, new NativeImage.Builder());
    }

    public void registerBuilder(int id, ViewBase.IBuilder builder) {
        if (builder != null) {
            mBuilders.put(id, builder);
        }
    }

    public void registerTemplate(String type, Template template) {
        if (type != null && template != null) {
            mTemplates.put(type, template);
        }
    }

    public boolean hasTemplate(String type) {
        return mTemplates.containsKey(type);
    }

    /** A new tree of the type's template, or null when the type has none or a builder is missing. */
    public ViewBase newView(String type) {
        Template template = mTemplates.get(type);
        if (template == null) {
            Log.w(TAG, "no template " + type);
            return null;
        }
        ViewCache cache = new ViewCache();
        // Only a String value counts here. build still sends beanClass to the view as an ordinary
        // attribute, like any other.
        Object bean = template.attributes.get("beanClass");
        if (bean instanceof String) {
            cache.setBeanName((String) bean);
        }
        return build(template, cache);
    }

    private ViewBase build(Template node, ViewCache cache) {
        ViewBase.IBuilder builder = mBuilders.get(node.builderId);
        if (builder == null) {
            Log.w(TAG, "no builder " + node.builderId);
            return null;
        }
        ViewBase view = builder.build(mContext, cache);
        cache.addView(view);
        for (Map.Entry<String, Object> attribute : node.attributes.entrySet()) {
            setValue(view, mContext.getStringLoader().getStringId(attribute.getKey(), true), attribute.getValue());
        }
        for (Template childNode : node.children) {
            ViewBase child = build(childNode, cache);
            if (child == null) {
                // A missing builder anywhere below discards the whole tree, not just that branch.
                return null;
            }
            // Children of a view that is not a Layout are built but left unattached.
            if (view instanceof Layout) {
                ((Layout) view).addView(child);
            }
        }
        // Runs after the children are attached, so each parent finishes after all its descendants.
        view.onParseValueFinished();
        return view;
    }

    private static boolean setValue(ViewBase view, int key, Object value) {
        // Integer and Long go to the int setter, with a Long cut to 32 bits. Other Numbers, such
        // as Double, take the float path. Anything else non-null is sent as its String form, e.g.
        // Boolean true as "true". Null sets nothing and returns false.
        if (value instanceof Integer || value instanceof Long) {
            return view.setValue(key, ((Number) value).intValue());
        }
        if (value instanceof Number) {
            return view.setValue(key, ((Number) value).floatValue());
        }
        return value != null && view.setValue(key, String.valueOf(value));
    }
}
