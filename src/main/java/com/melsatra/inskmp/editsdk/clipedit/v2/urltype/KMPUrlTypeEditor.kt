/*
 * Keeps a clip's current url type in a notifying edit field and switches the playable source
 * between the original url and optimized files. init must run first, because it creates the field
 * that the urlType getter and setter rely on. The setter checks that the type is supported and
 * that its file exists. It then writes the field and updates the dependency's optimized url list
 * inside collectChangeNotify. An observer registered in initObserver resets to the original url
 * when certain filter fields change, except during reset-all chains.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.urltype

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlTypeUtil
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPUrlTypeEditor : BaseClipEditor<IKMPUrlTypeEditDependency, UrlTypeEditorConfig>(), IKMPUrlTypeEditor {

    companion object {
        /**
         * Field type key that init passes to EditNotifyField.createInstance for the url type
         * field.
         */
        val EDIT_FIELD_URL_TYPE = EditFieldType.createInstance<UrlType>("UrlType")

        /**
         * Trigger source that the setter passes to collectChangeNotify.
         */
        val TRIGGER_SOURCE_SET_URL_TYPE = EditTriggerSource.createInstance("UrlTypeEditor.setUrlType")
    }

    /**
     * Reading urlType before init has assigned this field throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var urlTypeField: EditNotifyField<UrlType>

    private val tag = "UrlTypeEditor"

    override fun init(dependency: IKMPUrlTypeEditDependency, editorConfig: UrlTypeEditorConfig) {
        super.init(dependency, editorConfig)
        // The dependency must also implement IEditNotifier, or this cast throws
        // ClassCastException. The field starts from the config's url type.
        this.urlTypeField = EditNotifyField.createInstance(
            EDIT_FIELD_URL_TYPE,
            dependency as IEditNotifier,
            editorConfig.urlType
        )
    }

    override fun resetToDefaultData() {
        // Goes through the setter, so the optimized url list is cleared too, provided a dependency
        // is set.
        this.urlType = this.urlTypeDefault
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // If any trigger in the chain names a reset-all action, no fallback happens.
            if (triggerSource.isResetAllImageEditsChain()) {
                return
            }
            work ?: return
            val dependency = dependency
            // Only the first trigger source is compared, and the cartoon filter counts only when
            // its value is now true. For example, a LUT change while urlType is URL_HDR sets
            // URL_ORIGINAL, but while it is URL_AI_RAW nothing changes.
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER.triggerSource
                || (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_CARTOON_FILTER.triggerSource && dependency?.cartoonFilterValue == true)
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_LUT_FILTER.triggerSource
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_COLOR_PLUS_ENABLED.triggerSource
                || triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_LTM_FILTER.triggerSource) {
                // These filter changes fall back to the original url unless original or AI raw is in use
                if (urlType !in listOf(UrlType.URL_ORIGINAL, UrlType.URL_AI_RAW)) {
                    // Assigning through the setter also clears the optimized url list under the
                    // setter's trigger source.
                    urlType = UrlType.URL_ORIGINAL
                }
            }
        }
    }

    override var urlType: UrlType
        get() {
            return urlTypeField.value
        }
        set(urlType) {
            // With no dependency, the assignment is dropped without a log.
            val dependency = dependency ?: return
            // Unsupported types, such as URL_HDR on a non-photo work, are logged and leave the
            // field unchanged.
            if (urlType !in supportedUrlTypeList) {
                LogUtil.e(tag, "Unsupported url type: $urlType")
                return
            }
            // Any type other than original needs its optimized file on disk; otherwise the old
            // value stays.
            if (urlType != UrlType.URL_ORIGINAL && !FileUtils.isExist(getOptimizedUrlFilePath(urlType))) {
                LogUtil.w(tag, "Optimized file does not exist, skipping optimization")
                return
            }
            // Every write below runs inside collectChangeNotify, with TRIGGER_SOURCE_SET_URL_TYPE
            // as the source.
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_URL_TYPE) {
                this.urlTypeField.value = urlType
                if (urlType == UrlType.URL_AI_RAW) {
                    dependency.colorAdjustEnabledValue = false
                    dependency.sharpnessIntensityValue = 0F
                }
                // Original empties the optimized list. AI raw and every other type put their
                // single optimized path into it.
                when (urlType) {
                    UrlType.URL_ORIGINAL -> dependency.optimizedUrlsValue = listOf()
                    UrlType.URL_AI_RAW -> {
                        val optimizedUrl = getOptimizedUrlFilePath(urlType)
                        LogUtil.i(tag, "[updateUrlsForPlay] optimized url: $optimizedUrl")
                        dependency.optimizedUrlsValue = listOf(optimizedUrl)
                        dependency.colorAdjustEnabledValue = false
                        dependency.sharpnessIntensityValue = 0F
                    }
                    else -> dependency.optimizedUrlsValue = listOf(getOptimizedUrlFilePath(urlType))
                }
            }
        }

    override val urlTypeDefault: UrlType
        get() {
            return UrlType.URL_ORIGINAL
        }

    /**
     * Returns an empty string when the dependency or work is missing or the work is invalid.
     * Otherwise the path comes from the work, the type, and the dependency's offset version, type
     * and data.
     */
    override fun getOptimizedUrlFilePath(urlType: UrlType): String {
        val dependency = dependency ?: return ""
        val work = work ?: return ""
        if (!work.isValid()) return ""
        return UrlTypeUtil.getOptimizedUrl(
            work,
            urlType,
            dependency.offsetVersionValue,
            dependency.offsetType,
            dependency.offsetDataValue
        )
    }

    /**
     * A photo work allows original, AI raw and HDR; any other work, or no work, allows only
     * original.
     */
    override val supportedUrlTypeList: List<UrlType>
        get() {
            val work = work
            return if (work != null && work.isPhoto()) {
                listOf(UrlType.URL_ORIGINAL, UrlType.URL_AI_RAW, UrlType.URL_HDR)
            } else {
                listOf(UrlType.URL_ORIGINAL)
            }
        }

}
