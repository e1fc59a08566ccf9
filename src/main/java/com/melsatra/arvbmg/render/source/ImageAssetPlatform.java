/*
 * An Asset backed by a native image object, built from a file path (with an optional key and
 * flags) or from a ByteBuffer. Each typed metadata getter checks hasMetadata first and returns a
 * default when the tag is missing: null, 0, false or a (0, 0) pair. Only when the tag is present
 * does it call the matching native reader. Setters, XMP packet access and getRecipeData go
 * straight to native code.
 */
package com.melsatra.arvbmg.render.source;

import android.util.Pair;

import com.melsatra.graphicpath.render.source.Asset;

import java.nio.ByteBuffer;

public class ImageAssetPlatform extends Asset {
    public ImageAssetPlatform(long nativePtr) {
        super(nativePtr);
    }

    public ImageAssetPlatform(String path) {
        // Without an explicit key or flags, an empty key and the fixed flags value -2147483648L
        // are used. The four path constructors differ only in which of these two values they
        // replace.
        this(createNativeWrap(path, "", -2147483648L));
    }

    public ImageAssetPlatform(String path, String encryptionKey) {
        this(createNativeWrap(path, encryptionKey, -2147483648L));
    }

    public ImageAssetPlatform(String path, long flags) {
        this(createNativeWrap(path, "", flags));
    }

    public ImageAssetPlatform(String path, String encryptionKey, long flags) {
        this(createNativeWrap(path, encryptionKey, flags));
    }

    public ImageAssetPlatform(ByteBuffer bytes){
        this(createNativeWrap(bytes));
    }

    private static native long createNativeWrap(ByteBuffer bytes);

    private static native long createNativeWrap(String path, String encryptionKey, long flags);

    public native boolean loadData();

    public String getExifMetadata(String tag) {
        // The inherited hasMetadata gate is used for EXIF and XMP tags alike, so both families
        // share one notion of presence.
        if (!hasMetadata(tag)) {
            return null;
        }
        return nativeGetExifMetadata(tag);
    }

    public native void setExifMetadata(String tag, String value);

    private native String nativeGetExifMetadata(String tag);

    public String getXmpMetadata(String tag) {
        if (!hasMetadata(tag)) {
            return null;
        }
        return nativeGetXmpMetadata(tag);
    }

    private native String nativeGetXmpMetadata(String tag);

    public native void setXmpMetadata(String tag, String value);

    public int getIntXmpMetaData(String tag) {
        if (!hasMetadata(tag)) {
            // A missing tag yields 0, which cannot be told apart from a stored 0, so call
            // hasMetadata first when that matters.
            return 0;
        }
        return nativeGetIntXmpMetaData(tag);
    }

    private native int nativeGetIntXmpMetaData(String tag);

    public native void setIntXmpMetadata(String tag, int value);

    public float getFloatXmpMetaData(String tag) {
        if (!hasMetadata(tag)) {
            return 0;
        }
        return nativeGetFloatXmpMetaData(tag);
    }

    private native float nativeGetFloatXmpMetaData(String tag);

    public native void setFloatXmpMetadata(String tag, float value);

    public double getDoubleXmpMetaData(String tag) {
        if (!hasMetadata(tag)) {
            return 0;
        }
        return nativeGetDoubleXmpMetaData(tag);
    }

    private native double nativeGetDoubleXmpMetaData(String tag);

    public native void setDoubleXmpMetadata(String tag, double value);

    public boolean getBoolXmpMetaData(String tag) {
        if (!hasMetadata(tag)) {
            return false;
        }
        return nativeGetBoolXmpMetaData(tag);
    }

    private native boolean nativeGetBoolXmpMetaData(String tag);

    public native void setBoolXmpMetadata(String tag, boolean value);

    public Pair<Integer, Integer> getRationalXmpMetaData(String tag) {
        if (!hasMetadata(tag)) {
            // A missing tag gives a new (0, 0) pair rather than null, so callers can unpack it
            // without a null check.
            return new Pair<>(0, 0);
        }
        return nativeGetRationalXmpMetaData(tag);
    }

    private native Pair<Integer,Integer> nativeGetRationalXmpMetaData(String tag);

    public native void setRationalXmpMetadata(String tag, Pair<Integer, Integer> value);

    /**
     * This returns the native success flag unchanged, and the Java side does no parsing of the
     * packet.
     */
    public boolean setXmpPacket(String value) {
        return nativeSetXmpPacket(value);
    }

    public native boolean nativeSetXmpPacket(String value);

    public String getXmpPacket() {
        return nativeGetXmpPacket();
    }

    public native String nativeGetXmpPacket();

    public native RecipeData getRecipeData();
}
