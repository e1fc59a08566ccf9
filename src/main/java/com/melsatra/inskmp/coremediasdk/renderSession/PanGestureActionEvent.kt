/*
 * Pan gesture phases with integer codes 0 to 2. fromValue returns null for any other code.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

/// 平移手势事件
/// - start
/// - update
/// - end
///
enum class PanGestureActionEvent(val value: Int) {
    START(0),
    UPDATE(1),
    END(2);

    companion object {
        fun fromValue(value: Int): PanGestureActionEvent? {
            return entries.find { it.value == value }
        }
    }
}
