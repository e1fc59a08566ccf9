/*
 * Converts values between the SDK's own model types under com.melsatra.inskmp and the rendering,
 * previewing and stabilization types they mirror in the arvbmg, graphicpath and algorithm
 * packages, with one extension function per direction. Most converters build a fresh target and
 * copy each field in apply, or call the target's named-argument constructor. Wrapper types such as
 * EmPlaylist, NativeBuffer, Asset and QuaternionData instead wrap or unwrap a held platform
 * object. Array helpers map element by element, keeping length and order, and use the single-item
 * converters defined here. Enum-like results cross by integer code or by ordinal, and the
 * functions keep no state between calls.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.algorithm.AlgoMonoSequenceStabilizerUtil
import com.melsatra.algorithm.MonoVideoAsset
import com.melsatra.arvbmg.Applets.AnimationInfo
import com.melsatra.arvbmg.common.BMGIndexTimed
import com.melsatra.arvbmg.common.ModelState
import com.melsatra.arvbmg.common.PositionOrientation
import com.melsatra.arvbmg.common.TimePosition
import com.melsatra.arvbmg.exporter2.RenderExportSource
import com.melsatra.arvbmg.previewer.BMGPreviewerSource
import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.arvbmg.render.NewStabilization.BMGPrecomputeStabilization
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabRes
import com.melsatra.graphicpath.insmedia.common.IdxTimed
import com.melsatra.graphicpath.render.source.Asset
import com.melsatra.graphicpath.render.source.ExtraError
import com.melsatra.graphicpath.render.source.MetadataValue
import com.melsatra.graphicpath.render.source.TimeRange
import com.melsatra.graphicpath.render.util.OffsetUtil
import com.melsatra.graphicpath.render.util.SequenceStabilizer
import com.melsatra.insbase.joml.Quaternionf
import com.melsatra.insbase.nativeref.NativeBuffer
import com.melsatra.inskmp.editsdk.bmg.ClipTimeScale
import com.melsatra.inskmp.editsdk.bmg.ExporterTimeScale2
import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.bmg.cameramovement.AnimationBaseInfo
import com.melsatra.inskmp.editsdk.bmg.mapper.toPlatform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.work.asset.bmg.ClipSrcPosition
import com.melsatra.inskmp.editsdk.work.asset.bmg.DynamicConfigParam
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.asset.bmg.Segment
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.FrameInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.MapTime
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.MetaInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.MonoGyroData
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.OpenMode
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.PhoneInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.phone.TrackInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.LoadError
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.LoadResult
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.SaveError
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.SaveResult
import com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.StabResInfo
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.type.StabilizingType

/**
 * Builds a KMP TrackerSequence from the platform one. The scalar fields are copied, and
 * positionOrientations goes through the Array<PositionOrientation>.toKMP helper below, so each
 * element becomes a new KMP PositionOrientation.
 */
fun com.melsatra.arvbmg.common.TrackerSequence.toKMP() = TrackerSequence().apply {
    this.targetId = this@toKMP.targetId
    this.startTimestamp = this@toKMP.startTimestamp
    this.endTimestamp = this@toKMP.endTimestamp
    this.positionOrientations = this@toKMP.positionOrientations.toKMP()
    this.targetName = this@toKMP.targetName
}

/**
 * Reverse of the conversion above. A null positionOrientations stays null through the safe call,
 * and a present array is rebuilt element by element into platform PositionOrientation objects.
 */
fun TrackerSequence.toBMG() =
    com.melsatra.arvbmg.common.TrackerSequence().apply {
        this.targetId = this@toBMG.targetId
        this.startTimestamp = this@toBMG.startTimestamp
        this.endTimestamp = this@toBMG.endTimestamp
        this.positionOrientations = this@toBMG.positionOrientations?.toBMG()
        this.targetName = this@toBMG.targetName
    }

/**
 * Maps each platform sequence through the single-item toKMP. The result has the same length and
 * order, and an empty array gives an empty array.
 */
fun Array<com.melsatra.arvbmg.common.TrackerSequence>.toKMP() = this.map {
    it.toKMP()
}.toTypedArray()

/**
 * Same element-by-element mapping in the other direction, returned as a typed array for the
 * platform side.
 */
fun Array<TrackerSequence>.toBMG() = this.map {
    it.toBMG()
}.toTypedArray()


/**
 * Uses the KMP class's named-argument constructor with all seven fields mapped by the same names.
 * A field added to that class without a default will stop this call compiling until it is passed.
 */
fun PositionOrientation.toKMP() =
    com.melsatra.inskmp.editsdk.bmg.apei.PositionOrientation(
        x = this.x,
        y = this.y,
        timestamp = this.timestamp,
        quat = this.quat,
        fov = this.fov,
        rect = this.rect,
        validFlag = this.validFlag,
    )

/**
 * Counterpart that fills a new platform PositionOrientation through its setters. Keep these seven
 * assignments in step with the constructor call above, or a round trip drops the missing field.
 */
fun com.melsatra.inskmp.editsdk.bmg.apei.PositionOrientation.toBMG() =
    PositionOrientation().apply {
        this.x = this@toBMG.x
        this.y = this@toBMG.y
        this.timestamp = this@toBMG.timestamp
        this.quat = this@toBMG.quat
        this.fov = this@toBMG.fov
        this.rect = this@toBMG.rect
        this.validFlag = this@toBMG.validFlag
    }

/**
 * Element-wise wrappers around the two single-item converters above; both keep array length and
 * order.
 */
fun Array<PositionOrientation>.toKMP() = this.map {
    it.toKMP()
}.toTypedArray()

fun Array<com.melsatra.inskmp.editsdk.bmg.apei.PositionOrientation>.toBMG() = this.map {
    it.toBMG()
}.toTypedArray()


/**
 * Delegates each ExporterTimeScale2 to the imported toPlatform mapper and collects the results
 * into a typed array in list order.
 */
fun List<ExporterTimeScale2>.toBMG() = map { it.toPlatform() }.toTypedArray()

/**
 * Same delegation for ClipTimeScale lists, under the distinct name toBMG_2 rather than another
 * toBMG on a List receiver.
 */
fun List<ClipTimeScale>.toBMG_2() = map { it.toPlatform() }.toTypedArray()

/**
 * Unwraps each KMP Asset to the bmgAsset it holds. A null array returns null, and a null slot
 * stays null, so indexes line up with the input.
 */
fun Array<com.melsatra.inskmp.editsdk.work.asset.expect.Asset?>?.toBMG() = this?.map { asset->
    asset?.bmgAsset
}?.toTypedArray()

/**
 * Wraps each non-null platform Asset in a new KMP Asset and keeps null slots as null. A null array
 * gives null, not an empty array.
 */
fun Array<Asset?>?.ToKMP() = this?.map {
    it?.let { asset ->
        com.melsatra.inskmp.editsdk.work.asset.expect.Asset(
            asset
        )
    } }?.toTypedArray()

/**
 * Wraps every playlist, but with rules that differ from the Asset helper: a null array yields an
 * empty array, and any null element throws a NullPointerException through the !! operator. Callers
 * must therefore pass arrays with no null slots.
 */
fun Array<com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist?>?.ToKMP() =
    this?.map { EmPlaylist(it!!) }?.toTypedArray() ?: emptyArray()

/**
 * Unwraps each KMP playlist to its bmgEmPlaylist. The !! throws if an element is null or holds no
 * platform playlist, and a null array becomes an empty array.
 */
fun Array<out EmPlaylist?>?.toPlatform(): Array<com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist> =
    this?.map { it?.bmgEmPlaylist!! }?.toTypedArray() ?: emptyArray()

/**
 * Each of the five sections is converted only when present. Every line uses a safe call before
 * toBMG, so a null section on the KMP side stays null on the platform side.
 */
fun PhoneInfo.toBMG() = MonoVideoAsset.PhoneInfo().apply {
    this.metaInfo = this@toBMG.metaInfo?.toBMG()
    this.gyroData = this@toBMG.gyroData?.toBMG()
    this.mapTimeData = this@toBMG.mapTimeData?.toBMG()
    this.frameInfoData = this@toBMG.frameInfoData?.toBMG()
    this.trackInfoData = this@toBMG.trackInfoData?.toBMG()
}

/**
 * This direction normalizes missing arrays. The array helpers return null for a null input, and
 * the elvis operator turns that into an empty array, so the four arrays in the resulting KMP
 * PhoneInfo are never null.
 */
fun MonoVideoAsset.PhoneInfo.toKMP() = PhoneInfo().apply {
    this.metaInfo = this@toKMP.metaInfo.toKMP()
    // Example: a platform PhoneInfo whose gyroData is null gets an empty gyroData here. Converting
    // that back through toBMG then sends an empty array, not null, to the platform.
    this.gyroData = this@toKMP.gyroData.toKMP() ?: emptyArray()
    this.mapTimeData = this@toKMP.mapTimeData.toKMP() ?: emptyArray()
    this.frameInfoData = this@toKMP.frameInfoData.toKMP() ?: emptyArray()
    this.trackInfoData = this@toKMP.trackInfoData.toKMP() ?: emptyArray()
}

/**
 * Copies the ten metadata fields by name. The toKMP below copies the same ten, so a new field must
 * be added to both functions.
 */
fun MetaInfo.toBMG() = MonoVideoAsset.MetaInfo().apply {
    this.first_frame_time = this@toBMG.first_frame_time
    this.alignment_time = this@toBMG.alignment_time
    this.xfov = this@toBMG.xfov
    this.yfov = this@toBMG.yfov
    this.gyro_quency = this@toBMG.gyro_quency
    this.is_need_scene_recognition = this@toBMG.is_need_scene_recognition
    this.subMediaType = this@toBMG.subMediaType
    this.basketballType = this@toBMG.basketballType
    this.basketballTeam = this@toBMG.basketballTeam
    this.goal_times = this@toBMG.goal_times
}

fun MonoVideoAsset.MetaInfo.toKMP() = MetaInfo().apply {
    this.first_frame_time = this@toKMP.first_frame_time
    this.alignment_time = this@toKMP.alignment_time
    this.xfov = this@toKMP.xfov
    this.yfov = this@toKMP.yfov
    this.gyro_quency = this@toKMP.gyro_quency
    this.is_need_scene_recognition = this@toKMP.is_need_scene_recognition
    this.subMediaType = this@toKMP.subMediaType
    this.basketballTeam = this@toKMP.basketballTeam
    this.basketballType = this@toKMP.basketballType
    this.goal_times = this@toKMP.goal_times
}

/**
 * A null receiver returns null. Otherwise each MapTime is converted in array order.
 */
fun Array<MapTime>?.toBMG() = this?.map {
    it.toBMG()
}?.toTypedArray()

/**
 * The null result for a null input is what lets PhoneInfo.toKMP substitute an empty array.
 */
fun Array<MonoVideoAsset.MapTime>?.toKMP() = this?.map {
    it.toKMP()
}?.toTypedArray()

/**
 * A MapTime is the pair src_time and dst_time, copied unchanged in both directions; no unit
 * conversion happens here.
 */
fun MapTime.toBMG() = MonoVideoAsset.MapTime().apply {
    this.src_time = this@toBMG.src_time
    this.dst_time = this@toBMG.dst_time
}

fun MonoVideoAsset.MapTime.toKMP() = MapTime().apply {
    this.src_time = this@toKMP.src_time
    this.dst_time = this@toKMP.dst_time
}


/**
 * Null-preserving array helpers for FrameInfo, with the same null-in, null-out rule as the MapTime
 * helpers.
 */
fun Array<FrameInfo>?.toBMG() = this?.map {
    it.toBMG()
}?.toTypedArray()

fun Array<MonoVideoAsset.FrameInfo>?.toKMP() = this?.map {
    it.toKMP()
}?.toTypedArray()

/**
 * Copies timestamp, both fov values and zoom unchanged; the toKMP below copies the same four
 * fields.
 */
fun FrameInfo.toBMG() = MonoVideoAsset.FrameInfo().apply {
    this.timestamp = this@toBMG.timestamp
    this.xfov = this@toBMG.xfov
    this.yfov = this@toBMG.yfov
    this.zoom = this@toBMG.zoom
}

fun MonoVideoAsset.FrameInfo.toKMP() = FrameInfo().apply {
    this.timestamp = this@toKMP.timestamp
    this.xfov = this@toKMP.xfov
    this.yfov = this@toKMP.yfov
    this.zoom = this@toKMP.zoom
}

/**
 * Gyro samples convert one by one in array order, and a null array stays null.
 */
fun Array<MonoGyroData>?.toBMG() = this?.map {
    it.toBMG()
}?.toTypedArray()

fun Array<AlgoMonoSequenceStabilizerUtil.MonoGyroData>?.toKMP() = this?.map {
    it.toKMP()
}?.toTypedArray()

/**
 * Each sample carries three gyro axes, three accelerometer axes and timestampMs. All seven are
 * copied without scaling or unit change, and the toKMP below copies the same seven.
 */
fun MonoGyroData.toBMG() = AlgoMonoSequenceStabilizerUtil.MonoGyroData().apply {
    this.gyroX = this@toBMG.gyroX
    this.gyroY = this@toBMG.gyroY
    this.gyroZ = this@toBMG.gyroZ
    this.accelX = this@toBMG.accelX
    this.accelY = this@toBMG.accelY
    this.accelZ = this@toBMG.accelZ
    this.timestampMs = this@toBMG.timestampMs
}

fun AlgoMonoSequenceStabilizerUtil.MonoGyroData.toKMP() = MonoGyroData().apply {
    this.gyroX = this@toKMP.gyroX
    this.gyroY = this@toKMP.gyroY
    this.gyroZ = this@toKMP.gyroZ
    this.accelX = this@toKMP.accelX
    this.accelY = this@toKMP.accelY
    this.accelZ = this@toKMP.accelZ
    this.timestampMs = this@toKMP.timestampMs
}

/**
 * Null-preserving array helpers for TrackInfo, with the same rule as the other PhoneInfo sections.
 */
fun Array<TrackInfo>?.toBMG() = this?.map {
    it.toBMG()
}?.toTypedArray()

fun Array<MonoVideoAsset.TrackInfo>?.toKMP() = this?.map {
    it.toKMP()
}?.toTypedArray()

/**
 * Copies the track type, timestamp, and box position and size as stored, with no normalization.
 * The reverse function copies the same six fields.
 */
fun TrackInfo.toBMG() = MonoVideoAsset.TrackInfo().apply {
    this.type = this@toBMG.type
    this.timestamp = this@toBMG.timestamp
    this.track_x = this@toBMG.track_x
    this.track_y = this@toBMG.track_y
    this.track_width = this@toBMG.track_width
    this.track_height = this@toBMG.track_height
}

fun MonoVideoAsset.TrackInfo.toKMP() = TrackInfo().apply {
    this.type = this@toKMP.type
    this.timestamp = this@toKMP.timestamp
    this.track_x = this@toKMP.track_x
    this.track_y = this@toKMP.track_y
    this.track_width = this@toKMP.track_width
    this.track_height = this@toKMP.track_height
}

/**
 * Single-item counterparts of the playlist array helpers: ToKMP wraps the platform playlist in a
 * new KMP EmPlaylist.
 */
fun com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist.ToKMP() = EmPlaylist(this)

/**
 * Returns the platform playlist held by the KMP wrapper.
 */
fun EmPlaylist.toPlatform() = this.bmgEmPlaylist

/**
 * Maps by ordinal, not by name. Only a KMP value whose ordinal equals the platform DYNAMIC_VERTEX
 * ordinal becomes DYNAMIC_VERTEX, and every other value becomes NORMAL. For instance, if
 * DYNAMIC_VERTEX had ordinal 1 on the platform side, the KMP constant with ordinal 1 maps to it,
 * and ordinals 0, 2 and up all map to NORMAL. Both enums must therefore declare DYNAMIC_VERTEX at
 * the same position.
 */
fun StabilizingType.toPlatform() =
    if (this.ordinal == ClipRenderInfo.StabilizingType.DYNAMIC_VERTEX.ordinal) {
        ClipRenderInfo.StabilizingType.DYNAMIC_VERTEX
    } else {
        ClipRenderInfo.StabilizingType.NORMAL
    }

/**
 * Mirror of the mapping above, with the same ordinal comparison and the same fallback to NORMAL
 * for any non-matching value.
 */
fun ClipRenderInfo.StabilizingType.toKMP() =
    if (this.ordinal == StabilizingType.DYNAMIC_VERTEX.ordinal) {
        StabilizingType.DYNAMIC_VERTEX
    } else {
        StabilizingType.NORMAL
    }

/**
 * Unwraps the platform buffer held by the KMP NativeBuffer; no bytes are read or copied here.
 */
fun com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer.toPlatform() =
    this.bmgNativeBuffer

/**
 * Wraps a platform buffer in a new KMP NativeBuffer.
 */
fun NativeBuffer.toKMP() = com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer(this)

/**
 * clipSrcTimeMs is the only field copied, in both directions.
 */
fun ClipSrcPosition.toPlatform() =
    com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist.ClipSrcPosition().apply {
        this.clipSrcTimeMs = this@toPlatform.clipSrcTimeMs
    }

fun com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist.ClipSrcPosition.toKMP() =
    ClipSrcPosition().apply {
        this.clipSrcTimeMs = this@toKMP.clipSrcTimeMs
    }

/**
 * Copies total source duration, uri and the validity flag onto a new platform Segment. The toKMP
 * below copies the same three fields.
 */
fun Segment.toPlatform() = com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist.Segment().apply {
    this.totalSrcDurationMs = this@toPlatform.totalSrcDurationMs
    this.uri = this@toPlatform.uri
    this.isValid = this@toPlatform.isValid
}

fun com.melsatra.graphicpath.insmedia.previewer2.EmPlaylist.Segment.toKMP() = Segment().apply {
    this.totalSrcDurationMs = this@toKMP.totalSrcDurationMs
    this.uri = this@toKMP.uri
    this.isValid = this@toKMP.isValid
}

/**
 * Copies all nineteen lens and accessory flags by name into a new platform OffsetConvertOptions.
 * The toKMP below copies the same nineteen. A flag added to only one function keeps whatever value
 * a freshly constructed target gives it.
 */
fun OffsetConvertOptions.toPlatform() = OffsetUtil.OffsetConvertOptions().apply {
    this.enableWaterProof = this@toPlatform.enableWaterProof
    this.enableDivingWater = this@toPlatform.enableDivingWater
    this.enableDivingAir = this@toPlatform.enableDivingAir
    this.enableDivingWaterV2 = this@toPlatform.enableDivingWaterV2
    this.enableDivingAirV2 = this@toPlatform.enableDivingAirV2
    this.enableProtectiveShell = this@toPlatform.enableProtectiveShell
    this.enableProtectiveShellSphere = this@toPlatform.enableProtectiveShellSphere
    this.enableAverageShell = this@toPlatform.enableAverageShell
    this.enableDivingWaterPro = this@toPlatform.enableDivingWaterPro
    this.enableDivingAirPro = this@toPlatform.enableDivingAirPro
    this.enableND = this@toPlatform.enableND
    this.enableMicro = this@toPlatform.enableMicro
    this.enablePlasticProtectiveShell = this@toPlatform.enablePlasticProtectiveShell
    this.enableGlassProtectiveShell = this@toPlatform.enableGlassProtectiveShell
    this.enableWideAngle = this@toPlatform.enableWideAngle
    this.enableMicro50MM = this@toPlatform.enableMicro50MM
    this.enableMicro116MM = this@toPlatform.enableMicro116MM
    this.enableMicro215MM = this@toPlatform.enableMicro215MM
    this.enableMicro380MM = this@toPlatform.enableMicro380MM
}

fun OffsetUtil.OffsetConvertOptions.toKMP() = OffsetConvertOptions().apply {
    this.enableWaterProof = this@toKMP.enableWaterProof
    this.enableDivingWater = this@toKMP.enableDivingWater
    this.enableDivingAir = this@toKMP.enableDivingAir
    this.enableDivingWaterV2 = this@toKMP.enableDivingWaterV2
    this.enableDivingAirV2 = this@toKMP.enableDivingAirV2
    this.enableProtectiveShell = this@toKMP.enableProtectiveShell
    this.enableProtectiveShellSphere = this@toKMP.enableProtectiveShellSphere
    this.enableAverageShell = this@toKMP.enableAverageShell
    this.enableDivingWaterPro = this@toKMP.enableDivingWaterPro
    this.enableDivingAirPro = this@toKMP.enableDivingAirPro
    this.enableND = this@toKMP.enableND
    this.enableMicro = this@toKMP.enableMicro
    this.enablePlasticProtectiveShell = this@toKMP.enablePlasticProtectiveShell
    this.enableGlassProtectiveShell = this@toKMP.enableGlassProtectiveShell
    this.enableWideAngle = this@toKMP.enableWideAngle
    this.enableMicro50MM = this@toKMP.enableMicro50MM
    this.enableMicro116MM = this@toKMP.enableMicro116MM
    this.enableMicro215MM = this@toKMP.enableMicro215MM
    this.enableMicro380MM = this@toKMP.enableMicro380MM
}

/**
 * Both Quaternionf constructors take components in x, y, z, w order. Keep that order if either
 * constructor changes, since moving w to the front would still compile but describe a different
 * rotation.
 */
fun com.melsatra.inskmp.editsdk.work.asset.bmg.Quaternionf.toPlatform() =
    Quaternionf(this.x, this.y, this.z, this.w)

fun Quaternionf.toKMP() =
    com.melsatra.inskmp.editsdk.work.asset.bmg.Quaternionf(this.x, this.y, this.z, this.w)

/**
 * Copies the sixteen stabilizer settings by name onto a new platform object through its setters.
 */
fun DynamicConfigParam.toPlatform() = SequenceStabilizer.DynamicConfigParam().apply {
    this.sphereRadius = this@toPlatform.sphereRadius
    this.distance = this@toPlatform.distance
    this.camVerticalFovRad = this@toPlatform.camVerticalFovRad
    this.heightWidthRatio = this@toPlatform.heightWidthRatio
    this.autoFovRange = this@toPlatform.autoFovRange
    this.offset = this@toPlatform.offset
    this.stabType = this@toPlatform.stabType
    this.offlineType = this@toPlatform.offlineType
    this.onlineType = this@toPlatform.onlineType
    this.enableNightMode = this@toPlatform.enableNightMode
    this.enableGravityCalib = this@toPlatform.enableGravityCalib
    this.segmentIndex = this@toPlatform.segmentIndex
    this.segmentSrcTimeMs = this@toPlatform.segmentSrcTimeMs
    this.projectType = this@toPlatform.projectType
    this.boundaryRedundancyRate = this@toPlatform.boundaryRedundancyRate
    this.relativeHorizonThreshold = this@toPlatform.relativeHorizonThreshold
}

/**
 * This direction uses the KMP named-argument constructor with the same sixteen fields. Adding a
 * field to DynamicConfigParam without a default forces this call to be updated.
 */
fun SequenceStabilizer.DynamicConfigParam.toKMP() = DynamicConfigParam(
    sphereRadius = this.sphereRadius,
    distance = this.distance,
    camVerticalFovRad = this.camVerticalFovRad,
    heightWidthRatio = this.heightWidthRatio,
    autoFovRange = this.autoFovRange,
    offset = this.offset,
    stabType = this.stabType,
    offlineType = this.offlineType,
    onlineType = this.onlineType,
    enableNightMode = this.enableNightMode,
    enableGravityCalib = this.enableGravityCalib,
    segmentIndex = this.segmentIndex,
    segmentSrcTimeMs = this.segmentSrcTimeMs,
    projectType = this.projectType,
    boundaryRedundancyRate = this.boundaryRedundancyRate,
    relativeHorizonThreshold = this.relativeHorizonThreshold,
)

/**
 * IdxTimed is rebuilt from its index() and timeMs() accessors, passed to the constructor with the
 * index first and the time second, in both directions.
 */
fun com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed.toPlatform() =
    IdxTimed(this.index(), this.timeMs())

fun IdxTimed.toKMP() =
    com.melsatra.inskmp.editsdk.work.asset.data.IdxTimed(this.index(), this.timeMs())

/**
 * StabResInfo is passed positionally as cache path, start time and end time on both sides. The
 * argument order must match each constructor, because the two times would compile in either order.
 */
fun StabResInfo.toPlatform() =
    BMGRuntimeStabRes.StabResInfo(this.fileCachePath, this.videoStartTimeMs, this.videoEndTimeMs)

fun BMGRuntimeStabRes.StabResInfo.toKMP() =
    StabResInfo(this.fileCachePath, this.videoStartTimeMs, this.videoEndTimeMs)

/**
 * Result and error codes cross through their integer value: each side's lookup turns the int back
 * into its own constant. The two sides must therefore agree on codes, not on ordinals.
 */
fun SaveResult.toPlatform() = BMGRuntimeStabRes.getSaveResultOfInt(this.value)

/**
 * Reverse lookup by the same integer value through the KMP SaveResult's own lookup.
 */
fun BMGRuntimeStabRes.SaveResult.toKMP() = SaveResult.getSaveResultOfInt(this.value)

/**
 * On the platform side the LoadError lookup is an instance method, so a new BMGRuntimeStabRes is
 * created to call getLoadErrorOfInt with the KMP value.
 */
fun LoadError.toPlatform() = BMGRuntimeStabRes().getLoadErrorOfInt(this.value)

/**
 * The platform code is read with getValue(0) and handed to the KMP lookup as an integer.
 */
fun BMGRuntimeStabRes.LoadError.toKMP() = LoadError.getLoadErrorOfInt(this.getValue(0))

/**
 * Copies index, timeMs and clipSrcTime onto a new platform BMGIndexTimed. The same three fields
 * come back in toKMP.
 */
fun com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.BMGIndexTimed.toPlatform() =
    BMGIndexTimed().apply {
        this.index = this@toPlatform.index
        this.timeMs = this@toPlatform.timeMs
        this.clipSrcTime = this@toPlatform.clipSrcTime
    }

fun BMGIndexTimed.toKMP() =
    com.melsatra.inskmp.editsdk.work.asset.bmg.stabilizer.BMGIndexTimed().apply {
        this.index = this@toKMP.index
        this.timeMs = this@toKMP.timeMs
        this.clipSrcTime = this@toKMP.clipSrcTime
    }

/**
 * Precomputed stabilization load and save outcomes also map by integer value, through the static
 * lookups on BMGPrecomputeStabilization and on the KMP types.
 */
fun LoadResult.toPlatform() = BMGPrecomputeStabilization.getLoadResultOfInt(this.value)

fun BMGPrecomputeStabilization.LoadResult.toKMP() = LoadResult.getLoadResultOfInt(this.value)

fun SaveError.toPlatform() = BMGPrecomputeStabilization.getSaveErrorOfInt(this.value)

fun BMGPrecomputeStabilization.SaveError.toKMP() = SaveError.getSaveErrorOfInt(this.value)

/**
 * Copies the five open flags by name; the reverse function below copies the same five.
 */
fun OpenMode.toPlatform() = MonoVideoAsset.OpenMode().apply {
    this.open_meta = this@toPlatform.open_meta
    this.open_gyro = this@toPlatform.open_gyro
    this.open_maptime = this@toPlatform.open_maptime
    this.open_frameInfo = this@toPlatform.open_frameInfo
    this.open_trackInfo = this@toPlatform.open_trackInfo
}

fun MonoVideoAsset.OpenMode.toKMP() = OpenMode().apply {
    this.open_meta = this@toKMP.open_meta
    this.open_gyro = this@toKMP.open_gyro
    this.open_maptime = this@toKMP.open_maptime
    this.open_frameInfo = this@toKMP.open_frameInfo
    this.open_trackInfo = this@toKMP.open_trackInfo
}

/**
 * Fills a fresh platform AssetInfo through its setters, field by field. It does not set
 * bigboomTracks, shootingAccessoriesType or streetPhotoHorizCorrection, which toKMP does read.
 * After a platform-to-KMP-to-platform round trip, those three hold whatever a new platform
 * AssetInfo starts with.
 */
fun AssetInfo.toPlatform() =
    com.melsatra.graphicpath.render.source.AssetInfo().apply {
        this.isVideo = this@toPlatform.isVideo
        this.isInsFormat = this@toPlatform.isInsFormat
        this.isFisheye3dFormat = this@toPlatform.isFisheye3dFormat
        this.isPanoFormat = this@toPlatform.isPanoFormat
        this.isBulletTimeVideo = this@toPlatform.isBulletTimeVideo
        this.isStaticTimelapseVideo = this@toPlatform.isStaticTimelapseVideo
        this.isNormalPlane = this@toPlatform.isNormalPlane
        this.hasVideo = this@toPlatform.hasVideo
        this.hasAudio = this@toPlatform.hasAudio
        this.width = this@toPlatform.width
        this.height = this@toPlatform.height
        this.videoFramerate = this@toPlatform.videoFramerate
        this.videoDurationS = this@toPlatform.videoDurationS
        this.videoCodecName = this@toPlatform.videoCodecName
        this.path = this@toPlatform.path
        this.offset = this@toPlatform.offset
        this.captureCameraName = this@toPlatform.captureCameraName
        this.gyroDataSize = this@toPlatform.gyroDataSize
        this.exposureDataSize = this@toPlatform.exposureDataSize
        this.sphereMappingTypeName = this@toPlatform.sphereMappingTypeName
        this.stereo3dTypeName = this@toPlatform.stereo3dTypeName
        this.originalOffset = this@toPlatform.originalOffset
        this.serialNumber = this@toPlatform.serialNumber
        this.fwVersion = this@toPlatform.fwVersion
        this.fileGroupInfoType0 = this@toPlatform.fileGroupInfoType0
        this.totalFrames = this@toPlatform.totalFrames
        this.cropWindowSrcWidth = this@toPlatform.cropWindowSrcWidth
        this.cropWindowSrcHeight = this@toPlatform.cropWindowSrcHeight
        this.cropWindowDstWidth = this@toPlatform.cropWindowDstWidth
        this.cropWindowDstHeight = this@toPlatform.cropWindowDstHeight
        this.cropOffsetX = this@toPlatform.cropOffsetX
        this.cropOffsetY = this@toPlatform.cropOffsetY
        this.isSelfie = this@toPlatform.isSelfie
        this.isX3Selfie = this@toPlatform.isX3Selfie
        this.planeRotationDegree = this@toPlatform.planeRotationDegree
        this.isFlowstateOnline = this@toPlatform.isFlowstateOnline
        this.isDewarp = this@toPlatform.isDewarp
        this.batteryType = this@toPlatform.batteryType
        this.oneRCameraPosture = this@toPlatform.oneRCameraPosture
        this.captureDimensionWidth = this@toPlatform.captureDimensionWidth
        this.captureDimensionHeight = this@toPlatform.captureDimensionHeight
        this.captureFovType = this@toPlatform.captureFovType
        this.bitrate = this@toPlatform.bitrate
        this.videoBitrate = this@toPlatform.videoBitrate
        this.audioBitrate = this@toPlatform.audioBitrate
        this.audioDurationS = this@toPlatform.audioDurationS
        this.audioChannelCount = this@toPlatform.audioChannelCount
        this.audioChannelLayout = this@toPlatform.audioChannelLayout
        this.audioSampleRate = this@toPlatform.audioSampleRate
        this.audioCodecName = this@toPlatform.audioCodecName
        this.cameraLensType = this@toPlatform.cameraLensType
        this.cameraLensVersion = this@toPlatform.cameraLensVersion
        this.cameraLensCount = this@toPlatform.cameraLensCount
        this.gyroFilterType = this@toPlatform.gyroFilterType
        this.gyroDeviceType = this@toPlatform.gyroDeviceType
        this.offsetV2 = this@toPlatform.offsetV2
        this.offsetV3 = this@toPlatform.offsetV3
        this.offsetV6 = this@toPlatform.offsetV6
        this.originOffsetV2 = this@toPlatform.originOffsetV2
        this.originOffsetV3 = this@toPlatform.originOffsetV3
        this.originOffsetV6 = this@toPlatform.originOffsetV6
        this.focusSensor = this@toPlatform.focusSensor
        this.expectOutputType = this@toPlatform.expectOutputType
        this.audioMode = this@toPlatform.audioMode
        this.isRawGyro = this@toPlatform.isRawGyro
        this.rawCaptureType = this@toPlatform.rawCaptureType
        this.accRange = this@toPlatform.accRange
        this.gyroRange = this@toPlatform.gyroRange
        this.offsetState = this@toPlatform.offsetState
        this.timeScale = this@toPlatform.timeScale
        this.hdrProcessType = this@toPlatform.hdrProcessType
        this.thumbnailType = this@toPlatform.thumbnailType
        this.pureShotProcessType = this@toPlatform.pureShotProcessType
        this.thumbnailStitchType = this@toPlatform.thumbnailStitchType
        this.imageStitchType = this@toPlatform.imageStitchType
        this.sceneType = this@toPlatform.sceneType
        this.reprocessingType = this@toPlatform.reprocessingType
        this.isCuttingThumbnail = this@toPlatform.isCuttingThumbnail
        this.bHighLightEdited = this@toPlatform.bHighLightEdited
        this.fileSplitType = this@toPlatform.fileSplitType
        this.bFavorite = this@toPlatform.bFavorite
        this.editVersion = this@toPlatform.editVersion
        this.bInsideEditorExport = this@toPlatform.bInsideEditorExport
        this.fileTotalTimeMs = this@toPlatform.fileTotalTimeMs
        this.bContinueRecord = this@toPlatform.bContinueRecord
        this.bPausedRecord = this@toPlatform.bPausedRecord
        this.panoRecordType = this@toPlatform.panoRecordType
        this.panoRecordMultiTraceOrder = this@toPlatform.panoRecordMultiTraceOrder
        this.bTorchMode = this@toPlatform.bTorchMode
        this.guardDetectedType = this@toPlatform.guardDetectedType
        this.coolingShellSelectedState = this@toPlatform.coolingShellSelectedState
        this.coolingShellAlgoDetectedState = this@toPlatform.coolingShellAlgoDetectedState
        this.aiSwitchState = this@toPlatform.aiSwitchState
        this.resolutionType = this@toPlatform.resolutionType
        this.captureFov = this@toPlatform.captureFov
        this.captureDistance = this@toPlatform.captureDistance
        this.folderType = this@toPlatform.folderType
        this.folderInfoIndex = this@toPlatform.folderInfoIndex
        this.folderInfoIdentify = this@toPlatform.folderInfoIdentify
        this.folderInfoMaxNum = this@toPlatform.folderInfoMaxNum
        this.waterMarkType = this@toPlatform.waterMarkType
        this.audioTrackNum = this@toPlatform.audioTrackNum
        this.cloudVideoType = this@toPlatform.cloudVideoType
        this.renderFov = this@toPlatform.renderFov
        this.panoWidth = this@toPlatform.panoWidth
        this.baseCubeWidthExtend = this@toPlatform.baseCubeWidthExtend
        this.fileDurationTailorTime = this@toPlatform.fileDurationTailorTime
        this.blendAngle = this@toPlatform.blendAngle
        this.fileCategory = this@toPlatform.fileCategory
        this.fileRotate = this@toPlatform.fileRotate
        this.streamType = this@toPlatform.streamType
        this.codecType = this@toPlatform.codecType
        this.timelapseIntervalMs = this@toPlatform.timelapseIntervalMs
        this.isPreRecord = this@toPlatform.isPreRecord
        this.fileExpectBitrate = this@toPlatform.fileExpectBitrate
        this.captureOffsetVersion = this@toPlatform.captureOffsetVersion
        this.mctfProcessType = this@toPlatform.mctfProcessType
        this.directionLockType = this@toPlatform.directionLockType
        this.expectedPanoRatioWidth = this@toPlatform.expectedPanoRatioWidth
        this.expectedPanoRatioHeight = this@toPlatform.expectedPanoRatioHeight
        this.timelapseStorageType = this@toPlatform.timelapseStorageType
        this.dewarpType = this@toPlatform.dewarpType
        this.uavCameraMode = this@toPlatform.uavCameraMode
        this.trimStartTimeMs = this@toPlatform.trimStartTimeMs
        this.trimEndTimeMs = this@toPlatform.trimEndTimeMs
        this.removePurpleFringing = this@toPlatform.removePurpleFringing
        this.captureRecommendStitchType = this@toPlatform.captureRecommendStitchType
        this.aeState = this@toPlatform.aeState
        this.isCaptureBeautyModeOn = this@toPlatform.isCaptureBeautyModeOn
        this.isCaptureBeautySupport = this@toPlatform.isCaptureBeautySupport
        this.screenOrientation = this@toPlatform.screenOrientation
        this.captureFlipType = this@toPlatform.captureFlipType
        this.lensAccessoryType = this@toPlatform.lensAccessoryType
        this.p3FakeOn = this@toPlatform.p3FakeOn
        this.videoNamedColorSpace = this@toPlatform.videoNamedColorSpace
        this.mainVideoBitDepth = this@toPlatform.mainVideoBitDepth
        this.optionalVideoBitDepth = this@toPlatform.optionalVideoBitDepth
    }

/**
 * Builds the KMP AssetInfo through its named-argument constructor, so every parameter without a
 * default must appear here. bigboomTracks is mapped with the private BigboomTrack converter below,
 * and a null list stays null through the safe call.
 */
fun com.melsatra.graphicpath.render.source.AssetInfo.toKMP() =
    AssetInfo(
        isVideo = this@toKMP.isVideo,
        isInsFormat = this@toKMP.isInsFormat,
        isFisheye3dFormat = this@toKMP.isFisheye3dFormat,
        isPanoFormat = this@toKMP.isPanoFormat,
        isBulletTimeVideo = this@toKMP.isBulletTimeVideo,
        isStaticTimelapseVideo = this@toKMP.isStaticTimelapseVideo,
        isNormalPlane = this@toKMP.isNormalPlane,
        hasVideo = this@toKMP.hasVideo,
        hasAudio = this@toKMP.hasAudio,
        width = this@toKMP.width,
        height = this@toKMP.height,
        videoFramerate = this@toKMP.videoFramerate,
        videoDurationS = this@toKMP.videoDurationS,
        videoCodecName = this@toKMP.videoCodecName,
        path = this@toKMP.path,
        offset = this@toKMP.offset,
        captureCameraName = this@toKMP.captureCameraName,
        gyroDataSize = this@toKMP.gyroDataSize,
        exposureDataSize = this@toKMP.exposureDataSize,
        sphereMappingTypeName = this@toKMP.sphereMappingTypeName,
        stereo3dTypeName = this@toKMP.stereo3dTypeName,
        originalOffset = this@toKMP.originalOffset,
        serialNumber = this@toKMP.serialNumber,
        fwVersion = this@toKMP.fwVersion,
        fileGroupInfoType0 = this@toKMP.fileGroupInfoType0,
        totalFrames = this@toKMP.totalFrames,
        cropWindowSrcWidth = this@toKMP.cropWindowSrcWidth,
        cropWindowSrcHeight = this@toKMP.cropWindowSrcHeight,
        cropWindowDstWidth = this@toKMP.cropWindowDstWidth,
        cropWindowDstHeight = this@toKMP.cropWindowDstHeight,
        cropOffsetX = this@toKMP.cropOffsetX,
        cropOffsetY = this@toKMP.cropOffsetY,
        isSelfie = this@toKMP.isSelfie,
        isX3Selfie = this@toKMP.isX3Selfie,
        planeRotationDegree = this@toKMP.planeRotationDegree,
        isFlowstateOnline = this@toKMP.isFlowstateOnline,
        isDewarp = this@toKMP.isDewarp,
        batteryType = this@toKMP.batteryType,
        oneRCameraPosture = this@toKMP.oneRCameraPosture,
        captureDimensionWidth = this@toKMP.captureDimensionWidth,
        captureDimensionHeight = this@toKMP.captureDimensionHeight,
        captureFovType = this@toKMP.captureFovType,
        bitrate = this@toKMP.bitrate,
        videoBitrate = this@toKMP.videoBitrate,
        audioBitrate = this@toKMP.audioBitrate,
        audioDurationS = this@toKMP.audioDurationS,
        audioChannelCount = this@toKMP.audioChannelCount,
        audioChannelLayout = this@toKMP.audioChannelLayout,
        audioSampleRate = this@toKMP.audioSampleRate,
        audioCodecName = this@toKMP.audioCodecName,
        cameraLensType = this@toKMP.cameraLensType,
        cameraLensVersion = this@toKMP.cameraLensVersion,
        cameraLensCount = this@toKMP.cameraLensCount,
        gyroFilterType = this@toKMP.gyroFilterType,
        gyroDeviceType = this@toKMP.gyroDeviceType,
        offsetV2 = this@toKMP.offsetV2,
        offsetV3 = this@toKMP.offsetV3,
        offsetV6 = this@toKMP.offsetV6,
        originOffsetV2 = this@toKMP.originOffsetV2,
        originOffsetV3 = this@toKMP.originOffsetV3,
        originOffsetV6 = this@toKMP.originOffsetV6,
        focusSensor = this@toKMP.focusSensor,
        expectOutputType = this@toKMP.expectOutputType,
        audioMode = this@toKMP.audioMode,
        isRawGyro = this@toKMP.isRawGyro,
        rawCaptureType = this@toKMP.rawCaptureType,
        accRange = this@toKMP.accRange,
        gyroRange = this@toKMP.gyroRange,
        offsetState = this@toKMP.offsetState,
        timeScale = this@toKMP.timeScale,
        hdrProcessType = this@toKMP.hdrProcessType,
        thumbnailType = this@toKMP.thumbnailType,
        pureShotProcessType = this@toKMP.pureShotProcessType,
        thumbnailStitchType = this@toKMP.thumbnailStitchType,
        imageStitchType = this@toKMP.imageStitchType,
        sceneType = this@toKMP.sceneType,
        reprocessingType = this@toKMP.reprocessingType,
        isCuttingThumbnail = this@toKMP.isCuttingThumbnail,
        bHighLightEdited = this@toKMP.bHighLightEdited,
        fileSplitType = this@toKMP.fileSplitType,
        bFavorite = this@toKMP.bFavorite,
        editVersion = this@toKMP.editVersion,
        bInsideEditorExport = this@toKMP.bInsideEditorExport,
        fileTotalTimeMs = this@toKMP.fileTotalTimeMs,
        bContinueRecord = this@toKMP.bContinueRecord,
        bPausedRecord = this@toKMP.bPausedRecord,
        panoRecordType = this@toKMP.panoRecordType,
        panoRecordMultiTraceOrder = this@toKMP.panoRecordMultiTraceOrder,
        bTorchMode = this@toKMP.bTorchMode,
        guardDetectedType = this@toKMP.guardDetectedType,
        coolingShellSelectedState = this@toKMP.coolingShellSelectedState,
        coolingShellAlgoDetectedState = this@toKMP.coolingShellAlgoDetectedState,
        aiSwitchState = this@toKMP.aiSwitchState,
        resolutionType = this@toKMP.resolutionType,
        captureFov = this@toKMP.captureFov,
        captureDistance = this@toKMP.captureDistance,
        folderType = this@toKMP.folderType,
        folderInfoIndex = this@toKMP.folderInfoIndex,
        folderInfoIdentify = this@toKMP.folderInfoIdentify,
        folderInfoMaxNum = this@toKMP.folderInfoMaxNum,
        waterMarkType = this@toKMP.waterMarkType,
        audioTrackNum = this@toKMP.audioTrackNum,
        cloudVideoType = this@toKMP.cloudVideoType,
        renderFov = this@toKMP.renderFov,
        panoWidth = this@toKMP.panoWidth,
        baseCubeWidthExtend = this@toKMP.baseCubeWidthExtend,
        fileDurationTailorTime = this@toKMP.fileDurationTailorTime,
        blendAngle = this@toKMP.blendAngle,
        fileCategory = this@toKMP.fileCategory,
        fileRotate = this@toKMP.fileRotate,
        streamType = this@toKMP.streamType,
        codecType = this@toKMP.codecType,
        timelapseIntervalMs = this@toKMP.timelapseIntervalMs,
        isPreRecord = this@toKMP.isPreRecord,
        fileExpectBitrate = this@toKMP.fileExpectBitrate,
        captureOffsetVersion = this@toKMP.captureOffsetVersion,
        mctfProcessType = this@toKMP.mctfProcessType,
        directionLockType = this@toKMP.directionLockType,
        expectedPanoRatioWidth = this@toKMP.expectedPanoRatioWidth,
        expectedPanoRatioHeight = this@toKMP.expectedPanoRatioHeight,
        timelapseStorageType = this@toKMP.timelapseStorageType,
        dewarpType = this@toKMP.dewarpType,
        uavCameraMode = this@toKMP.uavCameraMode,
        trimStartTimeMs = this@toKMP.trimStartTimeMs,
        trimEndTimeMs = this@toKMP.trimEndTimeMs,
        removePurpleFringing = this@toKMP.removePurpleFringing,
        captureRecommendStitchType = this@toKMP.captureRecommendStitchType,
        aeState = this@toKMP.aeState,
        isCaptureBeautyModeOn = this@toKMP.isCaptureBeautyModeOn,
        isCaptureBeautySupport = this@toKMP.isCaptureBeautySupport,
        captureFlipType = this@toKMP.captureFlipType,
        bigboomTracks = this@toKMP.bigboomTracks?.map { it.toKMP() },
        screenOrientation = this@toKMP.screenOrientation,
        lensAccessoryType = this@toKMP.lensAccessoryType,
        p3FakeOn = this@toKMP.p3FakeOn,
        videoNamedColorSpace = this@toKMP.videoNamedColorSpace,
        mainVideoBitDepth = this@toKMP.mainVideoBitDepth,
        optionalVideoBitDepth = this@toKMP.optionalVideoBitDepth,
        shootingAccessoriesType = this@toKMP.shootingAccessoriesType,
        streetPhotoHorizCorrection = this@toKMP.streetPhotoHorizCorrection
    )


/**
 * Private helper, called in this file only from AssetInfo.toKMP. It copies the eight track fields
 * by name into a KMPBigboomTrack.
 */
private fun com.melsatra.graphicpath.render.source.AssetInfo.BigboomTrack.toKMP() = AssetInfo.KMPBigboomTrack(
    sfov = sfov,
    attrs = attrs,
    attrsIndex = attrsIndex,
    score = score,
    viewScore = viewScore,
    isAsteroid = isAsteroid,
    bestView = bestView,
    aspect = aspect,
)

/**
 * Public reverse of the private helper above, filling the same eight fields on a new platform
 * BigboomTrack.
 */
fun AssetInfo.KMPBigboomTrack.toPlatform() =
    com.melsatra.graphicpath.render.source.AssetInfo.BigboomTrack().apply {
        this.sfov = this@toPlatform.sfov
        this.attrs = this@toPlatform.attrs
        this.attrsIndex = this@toPlatform.attrsIndex
        this.score = this@toPlatform.score
        this.viewScore = this@toPlatform.viewScore
        this.isAsteroid = this@toPlatform.isAsteroid
        this.bestView = this@toPlatform.bestView
        this.aspect = this@toPlatform.aspect
    }

/**
 * Both directions pass parseResult, errorCode, errorDomain and errorMsg positionally. Each side's
 * constructor must keep its parameters in that sequence.
 */
fun LoadExtraDataResult.toPlatform(): ExtraError{
    return ExtraError(parseResult,errorCode,errorDomain,errorMsg)
}
fun ExtraError.toKMP(): LoadExtraDataResult {
    return LoadExtraDataResult(parseResult,errorCode,errorDomain,errorMsg)
}

/**
 * Returns null when the KMP value has no buffer, or when that buffer holds no platform buffer.
 * Otherwise the new platform MetadataValue is built around that platform buffer.
 */
fun com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue.toPlatform(): MetadataValue? {
    return this.getBuffer()?.bmgNativeBuffer?.let { MetadataValue(it) }
}

/**
 * Returns null when the platform value has no buffer. Otherwise the buffer is wrapped first in a
 * new KMP NativeBuffer and then in a KMP MetadataValue.
 */
fun MetadataValue.toKMP(): com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue? {
    return this.buffer?.let {
        com.melsatra.inskmp.editsdk.work.asset.bmg.MetadataValue(
            com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer(it)
        )
    }
}

/**
 * Passes timeStart and timelength positionally to the platform TimeRange, start first. For
 * example, a KMP range with timeStart 1000 and timelength 500 reaches the platform as
 * TimeRange(1000, 500).
 */
fun com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange.toPlatform() =
    TimeRange(this.timeStart, this.timelength)

/**
 * Reads the pair back through the platform's Begin() and Length() methods, in the same
 * start-then-length order.
 */
fun TimeRange.toKMP() = com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange(Begin(), Length())

/**
 * QuaternionData is a wrapper: toPlatform returns the held bmgQuaternionData, and toKMP wraps a
 * platform instance in a new KMP QuaternionData.
 */
fun QuaternionData.toPlatform() = this.bmgQuaternionData

fun com.melsatra.graphicpath.render.Stabilization.QuaternionData.toKMP() =
    QuaternionData(this)

/**
 * Copies source time, repeat source time, media time and clip index unchanged onto a new platform
 * TimePosition.
 */
fun com.melsatra.inskmp.editsdk.bmg.TimePosition.toBMG() =
    TimePosition().apply {
        this.srcTimeMs = this@toBMG.srcTimeMs
        this.srcRepeatTimeMs = this@toBMG.srcRepeatTimeMs
        this.mediaTimeMs = this@toBMG.mediaTimeMs
        this.clipIndex = this@toBMG.clipIndex
    }

/**
 * This function and the AnimationBaseInfo one below are spelled toKmp, not the toKMP used
 * elsewhere in this file, and callers must use that exact name.
 */
fun TimePosition.toKmp() =
    com.melsatra.inskmp.editsdk.bmg.TimePosition(
        srcTimeMs = this.srcTimeMs,
        srcRepeatTimeMs = this.srcRepeatTimeMs,
        mediaTimeMs = this.mediaTimeMs,
        clipIndex = this.clipIndex
    )

/**
 * Copies the nine animation fields by name. The toKmp below passes the same nine to the KMP
 * constructor.
 */
fun AnimationBaseInfo.toBMG() =
    AnimationInfo.AnimationBaseInfo().apply {
        this.transName = this@toBMG.transName
        this.transGroup = this@toBMG.transGroup
        this.videoName = this@toBMG.videoName
        this.filterName = this@toBMG.filterName
        this.sceneName = this@toBMG.sceneName
        this.startTimestampMs = this@toBMG.startTimestampMs
        this.endTimestampMs = this@toBMG.endTimestampMs
        this.durationMinMs = this@toBMG.durationMinMs
        this.durationMaxMs = this@toBMG.durationMaxMs
    }

fun AnimationInfo.AnimationBaseInfo.toKmp() =
    AnimationBaseInfo(
        transName = this.transName,
        transGroup = this.transGroup,
        videoName = this.videoName,
        filterName = this.filterName,
        sceneName = this.sceneName,
        startTimestampMs = this.startTimestampMs,
        endTimestampMs = this.endTimestampMs,
        durationMinMs = this.durationMinMs,
        durationMaxMs = this.durationMaxMs,
    )

fun com.melsatra.inskmp.editsdk.bmg.ModelState.toBMG() =
    ModelState().apply {
        this.valueType = this@toBMG.valueType
        this.timestampMs = this@toBMG.timestampMs
        this.fov = this@toBMG.fov
        this.distance = this@toBMG.distance
        this.quat = this@toBMG.quat?.toDoubleArray()
        this.preRoll = this@toBMG.preRoll
        this.pitch = this@toBMG.pitch
        this.yaw = this@toBMG.yaw
        this.rect = this@toBMG.rect?.toDoubleArray()
        this.floatRect = this@toBMG.floatRect?.toFloatArray()
        this.modelAlpha = this@toBMG.modelAlpha
        this.extraInfo = this@toBMG.extraInfo
    }

/**
 * Reverse direction turns each primitive array back into a list with toList, again leaving nulls
 * as null. The scalar fields pass through by name.
 */
fun ModelState.toKMP() =
    com.melsatra.inskmp.editsdk.bmg.ModelState(
        valueType = this.valueType,
        timestampMs = this.timestampMs,
        fov = this.fov,
        distance = this.distance,
        quat = this.quat?.toList(),
        preRoll = this.preRoll,
        pitch = this.pitch,
        yaw = this.yaw,
        rect = this.rect?.toList(),
        floatRect = this.floatRect?.toList(),
        modelAlpha = this.modelAlpha,
        extraInfo = this.extraInfo
    )

/**
 * One-way conversion from a canvas key frame to the platform filter parameter, with no counterpart
 * in this file.
 */
fun CanvasEditKeyFrameParameter.toBMG() =
    ClipRenderInfo.Filters.CanvasEditFilterParam().apply {
        // The key frame's rotate, transitionX, transitionY, scaleX and scaleY are placed on a
        // newly built Transform as rotateDegree, offsetX, offsetY, scaleRateX and scaleRateY, with
        // values unchanged.
        this.transform = ClipRenderInfo.Filters.CanvasEditFilterParam.Transform().apply {
            this.rotateDegree = this@toBMG.rotate
            this.offsetX = this@toBMG.transitionX
            this.offsetY = this@toBMG.transitionY
            this.scaleRateX = this@toBMG.scaleX
            this.scaleRateY = this@toBMG.scaleY
        }
        // needBackgroundBlur maps to needBlur, and canTransformAllScreen keeps its name.
        this.needBlur = this@toBMG.needBackgroundBlur
        this.canTransformAllScreen = this@toBMG.canTransformAllScreen
    }
