/*
 * Joins the export, thumbnail and preview stream contracts into one type, so a single object
 * answers all three kinds of highlight parameter requests.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream

import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.export.IHighlightProjectExportStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.preview.IHighlightProjectPreviewStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.thumbnail.IHighlightProjectThumbnailStream

interface IKMPHighLightStream : IHighlightProjectExportStream, IHighlightProjectThumbnailStream,
    IHighlightProjectPreviewStream
