package com.melsatra.insbase.nativeref;

import com.melsatra.insbase.NativeLibsLoader;

/**
 * Java handle to a native engine object: the object's reference and a name for logs. free()
 * releases the native object once; later calls do nothing.
 */
public class NativeObjectRef {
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
        if (NativeLibsLoader.isLoaded()) {
            nativeRelease(mNativeRef);
        }
        mNativeRef = 0;
    }

    private static native void nativeRelease(long nativeRef);
}
