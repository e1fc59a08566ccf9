/*
 * Pure delegation: the dependency's path is returned unchanged, with no local checks.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

/** 根据复制目标路径获取续导封面路径。 */
internal suspend fun KMPExportShareInteractor.resolveResumeThumbPath(targetPath: String): String {
    return dependency.getExportResumeThumbPathFromCopyTargetPath(targetPath)
}
