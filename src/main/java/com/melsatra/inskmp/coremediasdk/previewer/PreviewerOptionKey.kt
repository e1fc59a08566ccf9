/*
 * Enumerates player option keys, each bound to a fixed integer code. Codes are not in declaration
 * order (DISABLE_LEFT_CHANNEL, 4, follows MEDIA_CODEC_MAX_IMAGES, 34) and have gaps, so an entry's
 * ordinal differs from its code and lookups must go by value.
 */
package com.melsatra.inskmp.coremediasdk.previewer

enum class PreviewerOptionKey(val value: Int) {
    ENABLE_VIDEO_HWACCEL(1),
    COPY_VIDEO_HWACCEL(2),
    DECODE_THREADS(3),
    SHARED_EGL_CONTEXT(20),
    GL_VERSION(21),
    EXTERNAL_HW_ACCEL_CONTEXT(22),
    OUTPUT_COLOR_RANGE(23),
    ANDROID_PREFER_SURFACE_HW_BUFFER(24),
    MEDIA_CODEC_DONT_SET_YUV420_FLEXIBLE(32),
    MEDIA_CODEC_MAX_IMAGES(34),

    DISABLE_LEFT_CHANNEL(4),
    DISABLE_RIGHT_CHANNEL(5),
    SMOOTH_SWITCH_CACHING_DURATION_MS(6),
    ENABLE_BUFFERING(7),
    ENABLE_BUFFERING_PROGRESS(8),
    NETWORK_ID(10),
    ENABLE_SPATIAL_AUDIO(11),
    BGM_NETWORK_ID(12),
    IMAGE_CLIP_READER_POOL_SIZE(13),
    PREFER_SYSTEM_AUDIO_DECODER(14),
    AUDIO_BEAMFORM_LEVEL(1058),
    ENABLE_SHARE_DECODER_IN_JUMPCUT(1061),
    DISABLE_CLIP_CACHE(1062),
    BUFFERING_PROGRESS_THRESHOLD(1063),
    MIN_CUTSCENES_CACHE_DURATION_MS(1064),
    CUTSCENES_CACHE_DOWN_SAMPLING_FACTOR(1065),
    CUTSCENES_CACHE_DOWN_SAMPLING_MIN_LENGTH(1066),
    FORCE_10BIT_VIDEO_OUTPUT_NV12(1070),
    DISABLE_FORMAT_PARSE_CACHE(1201),
    DISABLE_BACK_CACHE_IN_PKT_SRC(1202),
    DISABLE_BACKGROUND_DECODE_57K(1203),
    FILE_CLIP_READER_QUEUE_SIZE(1204),
    OUTPUT_OPTIONAL_SEEK_FRAME_FIRST(1300),
    FORCE_OPTIONAL_TRANSITION_FOR_HTTP(1301),
    PLAY_CLOCK_SYNC_MODE(1310),
    ENABLE_INACCURATE_SEEKING(1320),
    ENABLE_DROP_VIDEO_PACKET(1321),
    ENABLE_FAKE_BGM_CLOCK(1322),
    MUTE_ORIGINAL_AUDIO_FOR_SCALE_FACTOR_LESS_THAN(1323),
    DELAY_PREPARE_CACHE_FOR_OPTIONAL_EDITING(1324),
    VIDEO_OUTPUT_SCALE_FACTOR(1325),
    ;

    companion object {
        /**
         * Linear scan of all entries that returns the first whose code matches, or null when none
         * does. Every code is distinct, so at most one entry can match: 1058 yields
         * AUDIO_BEAMFORM_LEVEL and 9 yields null.
         */
        fun fromValue(value: Int): PreviewerOptionKey? {
            return PreviewerOptionKey.entries.find { it.value == value }
        }
    }
}
