/*
 * Maps the integer codes 0 to 4 to multi-view layouts, and convert falls back to the fixed view
 * for any unknown code, such as 7.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.multiview

enum class MultiViewType constructor(val value: Int){
    MULTI_VIEW_TYPE_FIXED(0), // 固定视图
    MULTI_VIEW_TYPE_SPLIT(1), // 分屏视图
    MULTI_VIEW_TYPE_CAR(2), // 车载视图
    MULTI_VIEW_TYPE_THREE(3), // 3屏视图
    MULTI_VIEW_TYPE_FOUR(4), // 4屏视图
    ;

    companion object {
        fun convert(value: Int): MultiViewType {
            return entries.find { it.value == value } ?: MULTI_VIEW_TYPE_FIXED
        }
    }
}
