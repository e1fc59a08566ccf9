/*
 * Drops the resume data stored under this interactor's id.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

/** 删除导出续导数据。 */
internal suspend fun KMPExportShareInteractor.deleteExportResumeDataOnComplete() {
    dependency.deleteExportResumeDataByInteractorId(id)
}
