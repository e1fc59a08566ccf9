/*
 * Builds and edits multi-view layouts, in which a time range of the source is shown in one main
 * window plus one or more sub windows. The layouts are stored on a host dependency that holds the
 * groups, sections and clip modules. createMultiViewGroup picks a layout operation from the
 * optional config and gets window rects and ratios from KMPMultiViewCommonUtil. It then asks the
 * dependency for one clip module per window and seeds each module with a record section:
 * protagonist, forward, car, tiny planet or a default single transform. Each edit runs inside the
 * dependency's collectChangeNotify under its own trigger source and writes back through
 * addMultiViewGroup, removeMultiViewGroup or setMultiViewGroups; the edits are add, replace, trim,
 * ratio change, fixed-window move or scale, corner radius and feathering. getNormalMultiViewConfig
 * and convertToMultiViewClips turn the stored groups into render-side data, records and state
 * points, and init must run before any of this.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.business.editor.recordsection.IRecordSectionEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp.IFovInterpConfigEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingPointSet
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform.ISingleTransformEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiViewCommonUtil
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewData
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * IEditNotifier calls are delegated to simpleEditNotifier. Every lookup goes through the
 * dependency held in EditWeakRef, so most methods quietly return a default or do nothing once
 * get() yields null. The private group builders are the exception and throw instead.
 */
@Deprecated("This interface is deprecated, use KMPNodeMultiViewBusinessEditorV2 instead")
class NodeMultiViewBusinessEditor(private val simpleEditNotifier: SimpleEditNotifier = SimpleEditNotifier()) :
    INodeMultiViewBusinessEditor, IEditNotifier by simpleEditNotifier {

    /**
     * Set only by init, so touching it before init throws UninitializedPropertyAccessException.
     * Callers treat a null from get() as the host being gone.
     */
    private lateinit var dependency: EditWeakRef<INodeMultiViewBusinessEditorDependency>

    /**
     * Mirrors the fixed layout operation last applied by updateWindowOperation. It stays null
     * until init, so a write through ?.value before init is skipped.
     */
    private var multiViewFixedOperation: EditNotifyField<KMPFixedWindowLayoutOperation>? = null

    /**
     * Mirrors the corner radius last set by setMultiviewCornerRadius, and
     * getMultiviewCornerRadiusConfigValue reads it back.
     */
    private var multiViewCornerRadius: EditNotifyField<KMPWindowCornerRadius>? = null
    /**
     * Mirrors the per-sub-window feathering list last set by setMultiviewFeatheringRadius. Its
     * starting value is an empty list.
     */
    private var multiViewFeatheringRadius: EditNotifyField<List<Float>>? = null

    /**
     * Must be called once before any other method. It stores the dependency and registers the
     * three notify fields against it with starting values: a default fixed operation, a default
     * corner radius and an empty feathering list.
     */
    fun init(dependency: INodeMultiViewBusinessEditorDependency) {
        this.dependency = EditWeakRef(dependency)
        multiViewFixedOperation = EditNotifyField.createInstance(EDIT_FIELD_MULTIVIEW_FIXED_OPERATION,
            dependency, KMPFixedWindowLayoutOperation())
        multiViewCornerRadius = EditNotifyField.createInstance(
            EDIT_FIELD_MULTIVIEW_CORNER_RADIUS,
            dependency, KMPWindowCornerRadius()
        )

        multiViewFeatheringRadius = EditNotifyField.createInstance(
            EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS,
            dependency, listOf()
        )

    }


    /**
     * Builds a new group for the range and hands it to the dependency in one batch tagged
     * TRIGGER_SOURCE_ADD_MULTIVIEW. Arguments not passed to createMultiViewGroup take its
     * interface defaults, and nothing happens when the dependency is gone.
     */
    override fun addMultiView(multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio) {
        LogUtil.d(TAG, "[addMultiView] multiViewType = ${multiViewType.name}  startSrcTime = ${startSrcTime} endSrcTime = ${endSrcTime}")
        dependency.get()?.run {
            collectChangeNotify(TRIGGER_SOURCE_ADD_MULTIVIEW) {
                // this@run selects the dependency's addMultiViewGroup, which is keyed by the
                // type's int value.
                this@run.addMultiViewGroup(
                    multiViewType.value, createMultiViewGroup(
                        multiViewType, startSrcTime, endSrcTime, screenRatio
                    )
                )
            }
        }
    }

    /**
     * The single entry point for building a group: it resolves the layout operation and the
     * feathering radius from the optional config, computes main and sub rects for the screen
     * ratio, then dispatches on the type. In every builder's result, the main window comes first
     * and the sub windows follow in sub rect order.
     */
    override fun createMultiViewGroup(
        multiViewType: MultiViewType, startSrcTime: Double, endSrcTime: Double, screenRatio: Ratio, groupId: String,
        currentTransform: Transform?, currentViewAngle: Transform?, multiviewWindowConfig: KMPMultiviewWindowConfig?
    ): MultiViewGroup {
        // The configured operation for this type is used only if it is a
        // KMPIWindowLayoutOperation; otherwise null is passed to every rect and ratio lookup that
        // follows.
        val layoutOperation =
            multiviewWindowConfig?.layoutOperations?.get(multiViewType) as? KMPIWindowLayoutOperation
        // Clamps the configured radius to zero or above: a missing config or radius gives 0f, -3f
        // gives 0f and 2.5f stays 2.5f. The elvis binds tighter than <, so the test reads (it ?:
        // 0f) < 0.
        val featheringRadius = multiviewWindowConfig?.featheringRadius.let {
            if (it ?: 0f < 0) {
                0f
            } else {
                it
            }
        } ?: 0f
        // Rects come from the same ratio, type and layout operation that each builder later uses
        // for its module ratios, so the geometry and the ratios describe one layout.
        val subRectInfoArray = getSubRectInfo(screenRatio.toArray(), multiViewType, layoutOperation)
        val mainRectInfo = getMainRectInfo(screenRatio.toArray(), multiViewType, layoutOperation)

        val multiViewGroup = when (multiViewType) {
            MultiViewType.MULTI_VIEW_TYPE_FOUR -> getFourWindowGroup(
                startSrcTime,
                endSrcTime,
                mainRectInfo,
                subRectInfoArray,
                screenRatio,
                currentTransform,
                layoutOperation,
                featheringRadius,
                multiviewWindowConfig?.cornerRadius
            )

            MultiViewType.MULTI_VIEW_TYPE_THREE -> getThreeWindowGroup(
                startSrcTime,
                endSrcTime,
                mainRectInfo,
                subRectInfoArray,
                screenRatio,
                currentTransform,
                layoutOperation,
                featheringRadius,
                multiviewWindowConfig?.cornerRadius
            )

            MultiViewType.MULTI_VIEW_TYPE_SPLIT -> getTwoWindowTypeGroup(
                startSrcTime,
                endSrcTime,
                mainRectInfo,
                subRectInfoArray,
                screenRatio,
                currentTransform,
                layoutOperation,
                featheringRadius,
                multiviewWindowConfig?.cornerRadius
            )

            // The fixed layout is the only type built without a feathering radius.
            MultiViewType.MULTI_VIEW_TYPE_FIXED -> getOneWindowTypeGroup(
                startSrcTime,
                endSrcTime,
                mainRectInfo,
                subRectInfoArray,
                screenRatio,
                currentTransform,
                layoutOperation,
                multiviewWindowConfig?.cornerRadius
            )

            MultiViewType.MULTI_VIEW_TYPE_CAR -> getCarWindowTypeGroup(
                startSrcTime,
                endSrcTime,
                mainRectInfo,
                subRectInfoArray,
                screenRatio,
                currentTransform,
                layoutOperation,
                featheringRadius,
                multiviewWindowConfig?.cornerRadius
            )
        }

        // groupId is set after construction because none of the builders take it as an argument.
        multiViewGroup.groupId = groupId

        return multiViewGroup
    }

    /**
     * Fixed layout: the main window gets no record section of its own. The single sub window gets
     * the first protagonist record for the FIXED type, or a default angle record when there is
     * none, and only the first sub rect is used.
     */
    private fun getOneWindowTypeGroup(
        startSrcTime: Double, endSrcTime: Double, mainRectInfo: RectInfo, subRectInfos: Array<RectInfo>, screenRatio: Ratio,
        currentTransform: Transform? = null, layoutOperation: KMPIWindowLayoutOperation? = null, cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        // A group cannot be built without the host, so this builder throws rather than returning
        // quietly the way the public entry points do.
        val dep = dependency.get()
            ?: throw IllegalStateException("NodeMultiViewBusinessEditor used after dependency released")
        // toRatio gives null for an array shorter than two elements, and the module then falls
        // back to the full screen ratio.
        val mainWindowRatio =
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation).toRatio()
        val mainWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, mainWindowRatio ?: screenRatio
        )
        val subWindowRatio = getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation).toRatio()
        val subWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        // The sub rect is applied only when the util returned at least one; otherwise the module
        // keeps the rect it was created with.
        subRectInfos.firstOrNull()?.let { subWindowModule.rectInfoValue = it }
        mainWindowModule.rectInfoValue = mainRectInfo

        // The protagonist record is cloned into the sub module before it is added, so the
        // dependency's list entry is not attached to the window itself.
        val protagonistRecord = getProtagonistRecord(subWindowModule, MultiViewType.MULTI_VIEW_TYPE_FIXED)
        if (protagonistRecord != null) {
            subWindowModule.addRecordSection(protagonistRecord.first, protagonistRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(subWindowModule, currentTransform)
            subWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }

        return MultiViewGroup(
            arrayListOf(mainWindowModule, subWindowModule), MultiViewType.MULTI_VIEW_TYPE_FIXED, layoutOperation,
            cornerRadius = cornerRadius
        )
    }

    /**
     * Car layout: the main window takes the front car record and the sub window the back one, each
     * with a default angle record as fallback. One feathering value is stored per sub rect.
     */
    private fun getCarWindowTypeGroup(
        startSrcTime: Double, endSrcTime: Double, mainRectInfo: RectInfo, subRectInfos: Array<RectInfo>, screenRatio: Ratio,
        currentTransform: Transform? = null, layoutOperation: KMPIWindowLayoutOperation? = null, featheringRadius: Float = 0f, cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        val dep = dependency.get()
            ?: throw IllegalStateException("NodeMultiViewBusinessEditor used after dependency released")
        val mainWindowRatio =
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation).toRatio()
        val subWindowRatio = getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation).toRatio()
        val mainWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, mainWindowRatio ?: screenRatio
        )
        val subWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        mainWindowModule.rectInfoValue = mainRectInfo

        subRectInfos.firstOrNull()?.let { subWindowModule.rectInfoValue = it }
        // This resolves to the class's private getCarRecord, which first defers to the
        // dependency's own getCarRecord and then builds a record from camera facing data.
        val mainCarRecord = getCarRecord(true)
        if (mainCarRecord != null) {
            mainWindowModule.addRecordSection(mainCarRecord.first, mainCarRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(mainWindowModule, currentTransform)
            mainWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }
        val subCarRecord = getCarRecord(false)
        if (subCarRecord != null) {
            subWindowModule.addRecordSection(subCarRecord.first, subCarRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(subWindowModule, currentTransform)
            subWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }

        // The same radius is repeated once per sub rect: for example, two sub rects and 1.5f give
        // [1.5f, 1.5f].
        return MultiViewGroup(
            arrayListOf(mainWindowModule, subWindowModule), MultiViewType.MULTI_VIEW_TYPE_CAR, layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfos.map { featheringRadius })
    }

    /**
     * Split layout: the main window gets the first forward record and the single sub window the
     * first protagonist record. Each falls back to a default angle record.
     */
    private fun getTwoWindowTypeGroup(
        startSrcTime: Double, endSrcTime: Double, mainRectInfo: RectInfo, subRectInfos: Array<RectInfo>, screenRatio: Ratio,
        currentTransform: Transform? = null, layoutOperation: KMPIWindowLayoutOperation? = null, featheringRadius: Float = 0f, cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        val dep = dependency.get()
            ?: throw IllegalStateException("NodeMultiViewBusinessEditor used after dependency released")
        val mainWindowRatio =
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_SPLIT, layoutOperation).toRatio()
        val subWindowRatio =
            getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_SPLIT, layoutOperation).toRatio()
        val mainWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, mainWindowRatio ?: screenRatio
        )
        val subWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        mainWindowModule.rectInfoValue = mainRectInfo

        // Main-window records are resolved after the main rect is set, so the cloned record
        // belongs to a module that already has its final geometry.
        val mainWindowRecord = getForwardRecord(mainWindowModule)
        if (mainWindowRecord != null) {
            mainWindowModule.addRecordSection(mainWindowRecord.first, mainWindowRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(mainWindowModule, currentTransform)
            mainWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }
        subRectInfos.firstOrNull()?.let { subWindowModule.rectInfoValue = it }
        val subWindowRecord = getProtagonistRecord(subWindowModule)
        if (subWindowRecord != null) {
            subWindowModule.addRecordSection(subWindowRecord.first, subWindowRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(
                subWindowModule, currentTransform
            )
            subWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }

        return MultiViewGroup(
            arrayListOf(
                mainWindowModule, subWindowModule
            ),
            MultiViewType.MULTI_VIEW_TYPE_SPLIT,
            layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfos.map { featheringRadius }
        )
    }

    /**
     * Three-window layout: the main window gets a forward record, the first sub window a tiny
     * planet record starting at startSrcTime, and the second sub window a protagonist record or a
     * default angle record.
     */
    private fun getThreeWindowGroup(
        startSrcTime: Double, endSrcTime: Double, mainRectInfo: RectInfo, subRectInfos: Array<RectInfo>, screenRatio: Ratio,
        currentTransform: Transform? = null, layoutOperation: KMPIWindowLayoutOperation? = null, featheringRadius: Float = 0f, cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        val dep = dependency.get()
            ?: throw IllegalStateException("NodeMultiViewBusinessEditor used after dependency released")
        val mainWindowRatio =
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation).toRatio()
        val subWindowRatio =
            getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_THREE, layoutOperation).toRatio()
        val mainWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, mainWindowRatio ?: screenRatio
        )
        val subWindowOneModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        // Both sub modules share the sub ratio; only their rects differ.
        val subWindowTwoModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )

        mainWindowModule.rectInfoValue = mainRectInfo
        val mainWindowRecord = getForwardRecord(mainWindowModule)
        if (mainWindowRecord != null) {
            mainWindowModule.addRecordSection(mainWindowRecord.first, mainWindowRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(mainWindowModule, currentTransform)
            mainWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }
        subRectInfos.firstOrNull()?.let { subWindowOneModule.rectInfoValue = it }
        // Tiny planet records start at startSrcTime, whereas default angle records start at 0.0.
        // Both are trimmed to the module's full duration.
        val subWindowOneRecord = createTinyPlantRecordCallback(subWindowOneModule, startSrcTime)
        subWindowOneModule.addRecordSection(subWindowOneRecord.first, subWindowOneRecord.second)

        // getOrNull keeps a short sub rect array from throwing; the second sub module then keeps
        // its original rect.
        subRectInfos.getOrNull(1)?.let { subWindowTwoModule.rectInfoValue = it }
        val subWindowTwoRecord = getProtagonistRecord(subWindowTwoModule)
        if (subWindowTwoRecord != null) {
            subWindowTwoModule.addRecordSection(subWindowTwoRecord.first, subWindowTwoRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(
                subWindowTwoModule, currentTransform
            )
            subWindowTwoModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }

        return MultiViewGroup(
            arrayListOf(
                mainWindowModule, subWindowOneModule, subWindowTwoModule
            ),
            MultiViewType.MULTI_VIEW_TYPE_THREE,
            layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfos.map { featheringRadius }
        )
    }

    /**
     * Four-window layout: the main window gets a forward record, the first two sub windows get
     * tiny planet records, and the third sub window gets a protagonist record or a default angle
     * record.
     */
    private fun getFourWindowGroup(
        startSrcTime: Double, endSrcTime: Double, mainRectInfo: RectInfo, subRectInfos: Array<RectInfo>, screenRatio: Ratio,
        currentTransform: Transform? = null, layoutOperation: KMPIWindowLayoutOperation? = null, featheringRadius: Float = 0f, cornerRadius: KMPWindowCornerRadius? = null
    ): MultiViewGroup {
        val dep = dependency.get()
            ?: throw IllegalStateException("NodeMultiViewBusinessEditor used after dependency released")
        val mainWindowRatio =
            getMainRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio()
        val subWindowRatio =
            getSubRatio(screenRatio.toArray(), MultiViewType.MULTI_VIEW_TYPE_FOUR, layoutOperation).toRatio()
        val mainWindowModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, mainWindowRatio ?: screenRatio
        )
        val subWindowOneModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        val subWindowTwoModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )
        val subWindowThreeModule = dep.createMultiViewClipEditModule(
            startSrcTime, endSrcTime, subWindowRatio ?: screenRatio
        )

        mainWindowModule.rectInfoValue = mainRectInfo
        val mainWindowRecord = getForwardRecord(mainWindowModule)
        if (mainWindowRecord != null) {
            mainWindowModule.addRecordSection(mainWindowRecord.first, mainWindowRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(mainWindowModule, currentTransform)
            mainWindowModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }
        subRectInfos.firstOrNull()?.let { subWindowOneModule.rectInfoValue = it }
        val subWindowOneRecord = createTinyPlantRecordCallback(subWindowOneModule, startSrcTime)
        subWindowOneModule.addRecordSection(subWindowOneRecord.first, subWindowOneRecord.second)

        subRectInfos.getOrNull(1)?.let { subWindowTwoModule.rectInfoValue = it }
        val subWindowTwoRecord = createTinyPlantRecordCallback(subWindowTwoModule, startSrcTime)
        subWindowTwoModule.addRecordSection(subWindowTwoRecord.first, subWindowTwoRecord.second)

        subRectInfos.getOrNull(2)?.let { subWindowThreeModule.rectInfoValue = it }
        val subWindowThreeRecord = getProtagonistRecord(subWindowThreeModule)
        if (subWindowThreeRecord != null) {
            subWindowThreeModule.addRecordSection(subWindowThreeRecord.first, subWindowThreeRecord.second)
        } else {
            val defaultRecord = createDefaultAngleRecordCallback(subWindowThreeModule, currentTransform)
            subWindowThreeModule.addRecordSection(defaultRecord.first, defaultRecord.second)
        }

        return MultiViewGroup(
            arrayListOf(
                mainWindowModule, subWindowOneModule, subWindowTwoModule, subWindowThreeModule
            ),
            MultiViewType.MULTI_VIEW_TYPE_FOUR,
            layoutOperation,
            cornerRadius = cornerRadius,
            featheringRadius = subRectInfos.map { featheringRadius }
        )
    }

    /**
     * Replaces the group whose start and end match the given times exactly, doing both steps in
     * one notify batch. With no exact match, nothing is changed and nothing is notified. The old
     * group is removed first, then the new one is added under the given type's value.
     */
    override fun replaceMultiViewGroup(multiViewType: MultiViewType, multiViewGroup: MultiViewGroup, startSrcTime: Double, endSrcTime: Double) {
        dependency.get()?.run {
            val targetMultiViewGroup =
                multiViewGroups.firstOrNull { it.startTime == startSrcTime && it.endTime == endSrcTime } ?: return
            collectChangeNotify(TRIGGER_SOURCE_REPLACE_MULTIVIEW) {
                removeMultiViewGroup(targetMultiViewGroup.startTime, targetMultiViewGroup.endTime)
                addMultiViewGroup(multiViewType.value, multiViewGroup)
            }
        }
    }

    /**
     * Moves a group to a new trim range. The target is the first group whose range contains
     * oldStartSrcTime, ends inclusive; for example, groups 0 to 5000 and 5000 to 9000 with
     * oldStartSrcTime 5000 pick the first. Its section must start at the same time and end no
     * earlier, and if either lookup fails the batch ends with no change.
     */
    override fun trimMultiView(oldStartSrcTime: Double, newStartSrcTime: Double, newEndSrcTime: Double) {
        dependency.get()?.run {
            collectChangeNotify(TRIGGER_SOURCE_TRIM_MULTIVIEW) {
                val targetMvGroup = multiViewGroups.firstOrNull {
                    oldStartSrcTime >= it.startTime && oldStartSrcTime <= it.endTime
                } ?: return@collectChangeNotify
                val targetMvSection = multiViewSectionListValue.firstOrNull { targetMvGroup.startTime == it.start && targetMvGroup.endTime <= it.end }
                    ?: return@collectChangeNotify
                removeMultiViewGroup(targetMvGroup.startTime, targetMvGroup.endTime)
                // apply mutates the existing window objects, and those same objects go into the
                // copy, so the new trim range lands on the windows the removed group held.
                val copyMvGroup = targetMvGroup.copy(windows = targetMvGroup.windows.map {
                    it.apply {
                        this.trimRangeValue = Section(newStartSrcTime, newEndSrcTime)
                    }
                })
                // copy does not carry groupId over, so it is restored explicitly to keep the
                // group's identity across the trim.
                copyMvGroup.groupId = targetMvGroup.groupId
                // The section's stored type is reused, so the group keeps its layout type.
                addMultiViewGroup(targetMvSection.type, copyMvGroup)
            }
        }
    }

    /**
     * Re-lays out every group for a new screen ratio in one batch. A window counts as main only if
     * its rect equals the main rect computed for the old ratio; every other window is treated as a
     * sub window.
     */
    override fun updateMultiView(screenRatio: Ratio, oldScreenRatio: Ratio) {
        dependency.get()?.run {
            collectChangeNotify(TRIGGER_SOURCE_UPDATE_MULTIVIEW_RATIO) {
                val groups = multiViewGroups
                groups.forEach { group ->
                    val layoutOperation = group.layoutOperation
                    // Ratios and rects are computed from each group's own type and its stored
                    // layout operation, so a fixed group's move or scale is taken into account.
                    val mainWindowRatio = getMainRatio(screenRatio.toArray(), group.type, layoutOperation).toRatio()
                    val oldMainWindowRect = getMainRectInfo(oldScreenRatio.toArray(), group.type, layoutOperation)
                    val newMainWindowRect = getMainRectInfo(screenRatio.toArray(), group.type, layoutOperation)
                    val subWindowsRatio = getSubRatio(screenRatio.toArray(), group.type, layoutOperation).toRatio()
                    val newSubWindowsRectArray = getSubRectInfo(screenRatio.toArray(), group.type, layoutOperation)

                    val mainWindows = group.windows.filter {
                        // Classification relies on RectInfo equality, so a window whose rect
                        // differs from the old main rect in any field is treated as a sub window.
                        it.rectInfoValue == oldMainWindowRect
                    }
                    val subWindows = group.windows.filter { it.rectInfoValue != oldMainWindowRect }

                    mainWindows.forEach {
                        it.rectInfoValue = newMainWindowRect
                        // Clip modules get setConstraintRatio, with the full screen ratio as
                        // fallback. Other clip data gets constraintRatioValue assigned directly,
                        // which may be null.
                        if (it is IMultiViewClipModule) {
                            it.setConstraintRatio(mainWindowRatio ?: screenRatio)
                        } else {
                            it.constraintRatioValue = mainWindowRatio
                        }
                    }
                    // Sub windows are matched to the new rects by position in group order. A
                    // window beyond the end of the new rect array keeps its old rect but still
                    // gets the new ratio.
                    subWindows.forEachIndexed { index, clipEditMetaData ->
                        newSubWindowsRectArray.getOrNull(index)?.let { newSubWindowRect ->
                            clipEditMetaData.rectInfoValue = newSubWindowRect
                        }
                        if (clipEditMetaData is IMultiViewClipModule) {
                            clipEditMetaData.setConstraintRatio(subWindowsRatio ?: screenRatio)
                        } else {
                            clipEditMetaData.constraintRatioValue = subWindowsRatio
                        }
                    }
                }

                // The same group objects, now mutated, are written back together with their type
                // values.
                setMultiViewGroups(groups.map { it.type.value }, groups.map { it })
            }
        }
    }

    /**
     * Clones the first protagonist record for the given type into the module, gives the clone a
     * fresh UUID and NORMAL priority, and pairs it with a PROTAGONIST normal-angle section bean.
     * Returns null when the dependency is gone or the list is empty.
     */
    private fun getProtagonistRecord(module: IMultiViewClipModule, multiViewType: MultiViewType? = null): Pair<RecordSectionEditBean, IRecord>? {
        dependency.get()?.run {
            val record = getAIProtagonistRecordList(multiViewType).firstOrNull() ?: return null
            val copyRecord = module.cloneIRecord(record)
            // The id must be replaced before the bean is built, because the bean takes the clone's
            // primaryId.
            copyRecord.primaryId = generateUUID()
            val sectionEbit = RecordSectionEditBean(copyRecord.primaryId, RecordTemplateType.PROTAGONIST, RecordSectionType.NORMAL_ANGLE)
            copyRecord.priority = Priority.NORMAL.value
            return sectionEbit to copyRecord
        }
        return null
    }

    /**
     * Follows the same steps as getProtagonistRecord, but takes the first forward record and uses
     * the FORWARD template.
     */
    private fun getForwardRecord(module: IMultiViewClipModule): Pair<RecordSectionEditBean, IRecord>? {
        dependency.get()?.run {
            val record = aiForwardRecordList.firstOrNull() ?: return null
            val copyRecord = module.cloneIRecord(record)
            copyRecord.primaryId = generateUUID()
            val sectionEbit =
                RecordSectionEditBean(copyRecord.primaryId, RecordTemplateType.FORWARD, RecordSectionType.NORMAL_ANGLE)
            copyRecord.priority = Priority.NORMAL.value
            return sectionEbit to copyRecord
        }
        return null
    }

    /**
     * Returns the dependency's car record when it has one. Otherwise it builds a SMARTTRACK record
     * from the front or back camera facing points, after filling their unset values from the first
     * clip's constraint. Returns null when there is no clip or no dependency.
     */
    private fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        dependency.get()?.run {
            getCarRecord(isFront)?.apply {
                return this
            }
            val cameraStatePointSet = cameraFacingData
            val clip = clipEditMetaDataListValue.firstOrNull() ?: return null
            // Any zero fov or distance is replaced by the constraint default, or stays 0f when
            // there is none. Both lists are filled in place on the dependency's data, even though
            // only one of them is used.
            cameraStatePointSet.frontData.forEach {
                if (it.fov == 0f) {
                    it.fov = clip.constraintValue?.defaultFov ?: 0f
                }
                if (it.distance == 0f) {
                    it.distance = clip.constraintValue?.defaultDistance ?: 0f
                }
            }
            cameraStatePointSet.backData.forEach {
                if (it.fov == 0f) {
                    it.fov = clip.constraintValue?.defaultFov ?: 0f
                }
                if (it.distance == 0f) {
                    it.distance = clip.constraintValue?.defaultDistance ?: 0f
                }
            }

            // The record's ratio is the first clip's constraint ratio, or intArrayOf(9, 16) when
            // it has none, and its constraint name is fixed to "Wide".
            val record = Record.create(
                IRecord.Type.SMARTTRACK,
                clip.constraintRatioValue?.toArray() ?: intArrayOf(9, 16),
                "Wide",
                if (isFront) cameraStatePointSet.frontData else cameraStatePointSet.backData,
                null
            )
            val sectionEbit =
                RecordSectionEditBean(record.primaryId, RecordTemplateType.PROTAGONIST, RecordSectionType.NORMAL_ANGLE)
            record.priority = Priority.NORMAL.value
            return sectionEbit to record
        }
        return null
    }

    /**
     * Builds a single-transform record for the module from the given transform. Without one, it
     * uses a transform with zeros in the first three components and the constraint's default
     * distance and fov for the module ratio. The record starts at src time 0.0, is trimmed to the
     * module's duration, gets NORMAL priority and is paired with a SINGLE_TRANSFORM bean.
     */
    private fun createDefaultAngleRecordCallback(
        module: IMultiViewClipModule,
        transform: Transform? = null
    ): Pair<RecordSectionEditBean, IRecord> {
        val mvClipEditModule: IMultiViewClipModule = module
        val constraintRatio = mvClipEditModule.getConstraintRatio()
        val constraint = mvClipEditModule.getConstraintDefault(constraintRatio?.toArray())
        val targetTransform = transform ?: Transform(
            0f,
            0f,
            0f,
            constraint?.defaultDistance ?: 0f,
            constraint?.defaultFov ?: 0f
        )
        // The cast to ISingleTransformEditor cannot fail, since IMultiViewClipModule extends it.
        val addRecordCallback = (module as ISingleTransformEditor).createSingleTransformRecordCallback(
            targetTransform, generateUUID(), module.dewarpValue, module.getConstraintRatio()?.toArray(), 0.0
        )
        addRecordCallback.trim(0.0, module.getDurationInMs())
        val sectionEbit = RecordSectionEditBean(
            addRecordCallback.primaryId,
            RecordTemplateType.SINGLE_TRANSFORM,
            RecordSectionType.NORMAL_ANGLE
        )
        addRecordCallback.priority = Priority.NORMAL.value
        return sectionEbit to addRecordCallback
    }

    /**
     * Built like the default angle record, but with three differences: it uses the TinyPlanet
     * constraint for the module ratio, a second transform component of -89 degrees converted to
     * radians, and the given start src time.
     */
    private fun createTinyPlantRecordCallback(
        module: IMultiViewClipModule,
        currentSrcTime: Double
    ): Pair<RecordSectionEditBean, IRecord> {
        val mvClipEditModule: IMultiViewClipModule = module
        val defaultConstraint = mvClipEditModule.getConstraintDefault()
        val constraintRatio = mvClipEditModule.getConstraintRatio()
        // When no constraint named TinyPlanet is supported for the ratio, the default constraint
        // supplies the distance and fov. When both are missing, the values are 0f.
        val constraint = mvClipEditModule.getSupportConstraintByName(constraintRatio?.toArray(), constraintName = "TinyPlanet") ?: defaultConstraint
        val targetTransform = Transform(
            0f,
            degreesToRadians(-89f),
            0f,
            constraint?.defaultDistance ?: 0f,
            constraint?.defaultFov ?: 0f
        )
        val addRecordCallback = (module as ISingleTransformEditor).createSingleTransformRecordCallback(
            targetTransform, generateUUID(), module.dewarpValue, module.constraintRatioValue?.toArray(), currentSrcTime
        )
        // Trimming runs from 0.0 to the module's duration whatever the start time, so the record
        // covers the whole window.
        addRecordCallback.trim(0.0, module.getDurationInMs())
        val sectionEbit = RecordSectionEditBean(addRecordCallback.primaryId, RecordTemplateType.SINGLE_TRANSFORM, RecordSectionType.NORMAL_ANGLE)
        addRecordCallback.priority = Priority.NORMAL.value
        return sectionEbit to addRecordCallback
    }

    /**
     * For a photo, the module's durationValue is used; for anything else, the work's durationInMs
     * is converted to Double.
     */
    private fun IMultiViewClipModule.getDurationInMs(): Double {
        return if (work.isPhoto) {
            durationValue
        } else {
            work.durationInMs.toDouble()
        }
    }

    /**
     * Returns a new config object on every call. Each of its methods reads the dependency at call
     * time, so results follow the current groups and clips.
     */
    override fun getNormalMultiViewConfig(): IMultiViewConfig = object : IMultiViewConfig {
        // When no group has exactly the clip's range, both main and sub rects come from the
        // default layout for the clip's type. Otherwise the main rect is still the default one,
        // and the sub rects are the rects of the group's windows that differ from it, in window
        // order.
        override fun getMultiViewDataList(constraintRatio: IntArray, multiViewClip: MultiViewClip): List<MultiViewData> {
            if (constraintRatio == null) return emptyList()
            val dep = dependency.get() ?: return emptyList()
            val targetMultiViewGroup =
                dep.multiViewGroups.firstOrNull { it.startTime == multiViewClip.startTime && it.endTime == multiViewClip.endTime }
            if (targetMultiViewGroup == null) {
                // Use default layout configuration
                return listOf(
                    MultiViewData(
                        -1L,
                        5,
                        false,
                        getMainRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                        getSubRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                        if (multiViewClip.type == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) 0.001f else 0f
                    )
                )
            }

            // The main rect is always computed with a null layout operation here, unlike
            // convertToMultiViewClips, which passes the section's operation.
            val mainRect = getMainRectInfo(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
            val subRect = targetMultiViewGroup.windows.filter { it.rectInfoValue != mainRect }.map { it.rectInfoValue }.toTypedArray()

            return listOf(
                MultiViewData(
                    -1L,
                    5,
                    false,
                    mainRect,
                    subRect,
                    if (multiViewClip.type == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) 0.001f else 0f
                )
            )
        }

        // Clones the record. Unless it is a VIEWFINDER record, every state point's fov is set from
        // getMainFov, using the record's constraint name and the clip type.
        override fun convertMainRecordConverter(
            record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip
        ): Record {
            val realRatio = getSubRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
            return record.clone().apply {
                if (type != IRecord.Type.VIEWFINDER) {
                    setPointList(mPointList.map { statePoint ->
                        statePoint.apply {
                            this.fov = getMainFov(constraintRatio, realRatio, record.getConstraintName(), multiViewClip.type)
                        }
                    })
                }
            }
        }

        // Clones the record and sets every state point to the sub fov for the clip type, with
        // distance 1f. Unlike the main converter, no record type is skipped.
        override fun convertSubRecordConverter(
            record: Record, constraintRatio: IntArray, multiViewClip: MultiViewClip
        ): Record {
            val realRatio = getSubRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null)
            return record.clone().apply {
                setPointList(mPointList.map { statePoint ->
                    statePoint.apply {
                        this.fov = getSubFov(constraintRatio, realRatio, multiViewClip.type)
                        this.distance = 1f
                    }
                })
            }
        }

        // Returns a clone of the last affecting state point when one is given. Otherwise it builds
        // a point with the main fov for the constraint name and the constraint's default distance.
        override fun createMainNormalStatePoint(
            constraintRatio: IntArray, multiViewClip: MultiViewClip, lastAffectStatePoint: StatePoint, constraint: Constraint
        ): StatePoint {
            if (lastAffectStatePoint != null) {
                return lastAffectStatePoint.clone()
            }
            if (constraintRatio == null) {
                return StatePoint()
            }
            if (constraint == null) {
                return StatePoint()
            }
            val statePoint = StatePoint()
            statePoint.fov = getMainFov(
                constraintRatio,
                getMainRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                constraint.name,
                multiViewClip.type
            )
            statePoint.distance = constraint.defaultDistance
            return statePoint
        }

        // Builds a sub state point with the sub fov for the clip type and its window ratio, and
        // distance 1f.
        override fun createSubNormalStatePoint(
            constraintRatio: IntArray, multiViewClip: MultiViewClip
        ): StatePoint {
            if (constraintRatio == null) {
                return StatePoint()
            }
            val statePoint = StatePoint()
            statePoint.fov = getSubFov(
                constraintRatio,
                getSubRatio(constraintRatio, MultiViewType.convert(multiViewClip.type), null),
                multiViewClip.type
            )
            statePoint.distance = 1f
            return statePoint
        }

        // Identifies this config as the normal variant with a fixed string.
        override fun getIdenticalKey(): String {
            return "normal"
        }

        // Reads the interp config from the first clip in the dependency's list, using the given
        // dewarp flag, or the editor's own flag when it is null. Indexing [0] requires a non-empty
        // clip list; the result is null when the dependency is gone or the clip is not an
        // IFovInterpConfigEditor.
        override fun getFovInterpConfig(
            frameSrcTime: Double, constraintRatio: IntArray, isDewarp: Boolean?, isMainRect: Boolean
        ): FovInterpConfig? {
            if (constraintRatio == null) return null
            val dep = dependency.get() ?: return null
            val editor = dep.clipEditMetaDataListValue[0] as? IFovInterpConfigEditor
                ?: return null
            return editor.getInterpConfig(constraintRatio, isDewarp ?: editor.dewarpValue)
        }

        // Gives the first clip's default constraint for the ratio, or null when that clip is not
        // an IConstraintEditor.
        override fun getConstraint(constraintRatio: IntArray): Constraint? {
            val dep = dependency.get() ?: return null
            return (dep.clipEditMetaDataListValue[0] as? IConstraintEditor)?.getConstraintDefault(
                constraintRatio
            )
        }

    }

    /**
     * Pairs each group with its section through the key start_end, so a section from 0.0 to 4000.0
     * is stored under "0.0_4000.0". Groups without a matching section are skipped, and the result
     * is empty when the dependency is gone.
     */
    override fun convertToMultiViewClips(screenRatio: Ratio): List<MultiViewClip> {
        dependency.get()?.run {
            val mvSectionMap = multiViewSectionListValue.associateBy { "${it.start}_${it.end}" }
            return multiViewGroups.mapNotNull { mvGroup ->
                val mvSection = mvSectionMap["${mvGroup.startTime}_${mvGroup.endTime}"]
                if (mvSection != null) {
                    // Car groups are read by window order rather than by rect: window 0 is the
                    // main window and window 1 the only sub window. Groups with fewer than two
                    // windows are dropped, and main feathering is the first entry of the section's
                    // list.
                    if (mvSection.type == MultiViewType.MULTI_VIEW_TYPE_CAR.value) {
                        if (mvGroup.windows.size >= 2) {
                            MultiViewClip(
                                mvSection.type, mvSection.start, mvSection.end,
                                mvGroup.windows[0].recordListValue, mvGroup.windows[0].recordCallbackListValue,
                                arrayListOf(mvGroup.windows[1].recordListValue),
                                arrayListOf(mvGroup.windows[1].recordCallbackListValue),
                                arrayListOf((mvGroup.windows[1] as? IFovInterpConfigEditor)?.dewarpValue ?: false),
                                (mvGroup.windows[0] as? IFovInterpConfigEditor)?.dewarpValue ?: false,
                                mainFeatheringRadius = mvSection.featheringRadius.firstOrNull(),
                                subFeatheringRadius = mvSection.featheringRadius,
                                subPlayStateInterpolatorList = arrayListOf(mvGroup.windows[1].playStateInterpolatorList)
                            )
                        } else {
                            null
                        }
                    } else {
                        // For other types, the main window is the first window whose rect equals
                        // the layout for the section's operation. If none matches, the main record
                        // lists are empty and main dewarp is false.
                        val mainRect = getMainRectInfo(screenRatio.toArray(), MultiViewType.convert(mvSection.type), mvSection.layoutOperation)
                        // Assistant windows are all windows outside the main rect
                        val assistantWindows = mvGroup.windows.filter { it.rectInfoValue != mainRect }
                        val mainWindow = mvGroup.windows.firstOrNull { it.rectInfoValue == mainRect }
                        // Feathering is passed only for non-fixed groups and corner radius only
                        // for fixed ones, which matches supportMultiViewFeathering and
                        // supportMultiViewRadius.
                        val featherRadiusList =
                            if (mvGroup.type != MultiViewType.MULTI_VIEW_TYPE_FIXED) mvSection.featheringRadius else listOf()
                        // One corner radius is computed per sub rect of the group; mapNotNull
                        // drops every entry when the section has no corner radius.
                        val cornerRadiusList = if (mvGroup.type == MultiViewType.MULTI_VIEW_TYPE_FIXED) mvGroup.getSubRectInfo(
                            screenRatio.toArray()
                        ).mapNotNull { getTargetCornerRadius(it, mvSection.cornerRadius) } else listOf()
                        MultiViewClip(
                            mvSection.type, mvSection.start, mvSection.end,
                            mainWindow?.recordListValue ?: emptyList(),
                            mainWindow?.recordCallbackListValue ?: emptyList(),
                            ArrayList(assistantWindows.map { it.recordListValue }),
                            ArrayList(assistantWindows.map { it.recordCallbackListValue }),
                            ArrayList(assistantWindows.map { (it as? IFovInterpConfigEditor)?.dewarpValue ?: false }),
                            (mainWindow as? IFovInterpConfigEditor)?.dewarpValue ?: false,
                            mainFeatheringRadius = featherRadiusList.firstOrNull(),
                            subCornerRadius = cornerRadiusList,
                            subFeatheringRadius = featherRadiusList,
                            subPlayStateInterpolatorList = ArrayList(assistantWindows.map { it.playStateInterpolatorList }),
                        )
                    }
                } else null
            }
        }
        return emptyList()
    }

    /**
     * the currentRectInfo is the sub rect info of fix type
     */
    private fun getTargetCornerRadius(
        currentRectInfo: RectInfo, currentCornerRadius: KMPWindowCornerRadius?
    ): KMPWindowCornerRadius? {
        // With no base radius there is nothing to adjust, and convertToMultiViewClips drops the
        // entry.
        if (currentCornerRadius == null) return null
        // Zeroes each radius whose corner lies within 0.01 of the matching screen corner, with the
        // screen spanning 0 to 1. For example, a rect at x 0.7, y 0.7 sized 0.3 by 0.3 ends at 1.0
        // on both axes, so only rightBottomRadius becomes 0f. A full-screen rect zeroes all four
        // radii.
        var targetRadius = currentCornerRadius.copy()
        if (abs(currentRectInfo.x - 0f) <= 0.01
            && abs(currentRectInfo.y - 0f) <= 0.01
        ) {
            targetRadius = targetRadius.copy(leftTopRadius = 0f)
        }
        if (abs(currentRectInfo.x + currentRectInfo.width - 1f) <= 0.01
            && abs(currentRectInfo.y + currentRectInfo.height - 1f) <= 0.01
        ) {
            targetRadius = targetRadius.copy(rightBottomRadius = 0f)
        }
        if (abs(currentRectInfo.x + currentRectInfo.width - 1f) <= 0.01
            && abs(currentRectInfo.y - 0f) <= 0.01
        ) {
            targetRadius = targetRadius.copy(rightTopRadius = 0f)
        }
        if (abs(currentRectInfo.x - 0f) <= 0.01
            && abs(currentRectInfo.y + currentRectInfo.height - 1f) <= 0.01
        ) {
            targetRadius = targetRadius.copy(leftBottomRadius = 0f)
        }
        return targetRadius
    }

    /**
     * Returns a snapshot of the dependency's groups as sections that share their layout operation,
     * corner radius and feathering values. The result is empty when the dependency is gone.
     */
    fun getEditData(): List<MultiViewSection> {
        return dependency.get()?.run {
            multiViewGroups.map {
                MultiViewSection(it.type.value, it.startTime, it.endTime, it.layoutOperation, it.cornerRadius, it.featheringRadius)
            }
        } ?: listOf()
    }

    /**
     * Turns a ratio array into a Ratio from its first two elements. A shorter array gives null,
     * which the callers replace with the screen ratio.
     */
    private fun IntArray.toRatio(): Ratio? {
        if (this.size < 2) {
            return null
        }
        return Ratio(this[0], this[1])
    }

    /**
     * get sub window fov ,through real ratio and original ratio
     * @param originalRatio Ratio when importing materials
     * @param realRatio Ratio for window layout
     */
    private fun getSubFov(originalRatio: IntArray, realRatio: IntArray, type: Int): Float {
        // Fixed sub windows pick a base fov in degrees from the source ratio, convert it with the
        // window ratio, then turn it into radians. Source {9, 16} passes the first test (144 ==
        // 144) and gives 22. {16, 9} fails the first test (256 vs 81), passes the second and gives
        // 16. {235, 100} gives 20, and any other ratio gives 18.
        return if (type == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) {
            val constraintFov = if (originalRatio[0] * 16 == originalRatio[1] * 9) {
                22f
            } else if (originalRatio[0] * 9 == originalRatio[1] * 16) {
                16f
            } else if (originalRatio[0] == originalRatio[1]) {
                22f
            } else if (originalRatio[0] * 100 == originalRatio[1] * 235) {
                20f
            } else {
                18f
            }
            degreesToRadians(
                FovDistanceUtils.convertXFovToYFovDegree(constraintFov.toDouble(), realRatio[0], realRatio[1])
            )
        } else if (type == MultiViewType.MULTI_VIEW_TYPE_SPLIT.value) {
            // Split sub windows use a base fov of 30 for every source ratio.
            val constraintFov = 30
            degreesToRadians(
                FovDistanceUtils.convertXFovToYFovDegree(constraintFov.toDouble(), realRatio[0], realRatio[1])
            )
        } else if (type == MultiViewType.MULTI_VIEW_TYPE_CAR.value) {
            // Car sub windows use the same table as the car main window: 28 for {16, 9} and for
            // unmatched ratios, 45 for square, 100 for 235:100 and 15 for {9, 16}.
            val constraintFov = if (originalRatio[0] * 9 == originalRatio[1] * 16) {
                28
            } else if (originalRatio[0] == originalRatio[1]) {
                45
            } else if (originalRatio[0] * 100 == originalRatio[1] * 235) {
                100
            } else if (originalRatio[0] * 16 == originalRatio[1] * 9) {
                15
            } else {
                28
            }
            degreesToRadians(
                FovDistanceUtils.convertXFovToYFovDegree(constraintFov.toDouble(), realRatio[0], realRatio[1])
            )
        } else {
            // For any other type, 50 is returned as it stands, with no ratio conversion.
            val constraintFov = 50

            constraintFov.toFloat()
        }
    }

    /**
     * get main window fov ,through real ratio and original ratio
     * @param originalRatio Ratio when importing materials
     * @param realRatio Ratio for window layout
     */
    private fun getMainFov(originalRatio: IntArray, realRatio: IntArray, constraintName: String?, multiViewType: Int): Float {
        // Fixed groups, and every type other than split and car, take the first clip's default
        // constraint fov. The value is 0f when the dependency is gone or the clip has no
        // constraint.
        if (multiViewType == MultiViewType.MULTI_VIEW_TYPE_FIXED.value) {
            val dep = dependency.get() ?: return 0f
            return dep.clipEditMetaDataListValue[0].constraintValue?.defaultFov ?: 0f
        }
        // Split main windows look up a base fov by source ratio and constraint name, then convert
        // it with the window ratio. Source {1, 1} with "Wide" reaches the third table and gives
        // 39, while {16, 9} with "Wide" reaches the second and gives 51. A null or unknown name
        // gives 70.
        if (multiViewType == MultiViewType.MULTI_VIEW_TYPE_SPLIT.value) {
            val constraintFov = if (originalRatio[0] * 16 == originalRatio[1] * 9) {
                if (constraintName == null) {
                    70
                } else {
                    when (constraintName) {
                        "Linear" -> 73
                        "Narrow" -> 59
                        "Wide" -> 51
                        "Super" -> 68
                        "TinyPlanet" -> 130
                        else -> 70
                    }
                }
            } else if (originalRatio[0] * 9 == originalRatio[1] * 16) {
                if (constraintName == null) {
                    70
                } else {
                    when (constraintName) {
                        "Linear" -> 73
                        "Narrow" -> 47
                        "Wide" -> 51
                        "Super" -> 68
                        "TinyPlanet" -> 130
                        else -> 70
                    }
                }
            } else if (originalRatio[0] == originalRatio[1]) {
                if (constraintName == null) {
                    70
                } else {
                    when (constraintName) {
                        "Linear" -> 58
                        "Narrow" -> 46
                        "Wide" -> 39
                        "Super" -> 54
                        "TinyPlanet" -> 130
                        else -> 70
                    }
                }
            } else if (originalRatio[0] * 100 == originalRatio[1] * 235) {
                if (constraintName == null) {
                    70
                } else {
                    when (constraintName) {
                        "Linear" -> 73
                        "Narrow" -> 47
                        "Wide" -> 51
                        "Super" -> 68
                        "TinyPlanet" -> 130
                        else -> 70
                    }
                }
            } else {
                // A source ratio outside the four listed gives 70, whatever the constraint name.
                70
            }
            return degreesToRadians(
                FovDistanceUtils.convertXFovToYFovDegree(constraintFov.toDouble(), realRatio[0], realRatio[1])
            )
        } else if (multiViewType == MultiViewType.MULTI_VIEW_TYPE_CAR.value) {
            // Car main windows use the same ratio table as car sub windows and ignore the
            // constraint name.
            val constraintFov = if (originalRatio[0] * 9 == originalRatio[1] * 16) {
                28
            } else if (originalRatio[0] == originalRatio[1]) {
                45
            } else if (originalRatio[0] * 100 == originalRatio[1] * 235) {
                100
            } else if (originalRatio[0] * 16 == originalRatio[1] * 9) {
                15
            } else {
                28
            }
            return degreesToRadians(
                FovDistanceUtils.convertXFovToYFovDegree(constraintFov.toDouble(), realRatio[0], realRatio[1])
            )
        } else {
            val dep = dependency.get() ?: return 0f
            return dep.clipEditMetaDataListValue[0].constraintValue?.defaultFov ?: 0f
        }
    }

    /**
     * Pure delegation: the layout geometry for each type and operation is computed in
     * KMPMultiViewCommonUtil, and builders, ratio updates and conversions all call it through
     * these four wrappers.
     */
    private fun getSubRectInfo(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): Array<RectInfo> {
        return KMPMultiViewCommonUtil.getSubRectInfo(originalRatio, type, layoutOperation)
    }

    /**
     * Gets the aspect ratio of the sub-window
     *
     * @param originalRatio Original aspect ratio
     * @return The aspect ratio of the sub-window
     */
    private fun getSubRatio(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        return KMPMultiViewCommonUtil.getSubRatio(originalRatio, type, layoutOperation)
    }

    /**
     * Gets the main window layout rect
     *
     * @param originalRatio Original video ratio
     */
    private fun getMainRectInfo(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): RectInfo {
        return KMPMultiViewCommonUtil.getMainRectInfo(originalRatio, type, layoutOperation)
    }

    /**
     * Gets the ratio of the main window
     *
     * @param originalRatio Original aspect ratio, for example: {16, 9}
     */
    private fun getMainRatio(originalRatio: IntArray, type: MultiViewType, layoutOperation: KMPIWindowLayoutOperation?): IntArray {
        return KMPMultiViewCommonUtil.getMainRatio(originalRatio, type, layoutOperation)
    }

    /**
     * Moves the fixed sub window to offset (x, y) and keeps the current scale; the 1f factor is
     * not read on this path.
     */
    override fun updateFixedWindowPosition(startSrcTime: Double, x: Float, y: Float) {
        updateWindowOperation(startSrcTime, false, x, y, 1f)
    }

    /**
     * Scales the fixed sub window by factor and keeps the current offset.
     */
    override fun updateFixedWindowScale(startSrcTime: Double, factor: Float) {
        updateWindowOperation(startSrcTime, true, 0f, 0f, factor)
    }

    /**
     * Applies a new fixed layout operation to the group containing startSrcTime, ends inclusive. A
     * non-fixed group, a missing first clip or ratio, or a missing layout config ends the call
     * without a batch. The new operation keeps the part that is not being changed, so an old (0.1,
     * 0.2, 1.5) with scale 2 becomes (0.1, 0.2, 2).
     */
    private fun updateWindowOperation(
        startSrcTime: Double, update2Scale: Boolean, offsetX: Float, offsetY: Float, factor: Float
    ) {
        val dep = dependency.get() ?: return
        val groups = dep.multiViewGroups
        val targetGroup = groups.firstOrNull { startSrcTime >= it.startTime && startSrcTime <= it.endTime } ?: return
        if (targetGroup.type != MultiViewType.MULTI_VIEW_TYPE_FIXED) {
            return
        }
        val mainClip = dep.clipEditMetaDataListValue.firstOrNull() ?: return
        val originalRatio = mainClip.constraintRatioValue?.toArray() ?: return
        // A group without a fixed operation starts from a default one.
        val switcher = targetGroup.layoutOperation as? KMPFixedWindowLayoutOperation
            ?: KMPFixedWindowLayoutOperation()
        // The initial layout for the type and ratio comes from MultiViewLayoutProvider. Each call
        // derives the new layout from it, never from the sub window's current rect.
        val initConfig = MultiViewLayoutProvider.getLayoutConfig(targetGroup.type.value, originalRatio) ?: return
        val triggerSource: EditTriggerSource
        val newSwitcher: KMPFixedWindowLayoutOperation
        if (update2Scale) {
            triggerSource = TRIGGER_SOURCE_UPDATE_FIXED_SCALE
            newSwitcher =
                KMPFixedWindowLayoutOperation(switcher.offsetX, switcher.offsetY, factor)
        } else {
            triggerSource = TRIGGER_SOURCE_UPDATE_FIXED_TRANSLATION
            newSwitcher = KMPFixedWindowLayoutOperation(offsetX, offsetY, switcher.scaleFactor)
        }
        dep.collectChangeNotify(triggerSource) {
            // The sub window is the first window outside the main rect
            val subClip = targetGroup.windows.firstOrNull { it.rectInfoValue != initConfig.mainRect }
            if (subClip != null) {
                val newLayoutConfig = newSwitcher.calculateNewLayoutConfig(originalRatio, initConfig)
                // When the new layout has no sub rect, the batch ends before the operation or the
                // rect is stored.
                val newSubWindowRect = newLayoutConfig.subRects.firstOrNull() ?: return@collectChangeNotify
                targetGroup.layoutOperation = newSwitcher
                subClip.rectInfoValue = newSubWindowRect
            }
            // The groups are written back even when no sub window was found.
            dep.setMultiViewGroups(groups.map { it.type.value }, groups)
            (targetGroup.layoutOperation?.copyDeep() as? KMPFixedWindowLayoutOperation)?.let {
                // The notify field gets the result of copyDeep rather than the object the group
                // holds, and only when the stored operation is a fixed one.
                multiViewFixedOperation?.value = it
            }
        }
    }

    /**
     * Returns the last published fixed operation, or a new default one before any update or before
     * init.
     */
    override fun getMultiViewFixedOperation(): KMPFixedWindowLayoutOperation {
        return multiViewFixedOperation?.value ?: KMPFixedWindowLayoutOperation()
    }

    /**
     * Corner radius applies only to fixed groups and feathering only to the others, so each group
     * type supports exactly one of the two.
     */
    override fun supportMultiViewRadius(type: MultiViewType): Boolean {
        return type == MultiViewType.MULTI_VIEW_TYPE_FIXED
    }

    override fun supportMultiViewFeathering(type: MultiViewType): Boolean {
        return type != MultiViewType.MULTI_VIEW_TYPE_FIXED
    }

    /**
     * Sets the corner radius on the group containing srcTimeMs, ends inclusive. The call is
     * ignored for non-fixed groups or when no group matches. Within one batch, the value is stored
     * on the group, the groups are written back and the notify field is updated.
     */
    override fun setMultiviewCornerRadius(srcTimeMs: Double, cornerRadius: KMPWindowCornerRadius) {
        val dep = dependency.get() ?: return
        val mvGroups = dep.multiViewGroups
        val targetMvGroup = mvGroups.firstOrNull { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return
        if (!supportMultiViewRadius(targetMvGroup.type)) return
        dep.collectChangeNotify(TRIGGER_SOURCE_UPDATE_CORNER_RADIUS) {
            targetMvGroup.cornerRadius = cornerRadius
            dep.setMultiViewGroups(mvGroups.map { it.type.value }, mvGroups)
            multiViewCornerRadius?.value = cornerRadius
        }
    }

    override fun getMultiviewDefaultCornerRadius(): KMPWindowCornerRadius {
        return KMPWindowCornerRadius(0f, 0f, 0f, 0f)
    }

    /**
     * Returns the radius of the group containing srcTimeMs. It falls back to a default
     * KMPWindowCornerRadius when the dependency is gone, no group matches or the group has no
     * radius.
     */
    override fun getMultiviewCornerRadius(srcTimeMs: Double): KMPWindowCornerRadius {
        val dep = dependency.get() ?: return KMPWindowCornerRadius()
        val mvGroups = dep.multiViewGroups
        val targetMvGroup = mvGroups.firstOrNull { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime }
        return targetMvGroup?.cornerRadius ?: KMPWindowCornerRadius()
    }

    /**
     * Stores one copy of the radius per sub rect of the group: three sub rects and 0.2f give
     * [0.2f, 0.2f, 0.2f]. A fixed group, a missing first clip or a missing constraint ratio ends
     * the call before any batch starts.
     */
    override fun setMultiviewFeatheringRadius(srcTimeMs: Double, featheringRadius: Float) {
        val dep = dependency.get() ?: return
        val mvGroups = dep.multiViewGroups
        val targetMvGroup = mvGroups.firstOrNull { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return
        if (!supportMultiViewFeathering(targetMvGroup.type)) return
        val mainClip = dep.clipEditMetaDataListValue.firstOrNull() ?: return
        val originalRatio = mainClip.constraintRatioValue ?: return
        dep.collectChangeNotify(TRIGGER_SOURCE_UPDATE_FEATHERING_RADIUS) {
            val subRects = targetMvGroup.getSubRectInfo(originalRatio.toArray())
            val radius = subRects.map { featheringRadius }
            targetMvGroup.featheringRadius = radius
            dep.setMultiViewGroups(mvGroups.map { it.type.value }, mvGroups)
            multiViewFeatheringRadius?.value = radius
        }
    }

    override fun getMultiviewDefaultFeatheringRadius(): Float {
        return 0f
    }

    /**
     * The setter and the builders store the same value for every sub window, so the first entry
     * stands for the group. The result is 0f when there is none.
     */
    override fun getMultiviewFeatheringRadius(srcTimeMs: Double): Float {
        val dep = dependency.get() ?: return 0f
        val mvGroups = dep.multiViewGroups
        val targetMvGroup = mvGroups.firstOrNull { srcTimeMs >= it.startTime && srcTimeMs <= it.endTime } ?: return 0f
        return targetMvGroup.featheringRadius.firstOrNull() ?: 0f
    }

    /**
     * The mirrored notify values are null before init.
     */
    override fun getMultiviewCornerRadiusConfigValue(): KMPWindowCornerRadius? {
        return multiViewCornerRadius?.value
    }

    /**
     * The mirrored feathering list is empty before init.
     */
    override fun getMultiviewFeatheringRadiusConfigValue(): List<Float> {
        return multiViewFeatheringRadius?.value ?: listOf()
    }

    /**
     * The trigger sources tag each collectChangeNotify batch with the edit that caused it, and the
     * three field types key the notify fields created in init.
     */
    companion object {

        val TRIGGER_SOURCE_ADD_MULTIVIEW = EditTriggerSource.createInstance("businessAddMultiView")
        val TRIGGER_SOURCE_REPLACE_MULTIVIEW = EditTriggerSource.createInstance("businessReplaceMultiView")
        val TRIGGER_SOURCE_TRIM_MULTIVIEW = EditTriggerSource.createInstance("businessTrimMultiView")
        val TRIGGER_SOURCE_UPDATE_MULTIVIEW_RATIO = EditTriggerSource.createInstance("businessUpdateMultiViewRatio")
        val TRIGGER_SOURCE_UPDATE_FIXED_SCALE = EditTriggerSource.createInstance("businessUpdateFixedScale")
        val TRIGGER_SOURCE_UPDATE_FIXED_TRANSLATION = EditTriggerSource.createInstance("businessUpdateFixedTranslation")

        val EDIT_FIELD_MULTIVIEW_FIXED_OPERATION = EditFieldType.createInstance<KMPFixedWindowLayoutOperation>("multiviewFixedOperation")

        val TRIGGER_SOURCE_UPDATE_CORNER_RADIUS = EditTriggerSource.createInstance("businessUpdateCornerRadius")
        val TRIGGER_SOURCE_UPDATE_FEATHERING_RADIUS = EditTriggerSource.createInstance("businessUpdateFeatheringRadius")

        val EDIT_FIELD_MULTIVIEW_CORNER_RADIUS = EditFieldType.createInstance<KMPWindowCornerRadius>("multiviewCornerRadius")
        val EDIT_FIELD_MULTIVIEW_FEATHERING_RADIUS =
            EditFieldType.createInstance<List<Float>>("multiviewFeatheringRadius")

        val TAG = "NodeMultiViewBusinessEditor"


    }

    /**
     * What the editor needs from its host. Members used here but not declared below, such as
     * multiViewGroups, setMultiViewGroups, multiViewSectionListValue, clipEditMetaDataListValue
     * and collectChangeNotify, come through the parent types.
     */
    interface INodeMultiViewBusinessEditorDependency : INodeEditMetaData, IMultiViewGroupEditor {
        /**
         * Only the first entry is used, as the main-window record in the split, three- and
         * four-window layouts.
         */
        val aiForwardRecordList: List<IRecord>
        /**
         * The private getCarRecord changes the front and back point lists in place when it fills
         * unset fov and distance values.
         */
        val cameraFacingData: CameraFacingPointSet
        /**
         * May return null, in which case the editor builds a SMARTTRACK record itself.
         */
        fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>?
        fun getAIProtagonistRecordList(multiViewType: MultiViewType? = null): List<IRecord>
        /**
         * Creates one window module for the trim range and ratio; each builder calls it once per
         * window.
         */
        fun createMultiViewClipEditModule(
            trimStart: Double, trimEnd: Double, constraintRatio: Ratio
        ): IMultiViewClipModule
    }

    /**
     * The clip module for a window combines every editor role the builders and converters use, so
     * casting a module to ISingleTransformEditor or IFovInterpConfigEditor cannot fail.
     */
    interface IMultiViewClipModule : IClipEditMetaData,
        IRecordSectionEditor,
        IRecordEditor,
        IConstraintEditor,
        ISingleTransformEditor,
        IFovInterpConfigEditor

}
