/*
 * Decodes a packed list of audio track settings.
 */
package com.melsatra.inskmp.editsdk.work.asset

import okio.Buffer

class AudioTrackInfo {
    var volume: Int = 0
    var delayTime: Int = 0

    companion object {
        /**
         * Each record holds two little-endian 32-bit ints, volume then delayTime.
         */
        private const val AUDIO_TRACK_INFO_BYTE_LENGTH = 8

        fun parseAudioTrackInfoList(bytes: ByteArray?): List<AudioTrackInfo>? {
            bytes ?: return null
            // Returns null for empty input or lengths that are not multiples of 8, so 12 bytes
            // gives null.
            if (bytes.size < AUDIO_TRACK_INFO_BYTE_LENGTH || bytes.size % AUDIO_TRACK_INFO_BYTE_LENGTH != 0) return null
            val buffer = Buffer().apply {
                write(bytes)
            }
            val result = ArrayList<AudioTrackInfo>()
            try {
                // The loop runs once per record, so 16 bytes gives two entries, at i = 0 and 8.
                for (i in bytes.indices step AUDIO_TRACK_INFO_BYTE_LENGTH) {
                    val audioTrackInfo = AudioTrackInfo().apply {
                        volume = buffer.readIntLe()
                        delayTime = buffer.readIntLe()
                    }
                    result.add(audioTrackInfo)
                }
            } catch (e: Throwable) {
                // Keep whatever entries were read before the failure
            }
            return result
        }
    }
}
