package com.melsatra.inskmp.editsdk.base.editor.config

//如果不需要配置项，就使用DefaultEditorConfig保证项目统一
class DefaultEditorConfig : IEditorConfig
