/*
 * Turns the public image and video export requests into the engine's export and player parameter
 * objects, and turns the engine's export events into calls on the public callback. For images,
 * buildExportImageParams must run first: buildSimpleImageParams reads its renderModelType, and for
 * panorama output may attach a template blender runnable that later changes both objects. For
 * video, buildIExportVideoParams covers encoder settings, while buildSimpleVideoParams covers
 * rendering, a fixed view record and optional block denoise. The denoise helpers pick a threshold
 * and load kernel settings from a bundled JSON asset. getSingleExportListener logs each engine
 * event and sends success, cancel, error and progress to the callback through runOnMainThread.
 */
package com.melsatra.sdk.media.platform.export

import com.melsatra.graphicpath.render.engine.Transform
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.image.Exif
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.insta360.basemedia.export.task.single.ISingleExportListener
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams
import com.melsatra.insta360.basemedia.export.task.single.params.image.SimpleExportImageParams
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams
import com.melsatra.insta360.basemedia.export.task.single.params.video.SimpleExportVideoParams
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams
import com.melsatra.insta360.basemedia.ui.player.image.SimpleImageParams
import com.melsatra.insta360.basemedia.ui.player.video.SimpleVideoParams
import com.melsatra.insta360.basemedia.util.GPUUtil
import com.melsatra.sdk.common.assets.assetsReadTextSuspend
import com.melsatra.sdk.common.exception.InstaException
import com.melsatra.sdk.common.exception.TemplateBlenderFailedException
import com.melsatra.sdk.common.exception.TemplateDownloadFailedException
import com.melsatra.sdk.common.exception.TemplateInitFailedException
import com.melsatra.sdk.common.exception.TemplateInvalidFileTypeException
import com.melsatra.sdk.common.exception.TemplateInvalidOffsetException
import com.melsatra.sdk.common.exception.TemplateOtherException
import com.melsatra.sdk.common.exception.TemplateParseFailedException
import com.melsatra.sdk.common.log.Logger
import com.melsatra.sdk.media.api.common.ExportMode
import com.melsatra.sdk.media.api.common.StabType
import com.melsatra.sdk.media.api.export.IExportCallback
import com.melsatra.sdk.media.api.params.ExportParams
import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.params.VideoExportParams
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.optimize.TemplateBlenderRunnable
import com.melsatra.sdk.media.service.work.getBlendAngle
import com.melsatra.sdk.media.service.work.getColorAdjustEnabled
import com.melsatra.sdk.media.service.work.getOffsetData
import com.melsatra.sdk.media.service.work.getOffsetVersion
import com.melsatra.sdk.media.service.work.getStitchType
import com.melsatra.sdk.media.service.work.isTimeLapse8kVideo
import com.melsatra.sdk.media.service.work.isX4LensBetween8kAnd11kVideo
import com.melsatra.sdk.media.service.work.isX4SelfieInApp4K
import com.melsatra.sdk.media.service.work.isX4SuperVideo2KUnder30fps
import com.melsatra.sdk.media.service.work.isX4SuperVideo4K
import com.melsatra.sdk.media.service.work.isX5Lens4KVideo
import com.melsatra.sdk.media.service.work.isX5Lens5KVideo
import com.melsatra.sdk.media.service.work.isX5SelfieInApp4K
import com.melsatra.sdk.media.service.work.isX5SuperHighDenoise
import com.melsatra.inskmp.editsdk.work.v2.cameraLensType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.gps
import com.melsatra.inskmp.editsdk.work.v2.isDrivingRecordVideo
import com.melsatra.inskmp.editsdk.work.v2.isHDRVideo
import com.melsatra.inskmp.editsdk.work.v2.isTimeShift
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

import kotlinx.coroutines.runBlocking

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the encoder-side settings for a still-image export. A negative width or height means the
 * source size is used; 0 passes through unchanged because the check is >= 0. renderModelType is 10
 * only when PANORAMA mode is asked for and the file is a panorama, otherwise 1.
 * buildSimpleImageParams reads this value, and the template blender's success handler may later
 * change it to 20.
 */
internal fun buildExportImageParams(params: ImageExportParams): IExportImageParams {
    val exportImageParams = SimpleExportImageParams().apply {
        path = params.targetPath
        width = if (params.width >= 0) params.width else params.workWrapper.getWidth()
        height = if (params.height >= 0) params.height else params.workWrapper.getHeight()
        isUseSoftwareDecoder = params.isUseSoftwareDecoder
        isApplyWatermark = false
        renderModelType = if (params.exportMode == ExportMode.PANORAMA && params.workWrapper.isPanoramaFile) 10 else 1
        addXmpInfo("captureSoftware", METADATA_MAKE)
        addXmpInfo("stitchingSoftware", METADATA_MAKE)
        addExifInfo(Exif.KEY_EXIF_IMAGE_MAKE.value, METADATA_MAKE)
        addExifInfo(Exif.KEY_EXIF_IMAGE_MODEL.value, params.workWrapper.mainWork.cameraType)
    }
    // Runs after path is set, because the GPS log lines print the export path.
    applyGpsExifInfo(params.workWrapper, exportImageParams)
    exportImageParams.apply {
        // Names four exposure-related EXIF keys; the list replaces any earlier value of
        // needCopyExifList.
        needCopyExifList = listOf(
            Exif.KEY_EXIF_ISO.value,
            Exif.KEY_EXIF_SHUTTER.value,
            Exif.KEY_EXIF_APERTURE.value,
            Exif.KEY_EXIF_EXPOSURE.value
        )
        // A view transform is used only when both fov and distance are positive. For example, fov
        // 0 with distance 1 sets isUseTransform to false, and yaw and pitch are then ignored.
        if (params.fov > 0 && params.distance > 0) {
            transform = Transform().apply {
                this.fov = params.fov
                this.distance = params.distance
                this.yaw = params.yaw
                this.pitch = params.pitch
            }
            isUseTransform = true
        } else {
            isUseTransform = false
        }
        // The caller's timestamp list is passed on as given.
        exportTimestampList = params.timestampList
    }
    return exportImageParams
}

/**
 * Public top-level constant used as the tag for every log call in this file.
 */
const val TAG = "ExportParamsExt"
/**
 * Written both as the XMP capture and stitching software and as the EXIF make of exported images.
 */
const val METADATA_MAKE = "Insta360"

/**
 * Reads GPS inside runCatching, so an exception from the getter is logged as a warning and treated
 * like missing GPS. No exception leaves this function, and the export continues without GPS tags.
 */
private fun applyGpsExifInfo(workWrapper: WorkWrapper, exportImageParams: IExportImageParams) {
    val gps: Gps? = runCatching { workWrapper.mainWork.gps }
        .onFailure { e ->
            Logger.w(TAG, "[gps exif] read work gps failed: ${e.javaClass.simpleName}: ${e.message}")
        }
        .getOrNull()

    if (gps == null) {
        Logger.i(TAG, "[gps exif] source has no gps, skip: path=${exportImageParams.path}")
        return
    }

    // Latitude and longitude both at 0.0 are treated as invalid and not written.
    if (gps.latitude == 0.0 && gps.longitude == 0.0) {
        Logger.i(
            TAG,
            "[gps exif] source gps invalid (lat/lon both 0), skip: lat=${gps.latitude}, lon=${gps.longitude}, alt=${gps.altitude}, path=${exportImageParams.path}"
        )
        return
    }

    // Only the case where both values are 0.0 is skipped. A point such as lat 0.0 with lon 12.5 is
    // still written. Values go out as Double.toString, so 22.5 becomes "22.5", and altitude is
    // written even when it is 0.0.
    exportImageParams.addExifInfo(Exif.KEY_EXIF_GPS_LATITUDE.value, gps.latitude.toString())
    exportImageParams.addExifInfo(Exif.KEY_EXIF_GPS_LONGITUDE.value, gps.longitude.toString())
    exportImageParams.addExifInfo(Exif.KEY_EXIF_GPS_ALTITUDE.value, gps.altitude.toString())
    Logger.i(
        TAG,
        "[gps exif] applied: lat=${gps.latitude}, lon=${gps.longitude}, alt=${gps.altitude}, path=${exportImageParams.path}"
    )
}

/**
 * Builds the player-side settings for an image export. mainWork must be an IWorkV2, or the cast
 * throws ClassCastException. exportImageParams should come from buildExportImageParams: its
 * renderModelType decides whether a blender is attached, and that blender keeps a reference to it.
 */
internal fun buildSimpleImageParams(params: ImageExportParams, exportImageParams: IExportImageParams): SimpleImageParams {
    return SimpleImageParams(params.workWrapper.mainWork as IWorkV2).apply {
        cacheWorkThumbnailRootPath = params.cacheWorkThumbnailRootPath
        stabilizerCacheRootPath = params.stabilizerCacheRootPath
        cacheCutSceneImagePath = params.cacheCutSceneRootPath
        cacheTemplateBlenderRootPath = params.cacheTemplateBlenderRootPath
        index = params.index
        isDePurpleFilterOn = params.isDePurpleFilterOn
        // The offset data, version, blend angle and color-adjust flag are all looked up with the
        // same offsetType, so they stay consistent with each other.
        offsetData = params.workWrapper.getOffsetData(params.offsetType)
        offsetVersion = params.workWrapper.getOffsetVersion(params.offsetType)
        blendAngleRad = params.workWrapper.getBlendAngle(params.offsetType)
        isColorAdjustEnabled = params.workWrapper.getColorAdjustEnabled(params.offsetType)
        // AUTO defers to the work's own stabilization type; any other choice uses its nativeValue.
        stabType = if (params.stabType == StabType.AUTO) {
            params.workWrapper.mainWork.getStabType()
        } else {
            params.stabType.nativeValue
        }
        stitchType = params.workWrapper.getStitchType(params.isDynamicStitch)
        isImageFusion = params.isColorFusion
        isColorPlusEnabled = params.colorPlusEnable;
        colorPlusFilterIntensity = params.colorPlusFilterIntensity;
        // A non-empty urlForAction replaces the URLs with that single URL and keeps the other
        // settings of this object's current HIGH playback entry. An empty string falls back to the
        // work's own HIGH playback params.
        val playbackParam = if (params.urlForAction.isNotEmpty()) {
            getPlaybackParamByType(WorkUrlQualityType.HIGH).apply {
                urls = arrayOf(params.urlForAction)
            }
        } else {
            params.workWrapper.mainWork.getPlaybackParamsByType(WorkUrlQualityType.HIGH)
        }
        updateAllPlaybackParam(playbackParam)

        // The blender is attached only for render model 10 when detectGPUSupport returns non-zero
        // for the original size. In that case GPU detection is turned off and the optimization
        // list is replaced by this single runnable.
        if (exportImageParams.renderModelType == 10 && GPUUtil.detectGPUSupport(
                widthOrigin,
                heightOrigin
            )
            != 0
        ) {
            gpuDetectEnabled = false
            optimizationRunnableList = mutableListOf(getTemplateBlenderRunnable(this, exportImageParams))
        }
        // The ratio is used only when it has at least two entries and the first two are positive,
        // for example [16, 9]. Inputs such as [0, 9] or [16] fall back to the work's width and
        // height. Both fields then hold the same array instance.
        if (params.screenRatio.size >= 2 && params.screenRatio[0] > 0 && params.screenRatio[1] > 0) {
            constraintRatio = params.screenRatio
            screenRatio = params.screenRatio
        } else {
            constraintRatio = intArrayOf(params.workWrapper.getWidth(), params.workWrapper.getHeight())
            screenRatio = intArrayOf(params.workWrapper.getWidth(), params.workWrapper.getHeight())
        }
    }
}

/**
 * Wraps the image params in a TemplateBlenderRunnable. Only onSuccess is handled here, and it
 * changes the objects captured from the caller rather than returning anything.
 */
internal fun getTemplateBlenderRunnable(
    simpleImageParams: SimpleImageParams,
    exportImageParams: IExportImageParams
): TemplateBlenderRunnable {
    val listener = object : TemplateBlenderRunnable.ITemplateBlenderListener {
        override fun onSuccess(templatePath: String) {
            // Points the HIGH playback entry at the blended template output and reapplies it to
            // every playback param.
            simpleImageParams.getPlaybackParamByType(WorkUrlQualityType.HIGH).apply {
                urls = arrayOf(templatePath)
                simpleImageParams.updateAllPlaybackParam(this)
            }
            // Stabilization and render model are overwritten after the URL switch. The export
            // params are changed in place, so the engine must read renderModelType only after the
            // blender has run.
            simpleImageParams.stabType = -1
            exportImageParams.renderModelType = 20
        }
    }
    return TemplateBlenderRunnable(simpleImageParams as IImageParams, listener)
}

/**
 * Builds the encoder settings for a video export. Width, height, bitrate and fps each fall back to
 * the source when negative. Source fps is rounded by adding 0.5 and truncating: 29.97 gives 30,
 * and 59.94 gives 60.
 */
internal fun buildIExportVideoParams(params: VideoExportParams): IExportVideoParams {
    return SimpleExportVideoParams().apply {
        path = params.targetPath
        width = if (params.width >= 0) params.width else params.workWrapper.getWidth()
        height = if (params.height >= 0) params.height else params.workWrapper.getHeight()
        bitrate = if (params.bitrate >= 0) params.bitrate else params.workWrapper.getBitrate()
        fps = if (params.fps >= 0) params.fps else (params.workWrapper.getFps() + 0.5).toInt()
        isUseSoftwareDecoder = params.isUseSoftwareDecoder
        isUseSoftwareEncoder = params.isUseSoftwareEncoder
        renderModelType = if (params.exportMode == ExportMode.PANORAMA && params.workWrapper.isPanoramaFile) 10 else 1
        isApplyWatermark = false
    }
}

/**
 * Accepts any ExportParams, but denoise and the view record are set only for VideoExportParams. As
 * with images, mainWork must be an IWorkV2. The urlForAction, stabType and screenRatio rules match
 * buildSimpleImageParams.
 */
internal fun buildSimpleVideoParams(params: ExportParams): SimpleVideoParams {
    return SimpleVideoParams(params.workWrapper.mainWork as IWorkV2, null).apply {
        cacheWorkThumbnailRootPath = params.cacheWorkThumbnailRootPath
        cacheCutSceneVideoPath = params.cacheCutSceneRootPath
        stabilizerCacheRootPath = params.stabilizerCacheRootPath
        stitchType = params.workWrapper.getStitchType(params.isDynamicStitch)
        isDePurpleFilterOn = params.isDePurpleFilterOn
        offsetData = params.workWrapper.getOffsetData(params.offsetType)
        offsetVersion = params.workWrapper.getOffsetVersion(params.offsetType)
        isColorAdjustEnabled = params.workWrapper.getColorAdjustEnabled(params.offsetType)
        blendAngleRad = params.workWrapper.getBlendAngle(params.offsetType)
        val playbackParam = if (params.urlForAction.isNotEmpty()) {
            getPlaybackParamByType(WorkUrlQualityType.HIGH).apply {
                urls = arrayOf(params.urlForAction)
            }
        } else {
            params.workWrapper.mainWork.getPlaybackParamsByType(WorkUrlQualityType.HIGH)
        }
        updateAllPlaybackParams(playbackParam)
        isImageFusion = params.isColorFusion
        stabType = if (params.stabType == StabType.AUTO) {
            params.workWrapper.mainWork.getStabType()
        } else {
            params.stabType.nativeValue
        }

        isColorPlusEnabled = params.colorPlusEnable
        colorPlusFilterIntensity = params.colorPlusFilterIntensity
        if (params.screenRatio.size >= 2 && params.screenRatio[0] > 0 && params.screenRatio[1] > 0) {
            constraintRatio = params.screenRatio
            screenRatio = params.screenRatio
        } else {
            constraintRatio = intArrayOf(params.workWrapper.getWidth(), params.workWrapper.getHeight())
            screenRatio = intArrayOf(params.workWrapper.getWidth(), params.workWrapper.getHeight())
        }
        if (params is VideoExportParams) {
            // Denoise needs both the caller's flag and supportDenoise. When it is off, the
            // threshold and mapping fields are left as they were.
            val denoise = params.isDenoise && supportDenoise(params.workWrapper)
            isBlockDenoise = denoise
            if (denoise) {
                blockDenoiseThreshold = getBlockDenoiseThresholdDefault(params.workWrapper)
                blockDenoiseParamMappings = getBlockDenoiseParamMapping(params.workWrapper)
            }
            // start and end share the same yaw, roll, pitch, fov and distance and differ only in
            // time, so the view stays fixed across the clip. For a 60 s clip the end time is
            // 60000.0 ms.
            val start = StatePoint().apply {
                yaw = params.yaw
                roll = params.roll
                pitch = params.pitch
                fov = params.fov
                distance = params.distance
                time = 0.0
            }
            val end = StatePoint().apply {
                yaw = params.yaw
                roll = params.roll
                pitch = params.pitch
                fov = params.fov
                distance = params.distance
                time = params.workWrapper.getDurationInMs().toDouble()
            }
            // One PIVOTPOINT record is built from params.screenRatio as given, even when the ratio
            // fields above used the work-size fallback.
            recordList = listOf(
                Record.create(
                    IRecord.Type.PIVOTPOINT,
                    params.screenRatio,
                    "",
                    listOf(start, end),
                    null
                )
            )
        }
    }
}


/**
 * The checks run in order and the first match wins. X3 HDR or 8K time-lapse, or GO3S time shift,
 * gives 200. X4, X5, or GO3S super video, time-lapse or slow motion, gives 0. Anything else gives
 * 400. A GO3S clip that is both time shift and time-lapse therefore gets 200.
 */
internal fun getBlockDenoiseThresholdDefault(workWrapper: WorkWrapper): Int {
    val cameraType = CameraType.getForType(workWrapper.mainWork.cameraType)
    if ((cameraType == CameraType.X3 && (workWrapper.mainWork.isHDRVideo || workWrapper.isTimeLapse8kVideo)) || (cameraType == CameraType.GO3S && workWrapper.mainWork.isTimeShift)) {
        return 200
    }
    if (cameraType == CameraType.X4 || cameraType == CameraType.X5 || (cameraType == CameraType.GO3S && (workWrapper.isSuperVideo || workWrapper.isTimeLapse || workWrapper.mainWork.slowMotionType != AssetConstants.SlowMotionType.NONE))
    ) {
        return 0;
    }
    return 400
}


/**
 * Photos are rejected first. Next, mctfProcessType must be 0, 1 or 4, so an X4 clip with type 2
 * returns false before any camera check. Last, lens type 62 or an X3, X4 or X5 camera qualifies,
 * each only when the file type is not UNPANORAMA.
 */
internal fun supportDenoise(workWrapper: WorkWrapper): Boolean {
    if (workWrapper.isPhoto) {
        return false
    }
    val mainWork = workWrapper.mainWork
    val mctfProcessType = mainWork.assetInfo.mctfProcessType
    Logger.i(TAG, "isBlockDenoise url:${mainWork.name} mctfProcessType = $mctfProcessType")
    if (!(mctfProcessType == 0 || mctfProcessType == 1 || mctfProcessType == 4)) {
        return false
    }
    val cameraType = CameraType.getForType(mainWork.cameraType)
    return (mainWork.cameraLensType == 62 && mainWork.fileType != FileType.UNPANORAMA) ||
            (cameraType == CameraType.X3 && mainWork.fileType != FileType.UNPANORAMA) ||
            (cameraType == CameraType.X4 && mainWork.fileType != FileType.UNPANORAMA) ||
            (cameraType == CameraType.X5 && mainWork.fileType != FileType.UNPANORAMA)
}


// 根据不同的镜头和不同的分辨率找到对应的块减配置
internal fun getBlockDenoiseParamMapping(workWrapper: WorkWrapper): List<List<Int>> {
    // Reads the camera type from workWrapper.cameraType, while the two helpers above read
    // mainWork.cameraType.
    val cameraType = CameraType.getForType(workWrapper.cameraType)
    var cameraLens = "all"
    var timeShift: String = "null"

    if (workWrapper.mainWork.cameraLensType == 62) {
        cameraLens = "283"
    }
    if (cameraType == CameraType.GO3S) {
        if (workWrapper.isTimeShift) {
            timeShift = "Go3S_TimeShift"
        }
    }

    // The lookup key has the form "##<camera>##<lens>##<timeShift>##<tier>", with the literal
    // texts "all" and "null" as defaults. For example, an 8K X5 clip on another lens gives
    // "##X5##all##null##High".
    var configName = "##${cameraType.name}##${cameraLens}##${timeShift}"
    val configBuilder = StringBuilder(configName)


    // X5 is the only camera with three tiers. Middle needs one of the listed video kinds and fps
    // strictly above 30, so exactly 30.0 fps falls to Low.
    if (cameraType == CameraType.X5) {
        if ((workWrapper.mainWork.widthOrigin >= 8000 && !workWrapper.isTimeShift) || workWrapper.mainWork.getResolutionType() == 1 || workWrapper.isX5SuperHighDenoise() || workWrapper.isX5SelfieInApp4K()) {//原始分辨率8K，需要加"High"
            configBuilder.append("##High")
            Logger.d(TAG, "SimpleWorkEditProperty[getBlockDenoiseParamMapping]: using high denoise config")
        } else if ((workWrapper.isX5Lens5KVideo() || workWrapper.isX5Lens4KVideo() || workWrapper.mainWork.isDrivingRecordVideo || workWrapper.isLooperVideo) && workWrapper.getFps() > 30.0) {//原始帧率大于30需要加 Middle
            configBuilder.append("##Middle")
            Logger.d(TAG, "SimpleWorkEditProperty[getBlockDenoiseParamMapping]: using Middle denoise config")
        } else {//默认低
            configBuilder.append("##Low")
            Logger.d(TAG, "SimpleWorkEditProperty[getBlockDenoiseParamMapping]: using low denoise config")
        }
    } else if (((cameraType == CameraType.X3 || cameraType == CameraType.X4) && (workWrapper.isHDRVideo || (workWrapper.isTimeLapse8kVideo && !workWrapper.isTimeShift) || (workWrapper.isX4LensBetween8kAnd11kVideo && workWrapper.isTimeLapse))) ||
        (cameraType == CameraType.X4 && (workWrapper.isX4SuperVideo4K() || workWrapper.isX4SuperVideo2KUnder30fps() || workWrapper.isX4SelfieInApp4K() || workWrapper.mainWork.getResolutionType() == 1)) ||
        (cameraType == CameraType.GO3S && (workWrapper.isSuperVideo || workWrapper.isTimeLapse || workWrapper.mainWork.slowMotionType != AssetConstants.SlowMotionType.NONE))) {
        // Other cameras get only High or Low; none of them gets Middle.
        configBuilder.append("##High")
        Logger.d(TAG, "SimpleWorkEditProperty[getBlockDenoiseParamMapping]: using high denoise config")
    } else {
        configBuilder.append("##Low")
        Logger.d(TAG, "SimpleWorkEditProperty[getBlockDenoiseParamMapping]: using low denoise config")
    }

    configName = configBuilder.toString()

    // runBlocking holds the calling thread until the asset read finishes.
    return runBlocking {
        assetsReadTextSuspend("insta/config/Block_Denoise_Params_Mapping.json")
    }.let { result ->
        if (result.isSuccess) {
            try {
                val jsonStr = result.getOrThrow()
                val jsonObject = JSONObject(jsonStr)

                // The return statements inside let leave getBlockDenoiseParamMapping itself, so a
                // missing key gives an empty list.
                val denoiseConfig = jsonObject.optString(configName, "")
                if (denoiseConfig.isEmpty()) {
                    return ArrayList()
                }
                // Kernels are separated by "|" and values by ","; trailing empty pieces are
                // dropped. "1,2|3,4|" gives [[1,2],[3,4]], while "|" leaves no kernels and returns
                // an empty list.
                val kernels = denoiseConfig.split("|").dropLastWhile { it.isEmpty() }
                if (kernels.isEmpty()) {
                    return ArrayList()
                }
                // 每个核参数是 List<Int> 类型
                kernels.map { kernelStr ->
                    kernelStr.split(",").dropLastWhile { it.isEmpty() }.map { it.toInt() }
                }
            } catch (_: JSONException) {
                return ArrayList()
            }
        } else {
            // A failed asset read also gives an empty list, the same result as a missing key.
            return ArrayList()
        }
    }

}


/**
 * Each engine event is logged on the thread that delivers it, and the callback is then invoked
 * through runOnMainThread. File-size changes are only logged and never reach the callback.
 */
internal fun getSingleExportListener(exportCallback: IExportCallback): ISingleExportListener {
    return object : ISingleExportListener {
        override fun onComplete(exportEventId: Int) {
            Logger.i(TAG, "Export success. eventId: $exportEventId")
            runOnMainThread {
                exportCallback.onSuccess()
            }
        }

        override fun onCancel(exportEventId: Int) {
            Logger.i(TAG, "Export cancel. eventId: $exportEventId")
            runOnMainThread {
                exportCallback.onCancel()
            }
        }

        /**
         * Codes -35005 through -35000 map to specific template exceptions. Any other code,
         * positive ones included, becomes TemplateOtherException carrying the code and message.
         * The mapping runs inside the main-thread block.
         */
        override fun onError(exportEventId: Int, errorCode: Int, errorMsg: String?) {
            Logger.i(TAG, "Export error. eventId: $exportEventId, errorCode: $errorCode, errorMsg: $errorMsg")
            runOnMainThread {
                val instaException: InstaException = when (errorCode) {
                    -35005 -> TemplateBlenderFailedException()
                    -35004 -> TemplateInitFailedException()
                    -35003 -> TemplateParseFailedException()
                    -35002 -> TemplateDownloadFailedException()
                    -35001 -> TemplateInvalidOffsetException()
                    -35000 -> TemplateInvalidFileTypeException()
                    else -> TemplateOtherException(errorCode, errorMsg)
                }
                exportCallback.onFail(instaException)
            }
        }

        override fun onProgress(
            exportEventId: Int,
            progress: Float,
            mediaTimeMs: Double,
            totalDuration: Double,
            isWriteFrame: Boolean
        ) {
            // Only the progress value is passed on; mediaTimeMs, totalDuration and isWriteFrame
            // are logged neither here nor in the callback.
            Logger.i(TAG, "Exporting. eventId: $exportEventId, progress: $progress")
            runOnMainThread {
                exportCallback.onProgress(progress)
            }
        }

        override fun onFileSizeChanged(exportEventId: Int, path: String?, fileSize: Long) {
            Logger.i(
                TAG,
                "Export FileSizeChanged. eventId: $exportEventId, path: $path, fileSize: $fileSize"
            )
        }
    }
}
