/*
 * Declares a single no-argument callback for code to invoke once a parameter update has been
 * applied.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.listener;

/**
 * 防抖参数变动时的回调
 */
public interface IStabilizerParamUpdateListener {

    void onAfterParamUpdate();

}
