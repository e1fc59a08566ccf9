// Stand-in for the engine's native object handle (the native engine is not rebuilt): a handle names state its class holds in Java; free() forgets it.
package com.melsatra.insbase.nativeref;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Java handle to an engine object: the object's reference and a name for logs. free()
 * releases the object once; later calls do nothing.
 */
public class NativeObjectRef {
    private static final AtomicLong sNextRef = new AtomicLong(1);
    private long mNativeRef;
    private final String mName;
    private boolean mRequireFreeManually;

    public NativeObjectRef(long nativeRef, String name) {
        mNativeRef = nativeRef;
        mName = name;
    }

    public NativeObjectRef(long nativeRef) {
        this(nativeRef, "NativeObjectRef");
    }

    /** A new handle (never 0) for an object whose state its class holds in Java. */
    public static long newNativeRef() {
        return sNextRef.getAndIncrement();
    }

    public synchronized long getNativeRef() {
        return mNativeRef;
    }

    public String getName() {
        return mName;
    }

    /** Marks that the owner frees this object itself (free()) rather than leaving it to the collector. */
    public void setRequireFreeManually() {
        mRequireFreeManually = true;
    }

    public boolean isRequireFreeManually() {
        return mRequireFreeManually;
    }

    public synchronized boolean isFreed() {
        return mNativeRef == 0;
    }

    public synchronized void free() {
        if (mNativeRef == 0) return;
        mNativeRef = 0;
    }
}
