/*
 * Describes a tap on a composition view option as a telemetry event. The constructor carries the
 * tab, the algorithm result map, the chosen label, the template id, the ratios before and after,
 * and the file type. extraParams turns these into the parameters of
 * picture_composition_click_view_option. Enum fields are sent as their value strings.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 点击构图视角按钮
 */
data class KMPPictureCompositionClickViewOptionReportData(

    val tabName: KMPPictureCompositionTab,
    /**
     * apei数据
     */
    val apeiResult: Map<String, Any?>?,

    /**
     * apei数据选中之后的逻辑标签
     */
    val label: KMPPictureApeiLabel?,

    /**
     * movement模板ID
     */
    val movementTemplateId: String?,
    /**
     * 比例-选中View前
     */
    val previousRatio: String?,
    /**
     * 比例-选中View后
     */
    val currentRatio: String?,
    /**
     *          是否是Apei视角
     */
    val isApei: Boolean?,
    /**
     * movement原始文件类型
     */
    val movementFileType: KMPPictureMovementFileType?,
) : KMPPlayerReportData() {
    override val eventName: String = "picture_composition_click_view_option"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The map is typed Any, not Any?, so each nullable field is added only when it is
        // non-null. A field left null has no key in the result at all.
        return buildMap<String, Any> {
            this["tab_name"] = tabName.value

            if (apeiResult != null) {
                // The raw map is not stored directly but goes through the shared formatter, the
                // same one the finish-analyze event uses for its apei_result.
                this["apei_result"] = KMPPictureAnalyticsParamBuilder.formatApeiReportMap(apeiResult)
            }
            if (label != null) {
                this["label"] = label.value
            }
            if (movementTemplateId != null) {

                this["movement_template_id"] = movementTemplateId
            }
            if (previousRatio != null) {
                this["previous_ratio"] = previousRatio
            }
            if (currentRatio != null) {
                this["current_ratio"] = currentRatio
            }
            if (isApei != null) {
                // isApei is sent as a Boolean, not a string, and a null leaves out is_apei
                // entirely rather than defaulting it to false.
                this["is_apei"] = isApei
            }
            if (movementFileType != null) {
                this["movement_file_type"] = movementFileType.value
            }
        }
    }
}
