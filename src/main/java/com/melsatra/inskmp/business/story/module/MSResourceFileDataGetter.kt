package com.melsatra.inskmp.business.story.module

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

/** Which edit SDK features the project may use (the story module answers for itself). */
interface IKMPSupportCodeProvider {
    suspend fun getCoreEffectSdkSupportCode(): SupportCodeV2
    suspend fun getCoreFormatSdkSupportCode(): SupportCodeV2
    fun getAppCanExportSdkSupportCodeV2(): SupportCodeV2
}

/**
 * Watches the material folders: a folder counts as changed when its modification time differs
 * from the one seen at the last look.
 */
class JsonRepositoryFileObserver(private val fileSystem: FileSystem) {
    private val seenModifiedTimes = HashMap<Path, Long?>()

    @Synchronized
    fun isChanged(folder: Path): Boolean {
        val modified = fileSystem.metadataOrNull(folder)?.lastModifiedAtMillis
        val changed = !seenModifiedTimes.containsKey(folder) || seenModifiedTimes[folder] != modified
        seenModifiedTimes[folder] = modified
        return changed
    }

    companion object {
        fun fromContext(context: KMPResProvider): JsonRepositoryFileObserver = JsonRepositoryFileObserver(FileSystem.SYSTEM)
    }
}

/** The JSON files of one material folder, listed again only when the observer sees the folder change. */
class MaterialFileProvider(
    private val fileSystem: FileSystem,
    private val folder: () -> Path,
    private val fileObserver: JsonRepositoryFileObserver
) {
    private var files: List<Path> = emptyList()

    @Synchronized
    fun listFiles(): List<Path> {
        val folder = folder()
        if (fileObserver.isChanged(folder)) {
            files = fileSystem.listOrNull(folder).orEmpty().filter { it.name.endsWith(".json") }.sorted()
        }
        return files
    }
}

object MaterialFileProviderHelper {
    /** The provider of the material folder named loaderTag in the context's material folder. */
    fun getMaterialProvider(context: KMPResProvider, loaderTag: String, fileObserver: JsonRepositoryFileObserver): MaterialFileProvider =
        MaterialFileProvider(FileSystem.SYSTEM, { "${context.materialFolderPath}/$loaderTag".toPath() }, fileObserver)
}

object KmpCaptionProvider {
    const val name = "caption"
}

object KmpStickerProvider {
    const val name = "sticker"
}

interface IMSCaptionResourceFileDataGetter {
    fun getResourceFiles(): List<Path>
}

class MSCaptionResourceFileDataGetter(private val materialProvider: MaterialFileProvider) : IMSCaptionResourceFileDataGetter {
    override fun getResourceFiles(): List<Path> = materialProvider.listFiles()
}

interface IMSStickerResourceFileDataGetter {
    fun getResourceFiles(): List<Path>
}

class MSStickerResourceFileDataGetter(private val materialProvider: MaterialFileProvider) : IMSStickerResourceFileDataGetter {
    override fun getResourceFiles(): List<Path> = materialProvider.listFiles()
}

interface IMSFilterJsonParser {
    /** The filter list file, in the context's material folder. */
    val filterListFilePath: String

    /** The filter entries (JSON objects) of a filter list. */
    fun parse(filterList: JsonArray): List<JsonObject>
}

class MSFilterJsonParser(
    val supportCodeProvider: IKMPSupportCodeProvider,
    private val context: KMPResProvider
) : IMSFilterJsonParser {
    override val filterListFilePath: String
        get() = "${context.materialFolderPath}/filter.json"

    override fun parse(filterList: JsonArray): List<JsonObject> =
        filterList.filter { it.isJsonObject }.map { it.asJsonObject }
}

interface IMSFilterResourceFileDataGetter {
    /** The filters of the filter list file; empty when the file is missing. */
    fun getFilterList(): List<JsonObject>
}

class MSFilterResourceFileDataGetter(
    private val gson: Gson,
    private val fileSystem: FileSystem,
    private val filterJsonParser: IMSFilterJsonParser
) : IMSFilterResourceFileDataGetter {
    override fun getFilterList(): List<JsonObject> {
        val path = filterJsonParser.filterListFilePath.toPath()
        if (!fileSystem.exists(path)) return emptyList()
        val json = fileSystem.read(path) { readUtf8() }
        return gson.fromJson(json, JsonArray::class.java)?.let { filterJsonParser.parse(it) }.orEmpty()
    }
}
