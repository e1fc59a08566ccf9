/*
 * Root of the editor hierarchy: init stores the metadata behind a weak reference along with a
 * config, and subclasses override the empty hook methods to add behavior.
 */
package com.melsatra.inskmp.editsdk.base.editor

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

open class BaseEditor<T : Any, Y : IEditorConfig> {

    private lateinit var dependencyRef: EditWeakRef<T>
    /**
     * Reading this before init throws, because the lateinit reference is still unset.
     */
    protected val dependency
        get() = dependencyRef.get()
    protected lateinit var editorConfig: Y

    open fun init(dependency: T, editorConfig: Y) {
        dependencyRef = EditWeakRef(dependency)
        this.editorConfig = editorConfig
    }

    open fun initObserver() {

    }

    open fun verifyData() {

    }

    open fun resetToDefaultData() {

    }

}
