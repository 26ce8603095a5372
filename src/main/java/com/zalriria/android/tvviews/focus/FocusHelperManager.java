/*
 * Maps style names to focus helper classes and builds a new helper for a style by reflection,
 * through the class's no-argument constructor. The single shared instance is created when Holder
 * is first used and starts with three registrations. Registering a name again replaces its class.
 * A second map stores IFocusStyleCompat objects by style name for lookup only.
 */
package com.zalriria.android.tvviews.focus;

import java.util.HashMap;
import java.util.Map;

public class FocusHelperManager {

    private Map<String,Class> classMap;
    private Map<String,IFocusStyleCompat> styleCompatMap;

    private FocusHelperManager(){
        classMap =  new HashMap<>();
        styleCompatMap =  new HashMap<>();
        registerFocusClass("lego", FocusLightHelper.class);
        registerFocusClass("default", FocusShadowHelper.class);
        registerFocusClass("shadow", FocusShadowOnlyHelper.class);
    }

    public void registerFocusClass(String style, Class focusHelperClass){
        classMap.put(style,focusHelperClass);
    }

    public void registerFocusStyleCompat(String style, IFocusStyleCompat compat){
        styleCompatMap.put(style,compat);
    }

    public IFocusStyleCompat getFocusStyleCompat(String style){
        return styleCompatMap.get(style);
    }

    public Class getFocusClass(String style){
       return classMap.get(style);
    }

    /**
     * Each call makes a new instance. Returns null when the style is unknown, when the class is
     * not an IFocusLightHelper, or when construction throws; the exception is printed, not
     * rethrown.
     */
    public IFocusLightHelper create(String style){
        Class cls = classMap.get(style);
        if(cls!=null){
            try {
                Object instance = cls.newInstance();
                if(instance instanceof IFocusLightHelper){
                    return (IFocusLightHelper) instance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }





    // --------------------------------- 单例 ------------------------------------------------

    public static FocusHelperManager get(){
        return Holder.INSTANCE;
    }

    public static final class Holder{
        private static final FocusHelperManager INSTANCE = new FocusHelperManager();
    }

}
