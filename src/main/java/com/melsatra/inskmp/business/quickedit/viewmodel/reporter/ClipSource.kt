/*
 * Where a clip came from, written into clip_source by its value.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

enum class ClipSource(val value: String) {
    Origin("origin_file"),
    Add("add_file"),
    Highlight("highlight"),
}
