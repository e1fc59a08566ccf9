/*
 * Groups string constants that name algorithms; as interface fields they are implicitly public,
 * static and final, so they are read as FileManAlgo.Apei and so on.
 */
package com.melsatra.algorithm.fileman;

public interface FileManAlgo {
    String Apei = "apei";
    String ApeiLight = "apei_light";
    String AutoPanoFront = "auto_pano_front";
    String AutoPanoFilter = "auto_pano_filter";
    String AutoPanoFrame = "AutoFrame";
    String AutoEditorV35 = "auto_editor_v35";
    String MusicBeat = "music_beat";
    String HybridEdit = "hybrid_edit";
    String HeroV2Follow = "hero_v2_follow";
    String ForwardDirection = "forward_direction";
}
