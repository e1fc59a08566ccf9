/*
 * Failure kinds passed to searchRawValueBy's onError callback: either the table load failed or the
 * key was not found.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

enum class TextSearchError {
    TABLE_LOAD_FAILED,
    KEY_NOT_FOUND
}
