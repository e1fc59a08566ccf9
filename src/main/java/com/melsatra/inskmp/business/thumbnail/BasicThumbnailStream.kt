/*
 * Converts business-level thumbnail requests into render parameters, each with an ordered fallback
 * chain of generation tasks. toThumbnailParams walks each request and copies its settings into a
 * ThumbnailParams. It applies fast-mode and panorama-export overrides, then reconciles the export
 * size with the screen ratio or transform. Next it calls getThumbnailTaskTypeList, which picks a
 * first task from media kind and source flags. addNextTaskType then keeps appending successors
 * until FRAME_EXPORT ends the chain. The support predicates and isUseYuvExport steer every branch,
 * and generateThumbnailTaskItem attaches a stabilizer flag to each task.
 */
package com.melsatra.inskmp.business.thumbnail

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

class BasicThumbnailStream {
    /**
     * Log tag from the runtime class name, used by the invalid-ratio error in formatExportSize.
     */
    private val tag = this::class.java.simpleName

    /**
     * Returns one ThumbnailParams per input, in input order; an empty input gives an empty list.
     * Steps run in a fixed order: copy, decoration filter, fast-mode overrides, fit mode, panorama
     * overrides, size and transform, then the task list. The task list comes last because its
     * choices read the export size computed just before it.
     */
    fun toThumbnailParams(thumbnailBusinessParamsList: List<ThumbnailBusinessParams>): List<ThumbnailParams> {
        val thumbnailParamsList = mutableListOf<ThumbnailParams>()
        for (thumbnailBusinessParams in thumbnailBusinessParamsList) {
            // The viewDecorationList copied here is replaced by a filtered list on the next
            // statement, and taskItemList stays empty until the end of the loop.
            val thumbnailParams = ThumbnailParams(
                exportWidth = thumbnailBusinessParams.exportWidth,
                exportHeight = thumbnailBusinessParams.exportHeight,
                null,
                false,
                false,
                logoEnabled = thumbnailBusinessParams.logoEnabled,
                colorAdjustEnabled = thumbnailBusinessParams.colorAdjustEnabled,
                stitchType = thumbnailBusinessParams.stitchType,
                imageFusion = thumbnailBusinessParams.imageFusion,
                sharpnessIntensity = thumbnailBusinessParams.sharpnessIntensity,
                numberPlateBlurringOn = thumbnailBusinessParams.numberPlateBlurringOn,
                dePurpleFilterOn = thumbnailBusinessParams.dePurpleFilterOn,
                fitMode = thumbnailBusinessParams.fitMode,
                viewDecorationList = thumbnailBusinessParams.viewDecorationList,
                taskItemList = emptyList(),
            )
            // Keeps only decorations that accept this export; the first argument says whether the
            // output is a panorama export, so one request can keep different decorations for flat
            // and panoramic output.
            thumbnailParams.viewDecorationList = thumbnailBusinessParams.viewDecorationList.filter {
                it.supportExport(thumbnailBusinessParams.isExportPanorama, true)
            }
            if (thumbnailBusinessParams.fastMode) {
                // Fast mode turns off all extra image processing
                thumbnailParams.apply {
                    logoEnabled = false
                    colorAdjustEnabled = false
                    stitchType = 0
                    imageFusion = false
                    sharpnessIntensity = 0.0f
                    numberPlateBlurringOn = false
                    dePurpleFilterOn = false
                }
            }
            // Checks the transform as passed in, before formatTransform runs. A request with a
            // transform gets fitMode 3 even when the panorama override below later drops that
            // transform for UNPANORAMA output.
            if (thumbnailBusinessParams.transform != null) {
                thumbnailParams.fitMode = 3
            }
            // Local copies let panorama export override file type, ratio and power-pano state for
            // the size and transform work without changing the request; the task chain, support
            // checks and stabilizer flag still read the request's own values.
            var fileType = thumbnailBusinessParams.fileType
            var screenRatio = thumbnailBusinessParams.screenRatio
            var isPowerPano = thumbnailBusinessParams.isPowerPano
            if (thumbnailBusinessParams.isExportPanorama) {
                fileType = FileType.UNPANORAMA
                // Panorama export is treated as a flat 2:1 image, e.g. an export 1000 high and
                // 1000 wide later becomes 2000 wide in formatExportSize.
                screenRatio = Ratio(2, 1)
                isPowerPano = false
            }
            // isLrvPreferred mirrors fastMode for every request, so it is false whenever fast mode
            // is off.
            thumbnailParams.isLrvPreferred = thumbnailBusinessParams.fastMode
            // Power pano keeps the height and derives the width from the ratio with integer
            // division: height 1000 and ratio 6:1 give width 6000. Neither transform nor
            // isUseTransform is assigned in this branch.
            if (isPowerPano) {
                thumbnailParams.exportWidth = thumbnailParams.exportHeight * screenRatio.w / screenRatio.h
            } else {
                // formatTransform drops the transform for UNPANORAMA, so a panorama export never
                // uses one; isUseTransform and transform come from the same rule applied to the
                // same input.
                thumbnailParams.isUseTransform = formatTransform(fileType, thumbnailBusinessParams.transform) != null
                thumbnailParams.transform = formatTransform(fileType, thumbnailBusinessParams.transform)
                // The size is reshaped to the ratio unless a transform survives and the request
                // marks its size as accurate; only in that case are the requested width and height
                // kept.
                if (thumbnailParams.transform == null || !thumbnailBusinessParams.isExportWidthHeightAccurate) {
                    val exportSize = formatExportSize(
                        fileType,
                        screenRatio,
                        thumbnailParams.exportWidth,
                        thumbnailParams.exportHeight
                    )
                    thumbnailParams.exportWidth = exportSize[0]
                    thumbnailParams.exportHeight = exportSize[1]
                }
            }
            // Built last because isUseYuvExport, used inside the chain, passes this final export
            // size to hasAnyFilter.
            thumbnailParams.taskItemList =
                getThumbnailTaskTypeList(
                    thumbnailBusinessParams,
                    thumbnailParams.exportWidth,
                    thumbnailParams.exportHeight
                )
            thumbnailParamsList.add(thumbnailParams)
        }
        return thumbnailParamsList.toList()
    }

    /**
     * Chooses the first task from media kind and source flags, then lets addNextTaskType append
     * fallbacks. Every branch adds exactly one item, so the list is never empty when
     * addNextTaskType calls last().
     */
    private fun getThumbnailTaskTypeList(
        thumbnailBusinessParams: ThumbnailBusinessParams,
        exportWidth: Int,
        exportHeight: Int
    ): List<ThumbnailTaskItem> {
        val taskItemList = mutableListOf<ThumbnailTaskItem>()
        // Video priority for work-thumbnail media: preview thumb, then cloud, then local apei,
        // then YUV direct, then thumb export. Other videos choose only between local apei export
        // and frame export.
        if (thumbnailBusinessParams.isVideo) {
            // 视频
            if (thumbnailBusinessParams.useWorkThumbnail &&
                thumbnailBusinessParams.isInstaMedia
            ) {
                // 影视视频
                if (thumbnailBusinessParams.hasPreviewThumb) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.CLOUD_APEI,
                            thumbnailBusinessParams
                        )
                    )
                } else if (thumbnailBusinessParams.isCloud) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.CLOUD,
                            thumbnailBusinessParams
                        )
                    )
                } else if (thumbnailBusinessParams.runApei && supportApeiToThumb(
                        thumbnailBusinessParams
                    )
                ) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.LOCAL_APEI_WORK_THUMB,
                            thumbnailBusinessParams
                        )
                    )
                } else if (isUseYuvExport(thumbnailBusinessParams, exportWidth, exportHeight)) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.THUMB_DIRECT,
                            thumbnailBusinessParams
                        )
                    )
                } else {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.THUMB_EXPORT,
                            thumbnailBusinessParams
                        )
                    )
                }
            } else {
                // 相册视频
                if (thumbnailBusinessParams.runApei && supportApeiToThumb(thumbnailBusinessParams)) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.LOCAL_APEI_EXPORT,
                            thumbnailBusinessParams
                        )
                    )
                } else {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.FRAME_EXPORT,
                            thumbnailBusinessParams
                        )
                    )
                }
            }
        } else {
            // 照片
            if (thumbnailBusinessParams.useWorkThumbnail &&
                thumbnailBusinessParams.isInstaMedia &&
                thumbnailBusinessParams.hasPreviewThumb
            ) {
                // 影视照片，有预览图的直接走云端
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.CLOUD_APEI,
                        thumbnailBusinessParams
                    )
                )
            } else if (thumbnailBusinessParams.useWorkThumbnail &&
                thumbnailBusinessParams.isInstaMedia &&
                supportCloudToThumb(thumbnailBusinessParams)
            ) {
                // Unlike video, a work-thumbnail photo goes to cloud only when supportCloudToThumb
                // also accepts its url; a cloud photo whose url is neither empty nor http falls
                // through to the later checks.
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.CLOUD,
                        thumbnailBusinessParams
                    )
                )
            } else if (thumbnailBusinessParams.useWorkThumbnail &&
                thumbnailBusinessParams.isInstaMedia &&
                thumbnailBusinessParams.runApei &&
                supportApeiToThumb(thumbnailBusinessParams)
            ) {
                // 影视照片，出图走本地apei
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.LOCAL_APEI_WORK_THUMB,
                        thumbnailBusinessParams
                    )
                )
            } else if (thumbnailBusinessParams.useWorkThumbnail &&
                thumbnailBusinessParams.isInstaMedia &&
                supportThumbToThumb(thumbnailBusinessParams)
            ) {
                // 影视，走yuv直出
                if (isUseYuvExport(thumbnailBusinessParams, exportWidth, exportHeight)) {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.THUMB_DIRECT,
                            thumbnailBusinessParams
                        )
                    )
                } else {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.THUMB_EXPORT,
                            thumbnailBusinessParams
                        )
                    )
                }
            } else if (thumbnailBusinessParams.runApei && supportApeiToThumb(thumbnailBusinessParams)) {
                // 相册，走本地apei
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.LOCAL_APEI_EXPORT,
                        thumbnailBusinessParams
                    )
                )
            } else {
                // Fallback for any photo no earlier check claims, including non-work-thumbnail
                // photos without apei support.
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.FRAME_EXPORT,
                        thumbnailBusinessParams
                    )
                )
            }
        }
        // Turns the single first task into a full chain that always ends in FRAME_EXPORT.
        addNextTaskType(taskItemList, thumbnailBusinessParams, exportWidth, exportHeight)
        return taskItemList
    }

    /**
     * Appends a successor to the last task, recursing until FRAME_EXPORT is last. The longest
     * chain has three items, e.g. a cloud video with a preview thumb gives CLOUD_APEI, CLOUD,
     * FRAME_EXPORT. When the first task is already FRAME_EXPORT, it matches the else branch and
     * the chain stays at one item.
     */
    private fun addNextTaskType(
        taskItemList: MutableList<ThumbnailTaskItem>,
        thumbnailBusinessParams: ThumbnailBusinessParams,
        exportWidth: Int,
        exportHeight: Int
    ) {
        val taskType = taskItemList.last().taskType
        when (taskType) {
            ThumbnailTaskType.THUMB_EXPORT, ThumbnailTaskType.THUMB_DIRECT -> {
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.FRAME_EXPORT,
                        thumbnailBusinessParams
                    )
                )
            }
            ThumbnailTaskType.CLOUD -> {
                taskItemList.add(
                    generateThumbnailTaskItem(
                        ThumbnailTaskType.FRAME_EXPORT,
                        thumbnailBusinessParams
                    )
                )
            }
            // A photo here never falls back to CLOUD: supportThumbToThumb is false for cloud
            // items, so a cloud photo goes straight to FRAME_EXPORT.
            ThumbnailTaskType.CLOUD_APEI -> {
                if (thumbnailBusinessParams.isVideo) {
                    if (thumbnailBusinessParams.isCloud) {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.CLOUD,
                                thumbnailBusinessParams
                            )
                        )
                    } else if (isUseYuvExport(
                            thumbnailBusinessParams,
                            exportWidth,
                            exportHeight
                        )
                    ) {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.THUMB_DIRECT,
                                thumbnailBusinessParams
                            )
                        )
                    } else {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.THUMB_EXPORT,
                                thumbnailBusinessParams
                            )
                        )
                    }
                } else {
                    // 照片
                    if (supportThumbToThumb(thumbnailBusinessParams)) {
                        if (isUseYuvExport(
                                thumbnailBusinessParams,
                                exportWidth,
                                exportHeight
                            )
                        ) {
                            taskItemList.add(
                                generateThumbnailTaskItem(
                                    ThumbnailTaskType.THUMB_DIRECT,
                                    thumbnailBusinessParams
                                )
                            )
                        } else {
                            taskItemList.add(
                                generateThumbnailTaskItem(
                                    ThumbnailTaskType.THUMB_EXPORT,
                                    thumbnailBusinessParams
                                )
                            )
                        }
                    } else {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.FRAME_EXPORT,
                                thumbnailBusinessParams
                            )
                        )
                    }
                }
            }
            // After local apei, videos always try a thumb task; photos do so only when
            // supportThumbToThumb holds.
            ThumbnailTaskType.LOCAL_APEI_EXPORT, ThumbnailTaskType.LOCAL_APEI_WORK_THUMB -> {
                if (thumbnailBusinessParams.isVideo || supportThumbToThumb(
                        thumbnailBusinessParams
                    )
                ) {
                    if (isUseYuvExport(
                            thumbnailBusinessParams,
                            exportWidth,
                            exportHeight
                        )
                    ) {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.THUMB_DIRECT,
                                thumbnailBusinessParams
                            )
                        )
                    } else {
                        taskItemList.add(
                            generateThumbnailTaskItem(
                                ThumbnailTaskType.THUMB_EXPORT,
                                thumbnailBusinessParams
                            )
                        )
                    }
                } else {
                    taskItemList.add(
                        generateThumbnailTaskItem(
                            ThumbnailTaskType.FRAME_EXPORT,
                            thumbnailBusinessParams
                        )
                    )
                }
            }
            else -> {
                // do nothing
            }
        }
        // Recursion stops once FRAME_EXPORT is appended, so depth is bounded by the chain lengths
        // above.
        if (taskItemList.last().taskType != ThumbnailTaskType.FRAME_EXPORT) {
            addNextTaskType(taskItemList, thumbnailBusinessParams, exportWidth, exportHeight)
        }
    }

    /**
     * The stabilizer flag uses the request's own fileType and stabType, not the file type
     * overridden for panorama export.
     */
    private fun generateThumbnailTaskItem(
        taskType: ThumbnailTaskType,
        thumbnailBusinessParams: ThumbnailBusinessParams
    ): ThumbnailTaskItem {
        return ThumbnailTaskItem(
            taskType,
            applyStabilizer(
                thumbnailBusinessParams.fileType,
                thumbnailBusinessParams.stabType,
                taskType != ThumbnailTaskType.FRAME_EXPORT
            )
        )
    }

    /**
     * Apei is offered only for VR360 sources that are neither bullet time nor power pano. The
     * request's own fileType is checked, so a panorama export of a VR360 source still qualifies.
     */
    private fun supportApeiToThumb(thumbnailBusinessParams: ThumbnailBusinessParams): Boolean {
        return (thumbnailBusinessParams.fileType == FileType.VR360) &&
                !thumbnailBusinessParams.isBulletTime &&
                !thumbnailBusinessParams.isPowerPano
    }

    private fun supportCloudToThumb(thumbnailBusinessParams: ThumbnailBusinessParams): Boolean {
        return thumbnailBusinessParams.run {
            // A missing or empty url counts as supported; otherwise the url must begin with
            // "http", which also admits https.
            isCloud && (url.isNullOrEmpty() || url!!.startsWith("http"))
        }
    }

    /**
     * Cloud items never qualify, and neither do PURESHOT_EXTERNAL shots.
     */
    private fun supportThumbToThumb(thumbnailBusinessParams: ThumbnailBusinessParams): Boolean {
        return thumbnailBusinessParams.run {
            pureShotType != AssetConstants.PureShotType.PURESHOT_EXTERNAL
        } && !thumbnailBusinessParams.isCloud
    }

    private fun isUseYuvExport(
        thumbnailBusinessParams: ThumbnailBusinessParams,
        exportWidth: Int,
        exportHeight: Int
    ): Boolean {
        // All must hold: cutting thumbnail or stitch type 2, thumbnail type 1, no filter reported
        // for the final export size, and a roll correction of exactly 0.0, so any nonzero roll
        // rules YUV export out.
        return thumbnailBusinessParams.run {
            isCuttingThumbnail || thumbnailStitchType == 2
        } &&
            thumbnailBusinessParams.thumbnailType == 1 &&
            !thumbnailBusinessParams.hasAnyFilter.invoke(
                exportWidth,
                exportHeight
            ) &&
            thumbnailBusinessParams.rollCorrect == 0.0
    }

    /**
     * UNPANORAMA output never carries a transform; every other type passes the given one through,
     * null included.
     */
    private fun formatTransform(fileType: FileType, originTransform: Transform?): Transform? {
        if (fileType == FileType.UNPANORAMA) {
            return null
        }
        return originTransform
    }

    /**
     * Returns false only for a non-FRAME_EXPORT task on a WIDE_ANGLE file whose stabilizer is -1,
     * 4 or 8; FRAME_EXPORT tasks and all other cases get true.
     */
    private fun applyStabilizer(
        fileType: FileType,
        stabilizer: Int,
        isSingleStabilizer: Boolean
    ): Boolean {
        if (!isSingleStabilizer) {
            return true
        }
        if (fileType == FileType.WIDE_ANGLE &&
            (stabilizer == -1 || stabilizer == 4 || stabilizer == 8)) {
            return false
        }
        return true
    }

    private fun formatExportSize(
        fileType: FileType,
        screenRatio: Ratio,
        originExportWidth: Int,
        originExportHeight: Int
    ): IntArray {
        // UNPANORAMA is reshaped without the positive-ratio check; on the panorama export path it
        // always arrives with the forced 2:1 ratio.
        return when {
            fileType == FileType.UNPANORAMA -> {
                formatExportSize(originExportWidth, originExportHeight, screenRatio.w, screenRatio.h)
            }

            screenRatio.w > 0 && screenRatio.h > 0 -> {
                formatExportSize(originExportWidth, originExportHeight, screenRatio.w, screenRatio.h)
            }

            else -> {
                // For other file types a non-positive ratio side is only logged, and the size is
                // returned as given.
                LogUtil.e(tag, "generate PANORAMA source thumbnail, but screenRatio is invalid")
                intArrayOf(originExportWidth, originExportHeight)
            }
        }
    }

    /**
     * Grows one side so the result matches the target ratio and never shrinks either side.
     * 1920x1080 at 1:1 is wider than the target, so the height becomes 1*1920/1 = 1920. 1000x1000
     * at 2:1 is not wider, so the width becomes 2*1000/1 = 2000. Integer division truncates:
     * 1000x999 at 3:2 gives width 3*999/2 = 1498.
     */
    private fun formatExportSize(
        exportWidth: Int,
        exportHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): IntArray {
        var tempExportWidth = exportWidth
        var tempExportHeight = exportHeight
        // Ratios are compared as floats; the new side is then computed in integer math,
        // multiplying before dividing so only the final division truncates.
        if ((exportWidth * 1f / exportHeight) > (targetWidth * 1f / targetHeight)) {
            tempExportHeight = targetHeight * exportWidth / targetWidth
        } else {
            tempExportWidth = targetWidth * exportHeight / targetHeight
        }
        return intArrayOf(tempExportWidth, tempExportHeight)
    }
}
