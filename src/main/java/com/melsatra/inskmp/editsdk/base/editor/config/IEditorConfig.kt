package com.melsatra.inskmp.editsdk.base.editor.config

//配置项
interface IEditorConfig
