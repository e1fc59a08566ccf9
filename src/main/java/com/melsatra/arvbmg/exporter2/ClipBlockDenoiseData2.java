/*
 * Holds one clip's block denoise settings in final fields that the constructor sets once. It
 * stores every array and object reference as passed, so a caller that changes an array afterwards
 * changes what this object holds.
 */
package com.melsatra.arvbmg.exporter2;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;

/**
 * The block denoise settings of a clip, flattened into arrays as the engine takes them: the ISO
 * of each source time, and one entry per ISO mapping in isoMaps, refs, thresLums and limits.
 */
public class ClipBlockDenoiseData2 {
    /**
     * srcTimeISO and iso pair up by index: entry k of one belongs with entry k of the other. Their
     * lengths are not checked against each other.
     */
    public final double[] srcTimeISO;
    public final double[] iso;
    public final double[] firmwareFramePts;
    /**
     * Mapping i is read across the four arrays at the same index: isoMaps[i], refs[i],
     * thresLums[i] and limits[i]. If the lengths differ, the mappings no longer line up.
     */
    public final double[] isoMaps;
    public final int[] refs;
    public final int[] thresLums;
    public final int[] limits;
    public final ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam;
    public final String paramStr;
    public final String projectInfo;
    public final boolean isFast;
    public final int overlap;
    public final RenderExport2.BlockFilterDenoiseMethod denoiseMethod;
    public final boolean debug;
    public final String cacheDir;

    /**
     * No defaults are applied here. Null arrays, a null chroma param or a null denoiseMethod are
     * kept as given.
     */
    public ClipBlockDenoiseData2(double[] srcTimeISO, double[] iso, double[] firmwareFramePts, double[] isoMaps, int[] refs,
                                 int[] thresLums, int[] limits, ClipRenderInfo.ChromaDenoiseParam chromaDenoiseParam,
                                 String paramStr, String projectInfo, boolean isFast, int overlap,
                                 RenderExport2.BlockFilterDenoiseMethod denoiseMethod, boolean debug, String cacheDir) {
        this.srcTimeISO = srcTimeISO;
        this.iso = iso;
        this.firmwareFramePts = firmwareFramePts;
        this.isoMaps = isoMaps;
        this.refs = refs;
        this.thresLums = thresLums;
        this.limits = limits;
        this.chromaDenoiseParam = chromaDenoiseParam;
        this.paramStr = paramStr;
        this.projectInfo = projectInfo;
        this.isFast = isFast;
        this.overlap = overlap;
        this.denoiseMethod = denoiseMethod;
        this.debug = debug;
        this.cacheDir = cacheDir;
    }
}
