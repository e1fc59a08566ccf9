// Stand-in for the engine's native byte buffer (the native engine is not rebuilt): every buffer's bytes are held in Java.
package com.melsatra.insbase.nativeref;

/**
 * A byte buffer shared with the engine: either one the engine returned (by its reference; the
 * stand-in engine holds no bytes for it, so it is empty) or one made here by createEmptyBuffer.
 */
public class NativeBuffer extends NativeObjectRef {
    private final byte[] mData;

    public NativeBuffer(long nativeRef) {
        super(nativeRef, "NativeBuffer");
        mData = new byte[0];
    }

    private NativeBuffer(byte[] data) {
        super(newNativeRef(), "NativeBuffer");
        mData = data;
    }

    /** A zero-filled buffer of the given size. */
    public static NativeBuffer createEmptyBuffer(long size) {
        return new NativeBuffer(new byte[(int) size]);
    }

    public long size() {
        return mData.length;
    }

    public boolean empty() {
        return size() == 0;
    }

    /** Copies size bytes from pos into outBuf at outBufOffset and returns outBuf. */
    public byte[] get(int pos, int size, byte[] outBuf, int outBufOffset) {
        System.arraycopy(mData, pos, outBuf, outBufOffset, size);
        return outBuf;
    }

    /** Copies size bytes of buf from bufOffset into this buffer at pos. */
    public void set(int pos, int size, byte[] buf, int bufOffset) {
        System.arraycopy(buf, bufOffset, mData, pos, size);
    }
}
