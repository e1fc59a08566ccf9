package com.melsatra.inskmp.editsdk.annotation

/**
 * 标记当前方法 或 参数 或 class引用 仅允许 iOS平台调用
 * 没有其他平台实现才需要添加
 */
@Target(
    AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER
)
/**
 * Source retention only, so nothing checks this at runtime or by reflection.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class iOSOnly(val msg: String = "")
