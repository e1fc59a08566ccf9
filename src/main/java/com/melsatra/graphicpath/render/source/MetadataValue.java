package com.melsatra.graphicpath.render.source;

import com.melsatra.insbase.nativeref.NativeBuffer;

import java.nio.charset.StandardCharsets;

/**
 * The value of an asset's extra metadata item, held as bytes in a buffer.
 */
public class MetadataValue {
    private NativeBuffer buffer;

    public MetadataValue(NativeBuffer buffer) {
        this.buffer = buffer;
    }

    /** Copies buf from bufOffset to its end. */
    public MetadataValue(byte[] buf, int bufOffset) {
        buffer = NativeBuffer.createEmptyBuffer(buf.length - bufOffset);
        buffer.set(0, buf.length - bufOffset, buf, bufOffset);
    }

    public MetadataValue(String value) {
        this(value.getBytes(StandardCharsets.UTF_8), 0);
    }

    public NativeBuffer getBuffer() {
        return buffer;
    }
}
