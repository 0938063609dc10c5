package com.melvonor.melvonor.observer;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide observer of fresh data: it keeps the latest value each source sent, by its class.
 */
public class ObserverChange {
    private static ObserverChange instance;

    private final Map<Class<?>, Object> latest = new ConcurrentHashMap<>();

    private ObserverChange() {
    }

    public static synchronized ObserverChange getInstance() {
        if (instance == null) {
            instance = new ObserverChange();
        }
        return instance;
    }

    /** Keeps response as the latest value of its kind (a null response is ignored). */
    public void updateObserver(Context context, Object response) {
        if (response != null) {
            latest.put(response.getClass(), response);
        }
    }
}
