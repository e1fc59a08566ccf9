/*
 * Reads a protobuf MusicBeatResult from the given file once, at construction, and exposes its
 * fast, normal and slow beat lists as new DoubleArrays along with the algorithm version.
 */
package com.melsatra.inskmp.editsdk.bmg.music

import com.melsatra.algorithm.musicBeat.proto.MusicBeatResultOuterClass
import java.io.FileInputStream
import kotlin.io.use

/**
 * Parses a music beat .pb file and exposes its beat lists.
 */
internal class MusicBeatParsedResult(pbPath: String) {
    var result: MusicBeatResultOuterClass.MusicBeatResult? = null

    /**
     * Parsing is eager, so a missing or malformed file throws from the constructor; use closes the
     * stream in either case.
     */
    init {
        FileInputStream(pbPath).use { inputStream ->
            result = MusicBeatResultOuterClass.MusicBeatResult.parseFrom(inputStream)
        }
    }

    val fastBeats: DoubleArray
        get() = result?.fastList?.toDoubleArray() ?: doubleArrayOf()

    val normalBeats: DoubleArray
        get() = result?.normalList?.toDoubleArray() ?: doubleArrayOf()

    val slowBeats: DoubleArray
        get() = result?.slowList?.toDoubleArray() ?: doubleArrayOf()

    val algorithmVersion: Int
        get() = result?.algoVersion ?: -1
}
