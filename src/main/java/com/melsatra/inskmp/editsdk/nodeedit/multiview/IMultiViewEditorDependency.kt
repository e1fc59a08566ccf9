/*
 * Combines node edit metadata and edit notification into one dependency type for multi-view
 * editors.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier

interface IMultiViewEditorDependency : INodeEditMetaData, IEditNotifier
