package com.melsatra.arvbmg.exporter;

import com.melsatra.graphicpath.insmedia.previewer2.BgmClipBuildConfig;

/**
 * The background music of an export: one audio clip, or a list of music clips mixed at a weight.
 */
public class ExporterBGM {
    public final ExporterAudioClip audioClip;
    public final BgmClipBuildConfig[] bgmClips;
    public final double weight;

    public ExporterBGM(ExporterAudioClip audioClip) {
        this.audioClip = audioClip;
        this.bgmClips = null;
        this.weight = audioClip.volume;
    }

    public ExporterBGM(BgmClipBuildConfig[] bgmClips, double weight) {
        this.audioClip = null;
        this.bgmClips = bgmClips;
        this.weight = weight;
    }
}
