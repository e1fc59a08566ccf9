/*
 * Runs music beat analysis for one background track by filling in the hooks of BaseAnalyzeTaskV2.
 * checkParams validates the track id and source, and getAnalyzeConfig serializes them into a
 * MUSIC_BEAT PackConfig. getAlgorithm wraps a PackConfig in a MusicBeat runner. On success the
 * file at resultPbPath is parsed into fast, normal and slow beat lists, and the result is also
 * stored in a new AIBgmBeatTaskCache in analyzeCache. The cancel and error hooks only log and
 * return fixed non-zero codes with no result.
 */
package com.melsatra.inskmp.business.task.bgmbeat

import com.melsatra.inskmp.editsdk.algorithm.AnalyzeAlgoType
import com.melsatra.inskmp.editsdk.algorithm.DefaultAlgorithmResult
import com.melsatra.inskmp.editsdk.algorithm.music.AnalyzeConfigMusicBeat
import com.melsatra.inskmp.editsdk.algorithm.music.MusicBeat
import com.melsatra.inskmp.editsdk.algorithm.pack.KmpParamsPack
import com.melsatra.inskmp.editsdk.algorithm.pack.PackConfig
import com.melsatra.inskmp.editsdk.algorithm.runner.AlgoError
import com.melsatra.inskmp.editsdk.algorithm.runner.EstimateCost
import com.melsatra.inskmp.editsdk.algorithm.runner.IAlgorithmInterface
import com.melsatra.inskmp.editsdk.bmg.music.MusicBeatParsedResult
import com.melsatra.inskmp.editsdk.task.BaseAnalyzeTaskV2
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlin.Pair

class AIBgmBeatTask(
    val params: AIBgmBeatParams
) : BaseAnalyzeTaskV2<AIBgmBeatResult>() {

    companion object {
        private const val TAG = "AIBgmBeatTask"
    }

    override var analyzeCache: AIBgmBeatTaskCache? = null

    /**
     * Returns 0 when the params are usable; both failures return the same error code.
     */
    override fun checkParams(): Int {
        if (params.bgmUuid.isEmpty()) {
            LogUtil.e(TAG, "[AIBgmBeatTask],checkParams error: bgmUuid is null")
            return -33070
        }
        // The track can come from a file path or from a JSON string, and one of them is enough, so
        // this fails only when both are null or empty.
        if (params.bgmPath.isNullOrEmpty() && params.bgmJsonString.isNullOrEmpty()) {
            LogUtil.e(TAG, "[AIBgmBeatTask],checkParams error: bgmPath & params is empty")
            return -33070
        }
        return 0
    }

    override fun getAnalyzeConfig(): Pair<Int, PackConfig?> {
        LogUtil.i(TAG, "getAnalyzeConfig")
        val analyzeMusicBeatConfig = AnalyzeConfigMusicBeat(
            rootDir = params.rootDir,
            uuid = params.bgmUuid,
            orderMusicIdJson = params.bgmJsonString,
            orderMusicPath = params.bgmPath,
            wavebeatModelPath = params.wavebeatModelPath
        )
        val algoConfig = PackConfig(AnalyzeAlgoType.MUSIC_BEAT)
        // The whole config travels as one serialized params-pack JSON string rather than as
        // separate fields.
        val paramsPackJson = KmpParamsPack.serialize(analyzeMusicBeatConfig)
        LogUtil.i(TAG, "getAnalyzeConfig, setParamsPackJson")
        algoConfig.setParamsPackJson(paramsPackJson)
        return Pair(0, algoConfig)
    }

    override fun getAlgorithm(packConfig: PackConfig): IAlgorithmInterface<DefaultAlgorithmResult> {
        return MusicBeat(packConfig)
    }

    override fun onAnalyzeStart(estimateCost: EstimateCost) {
        LogUtil.i(TAG, "[AIBgmBeatTask], onAnalyzeStart")
    }

    override fun onAnalyzeSuccess(result: DefaultAlgorithmResult?): Pair<Int, AIBgmBeatResult?> {
        LogUtil.i(TAG, "[AIBgmBeatTask], onAnalyzeSuccess: $result")
        // A null result gives a non-zero code with no result, and the cache is left as it was.
        if (result == null) return Pair(-9999, null)
        val pbResult = MusicBeatParsedResult(result.resultPbPath)
        val bgmBeatResult = AIBgmBeatResult(
            pbResult.fastBeats.toList(),
            pbResult.normalBeats.toList(),
            pbResult.slowBeats.toList(),
            result.performanceDataJsonString,
            result.resultPbPath
        )
        // Each success makes a fresh cache for this pb path, replacing any earlier one, and fills
        // it so that readCache returns this result without parsing the file again.
        analyzeCache = AIBgmBeatTaskCache(result.resultPbPath)
        analyzeCache?.writeCache(bgmBeatResult)
        return Pair(0, bgmBeatResult)
    }

    override fun onAnalyzeCancel(): Pair<Int, AIBgmBeatResult?> {
        LogUtil.i(TAG, "[AIBgmBeatTask], onAnalyzeCancel")
        return Pair(-33004, null)
    }

    override fun onAnalyzeError(error: AlgoError?): Pair<Int, AIBgmBeatResult?> {
        LogUtil.i(TAG, "[AIBgmBeatTask], onAnalyzeError, error: $error")
        return Pair(-30000, null)
    }

    /**
     * This analysis requests no GPU width and height.
     */
    override fun getGPUWidthHeight(): Pair<Int, Int>? = null
}
