/*
 * Builds and edits the multi-view (split-screen) groups held by the node editor dependency. For
 * each MultiViewType it creates a group of clip modules with their rects, constraint ratios and
 * default record sections, and it replaces, trims and re-lays-out those groups. It also adjusts
 * the fixed window's offset and scale, the corner radius and the feathering. Every mutating entry
 * point runs its changes inside dependency.collectChangeNotify with its own trigger source, and
 * most re-submit the same group list through setMultiViewGroups after editing groups in place.
 * Groups are found by their source time range, by exact start/end match or by containment. Rect
 * and ratio geometry comes from KMPMultiViewCommonUtil. The three notify fields stay null until
 * init runs, so their getters fall back to defaults before then.
 */
package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigNodeEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.DefaultStatePointConvert
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewLayoutProvider
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiViewCommonUtil
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewData
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.absoluteValue

/**
 * Implements the business-level multi-view editor on top of BaseDefaultConfigNodeEditor. All real
 * state (groups, sections, clip metadata) lives in the dependency; this class only keeps the three
 * published notify values.
 */
@Suppress("PrivatePropertyName", "LocalVariableName", "UNUSED_PARAMETER", "RemoveRedundantQualifierName", "LiftReturnOrAssignment", "UnusedVariable")
class KMPNodeMultiViewBusinessEditorV2 : BaseDefaultConfigNodeEditor<IKMPNodeMultiViewBusinessEditorDependency>(), IKMPNodeMultiViewBusinessEditorV2 {

    /**
     * Trigger sources tag each collectChangeNotify batch with the kind of edit, and the three
     * EditFieldType keys identify the notify fields created in init.
     */
    companion object {
        /**
         * Log tag; only addMultiView writes to the log with it.
         */
        val TAG = "NodeMultiViewBusinessEditor"

        /**
         * 时间线添加分屏
         */
        val TRIGGER_SOURCE_ADD_MULTIVIEW = EditTriggerSource.createInstance("businessAddMultiView")

        /**
         * 替换分屏组，基于原有分屏时间线，更改分屏类型
         */
        val TRIGGER_SOURCE_REPLACE_MULTIVIEW = EditTriggerSource.createInstance("businessReplaceMultiView")

        /**
         * 裁剪分屏
         */
        val TRIGGER_SOURCE_TRIM_MULTIVIEW = EditTriggerSource.createInstance("businessTrimMultiView")

        /**
         * 更新多路比例
         */
        val TRIGGER_SOURCE_UPDATE_MULTIVIEW_RATIO = EditTriggerSource.createInstance("businessUpdateMultiViewRatio")

        /**
         * 更新固定视角的缩放
         */
        val TRIGGER_SOURCE_UPDATE_FIXED_SCALE = EditTriggerSource.createInstance("businessUpdateFixedScale")

        /**
         * 更新固定视角的偏移
         */
        val TRIGGER_SOURCE_UPDATE_FIXED_TRANSLATION = EditTriggerSource.createInstance("businessUpdateFixedTranslation")

        /**
         * 固定视角参数
         */
        val EDIT_FIELD_MULTIVIEW_FIXED_OPERATION = EditFieldType.createInstance<KMPFixedWindowLayoutOperation>("multiviewFixedOperation")

        /**
         * 更新圆角
         */
        val TRIGGER_SOURCE_UPDATE_CORNER_RADIUS = EditTriggerSource.createInstance("businessUpdateCornerRadius")

        /**
         * 更新羽化
         */
        val TRIGGER_SOURCE_UPDATE_FEATHERING_RADIUS = EditTriggerSource.createInstance("businessUpdateFeatheringRadius")

        /**
         * 窗口圆角配置
         */
        val EDIT_FIELD_MULTIVIEW_CORNER_RADIUS = EditFieldType.createInstance<KMPWindowCornerRadius>("multiviewCornerRadius")

        /**
         * 窗口羽化半径
         */
        val EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS = EditFieldType.createInstance<List<Float>>("multiviewFeatheringRadius")
    }

    /**
     * 固定视角参数
     */
    private var multiViewFixedOperation: EditNotifyField<KMPFixedWindowLayoutOperation>? = null

    /**
     * 窗口圆角配置
     */
    private var multiViewCornerRadius: EditNotifyField<KMPWindowCornerRadius>? = null

    /**
     * 窗口羽化半径
     */
    private var multiViewFeatheringRadius: EditNotifyField<List<Float>>? = null

    /**
     * super.init runs first so that the dependency is in place before the notify fields are bound
     * to it.
     */
    override fun init(dependency: IKMPNodeMultiViewBusinessEditorDependency) {
        super.init(dependency)
        // Defaults published before any edit: a default fixed-window operation, a default corner
        // radius and an empty feathering list.
        multiViewFixedOperation = EditNotifyField.createInstance(EDIT_FIELD_MULTIVIEW_FIXED_OPERATION, dependency, KMPFixedWindowLayoutOperation())
        multiViewCornerRadius = EditNotifyField.createInstance(EDIT_FIELD_MULTIVIEW_CORNER_RADIUS, dependency, KMPWindowCornerRadius())
        multiViewFeatheringRadius = EditNotifyField.createInstance(EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS, dependency, listOf())
    }

    /**
     * Does nothing without a dependency. Otherwise it builds the group and registers it under
     * multiViewType.value inside one notify batch. groupId is not passed here, so the interface's
     * default value applies.
     */
    override fun addMultiView(multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio, mainWindowNeedAddRecord: Boolean) {
        val nodeEditor = dependency ?: return
        LogUtil.d(TAG, "[addMultiView] multiViewType = ${multiViewType.name}  startSrcTime = $startSrcTime endSrcTime = $endSrcTime")
        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_ADD_MULTIVIEW) {
            nodeEditor.addMultiViewGroup(multiViewType.value, createMultiViewGroup(multiViewType, startSrcTime, endSrcTime, screenRatio, mainWindowNeedAddRecord = mainWindowNeedAddRecord))
        }
    }

    /**
     * Chooses the layout operation and feathering from the optional window config, computes the
     * main and sub rects for the screen ratio, then hands off to the per-type builder. The
     * builder's result then receives the caller's groupId.
     */
    override fun createMultiViewGroup(multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio, groupId: String,
                                      currentTransform: Transform?, currentViewAngle: Transform?, multiviewWindowConfig: KMPMultiviewWindowConfig?,
                                      mainWindowNeedAddRecord: Boolean): MultiViewGroup {
        // A null config, or a map without an entry for this type, yields a null operation, which
        // is passed through to the geometry util and the builders unchanged.
        val layoutOperation = multiviewWindowConfig?.layoutOperations?.get(multiViewType)
        // Negative feathering is clamped, so -2f becomes 0f and 3f stays 3f. A null config gives
        // 0f.
        val featheringRadius = (multiviewWindowConfig?.featheringRadius ?: 0f).let { if (it < 0f) 0f else it }

        // Rects are computed once from the screen ratio, and each builder assigns them to its
        // clips in order.
        val subRects = getSubRectInfo(screenRatio.toArray(), multiViewType, layoutOperation)
        val mainRects = getMainRectInfo(screenRatio.toArray(), multiViewType, layoutOperation)

        // FIXED is the only branch that receives neither featheringRadius nor
        // mainWindowNeedAddRecord. The other four forward the same argument set to their builders.
        val multiViewGroup = when (multiViewType) {
            MultiViewType.MULTI_VIEW_TYPE_FIXED -> getOneWindowTypeGroup(
                startSrcTime, endSrcTime, mainRects, subRects, screenRatio, currentTransform, layoutOperation, multiviewWindowConfig?.cornerRadius
            )

            MultiViewType.MULTI_VIEW_TYPE_SPLIT -> getTwoWindowTypeGroup(
                startSrcTime, endSrcTime, mainRects, subRects, screenRatio, currentTransform, layoutOperation, featheringRadius, multiviewWindowConfig?.cornerRadius, mainWindowNeedAddRecord
            )

            MultiViewType.MULTI_VIEW_TYPE_CAR -> getCarWindowTypeGroup(
                startSrcTime, endSrcTime, mainRects, subRects, screenRatio, currentTransform, layoutOperation, featheringRadius, multiviewWindowConfig?.cornerRadius, mainWindowNeedAddRecord
            )

            MultiViewType.MULTI_VIEW_TYPE_THREE -> getThreeWindowGroup(
                startSrcTime, endSrcTime, mainRects, subRects, screenRatio, currentTransform, layoutOperation, featheringRadius, multiviewWindowConfig?.cornerRadius, mainWindowNeedAddRecord
            )

            MultiViewType.MULTI_VIEW_TYPE_FOUR -> getFourWindowGroup(
                startSrcTime, endSrcTime, mainRects, subRects, screenRatio, currentTransform, layoutOperation, featheringRadius, multiviewWindowConfig?.cornerRadius, mainWindowNeedAddRecord
            )
        }
        // The builders do not take a group id, so it is assigned afterwards on the returned
        // object.
        multiViewGroup.groupId = groupId
        return multiViewGroup
    }

    /**
     * 生成一分屏类型的模块组
     */
    private fun getOneWindowTypeGroup(
        startSrcTime: Double,
        endSrcTime: Double,
        mainRectInfo: RectInfo,
        subRectInfoList: Array<RectInfo>,
        screenRatio: Ratio,
        oldMainWindowTransform: Transform? = null,
        layoutOperation: KMPIWindowLayoutOperation? = null,
        cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        // Without a dependency the result is a FIXED group with no windows.
        val nodeEditor = dependency ?: return MultiViewGroup(listOf(), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation)
        // The main clip uses the main ratio from the layout util. When that array holds fewer than
        // two entries, toRatio returns null and the screen ratio is used instead.
        val mClip = nodeEditor.createMultiViewClipEditModule(startSrcTime, endSrcTime,
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation).toRatio() ?: screenRatio
        )
        // The sub clip gets its ratio the same way, from the sub ratio array with the screen ratio
        // as fallback.
        val subClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation).toRatio() ?: screenRatio
        )

        // Only the first sub rect is used. With an empty array the sub clip keeps the rect it was
        // created with.
        subRectInfoList.firstOrNull()?.let {
            subClip.rectInfoValue = it
        }
        mClip.rectInfoValue = mainRectInfo
        // The constraint is switched to "Narrow" before its defaults are read, so fovDistance
        // below reflects that constraint.
        subClip.setConstraint("Narrow")
        // The pair is built only when both defaultFov and defaultDistance are present. Otherwise
        // null goes to the protagonist lookup, which then uses its own values.
        val fovDistance = if (subClip.constraintValue?.defaultFov == null || subClip.constraintValue?.defaultDistance == null) {
            null
        } else {
            subClip.constraintValue?.defaultFov!! to subClip.constraintValue?.defaultDistance!!
        }

        // An AI protagonist record is preferred. When there is none, a single-transform record is
        // built from the old main transform or from the constraint defaults. In the FIXED type
        // only the sub clip receives a record section.
        val protagonistRecord = getProtagonistRecord(subClip, fovDistance)
        if (protagonistRecord != null) {
            subClip.addRecordSection(protagonistRecord.first, protagonistRecord.second)
        } else {
            val defaultCallback = createDefaultAngleRecordCallback(subClip, oldMainWindowTransform)
            subClip.addRecordSection(defaultCallback.first, defaultCallback.second)
        }
        // Windows are ordered main first, then sub. No feathering list is given for this type.
        return MultiViewGroup(arrayListOf(mClip, subClip), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation = layoutOperation, cornerRadius = cornerRadius)
    }

    /**
     * 生成车窗分屏类型的模块组
     */
    private fun getCarWindowTypeGroup(
        startSrcTime: Double,
        endSrcTime: Double,
        mainRectInfo: RectInfo,
        subRectInfoList: Array<RectInfo>,
        screenRatio: Ratio,
        oldMainWindowTransform: Transform? = null,
        layoutOperation: KMPIWindowLayoutOperation? = null,
        featheringRadius: Float = 0.0f,
        cornerRadius: KMPWindowCornerRadius? = null,
        mainWindowNeedAddRecord: Boolean = false
    ): MultiViewGroup {
        // Without a dependency the result is a CAR group with no windows.
        val nodeEditor = dependency ?: return MultiViewGroup(listOf(), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation)
        val mClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation).toRatio() ?: screenRatio
        )
        val subClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation).toRatio() ?: screenRatio
        )
        mClip.rectInfoValue = mainRectInfo
        subRectInfoList.firstOrNull()?.let {
            subClip.rectInfoValue = it
        }

        // 创建车窗时，主窗口也添加车窗的时候，就加上车窗
        if (mainWindowNeedAddRecord) {
            // The main window takes the front-facing car record (isFront = true) only when the
            // caller asks for a main record. If no record can be produced, it falls back to the
            // default-angle record.
            val mainCarRecord = getCarRecord(true)
            if (mainCarRecord != null) {
                mClip.addRecordSection(mainCarRecord.first, mainCarRecord.second)
            } else {
                val defaultCallback = createDefaultAngleRecordCallback(mClip, oldMainWindowTransform)
                mClip.addRecordSection(defaultCallback.first, defaultCallback.second)
            }
        }

        // The sub window always gets a record section: the back-facing car record (isFront =
        // false), or the default-angle record when none is available.
        val carRecord = getCarRecord(false)
        if (carRecord != null) {
            subClip.addRecordSection(carRecord.first, carRecord.second)
        } else {
            val defaultCallback = createDefaultAngleRecordCallback(subClip, oldMainWindowTransform)
            subClip.addRecordSection(defaultCallback.first, defaultCallback.second)
        }

        // featheringRadius holds one copy of the clamped value per sub rect. For example, one sub
        // rect and 4f give [4f].
        return MultiViewGroup(
            arrayListOf(mClip, subClip),
            MultiViewType.MULTI_VIEW_TYPE_CAR,
            layoutOperation = layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfoList.map { featheringRadius }
        )
    }

    /**
     * 生成二分屏类型的模块组
     */
    private fun getTwoWindowTypeGroup(
        startSrcTime: Double,
        endSrcTime: Double,
        mainRectInfo: RectInfo,
        subRectInfoList: Array<RectInfo>,
        screenRatio: Ratio,
        oldMainWindowTransform: Transform? = null,
        layoutOperation: KMPIWindowLayoutOperation? = null,
        featheringRadius: Float = 0.0f,
        cornerRadius: KMPWindowCornerRadius? = null,
        mainWindowNeedAddRecord: Boolean = false
    ): MultiViewGroup {
        // Without a dependency the result is a SPLIT group with no windows.
        val nodeEditor = dependency ?: return MultiViewGroup(listOf(), MultiViewType.MULTI_VIEW_TYPE_SPLIT, layoutOperation)
        val mClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_SPLIT, layoutOperation).toRatio() ?: screenRatio
        )
        val subClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_SPLIT, layoutOperation).toRatio() ?: screenRatio
        )
        mClip.rectInfoValue = mainRectInfo
        // 二分屏主窗口需要录制时添加飞向录制
        if (mainWindowNeedAddRecord) {
            // The main window gets a copy of the first AI forward record only when
            // mainWindowNeedAddRecord is true, falling back to the default-angle record.
            val mainCallback = getForwardRecord(mClip)
            if (mainCallback != null) {
                mClip.addRecordSection(mainCallback.first, mainCallback.second)
            } else {
                val defaultCallback = createDefaultAngleRecordCallback(mClip, oldMainWindowTransform)
                mClip.addRecordSection(defaultCallback.first, defaultCallback.second)
            }
        }

        subRectInfoList.firstOrNull()?.let {
            subClip.rectInfoValue = it
        }
        // The sub window prefers the AI protagonist record without an fov/distance override,
        // falling back to the default-angle record from the old main transform.
        val protagonistRecord = getProtagonistRecord(subClip)
        if (protagonistRecord != null) {
            subClip.addRecordSection(protagonistRecord.first, protagonistRecord.second)
        } else {
            val defaultCallback = createDefaultAngleRecordCallback(subClip, oldMainWindowTransform)
            subClip.addRecordSection(defaultCallback.first, defaultCallback.second)
        }

        // Window order is main, then sub, with one feathering entry per sub rect.
        return MultiViewGroup(
            arrayListOf(mClip, subClip),
            MultiViewType.MULTI_VIEW_TYPE_SPLIT,
            layoutOperation = layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfoList.map { featheringRadius }
        )
    }

    /**
     * 生成三分屏类型的模块组
     */
    private fun getThreeWindowGroup(
        startSrcTime: Double,
        endSrcTime: Double,
        mainRectInfo: RectInfo,
        subRectInfoList: Array<RectInfo>,
        screenRatio: Ratio,
        oldMainWindowTransform: Transform? = null,
        layoutOperation: KMPIWindowLayoutOperation? = null,
        featheringRadius: Float = 0.0f,
        cornerRadius: KMPWindowCornerRadius? = null,
        mainWindowNeedAddRecord: Boolean = false
    ): MultiViewGroup {
        // Without a dependency the result is a THREE group with no windows.
        val nodeEditor = dependency ?: return MultiViewGroup(listOf(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation)
        val mClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation).toRatio() ?: screenRatio
        )
        // Each sub clip is created with its own call, so the two sub windows are separate modules
        // that share the same sub ratio.
        val subClip1 = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation).toRatio() ?: screenRatio
        )
        val subClip2 = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation).toRatio() ?: screenRatio
        )
        mClip.rectInfoValue = mainRectInfo
        // 当创建三分屏时，如果主窗口需要加关键帧不需要加默认的录制，如非必要，三分屏画幅默认不绑定录制
        if (mainWindowNeedAddRecord) {
            // The main window gets a forward record only on request. Otherwise it stays without a
            // record section.
            val mainCallback = getForwardRecord(mClip)
            if (mainCallback != null) {
                mClip.addRecordSection(mainCallback.first, mainCallback.second)
            } else {
                val defaultCallback = createDefaultAngleRecordCallback(mClip, oldMainWindowTransform)
                mClip.addRecordSection(defaultCallback.first, defaultCallback.second)
            }
        }
        // The first sub rect goes to subClip1. An empty array leaves its creation-time rect.
        subRectInfoList.firstOrNull()?.let {
            subClip1.rectInfoValue = it
        }

        // subClip1 always gets the tiny-planet transform record, stamped at startSrcTime.
        val smallPlantCallback = createTinyPlantRecordCallback(subClip1, startSrcTime)
        subClip1.addRecordSection(smallPlantCallback.first, smallPlantCallback.second)

        // getOrNull(1) leaves subClip2's rect untouched when the layout produces fewer than two
        // sub rects.
        subRectInfoList.getOrNull(1)?.let {
            subClip2.rectInfoValue = it
        }
        // subClip2 prefers the protagonist record, otherwise the default-angle record.
        val protagonistRecord = getProtagonistRecord(subClip2, null)
        if (protagonistRecord != null) {
            subClip2.addRecordSection(protagonistRecord.first, protagonistRecord.second)
        } else {
            val defaultCallback = createDefaultAngleRecordCallback(subClip2, oldMainWindowTransform)
            subClip2.addRecordSection(defaultCallback.first, defaultCallback.second)
        }

        // Window order is main, subClip1, subClip2. That is the same order as the sub rects, which
        // updateMultiView relies on when it reassigns rects by index.
        return MultiViewGroup(
            arrayListOf(mClip, subClip1, subClip2),
            MultiViewType.MULTI_VIEW_TYPE_THREE,
            layoutOperation = layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfoList.map { featheringRadius }
        )
    }

    /**
     * 生成四分屏类型的模块组
     */
    private fun getFourWindowGroup(
        startSrcTime: Double,
        endSrcTime: Double,
        mainRectInfo: RectInfo,
        subRectInfoList: Array<RectInfo>,
        screenRatio: Ratio,
        oldMainWindowTransform: Transform? = null,
        layoutOperation: KMPIWindowLayoutOperation? = null,
        featheringRadius: Float = 0.0f,
        cornerRadius: KMPWindowCornerRadius? = null,
        mainWindowNeedAddRecord: Boolean = false
    ): MultiViewGroup {
        // Without a dependency the result is a FOUR group with no windows.
        val nodeEditor = dependency ?: return MultiViewGroup(listOf(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation)
        val mClip = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio() ?: screenRatio
        )
        val subClip1 = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio() ?: screenRatio
        )
        val subClip2 = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio() ?: screenRatio
        )
        // All three sub clips share the sub ratio but are separate modules.
        val subClip3 = nodeEditor.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio() ?: screenRatio
        )
        mClip.rectInfoValue = mainRectInfo
        // 当创建四分屏时，如果主窗口需要加关键帧不需要加默认的录制，如非必要，四分屏画幅默认不绑定录制
        if (mainWindowNeedAddRecord) {
            // As in the three-window case, the main window gets a forward record only when
            // requested.
            val mainCallback = getForwardRecord(mClip)
            if (mainCallback != null) {
                mClip.addRecordSection(mainCallback.first, mainCallback.second)
            } else {
                val defaultCallback = createDefaultAngleRecordCallback(mClip, oldMainWindowTransform)
                mClip.addRecordSection(defaultCallback.first, defaultCallback.second)
            }
        }
        subRectInfoList.firstOrNull()?.let {
            subClip1.rectInfoValue = it
        }
        // The first two sub windows each get their own tiny-planet record stamped at startSrcTime.
        val smallPlantCallback1 = createTinyPlantRecordCallback(subClip1, startSrcTime)
        subClip1.addRecordSection(smallPlantCallback1.first, smallPlantCallback1.second)

        // Rects at indexes 1 and 2 are applied only when present, so a shorter rect array leaves
        // the remaining clips with their creation-time rects.
        subRectInfoList.getOrNull(1)?.let {
            subClip2.rectInfoValue = it
        }
        val smallPlantCallback2 = createTinyPlantRecordCallback(subClip2, startSrcTime)
        subClip2.addRecordSection(smallPlantCallback2.first, smallPlantCallback2.second)

        subRectInfoList.getOrNull(2)?.let {
            subClip3.rectInfoValue = it
        }
        // The last sub window carries the protagonist or default-angle record.
        val protagonistRecord = getProtagonistRecord(subClip3, null)
        if (protagonistRecord != null) {
            subClip3.addRecordSection(protagonistRecord.first, protagonistRecord.second)
        } else {
            val defaultCallback = createDefaultAngleRecordCallback(subClip3, oldMainWindowTransform)
            subClip3.addRecordSection(defaultCallback.first, defaultCallback.second)
        }

        // Windows are ordered main, then the three sub clips in rect order, with feathering
        // repeated per sub rect.
        return MultiViewGroup(
            arrayListOf(mClip, subClip1, subClip2, subClip3),
            MultiViewType.MULTI_VIEW_TYPE_FOUR,
            layoutOperation = layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfoList.map { featheringRadius }
        )
    }

    /**
     * Looks up the existing group by exact start and end time. If none matches, nothing happens
     * and the passed group is not added.
     */
    override fun replaceMultiViewGroup(multiViewType: MultiViewType, multiViewGroup: MultiViewGroup, startSrcTime: Double, endSrcTime: Double) {
        val nodeEditor = dependency ?: return
        val currentMultiViewGroup = nodeEditor.multiViewGroups.firstOrNull { it.startTime == startSrcTime && it.endTime == endSrcTime } ?: return

        // Removal and addition share one notify batch. The new group is registered under
        // multiViewType.value, not under the group's own type field.
        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_REPLACE_MULTIVIEW) {
            nodeEditor.removeMultiViewGroup(currentMultiViewGroup.startTime, currentMultiViewGroup.endTime)
            nodeEditor.addMultiViewGroup(multiViewType.value, multiViewGroup)
        }
    }

    /**
     * Moves every window of the group that contains oldStartSrcTime to a new trim range, then
     * re-registers the group.
     */
    override fun trimMultiView(oldStartSrcTime: Double, newStartSrcTime: Double, newEndSrcTime: Double) {
        val nodeEditor = dependency ?: return
        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_TRIM_MULTIVIEW) {
            // Containment is inclusive at both ends, so a time equal to a group's endTime still
            // selects it. The first matching group wins.
            val multiViewGroup = nodeEditor.multiViewGroups.firstOrNull {
                oldStartSrcTime >= it.startTime && oldStartSrcTime <= it.endTime
            } ?: return@collectChangeNotify
            // A section must start exactly at the group's start and end at or after its end.
            // Without one, the group is left in place untouched.
            val currentSection = nodeEditor.multiViewSectionListValue.firstOrNull {
                multiViewGroup.startTime == it.start && multiViewGroup.endTime <= it.end
            } ?: return@collectChangeNotify
            nodeEditor.removeMultiViewGroup(multiViewGroup.startTime, multiViewGroup.endTime)
            // map changes each window's trimRangeValue in place and returns the same objects, so
            // the removed group's windows carry the new range as well.
            val windows = multiViewGroup.windows.map { window ->
                window.trimRangeValue = Section(newStartSrcTime, newEndSrcTime)
                window
            }
            // The copy holds the same window objects. groupId is set explicitly on the copy so the
            // re-added group keeps the old identity.
            val newMultiViewGroup = multiViewGroup.copy(windows = windows)
            newMultiViewGroup.groupId = multiViewGroup.groupId
            // The group is re-added under the matching section's type value.
            nodeEditor.addMultiViewGroup(currentSection.type, newMultiViewGroup)
        }
    }

    /**
     * Recomputes every group's main and sub rects and constraint ratios for a new screen ratio.
     */
    override fun updateMultiView(screenRatio: Ratio, oldScreenRatio: Ratio) {
        val nodeEditor = dependency ?: return
        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_UPDATE_MULTIVIEW_RATIO) {
            val multiViewGroupList = nodeEditor.multiViewGroups
            for (group in multiViewGroupList) {
                val layoutOperation = group.layoutOperation
                val channelRatio = getMainRatio(screenRatio.toArray(), group.type, layoutOperation).toRatio()
                // The old main rect is computed from the old screen ratio with the group's own
                // layout operation. It is only used to tell the main window apart from the sub
                // windows.
                val oldMainRect = getMainRectInfo(oldScreenRatio.toArray(), group.type, layoutOperation)
                val mainRect = getMainRectInfo(screenRatio.toArray(), group.type, layoutOperation)
                val subChannelRatio = getSubRatio(screenRatio.toArray(), group.type, layoutOperation).toRatio()
                val subRects = getSubRectInfo(screenRatio.toArray(), group.type, layoutOperation)

                // Windows whose rect equals the old main rect are treated as main. If none
                // matches, every window is handled as a sub window.
                var mainWindow: List<IClipEditMetaData> = group.windows.filter { it.rectInfoValue == oldMainRect }
                var subWindows: List<IClipEditMetaData> = group.windows.filter { it.rectInfoValue != oldMainRect }

                mainWindow.forEach {
                    it.rectInfoValue = mainRect
                    // Multi-view modules get setConstraintRatio, with the screen ratio when the
                    // computed ratio is null. Other clips get the raw ratio, which can be null.
                    if (it is IKMPMultiViewClipModule) {
                        it.setConstraintRatio(channelRatio ?: screenRatio)
                    } else {
                        it.constraintRatioValue = channelRatio
                    }
                }
                // Sub windows are matched to the new sub rects by their position among the
                // non-main windows. A window with no rect at its index keeps its old rect but
                // still gets the new ratio.
                subWindows.forEachIndexed { index, clip ->
                    subRects.getOrNull(index)?.let {
                        clip.rectInfoValue = it
                    }
                    if (clip is IKMPMultiViewClipModule) {
                        clip.setConstraintRatio(subChannelRatio ?: screenRatio)
                    } else {
                        clip.constraintRatioValue = subChannelRatio
                    }
                }
            }
            // The same group objects, already edited in place, are re-submitted with their type
            // values.
            nodeEditor.setMultiViewGroups(multiViewGroupList.map { it.type.value }, multiViewGroupList.map { it })
        }
    }

    /**
     * 生成飞向录制
     */
    private fun getForwardRecord(module: IKMPMultiViewClipModule): Pair<RecordSectionEditBean, IRecord>? {
        // Returns null without a dependency or when the AI forward list is empty. Only its first
        // record is used.
        val nodeEditor = dependency ?: return null
        val forwardRecord = nodeEditor.getAiForwardRecordList().firstOrNull()
        return if (forwardRecord != null) {
            // The record is cloned through the module and given a fresh UUID, so the AI list's own
            // record is not reused as a section.
            val forwardRecordCopy = module.cloneIRecord(forwardRecord)
            forwardRecordCopy.primaryId = generateUUID()
            val recordEditBean =
                RecordSectionEditBean(forwardRecordCopy.primaryId, RecordTemplateType.FORWARD, RecordSectionType.NORMAL_ANGLE)
            forwardRecordCopy.priority = Priority.NORMAL.value
            recordEditBean to forwardRecordCopy
        } else {
            null
        }
    }

    /**
     * 生成车窗录制
     */
    private fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        // Uses the record the dependency provides for this facing first. Only when that is null is
        // a record built from the camera facing data.
        val nodeEditor = dependency ?: return null
        nodeEditor.getCarRecord(isFront)?.let {
            return it
        }
        val pointData = nodeEditor.getCameraFacingData()
        // The first clip in the metadata list supplies the constraint, the work and the ratio.
        // Returns null when the list is empty or that clip has no constraint.
        val module = nodeEditor.clipEditMetaDataListValue.firstOrNull() ?: return null
        val constraint = module.constraintValue ?: return null

        // Points with a zero fov or distance are filled in place with the constraint defaults. For
        // example, fov 0f with defaultFov 1.2f becomes 1.2f, while a non-zero value is kept.
        pointData.frontData.forEach {
            if (it.fov == 0f) {
                it.fov = module.constraintValue?.defaultFov ?: 0f
            }
            if (it.distance == 0f) {
                it.distance = module.constraintValue?.defaultDistance ?: 0f
            }
        }
        pointData.backData.forEach {
            if (it.fov == 0f) {
                it.fov = module.constraintValue?.defaultFov ?: 0f
            }
            if (it.distance == 0f) {
                it.distance = module.constraintValue?.defaultDistance ?: 0f
            }
        }
        // The saved state spans the whole work, from 0 to durationInMs, with the same origin
        // range. The origin ratio falls back to 9:16 when the clip has no constraint ratio.
        val savedState = SavedState(
            combinationType = IRecord.CombinationType.NO_MULTIPLE,
            permanentId = generateUUID(),
            belongToId = null,
            priority = Priority.NORMAL.value,
            type = 36,
            start = 0.0,
            end = module.work.durationInMs.toDouble(),
            originStart = 0.0,
            originEnd = module.work.durationInMs.toDouble(),
            defaultFov = constraint.defaultFov,
            defaultDistance = constraint.defaultDistance,
            isDeletable = true,
            canTrim = true,
            extraInfo = "",
            pathList = null,
            originRatio = module.constraintRatioValue?.toArray() ?: intArrayOf(9, 16),
            isDewarp = module.fovInterpConfigValue?.isDewarp ?: false
        )

        // Only the facing that was asked for supplies the raw point list.
        savedState.rawData =
            RawData(generateUUID(), if (isFront) pointData.frontData else pointData.backData)
        // The global record callback creator is initialised with the module before the list is
        // built. Returns null if it produces no callback.
        val callback = INSKMPEditSDKMgr.dependency.recordCallbackCreator.apply { init(module) }
            .createRecordCallbackList(listOf(savedState), listOf(DefaultStatePointConvert(module.work)))
            .firstOrNull() ?: return null

        // The params read the clip live on each access.
        callback.prepare(CarRecordTransformParams(module))

        // The section is tagged PROTAGONIST with NORMAL_ANGLE, and the callback's priority is set
        // to NORMAL before it is returned.
        return RecordSectionEditBean(callback.primaryId, RecordTemplateType.PROTAGONIST, RecordSectionType.NORMAL_ANGLE) to callback.apply {
            priority = Priority.NORMAL.value
        }
    }

    /**
     * 生成主角录制
     */
    private fun getProtagonistRecord(module: IKMPMultiViewClipModule, fovDistance: Pair<Float, Float>? = null): Pair<RecordSectionEditBean, IRecord>? {
        // A null AI result or an empty record list yields null. Only the first record is used, and
        // fovDistance is forwarded as given.
        val recordList = module.getAIProtagonistResult()?.createIRecordListFor(module, fovDistance = fovDistance).orEmpty()
        return recordList.firstOrNull()?.let { record ->
            module.cloneIRecord(record).also {
                it.primaryId = generateUUID()
            }.let {
                val recordEditBean = RecordSectionEditBean(it.primaryId, RecordTemplateType.PROTAGONIST, RecordSectionType.NORMAL_ANGLE)
                it.priority = Priority.NORMAL.value
                recordEditBean to it
            }
        }
    }

    /**
     * Builds a single-transform record for the module, starting at time 0 and trimmed to the
     * clip's full duration. When no transform is given, the first three components are zero and
     * distance/fov come from the constraint defaults for the module's ratio, or 0f without a
     * constraint.
     */
    private fun createDefaultAngleRecordCallback(module: IKMPMultiViewClipModule, mainWindowTransform: Transform? = null): Pair<RecordSectionEditBean, IRecord> {
        val constraint = module.getConstraintDefault(module.getConstraintRatio()?.toArray())
        val newMainWindowTransform = mainWindowTransform ?: Transform(
            0f, 0f, 0f,
            constraint?.defaultDistance ?: 0f, constraint?.defaultFov ?: 0f
        )
        // Each call creates a new target record id, so repeated defaults do not collide.
        val cb = module.createSingleTransformRecordCallback(
            transform = newMainWindowTransform,
            targetRecordId = generateUUID(),
            isDewarp = module.dewarpValue, constraintRatio = module.getConstraintRatio()?.toArray(), timeStamp = 0.0
        ).apply {
            trim(0.0, module.getDurationInMs())
            priority = Priority.NORMAL.value
        }
        return RecordSectionEditBean(
            cb.primaryId, RecordTemplateType.SINGLE_TRANSFORM, RecordSectionType.NORMAL_ANGLE
        ) to cb
    }

    /**
     * Like the default-angle record, but it starts at currentSrcTimeMs and uses a fixed transform.
     */
    private fun createTinyPlantRecordCallback(module: IKMPMultiViewClipModule, currentSrcTimeMs: Double): Pair<RecordSectionEditBean, IRecord> {
        var constraint: Constraint? = module.getConstraintDefault()
        // A "TinyPlanet" constraint supported for the module's ratio replaces the default when one
        // exists. The default stays when the lookup returns null.
        module.getSupportConstraintByName(module.getConstraintRatio()?.toArray(), constraintName = "TinyPlanet")?.let {
            constraint = it
        }
        // The second component is -89 degrees converted to radians, about -1.553. Distance and fov
        // come from the chosen constraint, or 0f.
        val transform = Transform(0.0f, degreesToRadians(-89f), 0.0f, constraint?.defaultDistance ?: 0f, constraint?.defaultFov ?: 0f)
        val cb = module.createSingleTransformRecordCallback(
            transform = transform,
            targetRecordId = generateUUID(),
            isDewarp = module.dewarpValue, constraintRatio = module.constraintRatioValue?.toArray(), timeStamp = currentSrcTimeMs
        ).apply {
            trim(0.0, module.getDurationInMs())
            priority = Priority.NORMAL.value
        }
        return RecordSectionEditBean(
            cb.primaryId, RecordTemplateType.SINGLE_TRANSFORM, RecordSectionType.NORMAL_ANGLE
        ) to cb
    }

    /**
     * Photos use the clip's own durationValue. Videos use the work's durationInMs as a Double, so
     * 12000 ms becomes 12000.0.
     */
    private fun IKMPMultiViewClipModule.getDurationInMs() = if (work.isPhoto) durationValue else work.durationInMs.toDouble()

    /**
     * Each call returns a new anonymous config. Its methods read the dependency at call time, so
     * they always see the current groups.
     */
    override fun getNormalMultiViewConfig(): IMultiViewConfig {
        return object : IMultiViewConfig {
            override fun getIdenticalKey(): String = "normal"

            /**
             * Returns one MultiViewData per call, or an empty list without a dependency.
             */
            override fun getMultiViewDataList(constraintRatio: IntArray, multiViewClip: MultiViewClip): List<MultiViewData> {
                val nodeEditor = dependency ?: return listOf()
                constraintRatio ?: return listOf()
                val currentGroup = nodeEditor.multiViewGroups.firstOrNull {
                    it.startTime == multiViewClip.startTime && it.endTime == multiViewClip.endTime
                }
                // When no group matches the clip's exact time range, both main and sub rects come
                // purely from the type's default layout, with a null operation.
                if (currentGroup == null) {
                    return listOf(
                        MultiViewData(
                            -1, 5, false,
                            getMainRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                            getSubRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                            if (multiViewClip.type == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) 0.001f else 0.0f
                        )
                    )
                }
                // The main rect is always the default-layout rect. Sub rects are the group windows
                // whose rect differs from it, taken in window order.
                val mainRect = getMainRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
                val subRects = currentGroup.windows.filter { it.rectInfoValue != mainRect }.map {
                    it.rectInfoValue
                }.toTypedArray()
                return listOf(
                    MultiViewData(
                        -1, 5, false, mainRect, subRects,
                        if (multiViewClip.type == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) 0.001f else 0.0f
                    )
                )
            }

            /**
             * 将主窗口的录制，修改为分屏主窗口在画面宽高比下主窗口的录制视角
             */
            override fun convertMainRecordConverter(record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip): Record {
                // subRatio holds the main ratio here. It becomes the target ratio for the X-to-Y
                // fov conversion in getMainFov.
                val subRatio = getMainRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
                // The record is cloned before editing. For non-VIEWFINDER types every point gets
                // the same fov from getMainFov, based on the record's constraint name, and point
                // distances are left as they are.
                return record.clone().apply {
                    when (type) {
                        IRecord.Type.VIEWFINDER -> {
                            // 取景器类型录制不作处理
                        }

                        else -> {
                            setPointList(mPointList.map {
                                it.apply {
                                    fov = getMainFov(constraintRatio, subRatio, record.getConstraintName(), multiViewClip.type)
                                }
                            })
                        }
                    }
                }
            }

            /**
             * Returns a clone of the last affecting point when there is one. Otherwise it builds a
             * point with the main fov and the constraint's default distance.
             */
            override fun createMainNormalStatePoint(constraintRatio: IntArray, multiViewClip: MultiViewClip, lastAffectStatePoint: StatePoint, constraint: Constraint): StatePoint {
                return lastAffectStatePoint?.clone() ?: run {
                    if (constraintRatio == null) {
                        return StatePoint()
                    }

                    if (constraint == null) {
                        return StatePoint()
                    }

                    StatePoint().apply {
                        fov = getMainFov(
                            constraintRatio, getMainRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null), constraint.name, multiViewClip.type
                        )
                        distance = constraint.defaultDistance
                    }
                }
            }

            /**
             * 将录制修改为分屏子窗口在画面宽高比下的录制视角
             */
            override fun convertSubRecordConverter(record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip): Record {
                // Every point on the clone gets the sub fov for the sub ratio, and its distance is
                // set to 1f.
                val subRatio = getSubRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
                return record.clone().apply {
                    setPointList(mPointList.map {
                        it.apply {
                            fov = getSubFov(
                                constraintRatio,
                                subRatio,
                                multiViewClip.type
                            )
                            distance = 1f
                        }
                    })
                }
            }

            /**
             * Builds a fresh sub point in the same way: the sub fov, with distance fixed at 1f.
             */
            override fun createSubNormalStatePoint(constraintRatio: IntArray, multiViewClip: MultiViewClip): StatePoint {
                if (constraintRatio == null) {
                    return StatePoint()
                }

                return StatePoint().apply {
                    fov = getSubFov(constraintRatio, getSubRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null), multiViewClip.type)
                    distance = 1f
                }
            }

            /**
             * The constraint comes only from the first clip, and only when that clip implements
             * the constraint editor. Otherwise the result is null.
             */
            override fun getConstraint(constraintRatio: IntArray): Constraint? {
                val editor = dependency ?: return null
                return (editor.clipEditMetaDataListValue.firstOrNull() as? IKMPConstraintEditorV2)?.getConstraintDefault(constraintRatio)
            }

            /**
             * The interpolation config comes from the first clip. A null isDewarp falls back to
             * that clip's own dewarp value.
             */
            override fun getFovInterpConfig(frameSrcTime: Double, constraintRatio: IntArray, isDewarp: Boolean?, isMainRect: Boolean): FovInterpConfig? {
                val nodeEditor = dependency ?: return null
                constraintRatio ?: return null
                return (nodeEditor.clipEditMetaDataListValue.firstOrNull() as? IKMPFovInterpConfigEditorV2)?.let {
                    it.getInterpConfig(constraintRatio, isDewarp ?: it.dewarpValue)
                }
            }
        }
    }

    /**
     * Turns each group that has a section with the same start and end into a MultiViewClip. Groups
     * without such a section are left out.
     */
    override fun convertToMultiViewClips(screenRatio: Ratio): List<MultiViewClip> {
        val nodeEditor = dependency ?: return listOf()

        // Sections are keyed by their Double times as strings, for example "1000.0_5000.0", so a
        // group matches only with identical start and end values. On duplicate keys the last
        // section wins.
        val multiSections = nodeEditor.multiViewSectionListValue.associateBy {
            "${it.start}_${it.end}"
        }
        val multiViewClips = nodeEditor.multiViewGroups.map {

            val section = multiSections["${it.startTime}_${it.endTime}"]

            if (section != null) {
                // 非车窗类型按主窗口区域区分主子窗口，车窗类型按窗口顺序区分
                return@map if (section.type != MultiViewType.MULTI_VIEW_TYPE_CAR.value) {
                    val mainWindow = getMainRectInfo(screenRatio.toArray(), MultiViewType.convert(section.type), section.layoutOperation)

                    val connectionList = arrayListOf<List<Record>>()
                    val connectionCallbackList = arrayListOf<List<RecordCallback>>()
                    val playStateList = arrayListOf<List<KMPPlayStateInterpolator>>()
                    val isDewarpList = arrayListOf<Boolean>()
                    // Each sub window appends to all four lists in the same pass, so index i of
                    // each list refers to the same window. A clip that is not an fov editor counts
                    // as not dewarped.
                    it.windows.filter {
                        mainWindow != it.rectInfoValue
                    }.map {
                        connectionList.add(it.recordListValue)
                        connectionCallbackList.add(it.recordCallbackListValue)
                        isDewarpList.add((it as? IKMPFovInterpConfigEditorV2)?.dewarpValue ?: false)
                        playStateList.add(it.playStateInterpolatorList)
                    }

                    // Without a window on the main rect, the main record lists are empty and
                    // mainWindowDewarp is false.
                    val mainClipData = it.windows.firstOrNull {
                        it.rectInfoValue == mainWindow
                    }

                    // Only non-FIXED groups pass feathering. Their first entry also becomes the
                    // main window's feathering.
                    val featherList = if (it.type == MultiViewType.MULTI_VIEW_TYPE_FIXED) {
                        listOf()
                    } else {
                        section.featheringRadius
                    }
                    // Only FIXED groups get corner radii. There is one entry per sub rect, with
                    // corners lying on the frame edge set to zero, and a null section radius gives
                    // an empty list.
                    val cornerRadiusList = if (it.type == MultiViewType.MULTI_VIEW_TYPE_FIXED) {
                        val subRect = it.getSubRectInfo(screenRatio.toArray())
                        subRect.mapNotNull { rectInfo ->
                            getTargetCornerRadius(rectInfo, section.cornerRadius)
                        }
                    } else {
                        listOf()
                    }

                    MultiViewClip(
                        type = section.type,
                        startTime = section.start,
                        endTime = section.end,
                        mainRecordList = mainClipData?.recordListValue.orEmpty(),
                        mainRecordCallbackList = mainClipData?.recordCallbackListValue.orEmpty(),
                        subRecordList = connectionList,
                        subRecordCallbackList = connectionCallbackList,
                        dewrapList = isDewarpList,
                        mainWindowDewarp = (mainClipData as? IKMPFovInterpConfigEditorV2)?.dewarpValue ?: false,
                        mainFeatheringRadius = featherList.firstOrNull(),
                        subCornerRadius = cornerRadiusList,
                        subFeatheringRadius = featherList,
                        subPlayStateInterpolatorList = playStateList
                    )
                } else {
                    // A car group with fewer than two windows produces no clip. Windows after
                    // index 1 are not included.
                    if (it.windows.size >= 2) {
                        val mainClipData = it.windows[0]

                        val connectionList = arrayListOf<List<Record>>()
                        val connectionCallbackList = arrayListOf<List<RecordCallback>>()
                        connectionList.add(it.windows[1].recordListValue)
                        connectionCallbackList.add(it.windows[1].recordCallbackListValue)

                        val FeatherList = section.featheringRadius

                        // The car clip passes neither corner radii nor sub play-state
                        // interpolators.
                        return@map MultiViewClip(
                            type = section.type,
                            startTime = section.start,
                            endTime = section.end,
                            mainRecordList = mainClipData.recordListValue,
                            mainRecordCallbackList = mainClipData.recordCallbackListValue,
                            subRecordList = connectionList,
                            subRecordCallbackList = connectionCallbackList,
                            dewrapList = arrayListOf((it.windows[1] as? IKMPFovInterpConfigEditorV2)?.dewarpValue ?: false),
                            mainWindowDewarp = (mainClipData as? IKMPFovInterpConfigEditorV2)?.dewarpValue ?: false,
                            mainFeatheringRadius = section.featheringRadius.firstOrNull(),
                            subFeatheringRadius = FeatherList,
                        )
                    } else {
                        return@map null
                    }
                }
            } else {
                // Null entries are removed by filterNotNull below.
                null
            }

        }.filterNotNull()

        return multiViewClips
    }

    /**
     * Treats the rect as fractions of the frame and zeroes each corner that lies on the frame
     * corner within 0.01. For example, x=0, y=0, w=0.3, h=0.3 zeroes only leftTop, and a
     * full-frame rect zeroes all four.
     */
    private fun getTargetCornerRadius(rectInfo: RectInfo, currentCornerRadius: KMPWindowCornerRadius?): KMPWindowCornerRadius? {
        if (currentCornerRadius == null) return null
        // 窗口贴住画面边角时，该角不做圆角
        var targetRadius = currentCornerRadius.copy()

        //x = 0 y = 0
        if (rectInfo.x.toFloat().minus(0f).absoluteValue <= 0.01f &&
            rectInfo.y.toFloat().minus(0f).absoluteValue <= 0.01f
        ) {
            // Each check copies the previous result, so a corner zeroed earlier stays zero.
            targetRadius = targetRadius.copy(leftTopRadius = 0f)
        }

        //x + width = 1 y + height = 1
        if (rectInfo.x.toFloat().plus(rectInfo.width).minus(1f).absoluteValue <= 0.01f &&
            rectInfo.y.toFloat().plus(rectInfo.height).minus(1f).absoluteValue <= 0.01f
        ) {
            // Example: x=0.7, y=0.7, w=0.3, h=0.3 gives x+w=1 and y+h=1, so the bottom-right
            // corner is zeroed.
            targetRadius = targetRadius.copy(rightBottomRadius = 0f)
        }

        //x + width = 1 y = 0
        if (rectInfo.x.toFloat().plus(rectInfo.width).minus(1f).absoluteValue <= 0.01f &&
            rectInfo.y.toFloat().minus(0f).absoluteValue <= 0.01f
        ) {
            targetRadius = targetRadius.copy(rightTopRadius = 0f)
        }

        //x = 0 y + height = 1
        if (rectInfo.x.toFloat().minus(0f).absoluteValue <= 0.01f &&
            rectInfo.y.toFloat().plus(rectInfo.height).minus(1f).absoluteValue <= 0.01f
        ) {
            targetRadius = targetRadius.copy(leftBottomRadius = 0f)
        }

        return targetRadius
    }

    /**
     * A snapshot of the current groups as sections, in group order. Empty without a dependency.
     */
    fun getEditData(): List<MultiViewSection> {
        val currentEditResult = dependency ?: return emptyList()

        return currentEditResult.multiViewGroups.map {
            MultiViewSection(it.type.value, it.startTime, it.endTime, it.layoutOperation, it.cornerRadius, it.featheringRadius)
        }
    }

    /**
     * [16, 9] gives Ratio(16, 9). Entries after the second are ignored, and fewer than two entries
     * give null.
     */
    private fun IntArray.toRatio(): Ratio? {
        return if (this.size < 2) {
            null
        } else {
            Ratio(this[0], this[1])
        }
    }

    /**
     * 获取不同比例下，分屏类型中子窗口的 fov 信息
     */
    private fun getSubFov(originalRatio: IntArray, realRatio: IntArray, type: Int): Float {
        // Picks a horizontal fov in degrees from the original ratio, converts it to a vertical fov
        // for realRatio, and returns radians. Both arrays need at least two entries.
        return when (type) {
            // The ratio checks cross-multiply, so originalX*16 == originalY*9 holds for [9,16] and
            // for multiples such as [18,32]. For example, FIXED with [9,16] picks 22 degrees.
            MultiViewType.MULTI_VIEW_TYPE_FIXED.value -> {
                val originalX = originalRatio[0]
                val originalY = originalRatio[1]
                val defaultFov = when {
                    originalX * 16 == originalY * 9 -> 22f
                    originalX * 9 == originalY * 16 -> 16f
                    originalX == originalY -> 22f
                    originalX * 100 == originalY * 235 -> 20f
                    else -> 18f
                }
                degreesToRadians(
                    FovDistanceUtils.convertXFovToYFovDegree(defaultFov.toDouble(), realRatio[0], realRatio[1])
                )
            }

            // SPLIT uses 30 degrees whatever the original ratio.
            MultiViewType.MULTI_VIEW_TYPE_SPLIT.value -> {
                degreesToRadians(
                    FovDistanceUtils.convertXFovToYFovDegree(30.0, realRatio[0], realRatio[1])
                )
            }

            // A ratio matching none of the four checks falls back to 28 degrees.
            MultiViewType.MULTI_VIEW_TYPE_CAR.value -> {
                val originalX = originalRatio[0]
                val originalY = originalRatio[1]
                val defaultFov = when {
                    originalX * 9 == originalY * 16 -> 28.0
                    originalX == originalY -> 45.0
                    originalX * 100 == originalY * 235 -> 100.0
                    originalX * 16 == originalY * 9 -> 15.0
                    else -> 28.0
                }
                degreesToRadians(
                    FovDistanceUtils.convertXFovToYFovDegree(defaultFov, realRatio[0], realRatio[1])
                )
            }

            else -> 50f
        }
    }

    /**
     * 获取不同比例下，分屏类型中主窗口的 fov 信息
     */
    private fun getMainFov(originalRatio: IntArray, realRatio: IntArray, constraintName: String?, multiViewType: Int): Float {
        // FIXED and unlisted types return the first clip's constraint defaultFov as is, with no
        // conversion, or 0f.
        val editor = dependency ?: return 0f
        return when (multiViewType) {
            MultiViewType.MULTI_VIEW_TYPE_FIXED.value -> {
                editor.clipEditMetaDataListValue.firstOrNull()?.constraintValue?.defaultFov ?: 0f
            }

            MultiViewType.MULTI_VIEW_TYPE_SPLIT.value -> {
                val originalX = originalRatio[0]
                val originalY = originalRatio[1]
                // SPLIT first chooses a table by original ratio, then a value by constraint name.
                // For example, [1,1] with "Wide" picks 39 degrees before conversion.
                val defaultFov = when {
                    originalX * 16 == originalY * 9 -> {
                        when (constraintName) {
                            "Linear" -> 73f
                            "Narrow" -> 59f
                            "Wide" -> 51f
                            "Super" -> 68f
                            "TinyPlanet" -> 130f
                            else -> 70f
                        }
                    }

                    originalX * 9 == originalY * 16 -> {
                        when (constraintName) {
                            "Linear" -> 73f
                            "Narrow" -> 47f
                            "Wide" -> 51f
                            "Super" -> 68f
                            "TinyPlanet" -> 130f
                            else -> 70f
                        }
                    }

                    originalX == originalY -> {
                        when (constraintName) {
                            "Linear" -> 58f
                            "Narrow" -> 46f
                            "Wide" -> 39f
                            "Super" -> 54f
                            "TinyPlanet" -> 130f
                            else -> 70f
                        }
                    }

                    originalX * 100 == originalY * 235 -> {
                        when (constraintName) {
                            "Linear" -> 73f
                            "Narrow" -> 47f
                            "Wide" -> 51f
                            "Super" -> 68f
                            "TinyPlanet" -> 130f
                            else -> 70f
                        }
                    }

                    else -> {
                        // With a ratio outside the four tables, the constraint name is ignored.
                        70f
                    }
                }
                degreesToRadians(
                    FovDistanceUtils.convertXFovToYFovDegree(defaultFov.toDouble(), realRatio[0], realRatio[1])
                )
            }

            // CAR uses the same ratio table as the car branch of getSubFov.
            MultiViewType.MULTI_VIEW_TYPE_CAR.value -> {
                val originalX = originalRatio[0]
                val originalY = originalRatio[1]
                val defaultFov = when {
                    originalX * 9 == originalY * 16 -> 28.0
                    originalX == originalY -> 45.0
                    originalX * 100 == originalY * 235 -> 100.0
                    originalX * 16 == originalY * 9 -> 15.0
                    else -> 28.0
                }
                degreesToRadians(
                    FovDistanceUtils.convertXFovToYFovDegree(defaultFov, realRatio[0], realRatio[1])
                )
            }

            else -> {
                editor.clipEditMetaDataListValue.firstOrNull()?.constraintValue?.defaultFov ?: 0f
            }
        }
    }

    /**
     * These four wrappers pass straight through to KMPMultiViewCommonUtil, so create, ratio update
     * and config code all share one source of geometry.
     */
    private fun getSubRectInfo(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): Array<RectInfo> {
        return KMPMultiViewCommonUtil.getSubRectInfo(originalRatio, type, layoutOperation)
    }

    private fun getSubRatio(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        return KMPMultiViewCommonUtil.getSubRatio(originalRatio, type, layoutOperation)
    }

    private fun getMainRectInfo(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): RectInfo {
        return KMPMultiViewCommonUtil.getMainRectInfo(originalRatio, type, layoutOperation)
    }

    private fun getMainRatio(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        return KMPMultiViewCommonUtil.getMainRatio(originalRatio, type, layoutOperation)
    }

    /**
     * The 1f scale argument is not used on the translation path, where the group's current scale
     * is kept.
     */
    override fun updateFixedWindowPosition(startSrcTime: Double, x: Float, y: Float) {
        updateWindowOperation(startSrcTime, false, x, y, 1f)
    }

    /**
     * The zero offsets are not used on the scale path, where the group's current offsets are kept.
     */
    override fun updateFixedWindowScale(startSrcTime: Double, factor: Float) {
        updateWindowOperation(startSrcTime, true, 0f, 0f, factor)
    }

    /**
     * Applies a new offset or scale to the fixed window of the FIXED group that contains
     * startSrcTime, and publishes the result.
     */
    private fun updateWindowOperation(startSrcTime: Double, isScale: Boolean, x: Float, y: Float, scale: Float) {
        val nodeEditor = dependency ?: return

        val multiViewGroupList = nodeEditor.multiViewGroups
        // Containment is inclusive, and the first matching group in list order wins.
        val currentGroup = multiViewGroupList.find { startSrcTime >= it.startTime && startSrcTime <= it.endTime } ?: return
        if (currentGroup.type != MultiViewType.MULTI_VIEW_TYPE_FIXED) {
            return
        }
        val currentModule = nodeEditor.clipEditMetaDataListValue.firstOrNull()
        // The first clip's constraint ratio drives the layout. Without it nothing changes.
        val ratio = currentModule?.constraintRatioValue ?: return

        // A group whose operation is not a fixed-window operation starts from a default one.
        val layoutOperation = (currentGroup.layoutOperation.takeIf { it is KMPFixedWindowLayoutOperation } as? KMPFixedWindowLayoutOperation)
            ?: KMPFixedWindowLayoutOperation()

        // Without a provider layout config for this type and ratio, nothing changes.
        val channelConfig = MultiViewLayoutProvider.getLayoutConfig(currentGroup.type.value, ratio.toArray()) ?: return
        nodeEditor.collectChangeNotify(if (isScale) TRIGGER_SOURCE_UPDATE_FIXED_SCALE else TRIGGER_SOURCE_UPDATE_FIXED_TRANSLATION) {
            // 找到非主窗口（即固定窗口）并更新其区域
            currentGroup.windows.find { it.rectInfoValue != channelConfig.mainRect }?.let {
                // Scaling keeps the current offsets, and moving keeps the current scale factor.
                val newLayoutOperation = if (isScale) {
                    KMPFixedWindowLayoutOperation(layoutOperation.offsetX, layoutOperation.offsetY, scale)
                } else {
                    KMPFixedWindowLayoutOperation(x, y, layoutOperation.scaleFactor)
                }
                // The group's operation and the window rect change only when the new config has a
                // sub rect. Otherwise the block returns early, so the groups are not re-set and
                // nothing is published.
                newLayoutOperation.calculateNewLayoutConfig(ratio.toArray(), channelConfig).subRects.firstOrNull()?.let { subRectInfo ->
                    currentGroup.layoutOperation = newLayoutOperation
                    it.rectInfoValue = subRectInfo
                } ?: return@collectChangeNotify
            }

            nodeEditor.setMultiViewGroups(multiViewGroupList.map { it.type.value }, multiViewGroupList)
            // A deep copy is published, so later edits to the group's operation do not change the
            // notify value.
            val operation = currentGroup.layoutOperation?.copyDeep() as? KMPFixedWindowLayoutOperation ?: return@collectChangeNotify
            multiViewFixedOperation?.value = operation
        }
    }

    override fun getMultiViewFixedOperation(): KMPFixedWindowLayoutOperation {
        // Returns the last published operation, or a fresh default before init.
        return multiViewFixedOperation?.value ?: KMPFixedWindowLayoutOperation()
    }

    /**
     * Corner radius applies only to FIXED, and feathering (below) applies to every other type.
     */
    override fun supportMultiViewRadius(type: MultiViewType): Boolean {
        return type == MultiViewType.MULTI_VIEW_TYPE_FIXED
    }

    override fun supportMultiViewFeathering(type: MultiViewType): Boolean {
        return type != MultiViewType.MULTI_VIEW_TYPE_FIXED
    }

    override fun setMultiviewCornerRadius(
        srcTimeMs: Double,
        cornerRadius: KMPWindowCornerRadius
    ) {
        // Ignored without a dependency, without a group containing srcTimeMs, or for types without
        // radius support.
        val nodeEditor = dependency ?: return

        val multiViewGroupList = nodeEditor.multiViewGroups
        val currentGroup = multiViewGroupList.find { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return

        if (!supportMultiViewRadius(currentGroup.type)) {
            return
        }
        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_UPDATE_CORNER_RADIUS) {
            // The group is edited in place and then the whole list is re-submitted. The same
            // radius instance is also published.
            currentGroup.cornerRadius = cornerRadius
            nodeEditor.setMultiViewGroups(multiViewGroupList.map {
                it.type.value
            }, multiViewGroupList)

            multiViewCornerRadius?.value = cornerRadius
        }
    }

    override fun getMultiviewCornerRadius(srcTimeMs: Double): KMPWindowCornerRadius {
        val nodeEditor = dependency ?: return KMPWindowCornerRadius()
        val multiViewGroupList = nodeEditor.multiViewGroups
        val currentGroup = multiViewGroupList.find { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime }
        // Falls back to a default radius when no group contains the time or the group has no
        // radius.
        return currentGroup?.cornerRadius ?: KMPWindowCornerRadius()
    }

    override fun getMultiviewDefaultCornerRadius(): KMPWindowCornerRadius =
        KMPWindowCornerRadius(0f, 0f, 0f, 0f)

    override fun setMultiviewFeatheringRadius(
        srcTimeMs: Double,
        featheringRadius: Float
    ) {
        // Ignored without a dependency, without a containing group, for FIXED groups, or when the
        // first clip has no constraint ratio.
        val nodeEditor = dependency ?: return

        val multiViewGroupList = nodeEditor.multiViewGroups
        val currentGroup = multiViewGroupList.find { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return

        if (!supportMultiViewFeathering(currentGroup.type)) {
            return
        }
        val currentModule = nodeEditor.clipEditMetaDataListValue.firstOrNull()
        val ratio = currentModule?.constraintRatioValue ?: return

        nodeEditor.collectChangeNotify(TRIGGER_SOURCE_UPDATE_FEATHERING_RADIUS) {
            // One entry per sub rect of the group at the first clip's ratio. For example, two sub
            // rects and 2f give [2f, 2f].
            val featheringRadiusList = currentGroup.getSubRectInfo(ratio.toArray()).map {
                featheringRadius
            }
            currentGroup.featheringRadius = featheringRadiusList
            nodeEditor.setMultiViewGroups(multiViewGroupList.map {
                it.type.value
            }, multiViewGroupList)

            multiViewFeatheringRadius?.value = featheringRadiusList
        }
    }

    override fun getMultiviewFeatheringRadius(srcTimeMs: Double): Float {
        val nodeEditor = dependency ?: return 0f
        val multiViewGroupList = nodeEditor.multiViewGroups
        val currentGroup = multiViewGroupList.find { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return 0f
        // Returns the group's first feathering entry, or 0f when no group contains the time or its
        // list is empty.
        return currentGroup.featheringRadius.firstOrNull() ?: 0f
    }

    override fun getMultiviewCornerRadiusConfigValue(): KMPWindowCornerRadius? {
        // The last published radius, not the value of a particular group.
        return multiViewCornerRadius?.value
    }

    override fun getMultiviewFeatheringRadiusConfigValue(): List<Float> {
        // The last published feathering list, or an empty list before init.
        return multiViewFeatheringRadius?.value ?: listOf()
    }

    override fun getMultiviewDefaultFeatheringRadius(): Float = 0f

    /**
     * The combined clip type the builders work with: one object carries the clip metadata, record
     * sections, records, constraint, single-transform, fov interpolation and AI protagonist
     * editing for a single window.
     */
    interface IKMPMultiViewClipModule :
        IClipEditMetaData,
        IKMPRecordSectionEditorV2, IRecordEditor,
        IKMPConstraintEditorV2, IKMPSingleTransformEditorV2, IKMPFovInterpConfigEditorV2,
        IKMPAIProtagonistPovEditor

}
