/*
 * Lists the composition tabs with the string value each one reports as tab_name.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureCompositionTab(val value: String) {
    /**
     * 切换到未选择tab
     */
    None("none"),

    /**
     * APEI 推荐
     */
    Apei("apei"),

    /**
     * 逻辑运镜
     */
    Movement("movement");
}
