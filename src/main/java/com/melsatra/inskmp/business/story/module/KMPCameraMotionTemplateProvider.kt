package com.melsatra.inskmp.business.story.module

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okio.FileSystem
import okio.Path.Companion.toPath

/** Parses a camera motion template library: a JSON object whose "templates" array holds the templates. */
class CameraMotionTemplateJsonParser(val supportProvider: IKMPSupportCodeProvider) {
    fun parse(json: String): List<JsonObject> {
        val root = JsonParser.parseString(json)
        if (!root.isJsonObject) return emptyList()
        val templates = root.asJsonObject.getAsJsonArray("templates") ?: return emptyList()
        return templates.filter { it.isJsonObject }.map { it.asJsonObject }
    }
}

class KMPCameraMotionLibConfig(
    val cameraMotionTemplateJsonParser: CameraMotionTemplateJsonParser,
    val configFileName: String
)

/** The templates of one camera motion library file, with the config version they were loaded for. */
class KMPCameraMotionTemplateProvider(val configVersion: String, val templates: List<JsonObject>) {
    companion object {
        /** Reads and parses the library at filePath; a missing file gives no templates. */
        fun loadFromFile(
            fileSystem: FileSystem,
            filePath: String,
            config: KMPCameraMotionLibConfig,
            configVersion: String
        ): KMPCameraMotionTemplateProvider {
            val path = filePath.toPath()
            val templates = if (fileSystem.exists(path)) {
                config.cameraMotionTemplateJsonParser.parse(fileSystem.read(path) { readUtf8() })
            } else {
                emptyList()
            }
            return KMPCameraMotionTemplateProvider(configVersion, templates)
        }
    }
}

interface IKMPCameraMovementTemplateRepository {
    fun getTemplates(): List<JsonObject>
}

class KMPAtomCameraMovementTemplateRepository(
    private val motionTemplateProvider: KMPCameraMotionTemplateProvider
) : IKMPCameraMovementTemplateRepository {
    override fun getTemplates(): List<JsonObject> = motionTemplateProvider.templates
}

interface IKMPPresetCameraMovementResourceInfoRepository {
    /** The preset camera movement resource info; null when the file is missing. */
    fun getResourceInfo(): JsonObject?
}

class KMPPresetCameraMovementResourceInfoRepositoryImpl(
    private val gson: Gson,
    private val fileSystem: FileSystem,
    private val presetCameraMovementResourceInfoFilePath: String
) : IKMPPresetCameraMovementResourceInfoRepository {
    override fun getResourceInfo(): JsonObject? {
        val path = presetCameraMovementResourceInfoFilePath.toPath()
        if (!fileSystem.exists(path)) return null
        return gson.fromJson(fileSystem.read(path) { readUtf8() }, JsonObject::class.java)
    }
}
