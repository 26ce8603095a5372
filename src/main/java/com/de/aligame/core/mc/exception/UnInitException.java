/*
 * Unchecked exception whose message tells the caller to invoke the given class's init() before
 * using the method.
 */
package com.de.aligame.core.mc.exception;

public class UnInitException extends RuntimeException {
    private static final long serialVersionUID = -7568364634868821193L;

    public <T> UnInitException(Class<T> clazz) {
        super("You must call " + clazz.getSimpleName() + ".init() before use this method");
    }
}
