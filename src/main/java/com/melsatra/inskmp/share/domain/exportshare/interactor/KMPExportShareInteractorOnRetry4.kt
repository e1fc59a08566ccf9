/*
 * Retries by rerunning the same thumbnail check-and-export entry point.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

/** 重新发起导出封面文件。 */
internal fun KMPExportShareInteractor.retryExportThumbnail() {
    tryNeedExportThumbnail()
}
