/*
 * Implements horizontal and vertical mirroring for a clip, keeping both flags in the dependency's
 * mirror filter values rather than in the editor. Support is decided the same way for both axes.
 * The work must be wide-angle or unstitched, and then the dependency's basic-edit performance tier
 * gives the answer. Defaults come from the work's capture flip type only for GO3S and TC4 cameras,
 * and resetToDefaultData writes them back through the setters.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.mirror

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType

class KMPMirrorEditor : BaseDefaultConfigClipEditor<IKMPMirrorEditorDependency>(),
    IKMPMirrorEditor {
    /** 是否支持水平镜像 */
    override fun supportHorizontalMirror(): WorkSupportTypeEnum {
        return isSupport()
    }
    override fun supportVerticalMirror(): WorkSupportTypeEnum {
        return isSupport()
    }

    override var horizontalMirrorEnable: Boolean
        get() = dependency?.horizontalMirrorFilterValue ?: false
        set(value) {
            dependency?.horizontalMirrorFilterValue = value
        }
    /**
     * Flip types 1 and 2 turn it on. The -1 result (no work) and the 0 result (other cameras)
     * leave it off.
     */
    override val horizontalMirrorEnableDefault: Boolean
        get() = captureFlipTypeDefault == 1 || captureFlipTypeDefault == 2

    override var verticalMirrorEnable: Boolean
        get() = dependency?.verticalMirrorFilterValue ?: false
        set(value) {
            dependency?.verticalMirrorFilterValue = value
        }
    override val verticalMirrorEnableDefault: Boolean
        get() = false

    /** 获取默认翻转方式 */
    private val captureFlipTypeDefault: Int
        get() {
            val work = this.work ?: return -1 /// 当前工程不支持获取默认翻转方式
            val capacityType = CameraType.getForType(work.getCameraType())
            return if (!arrayOf(
                    CameraType.GO3S,
                    CameraType.TC4
                ).contains(capacityType)
            ) { // 非 GO3S|TC4 默认为不翻转
                0
            } else {
                work.getCaptureFlipType()
            }
        }

    /** 设置默认值 */
    override fun resetToDefaultData() {
        // The base reset runs first, then both mirror flags are written through their setters.
        // Those setters do nothing when no dependency is attached.
        super.resetToDefaultData()
        verticalMirrorEnable = verticalMirrorEnableDefault
        horizontalMirrorEnable = horizontalMirrorEnableDefault
    }

    private fun isSupport(): WorkSupportTypeEnum {
        val work = this.work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        // 只有广角素材或未拼接素材才允许支持
        if (work.getFileType() != FileType.WIDE_ANGLE &&
            work.getFileType() != FileType.UNPANORAMA
        ) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        // 性能分级
        val dependency = this.dependency
        return dependency?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }
}
