/*
 * Stores and restores the download record map as one JSON list under a single storage key. Load
 * and save each catch their own errors, so a read or write problem never reaches the caller.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.port.AlgoPersistenceStorage
import com.melsatra.inskmp.business.recall.algodata.port.AlgoStatePersistence
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class AlgoStatePersistenceImpl(
    private val storage: AlgoPersistenceStorage
) : AlgoStatePersistence {

    /**
     * With ignoreUnknownKeys set, stored JSON may carry fields that RecordDto does not declare
     * without failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun load(): Map<AlgoDownloadKey, AlgoDownloadRecord> {
        val raw = storage.read(STORAGE_KEY)
        // A missing or empty value gives an empty map rather than a decode attempt.
        if (raw.isNullOrEmpty()) {
            LogUtil.i(TAG, "load: no persisted data (first launch)")
            return emptyMap()
        }
        return try {
            // DTOs whose toRecord returns null are skipped. If two records share a key, the later
            // one in the list wins.
            val loaded = json.decodeFromString<List<RecordDto>>(raw).mapNotNull { it.toRecord() }
            loaded.associateBy { it.key }.also {
                LogUtil.i(TAG, "load: ${it.size} records")
            }
        } catch (e: Exception) {
            // Corrupt data is treated like no data, and the caller starts from an empty map.
            LogUtil.w(TAG, "load decode failed: ${e.message}")
            emptyMap()
        }
    }

    override suspend fun save(records: Map<AlgoDownloadKey, AlgoDownloadRecord>) {
        // Only the map values are written, and keys are rebuilt from each record on load.
        val list = records.values.map { RecordDto.from(it) }
        // The write sits inside the try, so storage errors are logged and dropped like encoding
        // errors.
        try {
            val raw = json.encodeToString(list)
            storage.write(STORAGE_KEY, raw)
            LogUtil.d(TAG, "save: ${list.size} records, chars=${raw.length}")
        } catch (e: Exception) {
            LogUtil.w(TAG, "save encode failed: ${e.message}")
        }
    }
}

/**
 * Renaming this key makes load find nothing that was saved under the old key.
 */
const val STORAGE_KEY = "AutoMemory.AlgoStateRecords.v1"
private const val TAG = "[Memory][Persist]"
