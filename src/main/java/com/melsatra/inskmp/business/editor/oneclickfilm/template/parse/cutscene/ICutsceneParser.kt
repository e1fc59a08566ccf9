/*
 * Fixes the template parser's result type to a list of clip-index and transition pairs.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene

import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ITemplateParser
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene

interface ICutsceneParser : ITemplateParser<List<Pair<Int, ICutScene>>>
