/*
 * Names the two quick-edit fragment kinds: preview and film.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

enum class QuickFragmentType {
    PREVIEW,
    FILM
}
