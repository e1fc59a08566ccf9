/*
 * Joins project edit metadata and Meishe parameter editing into the single dependency that the
 * trim-download editor uses.
 */
package com.melsatra.inskmp.business.player.editor.segmentcut.download.dependecy

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor

interface ITrimDownloadProjectEditDependency : IEditMetaData, IKMPMeisheParamsEditor
