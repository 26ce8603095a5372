/*
 * Supplies the generic type TVAState<clazz> that TVAState.convert hands to fastjson, caching one
 * such type per class in a shared static map.
 */
package com.zalriria.android.tvviews.atoms;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TVAStateType {

    static ConcurrentMap<Type, Type> classTypeCache = new ConcurrentHashMap<Type, Type>(16, 0.75f, 1);


    protected final Type parseType;

    /**
     * Two threads that miss the cache at the same time may each build a type. putIfAbsent keeps
     * the first one in the map, but each instance still uses the type it built itself.
     */
    public TVAStateType(Class clazz) {
        Type type = classTypeCache.get(clazz);
        if (type == null) {
            type = buildTVAStateType(clazz);
            classTypeCache.putIfAbsent(clazz, type);
        }
        this.parseType = type;
    }


    private Type buildTVAStateType(Type typeArgument) {
        // The raw type is TVAState with the given class as its single argument, and the owner is
        // null because TVAState is top-level.
        return new  ParameterizedType() {
            public Type[] getActualTypeArguments() {
                return new Type[]{typeArgument};
            }


            public Type getOwnerType() {
                return null;
            }


            public Type getRawType() {
                return TVAState.class;
            }
        };
    }
}
