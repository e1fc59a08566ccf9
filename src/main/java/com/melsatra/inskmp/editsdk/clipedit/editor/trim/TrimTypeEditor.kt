/*
 * Holds a clip's trim type as an int: positive means auto, 0 means default, negative means manual.
 * The setter refuses a positive value while the current type is negative and logs a warning
 * instead. init writes the value directly.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.trim

import com.melsatra.inskmp.foundation.log.LogUtil

internal class TrimTypeEditor : ITrimTypeEditor {

    companion object {
        private const val LOG_TAG = "TrimTypeEditor"

        /**
         * 自动裁剪
         */
        const val TYPE_AUTO = 1

        /**
         * 默认裁剪
         */
        const val TYPE_DEFAULT = 0

        /**
         * 手动裁剪
         */
        const val TYPE_MANUAL = -1

    }

    // init 直接写入，不经过 setter 的手动裁剪保护
    private var currentTrimType: Int = TYPE_DEFAULT

    fun init(initTrimType: Int) {
        this.currentTrimType = initTrimType
    }

    override var trimType: Int
        get() = currentTrimType
        set(value) {
            // 手动裁剪后不允许被自动裁剪覆盖
            if (value > 0 && currentTrimType < 0) {
                LogUtil.w(LOG_TAG, "[setTrimType] , trimType is manual set")
                return
            }
            // Example: from -1, setting 1 is ignored. Setting 0 is accepted, and after that 1 can
            // be set.
            currentTrimType = value
        }
}
