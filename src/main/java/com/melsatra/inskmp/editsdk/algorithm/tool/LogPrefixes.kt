/*
 * Defines the bracketed tags that PrefixLogger subclasses place in front of their messages. Each
 * tag nests under its parent through string templates.
 */
package com.melsatra.inskmp.editsdk.algorithm.tool

internal object LogPrefixes {
    const val CUT_GROUP = "[cut_algo]"
    /**
     * A template built only from other const vals is still a compile-time constant, so WORK_FLOW
     * is exactly "[cut_algo][work_flow]".
     */
    const val WORK_FLOW = "$CUT_GROUP[work_flow]"
    const val CUT_TOOL = "$CUT_GROUP[cut_tool]"
    const val FILE_MAN = "$CUT_GROUP[file_man]"

    const val MUSIC_BEAT = "$CUT_GROUP[music_beat]"

    const val HYBRID_EDIT = "$CUT_GROUP[hybrid_edit]"
    /**
     * BACKEND expands three levels, to "[cut_algo][hybrid_edit][backend]". As a result, a search
     * for "[hybrid_edit]" matches every prefix in this group.
     */
    const val BACKEND = "$HYBRID_EDIT[backend]"
    const val MAIN = "$HYBRID_EDIT[main]"
    const val PRE_PARSER = "$HYBRID_EDIT[pre_parser]"
    const val TIMELAPSE = "$HYBRID_EDIT[timelapse]"
    const val PANO_IMAGE = "$HYBRID_EDIT[pano_image]"
    const val PANO_VIDEO = "$HYBRID_EDIT[pano_video]"
    const val PLANE_VIDEO = "$HYBRID_EDIT[plane_video]"
    const val SINGLE_FISHEYE = "$HYBRID_EDIT[single_fisheye]"
    const val PANO_SPECIAL = "$HYBRID_EDIT[pano_special]"

    const val ANALYZE_TASK_V2 = "$CUT_GROUP[analyze_task_v2]"

    const val HIGH_LIGHT_V2 = "$CUT_GROUP[high_light_v2]"
    const val HIGH_LIGHT_EDITOR_ANALYSIS = "$CUT_GROUP[highlight_editor_analysis]"
    const val HIGH_LIGHT_VOICE_INTERACT_ANALYSIS = "$CUT_GROUP[highlight_voice_interact_analysis]"

    const val APEI = "$CUT_GROUP[apei]"
    /**
     * APEI_FRONT becomes "[cut_algo][apei][front]", and all the APEI sub-tags below share the
     * "[apei]" segment.
     */
    const val APEI_FRONT = "$APEI[front]"
    const val APEI_CYCLING_FRONT = "$APEI[cycling_front]"
    const val APEI_BEST_VIEW = "$APEI[best_view]"
    const val APEI_BACKEND = "$APEI[backend]"
}
