/*
 * Converts download records to and from a flat serializable form. `from` breaks the key, the enum
 * values and the optional version tag into strings and nullable fields, and `toRecord` rebuilds
 * the record from them.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadState
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.AlgoVersionTag
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import kotlinx.serialization.Serializable

/**
 * RecordDto —— [AlgoDownloadRecord] 的可序列化 DTO。
 *
 * 枚举以名称字符串保存，业务模型本身不带 `@Serializable`。
 */
@Serializable
internal data class RecordDto(
    val cameraSN: String,
    val analyzeFilePath: String,
    /** [ResultIndex.name] —— 无法识别的名称在 [toRecord] 中被跳过 */
    val algoType: String,
    /** [AlgoDownloadState.name] */
    val state: String,
    /** [AlgoVersionTag.protoVersion] */
    val versionTagProto: Int? = null,
    val versionTagModel: String? = null,
    val lastUpdatedMs: Long,
) {
    /**
     * 解析为领域 record；非法 enum 名 → null（让 caller skip，不让脏数据落地）。
     * 仅当 proto 与 model 版本都存在时才生成 [AlgoVersionTag]。
     */
    fun toRecord(): AlgoDownloadRecord? {
        // The lookup goes through `entries` by name, so an unknown string gives null instead of an
        // exception. A stored name that no longer matches any constant drops the whole record.
        val resolvedAlgo = ResultIndex.entries.firstOrNull { it.name == algoType } ?: return null
        // `valueOf` throws on an unknown name; `runCatching` turns that into null so the caller
        // skips the row.
        val resolvedState = runCatching { AlgoDownloadState.valueOf(state) }.getOrNull() ?: return null
        // `from` always writes both version fields or neither, so only a partly written row loses
        // its tag here.
        val tag = if (versionTagProto != null && versionTagModel != null) {
            AlgoVersionTag(versionTagProto, versionTagModel)
        } else {
            null
        }
        return AlgoDownloadRecord(
            key = AlgoDownloadKey(
                cameraSN = cameraSN,
                analyzeFilePath = AlgoFilePath(analyzeFilePath),
                algoType = resolvedAlgo,
            ),
            state = resolvedState,
            versionTag = tag,
            lastUpdatedMs = lastUpdatedMs,
        )
    }

    companion object {
        /**
         * Enums are saved by their constant name, so renaming a constant makes rows already saved
         * with the old name unreadable.
         */
        fun from(record: AlgoDownloadRecord): RecordDto = RecordDto(
            cameraSN = record.key.cameraSN,
            analyzeFilePath = record.key.analyzeFilePath.value,
            algoType = record.key.algoType.name,
            state = record.state.name,
            versionTagProto = record.versionTag?.protoVersion,
            versionTagModel = record.versionTag?.modelVersion,
            lastUpdatedMs = record.lastUpdatedMs,
        )
    }
}
