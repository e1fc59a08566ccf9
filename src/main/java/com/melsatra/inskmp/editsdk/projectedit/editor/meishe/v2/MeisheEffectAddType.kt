/*
 * Lists the three kinds of Meishe effect that can be added.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

enum class MeisheEffectAddType {
    CAPTION, STICKER, FILTER
}
