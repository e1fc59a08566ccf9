package com.melsatra.algorithm.analyzeAlgo;

/**
 * The analysis algorithms, by the code the engine knows them by (the same names and codes as the
 * edit SDK's AnalyzeAlgoType; 16 is the Apei view-frame analysis, which only this side runs).
 */
public enum AnalyzeAlgoType {
    NONE(0),
    AUTO_EDITOR_V3(1),
    FORWARD(2),
    HERO_FOLLOW(3),
    APEI_BEST_VIEW(4),
    APEI_FRONT_END(5),
    APEI_BACK_END(6),
    HERO_FOLLOW_V2(7),
    APEI_FRONT_CYCLING_END(8),
    PANO_EDIT_FRONT(9),
    PANO_EDIT_FILTER(10),
    AUTO_EDIT_V35(11),
    HYBRID_EDIT(12),
    MUSIC_BEAT(13),
    APEI_CLIP_TRACK(14),
    PLANE35_FRONT(15),
    APEI_VIEW_FRAME(16),
    ANALYSIS_PLAN(17);

    public final int value;

    AnalyzeAlgoType(int value) {
        this.value = value;
    }
}
