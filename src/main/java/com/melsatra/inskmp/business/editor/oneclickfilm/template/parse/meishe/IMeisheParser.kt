/*
 * Declares the parser contract for Meishe templates: an ITemplateParser whose result type is
 * MeisheEffectParams.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe

import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ITemplateParser
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams

interface IMeisheParser : ITemplateParser<MeisheEffectParams>
