/*
 * Merges the feature, stabilization-options and FOV-interpolation editor contracts into one
 * dependency type, with a story check added.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.constraint

import com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp.IFovInterpConfigEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.IStabTypeOptionsEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

/**
 * 编辑功能依赖类型
 */
@Deprecated("This interface is deprecated, use IKMPConstraintEditDependencyV2 instead")
interface IConstraintEditDependency
    : IFeatureEditDependency,
    IStabTypeOptionsEditor,
    IFovInterpConfigEditor {
    /**
     * 是否是story编辑类型
     */
    fun isStory(): Boolean{
        // Every implementer that does not override isStory reports false.
        return false
    }
}
