package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.removeBoundMeiSheEffectIds
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule :
	BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
	IKMPMSCaptionEditor, IKMPMSCaptionEditorDependency, IKMPMSStickerEditor, IKMPMSStickerEditorDependency,
	IKMPMSFilterEditor, IKMPMSFilterEditorDependency, IKMPMeisheVideoParamsProvider,
	IKMPMeisheParamsEditorDependency, IKMPMeisheParamsEditor, ITransitionEditorV2Dependency,
	IKMPScreenRatioEditor, IScreenRatioEditDependency, IKMPDolbyFilterEditor, IDolbyFilterEditDependency,
	IEditDataCopy, IAIBgmBeatEditorDependency, IBgmBeatEditorDependency, IKMPSingleClipEditingModeStream, IKMPTransitionEditor,
	IRedoUndoEditorV2, IRedoUndoEditorV2Dependency, IKMPBgmEditor, IProjectThumbnailStream,
	IBgmBeatEditor, IAIBgmBeatEditor, KMPIProjectMultiViewConfigEditor, IKMPCameraMovementEffectEditor,
	KMPCameraMovementEditViewModelDependency, KMPCameraMovementRedoUndoDependency, IKMPCameraMovementEffectEditorDependency,
	KMPPresetCameraMovementEditDependency {
		

	companion object {
		private val TAG: String = "KMPStoryEditModule"
	}

	private val defaultSupportRatio: ArrayList<Ratio>
	private var cacheDuration: Double? = null

	/**
	 * Builds a new clip module from replaceClipModule's media and carries over the current clip's
	 * edit settings. The result is returned, not placed into any node.
	 */
	private fun replaceClip(
		currentClipModule: KMPStoryClipEditModule,
		replaceClipModule: KMPStoryClipEditModule,
		screenRatio: Ratio
	): KMPStoryClipEditModule {
		val newClipEditBean = replaceClipModule.basicClipEditMetadata.basicClipEditBean
		// The new bean takes the replaced clip's id. This writes into replaceClipModule's own
		// bean.
		newClipEditBean.id = currentClipModule.basicClipEditMetadata.id
		val newBasicClipEditMetaData = BasicClipEditMetaData(
			recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
		)

		newBasicClipEditMetaData.init(newClipEditBean, replaceClipModule.work)

		//新素材的所有参数需和老素材保持一致
		val newClipEditModule = KMPStoryClipEditModule(newBasicClipEditMetaData)
		newClipEditModule.init(StoryClipEditModuleConfig(replaceClipModule.editData, replaceClipModule.work))

		val currentDuration = currentClipModule.mediaDuration()
		//兼容VR360的替换素材需修改比例
		val targetRatio = if (replaceClipModule.work.fileType == FileType.VR360) {//VR360的替换还原 VR初始默认比例需要修改
			// VR360 falls back to the default ratio for its orientation. Example: 4:3 becomes
			// 16:9, 3:4 becomes 9:16, and 1:1 counts as wide (w >= h), so it becomes 16:9.
			if (!defaultSupportRatio.contains(screenRatio)) {//默认支持比例集合不包含，则按宽竖使用默认的 16:9 或 9:16
				when {
					screenRatio.w >= screenRatio.h -> {//宽比例
						Ratio(16, 9)
					}
					else -> {//竖比例
						Ratio(9, 16)
					}
				}
			} else {
				screenRatio
			}
		} else {
			screenRatio
		}
		// Read from replaceClipModule, so the ratio reset on the new module does not affect it.
		val lastConstraintValue = replaceClipModule.constraintValue
		//恢复默认比例
		newClipEditModule.setConstraintRatio(newClipEditModule.getConstraintRatioDefault(targetRatio.toArray()))
		//新比例下可用的约束名
		val newConstraintList = newClipEditModule.getConstraintList(targetRatio.toArray())
			.map { it.name }

		//恢复约束 约束可能会因为新的约束集合没有该素材的原约束而无法设置，所以需要通过contains先判断
		lastConstraintValue?.let {
			// A constraint name missing under the new ratio is skipped, so the default set just
			// above stays.
			if (newConstraintList.contains(it.name)) {
				newClipEditModule.setConstraint(it.name)
			}
		}
		LogUtil.d(TAG, "[replaceClip] current Constraint name = ${newClipEditModule.constraintValue?.name}  ratio = ${newClipEditModule.constraintRatioValue}")

		if (replaceClipModule.work.isPhoto) {
			//获取图片裁剪范围，默认使用上一个素材裁剪时长，图片速度的特殊思路
			newClipEditModule.trimRange = Section(0.0, currentDuration)
			newClipEditModule.setSpeedSections(emptyList())
		} else {
			//获取视频裁剪范围和倍速
			val speedList = replaceSpeedList(currentClipModule, newClipEditModule)
			newClipEditModule.setSpeedSections(speedList)
			if (speedList.isEmpty()) {//新素材的speed section为空，则需要根据新素材的时长和trim range 修改裁剪区间
				// Only a changed length resets the trim; an equal length keeps the range that init
				// produced.
				if (newClipEditModule.mediaDuration() != currentDuration) {
					// Keep the trim window the old clip's length, starting where the new clip's
					// trim starts. Example: old length 5000, start 8000 and media length 10000
					// give an end of 13000, so it is pulled back to [5000, 10000]. If the media is
					// shorter than the old length, start stops at 0 and the window is shorter.
					var end = newClipEditModule.trimRange.start + currentDuration
					var start = newClipEditModule.trimRange.start

					val mediaDuration = replaceClipModule.work.getDurationInMs()
					if (end > mediaDuration) {
						end = mediaDuration
						start = (end - currentDuration).coerceAtLeast(0.0)
					}
					newClipEditModule.trimRange = Section(start, end)
					LogUtil.d(TAG, "[replaceClip] new clip speed is null,need reset trim range = [$start,$end]")
				}
			}
		}
		newClipEditModule.apply {
			//原声音量
			sourceVolumeValue =
				currentClipModule.sourceVolumeValue
			//车牌模糊开关同步
			numberPlateBlurringOnValue = currentClipModule.numberPlateBlurringOnValue
			//车牌模糊框指数跳帧数同步
			numberPlateBlurringGapFramesValue = currentClipModule.numberPlateBlurringGapFramesValue

			//美颜美型
			bytedBeautyParams = currentClipModule.beautyParamsValue
			//整体抽帧
			isWholeSpeed = currentClipModule.isWholeSpeed
			// Motion blur is copied only for video.
			if (!replaceClipModule.work.isPhoto) {
				//动效模糊
				motionBlurFilter = currentClipModule.motionBlurFilterValue
				motionBlurIntensity = currentClipModule.motionBlurIntensity
				motionBlurSpread = currentClipModule.motionBlurSpread
			}
			//判断新文件是否支持行车记录仪，如果支持则需要赋值仪表数据
			if (replaceClipModule.work.hasGpsList() && !replaceClipModule.work.hasCfMotoList() && newClipEditModule.supportDashBoard().isSupported()) {
				newClipEditModule.dashboardEditData = currentClipModule.dashBoardEditData
			}
			//LTM滤镜同步
			if (newClipEditModule.supportLtm2().isSupported()) {
				LTMFilterEnabledValue = currentClipModule.LTMFilterEnabledValue
			}
			if (newClipEditModule.supportAdjustColor().isSupported()) {
				adjustColorParamsValue = currentClipModule.adjustColorParamsValue
			}

			//下面是一些置灰逻辑
			//水下三 逻辑置灰
			if (underwater3BusinessDataValue == Underwater3BusinessData.EMPTY
				|| !currentClipModule.colorPlusEnabledValue//水下三的开关需要和老素材一致
			) {
				if (newClipEditModule.supportColorPlus().isSupported()) {
					colorPlusEnabledValue = currentClipModule.colorPlusEnabledValue
					colorPlusIntensityValue = currentClipModule.colorPlusIntensityValue
				}
				if (newClipEditModule.supportUnderwater3()) {
					underwater3BusinessData = currentClipModule.underwater3BusinessDataValue
					underwater3Strength = currentClipModule.underwater3Strength
				}
			}

			//风格滤镜 逻辑置灰
			if (newClipEditModule.supportStyleFilter().isSupported()) {
				setStyleFilter(currentClipModule.styleFilterValue, currentClipModule.styleFilterGroup)
				styleFilterIntensity = currentClipModule.styleFilterIntensityValue
				cartoonFilterValue = currentClipModule.cartoonFilterValue

				// An unsupported floral border or grain filter is cleared rather than left at the
				// new clip's value.
				if (newClipEditModule.supportFloralBorderFilter()) {
					floralBorderFilterValue = currentClipModule.floralBorderFilterValue
				} else {//不支持花边滤镜
					floralBorderFilterValue = FloralBorderFilterData.EMPTY
				}

				if (newClipEditModule.supportGrainFilter()) {
					grainFilterDataValue = currentClipModule.grainFilterDataValue
				} else {//不支持颗粒滤镜
					grainFilterDataValue = null
				}
			}

			//移轴滤镜值同步
			if (newClipEditModule.supportTiltShiftFilter()) {
				tiltShiftFilterValue = currentClipModule.tiltShiftFilterValue
			}

			if(newClipEditModule.supportDuckVolumeSwitch()) {
				isDuckVolumeEnable = currentClipModule.isDuckVolumeEnable
				duckVolumeInfoValue = currentClipModule.duckVolumeInfoValue
			}
			if (newClipEditModule.supportTimeWatermark().isSupported()) {
				//同步时间水印选项
				setTimeWatermarkIsOn(currentClipModule.isTimeWatermarkOn)
			}

			//AIPOV面板编辑信息同步
			currentClipModule.AIProtagonistResult?.let {
				newClipEditModule.AIProtagonistResult = it
			}
			currentClipModule.AIForwardResult?.let {
				newClipEditModule.AIForwardResult = it
			}
			currentClipModule.APEIResult?.let {
				newClipEditModule.APEIResult = it
			}
			currentClipModule.virtualGimbalResult?.let {
				newClipEditModule.virtualGimbalResult = it
			}
		}
		return newClipEditModule
	}

	fun changeNodeOrder(touchIndex: Int, targetIndex: Int, idMap: Map<String, Int>) {
		// Only nodes whose nodeClipId is in idMap get a new redoUndoNodeId; the others keep
		// theirs.
		nodeEditMetaDataListValue.forEach { nodeEditModule ->
			idMap[nodeEditModule.nodeClipId]?.let { id ->
				nodeEditModule.redoUndoNodeId = id
			}
		}
		val newEditBeanList = basicEditMetaData.nodeEditMetaDataListValue.toMutableList()
		// The target index applies to the list after removal. Example: [A,B,C,D] with touch 0 and
		// target 2 gives [B,C,A,D]. An out-of-range index throws IndexOutOfBoundsException.
		val item = newEditBeanList.removeAt(touchIndex)
		newEditBeanList.add(targetIndex, item)
		// A fresh list is assigned; the old list is not mutated.
		basicEditMetaData.nodeEditMetaDataListValue = newEditBeanList
	}

	private fun replaceNode(
		nodeIndex: Int,
		newNodeId: Int,
		targetClipModule: KMPStoryClipEditModule,
		targetScreenRatio: Ratio,
		oldCameraMovementBoundEffectIds: List<KMPCameraMovement.KMPMsConfigEffectStruct>,
	) {
		// Cleared because swapping a node changes the node list.
		cacheDuration = null

		val newNodeClipModule = targetClipModule.copyClipModule(false)
		val nodeEditMetaDataList = nodeEditMetaDataListValue.toMutableList()
		val newNodeEditModule = createNodeEditModule(newNodeClipModule, null).also {
			it.redoUndoNodeId = newNodeId
		}
		// An index outside the list throws before any state is changed.
		nodeEditMetaDataList[nodeIndex] = newNodeEditModule

		//回收相机运动绑定专业特效
		if (oldCameraMovementBoundEffectIds.isNotEmpty()) {
			// Edit a deep copy and assign it back, so the current value is not changed in place.
			val params = meisheEffectParamsV2Value.deepCopy()
			removeBoundMeiSheEffectIds(
				params,
				oldCameraMovementBoundEffectIds.map { it.msEffectId }
			)
			meisheEffectParamsV2Value = params
		}

		//同步AIPOV编辑信息，并按轨道支持的比例刷新约束
		newNodeEditModule.mainClipModule?.let { mainClipModule ->
			mainClipModule.updateAIPovEditorsWith(targetClipModule)
			val clips = nodeEditMetaDataList.mapNotNull { it.mainClipModule }
			// Supported ratios are taken from the list that already holds the new node.
			val supportedRatios = getRatioListByClips(clips)
			//依据targetScreenRatio和当前轨道比例情况 更新 constraint
			var newScreenRatio = targetScreenRatio
			if (supportedRatios.contains(newScreenRatio).not()) {
				// A ratio the clips can't take is replaced by the nearest supported one.
				newScreenRatio = findNearestTargetRatio(newScreenRatio, supportedRatios)
				LogUtil.d(TAG, "[replaceNode] targetScreenRatio not in ratioList, reset to ratio = $newScreenRatio")
			}
			// Set the ratio before the constraint name, since constraints depend on the ratio.
			mainClipModule.setConstraintRatio(newScreenRatio)
			screenRatio = newScreenRatio
			mainClipModule.setConstraint(targetClipModule.constraintValue?.name)
		}

		// The new list is assigned last, after effect cleanup and ratio updates.
		nodeEditMetaDataListValue = nodeEditMetaDataList
	}
}
