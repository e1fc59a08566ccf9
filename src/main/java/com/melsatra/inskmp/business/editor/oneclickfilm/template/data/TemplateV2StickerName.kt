package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.json.JsonObject

/**
 * A sticker's localized name or category, keyed by language, as the theme template's
 * MeiSheConfigResult reads the same "sticker_name" and "sticker_category" fields.
 */
typealias TemplateV2StickerName = JsonObject
