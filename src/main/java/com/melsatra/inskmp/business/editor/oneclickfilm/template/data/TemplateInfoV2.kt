/*
 * Holds a locally parsed template: background music, cut scenes paired with Int keys, fixed clip
 * infos, stickers, Meishe effect parameters and a ratio. The constructor sets only templateId and
 * templateType. Every other field is a mutable var that starts null, zero or default and is filled
 * in afterwards. generateCommonFixedClipInfo reads fixedClipInfos and builds one FixedClipInfo
 * that keeps each setting only where all clips agree with the first clip. It relies on two private
 * helpers to compare the timeScaleArray and pano lists element by element.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams

/**
 * 本地解析后的模板信息类
 */
class TemplateInfoV2(
    val templateId: Long,
    val templateType: String = TemplateType.COMMON.flag,
) {

    var bgm: TemplateBgmData? = null
    var cutScenes: List<Pair<Int, ICutScene>>? = null
    var fixedClipInfos: List<FixedClipInfo>? = null
    /**
     * Set on its own; nothing in this class keeps it equal to the size of fixedClipInfos.
     */
    var fixedClipNumber: Int = 0

    var stickerList: List<TemplateStickerData>? = null

    /**
     * Starts as a fresh instance, so unlike the other settings here it is never null.
     */
    var meisheEffectParams: MeisheEffectParams = MeisheEffectParams()

    var templateRatio: String? = null

    /**
     * 生成所有内容素材通用的参数（各素材不一致的参数置空）
     */
    fun generateCommonFixedClipInfo(): FixedClipInfo? {
        // Read once into a local so the null check smart-casts and every comparison below sees the
        // same list, even if the property is reassigned.
        val clipInfos = fixedClipInfos

        // A null or empty list yields null rather than an all-null FixedClipInfo.
        if (clipInfos.isNullOrEmpty()) return null

        // The first clip is the reference. Because all() also checks it against itself, matching
        // it means every clip holds the same value.
        val first = clipInfos.first()

        // Each field keeps the first clip's value only if every clip's value is equal by ==;
        // otherwise it is null, except startTimeInMS and endTimeInMS, which fall back to 0.0. For
        // contentMode values A, A, B the result has a null contentMode, and a single-clip list
        // copies that clip's fields.
        return FixedClipInfo(
            contentMode = if (clipInfos.all { it.contentMode == first.contentMode })
                first.contentMode else null,

            beauty = if (clipInfos.all { it.beauty == first.beauty })
                first.beauty else null,

            tune = if (clipInfos.all { it.tune == first.tune })
                first.tune else null,

            mm3DLutFilterRatio = if (clipInfos.all { it.mm3DLutFilterRatio == first.mm3DLutFilterRatio })
                first.mm3DLutFilterRatio else null,

            mm3DLutFilterType = if (clipInfos.all { it.mm3DLutFilterType == first.mm3DLutFilterType })
                first.mm3DLutFilterType else null,

            mm3DLutFilterFileName = if (clipInfos.all { it.mm3DLutFilterFileName == first.mm3DLutFilterFileName })
                first.mm3DLutFilterFileName else null,

            isLTMOn = if (clipInfos.all { it.isLTMOn == first.isLTMOn })
                first.isLTMOn else null,

            colorPlusIntensity = if (clipInfos.all { it.colorPlusIntensity == first.colorPlusIntensity })
                first.colorPlusIntensity else null,

            isUnderWaterOn = if (clipInfos.all { it.isUnderWaterOn == first.isUnderWaterOn })
                first.isUnderWaterOn else null,

            isLUTON = if (clipInfos.all { it.isLUTON == first.isLUTON })
                first.isLUTON else null,

            isBlurON = if (clipInfos.all { it.isBlurON == first.isBlurON })
                first.isBlurON else null,

            blurSpread = if (clipInfos.all { it.blurSpread == first.blurSpread })
                first.blurSpread else null,

            blurIntensity = if (clipInfos.all { it.blurIntensity == first.blurIntensity })
                first.blurIntensity else null,

            beautifyFilterType = if (clipInfos.all { it.beautifyFilterType == first.beautifyFilterType })
                first.beautifyFilterType else null,

            applyToClipIndex = if (clipInfos.all { it.applyToClipIndex == first.applyToClipIndex })
                first.applyToClipIndex else null,

            lensTotalFrame = if (clipInfos.all { it.lensTotalFrame == first.lensTotalFrame })
                first.lensTotalFrame else null,

            type = if (clipInfos.all { it.type == first.type })
                first.type else null,

            transitionType = if (clipInfos.all { it.transitionType == first.transitionType })
                first.transitionType else null,

            transitionDurationInMS = if (clipInfos.all { it.transitionDurationInMS == first.transitionDurationInMS })
                first.transitionDurationInMS else null,

            normalTransitionFxFileName = if (clipInfos.all { it.normalTransitionFxFileName == first.normalTransitionFxFileName })
                first.normalTransitionFxFileName else null,

            normalTransitionDurationInMS = if (clipInfos.all { it.normalTransitionDurationInMS == first.normalTransitionDurationInMS })
                first.normalTransitionDurationInMS else null,

            multiViewArray = if (clipInfos.all { it.multiViewArray == first.multiViewArray })
                first.multiViewArray else null,

            startTimeInMS = if (clipInfos.all { it.startTimeInMS == first.startTimeInMS })
                first.startTimeInMS else 0.0,

            endTimeInMS = if (clipInfos.all { it.endTimeInMS == first.endTimeInMS })
                first.endTimeInMS else 0.0,

            timeScaleArray = if (isTimeScaleArrayConsistent(clipInfos)) first.timeScaleArray else null,

            pano = if (isPanoListConsistent(clipInfos)) first.pano else null,
        )
    }

    /**
     * 校验clipInfos中所有clip的TimeScaleArray是否一致
     */
    private fun isTimeScaleArrayConsistent(clipInfos: List<FixedClipInfo>): Boolean {
        // Clips with a null timeScaleArray are dropped here, so comparing this count with
        // clipInfos.size below shows whether any were null.
        val timeScaleArrays = clipInfos.mapNotNull { it.timeScaleArray }
        if (timeScaleArrays.isEmpty()) {
            // All null counts as consistent, so the caller copies the first clip's null.
            return true // 如果都为空，认为是一致的
        }
        if (timeScaleArrays.size != clipInfos.size) {
            return false // 如果部分为空，认为不一致
        }

        val firstArray = timeScaleArrays.first()
        // Every array must match the first in size and in each element by ==; for example, [1, 2]
        // against [1, 2, 3] fails on size.
        return timeScaleArrays.all { array ->
            array.size == firstArray.size && array.indices.all { index ->
                array[index] == firstArray[index]
            }
        }
    }

    /**
     * 校验clipInfos中所有clip的pano是否一致
     */
    private fun isPanoListConsistent(clipInfos: List<FixedClipInfo>): Boolean {
        // Applies the same null and element-wise rules as isTimeScaleArrayConsistent to each
        // clip's pano list.
        val panoLists = clipInfos.mapNotNull { it.pano }
        if (panoLists.isEmpty()) {
            return true // 如果都为空，认为是一致的
        }
        if (panoLists.size != clipInfos.size) {
            return false // 如果部分为空，认为不一致
        }

        val firstList = panoLists.first()
        return panoLists.all { list ->
            list.size == firstList.size && list.indices.all { index ->
                list[index] == firstList[index]
            }
        }
    }
}
