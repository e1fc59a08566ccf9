/*
 * Plain string paths and IDs that configure a music beat analysis.
 */
package com.melsatra.algorithm.analyzeAlgo.music;

public class AnalyzeConfigMusicBeat {
    public String rootDir;
    public String wavebeatModelPath;
    public String orderMusicPath;
    public String orderMusicIdJson;
}
