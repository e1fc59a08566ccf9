// Stand-in for the engine's reverse export (the native engine is not rebuilt): it encodes no video, so start() writes nothing and tells the callback's onError.
package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * The engine's reverse export: a video's source range written backwards to a new file with the
 * given encoding, telling its progress and end through the callback.
 */
public class VideoReverse extends BMGNativeObjectRef {

    /** What is reversed (input files, source range in ms), to where, and how it is encoded. */
    public static class PrepareOption {
        public String[] inputUrls;
        public String outputUrl;
        public double startSrcTimeMs;
        public double endSrcTimeMs;
        public VideoEncodeOption videoEncodeOption;
        public AudioEncodeOption audioEncodeOption;

        public static class VideoEncodeOption {
            public int bitrate;
            public long mediaFileSize;
            public double fps;
            public int width;
            public int height;
            public boolean isSpherical;
            public String metadataMake;
            public String metadataModel;
            public X264EncodeOption mX264EncodeOption;

            /** The software encoder's settings (its defaults). */
            public static class X264EncodeOption {
            }
        }

        /** The audio encoder's settings (its defaults). */
        public static class AudioEncodeOption {
        }
    }

    public interface VideoReverseCallback {
        ClipRenderInfo onGetClipRenderInfo();

        void onFrameRender(double time);

        void onProgress(double progress);

        void onError(int errorCode, String errorDomain, String errorInfo);

        void onFinish();

        void onCancel();
    }

    public VideoReverse(VideoReverseCallback callback) {
        super(nativeCreate(callback), "VideoReverse");
        mCallback = callback;
    }

    private final VideoReverseCallback mCallback;

    public void start(PrepareOption option) {
        mCallback.onError(-1, "VideoReverse", "the stand-in engine encodes no video");
    }

    public void cancel() {
        mCallback.onCancel();
    }

    public void release() {
        free();
    }

    private static long nativeCreate(VideoReverseCallback callback) {
        return newNativeRef();
    }
}
