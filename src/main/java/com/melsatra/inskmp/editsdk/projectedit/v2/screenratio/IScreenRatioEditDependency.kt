/*
 * Marker dependency for the screen-ratio editor, adding nothing beyond IEditMetaData.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.screenratio

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IScreenRatioEditDependency : IEditMetaData
