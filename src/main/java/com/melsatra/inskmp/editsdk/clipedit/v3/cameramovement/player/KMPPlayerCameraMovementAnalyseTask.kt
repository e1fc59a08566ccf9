/*
 * Runs camera movement analysis synchronously on the caller's thread. It reads the JSON, parses it
 * with the given file info and state point producer, builds apply data from the dependency, and
 * reports a result code together with the parameters. Each failure returns early with a negative
 * code and null, and success returns 0.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementFileUtils
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.jsonV2
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

import kotlinx.coroutines.runBlocking

class KMPPlayerCameraMovementAnalyseTask(
    private val source: KMPCameraMovementBuildSource,
    private val animationFileInfo: String,
    private val statePointProducer: StatePointProducer,
    private val dependency: IKMPPlayerCameraMovementDependency?,
    private val resourcesId: String,
) : IAnalyzeTask<KMPPlayerCameraMovementParams> {

    /**
     * progressCallback and isNeedSwitchThread are ignored; resultCallback is called once, on the
     * calling thread, before run returns.
     */
    override fun run(
        progressCallback: ((Double) -> Unit)?,
        isNeedSwitchThread: Boolean,
        resultCallback: (Pair<Int, KMPPlayerCameraMovementParams?>) -> Unit,
    ) {
        val pair = doAnalyze()
        resultCallback(pair)
    }

    /**
     * These are no-ops because all the work finishes inside run, so nothing is left to cancel,
     * pause or resume, and no result is cached.
     */
    override fun cancel() = Unit

    override fun pause() = Unit

    override fun resume() = Unit

    override fun getCachedResult(): KMPPlayerCameraMovementParams? = null

    private fun doAnalyze(): Pair<Int, KMPPlayerCameraMovementParams?> {
        // With no dependency the task returns -30014 before any file is read.
        val deps = dependency ?: return -30014 to null
        val source = source
        // A failed file read returns -30007, while in-memory bytes are used as given.
        val json = when (source) {
            is KMPCameraMovementBuildSource.FilePath ->
                KMPCameraMovementFileUtils.readBytesFromFile(source.path).getOrElse {
                    return -30007 to null
                }
            is KMPCameraMovementBuildSource.Bytes -> source.data
        }
        // runBlocking holds the calling thread until parsing completes.
        val result = runBlocking {
            KMPCameraMovement.jsonV2(json)
                .animationFileInfo(animationFileInfo)
                .statePointProducer(statePointProducer)
                .parse()
        }

        val cameraMovement = when (result) {
            is KMPCameraMovementResult.Success -> result.value
            is KMPCameraMovementResult.Failure -> {
                return -30004 to null
            }
        }
        // Checks the parsed movement's file info, so -30008 means parsing succeeded but carried no
        // file info.
        if (cameraMovement.animationFileInfo.isEmpty()) {
            return -30008 to null
        }
        // A parse failure and a null from the builder both map to -30004, so the code alone does
        // not tell them apart.
        val applyData = KMPPlayerApplyDataBuilder.build(cameraMovement, deps)
            ?: return -30004 to null

        val params = KMPPlayerCameraMovementParams(
            cameraMovement = cameraMovement,
            applyData = applyData,
            resourcesId = resourcesId,
        )
        return 0 to params
    }
}
