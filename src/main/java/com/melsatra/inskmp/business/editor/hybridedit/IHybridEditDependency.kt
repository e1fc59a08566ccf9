/*
 * Combines project edit metadata with background-music editing into one dependency type.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor

interface IHybridEditDependency : IEditMetaData, IKMPBgmEditor
