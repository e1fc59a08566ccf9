/*
 * Gets a camera-movement template ready to use and then parses it. It downloads and unzips the
 * template through the resources manager when needed, can mirror the unzipped meishe folder into a
 * directory the caller supplies, and turns the template JSON into a KMPCameraMovementResult.
 * prepareTemplateResource reports progress through onDownloadStateChanged and has to succeed
 * before parseTemplateCameraMovement can find the JSON on disk. Cancellation is checked two ways
 * throughout: a cancelled coroutine throws, while a false isActive callback makes a method return
 * an error or stop early.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.jsonV2
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * A null from meiSheCopyTargetDirectoryProvider turns off meishe copying. isActive lets the owner
 * stop work without cancelling the coroutine.
 */
class KMPCameraMovementTemplatePreparer(
    private val resourcesManager: ICameraMovementResourcesManager,
    private val clipDependency: KMPCameraMovementTemplatePrepareClipDependency,
    private val meiSheCopyTargetDirectoryProvider: () -> Path? = { null },
    private val isActive: () -> Boolean = { true },
    private val onDownloadStateChanged: (templateID: String, state: DownloadingState) -> Unit = { _, _ -> },
    private val onTemplateResourceReady: suspend (KMPCameraMovementTemplate) -> Unit = {},
) {

    companion object {
        private const val TAG = "KMPCameraMovementTemplatePreparer"
        private const val MEISHE_FOLDER = "meishe"
    }

    // readTemplateResource only builds this with non-empty bytes and returns null otherwise.
    // msJsonData may still be null.
    private data class TemplateResource(
        val originJsonPath: String,
        val bytes: ByteArray,
        val msJsonData: MeiSheJsonData?,
    )

    // Downloads when the template is flagged for download or its resources are not on disk;
    // otherwise it only runs the meishe copy and returns SUCCESS. A blank URL, a failed download
    // or a failed unzip reports RETRY and returns that error code. A stop after DOWNLOADING
    // returns ERROR with no further state report, so listeners see DOWNLOADING last.
    suspend fun prepareTemplateResource(
        template: KMPCameraMovementTemplate,
    ): CameraMovementEffectErrorCode {
        if (!ensureActiveOrFalse()) return CameraMovementEffectErrorCode.ERROR
        val templateID = template.resourcesId
        if (template.isNeedDownload || !resourcesManager.resourcesIsDownloaded(templateID)) {
            val zipUrl = template.zipUrl
            if (zipUrl.isBlank()) {
                onDownloadStateChanged(templateID, DownloadingState.RETRY)
                return CameraMovementEffectErrorCode.ERROR
            }
            if (!isActive()) return CameraMovementEffectErrorCode.ERROR
            onDownloadStateChanged(templateID, DownloadingState.DOWNLOADING)
            // The zip is stored as "<templateID>.zip" in the local resource directory, and unZip
            // is then keyed by the same ID.
            val localZipPath = resourcesManager.getLocalResourceDirectory().resolve("$templateID.zip")
            val downloadErrorCode = resourcesManager.download(zipUrl, localZipPath)
            if (!ensureActiveOrFalse()) return CameraMovementEffectErrorCode.ERROR
            if (downloadErrorCode != CameraMovementEffectErrorCode.SUCCESS) {
                onDownloadStateChanged(templateID, DownloadingState.RETRY)
                return downloadErrorCode
            }
            if (!ensureActiveOrFalse()) return CameraMovementEffectErrorCode.ERROR
            val unzipErrorCode = resourcesManager.unZip(localZipPath, templateID)
            if (!ensureActiveOrFalse()) return CameraMovementEffectErrorCode.ERROR
            if (unzipErrorCode != CameraMovementEffectErrorCode.SUCCESS) {
                onDownloadStateChanged(
                    templateID,
                    if (unzipErrorCode == CameraMovementEffectErrorCode.SUCCESS) DownloadingState.SUCCESS else DownloadingState.RETRY
                )
                return unzipErrorCode
            }
            // The copy and the ready callback both run before SUCCESS is reported, so a listener
            // reacting to SUCCESS can expect the copied files and ready-side work to be done.
            copyMeiSheResourcesIfNeeded(templateID)
            onTemplateResourceReady(template)
            onDownloadStateChanged(
                templateID,
                if (unzipErrorCode == CameraMovementEffectErrorCode.SUCCESS) DownloadingState.SUCCESS else DownloadingState.RETRY
            )
            // Only a successful unzip gets here, so this returns SUCCESS.
            return unzipErrorCode
        }
        /**
         * Running the copy on the already-downloaded path fills a target directory that became
         * available after the download. Existing entries are skipped, so repeating it copies
         * nothing twice.
         */
        copyMeiSheResourcesIfNeeded(templateID)
        return CameraMovementEffectErrorCode.SUCCESS
    }

    // Every failure here is reported as Reason.Unsupported, told apart only by its message. A
    // missing or empty JSON file gives "readFromFile null".
    suspend fun parseTemplateCameraMovement(
        template: KMPCameraMovementTemplate,
        recordId: String,
        animationFileInfo: String,
        statePoint: StatePoint,
        windowRatio: Ratio? = null,
        createMethod: String = "",
    ): KMPCameraMovementResult {
        val coroutineContext = currentCoroutineContext()
        coroutineContext.ensureActive()
        if (!isActive()) {
            return KMPCameraMovementResult.Failure(
                KMPCameraMovementResult.Failure.Reason.Unsupported,
                message = "parse cancelled"
            )
        }
        // The read happens between two cancellation checks because it switches to Dispatchers.IO
        // and can take a while.
        val templateResource = readTemplateResource(template.resourcesId) ?: return KMPCameraMovementResult.Failure(
            KMPCameraMovementResult.Failure.Reason.Unsupported,
            message = "readFromFile null"
        )
        coroutineContext.ensureActive()
        if (!isActive()) {
            return KMPCameraMovementResult.Failure(
                KMPCameraMovementResult.Failure.Reason.Unsupported,
                message = "parse cancelled"
            )
        }
        // The explicit window ratio wins, then the clip's constraint ratio (always set).
        val ratio = windowRatio ?: clipDependency.getConstraintRatio() ?: clipDependency.getConstraintRatioDefault()!!
        // The state point is produced against the ratio chosen above, together with the clip's
        // dewarp value and work.
        val statePointProducer = StatePointProducer(
            fromRatio = ratio,
            fromDewarp = clipDependency.dewarpValue,
            statePoint = statePoint,
            work = clipDependency.work,
        )
        // The duration is the template's recommendDuration converted to Float. groupNameKey is
        // always passed empty.
        val builder = KMPCameraMovement.jsonV2(templateResource.bytes)
            .recordId(recordId)
            .durationMs(template.recommendDuration.toFloat())
            .resource(
                KMPCameraMovement.Resource(
                    id = template.resourcesId,
                    groupId = template.groupId,
                    groupNameKey = "",
                    groupReportId = template.groupReportId,
                    originJsonPath = templateResource.originJsonPath,
                    msJsonData = templateResource.msJsonData,
                    createMethod = createMethod,
                    filterTag = template.filterTag.toServerValue(),
                )
            )
            .animationFileInfo(animationFileInfo)
            .statePointProducer(statePointProducer)
        return builder.parse()
    }

    // Two JSON paths are used. The one requested with true supplies the bytes that get parsed, and
    // the one requested with false is only passed along as originJsonPath. A null file read
    // becomes an empty array so both cases share the single "unavailable" exit below.
    private suspend fun readTemplateResource(resourcesId: String): TemplateResource? {
        currentCoroutineContext().ensureActive()
        val templatePath = resourcesManager.getCameraMovementJsonPath(resourcesId, true)
        val originalJsonPath = resourcesManager.getCameraMovementJsonPath(resourcesId, false).toString()
        val templateBytes = withContext(Dispatchers.IO) {
            ensureActive()
            FileUtils.readByteArrayFromFile(templatePath) ?: ByteArray(0)
        }
        currentCoroutineContext().ensureActive()
        // MeiShe data is loaded before the empty check, so it is read even when the method then
        // returns null.
        val meiSheJsonData = readMeiSheJsonData(resourcesId)
        if (templateBytes.isEmpty()) {
            LogUtil.w(
                TAG,
                "parseTemplateCameraMovement failed: template resource unavailable, resourcesId=$resourcesId, " +
                        "jsonPath=$templatePath, originJsonPath=$originalJsonPath, bytesEmpty=${templateBytes.isEmpty()}"
            )
            return null
        }
        return TemplateResource(
            originJsonPath = originalJsonPath,
            bytes = templateBytes,
            msJsonData = meiSheJsonData
        )
    }

    // Loading is left entirely to KMPCameraMovementMsJsonLoader, and its result goes into
    // TemplateResource as is.
    private fun readMeiSheJsonData(resourcesId: String) = KMPCameraMovementMsJsonLoader.load(resourcesManager, resourcesId)

    // Returns without copying when there is no target, when the target is not an existing
    // directory, or when <unzip folder>/meishe is missing. Each top-level child X of the source
    // folder is copied to target/X.
    suspend fun copyMeiSheResourcesIfNeeded(resourcesId: String) {
        val targetDirectory = meiSheCopyTargetDirectoryProvider() ?: return
        if (!ensureActiveOrFalse()) return
        val targetMetadata = FileSystem.SYSTEM.metadataOrNull(targetDirectory)
        if (targetMetadata?.isDirectory != true) {
            LogUtil.d(TAG, "copyMeiSheResourcesIfNeeded skip, targetDirectory missing: $targetDirectory")
            return
        }
        val source = resourcesManager.getUnZipFolder(resourcesId).resolve(MEISHE_FOLDER)
        // Failures during listing or copying are logged and reported as not copied; only
        // cancellation reaches the caller.
        runCatching {
            val sourceMetadata = FileSystem.SYSTEM.metadataOrNull(source)
            if (sourceMetadata?.isDirectory == true) {
                withContext(Dispatchers.IO) {
                    ensureActive()
                    // A false isActive ends the loop early, but the block still counts as copied.
                    FileSystem.SYSTEM.list(source).forEach { child ->
                        if (!isActive()) return@withContext
                        copyMeiSheEntryIfNeeded(source = child, target = targetDirectory.resolve(child.name))
                    }
                }
                // Returning true only means the source directory existed and listing began, not
                // that every entry was copied.
                true
            } else {
                false
            }
        }.onFailure { e ->
            if (e is CancellationException) throw e
            LogUtil.w(TAG, "copyMeiSheResourcesIfNeeded failed, resourcesId=$resourcesId, message=${e.message}")
        }.getOrDefault(false).also { copied ->
            if (!copied) {
                LogUtil.w(
                    TAG,
                    "copyMeiSheResourcesIfNeeded skipped or failed, resourcesId=$resourcesId, targetDirectory=$targetDirectory"
                )
            }
        }
    }

    // Copies recursively but never overwrites. Any existing target, file or directory, is skipped
    // whole, so an existing target/a directory will not receive a/b from the source. A source that
    // disappears in the meantime is skipped silently.
    private fun copyMeiSheEntryIfNeeded(
        source: Path,
        target: Path,
    ) {
        if (!isActive()) return
        if (FileSystem.SYSTEM.metadataOrNull(target) != null) {
            return
        }
        val sourceMetadata = FileSystem.SYSTEM.metadataOrNull(source) ?: return
        if (sourceMetadata.isDirectory) {
            // Setting mustCreate to false lets a directory that already exists count as success
            // instead of throwing.
            FileSystem.SYSTEM.createDirectories(target, mustCreate = false)
            FileSystem.SYSTEM.list(source).forEach { child ->
                if (!isActive()) return
                copyMeiSheEntryIfNeeded(
                    source = child,
                    target = target.resolve(child.name)
                )
            }
            return
        }
        // Creates the parent first so the sink can open the file. The file is streamed in full
        // with no stop check partway through.
        target.parent?.let { FileSystem.SYSTEM.createDirectories(it, mustCreate = false) }
        FileSystem.SYSTEM.source(source).buffer().use { src ->
            FileSystem.SYSTEM.sink(target).buffer().use { sink ->
                sink.writeAll(src)
            }
        }
    }

    // Throws if the coroutine was cancelled; otherwise reports the caller's active flag.
    private suspend fun ensureActiveOrFalse(): Boolean {
        currentCoroutineContext().ensureActive()
        return isActive()
    }
}
