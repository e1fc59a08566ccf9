package com.melsatra.graphicpath.render.source;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeBuffer;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native media asset (an image or a video the engine has opened).
 */
public class Asset extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public Asset(long nativePtr) {
        super(nativePtr, "Asset");
    }

    public native boolean hasMetadata(String tag);

    /** Whether parsing read what the flags asked for. */
    public static class ParseResult {
        public boolean parseResult;
    }

    /** Reads the parts of the asset the flags name (such as its metadata or its extra info). */
    public native ParseResult parse(int flags);

    public ParseResult parse() {
        return parse(0);
    }

    /** Writes the metadata changed since parsing back to the file. */
    public native boolean save();

    public native void appendNewExtraInfo(int type);

    public native void writeFrame(int track, int frameCount, NativeBuffer buffer);
}
