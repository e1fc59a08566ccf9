/*
 * Marker dependency type for the Dolby filter editor, adding nothing to IEditMetaData.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.Dolby

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IDolbyFilterEditDependency : IEditMetaData
