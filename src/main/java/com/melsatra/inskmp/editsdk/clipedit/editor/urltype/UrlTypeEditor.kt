/*
 * Keeps the clip's chosen UrlType in a notifying edit field and accepts a change only if the type
 * is supported for the work and, for non-original types, its optimized file exists. An accepted
 * change writes the field along with derived dependency values (the optimized URL list, plus the
 * color-adjust flag and sharpness for AI_RAW) inside one collectChangeNotify block. An observer
 * registered in init sets the type back to URL_ORIGINAL when a filter, color or LTM field changes.
 * init must run before any other member, since work, the field and the dependency reference are
 * lateinit.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.urltype

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.isResetAllImageEditsChain
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

class UrlTypeEditor : IUrlTypeEditor {
    private val tag = "UrlTypeEditor"

    companion object {
        val EDIT_FIELD_URL_TYPE = EditFieldType.createInstance<UrlType>("UrlType")

        val TRIGGER_SOURCE_SET_URL_TYPE = EditTriggerSource.createInstance("UrlTypeEditor.setUrlType")
    }

    private lateinit var work: IPairWorkV2
    private lateinit var urlTypeField: EditNotifyField<UrlType>
    private lateinit var urlTypeEditDependencyRef: EditWeakRef<IUrlTypeEditDependency>
    /**
     * Casts the dependency to IEditNotifier, so it must implement that as well; the dependency is
     * held through EditWeakRef, while work is kept directly.
     */
    fun init(urlTypeEditDependency: IUrlTypeEditDependency, urlTypeInit: UrlType) {
        urlTypeEditDependencyRef = EditWeakRef(urlTypeEditDependency)
        work = urlTypeEditDependency.work
        urlTypeField = EditNotifyField.createInstance(EDIT_FIELD_URL_TYPE, urlTypeEditDependency as IEditNotifier, urlTypeInit)

        urlTypeEditDependency.registerEditObserver(editObserver)
    }

    /**
     * URL_ORIGINAL is in both supported lists and skips the file check, so the setter never
     * rejects this reset.
     */
    fun resetToDefaultData() {
        urlType = urlTypeDefault
    }

    override val urlTypeDefault: UrlType
        get() = UrlType.URL_ORIGINAL

    override val supportedUrlTypeList: List<UrlType>
        get() {
            // Recomputed on every read; SEAMLESS and SUPER_NIGHT never appear, so the setter
            // rejects them.
            return if (work.isPhoto()) {
                listOf(UrlType.URL_ORIGINAL, UrlType.URL_AI_RAW, UrlType.URL_HDR)
            } else {
                listOf(UrlType.URL_ORIGINAL)
            }
        }

    override var urlType: UrlType
        get() = urlTypeField.value
        set(value) {
            LogUtil.i(tag, "[setUrlType]: $value")

            // A rejected value leaves the field unchanged and triggers no notification.
            if (!supportedUrlTypeList.contains(value)) {
                LogUtil.e(tag, "Unsupported url type: $value")
                return
            }

            // Skip when the optimized file for a non-original type is missing
            if (value != UrlType.URL_ORIGINAL && !FileUtils.isExist(getOptimizedUrl(value))) {
                LogUtil.i(tag, "Optimized file does not exist, skipping optimization")
                return
            }

            // If the reference yields null, nothing is stored even though both checks passed.
            urlTypeEditDependencyRef.get()?.apply {
                collectChangeNotify(TRIGGER_SOURCE_SET_URL_TYPE) {
                    urlTypeField.value = value
                    // AI_RAW 不支持 ColorPlus 和 Sharpness
                    if (value == UrlType.URL_AI_RAW) {
                        colorAdjustEnabledValue = false
                        sharpnessIntensityValue = 0f
                    }
                    // 更新优化版本 url
                    if (value == UrlType.URL_ORIGINAL) {
                        // URL_ORIGINAL empties the list; any other type stores exactly one path,
                        // the same one the existence check above used.
                        optimizedUrlsValue = emptyList()
                    } else {
                        val optimizedUrl = this@UrlTypeEditor.getOptimizedUrl(value)
                        LogUtil.i(this@UrlTypeEditor.tag, "[updateUrlsForPlay] optimized url: $optimizedUrl")
                        optimizedUrlsValue = listOf(optimizedUrl)
                    }
                }
            }
        }

    private val editObserver = object : IEditObserver {
        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        // Only the first trigger source is compared. The setter's own TRIGGER_SOURCE_SET_URL_TYPE
        // is not among those listed, so the reset below does not re-enter this branch.
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Skip changes coming from resetting all image edits
            if (triggerSource.isResetAllImageEditsChain()) {
                return
            }

            // 切换 Under Filter/Color Restore 编辑字段时重置 UrlType
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource ||
                // 切换老滤镜编辑字段时重置 UrlType
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER.triggerSource ||
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER.triggerSource ||
                // 切换 ColorPlus 编辑字段时重置 UrlType
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED.triggerSource ||
                // 切换 LtmEnable 编辑字段时重置 UrlType
                triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER.triggerSource
            ) {
                if (urlType != UrlType.URL_ORIGINAL) {
                    // When work.isPureShotPlus() is true, the type is kept.
                    if (!work.isPureShotPlus()) {
                        // Goes through the setter, so the change is validated and notified like
                        // any other choice.
                        urlType = UrlType.URL_ORIGINAL
                    }
                }
            }
        }
    }

    /**
     * Every type, including URL_ORIGINAL, is checked through its derived optimized path.
     */
    override fun isOptimizedFileExists(urlType: UrlType): Boolean {
        val optimizedFilePath = getOptimizedUrl(urlType)
        return FileUtils.isExist(optimizedFilePath)
    }

    /**
     * Returns an empty string when the work is invalid or the dependency reference yields null;
     * otherwise UrlTypeUtil builds the path from the dependency's current offset values.
     */
    override fun getOptimizedUrl(urlType: UrlType): String {
        if (!work.isValid()) {
            return ""
        }

        urlTypeEditDependencyRef.get()?.apply {
            return UrlTypeUtil.getOptimizedUrl(this@UrlTypeEditor.work, urlType, offsetVersionValue, offsetTypeValue, offsetDataValue)
        }

        return ""
    }
}
