/*
 * Maps each QuickClipEditorUiState to a derived value, dropping consecutive equal results so
 * collectors see only changes.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

inline fun <R> Flow<QuickClipEditorUiState>.select(crossinline transform: (QuickClipEditorUiState) -> R): Flow<R> =
    map { transform(it) }.distinctUntilChanged()
