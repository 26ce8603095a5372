/*
 * Process-wide event bus. Register loads a companion class named after the subscriber's class plus
 * $$OceanEvent and wraps the subscriber in it. The resulting EventCall is stored under the class
 * name and the subscriber's hash code. The broadcast post checks registrations newest first, while
 * the targeted post reaches only one of them.
 */
package com.zalriria.android.ocean_letter;

import android.util.Log;

import com.zalriria.android.ocean_anno.EventCall;
import com.zalriria.android.ocean_anno.OceanEvent;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class OceanEventBus {

    private Map<String, EventCall> eventBusMap = new LinkedHashMap<>();

    private OceanEventBus() {
    }

    public void register(Object obj){
        register(obj.getClass(), obj);
    }

    public void register(Class cls, Object obj) {
        // A repeated key is logged and ignored, and the first EventCall stays in place.
        String key = getObjHash(cls, obj);
        if(eventBusMap.containsKey(key)){
            Log.e("OceanEventBus", key + " has register");
            return;
        }

        // For example, subscriber class com.a.Foo loads com.a.Foo$$OceanEvent through Foo's own
        // loader. That class needs a public constructor taking one Object, since getConstructor
        // finds only public ones.
        String eventCls = cls.getName() + "$$OceanEvent";
        try {
            Class<?> aClass = cls.getClassLoader().loadClass(eventCls);
            Constructor<?> declaredConstructor = aClass.getConstructor(Object.class);
            declaredConstructor.setAccessible(true);
            Object eventObj = declaredConstructor.newInstance(obj);
            // If the companion is not an EventCall, nothing is stored and nothing is logged.
            if(eventObj instanceof EventCall){
                EventCall eventCall = (EventCall) eventObj;
                eventBusMap.put(key, eventCall);
            }
        } catch (Exception e) {
            Log.e("OceanEventBus", eventCls + " not found");
        }
    }

    public void unRegister(Object obj){
        unRegister(obj.getClass(),obj);
    }

    public void unRegister(Class cls, Object obj) {
        String key = getObjHash(cls, obj);
        eventBusMap.remove(key);
    }

    private String getObjHash(Class cls, Object obj) {
        // Removal needs the same class and an unchanged hashCode; two objects of one class with
        // equal hashes share a key, so the second is rejected.
        return cls.getName() + "#" + obj.hashCode();
    }

    public <T> void post(OceanEvent<T> event){
        post(false, event);
    }

    public <T> void post(boolean isFirst, OceanEvent<T> event) {
        Collection<EventCall> eventCalls = eventBusMap.values();
        if(eventCalls.size() > 0){
            // The loop walks from the last inserted entry backward, so with isFirst only the most
            // recently registered matching subscriber is called.
            for(int i = eventCalls.size() - 1 ; i >= 0; i--){
                EventCall eventCall = (EventCall) eventCalls.toArray()[i];
                if(eventCall.getNameList().contains(event.getName())){
                    eventCall.onEventCall(event);
                    if(isFirst)break;
                }
            }
        }
    }

    public <T> void post(Object obj, OceanEvent<T> event){
        post(obj.getClass(),obj,event);
    }

    public <T> void post(Class cls, Object obj,  OceanEvent<T> event) {
        String key = getObjHash(cls, obj);
        EventCall eventCall = eventBusMap.get(key);
        if(eventCall!=null && eventCall.getNameList().contains(event.getName())){
            eventCall.onEventCall(event);
        }
    }

    public static OceanEventBus get() {
        return Holder.instance;
    }

    private final static class Holder {

        private final static OceanEventBus instance = new OceanEventBus();

    }

}
