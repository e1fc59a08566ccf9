/*
 * Implements number-plate blurring by reading and writing the on flag and the gap-frames value on
 * the injected dependency, and works out support from the work and the dependency's basic-edit
 * support. Without a work or dependency, getters fall back to false or null, setters do nothing,
 * and support is UNSUPPORTED_FOR_WORK. Only the enable flag goes through collectChangeNotify with
 * this class's trigger source; the gap count is written directly. resetToDefaultData turns
 * blurring off and sets the gap to 0.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.work.v2.isWorkResolutionSupportEdit

class NumberPlateBlurringEditor : BaseDefaultConfigClipEditor<INumberPlateBlurringEditorDependency>(),
    INumberPlateBlurringEditor {

    companion object {
        // '设置车牌模糊参数'操作行为触发的编辑参数改变回调
        val TRIGGER_SOURCE_SET_NUMBER_PLATE_BLUR_PARAMS =
            EditTriggerSource.createInstance("NumberPlateBlurringEditor.setNumberPlateBlurringEnabled")
    }

    override fun supportNumberPlateBlurring(): WorkSupportTypeEnum {
        val work = work ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        val dependency = dependency ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        // fmg作品，直接返回不支持
        if (work.isFmg) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }

        val supportBasicEdit = dependency.supportBasicEdit

        // 检查作品的分辨率足够进行车牌处理
        val isWorkResolutionSupportEdit = work.isWorkResolutionSupportEdit()

        // 从基本支持中衍生的当前车牌模糊是否支持的状态，优先级大于基本支持的状态
        val supportNumberPlateBlur = if (supportBasicEdit.isSupported()) {
            if (isWorkResolutionSupportEdit) {
                WorkSupportTypeEnum.SUPPORTED
            } else {
                WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
            }
        } else {
            supportBasicEdit
        }

        return supportNumberPlateBlur
    }

    override var isNumberPlateBlurringEnabled: Boolean
        get() {
            val dependency = dependency ?: return false
            return dependency.numberPlateBlurringOnValue
        }
        set(value) {
            val dependency = dependency ?: return
            // The write happens inside collectChangeNotify so that the change is reported under
            // TRIGGER_SOURCE_SET_NUMBER_PLATE_BLUR_PARAMS.
            dependency.collectChangeNotify(TRIGGER_SOURCE_SET_NUMBER_PLATE_BLUR_PARAMS) {
                dependency.numberPlateBlurringOnValue = value
            }
        }

    override fun setNumberPlateBlurringGapFramesCount(count: Int) {
        dependency?.numberPlateBlurringGapFramesValue = count
    }

    override val numberPlateBlurringGapFramesCount: Int?
        get() {
            return dependency?.numberPlateBlurringGapFramesValue
        }

    override fun resetToDefaultData() {
        isNumberPlateBlurringEnabled = false
        setNumberPlateBlurringGapFramesCount(0)
    }
}
