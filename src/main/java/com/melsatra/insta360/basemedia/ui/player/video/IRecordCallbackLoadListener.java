/*
 * Declares a single no-argument callback, onRecordCallbackPreparedFinish, for listeners.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

public interface IRecordCallbackLoadListener {

    void onRecordCallbackPreparedFinish();
}
