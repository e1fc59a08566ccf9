package com.melsatra.inskmp.editsdk.clipedit.editor.crop

/**
 * Which edges of the crop rect a drag moves. The value is a bit set of the edges, so a corner is
 * the or of its two edges and a fixed-ratio drag can complete an edge into a corner.
 */
enum class DragType(val value: Int) {
    None(0),
    Top(1),
    Bottom(2),
    Left(4),
    Right(8),
    TopLeft(1 or 4),
    TopRight(1 or 8),
    BottomLeft(2 or 4),
    BottomRight(2 or 8)
}
