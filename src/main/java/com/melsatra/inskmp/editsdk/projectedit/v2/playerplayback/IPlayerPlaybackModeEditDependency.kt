/*
 * Marker dependency for the playback-mode editor, adding nothing beyond IEditMetaData.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.playerplayback

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IPlayerPlaybackModeEditDependency : IEditMetaData
