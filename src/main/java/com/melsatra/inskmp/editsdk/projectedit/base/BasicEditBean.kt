/*
 * Mutable data class holding a project's edit state as plain values. The defaults give each new
 * instance a fresh uuid, empty lists, Ratio.INVALID, a music weight of 0.5 and Dolby off. The clip
 * list is derived on each read from the node list. doCopy gives a partly deep copy that keeps the
 * same uuid. equals and hashCode are written out by hand over the same twelve fields, so the two
 * must be changed together.
 */
package com.melsatra.inskmp.editsdk.projectedit.base

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class BasicEditBean(
    var uuid: String = generateUUID(),
    var basicNodeEditBeanList: List<BasicNodeEditBean> = ArrayList(),
    var ratio: Ratio = Ratio.INVALID,
    var meisheEffectParams: MeisheEffectParams = MeisheEffectParams(),
    var meisheEffectParamsV2: KMPMeisheEffectParams = KMPMeisheEffectParams(),
    var bgmList: List<BgmTrimSection> = ArrayList(),
    var bgmClipWeight: Double = 0.5,
    var cutSceneList: List<ICutScene> = ArrayList(),
    var transitionList: List<ITransitionMetaData> = ArrayList(),
    var isDolbyEnabled: Boolean = false, // 关闭杜比
    var msEffectModel: MSEffectModel = MSEffectModel(),
    var transitionMap: Map<Int, Transition> = emptyMap()
) {
    companion object {
        /**
         * Same as the no-argument constructor, so each call gets a new uuid from generateUUID.
         */
        fun create(): BasicEditBean {
            return BasicEditBean()
        }
    }

    /**
     * Rebuilt into a new list on every read from the first track of each node. Nodes with no
     * tracks are skipped, so three nodes where one has an empty track list give two clips.
     * Changing the returned list does not change the bean.
     */
    val basicClipEditBeanList: List<BasicClipEditBean>
        get() {
            val list = ArrayList<BasicClipEditBean>()
            basicNodeEditBeanList.forEach {
                val track = it.tracks.getOrNull(0)
                if (track != null) {
                    list.add(track)
                }
            }
            return list
        }

    /**
     * Prints the node list contents but only the sizes of bgmList and cutSceneList; uuid and
     * transitionList are not printed.
     */
    override fun toString(): String {
        return "BasicEditBean: basicClipEditBeanList: ${basicNodeEditBeanList.toTypedArray().contentToString()},\n" +
                " ratio: $ratio,\n" +
                " meisheEffectParams: $meisheEffectParams,\n" +
                " bgmListSize: ${bgmList.size},\n" +
                " bgmClipWeight: $bgmClipWeight,\n" +
                " cutSceneListSize: ${cutSceneList.size},\n" +
                " isDolbyEnabled: $isDolbyEnabled,\n" +
                " msEffectModel: $msEffectModel,\n" +
                " transitionMap: $transitionMap,\n" +
                " meisheEffectParamsV2: $meisheEffectParamsV2"
    }

    fun doCopy(): BasicEditBean {
        // copy() keeps the uuid and shares every list and object reference with the original. Only
        // msEffectModel and the background music entries are then replaced with their own copies,
        // so node, cut scene and transition lists stay shared.
        return copy().apply {
            // 克隆模型
            msEffectModel = msEffectModel.deepCopy()
            // 克隆配乐列表
            bgmList = bgmList.map { it.copyDeep(false) }
        }
    }
    /**
     * 注意BasicEditBean内部字段都需要进行equals对比，请勿删除！！！
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is BasicEditBean -> false
        // uuid is compared first, so two beans with identical content but different uuids are
        // unequal, while a doCopy result can still equal its source.
        uuid != other.uuid -> false
        basicNodeEditBeanList != other.basicNodeEditBeanList -> false
        ratio != other.ratio -> false
        meisheEffectParams != other.meisheEffectParams -> false
        meisheEffectParamsV2 != other.meisheEffectParamsV2 -> false
        bgmList != other.bgmList -> false
        // Double.compareTo is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches Double.hashCode below.
        bgmClipWeight.compareTo(other.bgmClipWeight) != 0 -> false
        cutSceneList != other.cutSceneList -> false
        transitionList != other.transitionList -> false
        isDolbyEnabled != other.isDolbyEnabled -> false
        msEffectModel != other.msEffectModel -> false
        transitionMap != other.transitionMap -> false // 检查转场
        else -> true
    }

    /**
     * Combines the same twelve fields as equals, in the same order, with the usual multiplier 31,
     * so equal beans hash equally. Any field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + basicNodeEditBeanList.hashCode()
        result = 31 * result + ratio.hashCode()
        result = 31 * result + meisheEffectParams.hashCode()
        result = 31 * result + meisheEffectParamsV2.hashCode()
        result = 31 * result + bgmList.hashCode()
        result = 31 * result + bgmClipWeight.hashCode()
        result = 31 * result + cutSceneList.hashCode()
        result = 31 * result + transitionList.hashCode()
        result = 31 * result + isDolbyEnabled.hashCode()
        result = 31 * result + msEffectModel.hashCode()
        result = 31 * result + transitionMap.hashCode()
        return result
    }
}
