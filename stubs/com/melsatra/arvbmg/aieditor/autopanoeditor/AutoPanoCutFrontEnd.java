package com.melsatra.arvbmg.aieditor.autopanoeditor;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.graphicpath.render.source.Asset;

/**
 * Stand-in for the engine's auto-pano analysis front end (the native AI editor is not rebuilt): no
 * analysis runs, so each conversion reports full progress and writes an empty proposals buffer
 * (no proposals); without an asset or a stabilization there is no buffer.
 */
public class AutoPanoCutFrontEnd {

    public interface IProgressCallback {
        void onProgress(double progress);
    }

    private final Asset mAsset;
    private final BMGRuntimeStabilization mStabilization;
    private String mCloudAnalyzeUrl;
    private IProgressCallback mForwardCallback;
    private IProgressCallback mEditorCallback;

    public AutoPanoCutFrontEnd(Asset asset, BMGRuntimeStabilization stabilization) {
        mAsset = asset;
        mStabilization = stabilization;
    }

    public void setCloudAnalyzeUrl(String url) {
        mCloudAnalyzeUrl = url;
    }

    public void setConvertForwardCallback(IProgressCallback callback, double interval, double factor) {
        mForwardCallback = callback;
    }

    public void setConvertEditorCallback(IProgressCallback callback, double interval, double factor) {
        mEditorCallback = callback;
    }

    public ProposalsBuffer generateBufferFromForwardProposals() {
        return generate(mForwardCallback);
    }

    public ProposalsBuffer generateBufferFromPanoEditorProposals() {
        return generate(mEditorCallback);
    }

    private ProposalsBuffer generate(IProgressCallback callback) {
        if (mAsset == null || mStabilization == null) {
            return null;
        }
        if (callback != null) {
            callback.onProgress(1.0);
        }
        return new ProposalsBuffer(new byte[0]);
    }
}
