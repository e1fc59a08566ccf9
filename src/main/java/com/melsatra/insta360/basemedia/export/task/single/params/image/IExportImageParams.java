/*
 * Holds what an image export needs: output path and size, quality type, render model, decoder and
 * effect switches, an optional view transform, the frame timestamps, and the EXIF and XMP entries
 * to write into the file.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.image;

import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.export.task.single.params.IExportParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片导出参数：输出路径、尺寸、渲染模型、视角与要写入的 EXIF/XMP 信息。
 */
public interface IExportImageParams extends IExportParams, Cloneable {

    /**
     * Narrowed to IExportImageParams so callers can copy params without knowing the class behind
     * them.
     */
    IExportImageParams clone();

    /**
     * A key that changes whenever a setting that changes the exported image changes.
     */
    String getIdenticalKey();

    /**
     * The timestamp (ms) of the frame to export: the first of getExportTimestampList, 0 when it is
     * empty.
     */
    double getExportTimestamp();

    void addExifInfo(String key, String value);

    HashMap<String, String> getExifInfo();

    void addXmpInfo(String key, String value);

    HashMap<String, String> getXmpInfo();

    String getPath();

    void setPath(String path);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    int getBitrate();

    int getFps();

    String getCachePath();

    WorkUrlQualityType getWorkUrlQualityType();

    int getRenderModelType();

    void setRenderModelType(int renderModelType);

    boolean isUseSoftwareDecoder();

    boolean isApplyWatermark();

    boolean isApplyStabilizer();

    boolean isDenoise();

    boolean isUseTransform();

    Transform getTransform();

    boolean isNeedWriteExtra();

    void setNeedWriteExtra(boolean needWriteExtra);

    /**
     * Values passed through as set. Nothing shown here reads them.
     */
    int[] getPreScaleSize();

    void setPreScaleSize(int[] preScaleSize);

    List<String> getNeedCopyExifList();

    void setNeedCopyExifList(List<String> needCopyExifList);

    List<Double> getExportTimestampList();
}
