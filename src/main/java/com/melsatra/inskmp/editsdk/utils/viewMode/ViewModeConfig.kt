/*
 * Builds lookup keys that select an asset's aspect-ratio choices and field-of-view constraints
 * from TextDataManager text tables, then turns the returned strings into Ratio and Constraint
 * objects. retrieveRatios derives a ratio, a resolution class and a sub-media-type label from an
 * IPairWorkV2 and queries the Ratio table. retrieveConstraintList first queries an angle-selection
 * table for candidate constraint names and a default. It then queries an angle-parameter table
 * once per name and parses each comma-separated value into a Constraint. The useLegacy flag picks
 * between two variants of both tables, and getFovInPanini and the public retrieveConstraintValue
 * do single lookups from plain values instead of a work.
 */
package com.melsatra.inskmp.editsdk.utils.viewMode

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.TextDataManager.AngleParameterTextKeySource
import com.melsatra.inskmp.editsdk.utils.TextDataManager.AngleSelectionTextKeySource
import com.melsatra.inskmp.editsdk.utils.TextDataManager.FovInPaniniTextKeySource
import com.melsatra.inskmp.editsdk.utils.TextDataManager.RatioTextKeySource
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextDataManager
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableInfo
import com.melsatra.inskmp.editsdk.utils.TextDataManager.TextTableType
import com.melsatra.inskmp.editsdk.utils.TextDataManager.parseAngleSelection
import com.melsatra.inskmp.editsdk.utils.TextDataManager.parseFovInPanini
import com.melsatra.inskmp.editsdk.utils.TextDataManager.parseRatio
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import com.melsatra.inskmp.editsdk.work.v2.cameraLensType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightDimension
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.heightResolution
import com.melsatra.inskmp.editsdk.work.v2.lensAccessoryType
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.photoHDRType
import com.melsatra.inskmp.editsdk.work.v2.realFrameRate
import com.melsatra.inskmp.editsdk.work.v2.rotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.widthDimension
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthResolution

/**
 * Tag shared by every log line in this file.
 */
val logTag = "ViewModeConfig"

/**
 * Resolution labels returned by getResolutionStrBrief; retrieveConstraintList compares against the
 * 4K label when it picks an original scale.
 */
private const val RES_1080p = "1080P"
private const val RES_27K = "2.7K"
private const val RES_4K = "4K"

/**
 * Fallback text used for any key part that cannot be derived, so lookups still receive a complete
 * key.
 */
private const val FIELD_UNKNOWN = "Unknown"

private val exceptNames = arrayListOf("version", "//")

/**
 * 按宽高中的较大值得出分辨率简称：1080P、2.7K、4K
 */
fun getResolutionStrBrief(work: IPairWorkV2, resolutionWide: Int, resolutionHeight: Int): String {
    // Classifies by the longer side only, so orientation does not matter. A 3840x2160 or 2160x3840
    // SPECIAL_SELFIE gives 4K, a 2560x1440 WIDE_ANGLE gives 2.7K, and a 1920x1080 of either type
    // gives 1080P. Any other file type, including VR360 and FISH_EYE, yields Unknown.
    return when (work.fileType) {
        // 全景仅区分1080P与4K
        FileType.SPECIAL_SELFIE -> {
            if (max(resolutionWide, resolutionHeight) > 3000) {
                RES_4K
            } else {
                RES_1080p
            }
        }
        // 广角仅区分1080P与2.7K
        FileType.WIDE_ANGLE -> {
            if (max(resolutionWide, resolutionHeight) > 2000) {
                RES_27K
            } else {
                RES_1080p
            }
        }
        else -> FIELD_UNKNOWN
    }
}

/** 素材类型名称字段转化（iOS） */
private fun getSubMediaTypeStringIOS(work: IPairWorkV2): String? {
    // Maps the raw subMediaType value through AssetConstants.SubMediaType. Values with no label
    // here give null, so each caller picks its own fallback.
    return when (AssetConstants.SubMediaType.fromValue(work.subMediaType)) {
        AssetConstants.SubMediaType.VIDEO_SELFIE -> "Selfie"
        AssetConstants.SubMediaType.VIDEO_HDR -> "HDR"
        AssetConstants.SubMediaType.VIDEO_SLOWMOTION -> "Slowmotion"
        AssetConstants.SubMediaType.VIDEO_SUPER_RECORD -> "FreeFrame"
        else -> null
    }
}

/** 素材类型名称字段转化 */
private fun getSubMediaTypeString(work: IPairWorkV2): String {
    // SPECIAL_SELFIE is always Selfie. WIDE_ANGLE is Slowmotion only for IN_CAMERA or IN_APP slow
    // motion and is otherwise Unknown.
    var result = when (work.fileType) {
        FileType.SPECIAL_SELFIE -> "Selfie"
        FileType.WIDE_ANGLE -> "Slowmotion".takeIf {
            work.slowMotionType in arrayListOf(
                AssetConstants.SlowMotionType.IN_CAMERA,
                AssetConstants.SlowMotionType.IN_APP
            )
        } ?: FIELD_UNKNOWN
        else -> FIELD_UNKNOWN
    }
    // Only an Unknown result consults the subMediaType mapping, so a WIDE_ANGLE HDR clip ends as
    // HDR, while a selfie stays Selfie.
    if (result == FIELD_UNKNOWN) {
        result = getSubMediaTypeStringIOS(work) ?: FIELD_UNKNOWN
    }
    return result
}

/**
 * 拆解可选的宽高比
 */
fun IPairWorkV2.retrieveRatios(targetFileType: FileType? = null, playerType: String): List<Ratio> {
    // A non-null targetFileType replaces the work's own type for both the type label and the ratio
    // branch below.
    val fileType = targetFileType ?: this.fileType
    val type = getFileTypeStr(fileType)
    // Prefers the resolution fields and falls back to the origin size when a resolution is zero or
    // negative, for each side independently.
    val resolutionWide = widthResolution.let { if (it > 0) it else widthOrigin }
    val resolutionHeight = heightResolution.let { if (it > 0) it else heightOrigin }
    // Candidates for Ratio.getRatioNearest. Only 3:2 and 235:100 appear in a single orientation.
    val ratio = arrayListOf(
        intArrayOf(16, 9),
        intArrayOf(9, 16),
        intArrayOf(4, 3),
        intArrayOf(3, 4),
        intArrayOf(3, 2),
        intArrayOf(1, 1),
        intArrayOf(27, 10),
        intArrayOf(10, 27),
        intArrayOf(235, 100),
    )
    // Only these three file types get a real ratio; other types, and a null from getRatioNearest,
    // end as Unknown through the elvis.
    val ratioStr = when (fileType) {
        // 普通宽高比，需要考虑正反
        FileType.SPECIAL_SELFIE, FileType.WIDE_ANGLE, FileType.FISH_EYE -> {
            Ratio.getRatioNearest(intArrayOf(resolutionWide, resolutionHeight), ratio)?.let {
                // A SPECIAL_SELFIE rotated by 90 or 270 degrees has the nearest ratio swapped, so
                // a nearest 16:9 becomes the key 9:16. Other types and rotations keep the order.
                if (fileType == FileType.SPECIAL_SELFIE && (rotateDegreeOriginal % 180 != 0)) {
                    "${it[1]}:${it[0]}"
                } else {
                    "${it[0]}:${it[1]}"
                }
            }
        }

        else -> "Unknown"
    } ?: FIELD_UNKNOWN
    val mimeType = if (isVideo()) "Video" else "Photo"
    val resolutionStr = getResolutionStrBrief(this, resolutionWide, resolutionHeight)
    val subMediaType = getSubMediaTypeString(this)

    // The eight derived parts form the Ratio table key, and the work's raw cameraType selects the
    // table.
    return retrieveRatioList(
        cameraType,
        getCameraName(),
        type,
        ratioStr,
        playerType,
        mimeType,
        resolutionStr,
        subMediaType
    )
}

private fun retrieveRatioList(
    cameraType: String?,
    cameraName: String,
    type: String,
    ratioStr: String,
    playerType: String,
    mimeType: String,
    resolutionStr: String,
    subMediaType: String
): List<Ratio> {
    // A missing row or a failed parseRatio both give an empty list rather than null.
    val item = TextDataManager.searchRawValueBy(
        TextTableInfo(TextTableType.Ratio, cameraType),
        RatioTextKeySource(
            cameraName,
            type,
            ratioStr,
            playerType,
            mimeType,
            resolutionStr,
            subMediaType
        )
    )?.parseRatio()
    return item?.itemList ?: arrayListOf()
}

private fun parseRatioData(str: String?): List<Ratio> {
    if (str == null) {
        return arrayListOf()
    }
    return str.split(",").mapNotNull { orgStr ->
        orgStr.split(":").takeIf { it.size == 2 }?.let {
            Ratio(it[0].toInt(), it[1].toInt())
        }
    }.toList()
}

private fun isRatioMatchResolution(
    rw: Int,
    rh: Int,
    w: Int,
    h: Int,
): Boolean {
    // Compares h/w against rh/rw with a 1% tolerance. For 1920x1080 against 16:9 the check gives
    // 1080*16/9/1920 = 1.0, a match. For 1440x1080 it gives 1.333 against 16:9 but exactly 1.0
    // against 4:3. The leading 1.0f keeps the arithmetic in float so the quotient is not
    // truncated.
    return abs((1.0f * h * rw) / rh / w - 1) < 0.01f
}

/**
 * VR360 and SPECIAL_SELFIE share the Sphere label, so keys built from this string cannot tell them
 * apart.
 */
fun getFileTypeStr(t: FileType) = when (t) {
    FileType.SPECIAL_SELFIE -> "Sphere"
    FileType.WIDE_ANGLE -> "WideAngle"
    FileType.VR360, FileType.FISH_EYE -> {
        if (t == FileType.VR360) "Sphere" else "FishEye"
    }

    else -> "Unknown"
}

/**
 * 从配置中读取FovInPanini宽高比映射配置
 * @param ratio 宽高比
 * @return listOf(minFov, maxFov)；若配置中无对应ratio，返回null
 */
fun getFovInPanini(ratio: Ratio): List<Double>? {
    // The FovInPanini table is looked up with a null camera type, so one ratio maps to one range
    // for every camera. The parsed minFov and maxFov are returned in that order.
    val key = FovInPaniniTextKeySource(ratio)
    val result = TextDataManager.searchRawValueBy(
        TextTableInfo(TextTableType.FovInPanini, null),
        key
    )?.parseFovInPanini()
    return if (result != null) {
        listOf(result.minFov, result.maxFov)
    } else {
        null
    }
}

/**
 * 拆解视场角可选项与默认值
 */
fun IPairWorkV2.retrieveConstraintList(
    ratio: Ratio, stabTypeOptions: StabTypeOptions,
    targetFileType: FileType? = null,
    useLegacy: Boolean = false,
): ConstraintResult? {
    val cameraName = getCameraName()
    val lensType = cameraLensType
    val mediaType = if (isVideo()) "Video" else "Photo"
    // Uses realFrameRate when positive and the integer fps otherwise.
    val frameRate = realFrameRate.let { if (it > 0) it else this.fps.toDouble() }
    // An isFmg work is always keyed with the Phone lens, whatever its lens codes.
    val lens = if (isFmg) "Phone" else getLensStr(lensType, lensAccessoryType)
    val type = getFileTypeStr(targetFileType ?: fileType)
    val level = stabTypeOptions.level
    val subData = stabTypeOptions.level
    // Rounds to a whole number before labelling, so 29.97 becomes the key 30fps.
    val fpsStr = "${frameRate.roundToInt()}fps"
    // The first matching branch wins, so order matters. The X3 SPECIAL_SELFIE case is decided by
    // resolution class before any ratio test, and each ratio test uses the origin size. FISH_EYE
    // counts as 1:1 only when no listed ratio matched. No match leaves this key part null, and a
    // 1920x1080 origin yields OriginalScale16:9.
    val originalScale = when {
        // x3全景
        CameraType.getForType(cameraType) == CameraType.X3 && this.fileType == FileType.SPECIAL_SELFIE -> {
            // 4K与非4K的原始比例不同
            if (getResolutionStrBrief(this, widthDimension, heightDimension) == RES_4K) {
                // The resolution class here comes from the dimension fields, not the resolution
                // fields. 4K maps to 3:2 and any other class maps to 2:1.
                Ratio(3, 2)
            } else {
                Ratio(2, 1)
            }
        }

        isRatioMatchResolution(16, 9, widthOrigin, heightOrigin) -> {
            Ratio(16, 9)
        }

        isRatioMatchResolution(9, 16, widthOrigin, heightOrigin) -> {
            Ratio(9, 16)
        }

        isRatioMatchResolution(4, 3, widthOrigin, heightOrigin) -> {
            Ratio(4, 3)
        }

        isRatioMatchResolution(1, 1, widthOrigin, heightOrigin) -> {
            Ratio(1, 1)
        }

        isRatioMatchResolution(27, 10, widthOrigin, heightOrigin) -> {
            Ratio(27, 10)
        }

        isRatioMatchResolution(235, 100, widthOrigin, heightOrigin) -> {
            Ratio(235, 100)
        }

        isRatioMatchResolution(4, 1, widthOrigin, heightOrigin) -> {
            Ratio(4, 1)
        }

        isRatioMatchResolution(6016, 1408, widthOrigin, heightOrigin) -> {
            Ratio(6016, 1408)
        }

        // fisheye
        this.fileType == FileType.FISH_EYE -> {
            Ratio(1, 1)
        }

        else -> {
            null
        }
    }?.let {
        "OriginalScale${it.toArray().joinToString(":")}"
    }
    // Built from the requested ratio, not the original. It is set only when an original scale was
    // found, so both parts are present or absent together.
    val displayScale = originalScale?.let {
        ratio.toArray().joinToString(":")
    }
    // 0 and 180 degrees read as Horizontal; 90 or 270 read as Vertical.
    val horizontal = if (rotateDegreeOriginal % 180 == 0) "Horizontal" else "Vertical"
    val sourceDim = "${widthDimension}x${heightDimension}"
    // Slow motion outranks Selfie and FreeFrame here, so a slow-motion selfie is keyed as
    // Slowmotion.
    val subType = when {
        slowMotionType != AssetConstants.SlowMotionType.NONE -> {
            "Slowmotion"
        }

        this.fileType == FileType.SPECIAL_SELFIE -> {
            "Selfie"
        }

        getSubMediaTypeStringIOS(this) == "FreeFrame" -> {
            "FreeFrame"
        }

        else -> {
            FIELD_UNKNOWN
        }
    }
    // Fetches the candidate constraint names and the default name for this work; the stabilization
    // level fills the flow-state slot.
    val result = retrieveConstraintList(
        work = this,
        cameraType = cameraName,
        lens = lens,
        mediaType = mediaType,
        angle = type,
        originalScaleStr = originalScale,
        displayScaleStr = displayScale,
        horizontalStr = horizontal,
        flowStateStr = level,
        fpsStr = fpsStr,
        subMediaType = subType,
        fovType = ViewModeUtils.getFovTypeByExtraData(this),
        dimensionStr = sourceDim,
        useLegacy = useLegacy
    )
    // The per-constraint lookup uses a different sub-type. HDR (external photo HDR or HDR video)
    // comes first and slow motion is not considered, so a slow-motion clip is Unknown here even
    // though the selection lookup used Slowmotion.
    val fovSubMediaType = if ((photoHDRType == AssetConstants.HDRType.HDR_EXTERNAL || isHDRVideo())) {
        "HDR"
    } else if (fileType == FileType.SPECIAL_SELFIE) {
        "Selfie"
    } else if (getSubMediaTypeStringIOS(this) == "FreeFrame") {
        "FreeFrame"
    } else {
        FIELD_UNKNOWN
    }
    // Each candidate name triggers its own parameter lookup, and names whose lookup or parse fails
    // are dropped by mapNotNull. A null selection result makes this list null.
    val constraints = result?.itemList?.mapNotNull {
        retrieveConstraintValue(
            this,
            it,
            cameraName,
            lens,
            mediaType,
            type,
            ratio,
            fpsStr,
            subData,
            fovSubMediaType,
            useLegacy = useLegacy,
        )
    }
    // The default must survive its own lookup. If it was dropped, the whole result is null even
    // when other constraints parsed.
    val defaultIn = constraints?.find { it.name == result?.defaultItem }
    return if (defaultIn != null) {
        ConstraintResult(defaultIn, constraints)
    } else {
        LogUtil.e(
            logTag, "[retrieveConstraintList] def null, name:${name}",
        )
        null
    }
}

private fun retrieveConstraintList(
    work: IPairWorkV2,
    cameraType: String,
    lens: String,
    mediaType: String,
    angle: String,
    originalScaleStr: String?,
    displayScaleStr: String?,
    horizontalStr: String,
    flowStateStr: String,
    fpsStr: String,
    subMediaType: String,
    fovType: String?,
    dimensionStr: String?,
    useLegacy: Boolean = false,
): FovListResult? {
    // Twelve key parts in this order form the selection query. The original scale, display scale,
    // fovType and dimension parts may be null.
    val source = AngleSelectionTextKeySource(
        cameraType,
        lens,
        mediaType,
        angle,
        originalScaleStr,
        displayScaleStr,
        horizontalStr,
        flowStateStr,
        fpsStr,
        subMediaType,
        fovType,
        dimensionStr
    )
    // Filled by the search callback. If it is still null when the item is null, the log attributes
    // the failure to parsing.
    var searchError: String? = null
    // The table is chosen by the work's raw cameraType, while the key carries the mapped camera
    // name passed in as cameraType.
    val searchRes = TextDataManager.searchRawValueBy(
        TextTableInfo(getAngleSelectionTableType(useLegacy), work.cameraType),
        source
    ) { err, detail ->
        searchError = "$err($detail)"
    }
    val item = searchRes?.parseAngleSelection()
    LogUtil.d(
        logTag,
        "[retrieveConstraintList] FovList done: name=${work.name}" +
                ", param=$source, fovListResult=$item"
    )
    if (item == null) {
        LogUtil.d(
            logTag,
            "[retrieveConstraintList] FovList null" +
                    ", name:${work.name}, param:$source" +
                    ", searchError=${searchError ?: "parse failed"}"
        )
        return null
    }
    LogUtil.d(
        logTag,
        "[retrieveConstraintList] 匹配结果=$item"
    )
    // Keeps only the default name and the candidate name list from the parsed selection.
    return FovListResult(item.defaultItem, item.itemList)
}

private fun retrieveConstraintValue(
    work: IPairWorkV2,
    constraintName: String,
    cameraType: String,
    lens: String,
    type: String,
    angle: String,
    ratio: Ratio,
    fps: String,
    floatState: String,
    subTypeStr: String,
    useLegacy: Boolean = false,
): Constraint? {
    // 47:20 is 235:100 divided by 5, so that form is rewritten to 235:100 before the key is built.
    // No other ratio string is rewritten.
    val ratioStr = ratio.toArray().joinToString(":").replace("47:20", "235:100")
    var searchError: String? = null
    // The caller passes the media type in the type slot and the file-type label in the angle slot.
    // The key always uses the requested ratio, even when SuperPlus later builds the constraint
    // with 4:3.
    val searchData = TextDataManager.searchRawValueBy(
        TextTableInfo(getAngleParameterTableType(useLegacy), work.cameraType),
        AngleParameterTextKeySource(
            constraintName,
            cameraType,
            lens,
            type,
            angle,
            ratioStr,
            fps,
            floatState,
            subTypeStr,
        )
    ) { err, detail ->
        searchError = "$err($detail)"
    }
    val value = searchData?.value
    LogUtil.d(
        logTag, "[retrieveConstraintValue] searchConfigFileByKey done: name=${work.name}" +
                ", retrieveStr=${searchData?.key}, content=$value"
    )

    // For SuperPlus only, this decides whether the constraint is built with 4:3 instead of the
    // requested ratio. Any other name keeps the requested ratio.
    var use43Ratio = false
    var plusRatio = ratio.let {
        Ratio(it.w, it.h)
    }
    // Super+查询
    if (constraintName.equals("SuperPlus", ignoreCase = true)) {
        when (CameraType.getForType(work.cameraType)) {
            // For GO2, only a 16:9 request switches to 4:3; 9:16 and the others stay as requested.
            CameraType.GO2 -> {
                use43Ratio = ratio == Ratio(16, 9)
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            // This group, TC4 included, switches to 4:3 whenever the source is at 0 or 180
            // degrees, whatever ratio was requested.
            CameraType.GO3S,
            CameraType.AKIKO, CameraType.DRONE, CameraType.ONERS,
            CameraType.IAC1, CameraType.IAC2, CameraType.IAC3,
            CameraType.TC4 -> {
                use43Ratio = work.rotateDegreeOriginal % 180 == 0
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            //onepro、x3、x4、x5
            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                // A WIDE_ANGLE rotated by 90 or 270 never switches; otherwise only 16:9 switches.
                // For example, a SPECIAL_SELFIE at 90 degrees requested at 16:9 becomes 4:3, while
                // the same clip at 1:1 stays 1:1.
                use43Ratio = !(work.fileType == FileType.WIDE_ANGLE && (work.rotateDegreeOriginal % 180 != 0))
                use43Ratio = use43Ratio && ratio == Ratio(16, 9)
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            else -> {
                // Any other camera type, including unrecognised ones, always uses 4:3 for
                // SuperPlus.
                use43Ratio = true
                plusRatio = Ratio(4, 3)
            }
        }
    }
    // A 4:3 build is marked with povMode 1 and isPovPlus. Both branches then record the query key
    // and raw value on the wrapper.
    return (if (use43Ratio) {
        parseConstraintData(constraintName, value, plusRatio)?.also {
            it.constraint.povMode = 1
            it.isPovPlus = true
        }
    } else {
        parseConstraintData(constraintName, value, ratio)
    })?.also {
        it.queryString = searchData?.key
        it.queryResult = value
    }.also { //for debug
        // A missing or empty value gives null and an error log. Success is logged in detail only
        // when the SDK debug flag is on.
        if (it == null) {
            LogUtil.e(
                logTag, "[retrieveConstraintValue] 查询=${searchData?.key}, 结果 null" +
                        ", name:${work.name}" +
                        ", searchError=${searchError ?: "parse failed"}"
            )
        } else if (INSKMPEditSDKMgr.isEnableDebug) {
            LogUtil.d(
                logTag,
                "[retrieveConstraintValue] ${it.getDebugInfo()}"
            )
        }
    }.run {
        // Unwraps the InstaConstraint to its plain Constraint after logging.
        LogUtil.d(
            logTag,
            "[retrieveConstraintValue] createConstraint done: name=${work.name}" +
                    ", retrieveStr=${searchData?.key}" + ", constraint=${this?.constraint}"
        )
        this?.constraint
    }
}

fun retrieveConstraintValue(
    constraintName: String,
    cameraType: String,
    lensType: Int,
    lensAccessoryType: Int,
    mediaType: String,
    ratio: Ratio,
    fps: String?,
    floatState: String,
    subTypeStr: String,
    fileType: FileType,
    isRotateHorizontal: Boolean,
    useLegacy: Boolean = false,
): Constraint? {
    // Works from raw values instead of a work. The camera type string is mapped to its key name
    // here and also selects the table. Lens codes go straight through getLensStr, with no isFmg
    // override. fps may be null and is passed into the key as is.
    val camera = getCameraName(cameraType)
    val lens2 = getLensStr(lensType, lensAccessoryType)
    val angle = getFileTypeStr(fileType)
    val ratioStr = ratio.toArray().joinToString(":").replace("47:20", "235:100")
    var searchError: String? = null
    val searchData = TextDataManager.searchRawValueBy(
        TextTableInfo(getAngleParameterTableType(useLegacy), cameraType),
        AngleParameterTextKeySource(
            constraintName,
            camera,
            lens2,
            mediaType,
            angle,
            ratioStr,
            fps,
            floatState,
            subTypeStr,
        )
    ) { err, detail ->
        searchError = "$err($detail)"
    }
    var plusRatio: Ratio = ratio.let {
        Ratio(it.w, it.h)
    }
    var use43Ratio = false
    // Super+查询
    if (constraintName.equals("SuperPlus", ignoreCase = true)) {
        // These rules differ from the work-based version. GO3S never switches to 4:3, and TC4 is
        // not in the rotation group, so it falls to the always-4:3 default. The rotation group
        // tests isRotateHorizontal instead of the rotation degrees.
        when (CameraType.getForType(cameraType)) {
            CameraType.GO2 -> {
                use43Ratio = ratio == Ratio(16, 9)
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            CameraType.GO3S -> {
                // GO3S 不使用4:3比例
            }

            CameraType.AKIKO, CameraType.DRONE, CameraType.ONERS,
            CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> {
                // Switches to 4:3 whenever isRotateHorizontal is false, for any requested ratio.
                use43Ratio = !isRotateHorizontal
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                // A WIDE_ANGLE with isRotateHorizontal true never switches; in every other case
                // only 16:9 switches to 4:3.
                use43Ratio = !(fileType == FileType.WIDE_ANGLE && isRotateHorizontal)
                use43Ratio = use43Ratio && ratio == Ratio(16, 9)
                if (use43Ratio) {
                    plusRatio = Ratio(4, 3)
                }
            }

            else -> {
                use43Ratio = true
                plusRatio = Ratio(4, 3)
            }
        }
    }
    // Same marking and recording as the work-based version, but the result is returned without the
    // final createConstraint log.
    return (if (use43Ratio) {
        parseConstraintData(constraintName, searchData?.value, plusRatio)?.also {
            it.constraint.povMode = 1
            it.isPovPlus = true
        }
    } else {
        parseConstraintData(constraintName, searchData?.value, ratio)
    })?.also {
        it.queryString = searchData?.key
        it.queryResult = searchData?.value
    }.also { //for debug
        if (it == null) {
            LogUtil.e(
                logTag, "[retrieveConstraintValue] 查询=${searchData?.key}, 结果 null" +
                        ", searchError=${searchError ?: "parse failed"}"
            )
        } else if (INSKMPEditSDKMgr.isEnableDebug) {
            LogUtil.d(
                logTag,
                "[retrieveConstraintValue] ${it.getDebugInfo()}"
            )
        }
    }.run {
        this?.constraint
    }
}

private fun parseFovListData(str: String): FovListResult? {
    val list = str.split("|")
    if (list.size == 2) {
        return FovListResult(list[0], list[1].split(","))
    }
    return null
}

/**
 * 按逗号拆分配置值，字段顺序对应Constraint构造参数的重排，第7项可缺省为0
 */
private fun parseConstraintData(name: String, str: String?, ratio: Ratio): InstaConstraint? {
    // Null or empty values give null. Any other value needs at least six numeric comma-separated
    // fields, and a seventh field is optional.
    if (str.isNullOrEmpty()) {
        return null
    }
    val list = str.split(",")
    // The fields are reordered into the constructor. Counting name as argument 1, fields 0 to 5
    // land in arguments 6, 9, 4, 7, 5 and 8, so "a,b,c,d,e,f" fills arguments 4 to 9 as
    // c,e,a,d,f,b. Argument 10 is fixed at 0 and argument 11 takes field 6, defaulting to 0.
    val constraint = Constraint(
        name,
        ratio.w,
        ratio.h,
        list[2].toFloat(),
        list[4].toFloat(),
        list[0].toFloat(),
        list[3].toFloat(),
        list[5].toFloat(),
        list[1].toFloat(),
        0f,
        list.getOrNull(6)?.toFloat() ?: 0f
    )
    return InstaConstraint(constraint)
}

private fun IPairWorkV2.getCameraName(): String {
    val type = cameraType
    // A blank camera type or an isFmg work gives Unknown, whatever the type string holds.
    return if (!type.isNullOrBlank() && !isFmg) getCameraName(type) else FIELD_UNKNOWN
}

private fun getCameraName(cameraType: String): String {
    // Several enum values share a key name: AKIKO and DRONE map to OneR, the three IAC values to
    // Ace, X5 and B2 to X5, and C9 to X6. Unlisted types give Unknown.
    return when (CameraType.getForType(cameraType)) {
        CameraType.GO2 -> "GO2"
        CameraType.GO3S -> "GO3S"
        CameraType.AKIKO, CameraType.DRONE -> "OneR"
        CameraType.ONERS -> "OneRS"
        CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> "Ace"
        CameraType.TC4 -> "GOUltra"
        CameraType.X3 -> "X3"
        CameraType.X4 -> "X4"
        CameraType.X5, CameraType.B2 -> "X5"
        CameraType.C9 -> "X6"
        CameraType.ONE -> "One"
        CameraType.ONEX -> "OneX"
        CameraType.ONEX2 -> "OneX2"
        CameraType.GO -> "GO"
        CameraType.GO3 -> "GO3"
        else -> FIELD_UNKNOWN
    }
}

private fun getLensStr(lensType: Int, lensAccessoryType: Int): String {
    // Maps numeric lens codes to the lens part of lookup keys, and unlisted codes give Phone.
    // Codes 126 and 132 also depend on lensAccessoryType and fall back to 50h and 06C for unlisted
    // accessory values.
    return when (lensType) {
        19, 33, 34, 41, 50, 81, 82, 102, 111 -> "577"
        30 -> "OV13870"
        35, 62 -> "283"
        58, 70, 71, 74, 75, 80, 89 -> "586"
        113 -> "06C"
        126 -> when (lensAccessoryType) {
            3 -> "195"
            4 -> "194"
            else -> "50h"
        }
        131 -> "A0B"
        132 -> when (lensAccessoryType) {
            8 -> "06C_MICRO_Lens_0"
            9 -> "06C_MICRO_5cm_19p4x"
            10 -> "06C_MICRO_11p6cm_8x"
            11 -> "06C_MICRO_21p5cm_4x"
            12 -> "06C_MICRO_38cm_2x"
            else -> "06C"
        }
        193 -> "01F"
        else -> "Phone"
    }
}

private fun append(str: StringBuilder, s: String?) {
    if (!s.isNullOrEmpty()) {
        str.append("##").append(s)
    }
}

private fun getAngleSelectionTableType(useLegacy: Boolean): TextTableType {
    // true selects the legacy selection table. retrieveConstraintList passes the same flag here
    // and to getAngleParameterTableType for every candidate name.
    return if (useLegacy) TextTableType.AngleSelection else TextTableType.AngleSelectionAppRebuild
}

private fun getAngleParameterTableType(useLegacy: Boolean): TextTableType {
    // true selects the legacy parameter table; both retrieveConstraintValue variants use it.
    return if (useLegacy) TextTableType.AngleParameter else TextTableType.AngleParameterAppRebuild
}
