/*
 * Holds four string constants naming the ways an auto memory can be created.
 */
package com.melsatra.inskmp.business.recall.data

object AutoMemoryCreateWay {
    const val RECALL_PUSH          = "recall_push"
    const val RECALL_USER_MANUL_ADD =  "recall_user_manual_add"
    const val RECALL_CONNECT       =  "recall_connect"

    const val RECALL_UNKNOWN = "recall_unknown"
}
