package com.melsatra.insbase.nativeref;

/**
 * A byte buffer shared with the engine: either one the engine returned (by its reference) or one
 * made here by createEmptyBuffer, whose bytes are held on the Java side.
 */
public class NativeBuffer extends NativeObjectRef {
    private final byte[] mData;

    public NativeBuffer(long nativeRef) {
        super(nativeRef, "NativeBuffer");
        mData = null;
    }

    private NativeBuffer(byte[] data) {
        super(0, "NativeBuffer");
        mData = data;
    }

    /** A zero-filled buffer of the given size. */
    public static NativeBuffer createEmptyBuffer(long size) {
        return new NativeBuffer(new byte[(int) size]);
    }

    public long size() {
        return mData != null ? mData.length : nativeSize(getNativeRef());
    }

    public boolean empty() {
        return size() == 0;
    }

    /** Copies size bytes from pos into outBuf at outBufOffset and returns outBuf. */
    public byte[] get(int pos, int size, byte[] outBuf, int outBufOffset) {
        if (mData != null) {
            System.arraycopy(mData, pos, outBuf, outBufOffset, size);
        } else {
            nativeGet(getNativeRef(), pos, size, outBuf, outBufOffset);
        }
        return outBuf;
    }

    /** Copies size bytes of buf from bufOffset into this buffer at pos. */
    public void set(int pos, int size, byte[] buf, int bufOffset) {
        if (mData != null) {
            System.arraycopy(buf, bufOffset, mData, pos, size);
        } else {
            nativeSet(getNativeRef(), pos, size, buf, bufOffset);
        }
    }

    private static native long nativeSize(long nativeRef);

    private static native void nativeGet(long nativeRef, int pos, int size, byte[] outBuf, int outBufOffset);

    private static native void nativeSet(long nativeRef, int pos, int size, byte[] buf, int bufOffset);
}
