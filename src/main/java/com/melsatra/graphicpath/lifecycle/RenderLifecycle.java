package com.melsatra.graphicpath.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifetime of a render: objects tied to it are told when it ends (deinit).
 */
public class RenderLifecycle {
    private final List<RenderLifecycleNativeObserverAdapter> mObservers = new ArrayList<>();

    public synchronized void addObserver(RenderLifecycleNativeObserverAdapter observer) {
        mObservers.add(observer);
    }

    public synchronized void removeObserver(RenderLifecycleNativeObserverAdapter observer) {
        mObservers.remove(observer);
    }

    /** Ends the render: each observer is told once, in the order they were added. */
    public void deinit() {
        List<RenderLifecycleNativeObserverAdapter> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers);
            mObservers.clear();
        }
        for (RenderLifecycleNativeObserverAdapter observer : observers) {
            observer.onRenderDeinit();
        }
    }
}
