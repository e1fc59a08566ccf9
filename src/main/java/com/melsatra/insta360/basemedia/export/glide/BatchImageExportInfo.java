/*
 * Immutable pair that ties a clip index to that clip's image export parameters, so batch export
 * work can be passed around as one value.
 */
package com.melsatra.insta360.basemedia.export.glide;

import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;

public class BatchImageExportInfo {
    /**
     * Boxed Integer, so the constructor also accepts null here.
     */
    private final Integer clipIndex;
    private final IExportImageParams exportImageParams;

    public BatchImageExportInfo(Integer clipIndex, IExportImageParams exportImageParams) {
        this.clipIndex = clipIndex;
        this.exportImageParams = exportImageParams;
    }

    public Integer getClipIndex() {
        return clipIndex;
    }

    public IExportImageParams getExportImageParams() {
        return exportImageParams;
    }
}
