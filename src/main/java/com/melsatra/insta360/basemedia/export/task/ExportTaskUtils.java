/*
 * Static helpers that the export tasks call before, during and after an export. They round output
 * sizes to encoder-friendly multiples, widen the field of view for edge frame interpolation, and
 * derive the motion-blur level from speed sections. They write EXIF and XMP metadata into exported
 * files and turn an ExportResult into a listener callback with a remapped error code. They also
 * check export parameters before a run, track per-export codec references in a static map that
 * must be added and removed under the same key, and decide whether the alternate pipeline and
 * 10-bit output apply.
 */
package com.melsatra.insta360.basemedia.export.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.melsatra.graphicpath.render.source.ImageAsset;
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils;
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.inskmp.editsdk.work.asset.AssetBridge;
import com.melsatra.inskmp.editsdk.work.image.Exif;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.inskmp.editsdk.work.type.FileType;
import com.melsatra.inskmp.editsdk.work.type.RenderType;
import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.export.IExportListener;
import com.melsatra.insta360.basemedia.export.IExportTask;
import com.melsatra.insta360.basemedia.export.task.single.params.image.IExportImageParams;
import com.melsatra.insta360.basemedia.export.task.single.params.video.IExportVideoParams;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.CodecReferenceUtils;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams;
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams;
import com.melsatra.insta360.basemedia.ui.player.utils.GeneralParamsInnerUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;
import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewController;
import com.melsatra.insta360.basemedia.util.MetadataUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExportTaskUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(ExportTaskUtils.class);
    /**
     * Maps an export key to a pair of event ids: index 0 for the decode reference and index 1 for
     * the encode reference. addCodecReference fills an entry and removeCodecReference clears it.
     */
    private static final SparseArray<int[]> sCodecEventIdSparseArray = new SparseArray<>();

    /**
     * Version string handed to MediaModule in isNapPipelineEnabled once the camera-type scope
     * check passes.
     */
    private static final String NAP_PIPELINE_VERSION = "0.5";

    // 渲染类型在AE中完全不支持的RenderModel索引列表
    private static final Set<Integer> AE_UNSUPPORTED_RENDER_MODEL_TYPES = new HashSet<>(Arrays.asList(
            7, 8, 10, 11, 12, 13, 16, 20, 21));

    /**
     * Rounds value up to the next multiple of multiplier, for example 1921 with 16 gives
     * 1921/16=120, then (120+1)*16=1936. Exact multiples come back unchanged, and a multiplier of
     * zero throws ArithmeticException.
     */
    public static int handleValueWithMultiplier(int value, int multiplier) {
        if (value % multiplier != 0) {
            value = (value / multiplier + 1) * multiplier;
        }
        return value;
    }

    /**
     * With rotated camera params, width and height swap, so the window height becomes the export
     * width; getHeightWithRotate is the mirror case.
     */
    public static int getWidthWithRotate(ICameraParams cameraParams, int windowWidth, int windowHeight) {
        return GeneralParamsInnerUtils.isRotated2(cameraParams) ? windowHeight : windowWidth;
    }

    /**
     * A positive intrinsics width that equals the video width is kept exactly, even if it isn't a
     * multiple of 4. Any other width is floored to a multiple of 4 (1921 gives 1920) and the
     * change is logged.
     */
    public static int formatExportWidthForVideo(int videoWidth, int intrinsicsWidth) {
        if (intrinsicsWidth <= 0 || intrinsicsWidth != videoWidth) {
            int exportWidth = videoWidth / 4 * 4;
            if (videoWidth != exportWidth) {
                sLogger.e("export width is not 4x, formatted from " + videoWidth + " to " + exportWidth);
            }
            return exportWidth;
        } else {
            return videoWidth;
        }
    }

    public static int getHeightWithRotate(ICameraParams cameraParams, int windowWidth, int windowHeight) {
        return GeneralParamsInnerUtils.isRotated2(cameraParams) ? windowWidth : windowHeight;
    }

    /**
     * Same rule as formatExportWidthForVideo, applied to the height.
     */
    public static int formatExportHeightForVideo(int videoHeight, int intrinsicsHeight) {
        if (intrinsicsHeight <= 0 || intrinsicsHeight != videoHeight) {
            int exportHeight = videoHeight / 4 * 4;
            if (videoHeight != exportHeight) {
                sLogger.e("export height is not 4x, formatted from " + videoHeight + " to " + exportHeight);
            }
            return exportHeight;
        } else {
            return videoHeight;
        }
    }

    /**
     * True only for a VR360 file that isn't flagged as a 2D panorama and whose panorama type
     * renders as a plane.
     */
    public static boolean isExportPanorama(FileType fileType, boolean is2DPanorama, int panoramaType) {
        return fileType == FileType.VR360 && !is2DPanorama && GeneralParamsUtils.isRenderAsPlane(panoramaType);
    }

    /**
     * Any index not in AE_UNSUPPORTED_RENDER_MODEL_TYPES counts as supported, including values
     * outside the known range.
     */
    public static boolean isAeSupportedRenderModelType(int renderModelType) {
        return !AE_UNSUPPORTED_RENDER_MODEL_TYPES.contains(renderModelType);
    }

    /**
     * Only the starry-sky setting decides this.
     */
    public static boolean isAlgorithmNeedLocal(IExportVideoParams params) {
        return params.isStarrySkyEnabled();
    }

    /**
     * The longer side gets a 64-pixel edge and the shorter side is scaled by the aspect ratio
     * using integer division. For example, 1920x1080 gives edgeW=64 and edgeH=1080*64/1920=36,
     * returned as {64,36,64,36}. A square output takes the else branch, and a zero width there
     * throws ArithmeticException.
     */
    public static int[] getFrameInterpolationEdges(int outputWidth, int outputHeight) {
        int edgeW = 0;
        int edgeH = 0;
        if (outputHeight > outputWidth) {
            edgeH = 64;
            edgeW = outputWidth * edgeH / outputHeight;
        } else {
            edgeW = 64;
            edgeH = outputHeight * edgeW / outputWidth;
        }
        return new int[]{edgeW, edgeH, edgeW, edgeH};
    }

    /**
     * 获取边缘补帧后的FOV
     */
    public static float getFrameInterpolationFov(boolean isWidth, int width, int widthEdge,
                                                 int height, int heightEdge, float inputFov) {
        // Keeps the image-plane focal length fixed while adding an edge on both sides:
        // tan(newFov/2) = (size+2*edge)/size * tan(inputFov/2). Angles are in radians. For
        // example, size 1920, edge 64 and inputFov pi/2 give 2*atan(2048/1920), about 1.635 rad.
        float size = isWidth ? width : height;
        float edge = isWidth ? widthEdge : heightEdge;
        float fov = (float) (2 * Math.atan((2 * edge + size) / size * Math.tan(inputFov / 2)));
        return fov;
    }

    /**
     * @return Motion blur level, -1 represents off.
     */
    public static int getMotionBlurNum(IVideoParams videoParams) {
        // Only sections marked for motion blur count; the result comes from the fastest of them.
        List<SpeedSection> speedSectionList = videoParams.getSpeedSectionList();
        double maxSpeed = 0;
        for (int i = 0; i < speedSectionList.size(); i++) {
            SpeedSection speedSection = speedSectionList.get(i);
            if (speedSection.isMotionBlurSection()) {
                maxSpeed = Math.max(maxSpeed, speedSection.getSpeed());
            }
        }

        // A top speed of at least 2x turns blur on, with the level equal to the truncated speed
        // (3.5x gives 3). Slower speeds, or a list with no blur sections, give -1.
        if (maxSpeed >= 2) {
            int motionBlurNum = (int) maxSpeed;
            sLogger.d("export motion blur num is: " + motionBlurNum);
            return motionBlurNum;
        }
        sLogger.d("export motion blur num is off");
        return -1;
    }

    public static boolean isExportFailForHardwareEncode(IExportTask.ExportResult exportResult) {
        // A structured exportError takes priority; the plain domain field on the result is used
        // only when exportError is null.
        String domain = null;
        if (exportResult.exportError != null) {
            domain = exportResult.exportError.getDomain();
        } else {
            domain = exportResult.domain;
        }
        // Matches either of two encoder error domains; triggerExportStateCallback remaps these to
        // -13021.
        return domain != null && (domain.equals("com.insta360.bmg.Enocder") || domain.equals("com.insta360.bmg.AVEncoder"));
    }

    public static boolean isExportFailForDualStreamFrameFormatDifferent(IExportTask.ExportResult exportResult) {
        String domain = null;
        String desc = null;
        if (exportResult.exportError != null) {
            domain = exportResult.exportError.getDomain();
            desc = exportResult.exportError.getDesc();
        } else {
            domain = exportResult.domain;
            desc = exportResult.desc;
        }
        // Both domain and description must match exactly; triggerExportStateCallback remaps this
        // case to -13034.
        return domain != null && desc != null && domain.equals("com.insta360.exporter")
                && desc.equals("android 5.7k different formats");
    }

    public static void writeExif(String filePath, HashMap<String, String> map) {
        if (map == null) {
            return;
        }
        // The timestamp written is the current time when the file is written, not when the source
        // was captured.
        MetadataUtils.writeNormalExif(filePath, map.get(Exif.KEY_EXIF_IMAGE_MAKE.getValue()), map.get(Exif.KEY_EXIF_IMAGE_MODEL.getValue()),
                Calendar.getInstance().getTimeInMillis());
        String latitude = map.get(Exif.KEY_EXIF_GPS_LATITUDE.getValue());
        String longitude = map.get(Exif.KEY_EXIF_GPS_LONGITUDE.getValue());
        String altitude = map.get(Exif.KEY_EXIF_GPS_ALTITUDE.getValue());
        // GPS is written only when at least one coordinate key is present. If any of the three
        // values fails to parse as a double, the whole GPS write is skipped and logged, while the
        // make/model and ISO writes still run.
        if (latitude != null || longitude != null || altitude != null) {
            try {
                MetadataUtils.writeGPSExif(filePath, Double.valueOf(TextUtils.isEmpty(latitude) ? "" : latitude),
                        Double.valueOf(TextUtils.isEmpty(longitude) ? "" : longitude),
                        Double.valueOf(TextUtils.isEmpty(altitude) ? "" : altitude));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
                sLogger.e("gps info in ExportImageParams is invalid!");
            }
        }
        MetadataUtils.writeISOExif(filePath, map.get(Exif.KEY_EXIF_ISO.getValue()), map.get(Exif.KEY_EXIF_SHUTTER.getValue()),
                map.get(Exif.KEY_EXIF_APERTURE.getValue()), map.get(Exif.KEY_EXIF_EXPOSURE.getValue()));
    }

    /**
     * Returns true when there is nothing to copy or the copy succeeded, and false only when the
     * target file can't be parsed. Keys whose value in imageParams is null are left untouched in
     * the file.
     */
    public static boolean copyExif(String filePath, IImageParams imageParams, List<String> modifiedKeyList) {
        if (modifiedKeyList != null && !modifiedKeyList.isEmpty()) {
            ImageAsset asset = AssetBridge.INSTANCE.createImageAsset(filePath);
            if (asset.parse(256).parseResult) {
                for (String modifiedKey : modifiedKeyList) {
                    String value = imageParams.getExifMetadata(modifiedKey);
                    if (value != null) {
                        asset.setExifMetadata(modifiedKey, value);
                    }
                }
                // Changes made by setExifMetadata reach the file only through this save.
                asset.save();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A null map writes no XMP at all. The software fields come from the map, while size and time
     * come from the arguments and the clock.
     */
    public static void writeXmpPanorama(String filePath, HashMap<String, String> map, int width, int height) {
        if (map == null) {
            return;
        }
        MetadataUtils.writePanoInfo(filePath, map.get("captureSoftware"), map.get("stitchingSoftware"),
                width, height, Calendar.getInstance().getTimeInMillis());
    }

    public static void triggerExportStateCallback(IExportTask exportTask, IExportTask.ExportResult exportResult) {
        IExportListener exportListener = exportTask.getExportListener();
        int eventId = exportTask.getEventId();
        // State 2 maps to onComplete, 0 to onError and 1 to onCancel; any other state fires no
        // callback.
        switch (exportResult.getState()) {
            case 2:
                if (exportListener != null) {
                    exportListener.onComplete(eventId);
                }
                break;
            case 0:
                if (exportListener != null) {
                    // The hardware-encoder check runs before the dual-stream check, so a result
                    // matching both is reported as -13021.
                    if (ExportTaskUtils.isExportFailForHardwareEncode(exportResult)) {
                        // 硬件编码失败
                        exportListener.onError(eventId, -13021, exportResult.getErrorMsg());
                    } else if (ExportTaskUtils.isExportFailForDualStreamFrameFormatDifferent(exportResult)) {
                        exportListener.onError(eventId, -13034, exportResult.getErrorMsg());
                    } else {
                        exportListener.onError(eventId, exportResult.getErrorCode(), exportResult.getErrorMsg());
                    }
                }
                break;
            case 1:
                if (exportListener != null) {
                    exportListener.onCancel(eventId);
                }
                break;
        }
    }

    /* 导出时添加Codec使用计数, 导出结束后删除 */

    public static void addCodecReference(int key, boolean addVideo, boolean addSR) {
        int[] ids = new int[2];
        ids[0] = EventIdUtils.getEventId();
        ids[1] = EventIdUtils.getEventId();
        if (!addVideo) CodecReferenceUtils.addDecodeCodeReference(ids[0]);
        if (!addSR) CodecReferenceUtils.addEncodeCodeReference(ids[1]);
        sCodecEventIdSparseArray.append(key, ids);
    }

    public static void removeCodecReference(int key, boolean addVideo, boolean addSR) {
        // The entry is removed before the null check, so a key that was never added just returns
        // without touching any codec reference.
        int[] ids = sCodecEventIdSparseArray.get(key);
        sCodecEventIdSparseArray.remove(key);
        if (ids == null || ids.length < 2) {
            return;
        }
        if (!addVideo) CodecReferenceUtils.removeDecodeCodeReference(ids[0]);
        if (!addSR) CodecReferenceUtils.removeEncodeCodeReference(ids[1]);
    }

    public static IExportTask.ExportResult getErrorExportResultByExportVideoParams(IExportVideoParams task) {
        // Checks run in the order width, height, fps, bitrate, and only the first failure is
        // reported. The result uses state 0, which triggerExportStateCallback routes to onError.
        // Null means every value is positive.
        if (task.getWidth() <= 0) {
            // 导出宽度异常
            return new IExportTask.ExportResult(0, -13038, "export width is: " + task.getWidth());
        } else if (task.getHeight() <= 0) {
            // 导出高度异常
            return new IExportTask.ExportResult(0, -13039, "export height is: " + task.getHeight());
        } else if (task.getFps() <= 0) {
            // 导出帧率异常
            return new IExportTask.ExportResult(0, -13036, "export fps is: " + task.getFps());
        } else if (task.getBitrate() <= 0) {
            // 导出码率异常
            return new IExportTask.ExportResult(0, -13037, "export bitrate is: " + task.getBitrate());
        }
        return null;
    }

    public static IExportTask.ExportResult getErrorExportResultByExportImageParams(IExportImageParams task) {
        // Image exports check only width and then height; null means both are positive.
        if (task.getWidth() <= 0) {
            // 导出宽度异常
            return new IExportTask.ExportResult(0, -13046, "export width is: " + task.getWidth());
        } else if (task.getHeight() <= 0) {
            // 导出高度异常
            return new IExportTask.ExportResult(0, -13047, "export height is: " + task.getHeight());
        }
        return null;
    }

    public static int getVideoParamsExportImageInputType(RenderType renderType) {
        // CTBIN gives 3 and CUBE_MAP gives 4, both of which isExportAsSphere treats as sphere
        // input. Every other render type gives 0, which it does not.
        switch (renderType) {
            case CTBIN:
                return 3;
            case CUBE_MAP:
                return 4;
        }
        return 0;
    }

    public static void toastIfViewControllerToExportChanged(List<IViewController> lastList, List<IViewController> newList) {
    }

    public static boolean isNapPipelineEnabled(IProjectParams projectParams) {
        // The version gate in MediaModule is consulted only after the project passes the
        // camera-type scope check.
        if (!isNapPipelineScopeSupported(projectParams)) {
            return false;
        }
        return MediaModule.isNapPipelineVersionEnabled(NAP_PIPELINE_VERSION);
    }

    private static boolean isNapPipelineScopeSupported(IProjectParams projectParams) {
        // Needs at least one non-null clip whose camera type resolves to C9; null clips are
        // skipped.
        if (projectParams == null || projectParams.getVideoParamsList() == null) {
            return false;
        }
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            if (videoParams != null && CameraType.getForType(videoParams.getCameraType()) == CameraType.C9) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnable10BitExport(IProjectParams pj) {
        // EGL must support 10-bit, and then a single clip with bit depth 10 is enough; null clips
        // are skipped. Every path logs the chosen depth.
        if (!MediaModule.isEglSupport10bit() || pj == null || pj.getVideoParamsList() == null) {
            sLogger.i("当前导出为8bit");
            return false;
        }
        for (IVideoParams videoParams : pj.getVideoParamsList()) {
            if (videoParams == null) {
                continue;
            }
            if (videoParams.getBitDepth() == 10) {
                sLogger.i("当前导出为10bit");
                return true;
            }
        }
        sLogger.i("当前导出为8bit");
        return false;
    }

    public static boolean isEnable10BitExport(IVideoParams pj) {
        // Single-clip form of the project check: EGL 10-bit support plus a bit depth of exactly
        // 10.
        if (!MediaModule.isEglSupport10bit() || pj == null) {
            sLogger.i("当前导出为8bit");
            return false;
        }
        if (pj.getBitDepth() == 10) {
            sLogger.i("当前导出为10bit");
            return true;
        }
        sLogger.i("当前导出为8bit");
        return false;
    }

    public static boolean isExportAsSphere(int imageInputType) {
        boolean exportAsSphere = false;
        // Input types 2 through 6 export as a sphere, and every other value, including 0, does
        // not.
        switch (imageInputType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                exportAsSphere = true;
                break;
        }
        return exportAsSphere;
    }
}
