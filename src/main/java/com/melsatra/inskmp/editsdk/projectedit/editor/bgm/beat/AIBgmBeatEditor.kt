/*
 * Caches AI beat results for background music tracks and turns one tempo level of a result into
 * automatic beat points. Each call first gets the dependency from a weak reference, then finds the
 * track by uuid in dependency.bgmListValue. Results are keyed by the file name of the track's url,
 * so tracks with the same file name share one entry. Beat points go back through the dependency's
 * setAutoBeatList. init must run before any other call.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat

import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatParams
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatResult
import com.melsatra.inskmp.business.task.bgmbeat.AIBgmBeatTask
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatLevel
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatSourceType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils

class AIBgmBeatEditor : IAIBgmBeatEditor {

    /**
     * Held weakly, so the editor does not keep the dependency alive; once get() returns null,
     * every public method returns null or does nothing.
     */
    private lateinit var dependencyRef: EditWeakRef<IAIBgmBeatEditorDependency>

    private val aiBgmBeatResultMap = mutableMapOf<String, AIBgmBeatResult>()// key为Bgm Url中的文件名

    fun init(dependency: IAIBgmBeatEditorDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    override fun createAIBgmBeatTask(aiBgmBeatTaskParams: AIBgmBeatParams): AIBgmBeatTask? {
        val dependency = dependencyRef.get() ?: return null
        // The lookup only decides whether a task is made: the found track is discarded and the
        // task is built from the params alone.
        dependency.bgmListValue.find { it.uuid == aiBgmBeatTaskParams.bgmUuid } ?: return null
        return AIBgmBeatTask(aiBgmBeatTaskParams)
    }

    override fun applyAIBgmBeatResult(bgmUuid: String, aiBgmBeatResult: AIBgmBeatResult, bgmBeatLevel: BgmBeatLevel) {
        val dependency = dependencyRef.get() ?: return
        val bgmStruct = dependency.bgmListValue.find { it.uuid == bgmUuid }?.struct
        if (bgmStruct != null) {
            // The whole result is cached, with all three levels, even when the chosen level has no
            // list; if the uuid matches no track, nothing is cached but beats are still applied
            // below.
            aiBgmBeatResultMap[bgmStruct.getMusicUrlFileName()] = aiBgmBeatResult
        }

        val bgmBeatSrcTimeList = when (bgmBeatLevel) {
            BgmBeatLevel.SLOW -> aiBgmBeatResult.slowBgmBeatSrcTimeList
            BgmBeatLevel.NORMAL -> aiBgmBeatResult.normalBgmBeatSrcTimeList
            BgmBeatLevel.FAST -> aiBgmBeatResult.fastBgmBeatSrcTimeList
        }

        // Each value is multiplied by 1000 to fill bgmSrcTimeInMs, so 2 becomes 2000.0; a null
        // list skips setAutoBeatList entirely, while an empty list is still passed on.
        bgmBeatSrcTimeList?.map {
            BgmBeatParams(bgmUuid = bgmUuid, sourceType = BgmBeatSourceType.AUTO, bgmBeatLevel = bgmBeatLevel, bgmSrcTimeInMs = (it * 1000).toDouble())
        }?.let {
            dependency.setAutoBeatList(bgmUuid, it)
        }
    }

    override fun getAIBgmBeatResult(bgmUuid: String): AIBgmBeatResult? {
        val dependency = dependencyRef.get() ?: return null
        val bgmStruct = dependency.bgmListValue.find { it.uuid == bgmUuid }?.struct ?: return null
        // The lookup uses the track's current url, so a cached result cannot be read once its
        // track has left the list.
        return aiBgmBeatResultMap[bgmStruct.getMusicUrlFileName()]
    }

    override fun clearAIBgmBeatResultCache(isRemoveAll: Boolean, bgmUuid: String?) {
        val dependency = dependencyRef.get() ?: return
        // With isRemoveAll false, a null or unknown bgmUuid removes nothing.
        if (!isRemoveAll) {
            val bgmStruct = dependency.bgmListValue.find { it.uuid == bgmUuid }?.struct
            if (bgmStruct != null) {
                aiBgmBeatResultMap.remove(bgmStruct.getMusicUrlFileName())
            }
        } else {
            aiBgmBeatResultMap.clear()
        }
    }

    private fun BgmStruct.getMusicUrlFileName(): String {
        return FileUtils.getFileUrlName(this.url)
    }
}
