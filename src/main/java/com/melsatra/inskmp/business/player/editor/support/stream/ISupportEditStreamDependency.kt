/*
 * Combines clip edit metadata and the player feature editor into the one type passed to
 * IKMPSupportEditStream.init.
 */
package com.melsatra.inskmp.business.player.editor.support.stream

import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

interface ISupportEditStreamDependency : IClipEditMetaData, IKMPPlayerFeatureEditor
