/*
 * Callback with a single no-argument notification for when a clip bean changes; it carries no
 * details of the change.
 */
package com.melsatra.inskmp.business.quickedit.editor

interface IQuickEditSectionEditorListener {
    fun onClipBeanChanged()
}
