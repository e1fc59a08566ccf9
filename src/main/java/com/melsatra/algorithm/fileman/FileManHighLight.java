package com.melsatra.algorithm.fileman;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

/**
 * Where the engine keeps the highlight analysis output of the span [start, end] (ms) of a clip
 * under rootDir.
 */
public class FileManHighLight {
    static {
        ARVBMGLibsLoader.load();
    }

    private final String mRootDir;
    private final int mStart;
    private final int mEnd;

    public FileManHighLight(String rootDir, int start, int end) {
        mRootDir = rootDir;
        mStart = start;
        mEnd = end;
    }

    /** The file of the forward (automatic) proposals. */
    public String forwardOutputFile() {
        return nativeForwardOutputFile(mRootDir, mStart, mEnd);
    }

    /** The file of the pano editor proposals. */
    public String editorOutputFile() {
        return nativeEditorOutputFile(mRootDir, mStart, mEnd);
    }

    private static native String nativeForwardOutputFile(String rootDir, int start, int end);

    private static native String nativeEditorOutputFile(String rootDir, int start, int end);
}
