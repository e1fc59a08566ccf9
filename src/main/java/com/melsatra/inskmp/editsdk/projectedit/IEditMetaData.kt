/*
 * Declares the project-level edit metadata contract: clip, node and transition lists, display
 * ratio, effect parameters, background music and its weight, cut scenes, the Dolby flag and a
 * transition map keyed by Int. It extends IEditNotifier, and project observers are added with
 * observeNode and dropped with removeNodeObserver. The identity key, the clip list and the
 * transition entry list are read-only, while every other property can be reassigned.
 */
package com.melsatra.inskmp.editsdk.projectedit

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.utils.MapEntry

interface IEditMetaData : IEditNotifier {
    /**
     * 唯一键值
     */
    val identicalKey: String

    /**
     * 元数据列表
     */
    val editMetaDataListValue: List<IClipEditMetaData>

    /**
     * 节点元数据列表
     */
    var nodeEditMetaDataListValue: List<INodeEditMetaData>

    /**
     * 过渡元数据列表
     */
    var transitionMetaDataListValue: List<ITransitionMetaData>

    /**
     * 编辑界面展示宽高比
     */
    var ratioValue: Ratio

    /**
     * 美摄滤镜、特效
     */
    var meisheEffectParamsValue: MeisheEffectParams

    /**
     * 配乐列表
     */
    var bgmListValue: List<BgmTrimSection>

    /**
     * 配乐权重
     */
    var bgmClipWeightValue: Double

    /**
     * 转场列表
     */
    var cutSceneListValue: List<ICutScene>

    /**
     * 杜比配置
     */
    var dolbyEnabledValue: Boolean

    /**
     * Effect model held beside meisheEffectParamsValue; both are separate settable properties.
     */
    var mSEffectModelValue: MSEffectModel

    /**
     * 转场
     */
    var transitionMapValue: Map<Int, Transition>

    /**
     * 转场
     */
    val transitionEntryListValue: List<MapEntry<Int, Transition>>

    /**
     * Takes another IEditMetaData of the same type; the parameter is named projectEditController.
     */
    fun override(projectEditController: IEditMetaData)

    fun observeNode(nodeObserver: IProjectEditObserver)

    /**
     * Counterpart of observeNode for an observer previously passed to it.
     */
    fun removeNodeObserver(observer: IProjectEditObserver)
}
