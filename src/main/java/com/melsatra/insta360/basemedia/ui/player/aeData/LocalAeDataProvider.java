/*
 * Supplies AE data from two native buffer wrappers, one dynamic and one static, created from an
 * IWorkV2 at construction. load fills both and records success in an atomic flag, so later calls
 * return at once. A failure is reported as a negative code. isValid checks that both wrappers
 * expose a native buffer, and getCloudData returns null.
 */
package com.melsatra.insta360.basemedia.ui.player.aeData;

import com.melsatra.arvbmg.render.filter.AEFilterCloudUpdateParam;
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.model.wrapper.NativeBufferWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocalAeDataProvider implements AeDataProvider {
    private final MediaLogger sLogger = MediaLogger.getLogger(LocalAeDataProvider.class);
    private final AtomicBoolean mIsLoaded = new AtomicBoolean(false);

    private final NativeBufferWrapper mBeispDynamicBufferWrapper;
    private final NativeBufferWrapper mBeispStaticBufferWrapper;

    public LocalAeDataProvider(IWorkV2 iWorkV2) {
        mBeispDynamicBufferWrapper = NativeBufferWrapper.createForBeispDynamicData(iWorkV2);
        mBeispStaticBufferWrapper = NativeBufferWrapper.createForBeispStaticData(iWorkV2);
    }

    @Override
    public int load() {
        // Returns 0 right away once an earlier load has succeeded, so the buffers are not loaded
        // again.
        if (mIsLoaded.get()) {
            return 0;
        }
        try {
            // Static data loads before dynamic data. If either throws, the flag stays false and
            // -9999 is returned, so a later call retries both.
            mBeispStaticBufferWrapper.load();
            mBeispDynamicBufferWrapper.load();
            mIsLoaded.set(true);
            return 0;
        } catch (Exception e) {
            sLogger.e(e.toString());
            mIsLoaded.set(false);
            return -9999;
        }
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded.get();
    }

    @Override
    public boolean isValid() {
        return getDynamicData() != null && getDynamicData().getNativeBuffer() != null
                && getStaticData() != null && getStaticData().getNativeBuffer() != null;
    }

    @Override
    public NativeBufferWrapper getDynamicData() {
        return mBeispDynamicBufferWrapper;
    }

    @Override
    public NativeBufferWrapper getStaticData() {
        return mBeispStaticBufferWrapper;
    }

    @Override
    public AEFilterCloudUpdateParam getCloudData() {
        return null;
    }
}
