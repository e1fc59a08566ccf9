/*
 * Wraps native image algorithms as whole-file operations: merging a bracketed set into one HDR
 * image, running a DNG through an AI RAW pass, and blending two captures through a template
 * blender. Each method returns an Int status from the underlying calls. Pure-shot and template
 * blending report success as 0. After an HDR merge, metadata from the first input is written onto
 * the output. After a successful RAW pass, a tall VR360 result is rearranged into a wide one.
 * Template blending must parse both assets, merge their offsets, init the blender and load
 * stabilizer data before it blends.
 */
package com.melsatra.sdk.media.platform.stitch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils

import com.melsatra.algorithm.AlgoAIRaw
import com.melsatra.algorithm.OffsetConvert
import com.melsatra.algorithm.TemplateBlender
import com.melsatra.arvbmg.hdr.Hdr
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer
import com.melsatra.arvbmg.render.gyro.ResolveGyroOptions
import com.melsatra.arvbmg.scenemodelutil.AlgorithmModelMatcher
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath
import com.melsatra.graphicpath.render.source.ImageAsset
import com.melsatra.graphicpath.render.util.OffsetUtil
import com.melsatra.insbase.nativeref.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils
import com.melsatra.sdk.common.log.Logger

import java.io.File
import java.io.FileOutputStream

class StitcherPlatform {

    /**
     * paths must hold at least one entry, since paths[0] is read after the merge. On the listed
     * statuses, the first input's raw gyro data and the given offset and camera type are attached
     * to the output before save(). Any other status is returned with no metadata written.
     */
    fun getHDRFile(paths: Array<String>, outputFilePath: String, mediaOffset: String, offset: String, cameraType: String): Int {
        var ret: Int
        for (path in paths) {
            Logger.d(TAG, "paths --->$path")
        }
        ret = Hdr.doHdr(paths, mediaOffset, outputFilePath)
        // 0, 1, 10 and 11 all produce a usable output file
        if (ret == 0 || ret == 1 || ret == 10 || ret == 11) {
            // Gyro data always comes from the first input. If the copy is null, the output is
            // still saved with its offset and camera type.
            val imageAsset = ImageAsset(paths[0])
            imageAsset.parse()
            val gyroData: NativeBuffer? = imageAsset.copyRawGyroData()
            val outputImageAsset = ImageAsset(outputFilePath)
            outputImageAsset.appendNewExtraInfo(3)
            // The cast and the wrappers let AssetUtils act on the same asset that save() is later
            // called on.
            val asset = outputImageAsset as com.melsatra.graphicpath.render.source.Asset
            AssetUtils.setOffset(com.melsatra.inskmp.editsdk.work.asset.expect.Asset(asset), offset)
            AssetUtils.setCameraType(com.melsatra.inskmp.editsdk.work.asset.expect.Asset(asset), cameraType)
            if (gyroData != null) {
                outputImageAsset.writeFrame(3, 0, gyroData)
            }
            outputImageAsset.save()
        }
        return ret
    }

    /**
     * Models are looked up from algoFolderPath and the LUT is applied in a RAW-type pass. Only a 0
     * result leads to the VR360 re-layout, so on failure the code is returned with no further
     * change to the output.
     */
    fun generatePureShot(dngPath: String, algoFolderPath: String, lutFilePath: String, outputFilePath: String, fileType: FileType): Int {
        val param = AlgoAIRaw.AIRawParam()
        param.modelIDPathList = loadAlgorithmModels(algoFolderPath)
        param.lutPath = lutFilePath
        param.modelType = AlgoAIRaw.RAWMODELTYPE.RAW
        var ret = AlgoAIRaw().startAIRaw2(dngPath, outputFilePath, param)
        if (ret == 0) {
            cropOptimizeFinishFileIfNeed(fileType, outputFilePath)
        }

        return ret
    }

    fun templateBlenderImage(inputFilePath1: String, inputFilePath2: String, outputFilePath: String, isColorAdjustment: Boolean, blendAngle: Float, mapSizeWidth: Int, mapSizeHeight: Int, fisheyeArrangement: Int): Int {
        var imageAsset2: ImageAsset
        var imageAsset1 = ImageAsset(inputFilePath1)
        val parseResult = imageAsset1.parse()
        if (!parseResult.parseResult) {
            Logger.e(TAG, "Template imageAsset parse failed: " + parseResult.errorCode + "  " + parseResult.errorMsg + "   " + parseResult.errorDomain)
            return parseResult.errorCode
        }
        imageAsset2 = ImageAsset(inputFilePath2)
        val parseResult2 = imageAsset2.parse()
        if (!parseResult2.parseResult) {
            Logger.e(TAG, "Template imageAsset parse failed: " + parseResult2.errorCode + "  " + parseResult2.errorMsg + "   " + parseResult2.errorDomain)
            return parseResult2.errorCode
        }
        // The blend size is twice the first input's width by its height. For example, a 3000x3000
        // first input gives 6000x3000, which is used for both the sphere map and the blend.
        val width: Int = imageAsset1.getWidth() * 2
        val height: Int = imageAsset1.getHeight()
        // The second input's offset is passed first, and the merged string drives blender init,
        // the sphere map and the blend.
        val blendOffset = OffsetConvert.mergeSubOffset(imageAsset2.getOffset(), imageAsset1.getOffset())
        if (TextUtils.isEmpty(blendOffset)) {
            Logger.e(TAG, "mergeSubOffset failed, offset1 = " + imageAsset1.getOffset() + ", offset2 = " + imageAsset2.getOffset())
            return -35006
        }
        Logger.d(TAG, "mergeSubOffset success, result = " + blendOffset + ", offset1 = " + imageAsset1.getOffset() + ", offset2 = " + imageAsset2.getOffset())
        if (TextUtils.isEmpty(blendOffset) || !OffsetUtil.isValid(blendOffset)) {
            Logger.e(TAG, "Template invalid offset, offset = $blendOffset")
            return -35001
        }
        val templateBlender = getTemplateBlender(isColorAdjustment, blendAngle, mapSizeWidth, mapSizeHeight, fisheyeArrangement)
        val init = templateBlender.init(blendOffset)
        Logger.d(TAG, "init = $init")
        if (init < 0) {
            return -35004
        }
        val option = ResolveGyroOptions()
        option.setLoad(true)
        option.setSingleGyroStabilizerMode(true)
        option.setPreferredStabType(0)
        // Stabilizer data comes only from the first input, and loadData must run before the
        // fisheye-to-sphere map is built from it.
        val stabilizer = BMGSequenceStabilizer.resolveSequenceStabilizer(imageAsset1 as com.melsatra.graphicpath.render.source.Asset?, option)
        stabilizer.loadData()
        templateBlender.setFisheye2SphereMapForFlowState(stabilizer, blendOffset, width, height)
        var blendRet = -1
        // The selfie check on the first input sets the argument order: a selfie passes the first
        // input first, otherwise the second goes first. The output path and size are the same
        // either way.
        if (AssetUtils.isSelfie(com.melsatra.inskmp.editsdk.work.asset.expect.Asset(imageAsset1 as com.melsatra.graphicpath.render.source.Asset))) {
            blendRet = templateBlender.blendImage(inputFilePath1, inputFilePath2, outputFilePath, width, height)
        } else {
            blendRet = templateBlender.blendImage(inputFilePath2, inputFilePath1, outputFilePath, width, height)
        }
        Logger.d(TAG, "blend image ret = $blendRet")
        // cancelBlend runs whatever the blend returned, before the status is checked.
        templateBlender.cancelBlend()
        if (blendRet != 0) {
            return -35005
        }
        // The first input's camera type fills both XMP software fields, and the panorama tags use
        // the computed blend size.
        var cameraType = AssetUtils.getCameraType(com.melsatra.inskmp.editsdk.work.asset.expect.Asset(imageAsset1 as com.melsatra.graphicpath.render.source.Asset))
        val map = HashMap<String, String>()
        map.put("captureSoftware", cameraType)
        map.put("stitchingSoftware", cameraType)
        ExportTaskUtils.writeXmpPanorama(outputFilePath, map, width, height)
        return 0
    }

    private fun loadAlgorithmModels(algoFolderPath: String): Array<ModelIDPath> {
        // Entries whose MNN model name is null or empty are dropped. Each kept entry pairs its
        // model ID with the folder path joined to that name, e.g. "/models" and "a.mnn" give
        // "/models/a.mnn" on Android. The !! throws if the matcher returns null.
        return AlgorithmModelMatcher.getModelInfo(30)!!.filter { it?.mnnModel?.name?.isNotEmpty() == true }.map { modelInfo ->
            ModelIDPath().apply {
                modelID = modelInfo.modelID
                modelPath = algoFolderPath + File.separator + modelInfo.mnnModel.name
            }
        }.toTypedArray()
    }

    /**
     * 对于需要裁剪优化一间调用时，优化前的竖版的文件高度=宽度的2倍，需要把文件切分成两个正方形拼成一个矩形
     */
    fun cropOptimizeFinishFileIfNeed(fileType: FileType, filePath: String) {
        // Files of any other type are left as they are. The bounds-only decode reads the size
        // without allocating pixels.
        if (fileType != FileType.VR360) {
            return
        }
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, option)
        // A tall W x 2W image is cut into two W x W squares: the top square stays on the left and
        // the bottom one moves to the right. For example, 2000x4000 becomes 4000x2000.
        if (option.outHeight > option.outWidth) {
            val bitmap = BitmapFactory.decodeFile(filePath)
            val destBitmap = Bitmap.createBitmap(option.outHeight, option.outWidth, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(destBitmap)
            val p = Paint()
            canvas.drawBitmap(bitmap, Rect(0, 0, option.outWidth, option.outWidth), Rect(0, 0, option.outWidth, option.outWidth), p)
            canvas.drawBitmap(bitmap, Rect(0, option.outWidth, option.outWidth, option.outWidth * 2), Rect(option.outWidth, 0, option.outWidth * 2, option.outWidth), p)

            // The result goes to a sibling .tmp file at JPEG quality 100. If compression reports
            // failure or throws, the temp file is deleted and the original stays in place.
            val destFile = File("$filePath.tmp")
            try {
                val written = FileOutputStream(destFile).use {
                    destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                if (!written) {
                    destFile.delete()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                destFile.delete()
                return
            }
            // The original is deleted before the rename so the temp file can take its name.
            File(filePath).delete()
            destFile.renameTo(File(filePath))
        }

    }

    /**
     * mapSizeWidth and mapSizeHeight arrive here as the map size, separate from the blend width
     * and height computed in templateBlenderImage.
     */
    private fun getTemplateBlender(isColorAdjust: Boolean, blendAngle: Float, outputWidth: Int, outputHeight: Int, fisheyeArrangement: Int): TemplateBlender {
        return TemplateBlender(0).also {
            it.setColorAdjustment(isColorAdjust)
            it.setBlendAngle(blendAngle)
            it.setMapSize(outputWidth, outputHeight)
            it.setFisheyeArrangement(fisheyeArrangement)
        }
    }

    companion object {
        const val TAG = "StitcherPlatform"
    }
}
