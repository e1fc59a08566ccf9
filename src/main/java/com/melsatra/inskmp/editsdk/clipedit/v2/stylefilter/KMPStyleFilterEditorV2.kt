/*
 * Applies a style filter and its intensity to a clip by writing values into the dependency, and
 * reports whether the work supports them. Each write runs inside collectChangeNotify with a
 * trigger source that names the action. The filter group is kept locally: init seeds it from the
 * config, and each setStyleFilter updates it. Reset restores the original filter at its default
 * strength and clears the cartoon and tilt-shift flags. Writes are skipped when no dependency is
 * attached.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStyleFilterEditorV2 :
    BaseClipEditor<IKMPStyleFilterDependency, StyleFilterEditorConfig>(), IKMPStyleFilterEditorV2 {

    private val tag: String = "StyleFilterEditor"

    /**
     * Backing field for styleFilterGroup. It stays 0 until init copies the config's group.
     */
    private var filterGroup = 0

    override fun init(dependency: IKMPStyleFilterDependency, editorConfig: StyleFilterEditorConfig) {
        super.init(dependency, editorConfig)
        filterGroup = editorConfig.filterGroup
    }

    override fun resetToDefaultData() {
        // 重置滤镜
        StyleFilterOriginal.getInstance().let {
            // Uses the original filter's own group and defaultStrength, not
            // styleFilterIntensityDefault.
            setStyleFilter(it, it.group)
            setStyleFilterIntensity(it.defaultStrength)
        }
        // 重置其他
        dependency?.apply {
            cartoonFilterValue = false
            tiltShiftFilterValue = false
        }
    }

    /**
     * set style filter  through name
     */
    override fun setStyleFilterByName(name: String) {
        LogUtil.i(tag, "[setStyleFilter] name: $name")
        // The filter's own group becomes the new group through the default parameter.
        setStyleFilter(INSKMPEditSDKMgr.getDependency().getStyleFilterByName(name))
    }

    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        val editor = dependency ?: return
        editor.collectChangeNotify(TRIGGER_SOURCE_SET_STYLE_FILTER) {
            editor.styleFilterValue = filter
            // The group is only stored locally, after the filter value is written to the
            // dependency.
            styleFilterGroup = filterGroup
        }
    }

    override val styleFilterDefault: StyleFilter
        get() = StyleFilterOriginal.getInstance()

    override var styleFilterGroup: Int
        get() = filterGroup
        set(value) {
            filterGroup = value
        }

    override val styleFilterIntensityDefault: Float
        get() = DEFAULT_STYLE_FILTER_INTENSITY

    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        val editor = dependency ?: return
        editor.collectChangeNotify(TRIGGER_SOURCE_SET_STYLE_FILTER_INTENSITY) {
            // A negative intensity leaves the stored value unchanged, while zero and above are
            // written.
            if (styleFilterIntensity < 0) return@collectChangeNotify
            editor.styleFilterIntensityValue = styleFilterIntensity
        }
    }

    override fun supportStyleFilter(): WorkSupportTypeEnum {
        val editor = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val supportBasicEdit = editor.supportBasicEdit
        val isPerformanceSupport = editor.work.isWorkResolutionSupportEdit()
        // A basic-edit result that is not supported is returned as is. Otherwise resolution
        // decides: supported basic edit on a work that fails isWorkResolutionSupportEdit gives
        // UNSUPPORTED_FOR_PERFORMANCE.
        return supportBasicEdit.takeIf { !it.isSupported() }
            ?: if (isPerformanceSupport) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
    }


    override fun supportTiltShiftFilter(): Boolean {
        val work = work
        // Any file type except VR360 supports tilt shift, and so does a missing work, since null
        // differs from VR360.
        return work?.getFileType() != FileType.VR360
    }

    companion object {
        /**
         * Returned by styleFilterIntensityDefault. Reset uses the original filter's
         * defaultStrength instead.
         */
        private const val DEFAULT_STYLE_FILTER_INTENSITY = 0.7f
        val TRIGGER_SOURCE_SET_STYLE_FILTER =
            EditTriggerSource.createInstance("setStyleFilter")
        val TRIGGER_SOURCE_SET_STYLE_FILTER_INTENSITY =
            EditTriggerSource.createInstance("setStyleFilterIntensity")
    }
}
