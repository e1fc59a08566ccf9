/*
 * Manages HDR for a clip by switching the dependency's URL type between the HDR output and the
 * original. createHDRDetectTask builds a detection task that writes to the URL_HDR optimized path
 * and stores it in task. setHDROn switches to HDR only once a file exists at that same path. Reads
 * of the analysis result use the explicitly stored value first, then the task's cache.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.hdr

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit

class KMPHDREditor :
    BaseTaskDefaultConfigClipEditor<IKMPHDRDependency, HDRAnalyzeResult>(),
    IKMPHDREditor {

    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>? {
        val workWrapper = dependency ?: return null
        val work = work ?: return null

        // setHDROn checks for a file at this same path before enabling HDR.
        val outputFilePath = workWrapper.getOptimizedUrlFilePath(UrlType.URL_HDR)
        val params = workWrapper.toAIStream() ?: return null
        task = taskCreator.createHDRDetectTask(work, params, outputFilePath)
        return task
    }




    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        // A result set through setHDRAnalyzeResult takes priority. The result is null when neither
        // it nor a task cache exists.
        return analyzeResult ?: task?.getCachedResult()
    }

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        this.analyzeResult = analyzeResult
    }

    override fun getSupportHDRType(): AssetConstants.HDRType {
        val work = work ?: return AssetConstants.HDRType.NO_HDR
        // If the work's resolution fails the edit check, the result is NO_HDR even when the photo
        // carries an HDR type.
        return if (work.isWorkResolutionSupportEdit()) {
            work.getPhotoHDRType() ?: AssetConstants.HDRType.NO_HDR
        } else {
            AssetConstants.HDRType.NO_HDR
        }
    }


    override fun isHDROn(): Boolean {
        // HDR_INNER reports on whatever the URL type is, so setHDROn(false) cannot turn it off
        // here.
        if (getSupportHDRType() == AssetConstants.HDRType.HDR_INNER) {
            return true
        }
        val dependency = dependency ?: return false
        return dependency.urlType === UrlType.URL_HDR
    }

    override fun setHDROn(isOn: Boolean) {
        val dependency = dependency ?: return
        if (isOn) {
            // 开启 HDR
            val outputFilePath = dependency.getOptimizedUrlFilePath(UrlType.URL_HDR)
            //核实文件是否存在
            if (!FileUtils.isExist(outputFilePath)) {
                //文件检测失败
                return
            }
            dependency.urlType = UrlType.URL_HDR
        } else {
            // 关闭 HDR
            if (dependency.urlType === UrlType.URL_ORIGINAL) {
                // This is a no-op when the URL type is already the original.
                return
            }
            dependency.urlType = UrlType.URL_ORIGINAL
        }
    }
}
