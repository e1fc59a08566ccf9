package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native export job: started, cancelled and released once.
 */
public abstract class OneExport extends BMGNativeObjectRef {
    protected boolean mReleased;
    protected boolean mDebug;

    public OneExport(long nativeRef, String name) {
        super(nativeRef, name);
    }

    public abstract void start();

    public abstract void cancel();

    public abstract void release();

    public abstract double getProgress();

    public abstract long getEstimateSize();

    public abstract long getEstimateSize(long durationMs);

    public abstract void setDebug(boolean debug);
}
