package com.melsatra.onestream;

/**
 * The engine's one-stream pipeline (preview, record and live from one camera stream).
 */
public class OneStreamPipeline {

    /** What a recording or live stream is encoded as and where it goes. */
    public static class RecordParam {
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public String url;
        public String format;
        public RenderWay renderWay;
        public int rotation;
        public boolean hasAudio;
        public boolean isSpherical;
        public boolean enableX264Encoder;
        public String x264Preset;
        public boolean mH265;
        public boolean mPreviewToLive;
        public int mCameraLivePendingVideoCount;
        public long networkid;
        public int rtmpTcpTimeoutUs;
        public int channelCount;
        public int sampleRate;
        public int audioBitrate;
        public String audioUrl;

        /** Whether the recording has sound, and its channels, sample rate, bit rate and source (null for the microphone). */
        public void setAudioParam(boolean hasAudio, int channelCount, int sampleRate, int audioBitrate, String audioUrl) {
            this.hasAudio = hasAudio;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.audioBitrate = audioBitrate;
            this.audioUrl = audioUrl;
        }

        /** url: the output file or live address; format: its container ("mp4", "flv"). */
        public void setVideoParam(int width, int height, int fps, int bitrate, String url, String format, RenderWay renderWay, int rotation) {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.url = url;
            this.format = format;
            this.renderWay = renderWay;
            this.rotation = rotation;
        }
    }
}
