/*
 * Collects what a resume-export flow needs from its host: stored resume records keyed by an
 * interactor id, file and storage checks, version and crash state, work lookup, and page
 * navigation and prompting. The suspend members read or delete stored data, so they must be called
 * from a coroutine.
 */
package com.melsatra.inskmp.share.domain.exportshare.resume

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams

interface IKMPResumeExportDependency {

    val exportResumePopupInterceptor: IKMPExportResumePopupInterceptor

    fun shouldSkipVersionCheck(): Boolean


    val interactorId: String

    fun getPriorityWorkLocationByName(workName: String): String?

    fun getProgress(videoUrl: String, infoUrl: String): Double

    /**
     * Builds full export parameters for the given works, in a form that doStartExportResume
     * accepts.
     */
    suspend fun getTotalParamsByInteractorId(
        interactorId: String,
        workList: List<IPairWorkV2>
    ): KMPTotalExportShareParams

    fun doStartExportResume(params: KMPTotalExportShareParams)


    /**
     * Yields null when nothing is stored for the id.
     */
    suspend fun getDataByInteractorId(interactorId: String): KMPExportResumeCheckData?
    suspend fun deleteDataByInteractorId(interactorId: String)

    /**
     * Free storage, measured in bytes.
     */
    val currentRemainingStorageBytes: Long

    fun breakFileHandleInit(videoUrl: String, infoUrl: String): Boolean

    fun getFileSize(videoUrl: String): Long

    fun isFileExist(url: String): Boolean

    val appVersion: String

    suspend fun getExportResumeTaskCheckReportingDataByInteractorId(interactorId: String): KMPExportResumeTaskCheckReportingData?

    suspend fun getUseHardwareAcceleration(videoUrl: String, infoUrl: String): Boolean

    fun getIsCrashLastTime(): Boolean

    fun getWorksByNames(workName: List<String>): List<IPairWorkV2>
    fun isOnTargetPage(): Boolean
    /**
     * Reports the outcome through the callback rather than through a return value.
     */
    fun navigateToTargetPage(onComplete: (Boolean) -> Unit)
    fun openExportResumePrompt(thumbPath: String, progress: Double?): Boolean
}
