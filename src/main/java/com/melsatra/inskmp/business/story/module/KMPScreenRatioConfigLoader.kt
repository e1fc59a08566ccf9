package com.melsatra.inskmp.business.story.module

import com.google.gson.Gson
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import okio.FileSystem
import okio.Path.Companion.toPath

interface IKMPScreenRatioConfigLoader {
    /** The screen ratios the config file lists; empty when the file is missing. */
    fun load(): List<Ratio>
}

/**
 * Reads the screen ratio config, a JSON array of {"w":..,"h":..}, from the resource provider's path.
 */
class KMPScreenRatioConfigLoader(
    private val fileSystem: FileSystem,
    private val gson: Gson,
    private val resourceProvider: KMPResProvider
) : IKMPScreenRatioConfigLoader {
    override fun load(): List<Ratio> {
        val path = resourceProvider.screenRatioConfigFilePath.toPath()
        if (!fileSystem.exists(path)) return emptyList()
        val json = fileSystem.read(path) { readUtf8() }
        return gson.fromJson(json, Array<Ratio>::class.java)?.toList().orEmpty()
    }
}
