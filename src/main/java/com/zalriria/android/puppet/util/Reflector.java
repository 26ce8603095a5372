/*
 * Each instance keeps a class to search, a target object, and the last field and method picked.
 * field() and method() set those picks and return the same instance for chaining, and get, set and
 * call then act on them. Instances from on() have a null target, so only static members work
 * through them.
 */
package com.zalriria.android.puppet.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and writes hidden fields and calls hidden methods of framework objects, looking through
 * the class and its superclasses: Reflector.with(obj).field("mX").get(), or
 * Reflector.on("a.b.C").method("m").call() for static members.
 */
public class Reflector {

    /** Any failure of a lookup or access, with the cause. */
    public static class ReflectedException extends RuntimeException {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Lookups start here; with() passes the runtime class, so a search begins at the most derived
     * type.
     */
    private final Class<?> type;

    private final Object caller;

    private Field field;

    private Method method;

    private Reflector(Class<?> type, Object caller) {
        this.type = type;
        this.caller = caller;
    }

    public static Reflector with(Object caller) {
        if (caller == null) {
            throw new ReflectedException("caller is null", null);
        }
        return new Reflector(caller.getClass(), caller);
    }

    public static Reflector on(Class<?> type) {
        return new Reflector(type, null);
    }

    public static Reflector on(String className) {
        try {
            // Class.forName here uses the loader that defined Reflector and runs the named class's
            // static initializer.
            return new Reflector(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectedException("class " + className + " not found", e);
        }
    }

    public Reflector field(String name) {
        // Walks up to Object and stops at the first class that declares the name, so a subclass
        // field hides a same-named one above it; interfaces are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            } catch (RuntimeException e) {
                // An access failure stops the whole search instead of trying the superclasses.
                throw new ReflectedException("field " + name + " not accessible", e);
            }
        }
        throw new ReflectedException("field " + name + " not found in " + type.getName(), null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        checkField();
        try {
            // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
            // assignment, not inside this try.
            return (T) field.get(caller);
        } catch (Exception e) {
            throw new ReflectedException("get " + field.getName() + " failed", e);
        }
    }

    public Reflector set(Object value) {
        checkField();
        try {
            field.set(caller, value);
            return this;
        } catch (Exception e) {
            throw new ReflectedException("set " + field.getName() + " failed", e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly: a method taking int is found with int.class
                // and missed with Integer.class.
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            } catch (RuntimeException e) {
                throw new ReflectedException("method " + name + " not accessible", e);
            }
        }
        throw new ReflectedException("method " + name + " not found in " + type.getName(), null);
    }

    public Method getMethod() {
        if (method == null) {
            throw new ReflectedException("no method chosen", null);
        }
        return method;
    }

    @SuppressWarnings("unchecked")
    public <T> T call(Object... args) {
        Method m = getMethod();
        try {
            // An exception thrown inside the invoked method arrives as InvocationTargetException,
            // so the method's own exception is the cause of the cause.
            return (T) m.invoke(caller, args);
        } catch (Exception e) {
            throw new ReflectedException("call " + m.getName() + " failed", e);
        }
    }

    private void checkField() {
        if (field == null) {
            throw new ReflectedException("no field chosen", null);
        }
    }
}
