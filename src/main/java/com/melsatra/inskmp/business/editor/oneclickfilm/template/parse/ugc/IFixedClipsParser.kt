/*
 * Declares the parser contract that yields a fixed clip count paired with an optional list of
 * fixed clip info.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ugc

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ITemplateParser

interface IFixedClipsParser : ITemplateParser<Pair<Int, List<FixedClipInfo>?>>
