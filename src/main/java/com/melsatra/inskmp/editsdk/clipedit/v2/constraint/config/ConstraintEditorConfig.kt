package com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config

import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig

/** The contrainst editor config */
public data class ConstraintEditorConfig(

    /** 是否为 Project 模式 */
    public val isProject: Boolean,

    /**
     * 是否使用传统的约束定义. 默认为 `false`.
     */
    public val useLegacy: Boolean = false,
    ) : IEditorConfig
