/*
 * Cloud metadata strategy that treats every WorkMetaData, null included, as invalid.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

/**
 * 云端内容专用 WorkMetaData 策略
 *
 * WorkMetaData 始终视为无效
 */
object CloudWorkMetaDataValidBehavior : IWorkMetaDataValidStrategy {
    override fun isWorkMetaDataValid(workMetaData: WorkMetaData?): Boolean = false
}
