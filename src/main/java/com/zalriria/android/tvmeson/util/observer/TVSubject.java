/*
 * Subject contract; observe returns the subject itself so further calls can be chained.
 */
package com.zalriria.android.tvmeson.util.observer;

public interface TVSubject<T> {

    TVSubject<T> observe(TVObserver<T> observer);


    void unObserve(TVObserver<T> observer);

    void notifyObservers(T data);

    void clearObservers();

    void clear();
}
