/*
 * Turns one VR360 image into a blended template JPEG in a cache folder and passes the path of that
 * JPEG to a listener. run checks the file type, clears and recreates the cache root, and downloads
 * the high-quality source when its first URL has a protocol. It then builds the output name and
 * calls templateBlenderImage, which parses the asset, checks its offset, and sets up a
 * TemplateBlender with a gyro stabilizer before blending. Each failing step returns its own
 * OptimizeErrorCode value, and the listener is called only when all steps return 0.
 */
package com.melsatra.sdk.media.optimize

import android.text.TextUtils
import com.melsatra.algorithm.BlenderInfo
import com.melsatra.algorithm.TemplateBlender
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer
import com.melsatra.arvbmg.render.gyro.ResolveGyroOptions
import com.melsatra.graphicpath.render.source.ImageAsset
import com.melsatra.graphicpath.render.util.OffsetUtil
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams
import com.melsatra.insta360.basemedia.ui.player.listener.IOptimizationRunnable
import com.melsatra.insta360.basemedia.util.FileUtils
import com.melsatra.sdk.common.kotlin.downloadBlocking
import com.melsatra.sdk.common.kotlin.isStartWithProtocol
import com.melsatra.sdk.common.log.Logger
import okio.Path.Companion.toPath
import java.io.File

/**
 * run reads imageParams throughout and calls listener synchronously, on the same thread, just
 * before it returns 0.
 */
class TemplateBlenderRunnable(
    val imageParams: IImageParams,
    val listener: ITemplateBlenderListener
) : IOptimizationRunnable {

    companion object {
        private const val TAG = "TemplateBlenderRunnable"
    }

    /**
     * Gets the absolute path of the JPEG that was written. No failure path calls it.
     */
    interface ITemplateBlenderListener {
        fun onSuccess(templatePath: String)
    }

    /**
     * The cache map is neither read nor written. The result is 0 on success, otherwise the
     * OptimizeErrorCode value of the step that failed.
     */
    override fun run(cache: HashMap<String, Any>): Int {
        Logger.d(TAG, "TemplateBlenderRunnable run")
        if (imageParams.getFileType() != FileType.VR360) {
            Logger.e(
                TAG,
                "Template invalid file type, current file type = ${imageParams.getFileType()}"
            )
            return OptimizeErrorCode.TEMPLATE_ERROR_INVALID_FILE_TYPE
        }
        val rootFile = File(imageParams.getCacheTemplateBlenderRootPath())
        // The whole root is deleted first, so files left by an earlier run in that folder are
        // removed before mkdirs recreates it.
        FileUtils.fullDelete(rootFile)
        if (!rootFile.exists()) {
            rootFile.mkdirs()
        }
        val fileName = imageParams.getName()
        // The !! throws if there is no HIGH playback param instead of returning a code. An empty
        // urls list leaves originPath empty, and that empty value is passed on to the blender.
        val urls = imageParams.getPlaybackParamByType(WorkUrlQualityType.HIGH)!!.urls
        var originPath = if (urls.isNotEmpty()) {
            urls[0]
        } else {
            ""
        }

        if (originPath.isStartWithProtocol()) {
            Logger.d(TAG, "Download camera file, url = $originPath")
            // The millisecond prefix keeps the download apart from the template output, which is
            // built from the same fileName in the same folder. For example, IMG_1.jpg is
            // downloaded as <millis>_IMG_1.jpg, while the output is IMG_1.jpg.
            val originFilePath = File(rootFile, "${System.currentTimeMillis()}_${fileName}")
            originFilePath.delete()
            val downloadResult = originPath.downloadBlocking(
                originFilePath.absolutePath.toPath()
            )
            if (downloadResult.isSuccess) {
                originPath = downloadResult.getOrThrow().toString()
            }
            // Failure is judged by the download result and the file on disk. originPath is replaced
            // by the local path only when the download result succeeded.
            if (downloadResult.isFailure || !originFilePath.exists()) {
                return OptimizeErrorCode.TEMPLATE_ERROR_DOWNLOAD_FAIL
            }
        }

        // The text after the last dot becomes jpg, so root/IMG_1.insp turns into root/IMG_1.jpg.
        var templateFilePath = "${rootFile.absolutePath}/$fileName"
        if (templateFilePath.lastIndexOf(".") != -1) {
            templateFilePath = "${templateFilePath.substring(0, templateFilePath.lastIndexOf("."))}.jpg"
        }
        Logger.d(TAG, "templatePath $templateFilePath")
        val ret = this.templateBlenderImage(originPath, templateFilePath)
        if (ret != 0) {
            Logger.e(TAG, "Template blender failed, error code = $ret")
            return ret
        }
        listener.onSuccess(templateFilePath)
        Logger.d(TAG, "TemplateBlenderRunnable success")
        return 0
    }

    /**
     * Width, height and offset come from the asset at getUrlForParse. originFilePath is used only
     * as the pixel source for blendImage.
     */
    private fun templateBlenderImage(originFilePath: String, templateFilePath: String): Int {
        // 解析原始图片
        val imageAsset = ImageAsset(imageParams.getUrlForParse())
        val extraError = imageAsset.parse()
        // A null parse result counts as success. Only a non-null result whose parseResult is false
        // stops the blend.
        if (extraError != null) {
            if (!extraError.parseResult) {
                Logger.e(TAG, "Template imageAsset parse failed")
                return OptimizeErrorCode.TEMPLATE_ERROR_PARSE_FAIL
            }
        }
        val width = imageAsset.width
        val height = imageAsset.height
        val offset = imageAsset.offset
        if (TextUtils.isEmpty(offset) || !OffsetUtil.isValid(offset)) {
            Logger.e(TAG, "Template invalid offset, offset = $offset")
            return OptimizeErrorCode.TEMPLATE_ERROR_INVALID_OFFSET
        }

        // 配置拼接器
        val blender = TemplateBlender(0)
        blender.colorAdjustment = false
        blender.blendAngle = getImageBlendAngle()
        blender.setMapSize(200, 100)
        blender.fisheyeArrangement = BlenderInfo.FisheyeArrangement.CONNECTED
        // init must succeed on the offset before the sphere map is set and the image is blended. A
        // negative return ends the run, while zero or a positive value goes on.
        val initRet = blender.init(offset)
        Logger.d(TAG, "init = $initRet")
        if (initRet < 0) {
            return OptimizeErrorCode.TEMPLATE_ERROR_INIT_FAIL
        }
        val options = ResolveGyroOptions()
        options.load = true
        options.isSingleGyroStabilizerMode = true
        options.preferredStabType = imageParams.getStabType()
        // The stabilizer is resolved from the same parsed asset, preferring the stab type from
        // imageParams. Together with the offset and the source size, it builds the
        // fisheye-to-sphere map used by blendImage.
        val sequenceStabilizer =
            BMGSequenceStabilizer.resolveSequenceStabilizer(imageAsset, options)
        blender.setFisheye2SphereMapForFlowState(sequenceStabilizer, offset, width, height)
        val blendImageRet = blender.blendImage(originFilePath, templateFilePath, width, height)
        Logger.d(TAG, "blend image ret = $blendImageRet")
        // cancelBlend runs after every blend attempt, before the result is checked.
        blender.cancelBlend()
        if (blendImageRet != 0) {
            return OptimizeErrorCode.TEMPLATE_ERROR_BLENDER_FAIL
        }
        return 0
    }

    /**
     * A camera type that maps to ONEX gets 10.0, and every other type gets 8.0.
     */
    private fun getImageBlendAngle(): Float {
        val cameraType = imageParams.getCameraType()
        return if (CameraType.getForType(cameraType) == CameraType.ONEX) {
            10.0f
        } else {
            8.0f
        }
    }

    /**
     * Returning false here means the runnable reports that it has no cached result.
     */
    override fun hasCache(): Boolean {
        return false
    }
}
