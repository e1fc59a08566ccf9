package com.melsatra.inskmp.editsdk.clipedit.editor.trim

/**
 * Negative means manual and positive means automatic. A manual type blocks later automatic values.
 */
interface ITrimTypeEditor {

    /**
     * 裁剪类型
     * @see TrimTypeEditor.TYPE_MANUAL
     * @see TrimTypeEditor.TYPE_AUTO
     */
    var trimType: Int

}
