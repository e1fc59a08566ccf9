// Stand-in for the engine's highlight file manager (the native engine is not rebuilt): the output files of a span are named from its start and end under rootDir.
package com.melsatra.algorithm.fileman;

import java.io.File;

/**
 * Where the engine keeps the highlight analysis output of the span [start, end] (ms) of a clip
 * under rootDir.
 */
public class FileManHighLight {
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
        return outputFile("forward");
    }

    /** The file of the pano editor proposals. */
    public String editorOutputFile() {
        return outputFile("editor");
    }

    private String outputFile(String kind) {
        return new File(new File(mRootDir, "highlight_" + mStart + "_" + mEnd), kind + ".pb").getPath();
    }
}
