package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.ImagePovType
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData

/** 播放页图片编辑态快照 */
data class PlayerImageEditStateSnapshot(
    val styleFilterGroup: Int,
    val imagePovType: ImagePovType,
    val imagePovId: String?,
    val photoRecord: PhotoRecord?,
    val adjustColorParams: AdjustColorParams,
    val colorPlusEnable: Boolean,
    val ltmEnable: Boolean,
    val freeAspectChanged: Boolean,
    val constraintRatioChanged: Boolean,
    val isUnderWater3On: Boolean,
    val bytedBeautyParams: BytedBeautyParams,
    val floralBorderData: FloralBorderFilterData,
    val grainFilterData: GrainFilterData?,
    val numberPlateBlurringOn: Boolean,
)
