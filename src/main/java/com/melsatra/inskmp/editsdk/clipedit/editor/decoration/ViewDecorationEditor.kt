/*
 * Keeps the dependency's decoration list as a new list assigned on every change; both methods
 * return silently when dependency is null.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.decoration

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration

class ViewDecorationEditor : BaseDefaultConfigClipEditor<IClipEditMetaData>(), IViewDecorationEditor {

    override fun addViewDecoration(viewDecoration: IKMPViewDecoration) {
        val dependency = dependency ?: return
        // Removing first makes adding an instance of an existing class replace it instead of
        // stacking.
        removeViewDecoration(viewDecoration)
        val list = dependency.viewDecorationListValue.toMutableList()
        list.add(viewDecoration)
        dependency.viewDecorationListValue = list
    }

    override fun removeViewDecoration(viewDecoration: IKMPViewDecoration) {
        val dependency = dependency ?: return
        val list = dependency.viewDecorationListValue.toMutableList()
        // Matches by runtime class, not equality, and removes only the first match.
        list.firstOrNull { it::class == viewDecoration::class }?.let {
            list.remove(it)
        }
        // The list is reassigned even when nothing matched.
        dependency.viewDecorationListValue = list
    }
}
