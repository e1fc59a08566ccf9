/*
 * Pairs each chat data type with a string typeName; only one entry is defined.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

enum class DashBoardChatDataType(val typeName: String) {
    CHAT_DATA_HUAWEI("huawei")
}
