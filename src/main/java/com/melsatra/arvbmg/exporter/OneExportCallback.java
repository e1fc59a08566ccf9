package com.melsatra.arvbmg.exporter;

/**
 * What an export tells while it runs: its progress in [0, 1], its trim-resumer state, and its state
 * (with the error when it failed).
 */
public interface OneExportCallback {
    void onExportProgressNotify(double progress);

    void onExportTrimResumerStateNotify(int state);

    void onExportStateNotify(int state, int errorCode, ExportError exportError);
}
