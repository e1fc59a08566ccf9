/*
 * Combines clip metadata, dashboard editing and AI forward-view editing into one dependency, from
 * which KMPArDashBoardOffsetProvider reads config and AI results.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard.provider

import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor

interface IKMPArDashBoardOffsetProviderDependency : IClipEditMetaData, IKMPDashBoardEditor, IKMPAIForwardPovEditor
