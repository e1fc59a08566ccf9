/*
 * Manages a quick-edit film project: an ordered list of per-clip modules kept in
 * basicEditMetaData, plus project-level editors and streams that this class exposes through
 * interface delegation. initProjectEditor stores the ids, initializes each editor with this module
 * as its dependency and sets initFinish last; initProjectEditorStream then wires the streams, and
 * verifyData normalizes the clips. Changes to the clip list copy the current list, edit the copy,
 * assign it back to editMetaDataListValue, and then rerun some of the underwater3, Dolby and
 * camera-movement checks. Per-clip accessors look clips up by index; an index with no clip is
 * ignored for setters and gives a default for getters. Many getters also return defaults until
 * initFinish is true.
 */
package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickAlbumSelectResult
import com.melsatra.inskmp.business.quickedit.stream.IKMPQuickEditFilmToSectionStream
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickEditExportStream
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickEditFilmToSectionStream
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.v2.usb.IKMPUsbConnectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.usb.KMPUsbConnectEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.KMPCameraMovementEffectEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.editsdk.utils.replaceIf
import com.melsatra.inskmp.editsdk.utils.toEntryList
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Each delegated interface is served by the same constructor instance that initProjectEditor and
 * initProjectEditorStream initialize, so passing a different instance changes both the delegation
 * and the initialized object. basicEditMetaData is both the base-class meta data and the
 * IKMPMeisheParamsEditor delegate.
 */
class KMPQuickEditFilmModule(
    private val singleClipModeStream: KMPSingleClipEditingModeStream = KMPSingleClipEditingModeStream(
        exportStream = KMPQuickEditExportStream()
    ),
    private val thumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream(),
    private val quickEditSectionStream: KMPQuickEditFilmToSectionStream = KMPQuickEditFilmToSectionStream(),
    private val screenRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val transitionEditor: KMPTransitionEditor = KMPTransitionEditor(),
    private val bgmEditor: KMPBgmEditor = KMPBgmEditor(),
    val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val usbConnectEditor: KMPUsbConnectEditor = KMPUsbConnectEditor(),
    private val watermarkProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    private val msCaptionEditor: KMPMSCaptionEditor = KMPMSCaptionEditor(),
    private val msStickerEditor: KMPMSStickerEditor = KMPMSStickerEditor(),
    private val msFilterEditor: KMPMSFilterEditor = KMPMSFilterEditor(),
    private val dolbyFilterEditor: KMPDolbyFilterEditor = KMPDolbyFilterEditor(),
    private val cameraMovementEffectEditor: KMPCameraMovementEffectEditor = KMPCameraMovementEffectEditor(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
) : BaseCompatEditModule<KMPFilmEditModuleConfig, KMPFilmClipEditModuleConfig, FilmEditBean, FilmClipEditBean>(
    basicEditMetaData
), IKMPSingleClipEditingModeStream by singleClipModeStream, IProjectThumbnailStream by thumbnailStream,
    IKMPQuickEditFilmToSectionStream by quickEditSectionStream, IKMPScreenRatioEditor by screenRatioEditor,
    IKMPTransitionEditor by transitionEditor, IKMPBgmEditor by bgmEditor, IKMPUsbConnectEditor by usbConnectEditor,
    IKMPMeisheVideoParamsProvider by watermarkProvider, IKMPMeisheParamsEditor by basicEditMetaData,
    IKMPMSCaptionEditor by msCaptionEditor, IKMPMSStickerEditor by msStickerEditor, IKMPMSFilterEditor by msFilterEditor,
    IKMPDolbyFilterEditor by dolbyFilterEditor, IKMPCameraMovementEffectEditor by cameraMovementEffectEditor,
    ITransitionEditorV2Dependency, IDolbyFilterEditDependency, IKMPMeisheParamsEditorDependency,
    IKMPMSCaptionEditorDependency, IKMPMSStickerEditorDependency,
    IKMPMSFilterEditorDependency, IScreenRatioEditDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPCameraMovementEditViewModelDependency, KMPPresetCameraMovementEditDependency {

    companion object {
        /**
         * Builds a module with every constructor collaborator at its default instance.
         */
        fun create(): KMPQuickEditFilmModule {
            return KMPQuickEditFilmModule()
        }

        /**
         * Log tag used by deleteFilmClipMetaData, hasTransition and restoreClipModuleFromBackup.
         */
        const val TAG = "KMPQuickEditFilmModule"
    }

    // Assigned from the edit bean in initProjectEditor; used by projectId only when quickProjectId
    // is null.
    var id = ""
    // When non-null, this takes precedence over id in projectId and is written back into the bean
    // by getEditBean.
    var quickProjectId: String? = null
    // Becomes true only after every editor init in initProjectEditor returns; if one of them
    // throws it stays false. The guarded getters return 0, null, empty or false until then.
    var initFinish = false

    override val projectId: String
        get() {
            // Prefers the quick project id. For example, quickProjectId "q1" with id "a" gives
            // "q1"; with a null quickProjectId it gives "a".
            return quickProjectId ?: id
        }

    // Ids are stored before any editor receives this module, and initFinish is set only after the
    // last init call. Reordering these steps would let the guarded getters run against editors
    // that are not initialized yet.
    override fun initProjectEditor(moduleConfig: KMPFilmEditModuleConfig) {
        val editBean = moduleConfig.editBean
        id = editBean.id
        quickProjectId = editBean.quickProjectId
        // Ratio editor
        screenRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.DEFAULT))
        // Transition Editor
        transitionEditor.init(this, TransitionEditorV2Config(editBean.basicEditBean.transitionList))
        // Bgm Editor
        bgmEditor.init(basicEditMetaData)
        // Exclusion editor
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        // This module is passed as the dependency here and in the calls below, because it
        // implements the matching dependency interfaces listed on the class.
        usbConnectEditor.init(this)
        // meisheEffectParams
        watermarkProvider.init(this)
        msCaptionEditor.init(this, KMPMSCaptionEditorConfig())
        msStickerEditor.init(this)
        msFilterEditor.init(this)
        dolbyFilterEditor.init(this)
        cameraMovementEffectEditor.init(this, KMPCameraMovementEffectEditorConfig(false))
        initFinish = true
    }

    // The streams receive this module as well; they are initialized separately from the editors,
    // and none of them is returned by getProjectEditorSet.
    override fun initProjectEditorStream(moduleConfig: KMPFilmEditModuleConfig) {
        singleClipModeStream.init(this)
        thumbnailStream.init(this)
        quickEditSectionStream.init(this)
    }

    // The saved ratio is pushed into the ratio editor first, then the clip-level checks run over
    // the clip list as loaded.
    override fun verifyData(moduleConfig: KMPFilmEditModuleConfig) {
        val editBean = moduleConfig.editBean
        screenRatioEditor.screenRatio = editBean.basicEditBean.ratio
        verifyUnderwater3Data()
        resetToDefaultDolbyEditData()
        verifyFilmClipCameraMovement()
    }

    // Only clips whose business data is not EMPTY are touched. If the business uuid is empty but
    // the filter data has a uuid, that filter uuid is written into the business data. A non-empty
    // style name that fails isValidStyleName is reset to empty. The uuid is assigned explicitly on
    // the copy in both cases instead of being left to copy(), and nothing is written when neither
    // condition holds.
    private fun verifyUnderwater3Data() {
        getEditMetaDataListValue().forEach {
            val businessData = it.getUnderwater3BusinessDataValue()
            if (businessData != Underwater3BusinessData.EMPTY) {
                val currentStyleId = it.underwater3FilterDataValue.uuid
                val needClearStyleId = businessData.uuid.isEmpty() && currentStyleId.isNotEmpty()

                val currentStyleName = businessData.styleName
                val needClearStyleName = currentStyleName.isNotEmpty() && !isValidStyleName(currentStyleName)

                if (needClearStyleId || needClearStyleName) {
                    it.setUnderwater3BusinessDataValue(businessData.copy(
                        styleName = if (needClearStyleName) "" else currentStyleName
                    ).apply {
                        uuid = if (needClearStyleId) currentStyleId else businessData.uuid
                    })
                }
            }
        }
    }

    // Each clip whose isCameraMovementValid() is false loses its first camera movement through
    // deleteFilmClipCameraMovement. The Boolean result is ignored, so a failed deletion is not
    // reported.
    private fun verifyFilmClipCameraMovement() {
        getEditMetaDataListValue().forEachIndexed { index, module ->
            if (!module.isCameraMovementValid()) {
                deleteFilmClipCameraMovement(index)
            }
        }
    }

    // A valid name is one or more uppercase letters followed by exactly one digit. For example,
    // "AB3" passes, while "ab3", "A12" (its prefix "A1" contains a digit), "3" (empty prefix) and
    // "AB" all fail.
    private fun isValidStyleName(name: String): Boolean {
        if (name.isEmpty()) return false
        val lastChar = name.last()
        if (!Character.isDigit(lastChar)) return false

        val prefix = name.dropLast(1)
        return prefix.isNotEmpty() && prefix.all { it.isUpperCase() && it.isLetter() }
    }

    // Returns the eleven project editors. The three streams are not part of this set.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        return setOf(
            screenRatioEditor,
            transitionEditor,
            bgmEditor,
            exclusionEditor,
            usbConnectEditor,
            watermarkProvider,
            msCaptionEditor,
            msStickerEditor,
            msFilterEditor,
            dolbyFilterEditor,
            cameraMovementEffectEditor,
        )
    }

    // Builds a snapshot of the project. The clip list is a new mutable list made from copy() of
    // each clip module's bean, while basicEditBean is passed as the meta data holds it.
    override fun getEditBean(): FilmEditBean {
        return FilmEditBean(
            id = id,
            quickProjectId = quickProjectId,
            basicEditBean = basicEditMetaData.editBean,
            filmClipEditBeans = getEditMetaDataListValue().map { it.getEditBean().copy() }.toMutableList(),
        )
    }

    override fun createClipEditModuleConfig(
        clipEditBean: FilmClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: KMPFilmEditModuleConfig
    ): KMPFilmClipEditModuleConfig {
        // The default work is taken from originEditModuleConfig held by the base class, not from
        // the editModuleConfig argument.
        return KMPFilmClipEditModuleConfig(clipEditBean, work, originEditModuleConfig.defaultWork)
    }

    override val totalMediaDurationInMs: Double
        get() {
            // Reports 0.0 before initialization because getAllMediaDuration is init-gated.
            return getAllMediaDuration()
        }

    /**
     * region 重写到外部
     */

    @JvmName("getFilmEditMetaDataListValue")
    fun getEditMetaDataListValue(): List<KMPQuickEditFilmClipModule> {
        // Builds a fresh list on each call by casting every entry to KMPQuickEditFilmClipModule;
        // an entry of any other type throws ClassCastException here and in every accessor built on
        // filmClipEditModules.
        return basicEditMetaData.editMetaDataListValue.map { value ->
            value as KMPQuickEditFilmClipModule
        }
    }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean> {
        // Returns a module that has not been run through initAndVerifyClipEditModule;
        // createFilmClipEditModule is the path that also initializes it.
        return KMPQuickEditFilmClipModule(basicClipEditMetaData)
    }

    private fun createFilmClipEditModule(
        basicClipEditMetaData: BasicClipEditMetaData,
        node: FilmClipEditBean,
        work: IPairWorkV2,
    ): KMPQuickEditFilmClipModule {
        // The module is initialized with a config built from originEditModuleConfig, so its
        // default work comes from the original project config.
        val module = KMPQuickEditFilmClipModule(basicClipEditMetaData)
        module.initAndVerifyClipEditModule(
            createClipEditModuleConfig(
                clipEditBean = node,
                work = work,
                editModuleConfig = originEditModuleConfig,
            )
        )
        return module
    }

    // Appends a clip at the end and returns its index, equal to the clip count before the call;
    // for example, with 3 clips the new one goes at index 3 and 3 is returned. When isAddMaterial
    // is false, the new module keeps the state from its bean and meta data apart from the
    // constraint ratio.
    fun addFilmClipMetaData(
        filmClip: FilmClipEditBean,
        editMetaData: BasicClipEditMetaData,
        isAddMaterial: Boolean = false,
        quickAlbumSelectResult: QuickAlbumSelectResult? = null,
    ): Int {
        // Works on a copy so the published list is replaced in one assignment; since index equals
        // the size, the add below appends.
        val updateEditMetaDataList = filmClipEditModules.toMutableList()
        val index = filmClipEditModules.size
        val newFilmClipEditModule = createFilmClipEditModule(editMetaData, filmClip, editMetaData.work)
        if (isAddMaterial) {
            // An album result that is present but not an available edit bean resets the new module
            // to default data before any trim or record is added.
            if (quickAlbumSelectResult != null && !quickAlbumSelectResult.isAvailableEditBean) {
                newFilmClipEditModule.resetToDefaultData()
            }
            // A non-panoramic clip gets one trim section keyed by the clip id and spanning the
            // incoming trim range.
            if (!newFilmClipEditModule.isPano) {
                newFilmClipEditModule.addTrimSectionEditBean(
                    TrimSectionEditBean(
                        primaryId = filmClip.id,
                        trimStart = editMetaData.trimRangeValue.start,
                        trimEnd = editMetaData.trimRangeValue.end,
                    )
                )
            } else {
                // A panoramic clip starts from an empty record list and takes the bottom record
                // callbacks from the incoming meta data before a record section is added.
                newFilmClipEditModule.setIRecordList(emptyList())
                newFilmClipEditModule.bottomRecordCallbackListValue = editMetaData.bottomRecordCallbackListValue
                // 全景相机需要构建IRecord
                if (quickAlbumSelectResult != null && quickAlbumSelectResult.povType != PovType.NONE) {
                    // 1、获取record和callback
                    val currApeiRecord = quickAlbumSelectResult.basicEditBean.basicClipEditBeanList.firstOrNull()?.recordList?.firstOrNull()
                    // Converts the saved states of the first selected clip into record callbacks
                    // using the converter for this module's work; if the pool returns no
                    // converter, an empty converter list is passed.
                    val currTransRecord = newFilmClipEditModule.createRecordCallbackList(
                        quickAlbumSelectResult.basicEditBean.basicClipEditBeanList.firstOrNull()?.savedStateList ?: emptyList(),
                        listOfNotNull(StatePointConvertsPool.getStatePointConvert(newFilmClipEditModule.work))
                    ).firstOrNull()

                    // 2、构建RecordSctionEditBean
                    val povTemplateType = RecordTemplateType.Companion.mapToTemplateType(quickAlbumSelectResult.povType)
                    // A record from the album result is preferred over the converted one. Its
                    // primaryId is set to the new clip id before cloning, so the clone and the
                    // section both refer to this clip.
                    val currRecord: IRecord? = currApeiRecord ?: currTransRecord
                    currRecord?.primaryId = filmClip.id
                    // With no usable record, the clip falls back to a single-transform section
                    // over its whole trim range, the same as the branch used when there is no POV
                    // type.
                    if (currRecord == null) {
                        val singleTransformRecordCallback = newFilmClipEditModule.createSingleTransformRecordCallback(
                            newFilmClipEditModule.singleTransformDefault,
                            filmClip.id,
                        )
                        newFilmClipEditModule.addRecordSection(
                            newFilmClipEditModule.getTrimStart(),
                            newFilmClipEditModule.getTrimEnd(),
                            singleTransformRecordCallback,
                            RecordSectionType.SELECT_CLIP,
                            RecordTemplateType.SINGLE_TRANSFORM,
                        )
                    } else {
                        // The cloned record is placed at the trim start with the POV-derived
                        // template type and the album result's APEI track id.
                        val finalRecord = newFilmClipEditModule.deepCloneIRecord(currRecord)
                        newFilmClipEditModule.addOrReplaceRecordSectionByTimeStamp(
                            timeStamp = newFilmClipEditModule.getTrimStart(),
                            recordSectionEditBean = RecordSectionEditBean(
                                recordId = finalRecord.primaryId,
                                recordTemplateType = povTemplateType,
                                recordSectionType = RecordSectionType.SELECT_CLIP,
                            ).apply {
                                apeiTrackId = quickAlbumSelectResult.apeiTrackId
                            },
                            record = finalRecord,
                        )
                    }
                } else {
                    // Used when there is no album result or its povType is NONE.
                    val singleTransformRecordCallback = newFilmClipEditModule.createSingleTransformRecordCallback(
                        newFilmClipEditModule.singleTransformDefault,
                        filmClip.id,
                    )
                    newFilmClipEditModule.addRecordSection(
                        newFilmClipEditModule.getTrimStart(),
                        newFilmClipEditModule.getTrimEnd(),
                        singleTransformRecordCallback,
                        RecordSectionType.SELECT_CLIP,
                        RecordTemplateType.SINGLE_TRANSFORM,
                    )
                }
            }
        }

        // Every added clip takes the project's current ratio as its constraint, whatever branch
        // ran above.
        newFilmClipEditModule.setConstraintRatio(ratioValue)

        // The new list is published first so the checks below run over it, including the new clip;
        // the Dolby data is reset on every add.
        updateEditMetaDataList.add(index, newFilmClipEditModule)
        basicEditMetaData.editMetaDataListValue = updateEditMetaDataList.toList()
        verifyUnderwater3Data()
        resetToDefaultDolbyEditData()
        verifyFilmClipCameraMovement()
        return index
    }

    // An out-of-range index only logs and leaves the list unchanged; for example, with 2 clips
    // index 2 logs the range 0 to 1. Unlike add and update, this path resets only the Dolby data
    // and does not rerun the underwater3 or camera-movement checks.
    fun deleteFilmClipMetaData(index: Int) {
        val updateEditMetaDataList = filmClipEditModules.toMutableList()
        if (index < 0 || index >= updateEditMetaDataList.size) {
            LogUtil.e(TAG, "Invalid index: $index. Valid range: 0 to ${updateEditMetaDataList.size - 1}")
            return
        }
        updateEditMetaDataList.removeAt(index)
        setEditMetaDataListValue(updateEditMetaDataList)
        resetToDefaultDolbyEditData()
    }

    fun updateFilmClipMetaData(
        filmClip: FilmClipEditBean,
        filmClipEditBean: BasicClipEditBean,
        work: IPairWorkV2
    ) {
        // The clip is found by filmClipId. If none matches, index is -1, the module lookup gives
        // null, and the cached camera-movement check is false.
        val index = filmClipEditModules.indexOfFirst { it.filmClipId == filmClip.id }
        val filmClipEditModule = getFilmClipEditModule(index)
        val cachedCameraMovement = filmClipEditModule?.cameraMovement != null
        val newCameraMovement = filmClip.cameraMovement != null || filmClip.kmpCameraMovement != null
        // Camera movement is deleted only when the cached clip has one and the incoming bean has
        // neither kind. The speed sections are then read back from the module after the deletion,
        // falling back to those in the incoming bean.
        val newClipEditBean = if (cachedCameraMovement && !newCameraMovement) {
            deleteFilmClipCameraMovement(index)
            filmClipEditBean.copy(
                speedSectionList = getFilmClipEditModule(index)?.basicClipEditBean?.speedSectionList
                    ?: filmClipEditBean.speedSectionList
            )
        } else {
            filmClipEditBean
        }
        val updateEditMetaDataList = filmClipEditModules.toMutableList()
        // A fresh meta data object, built with the SDK's record callback creator and initialized
        // from the possibly adjusted bean, backs the replacement module.
        val newFilmClipEditModule = createFilmClipEditModule(
            basicClipEditMetaData = BasicClipEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator
            ).apply {
                init(newClipEditBean, work)
            },
            node = filmClip,
            work = work
        )
        // The entry with the same filmClipId is replaced by the new module.
        updateEditMetaDataList.replaceIf(newFilmClipEditModule) {
            it.filmClipId == newFilmClipEditModule.filmClipId
        }
        // After publishing, the underwater3 and camera-movement checks run again; the Dolby data
        // is not reset on update.
        basicEditMetaData.editMetaDataListValue = updateEditMetaDataList.toList()
        verifyUnderwater3Data()
        verifyFilmClipCameraMovement()
    }

    fun getAllMediaDuration(): Double {
        if (!initFinish) return 0.0
        // Sums mediaDuration over all clips, so there is no photo or invalid-work adjustment here;
        // an empty list gives 0.0.
        return getEditMetaDataListValue().sumOf { it.mediaDuration() }
    }

    // Removes, then inserts into the shortened list, and both indices must be valid in the list
    // before the move. For example, [A,B,C] moving 0 to 2 becomes [B,C,A]. Invalid indices do
    // nothing, and no verification runs afterward.
    fun moveClip(fromIndex: Int, toIndex: Int) {
        val updateList = basicEditMetaData.editMetaDataListValue.toMutableList()
        if (fromIndex in updateList.indices && toIndex in updateList.indices) {
            val module = updateList.removeAt(fromIndex)
            updateList.add(toIndex, module)
            basicEditMetaData.editMetaDataListValue = updateList.toList()
        }
    }

    // A clip whose work reports invalid returns its invalid duration. A photo whose media duration
    // is exactly 1.0 reports its trim length instead, so a photo trimmed 0 to 3 gives 3.0. A
    // missing index gives 0.0.
    fun getNodeMediaDuration(index: Int): Double {
        if (!initFinish) return 0.0
        val filmClipEditModule = filmClipEditModules.getOrNull(index)
        if (filmClipEditModule != null && filmClipEditModule.work?.isValid() == false) {
            return filmClipEditModule.getInvalidDuration()
        }
        var duration = filmClipEditModule?.mediaDuration() ?: 0.0
        if (duration == 1.0) {
            filmClipEditModules.getOrNull(index)?.let { module ->
                if (module.isPhoto && filmClipEditModule != null) {
                    duration = filmClipEditModule.getTrimEnd() - filmClipEditModule.getTrimStart()
                }
            }
        }
        return duration
    }

    /**
     * 根据 clipId 获取对应 clip 的时长
     */
    fun getNodeMediaDuration(id: String): Double {
        // Matches the first clip by filmClipId and returns its plain mediaDuration, without the
        // invalid-work or photo handling of the index overload; an unknown id gives 0.0.
        if (!initFinish) return 0.0
        return filmClipEditModules.firstOrNull { it.filmClipId == id }?.mediaDuration() ?: 0.0
    }

    /**
     * endregion
     */
    val filmClipEditModules: List<KMPQuickEditFilmClipModule>
        get() = getEditMetaDataListValue()

    // This is init-gated, unlike most setters below, which index filmClipEditModules directly and
    // so also act before initFinish.
    fun getFilmClipEditModule(clipIndex: Int): KMPQuickEditFilmClipModule? {
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)
    }

    fun getDashboardDynamicMotionBlurIntensityMap(clipIndex: Int): Map<Int, Float> {
        // A missing clip gives an empty map instead of null.
        return getFilmClipEditModule(clipIndex)?.dynamicMotionBlurIntensityMap ?: emptyMap()
    }

    fun getDashboardDynamicMotionBlurIntensityEntryList(clipIndex: Int): List<MapEntry<Int, Float>> {
        // Converts the same map into an entry list, so it is empty under the same conditions.
        return getDashboardDynamicMotionBlurIntensityMap(clipIndex).toEntryList()
    }

    /**
     * 调色相关
     */
    fun getAdjustColorParams(clipIndex: Int): AdjustColorParams {
        val filmClipEditModule = getFilmClipEditModule(clipIndex)
        // A missing clip, or any clip before initialization, reads as the none parameters.
        return filmClipEditModule?.adjustColorParamsValue ?: AdjustColorParams.getNoneParams()
    }

    fun setAdjustColorParams(clipIndex: Int, params: AdjustColorParams) {
        getFilmClipEditModule(clipIndex)?.adjustColorParamsValue = params
    }

    // Goes through setAdjustColorParams and getFilmClipEditModule, so it does nothing before
    // initFinish.
    fun applyAllAdjustColorParams(params: AdjustColorParams) {
        filmClipEditModules.forEachIndexed { index, _ ->
            setAdjustColorParams(index, params)
        }
    }

    /**
     * 音量相关
     */
    fun getVolume(clipIndex: Int): Float {
        // Gives 0f before initialization but 1f for an out-of-range index afterward.
        if (!initFinish) return 0f
        return filmClipEditModules.getOrNull(clipIndex)?.sourceVolumeValue ?: 1f
    }

    fun getVolume(): List<Float> {
        // Gives one volume per clip in list order, or an empty list before initialization.
        if (!initFinish) return ArrayList()
        return filmClipEditModules.map { it.sourceVolumeValue }
    }

    // Not init-gated; an out-of-range index is ignored.
    fun setVolume(index: Int, volume: Float) {
        filmClipEditModules.getOrNull(index)?.sourceVolumeValue = volume
    }

    fun setAllVolume(volume: Float) {
        // Sets every clip, with no init guard.
        filmClipEditModules.forEach {
            it.sourceVolumeValue = volume
        }
    }

    fun resetVolumeToDefaultData(index: Int) {
        // An out-of-range index is ignored.
        filmClipEditModules.getOrNull(index)?.resetVolumeToDefaultData()
    }

    /**
     * trim相关
     */
    fun getClipTrimStart(clipIndex: Int): Double? {
        // Null before initialization or for a missing clip; the same holds for the trim end and
        // section getters below.
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)?.getTrimStart()
    }

    fun getClipTrimEnd(clipIndex: Int): Double? {
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)?.getTrimEnd()
    }

    fun getClipTrimSection(clipIndex: Int): Section? {
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)?.trimRangeValue
    }

    fun setClipTrimStart(clipIndex: Int, trimStart: Double) {
        // The trim setters below are not init-gated and ignore an out-of-range index.
        filmClipEditModules.getOrNull(clipIndex)?.setTrimStart(trimStart)
    }

    fun setClipTrimEnd(clipIndex: Int, trimEnd: Double) {
        filmClipEditModules.getOrNull(clipIndex)?.setTrimEnd(trimEnd)
    }

    fun setClipTrimSection(clipIndex: Int, trimSection: Section) {
        filmClipEditModules.getOrNull(clipIndex)?.trimRangeValue = trimSection
    }

    fun trimClipRecord(clipIndex: Int, trimSection: Section) {
        // Goes through the init-gated lookup and calls trim on the clip module with the section,
        // instead of assigning trimRangeValue as setClipTrimSection does.
        getFilmClipEditModule(clipIndex)?.trim(trimSection)
    }

    /**
     * 水下三相关
     */
    fun getUnderwater3BusinessData(clipIndex: Int): Underwater3BusinessData {
        // A missing clip reads as EMPTY, which verifyUnderwater3Data and
        // getLatestUnderwater3StyleList both skip.
        return filmClipEditModules.getOrNull(clipIndex)?.getUnderwater3BusinessDataValue()
            ?: Underwater3BusinessData.EMPTY
    }

    fun setUnderwater3BusinessData(clipIndex: Int, underwater3BusinessData: Underwater3BusinessData) {
        filmClipEditModules.getOrNull(clipIndex)?.setUnderwater3BusinessData(underwater3BusinessData)
    }

    fun getUnderwater3Strength(clipIndex: Int): Float {
        // A missing clip reads as strength 0f.
        return filmClipEditModules.getOrNull(clipIndex)?.getUnderwater3Strength() ?: 0f
    }

    fun setUnderwater3Strength(clipIndex: Int, strength: Float) {
        filmClipEditModules.getOrNull(clipIndex)?.setUnderwater3Strength(strength)
    }

    fun getUnderwater3FilterData(clipIndex: Int): Underwater3FilterData {
        // A missing clip gives a newly built default filter data on each call.
        return filmClipEditModules.getOrNull(clipIndex)?.underwater3FilterDataValue
            ?: Underwater3FilterData()
    }

    fun applyUnderwater3OnAllClip(underwater3BusinessData: Underwater3BusinessData, strength: Float) {
        // Every clip gets the same business data and strength, with no init guard.
        filmClipEditModules.forEach {
            it.setUnderwater3BusinessData(underwater3BusinessData)
            it.setUnderwater3Strength(strength)
        }
    }

    /**
     * 水色恒常相关
     */
    fun getUnderWaterEnabledValue(clipIndex: Int): Boolean? {
        // Null when the clip is missing, which lets the caller tell a missing clip apart from a
        // disabled one.
        return filmClipEditModules.getOrNull(clipIndex)?.isUnderWaterColorRestoration()
    }

    fun getUnderWaterColorRestorationFilter(clipIndex: Int): UnderWaterColorRestorationFilter {
        // A missing clip gives UnderWaterColorRestorationFilterOriginal.
        return filmClipEditModules.getOrNull(clipIndex)?.underWaterColorRestorationFilterValue
            ?: UnderWaterColorRestorationFilterOriginal
    }

    fun setUnderWaterEnabledValue(clipIndex: Int, enabled: Boolean) {
        filmClipEditModules.getOrNull(clipIndex)?.setUnderWaterColorRestoration(enabled)
    }

    fun getUnderWaterColorValue(clipIndex: Int): Float? {
        return filmClipEditModules.getOrNull(clipIndex)?.underWaterColorRestorationFilterBalanceValue
    }

    fun setUnderWaterColorValue(clipIndex: Int, intensity: Float) {
        filmClipEditModules.getOrNull(clipIndex)?.underWaterColorRestorationFilterBalanceValue = intensity
    }

    fun getUnderWaterIntensityValue(clipIndex: Int): Float? {
        return filmClipEditModules.getOrNull(clipIndex)?.underWaterColorRestorationFilterStrengthValue
    }

    fun setUnderWaterIntensityValue(clipIndex: Int, intensity: Float) {
        filmClipEditModules.getOrNull(clipIndex)?.underWaterColorRestorationFilterStrengthValue = intensity
    }

    fun applyUnderWaterColorIntensityOnAllClip(isEnbale: Boolean, color: Float, intensity: Float) {
        // Sets the enabled flag, balance and strength on every clip, in that order.
        filmClipEditModules.forEach {
            it.setUnderWaterColorRestoration(isEnbale)
            it.underWaterColorRestorationFilterBalanceValue = color
            it.underWaterColorRestorationFilterStrengthValue = intensity
        }
    }

    /**
     * 亮度增强
     */
    fun getColorPlusEnabledValue(clipIndex: Int): Boolean? {
        // Null before initialization or for a missing clip.
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)?.colorPlusEnabledValue
    }

    // Clips are ordered by underwater3UpdateTime, newest first, and each clip's strength is folded
    // into its data. EMPTY entries are dropped, and distinct() keeps the first occurrence, so the
    // same style with two strengths counts twice. At most 20 entries are returned.
    fun getLatestUnderwater3StyleList(): List<Underwater3BusinessData> {
        // Clips that do not implement IUnderwater3FilterEditor are left out before sorting.
        return getEditMetaDataListValue()
            .filterIsInstance<IUnderwater3FilterEditor>()
            .sortedByDescending { it.underwater3UpdateTime }
            .map {
                val data = it.getUnderwater3BusinessDataValue()
                // The uuid is assigned again on the copy so the entry keeps the clip's uuid;
                // distinct() therefore compares entries that carry it.
                data.copy(strength = it.getUnderwater3Strength()).apply {
                    uuid = data.uuid
                }
            }
            .filter { it != Underwater3BusinessData.EMPTY }
            .distinct()
            .take(20)
    }

    fun setColorPlusEnabledValue(clipIndex: Int, enabled: Boolean) {
        // The color-plus setters below are not init-gated and ignore a missing clip.
        filmClipEditModules.getOrNull(clipIndex)?.colorPlusEnabledValue = enabled
    }

    fun getColorPlusIntensityValue(clipIndex: Int): Float? {
        if (!initFinish) return null
        return filmClipEditModules.getOrNull(clipIndex)?.colorPlusIntensityValue
    }

    fun setColorPlusIntensityValue(clipIndex: Int, intensity: Float) {
        filmClipEditModules.getOrNull(clipIndex)?.colorPlusIntensityValue = intensity
    }

    fun applyColorPlusIntensityOnAllClip(isEnable: Boolean, intensity: Float) {
        // Every clip gets the same enabled flag and intensity.
        filmClipEditModules.forEach {
            it.colorPlusEnabledValue = isEnable
            it.colorPlusIntensityValue = intensity
        }
    }

    /**
     * 设置编辑片段的record offset
     * @param clipIndex 视频片段的索引
     * @param timeStamp 交互的时间点
     * @param updateTransform 要修改的Transform值
     * @param viewAngleTransform 交互后的viewAngle
     */
    fun setRecordOffset(
        clipIndex: Int,
        timeStamp: Double,
        updateTransform: Transform,
        viewAngleTransform: Transform
    ) {
        // Picks the first record, in start-time order, whose trim range includes timeStamp at
        // either end. At a shared boundary the earlier record wins: with records 0 to 5 and 5 to
        // 10, time 5 selects the first. With no matching record nothing changes, and the update is
        // applied with the DELETE_CAMERA_MOVEMENT config.
        val clipEditModule = filmClipEditModules.getOrNull(clipIndex) ?: return
        val record = clipEditModule
            .getIRecordListSortedByStartTime()
            ?.firstOrNull { it.trimStartTime <= timeStamp && it.trimEndTime >= timeStamp }
        record?.let {
            filmClipEditModules.getOrNull(clipIndex)
                ?.setRecordSectionOffsetByTimeStamp(
                    timeStamp = timeStamp,
                    recordId = it.primaryId,
                    updateTransform = updateTransform,
                    curViewAngleTransform = viewAngleTransform,
                    updateRecordSectionConfig = UpdateRecordSectionConfig.DELETE_CAMERA_MOVEMENT,
                )
        }
    }

    // Zero-length records are skipped, and so are RecordCallback records whose saved state has
    // type 14. A matching record gives Multiple with its id; otherwise the mode is NewSplit(null).
    fun getFilmClipCameraMovementApplyMode(clipIndex: Int, time: Double): KMPCameraMovementApplyMode {
        val currentRecord = filmClipEditModules.getOrNull(clipIndex)
            ?.getIRecordListSortedByStartTime()
            ?.firstOrNull {
                it.trimStartTime <= time && it.trimEndTime >= time && it.trimStartTime != it.trimEndTime
            }
            ?.takeIf { it !is RecordCallback || it.getSavedState().type != 14 }

        return getFilmClipCameraMovementApplyMode(currentRecord?.primaryId)
    }

    fun getFilmClipCameraMovementApplyMode(multipleRecordId: String?): KMPCameraMovementApplyMode {
        // A null id, meaning no record applies, gives NewSplit(null).
        return multipleRecordId?.let(KMPCameraMovementApplyMode::Multiple) ?: KMPCameraMovementApplyMode.NewSplit(null)
    }

    /**
     * 删除运镜特效
     */
    fun deleteFilmClipCameraMovement(clipIndex: Int): Boolean {
        // Removes only the first camera movement of the clip. It returns false for a missing clip,
        // a clip with no movement, or any error code other than SUCCESS.
        val clipEditModule = filmClipEditModules.getOrNull(clipIndex) ?: return false
        val cameraMovement = clipEditModule.cameraMovementList.firstOrNull() ?: return false
        return deleteCameraMovementEffect(clipEditModule.id, cameraMovement) == CameraMovementEffectErrorCode.SUCCESS
    }

    fun checkFilmClipIsCameraMovementValid(clipIndex: Int): Boolean {
        // A missing clip counts as valid. An invalid one has its first movement deleted and
        // returns false whatever the deletion result.
        val clipEditModule = filmClipEditModules.getOrNull(clipIndex) ?: return true
        if (!clipEditModule.isCameraMovementValid()) {
            deleteFilmClipCameraMovement(clipIndex)
            return false
        }
        return true
    }

    /**
     * 是否包含APEI record
     */
    fun hasAPEIRecords(): Boolean {
        if (!initFinish) return false
        // False before initialization; otherwise true if any clip reports APEI records.
        return filmClipEditModules.any { it.hasAPEIRecords() }
    }

    fun hasTransition(index: Int): Boolean {
        if (!initFinish) return false

        // Reads the transition editor's currently applied list, where each index is looked up
        // directly in that list.
        val cachedList = transitionEditor.getCurrentAppliedTransitionList()

        // An index at or past the end of the applied list counts as no transition; otherwise the
        // entry must not be none. Every call is logged.
        val hasTransition = if (cachedList.size > index) {
            cachedList[index].run { !isNone() }
        } else {
            false
        }
        LogUtil.i(TAG, "hasTransition index=$index hasTransition=$hasTransition")
        return hasTransition
    }

    fun restoreClipModuleFromBackup(backup: IClipEditMetaData): Boolean {
        // The backup must be a KMPQuickEditFilmClipModule and is matched by module id, not
        // filmClipId. The backup object itself replaces the entry, and the underwater3 and
        // camera-movement checks then run on it, while the Dolby data is not reset. A wrong type
        // or an unknown id returns false with no change.
        val backupModule = backup as? KMPQuickEditFilmClipModule ?: return false
        val updateList = filmClipEditModules.toMutableList()
        val index = updateList.indexOfFirst { it.id == backupModule.id }
        if (index == -1) {
            LogUtil.w(TAG, "restoreClipModuleFromBackup clip not found backupId=${backupModule.id}")
            return false
        }
        updateList[index] = backupModule
        basicEditMetaData.editMetaDataListValue = updateList.toList()
        verifyUnderwater3Data()
        verifyFilmClipCameraMovement()
        return true
    }
}
