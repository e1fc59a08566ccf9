package com.melsatra.arvbmg.aieditor.autopanoeditor;

/**
 * Stand-in for the engine's auto-pano analysis front end (the native AI editor is not rebuilt): the
 * progress callback its conversions report to.
 */
public class AutoPanoCutFrontEnd {

    public interface IProgressCallback {
        void onProgress(double progress);
    }
}
