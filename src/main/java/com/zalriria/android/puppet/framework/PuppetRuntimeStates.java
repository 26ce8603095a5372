/*
 * Keeps a newest-first list of component states and updates them as components report lifecycle
 * calls. pushComponentState puts a state at the front in STATE_INIT. The static onComponentCall
 * finds the matching state, binds it to the component's class@hashCode key and records the new
 * state. On STATE_CREATE for an Activity, it configures the theme and shows the debug key; on
 * STATE_DESTROY, it removes the state from the list. The query methods filter the same list by
 * container class name, by Service subtype, or by Activity launch mode.
 */
package com.zalriria.android.puppet.framework;

import android.app.Activity;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.runtime.generated.IPuppetContextWrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
* 插件&主工程 运行时状态管理*/
public class PuppetRuntimeStates {

    /**
     * STATE_INIT marks a pushed state that no component has bound to yet.
     */
    public final static int STATE_INIT = -1;
    public final static int STATE_CREATE = 0;
    public final static int STATE_DESTROY = 1;

    /**
     * Index 0 is the most recently pushed state, so every scan below prefers newer entries.
     */
    private List<PuppetComponentState> componentStateList = new LinkedList<>();

    public void pushComponentState(PuppetComponentState componentState){
        componentStateList.add(0, componentState);
    }

    public void popComponentState(PuppetComponentState componentState){
        if(componentStateList == null){
            return;
        }
        componentStateList.remove(componentState);
    }

    /**
     * Returns the newest state still in STATE_INIT whose container class name equals proxyTarget,
     * or null.
     */
    public PuppetComponentState getTargetComponentClassName(String proxyTarget){
        if(componentStateList == null){
            return null;
        }
        for(PuppetComponentState componentState : componentStateList){
            if(componentState.getState()==STATE_INIT && componentState.getContainerClassName().equals(proxyTarget)){
                return componentState;
            }
        }
        return null;
    }

    /**
     * Returned services keep the newest-first list order.
     */
    public List<PuppetComponentState.Service> getServiceStateList(){
        List<PuppetComponentState.Service> list = new LinkedList<>();
        for(PuppetComponentState componentState : componentStateList){
            if(componentState instanceof PuppetComponentState.Service){
                list.add((PuppetComponentState.Service)componentState);
            }
        }
        return list;
    }

    /**
     * Groups Activity states by launch mode name; each group keeps the newest-first order.
     */
    public Map<String, List<PuppetComponentState.Activity>> getLaunchModeActivityStateMap(){
        Map<String, List<PuppetComponentState.Activity>> map = new HashMap<>();
        for(PuppetComponentState componentState : componentStateList){
            if(componentState instanceof PuppetComponentState.Activity){
                PuppetComponentState.Activity activityState = (PuppetComponentState.Activity)componentState;
                List<PuppetComponentState.Activity> list = map.get(activityState.getLaunchModeName());
                if(list == null){
                    list = new LinkedList<>();
                    map.put(activityState.getLaunchModeName(), list);
                }
                list.add(activityState);
            }
        }
        return map;
    }

    /**
     * A state is matched by the class@hashCode string recorded in onComponentCall. A component
     * that none holds yet takes the newest state still in STATE_INIT for its target class name.
     */
    private PuppetComponentState getComponentState(Object component){
        if(componentStateList == null){
            return null;
        }
        String objHash = getObjHash(component);
        String className = component.getClass().getName();
        PuppetComponentState initState = null;
        for(PuppetComponentState componentState : componentStateList){
            // Only the first, and so newest, matching INIT state is remembered, but scanning
            // continues because an exact hash match later in the list takes priority.
            if(initState == null && componentState.getState()==STATE_INIT && className.equals(componentState.getTargetClassName())){
                initState = componentState;
            }
            // States not yet bound have no recorded hash, so they never match here.
            if(objHash.equals(componentState.getTargetHashCode())){
                return componentState;
            }
        }
        return initState;
    }

    public static void onComponentCall(Object component, int state){

        PuppetRuntimeStates runtimeStates = Puppet.get().getRuntimeStates();
        if(runtimeStates == null){
            return;
        }

        PuppetComponentState componentState = runtimeStates.getComponentState(component);
        if(componentState == null){
            return;
        }

        // Recording the hash lets later calls from the same object find this state directly
        // instead of by class name.
        componentState.setState(state);
        componentState.setTargetHashCode(PuppetRuntimeStates.getObjHash(component));

        Puppet.get().logD("onComponentCall:"+componentState.getTargetHashCode() + " state:"+state);

        if(state == STATE_CREATE){
            if(component instanceof Activity){
                Activity activity = (Activity)component;
                // A created Activity must also implement IPuppetContextWrapper, or this cast
                // throws ClassCastException.
                IPuppetContextWrapper puppetContextWrapper = (IPuppetContextWrapper)component;
                puppetContextWrapper.getProxy().configActivityTheme(activity);
                Puppet.get().showDebugKey(activity);
            }
        }else if(state == STATE_DESTROY){
            // Once destroyed, the state leaves the list, so later lookups and queries no longer
            // see it.
            runtimeStates.popComponentState(componentState);
        }
    }

    /**
     * Keys are class name plus hashCode, so two objects of one class with equal hash codes share a
     * key.
     */
    private static String getObjHash(Object object){
        if(object == null){
            return null;
        }
        return object.getClass().getName() + "@" + object.hashCode();
    }
}
