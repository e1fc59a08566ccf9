/*
 * Holds the progress-reporting settings for the two proposal passes that AutoPanoCutFrontEnd runs,
 * forward and editor; each pass has an interval, a factor and an optional callback. Instances come
 * only from the nested Builder, whose setters chain and whose build copies the current values into
 * the private constructor, and the built object offers no setters afterwards.
 * ProposalWrapper.loadAutoPanoDataSource reads it: it registers each non-null callback with its
 * interval and factor before generating buffers, or on a cache hit calls each non-null callback
 * once with 1.0.
 */
package com.melsatra.insta360.basemedia.ui.player.proposal;

import com.melsatra.arvbmg.aieditor.autopanoeditor.AutoPanoCutFrontEnd;

public class AutoPanoDataProgressConfig {
    /**
     * Interval and factor are handed unchanged to setConvertForwardCallback, so their units and
     * effect are defined by that method.
     */
    private double mForwardProgressInterval;
    private double mForwardProgressFactor;

    private double mEditorProgressInterval;
    private double mEditorProgressFactor;

    /**
     * Either callback may be null, and then its pass gets no progress registration and no 1.0 call
     * on a cache hit.
     */
    private AutoPanoCutFrontEnd.IProgressCallback mForwardProgressCallback;
    private AutoPanoCutFrontEnd.IProgressCallback mEditorProgressCallback;

    /**
     * Private so that instances can only be created through Builder.build.
     */
    private AutoPanoDataProgressConfig(double forwardProgressInterval,
                                       double forwardProgressFactor,
                                       double editorProgressInterval,
                                       double editorProgressFactor,
                                       AutoPanoCutFrontEnd.IProgressCallback forwardProgressCallback,
                                       AutoPanoCutFrontEnd.IProgressCallback editorProgressCallback)
    {
        mForwardProgressInterval = forwardProgressInterval;
        mForwardProgressFactor = forwardProgressFactor;

        mEditorProgressInterval = editorProgressInterval;
        mEditorProgressFactor = editorProgressFactor;

        mForwardProgressCallback = forwardProgressCallback;
        mEditorProgressCallback = editorProgressCallback;
    }

    public double getForwardProgressInterval() {
        return mForwardProgressInterval;
    }

    public double getForwardProgressFactor() {
        return mForwardProgressFactor;
    }

    public double getEditorProgressInterval() {
        return mEditorProgressInterval;
    }

    public double getEditorProgressFactor() {
        return mEditorProgressFactor;
    }

    public AutoPanoCutFrontEnd.IProgressCallback getForwardProgressCallback() {
        return mForwardProgressCallback;
    }

    public AutoPanoCutFrontEnd.IProgressCallback getEditorProgressCallback() {
        return mEditorProgressCallback;
    }

    public static class Builder {
        /**
         * Defaults that apply when a setter is never called: interval 200 and factor 1.0 for both
         * passes.
         */
        private double mForwardProgressInterval = 200;
        private double mForwardProgressFactor = 1.0;

        private double mEditorProgressInterval = 200;
        private double mEditorProgressFactor = 1.0;

        /**
         * Null by default, so a config built without callback setters reports no progress at all.
         */
        private AutoPanoCutFrontEnd.IProgressCallback mForwardProgressCallback = null;
        private AutoPanoCutFrontEnd.IProgressCallback mEditorProgressCallback = null;

        /**
         * Each setter returns this so calls can chain, and no value is validated, so zero or
         * negative numbers reach the front end as given.
         */
        public AutoPanoDataProgressConfig.Builder setForwardProgressInterval(double forwardProgressInterval) {
            mForwardProgressInterval = forwardProgressInterval;

            return this;
        }

        public AutoPanoDataProgressConfig.Builder setForwardProgressFactor(double forwardProgressFactor) {
            mForwardProgressFactor = forwardProgressFactor;

            return this;
        }

        public AutoPanoDataProgressConfig.Builder setEditorProgressInterval(double editorProgressInterval) {
            mEditorProgressInterval = editorProgressInterval;

            return this;
        }

        public AutoPanoDataProgressConfig.Builder setEditorProgressFactor(double editorProgressFactor) {
            mEditorProgressFactor = editorProgressFactor;

            return this;
        }

        public AutoPanoDataProgressConfig.Builder setForwardProgressCallback(AutoPanoCutFrontEnd.IProgressCallback forwardProgressCallback) {
            this.mForwardProgressCallback = forwardProgressCallback;

            return this;
        }

        public AutoPanoDataProgressConfig.Builder setEditorProgressCallback(AutoPanoCutFrontEnd.IProgressCallback editorProgressCallback) {
            this.mEditorProgressCallback = editorProgressCallback;

            return this;
        }

        /**
         * Takes a snapshot of the builder's current values, so later setter calls on the same
         * builder do not change configs already built.
         */
        public AutoPanoDataProgressConfig build() {
            return new AutoPanoDataProgressConfig(mForwardProgressInterval,
                    mForwardProgressFactor,
                    mEditorProgressInterval,
                    mEditorProgressFactor,
                    mForwardProgressCallback,
                    mEditorProgressCallback);
        }
    }
}
