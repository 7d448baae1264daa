/*
 * Keeps one shared map from caller-chosen tags to RxJava Disposables, so requests can be cancelled
 * by tag without lifecycle components. cancel disposes an entry and then drops it. remove and
 * removeAll only drop entries without disposing them.
 */
package com.vellavex.teachmate.network;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * desc : 通过RxjavaManager取消请求，不依靠Lifecycle组件/LifeCycle
 * 直接通过主动调用才，简单直接管理和取消订阅
 */
public class RxDisposeManager {

    private static RxDisposeManager sInstance;

    /**
     * Each tag holds one Disposable. Adding under an existing tag replaces the old one without
     * disposing it.
     */
    private ArrayMap<Object, Disposable> maps;

    public static RxDisposeManager get() {
        if (sInstance == null) {
            synchronized (RxDisposeManager.class) {
                if (sInstance == null) {
                    sInstance = new RxDisposeManager();
                }
            }
        }

        return sInstance;
    }

    private RxDisposeManager() {
        maps = new ArrayMap<>();
    }

    public void add(Object tag, Disposable disposable) {
        maps.put(tag, disposable);
    }

    public void remove(Object tag) {
        if (maps.isEmpty()){
            return;
        }
        maps.remove(tag);
    }

    public void removeAll(){
        if (maps.isEmpty()){
            return;
        }
        maps.clear();
    }

    public void cancel(Object tag) {
        if (maps.isEmpty()) {
            return;
        }
        if (maps.get(tag) == null) {
            return;
        }
        // The entry is removed only inside this branch, so an entry that is already disposed stays
        // in the map.
        if (!maps.get(tag).isDisposed()) {
            maps.get(tag).dispose();
            maps.remove(tag);
        }
    }

    public void cancelAll() {
        if (maps.isEmpty()) {
            return;
        }

        // cancel() 会从 maps 中移除元素，因此遍历副本
        Set<Object> keys = new HashSet<>(maps.keySet());
        for (Object apiKey : keys) {
            // Each call disposes an entry and removes it from the map, so the loop runs over a
            // copy of the keys.
            cancel(apiKey);
        }
    }

}
