package com.melsatra.arvbmg.aieditor.autopanoeditor;

/**
 * The serialized view proposals of a pano edit analysis, as the engine wrote them.
 */
public class ProposalsBuffer {
    public final byte[] buffer;

    public ProposalsBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
}
