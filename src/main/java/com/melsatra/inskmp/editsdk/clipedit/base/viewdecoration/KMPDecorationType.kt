/*
 * Lists the kinds of preview-area decorations that IKMPViewDecoration reports through
 * decorationType.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration

enum class KMPDecorationType {
    AUTO_PANO_RADAR,
    DASHBOARD,
    FLOAT_TEXT,
    GRID_MASK,
    OVER_TAKER_IMAGE,
    PIVOT_POINT,
    PROPOSAL_TARGET,
    RATIO_AUXILIARY_LINE,
    RATIO_MASK,
    TRACK_RECT, // 轨迹
    TRACKING_BOX,
    VIDEO_PLAYER_PROGRESS_BAR,
}
