package com.melsatra.arvbmg.aieditor.autopanoeditor;

/**
 * The serialized view proposals of a pano edit analysis, as the engine wrote them.
 */
public class ProposalsBuffer {
    public final byte[] buffer;

    public ProposalsBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /** Frees the engine's copy; the bytes stay readable here. */
    public void free() {
    }
}
