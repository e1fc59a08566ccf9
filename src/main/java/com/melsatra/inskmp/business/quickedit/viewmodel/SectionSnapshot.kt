/*
 * Read-only queries over an ordered list of sections, with the size also observable as a Flow.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import kotlinx.coroutines.flow.Flow

interface SectionSnapshot {
    fun size(): Int
    fun sizeFlow(): Flow<Int>

    fun indexOf(sectionId: String): Int
    fun list(): List<QuickSectionEditBean>
    fun listOf(materialId: String): List<QuickSectionEditBean>
}
