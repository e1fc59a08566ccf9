/*
 * Declares how trim-section beans are kept and found by string id or by a millisecond timestamp.
 * This includes a nearest lookup that searches backward by default, adding, deleting, clearing
 * all, and setting a bean's trim start and end.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean

interface IKMPQuickEditTrimSectionEditor {

    fun getTrimSectionEditBeanList(): List<@JvmSuppressWildcards TrimSectionEditBean>

    fun getTrimSectionEditBean(id: String): TrimSectionEditBean?

    fun getNearTrimSectionEditBeanByTimeStamp(timeStampMs: Double, isBackward: Boolean = true): TrimSectionEditBean?

    fun getTrimSectionEditBeanByTime(timeStampMs: Double): TrimSectionEditBean?

    fun addTrimSectionEditBean(trimSectionEditBean: TrimSectionEditBean)

    fun deleteTrimSectionEditBean(trimSectionEditBeanId: String)

    fun clearAllTrimSectionEditBean()

    fun trimTrimSection(trimSectionEditBeanId: String, trimStart: Double, trimEnd: Double)
}
