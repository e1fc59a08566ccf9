package com.melsatra.onestream.pipeline;

/**
 * The engine's camera preview pipeline, as a player hands it out.
 */
public interface ICameraPreviewPipeline extends com.melsatra.sdk.camera.api.preview.CameraPipeline {
}
