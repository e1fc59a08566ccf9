/*
 * Wraps a native result handle. getResult asks native code for the beat result every time it is
 * called.
 */
package com.melsatra.algorithm.analyzeAlgo.music;

import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase;
import com.melsatra.arvbmg.music.MusicBeatJavaResult;

public class AnalyzeResultMusicBeat extends AnalyzeResultBase {
    /**
     * The constructor is private, so Java code outside this class can't create instances.
     */
    private AnalyzeResultMusicBeat(long ptr, String name) {
        super(ptr, name);
    }

    public MusicBeatJavaResult getResult(){
        return nativeGetResult();
    }

    private native MusicBeatJavaResult nativeGetResult();
}
