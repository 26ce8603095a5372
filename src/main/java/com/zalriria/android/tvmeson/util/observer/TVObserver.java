/*
 * Callback contract; the subject calls update only when the observer is not dead and preUpdate
 * returns true.
 */
package com.zalriria.android.tvmeson.util.observer;

public interface TVObserver<T> {

    void update(T data);

    void subscribe();

    void release();

    boolean isDead();

    boolean preUpdate();
}
