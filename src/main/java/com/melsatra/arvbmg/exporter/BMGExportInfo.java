/*
 * Carries one video export's settings. Most are public final fields fixed by a single constructor;
 * the watermark and edge values are kept in private fields that setters fill in later. The
 * constructor copies each argument into the field of the same name without any check, so ranges,
 * nulls and consistency (size, fps fraction, codec names) are left to the caller and the engine.
 * Build it first, then call setWaterMark and setEdgeInfo if they are needed. Until those calls the
 * watermark ints and extra value are 0 and the watermark path and edge array are null.
 */
package com.melsatra.arvbmg.exporter;

/**
 * The settings of a video export, handed to the engine: the output file and its cache, the
 * encoding (size, bitrate, fps, codec options, 10-bit, GOP), the render switches (spherical,
 * project, denoise, hardware acceleration, starry sky) and the watermark.
 */
public class BMGExportInfo {
    /**
     * The output file and its cache directory are stored as given; a null or unwritable path is
     * not caught here.
     */
    public final String path;
    public final String cachePath;
    public final int width;
    public final int height;
    public final int bitrate;
    public final int fps;
    public final boolean turnBack;
    public final boolean spherical;
    public final boolean project;
    public final boolean extraFlag0;
    public final int mp4Type;
    public final String metaDataMake;
    public final String metaDataModel;
    public final String metaDataExtra;
    /**
     * priorityFpsNum and priorityFpsDen are the numerator and denominator of a fraction. They are
     * neither reduced nor checked, so a zero denominator reaches the engine unchanged.
     */
    public final int priorityFpsNum;
    public final int priorityFpsDen;
    public final boolean useSoftwareDecoder;
    public final boolean useSoftwareEncoder;
    public final boolean enable10bitDepth;
    /**
     * Named options of the x264 encoder, kept as plain strings. They are not checked against the
     * names x264 accepts.
     */
    public final String x264Preset;
    public final String x264Profile;
    public final String x264Tune;
    public final int extraValue0;
    public final int denoiseType;
    public final boolean extraFlag1;
    public final boolean extraFlag2;
    public final boolean hwAccel;
    public final boolean copyHwAccel;
    public final boolean starrySkyEnabled;
    /**
     * starrySkyK is stored whether or not starrySkyEnabled is set. Nothing here ties the two
     * together.
     */
    public final float starrySkyK;
    public final int videoGopSize;
    public final boolean extraFlag3;
    /**
     * sequentialTimeScaleFactor is a double, unlike the int and float values around it, so it
     * keeps full precision as passed.
     */
    public final double sequentialTimeScaleFactor;
    public final int exportFormat;
    public final int extraValue1;
    public final int starTailLength;
    public final boolean starPano;
    public final int starImageWidth;
    public final int starImageHeight;
    public final float extraValue2;
    /**
     * The watermark fields keep Java defaults (0 and null) until setWaterMark replaces all six at
     * once.
     */
    private int mWaterMarkX;
    private int mWaterMarkY;
    private int mWaterMarkWidth;
    private int mWaterMarkHeight;
    private String mWaterMarkPath;
    private double mWaterMarkExtraValue;
    /**
     * mEdgeInfo stays null until setEdgeInfo is called. After that it holds exactly four ints.
     */
    private int[] mEdgeInfo;

    /**
     * Forty positional arguments with long runs of the same type, for example several adjacent
     * booleans and ints. Two swapped values still compile, so the order must match the field list
     * exactly.
     */
    public BMGExportInfo(String path, String cachePath, int width, int height, int bitrate, int fps, boolean turnBack,
                         boolean spherical, boolean project, boolean extraFlag0, int mp4Type, String metaDataMake,
                         String metaDataModel, String metaDataExtra, int priorityFpsNum, int priorityFpsDen,
                         boolean useSoftwareDecoder, boolean useSoftwareEncoder, boolean enable10bitDepth,
                         String x264Preset, String x264Profile, String x264Tune, int extraValue0, int denoiseType,
                         boolean extraFlag1, boolean extraFlag2, boolean hwAccel, boolean copyHwAccel,
                         boolean starrySkyEnabled, float starrySkyK, int videoGopSize, boolean extraFlag3,
                         double sequentialTimeScaleFactor, int exportFormat, int extraValue1, int starTailLength,
                         boolean starPano, int starImageWidth, int starImageHeight, float extraValue2) {
        this.path = path;
        this.cachePath = cachePath;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.turnBack = turnBack;
        this.spherical = spherical;
        this.project = project;
        this.extraFlag0 = extraFlag0;
        this.mp4Type = mp4Type;
        this.metaDataMake = metaDataMake;
        this.metaDataModel = metaDataModel;
        this.metaDataExtra = metaDataExtra;
        this.priorityFpsNum = priorityFpsNum;
        this.priorityFpsDen = priorityFpsDen;
        this.useSoftwareDecoder = useSoftwareDecoder;
        this.useSoftwareEncoder = useSoftwareEncoder;
        this.enable10bitDepth = enable10bitDepth;
        this.x264Preset = x264Preset;
        this.x264Profile = x264Profile;
        this.x264Tune = x264Tune;
        this.extraValue0 = extraValue0;
        this.denoiseType = denoiseType;
        this.extraFlag1 = extraFlag1;
        this.extraFlag2 = extraFlag2;
        this.hwAccel = hwAccel;
        this.copyHwAccel = copyHwAccel;
        this.starrySkyEnabled = starrySkyEnabled;
        this.starrySkyK = starrySkyK;
        this.videoGopSize = videoGopSize;
        this.extraFlag3 = extraFlag3;
        this.sequentialTimeScaleFactor = sequentialTimeScaleFactor;
        this.exportFormat = exportFormat;
        this.extraValue1 = extraValue1;
        this.starTailLength = starTailLength;
        this.starPano = starPano;
        this.starImageWidth = starImageWidth;
        this.starImageHeight = starImageHeight;
        this.extraValue2 = extraValue2;
    }

    /** The watermark image at path, drawn at (x, y) with the given size in export pixels. */
    public void setWaterMark(int x, int y, int width, int height, String path, double extraValue) {
        // Each call overwrites every watermark value, so a second call fully replaces the first
        // rather than adding a second watermark.
        mWaterMarkX = x;
        mWaterMarkY = y;
        mWaterMarkWidth = width;
        mWaterMarkHeight = height;
        mWaterMarkPath = path;
        mWaterMarkExtraValue = extraValue;
    }

    /** The edges (position, left, top, bottom, pixels) rendered around the frame for frame interpolation. */
    public void setEdgeInfo(int position, int left, int top, int bottom) {
        // A new array is built on each call, so no earlier edge array is shared or changed. The
        // order is fixed: index 0 position, 1 left, 2 top, 3 bottom. For example, (2, 8, 4, 4)
        // gives {2, 8, 4, 4}.
        mEdgeInfo = new int[]{position, left, top, bottom};
    }}
