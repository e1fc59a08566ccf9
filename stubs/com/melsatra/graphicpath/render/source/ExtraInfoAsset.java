// Stand-in for the render engine's extra info asset (the native engine is not rebuilt): opened on
// a file or url as the Asset stand-in opens it, or on the bytes a camera sent for a file, from
// which parse reads the image's size and type.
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
        super(open(uri, cacheDir, null));
    }

    /** buffer: a direct buffer holding the extra info bytes. */
    public ExtraInfoAsset(ByteBuffer buffer) {
        super(open(null, null, bytes(buffer)));
    }

    private static byte[] bytes(ByteBuffer buffer) {
        ByteBuffer view = buffer.duplicate();
        view.rewind();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return bytes;
    }
}
