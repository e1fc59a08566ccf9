/*
 * String tags naming how a camera movement was added: AI film, template, framing, applet, player,
 * dashboard or project.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

object MovementCreateMethod {

    /** 用 AI-FILM 新增运镜 */
    const val AI_FILM = "ai_film"

    /** 用预设模板新增运镜 */
    const val TEMPLATE = "template"

    const val APPLET = "applet"

    /** 用运镜框选新增运镜 */
    const val FRAMING = "framing"

    const val PLAYER = "player"

    const val DASHBOARD = "dashboard"

    const val PROJECT = "project"

}
