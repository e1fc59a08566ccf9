/*
 * Holds a process-wide registry of export-share interactors keyed by export id. init must be
 * called before createShareInteractor, because the lateinit dependency throws if read before it is
 * set. Creating an interactor resolves an id, stores the interactor under it and records that id
 * as the current exportId. The clear methods stop running tasks and drop entries.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.platform
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.config.IConfigProcessor

object KMPExportShareCenter {
    const val LOG_TAG = "[KMPExportShareCenter]"

    lateinit var dependency: IKMPExportShareDependency
        private set

    /** key: exportId */
    private val interactorMap = mutableMapOf<String, KMPExportShareInteractor>()

    /**
     * Holds only the most recently created id; clearing interactors does not reset it.
     */
    var exportId: String = ""
        private set

    fun init(dependency: IKMPExportShareDependency) {
        this.dependency = dependency
        LogUtil.i(LOG_TAG, "init dependency=$dependency")
        KMPSharedPreferenceUtil.setSharedPreferenceDelegate(dependency.sharedPreferenceDelegate)
    }

    fun createShareInteractor(
        initialParams: KMPTotalExportShareParams,
        processor: IConfigProcessor,
    ): Pair<String, KMPExportShareInteractor> {
        // An empty id logs a warning and throws in debug builds. Otherwise a generated UUID
        // is used instead.
        if (initialParams.exportId?.isEmpty() == true) {
            LogUtil.w(LOG_TAG, "createShareInteractor: initialParams.exportId is null or empty string, expected null or non-empty")
            if (platform.isDebug) {
                throw IllegalArgumentException("createShareInteractor: initialParams.exportId is null or empty string, expected null or non-empty")
            }
        }
        // For example, "abc" is kept as given, while null or "" is replaced by a freshly generated
        // UUID.
        exportId = initialParams.exportId?.takeIf { it.isNotEmpty() } ?: generateUUID()
        return KMPExportShareInteractor(dependency, initialParams, processor, exportId).apply {
            // Reusing an existing id replaces the earlier interactor in the map without stopping
            // its task.
            interactorMap[exportId] = this
        }.let {
            exportId to it
        }
    }

    fun getInteractor(id: String): KMPExportShareInteractor? {
        return interactorMap[id]
    }

    fun clearInteractor(id: String) {
        // An unknown id makes all three steps no-ops; the task is stopped and the listeners
        // cleared before the entry is removed.
        interactorMap[id]?.stopCurrentExportTask()
        interactorMap[id]?.event?.clearListener()
        interactorMap.remove(id)
    }

    fun clearAllInteractors() {
        // Unlike clearInteractor, this stops each task but does not clear the event listeners
        // before emptying the map.
        interactorMap.values.forEach { it.stopCurrentExportTask() }
        interactorMap.clear()
    }
}
