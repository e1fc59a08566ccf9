package com.melsatra.arvbmg.previewer;

import com.melsatra.graphicpath.insmedia.previewer2.TimeScale;

/**
 * Stand-in for the engine's previewer source builder (the native previewer is not rebuilt): puts the
 * clips' files, trims and time scales into a previewer source, in order.
 */
public class BMGPreviewerSourceBuilder {

    public static BMGPreviewerSource buildPreviwerSouce(BMGSourceClip[] clips,
            BMGSourceClip bgmClip, double bgmWeight, String cutSceneCachePath) {
        BMGPreviewerSource source = new BMGPreviewerSource();
        for (BMGSourceClip clip : clips) {
            if (clip instanceof BMGPreviewerSource.FileSourceClip) {
                BMGPreviewerSource.FileSourceClip file = (BMGPreviewerSource.FileSourceClip) clip;
                BMGPreviewerSource.ClipTimeScale[] clipScales =
                        file.timeScales == null ? new BMGPreviewerSource.ClipTimeScale[0] : file.timeScales;
                TimeScale[] timeScales = new TimeScale[clipScales.length];
                for (int i = 0; i < clipScales.length; i++) {
                    BMGPreviewerSource.ClipTimeScale s = clipScales[i];
                    timeScales[i] = new TimeScale(s.startTimeInSrc, s.endTimeInSrc, s.scale, s.repeatToFps, s.videoKeyframeOnly);
                    if (s.scaleStart != s.scale || s.scaleEnd != s.scale) {
                        timeScales[i].setFactor(s.scaleStart, s.scaleEnd);
                    }
                }
                source.addFileClip(file.urls.toArray(new String[0]), !file.mute, file.trimStart, file.trimEnd,
                        file.mediaDuration, 0, timeScales, 0, file.volume, 0, 0, file.previewTrimTimes, 0, 0,
                        file.frameInterval > 0 ? 1000.0 / file.frameInterval : 0, file.width, file.height, 0);
            } else if (clip instanceof BMGPreviewerSource.ImageSourceClip) {
                BMGPreviewerSource.ImageSourceClip image = (BMGPreviewerSource.ImageSourceClip) clip;
                source.addImage(image.url, image.duration, 0, 0, 0,
                        image.clipDuration > 0 ? image.duration / image.clipDuration : 1.0);
            }
        }
        return source;
    }
}
