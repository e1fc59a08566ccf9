/*
 * Combines edit metadata access and effect editing in one interface type.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IMSEffectDependency : IEditMetaData, IMSEffectEditor {
}
