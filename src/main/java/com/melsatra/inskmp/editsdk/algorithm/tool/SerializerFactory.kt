/*
 * Registers AnalyzeConfigMusicBeat as the only polymorphic subtype of PackableData.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

import com.melsatra.inskmp.editsdk.algorithm.music.AnalyzeConfigMusicBeat
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

val packableDataModule = SerializersModule {
    polymorphic(PackableData::class) {
        // Any other PackableData subclass must be added here before this module can serialize it.
        subclass(AnalyzeConfigMusicBeat::class)
    }
}
