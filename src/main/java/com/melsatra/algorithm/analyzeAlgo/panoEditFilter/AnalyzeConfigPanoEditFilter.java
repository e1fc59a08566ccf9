/*
 * Builds the native configuration for the panorama edit filter. setConfig derives an editor file
 * path and a forward file path from rootDir and the start and end values. It reads each file
 * fully, wraps any non-empty contents in a ProposalsBuffer on the config, keeps the config and
 * then hands it to native code. A missing or empty file only logs an error and leaves that buffer
 * field as it was, so native code can receive a null buffer.
 */
package com.melsatra.algorithm.analyzeAlgo.panoEditFilter;

import android.util.Log;

import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeConfigBase;
import com.melsatra.algorithm.fileman.FileManHighLight;
import com.melsatra.arvbmg.aieditor.autopanoeditor.ProposalsBuffer;
import com.melsatra.graphicpath.render.source.Asset;
import com.melsatra.graphicpath.render.util.Stabilizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AnalyzeConfigPanoEditFilter extends AnalyzeConfigBase {
    private static final String TAG = "AnalyzeConfigPanoEditFilter";
    private PanoEditFilterConfig mPanoEditFilterConfig;

    public AnalyzeConfigPanoEditFilter() {
        // nativeCreate runs before the base constructor and supplies the native handle, which is
        // stored together with the name and the algorithm type.
        super(nativeCreate(), "AnalyzeConfigPanoEditFilter", AnalyzeAlgoType.PANO_EDIT_FILTER);
    }

    public PanoEditFilterConfig getConfig() {
        return mPanoEditFilterConfig;
    }

    public void setConfig(PanoEditFilterConfig config) {
        // start and end are narrowed to int for the path lookup. The default -1 stays -1.
        FileManHighLight highlight = new FileManHighLight(config.rootDir, (int) config.start, (int) config.end);
        String forwardFilePath = highlight.forwardOutputFile();
        Log.i(TAG, " forwardOutputFile: " + forwardFilePath);
        String editorFilePath = highlight.editorOutputFile();
        Log.i(TAG, "editorOutputFile: " + editorFilePath);
        byte[] editorBytes = readBufferFromFile(editorFilePath);
        byte[] forwardBytes = readBufferFromFile(forwardFilePath);
        // Both a null result and a zero-length file count as failure. In that case editorBuffer is
        // left untouched, not cleared.
        if (editorBytes != null && editorBytes.length > 0) {
            ProposalsBuffer proposalsBuffer = new ProposalsBuffer(editorBytes);
            config.editorBuffer = proposalsBuffer;
        } else {
            Log.e(TAG, " create editorBytes failed!");
        }
        if (forwardBytes != null && forwardBytes.length > 0) {
            ProposalsBuffer proposalsBuffer = new ProposalsBuffer(forwardBytes);
            config.forwardBuffer = proposalsBuffer;
        } else {
            Log.e(TAG, " create forwardBytes failed!");
        }
        // getConfig returns this same object, now holding the buffers. It returns null before the
        // first setConfig.
        mPanoEditFilterConfig = config;
        // This call comes after both buffers are filled, so native code sees whichever buffers
        // were read.
        nativeSetConfig(config);
    }

    private static native long nativeCreate();

    private native void nativeSetConfig(PanoEditFilterConfig config);

    public static class PanoEditFilterConfig {
        public String rootDir;
        public long start = -1;
        public long end = -1;
        public String cloudAnalyzeUrl;
        public boolean isRidingScene = false;
        public boolean useApei = true;
        public boolean isDebug = false;
        public boolean isVirtualGimbalVideo = false;
        public Asset asset;
        public String stabilizerPath;
        public ProposalsBuffer forwardBuffer;
        public ProposalsBuffer editorBuffer;
        public Stabilizer stabilizer;
    }

    /**
     * Returns null when the path doesn't exist. Otherwise it returns an array sized to
     * file.length(): a 2048-byte file gives 2048 bytes, and an empty file gives a zero-length
     * array, which setConfig treats as a failure.
     */
    public byte[] readBufferFromFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return null;
        }

        // The buffer allocated before a failed read is still returned.
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            buffer = new byte[(int) file.length()];
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
