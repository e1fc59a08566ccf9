/*
 * Carries an ordered list of fragment types and a position in it, starting at zero.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType

data class QuickSaveOrderEvent(
    val order: List<QuickFragmentType>,
    val currentIndex: Int = 0
)
