/*
 * Builds the list of POV types a dependency supports, once for IPovEditorDependency and once for
 * IKMPPovEditorDependency, by the same rules. Each call returns a new mutable list in a fixed
 * order (VIRTUAL_GIMBAL, FREE_CAPTURE, PROTAGONIST, FORWARD, APEI), skipping the unsupported ones.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency

import java.util.ArrayList

object PovTypeUtils {

    fun getBaseSupportPovTypeList(dependency: IPovEditorDependency): MutableList<PovType> {
        val list = ArrayList<PovType>()
        if (dependency.supportVirtualGimbal()) {
            list.add(PovType.VIRTUAL_GIMBAL)
        }

        // FREE_CAPTURE is added whenever at least one of the four features is supported; for
        // example, support for AI forward alone yields [FREE_CAPTURE, FORWARD].
        if (dependency.supportAIProtagonist() || dependency.supportAIForward() || dependency.supportAPEI() || dependency.supportVirtualGimbal()) {
            list.add(PovType.FREE_CAPTURE)
        }

        if (dependency.supportAIProtagonist()) {
            list.add(PovType.PROTAGONIST)
        }

        if (dependency.supportAIForward()) {
            list.add(PovType.FORWARD)
        }

        if (dependency.supportAPEI()) {
            list.add(PovType.APEI)
        }
        // The list is empty when no feature is supported.
        return list
    }

    /**
     * Mirrors getBaseSupportPovTypeList; a change to the rules there must be repeated here to keep
     * both lists in step.
     */
    fun getBaseSupportPovTypeListByKMP(dependency: IKMPPovEditorDependency): MutableList<PovType> {
        val list = ArrayList<PovType>()
        if (dependency.supportVirtualGimbal()) {
            list.add(PovType.VIRTUAL_GIMBAL)
        }
        if (dependency.supportAIProtagonist() || dependency.supportAIForward() || dependency.supportAPEI() || dependency.supportVirtualGimbal()) {
            list.add(PovType.FREE_CAPTURE)
        }
        if (dependency.supportAIProtagonist()) {
            list.add(PovType.PROTAGONIST)
        }
        if (dependency.supportAIForward()) {
            list.add(PovType.FORWARD)
        }
        if (dependency.supportAPEI()) {
            list.add(PovType.APEI)
        }
        return list
    }

}
