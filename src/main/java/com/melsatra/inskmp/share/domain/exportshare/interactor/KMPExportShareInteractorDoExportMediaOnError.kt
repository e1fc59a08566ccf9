/*
 * Same id-keyed resume-data cleanup as on completion, for the error path.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

/** 删除导出续导数据。 */
internal suspend fun KMPExportShareInteractor.deleteExportResumeDataOnError() {
    dependency.deleteExportResumeDataByInteractorId(id)
}
