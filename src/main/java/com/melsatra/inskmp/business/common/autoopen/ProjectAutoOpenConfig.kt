/*
 * Holds a serializable request to open a project automatically: the page to land on, an optional
 * finer destination within it, an open mode and context, and optional extra data.
 */
package com.melsatra.inskmp.business.common.autoopen

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class ProjectAutoOpenConfig(
    val targetPage: ProjectAutoOpenTargetPage = ProjectAutoOpenTargetPage.STORY,
    val destination: ProjectAutoOpenDestination? = null,
    val openMode: OpenMode = OpenMode.STRICT,
    val context: AutoOpenContext = AutoOpenContext(),
    @Contextual
    val extraInfo: Any? = null
) {


    companion object {
        /**
         * 统一创建入口
         */
        fun create(
            targetPage: ProjectAutoOpenTargetPage,
            destination: ProjectAutoOpenDestination?,
            extraInfo: Any? = null
        ): ProjectAutoOpenConfig {
            // openMode and context are not parameters here, so every config built through create
            // keeps STRICT and a default AutoOpenContext.
            return ProjectAutoOpenConfig(
                targetPage = targetPage,
                destination = destination,
                extraInfo = extraInfo
            )
        }



    }
}
