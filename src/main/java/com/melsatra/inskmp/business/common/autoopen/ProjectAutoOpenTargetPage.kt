/*
 * Names the three pages an auto-open can target; configs default to STORY.
 */
package com.melsatra.inskmp.business.common.autoopen

import kotlinx.serialization.Serializable

@Serializable
enum class ProjectAutoOpenTargetPage {

    STORY,

    QUICK_EDIT_PREVIEW,

    QUICK_EDIT_EDIT_FILM,
}
