/*
 * Bundles the editor interfaces that a record-section feature edit needs into one dependency type.
 * A single implementation can then serve constraint, viewpoint, transform, gimbal, record,
 * speed-section and FOV interpolation edits, and it also provides a hook to reset trim state.
 */
package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.constraint.IConstraintEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.fovInterp.IFovInterpConfigEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.IAPEIEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.forward.IAIForwardEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.gimbal.IVirtualGimbalEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.protagonist.IAIProtagonistEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform.ISingleTransformEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.speedsection.IKMPSpeedSectionEditor
import com.melsatra.inskmp.editsdk.clipedit.insta.IFeatureEditDependency

/**
 * Deprecated in favour of the V2 dependency; the suppression silences warnings from any deprecated
 * interfaces among those it extends.
 */
@Deprecated("This interface is deprecated, use IKMPRecordSectionEditDependencyV2 instead")
@Suppress("DEPRECATION")
interface IRecordSectionEditDependency :
    IFeatureEditDependency,
    IConstraintEditor,
    IAPEIEditor,
    IAIForwardEditor,
    IAIProtagonistEditor,
    ISingleTransformEditor,
    IVirtualGimbalEditor,
    IRecordEditor,
    IKMPSpeedSectionEditor,
    IFovInterpConfigEditor {

    /**
     * Called after a record section was trimmed, inside the same change notification.
     */
    fun resetTrimRecord()
}
