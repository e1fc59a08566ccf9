/*
 * Enumerates callback event kinds with fixed integer codes. fromValue scans the entries linearly
 * and returns null for unknown codes such as 11, since the codes jump from 10 to 20.
 */
package com.melsatra.inskmp.coremediasdk.previewer

enum class PreviewerNotifyType(val value: Int) {
    PREPARE(1),
    COMPLETE(2),
    SEEK(3),
    FAIL(4),
    REBUFFER(5),
    VIDEO_DECODER_HWACCEL_REPORT(6),
    RELOAD(7),
    RELOAD_BEGIN(8),
    SEEK_OPT_OUTPUT(9),
    DASH_STREAM_CHANGED(10),
    PREPARE_CACHE_PROGRESS(20);

    companion object {
        fun fromValue(value: Int): PreviewerNotifyType? {
            return entries.find { it.value == value }
        }
    }
}
