/*
 * Keeps a clip's underwater business data (thumbnail, style bin path, style name, work key, uuid)
 * in a notifying field, and mirrors its bin path, uuid and work key into the dependency's
 * underwater3FilterDataValue, which also holds the strength. init must run before any other call:
 * it builds the field from the config's bean, restores the update time, registers the observer and
 * fills in missing business data from the filter data. The setters wrap their writes in
 * collectChangeNotify with their own trigger sources, so the observer can tell them apart from
 * outside edits of the filter data.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.underwater3

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.work.v2.getOffsetState

/**
 * 水下滤镜 3 的编辑管理
 */
class Underwater3FilterEditor :
    BaseClipEditor<IClipEditMetaData, Underwater3FilterEditorConfig>(),
    IUnderwater3FilterEditor {

    /**
     * These keys tag this editor's field and its own writes, so notifications can be matched by
     * source.
     */
    companion object {
        val EDIT_FIELD_UNDERWATER_3_BUSINESS_DATA: EditFieldType<Underwater3BusinessData> =
            EditFieldType.createInstance<Underwater3BusinessData>("underwater3BusinessData")

        val TRIGGER_SOURCE_SET_UNDERWATER_3_BUSINESS_DATA: EditTriggerSource =
            EditTriggerSource.createInstance("setUnderwater3BusinessData")
        val TRIGGER_SOURCE_SET_UNDERWATER_3_STRENGTH: EditTriggerSource =
            EditTriggerSource.createInstance("setUnderwater3Strength")
    }

    private lateinit var underwater3BusinessData: EditNotifyField<Underwater3BusinessData>
    /**
     * Stays -1 until init copies the bean's time, then becomes epoch seconds on each public setter
     * call.
     */
    private var updateTime: Long = -1

    @Deprecated("use init(dependency: IClipEditMetaData, editorConfig: Underwater3FilterEditorConfig) replace")
    fun init(clipEditMetaData: IClipEditMetaData, underwater3EditBean: Underwater3EditBean) {
        // Wraps the bean in a config and delegates, so both init paths set up the same state.
        return this.init(clipEditMetaData, Underwater3FilterEditorConfig(underwater3EditBean))
    }

    override fun init(dependency: IClipEditMetaData, editorConfig: Underwater3FilterEditorConfig) {
        super.init(dependency, editorConfig)
        underwater3BusinessData = EditNotifyField.createInstance(
            EDIT_FIELD_UNDERWATER_3_BUSINESS_DATA,
            dependency as IEditNotifier,
            editorConfig.underwater3EditBean.curData
        )
        updateTime = editorConfig.underwater3EditBean.updateTime
        // Registered after the field is created, because the observer reads it.
        dependency.registerEditObserver(editObserver)

        // Example: business bin path "" and filter bin path "a.bin" gives business data with
        // styleBinPath "a.bin" and the filter's strength.
        reconcileBusinessDataFromFilterIfNeeded()
    }

    /**
     * 将业务层水下滤镜数据与依赖中的水下滤镜数据做对齐。
     * 仅在业务层 styleBinPath 缺失、但滤镜数据中 bin 路径可用时，补齐业务数据。
     */
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        // Guards calls made before init.
        if (!::underwater3BusinessData.isInitialized) return
        val dependency = dependency ?: return

        val currentBusinessData = underwater3BusinessData.value
        val filterData = dependency.underwater3FilterDataValue

        val workFilterStyleBin = filterData.styleBinPath
        if (workFilterStyleBin.isEmpty()) return

        // The EMPTY sentinel counts as missing even if its own path were set.
        val businessStyleBinIsEmpty =
            (currentBusinessData == Underwater3BusinessData.EMPTY) || currentBusinessData.styleBinPath.isBlank()

        if (!businessStyleBinIsEmpty) return

        val newBusinessData = Underwater3BusinessData(
            thumbPath = currentBusinessData.thumbPath,
            styleBinPath = workFilterStyleBin,
            strength = filterData.strength,
            styleName = currentBusinessData.styleName,
            workKey = filterData.workId.ifEmpty { currentBusinessData.workKey }
        ).also { newData ->
            newData.uuid = filterData.uuid.ifEmpty { currentBusinessData.uuid }
        }

        // Uses the plain value setter, so filter data is not rewritten, no trigger source is
        // raised and updateTime is kept.
        setUnderwater3BusinessDataValue(newBusinessData)
    }

    override fun resetToDefaultData() {
        setUnderwater3BusinessData(Underwater3BusinessData.EMPTY)
        // Strength goes back to 1.0 in a second notify batch.
        setUnderwater3Strength(1.0f)
    }

    override val isUnderwater3On: Boolean get() {
        // The filter counts as on for any data other than the EMPTY sentinel, whatever the
        // strength.
        return underwater3BusinessData.value != Underwater3BusinessData.EMPTY
    }

    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_UNDERWATER_3_BUSINESS_DATA) {
            underwater3BusinessData.value = data
            updateTime = DatetimeUtil.nowEpochSeconds()
            // copy keeps strength and the other filter fields and replaces only the bin path.
            val filterDataValue = dependency.underwater3FilterDataValue.run {
                copy(styleBinPath = data.styleBinPath)
            }.also { filterDataValue ->
                filterDataValue.uuid = data.uuid
                filterDataValue.workId = data.workKey
            }
            dependency.underwater3FilterDataValue = filterDataValue
        }
    }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        // Skips collectChangeNotify and the updateTime stamp.
        underwater3BusinessData.value = data
    }

    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData {
        return underwater3BusinessData.value
    }

    override fun setUnderwater3Strength(strength: Float) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_UNDERWATER_3_STRENGTH) {
            updateTime = DatetimeUtil.nowEpochSeconds()

            dependency.underwater3FilterDataValue =
                dependency.underwater3FilterDataValue.copy(
                    strength = strength
                )
        }
    }

    override fun getUnderwater3Strength(): Float {
        // Returns 0f when there is no dependency.
        return dependency?.underwater3FilterDataValue?.strength ?: 0f
    }

    override val underwater3UpdateTime: Long get() {
        return updateTime
    }

    override val underwater3EnableDefault: Boolean get() {
        // With no work attached, the default is off.
        val work = work ?: return false
        return when {
            work.getSceneType() == 1 -> true
            listOf(2, 3, 10).contains(work.getOffsetState()) -> true
            else -> false
        }
    }

    /**
     * Rebuilds a bean from the current business data and updateTime, in the shape that init reads
     * back through the config.
     */
    val editBean: Underwater3EditBean
        get() {
            val businessData = underwater3BusinessData.value
            return Underwater3EditBean(businessData, updateTime = updateTime)
        }

    override fun supportUnderwater3(): Boolean {
        return true
    }

    private val editObserver = object : IEditObserver {

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        // Example: an outside edit sets the filter's bin path to "". The business data is then
        // cleared, and because that clear raises this editor's own trigger source, the observer
        // does not act on it again.
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // 滤镜数据被外部修改且 bin 路径已清空时, 同步清空业务层数据
            if (
                !triggerSource.contains(TRIGGER_SOURCE_SET_UNDERWATER_3_BUSINESS_DATA) &&
                !triggerSource.contains(TRIGGER_SOURCE_SET_UNDERWATER_3_STRENGTH) &&
                triggerSource.contains(BasicClipEditMetaData.EDIT_FIELD_UNDERWATER_3_FILTER_DATA.triggerSource)
            ) {
                if (underwater3BusinessData.value != Underwater3BusinessData.EMPTY) {
                    val dependency = dependency
                    val curStyleBinPath =
                        dependency?.underwater3FilterDataValue?.styleBinPath
                    if (curStyleBinPath.isNullOrEmpty()) {
                        setUnderwater3BusinessData(Underwater3BusinessData.EMPTY)
                    }
                }
            }
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }
    }
}
