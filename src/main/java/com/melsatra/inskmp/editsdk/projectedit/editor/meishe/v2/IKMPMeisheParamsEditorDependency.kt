/*
 * Combines edit metadata with read-write access to the effect params.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IKMPMeisheParamsEditorDependency : IEditMetaData, IKMPMeisheParamsEditor
