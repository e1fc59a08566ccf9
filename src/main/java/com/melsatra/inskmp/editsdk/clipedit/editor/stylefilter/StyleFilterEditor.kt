/*
 * Edits the style filter, its intensity and a group index for a clip, with the edit dependency
 * held in an EditWeakRef that is set by init. Methods that touch the dependency resolve the
 * reference first and stop, or report UNSUPPORTED_FOR_WORK, when it yields null. Filter and
 * intensity changes run inside collectChangeNotify, each with its own trigger source, while the
 * group index lives only in this object. Style filter support combines the dependency's basic edit
 * support with resolution limits for 72 MP and 29 MP panorama works.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.stylefilter

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.foundation.log.LogUtil

@Deprecated("This class is deprecated, use KMPStyleFilterEditorV2 instead")
class StyleFilterEditor : IStyleFilterEditor {
    companion object {
        /**
         * Returned only as the reported default, and nothing in this class writes it into the
         * dependency.
         */
        private const val DEFAULT_STYLE_FILTER_INTENSITY = 0.7f

        /**
         * Each setter passes its own trigger source to collectChangeNotify.
         */
        val TRIGGER_SOURCE_SET_STYLE_FILTER = EditTriggerSource.createInstance("setStyleFilter")
        val TRIGGER_SOURCE_SET_STYLE_FILTER_INTENSITY = EditTriggerSource.createInstance("setStyleFilterIntensity")
    }

    private val tag = "StyleFilterEditor"
    /**
     * Assigned only by init, and because it is lateinit, any dependency access before init throws.
     */
    private lateinit var featureEditDependencyRef: EditWeakRef<IFeatureEditDependency>
    /**
     * Kept here rather than in the dependency, and setStyleFilter overwrites it with the group it
     * receives.
     */
    private var filterGroup: Int = 0

    fun init(featureEditDependency: IFeatureEditDependency, filterGroup: Int) {
        this.featureEditDependencyRef = EditWeakRef(featureEditDependency)
        this.filterGroup = filterGroup
    }

    /**
     * 重置为默认数据
     */
    fun resetToDefaultData() {
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        // Only the cartoon and tilt-shift flags are reset, while the style filter and its
        // intensity keep their current values.
        featureEditDependency.cartoonFilterValue = false
        // 小行星滤镜 默认不开启
        featureEditDependency.tiltShiftFilterValue = false
    }

    override fun getStyleFilterGroup(): Int {
        return filterGroup
    }

    override fun setStyleFilterGroup(styleFilterGroup: Int) {
        this.filterGroup = styleFilterGroup
    }

    override fun setStyleFilterByName(name: String) {
        LogUtil.i(tag, "[setStyleFilter] name: $name")
        val filter = INSKMPEditSDKMgr.getDependency().getStyleFilterByName(name)
        // The group of the looked-up filter becomes the current group index.
        setStyleFilter(filter, filter.group)
    }

    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        // The dependency's filter and this editor's group are changed together inside one
        // collectChangeNotify block under the setStyleFilter trigger.
        featureEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_STYLE_FILTER) {
            featureEditDependency.styleFilterValue = filter
            this.filterGroup = filterGroup
        }
    }

    override fun getStyleFilterDefault(): StyleFilter {
        return StyleFilterOriginal.getInstance()
    }

    override fun getStyleFilterIntensityDefault(): Float {
        return DEFAULT_STYLE_FILTER_INTENSITY
    }

    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        val featureEditDependency = featureEditDependencyRef.get() ?: return
        featureEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_STYLE_FILTER_INTENSITY) {
            // Negative values are ignored and leave the previous intensity, while values above 1
            // are stored unchanged.
            if (styleFilterIntensity < 0) {
                return@collectChangeNotify
            }
            featureEditDependency.styleFilterIntensityValue = styleFilterIntensity
        }
    }

    override fun supportStyleFilter(): WorkSupportTypeEnum {
        val featureEditDependency = featureEditDependencyRef.get()
            ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val supportBasicEdit = featureEditDependency.supportBasicEdit()
        val isWorkResolutionSupportEdit = isWorkResolutionSupportEdit(featureEditDependency.work)

        // A basic-edit result that is not supported is passed through as is. For example, a
        // supported work for which is72mpOrHigher is true yields UNSUPPORTED_FOR_PERFORMANCE.
        return if (supportBasicEdit.isSupported()) {
            if (isWorkResolutionSupportEdit) WorkSupportTypeEnum.SUPPORTED
            else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        } else {
            supportBasicEdit
        }
    }


    override fun supportTiltShiftFilter(): Boolean {
        // Also returns true when the dependency or its work is missing, since null differs from
        // VR360.
        return featureEditDependencyRef.get()?.work?.getFileType() != FileType.VR360
    }

    fun is29mpPanoPhoto(work: IPairWorkV2): Boolean {
        // Matches only photos with exactly this pixel count that parse as DOUBLE_FISH_EYE_PANO.
        return work.getWidthDimension() * work.getHeightDimension() == 29491200 &&
                work.isPhoto() &&
                work.getFileRenderParseType() == FileRenderParseType.DOUBLE_FISH_EYE_PANO
    }

    /**
     * 是否支持编辑
     * 
     * @param work 工程
     * @return true: 分辨率低于72mp，且不是29mp全景照片或当前环境支持29mp全景照片编辑；否则false
     */
    private fun isWorkResolutionSupportEdit(work: IPairWorkV2): Boolean {
        // A work for which is72mpOrHigher is true is rejected. A 29 MP panorama photo passes only
        // when the SDK dependency allows editing it, and any other work passes.
        return !work.is72mpOrHigher() && (!is29mpPanoPhoto(work) || INSKMPEditSDKMgr.getDependency()
            .is29mpPanoPhotoSupportEdit())
    }
}
