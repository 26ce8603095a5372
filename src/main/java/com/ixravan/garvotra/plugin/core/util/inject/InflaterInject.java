/*
 * Gives plugin code LayoutInflaters whose context and factory are tied to one plugin package, so
 * that view tags with fully qualified names are loaded through that plugin's class loader.
 * getInjectedInflater clones an inflater into a wrapper context that carries the plugin's class
 * loader and resources, then sets a factory shared per package key. injectInflater and
 * injectInflaterGlobal install a factory only when the inflater has none; the global factory tries
 * each known plugin in turn. viewClassMap is a static registry keyed by plugin id, filled by
 * registerViewClass and emptied by the clear methods.
 */
package com.ixravan.garvotra.plugin.core.util.inject;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixravan.garvotra.plugin.core.PluginImpl;
import com.ixravan.garvotra.plugin.core.PluginManager;
import com.ixravan.garvotra.plugin.core.util.ContextWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public class InflaterInject {


    private static HashMap<String, HashMap<String,Class>> viewClassMap = new HashMap<String, HashMap<String, Class>>();
    /**
     * Weak keys: an entry can drop once its key string is otherwise unreachable, after which the
     * next call builds a fresh factory.
     */
    private static WeakHashMap<String,PluginInflaterFactory> factoryCache = new WeakHashMap<String, PluginInflaterFactory>();

    public static LayoutInflater getInjectedInflater(String key, LayoutInflater inflater) {
        // A null or empty key returns the caller's inflater untouched.
        if (TextUtils.isEmpty(key)) {
            return inflater;
        }

        LayoutInflater result = null;
        ClassLoader pluginClassLoader = PluginManager.getClassLoader(key);
        Context pluginContext = inflater.getContext();
        Resources resources = PluginManager.getResources(key);
        boolean replaceContext = true;
        // A wrapper already built for this key is reused; any other context is wrapped anew for
        // the key.
        if (pluginContext instanceof ContextWrapper || pluginContext instanceof ActivityWrapper) {
            if (pluginContext instanceof ContextWrapper) {
                String packageName =((ContextWrapper)pluginContext).getPluginPackageName();
                // Example: a ContextWrapper for plugin "a" asked for key "b" gives replaceContext
                // true, so a new wrapper around the same base context gets b's loader and
                // resources.
                replaceContext = !key.equals(packageName);
                if (replaceContext) {
                    pluginContext = new ContextWrapper(((ContextWrapper)pluginContext).getBaseContext(),pluginClassLoader,resources);
                    ((ContextWrapper)pluginContext).setPluginPackageName(key);
                }
            } else {
                String packageName =((ActivityWrapper)pluginContext).getPluginPackageName();
                replaceContext = !key.equals(packageName);
                if (replaceContext) {
                    // Rewraps the same real activity; if it has already been collected,
                    // getRefActivity returns null and the ActivityWrapper constructor throws
                    // IllegalArgumentException.
                    pluginContext = new ActivityWrapper(((ActivityWrapper)pluginContext).getRefActivity(),pluginClassLoader,resources,key);
                }
            }
        } else {
            pluginContext = new ContextWrapper(pluginContext,pluginClassLoader,resources);
            ((ContextWrapper)pluginContext).setPluginPackageName(key);
        }

        // The clone gets the new context and the factory, so the caller's inflater keeps its own
        // context.
        result = inflater.cloneInContext(pluginContext);
        PluginInflaterFactory pluginInflaterFactory = factoryCache.get(key);
        if (pluginInflaterFactory == null) {
            pluginInflaterFactory = new PluginInflaterFactory();
            pluginInflaterFactory.setPackageName(key);
            factoryCache.put(key,pluginInflaterFactory);
        }
        // All inflaters for the same key share one cached factory instance.
        result.setFactory(pluginInflaterFactory);
        return result;
    }

    public static void registerViewClass(String pluginId,String name,Class viewClass) {
        HashMap<String, Class> classMap = viewClassMap.get(pluginId);
        if (classMap == null) {
            classMap = new HashMap<String, Class>();
            viewClassMap.put(pluginId,classMap);
        }
        // Registering the same name again for a plugin replaces the earlier class.
        classMap.put(name,viewClass);
    }
    public static void clearAllRegisteredViews() {
        viewClassMap.clear();
    }

    public static void clearRegisteredViews(String pluginId) {
        viewClassMap.remove(pluginId);
    }

    public static void injectInflater(Context context, String packageName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Leaves any existing factory in place; an exception from setFactory is only printed.
        if (inflater.getFactory() == null) {
            try {
                PluginInflaterFactory factory = new PluginInflaterFactory();
                factory.setPackageName(packageName);
                inflater.setFactory(factory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void injectInflaterGlobal(LayoutInflater inflater) {
        if (inflater != null && inflater.getFactory() == null) {
            inflater.setFactory(new GlobalPluginInflaterFactory());
        }
    }

    private static class PluginInflaterFactory implements LayoutInflater.Factory{
        private String packageName;
        public void setPackageName(String packageName){
            this.packageName = packageName;
        }
        public String getPackageName() {
            return packageName;
        }
        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // Returning null lets the inflater fall back to its default view creation.
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }

            // Only dotted names are handled: "com.example.MyView" is loaded here, while "TextView"
            // returns null and is built by the inflater itself.
            boolean isPluginPrefix = name.contains(".");
            if (isPluginPrefix) {
                ClassLoader classLoader = PluginManager.getClassLoader(packageName);

                if (classLoader == null) {
                    return null;
                }
                Class viewClass = null;
                try {
                    viewClass = classLoader.loadClass(name);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();

                }
                if (viewClass == null) {
                    return null;
                }
                try {
                    // The view class needs a public (Context, AttributeSet) constructor; any
                    // reflective failure is printed and null is returned so default inflation
                    // proceeds.
                    return (View) viewClass.getConstructor(new Class[]{Context.class,AttributeSet.class}).newInstance(new Object[]{context,attrs});
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                return null;
            }
            return null;
        }
    }

    private static class GlobalPluginInflaterFactory implements LayoutInflater.Factory{

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            boolean isPluginPrefix = name.contains(".");
            if (isPluginPrefix) {
                // The first plugin whose loader yields a constructible view wins, so the map's
                // iteration order decides between plugins that can load the same name.
                Collection<PluginImpl> pluginImpls = PluginManager.getAllPlugin().values();
                Iterator<PluginImpl> iterator = pluginImpls.iterator();
                while (iterator.hasNext()) {
                    PluginImpl pluginImpl = iterator.next();
                    ClassLoader classLoader = pluginImpl.getClassLoader();
                    if (classLoader == null) {
                        continue;
                    }
                    Class viewClass = null;
                    try {
                        viewClass = classLoader.loadClass(name);
                        try {
                            Context useContext = context;
                            // a class defined by a parent loader belongs to the host
                            if (viewClass.getClassLoader() != classLoader) {
                                useContext = PluginManager.getHostContext();
                            }
                            // Constructor failures are swallowed without logging and the loop
                            // moves on to the next plugin.
                            return (View) viewClass.getConstructor(new Class[]{Context.class,AttributeSet.class}).newInstance(new Object[]{useContext,attrs});
                        } catch (NoSuchMethodException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InstantiationException e) {
                        } catch (InvocationTargetException e) {
                        }
                    } catch (ClassNotFoundException e) {

                    }
                }
                // No plugin could build the view, so the default inflater handles it.
                return null;
            }
            return null;
        }
    }

}
