package com.melsatra.graphicpath.render.source;

import java.nio.ByteBuffer;

/**
 * An asset opened for its extra info alone (a file, a url read through the cache folder, or the
 * extra info bytes themselves).
 */
public class ExtraInfoAsset extends Asset {
    public ExtraInfoAsset(String path) {
        this(path, null, 0);
    }

    public ExtraInfoAsset(String path, String cacheDir) {
        this(path, cacheDir, 0);
    }

    public ExtraInfoAsset(String path, long netId) {
        this(path, null, netId);
    }

    public ExtraInfoAsset(String uri, String cacheDir, long netId) {
        super(nativeCreate(uri, cacheDir, netId));
    }

    /** buffer: a direct buffer holding the extra info bytes. */
    public ExtraInfoAsset(ByteBuffer buffer) {
        super(nativeCreateFromBuffer(buffer));
    }

    private static native long nativeCreate(String uri, String cacheDir, long netId);

    private static native long nativeCreateFromBuffer(ByteBuffer buffer);
}
