/*
 * Dashboard template names, each paired with a tracking key used for analytics events. The three
 * AR entries are collected into a name list for membership checks. A lookup by raw name returns
 * that entry's tracking key, or the name unchanged when nothing matches.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

// 模板名枚举
enum class KMPDashboardTemplateEnum(val templateName: String) {
    MARQUEZ("mm93"),
    BMW("bmw"),
    ENERGY("energy"),
    STUDIO1("studio1"),
    STUDIO2("studio2"),
    CLASSIC("classic"),
    COOL("cool"),
    RACING("racing"),
    FUTURISTIC("futuristic"),
    CYBER("cyber"),
    SIMPLICITY("simplicity"),
    DYNAMIC("dynamic"),
    ULTIMATE("ultimate"),
    POGACAR("pogacar"),
    SIMPLICITY2025("simplicity2025"),
    CFMOTO("cfmoto"),
    TRADITION("tradition"),

    MODERN("modern"),

    //AR相关模板
    AR("holoDash"),
    AR_SCIFI("scifi"),
    AR_FLOATING("floating"),
    ;

    /**
     * Only the AR entries have tracking keys that differ from templateName: AR gives "holo_dash",
     * while BMW gives "bmw".
     */
    val trackingKey: String
        get() = when (this) {
            AR -> "holo_dash"
            AR_SCIFI -> "holo_dash_sci"
            AR_FLOATING -> "holo_dash_levi"
            else -> templateName
        }

    companion object {
        /**
         * Built once when the companion initializes and holds "holoDash", "scifi" and "floating".
         * isArTemplateName matches these exactly and is case-sensitive.
         */
        val AR_TEMPLATE_NAMES = listOf(AR, AR_SCIFI, AR_FLOATING).map { it.templateName }

        fun isArTemplateName(templateName: String): Boolean {
            return templateName in AR_TEMPLATE_NAMES
        }

        /** 获取 [templateName] 对应模板的打点 key；未识别时返回原 [templateName]。 */
        fun trackingKeyForTemplateName(templateName: String): String {
            // Example: "scifi" yields "holo_dash_sci", and an unknown "foo" yields "foo".
            return entries.find { it.templateName == templateName }?.trackingKey ?: templateName
        }
    }
}
