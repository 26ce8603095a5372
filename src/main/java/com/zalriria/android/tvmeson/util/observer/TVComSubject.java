/*
 * Keeps a list of observers and pushes each value given to notifyObservers to them in subscription
 * order. In sticky mode every notified value is also cached, and each new observer is first
 * replayed the whole cache in order. Delivery goes through updateObserve, which skips null or dead
 * observers and any whose preUpdate returns false.
 */
package com.zalriria.android.tvmeson.util.observer;

import java.util.ArrayList;
import java.util.List;

public class TVComSubject<T> implements TVSubject<T> {

    //观察者列表
    private List<TVObserver<T>> observers = new ArrayList<>();

    //订阅是否为粘性的
    private boolean isStick;

    //粘性的缓存
    private List<T> stickCacheList = new ArrayList<>();

    public TVComSubject(boolean isStick) {
        this.isStick = isStick;
    }

    @Override
    public TVSubject<T> observe(TVObserver<T> observer) {
        // subscribe runs before the observer is added, so it is already live when the sticky
        // replay starts.
        observer.subscribe();
        // Adding the same observer twice makes it receive every value twice.
        observers.add(observer);
        //粘性提前接收缓存的
        if (isStick && !stickCacheList.isEmpty()) {
            for (T model :
                    stickCacheList) {
                updateObserve(observer, model);
            }
        }

        return this;
    }

    @Override
    public void unObserve(TVObserver<T> observer) {
        observer.release();
        observers.remove(observer);
    }

    @Override
    public void notifyObservers(T data) {
        //缓存结果
        if (isStick) {
            // The cache only grows; only clear() empties it, while clearObservers() keeps it.
            stickCacheList.add(data);
        }
        for (TVObserver<T> observer :
                observers) {
            updateObserve(observer, data);
        }
    }

    @Override
    public void clearObservers() {
        for (TVObserver<T> observer :
                observers) {
            if (observer != null) {
                observer.release();
            }
        }

        observers.clear();
    }

    @Override
    public void clear() {
        clearObservers();
        stickCacheList.clear();
    }

    private void updateObserve(TVObserver<T> observer, T data) {
        if (observer != null && !observer.isDead()) {
            if (observer.preUpdate()) {
                observer.update(data);
            }
        }
    }
}
