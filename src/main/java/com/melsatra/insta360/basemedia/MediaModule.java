/*
 * Holds process-wide configuration for the media module in static fields: storage folders, AI
 * model paths, feature and debug switches, device capability flags and host callbacks. The host
 * first calls init(Application), which records the application and fills in default data and cache
 * folders. It then pushes values through the static setters, and the rest of the module reads them
 * back through the matching getters. A few getters derive their result instead of just returning a
 * field. The de-purple-fringe and beauty lookups pick an entry by camera type, the up-flow getters
 * choose among three model arrays, and the NAP pipeline check parses a configured version list.
 * Each listener slot holds one host callback, and the forwarding methods call it only when one has
 * been set.
 */
package com.melsatra.insta360.basemedia;

import android.app.Application;
import android.content.Context;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.insmedia.previewer2.PwPlaybackTracker;
import com.melsatra.inskmp.editsdk.work.model.CameraType;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.io.File;
import java.util.Arrays;

/**
 * Static-only holder; every member is static, so all callers in the process share one set of
 * values, and a later setter call replaces what an earlier one stored.
 */
public class MediaModule {

    /**
     * Logger for this class; used for the unadapted-camera error, up-flow model tracing and the
     * capability getters' info lines.
     */
    private static MediaLogger sLogger = MediaLogger.getLogger(MediaModule.class.getSimpleName());

    public static boolean isAeFilterOn() {
        return true;
    }

    /**
     * Host-supplied source of three boolean switches; the module stores it but does not evaluate
     * it here, so readers must handle getSwitchListener returning null before setSwitchListener is
     * called.
     */
    public interface SwitchListener{
         boolean getLoopStack2CrashSwitch();
         boolean getParallaDecodeSwitch();
         boolean getPreemptExportTaskSwitch();
    }

    /**
     * Null until setSwitchListener is called; a second call replaces the first listener.
     */
    private static SwitchListener sSwitchListener;
    public static SwitchListener getSwitchListener() {
        return sSwitchListener;
    }
    public static void setSwitchListener(SwitchListener switchListener) {
        sSwitchListener = switchListener;
    }

    public static String getAiDenoiseWindModelPath() {
        return sAiDenoiseWindModelPath;
    }

    public static void setAiDenoiseWindModelPath(String aiDenoiseWindModelPath) {
        sAiDenoiseWindModelPath = aiDenoiseWindModelPath;
    }

    public static String getVoiceEnhanceModelPath() {
        return sVoiceEnhanceModelPath;
    }

    public static void setVoiceEnhanceModelPath(String voiceEnhanceModelPath) {
        sVoiceEnhanceModelPath = voiceEnhanceModelPath;
    }

    /**
     * Data and cache roots stay null until either init fills them or a setter assigns them.
     */
    private static String sDataFolder;
    private static String sCacheFolder;
    private static String sBmgTraceFolder;
    private static String sMeisheFolder;
    private static String sMeisheFontFolder;
    private static String sTemplateMeisheFontFolder;
    private static String sTemplateMeisheWatermarkFolder;
    private static String sTemplateMeisheFolder;
    private static String sStoryCacheMeisheFolder;
    /**
     * Set only by init; getApplication returns null and getApplicationContext throws until init
     * has run.
     */
    private static Application sApplication;
    private static String sEyeSizeMeshId;
    private static String sFaceSizeMeshId;
    private static String sNoseWidthMeshId;
    /**
     * Single host logging sink; null until setLoggerCallback, so users must check for null.
     */
    private static ILoggerCallback sLoggerCallback;
    private static boolean sMediaCodecDontSetYuv420Flexible = false;
    private static String sColorPlusModelPath;
    /**
     * Camera lookups expect at least four entries: indexes 0 and 1 serve X5, and indexes 2 and 3
     * serve B2, through the Hr and Lr getters below.
     */
    private static ModelIDPath[] sDePurpleFringeModelPath;
    /**
     * Assigned together with sModelDir by setNumberPlateModelPath.
     */
    private static ModelIDPath[] sNumberPlateModelPath;
    private static boolean sPreviewDePurpleFringeDownSample;
    private static boolean sDePurpleFringeDetectEnable;

    public static boolean isPreviewDePurpleFringeDownSample() {
        return false;
    }

    public static boolean isPreviewDePurpleFringeDetectEnable() {
        return true;
    }

    private static ModelIDPath[] aeFilterModelPath;
    private static boolean sDePurpleFringeEnable;

    public static boolean isDePurpleFringeEnable() {
        return true;
    }

    private static boolean sDePurpleFringeAsyncPreviewOptimizationEnable;

    public static boolean isDePurpleFringeAsyncPreviewOptimizationEnable() {
        return true;
    }

    private static boolean sDePurpleFringeInsLogEnable;
    private static boolean sIsAeFilterOn = false;
    private static boolean sIsSharpenOn = false;

    public static boolean isSharpenOn() {
        return true;
    }

    private static boolean sNapPipelineVersionEnabled;
    private static String sNapPipelineVersionList;
    /**
     * Only set by setNumberPlateModelPath, so getModelDirPath stays null until number-plate models
     * are configured.
     */
    private static String sModelDir;

    /**
     * Must run before getApplicationContext is used; repeated calls replace the stored application
     * but leave already-set folders untouched.
     */
    public static void init(Application application) {
        sApplication = application;
        // Defaults apply only when no folder was set, so calling setDataFolder before init keeps
        // the caller's path. For example, setDataFolder("/x/") then init leaves "/x/" in place.
        if (sDataFolder == null) {
            // The default is the app's external files directory plus "MediaModule_Data" and a
            // trailing separator, so callers can append file names directly.
            sDataFolder = application.getExternalFilesDir("") + File.separator + "MediaModule_Data" + File.separator;
        }
        if (sCacheFolder == null) {
            sCacheFolder = application.getExternalFilesDir("") + File.separator + "MediaModule_Cache" + File.separator;
        }
    }
    
    public static String getDataFolder() {
        return sDataFolder;
    }
    
    /**
     * Called before init, this value survives init; called after, it overwrites the default that
     * init built.
     */
    public static void setDataFolder(String folder) {
        sDataFolder = folder;
    }
    
    public static String getCacheFolder() {
        return sCacheFolder;
    }
    
    /**
     * Same ordering rule as setDataFolder: init fills the cache folder only when it is still null.
     */
    public static void setCachePath(String cacheFolder) {
        sCacheFolder = cacheFolder;
    }

    public static String getBmgTraceFolder() {
        return sBmgTraceFolder;
    }

    public static void setBmgTraceFolder(String folder) {
        sBmgTraceFolder = folder;
    }

    public static void setMeisheFolder(String meisheFolder) {
        sMeisheFolder = meisheFolder;
    }

    public static String getMeisheFolder() {
        return sMeisheFolder;
    }

    public static void setMeisheFontFolder(String font_folder) {
        sMeisheFontFolder = font_folder;
    }

    public static String getMeisheFontFolder() {
        return sMeisheFontFolder;
    }

    public static void setTemplateMeisheFontFolder(String folder) {
        sTemplateMeisheFontFolder = folder;
    }

    public static void setTemplateMeisheWatermarkFolder(String folder) {
        sTemplateMeisheWatermarkFolder = folder;
    }
    public static String getTemplateMeisheWatermarkFolder() {
        return sTemplateMeisheWatermarkFolder;
    }


    public static String getTemplateMeisheFontFolder() {
        return sTemplateMeisheFontFolder;
    }

    public static void setTemplaterMeisheFolder(String meisheFolder) {
        sTemplateMeisheFolder = meisheFolder;
    }

    public static String getTemplaterMeisheFolder() {
        return sTemplateMeisheFolder;
    }

    public static void setStoryCacheMeisheFolder(String storyCacheMeisheFolder) {
        sStoryCacheMeisheFolder = storyCacheMeisheFolder;
    }

    public static String getStoryCacheMeisheFolder() {
        return sStoryCacheMeisheFolder;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Depends on init having stored the application; otherwise sApplication is null and this
     * throws NullPointerException.
     */
    public static Context getApplicationContext(){
        return sApplication.getApplicationContext();
    }


    public static void setEyeSizeMeshId(String id) {
        sEyeSizeMeshId = id;
    }
    public static void setFaceSizeMeshId(String id) {
        sFaceSizeMeshId = id;
    }
    /**
     * Stores into sNoseWidthMeshId, which getNoseSizeMeshId returns.
     */
    public static void setNoseSizeMeshId(String id) {
        sNoseWidthMeshId = id;
    }
    public static String getEyeSizeMeshId(){
        return sEyeSizeMeshId;
    }
    public static String getFaceSizeMeshId(){
        return sFaceSizeMeshId;
    }
    public static String getNoseSizeMeshId(){
        return sNoseWidthMeshId;
    }

    

    /**
     * Callback set the host implements to receive the module's log output. The second onLogT
     * overload carries a location label and a duration alongside the throwable.
     */
    public interface ILoggerCallback {
        void onLogD(String tag, String msg);
        void onLogI(String tag, String msg);
        void onLogW(String tag, String msg);
        void onLogV(String tag, String msg);
        void onLogE(String tag, String msg, boolean withStackTrace);
        void onLogT(String tag, Throwable t);
        void onLogT(String tag, Throwable throwable, String where, long duration);
    }

    public static void setLoggerCallback(ILoggerCallback loggerCallback) {
        sLoggerCallback = loggerCallback;
    }

    public static ILoggerCallback getLoggerCallback() {
        return sLoggerCallback;
    }


    public static boolean isMediaCodecDontSetYuv420FlexibleOn() {
        return sMediaCodecDontSetYuv420Flexible;
    }
    public static void setMediaCodecDontSetYuv420Flexible(boolean on) {
        sMediaCodecDontSetYuv420Flexible = on;
    }

    
    public static String getColorPlusModelPath() {
        return sColorPlusModelPath;
    }
    
    public static void setColorPlusModelPath(String colorPlusModelPath) {
        sColorPlusModelPath = colorPlusModelPath;
    }

    
    /**
     * Also records the model directory, which is the only way sModelDir gets set.
     */
    public static void setNumberPlateModelPath(ModelIDPath[] numberPlateModelPath,String modelDir) {
        sNumberPlateModelPath = numberPlateModelPath;
        sModelDir = modelDir;
    }
    
    /**
     * Returns the stored array reference as given, or null if never set.
     */
    public static ModelIDPath[] getNumberPlateModelPath() {
        return sNumberPlateModelPath;
    }

    
    public static void setDePurpleFringeModelPath(ModelIDPath[] paths) {
        sDePurpleFringeModelPath = paths;
    }
    
    public static ModelIDPath[] getDePurpleFringeModelPath() {
        return sDePurpleFringeModelPath;
    }

    
    /**
     * Picks one entry of sDePurpleFringeModelPath by camera type. It returns null when the type is
     * not B2 or X5, when the array is unset, or when the array has fewer than four entries.
     */
    public static ModelIDPath getLrDePurpleFringeModelPath(String cameraType) {
        ModelIDPath path = null;
        // getForType maps the string to a CameraType. With a four-entry array, a B2 type yields
        // index 3 and an X5 type yields index 1.
        if (CameraType.B2.equals(CameraType.getForType(cameraType))) {
            // The same four-entry minimum is required for both camera types, even though X5 only
            // reads index 1.
            if (sDePurpleFringeModelPath != null && sDePurpleFringeModelPath.length >= 4) {
                path = sDePurpleFringeModelPath[3];
            }
        } else if (CameraType.X5.equals(CameraType.getForType(cameraType))) {
            if (sDePurpleFringeModelPath != null && sDePurpleFringeModelPath.length >= 4) {
                path = sDePurpleFringeModelPath[1];
            }
        } else {
            // Unrecognized camera types only log an error here; the caller still gets null.
            sLogger.e("Not yet adapted");
        }
        return path;
    }

    
    /**
     * Counterpart of the Lr lookup. B2 maps to index 2 and X5 to index 0, both needing at least
     * four entries. Other camera types return null without logging.
     */
    public static ModelIDPath getHrDePurpleFringeModelPath(String cameraType) {
        ModelIDPath path = null;
        if (CameraType.B2.equals(CameraType.getForType(cameraType))) {
            if (sDePurpleFringeModelPath != null && sDePurpleFringeModelPath.length >= 4) {
                path = sDePurpleFringeModelPath[2];
            }
        } else if (CameraType.X5.equals(CameraType.getForType(cameraType))) {
            if (sDePurpleFringeModelPath != null && sDePurpleFringeModelPath.length >= 4) {
                path = sDePurpleFringeModelPath[0];
            }
        }
        return path;
    }

    
    public static void setPreviewDePurpleFringeDownSample(boolean downSample) {
        sPreviewDePurpleFringeDownSample = downSample;
    }
    
    public static void setPreviewDePurpleFringeDetectEnable(boolean enable) {
        sDePurpleFringeDetectEnable = enable;
    }
    
    public static void setSharpenOn(boolean enable) {
        sIsSharpenOn = enable;
    }
    public static void setAeFilterOn(boolean enable) {
        sIsAeFilterOn = enable;
    }
    
    public static ModelIDPath[] getAeModelPath() {
        // Unlike the other model getters, this never returns null. When nothing is set it returns
        // a new empty array, so callers can iterate safely.
        return aeFilterModelPath == null ? new ModelIDPath[0] : aeFilterModelPath;
    }
    public static void setAeModelPath(ModelIDPath[]path) {
        aeFilterModelPath = path;
    }

    public static boolean isDePurpleFringeInsLogEnable() {
        return sDePurpleFringeInsLogEnable;
    }

    
    public static void setDePurpleFringeInsLogEnable(boolean dePurpleFringeInsLogEnable) {
        sDePurpleFringeInsLogEnable = dePurpleFringeInsLogEnable;
    }

    public static void setDePurpleFringeAsyncPreviewOptimizationEnable(boolean dePurpleFringeAsyncPreviewOptimizationEnable) {
        sDePurpleFringeAsyncPreviewOptimizationEnable = dePurpleFringeAsyncPreviewOptimizationEnable;
    }

    public static void setDePurpleFringeEnable(boolean dePurpleFringeEnable) {
        sDePurpleFringeEnable = dePurpleFringeEnable;
    }

    

    /**
     * Stores the switch and the raw separator-delimited list; parsing is deferred to
     * isNapPipelineVersionEnabled on each call.
     */
    public static void setNapPipelineVersionConfig(boolean enable, String versionList) {
        sNapPipelineVersionEnabled = enable;
        sNapPipelineVersionList = versionList;
    }

    
    /**
     * True only when the feature is enabled and the trimmed version equals one trimmed entry of
     * the configured list. The list is re-split on every call.
     */
    public static boolean isNapPipelineVersionEnabled(String version) {
        if (!sNapPipelineVersionEnabled) {
            return false;
        }

        // Rejects a null or blank version and a null or blank list before splitting, so no token
        // comparison runs on empty input.
        if (version == null || version.trim().isEmpty() || sNapPipelineVersionList == null || sNapPipelineVersionList.trim().length() == 0) {
            return false;
        }

        version = version.trim();

        // Separators are ASCII and full-width commas and semicolons, and runs of them count as
        // one. For example, "1.0, 2.0；3.0" splits into "1.0", " 2.0" and "3.0".
        String[] versions = sNapPipelineVersionList.split("[,，;；]+");
        // Each token is trimmed before comparing. With the list above, version " 2.0 " becomes
        // "2.0" and matches the second token, so the result is true. A leading separator yields an
        // empty first token, which never matches a non-blank version.
        for (String s : versions) {
            if (version.equals(s.trim())) {
                return true;
            }
        }

        return false;
    }

    
    public static String getModelDirPath() {
        return sModelDir;
    }

    
    /**
     * Preview feature flags, both off until their setters are called.
     */
    private static boolean sIsPreviewUseColorPlus = false;
    private static boolean sIsPreviewUseLTM = false;
    /**
     * Legacy up-flow models, returned by getUpFlowModelPath when V2 is not supported.
     */
    private static ModelIDPath[] sUpFlowModelPath;
    /**
     * V2 preview and export arrays; besides path selection, their first entries define which model
     * IDs getUpFlowModelVersion reports as version 1.
     */
    private static ModelIDPath[] sUpFlowV2PreviewModelPath;
    private static ModelIDPath[] sUpFlowV2ExportModelPath;
    private static ModelIDPath[] sDeNoiseModelPath;
    private static ModelIDPath[] sProtectorClassifyModelPath;

    public static void setUpFlowModelPath(ModelIDPath[] paths) {
        sUpFlowModelPath = paths;
    }

    public static void setUpFlowV2PreviewModelPath(ModelIDPath[] paths) {
        sUpFlowV2PreviewModelPath = paths;
    }

    public static void setUpFlowV2ExportModelPath(ModelIDPath[] paths) {
        sUpFlowV2ExportModelPath = paths;
    }

    public static void setsDeNoiseModelPath(ModelIDPath[] paths){
        sDeNoiseModelPath = paths;
    }

    public static ModelIDPath[] getDeNoiseModelPath() {
        return sDeNoiseModelPath;
    }

    /**
     * Returns the stored array itself, which may be null or empty. Without V2 support the export
     * flag is ignored and the legacy array is returned.
     */
    public static ModelIDPath[] getUpFlowModelPath(boolean isSupportUpFlowV2,boolean isExport) {
        ModelIDPath[] paths;
        if (isSupportUpFlowV2) {
            if (isExport) {
                paths = sUpFlowV2ExportModelPath;
            } else {
                paths = sUpFlowV2PreviewModelPath;
            }
        } else {
            paths = sUpFlowModelPath;
        }

        sLogger.d("getUpFlowModelPath isSupportUpFlowV2:" + isSupportUpFlowV2 + " isExport:" + isExport);
        // Logs every selected model ID and path for tracing; a null or empty selection logs one
        // line instead.
        if (paths != null && paths.length > 0) {
            for (ModelIDPath modelIDPath : paths) {
                sLogger.d("getUpFlowModelPath modelID:" + modelIDPath.modelID + " modelPath:" + modelIDPath.modelPath);
            }
        } else {
            sLogger.d("getUpFlowModelPath paths is null");
        }
        return paths;
    }

    /**
     * Returns 1 when modelID equals the model ID of the first entry of either V2 array, and 0
     * otherwise.
     */
    public static int getUpFlowModelVersion(int modelID) {
        int aiModelVersion = 0;
        // Both V2 arrays must be non-null and non-empty. If the export array is unset, the result
        // is 0 even for an ID that matches the preview array's first entry.
        if (sUpFlowV2PreviewModelPath != null && sUpFlowV2PreviewModelPath.length > 0 && sUpFlowV2ExportModelPath != null && sUpFlowV2ExportModelPath.length > 0) {
            // For example, with preview[0].modelID 7 and export[0].modelID 9, a modelID of 9
            // yields 1 and a modelID of 5 yields 0. Only index 0 of each array is compared.
            if (Arrays.asList(sUpFlowV2PreviewModelPath[0].modelID, sUpFlowV2ExportModelPath[0].modelID).contains(modelID)) {
                aiModelVersion = 1;
            }
        }

        sLogger.d("getUpFlowModelVersion modelID:" + modelID + " version:" + aiModelVersion);
        return aiModelVersion;
    }

    public static ModelIDPath[] getProtectorClassifyModelPath() {
        return sProtectorClassifyModelPath;
    }

    public static void setProtectorClassifyModelPath(ModelIDPath[] paths) {
        sProtectorClassifyModelPath = paths;
    }

    public static boolean isPreviewUseColorPlus() {
        return sIsPreviewUseColorPlus;
    }
    public static void setIsPreviewUseColorPlus(boolean isPreviewUseColorPlus) {
        sIsPreviewUseColorPlus = isPreviewUseColorPlus;
    }
    public static boolean isIsPreviewUseLTM() {
        return sIsPreviewUseLTM;
    }
    public static void setIsPreviewUseLTM(boolean isPreviewUseLTM) {
        sIsPreviewUseLTM = isPreviewUseLTM;
    }

    private static String sStabilizerCacheRootPath;

    public static void setStabilizerCacheRootPath(String dir) {
        sStabilizerCacheRootPath = dir;
    }

    public static String getStabilizerCacheRootPath() {
        return sStabilizerCacheRootPath;
    }

    /**
     * Null until setFmgFolders; the getter returns the caller's array reference unchanged.
     */
    private static String[] sFmgFolders = null;

    public static String[] getFmgFolders() {
        return sFmgFolders;
    }

    public static void setFmgFolders(String[] folders) {
        sFmgFolders = folders;
    }


    /**
     * Debug view starts enabled, while the other debug and diagnostic switches below start
     * disabled.
     */
    private static boolean sIsDebugViewEnabled = true;
    private static boolean sRandomErrorWhenTracking = false;
    private static boolean sIsSrcTimeDebugViewEnabled = false;
    private static boolean sIsRepeatRender = false;
    private static boolean sCrashWhenPlayerLeak = false;
    private static boolean sIsPlayerFpsLogEnable = false;
    /**
     * Identity strings default to empty rather than null, so getters return "" until the host sets
     * them.
     */
    private static String sDevicesID = "";
    private static String sEnvKey = "";
    private static String sUid = "";

    public static boolean isDebugViewEnabled() {
        return sIsDebugViewEnabled;
    }
    public static void setIsDebugViewEnabled(boolean enabled) {
        sIsDebugViewEnabled = enabled;
    }

    public static boolean isRandomErrorWhenTracking() {
        return sRandomErrorWhenTracking;
    }

    public static void setRandomErrorWhenTracking(boolean random) {
        sRandomErrorWhenTracking = random;
    }

    public static boolean isSrcTimeDebugViewEnabled() {
        return sIsSrcTimeDebugViewEnabled;
    }
    public static void setIsSrcTimeDebugViewEnabled(boolean enabled) {
        sIsSrcTimeDebugViewEnabled = enabled;
    }

    public static void setRepeatRender(boolean repeat) {
        sIsRepeatRender = repeat;
    }

    public static boolean isRepeatRender() {
        return sIsRepeatRender;
    }
    public static void setCrashWhenPlayerLeak(boolean crashWhenPlayerLeak) {
        sCrashWhenPlayerLeak = crashWhenPlayerLeak;
    }

    public static boolean isCrashWhenPlayerLeak() {
        return sCrashWhenPlayerLeak;
    }

    public static void setIsPlayerFpsLogEnable(boolean isPlayerFpsLogEnable) {
        sIsPlayerFpsLogEnable = isPlayerFpsLogEnable;
    }

    public static boolean isPlayerFpsLogEnable() {
        return sIsPlayerFpsLogEnable;
    }

    public static String getDeviceID() {
        return sDevicesID;
    }

    public static void setDeviceID(String devicesID) {
        sDevicesID = devicesID;
    }

    public static void setEnvKey(String envKey) {
        sEnvKey = envKey;
    }

    public static String getEnvKey() {
        return sEnvKey;
    }

    public static void setFirebaseUid(String uid) {
        sUid = uid;
    }

    public static String getFirebaseUid() {
        return sUid;
    }

    private static boolean sCheckMainThreadLoadIO = false;
    /**
     * Multi-thread edit checking starts on, while main-thread IO checking starts off.
     */
    private static boolean sCheckMultiThreadEdit = true;
    public static void setCheckMainThreadLoadIO(boolean check) {
        sCheckMainThreadLoadIO = check;
    }

    public static boolean getCheckMainThreadLoadIO() {
        return sCheckMainThreadLoadIO;
    }

    public static void setCheckMultiThreadEdit(boolean check) {
        sCheckMultiThreadEdit = check;
    }

    public static boolean isCheckMultiThreadEdit() {
        return sCheckMultiThreadEdit;
    }


    // ============================================================================
    // voice enhance model
    private static String sVoiceEnhanceModelPath = "";

    // ============================================================================
    // wind denoise model
    private static String sAiDenoiseWindModelPath = "";
    private static boolean sCheckRecordConflict = false;

    @Deprecated
    public static void setCheckRecordConflict(boolean check) {
        sCheckRecordConflict = check;
    }

    @Deprecated
    public static boolean getCheckRecordConflict() {
        return sCheckRecordConflict;
    }

    private static boolean sCheckCustomMeisheStickerSize = false;
    public static void setCheckCustomMeisheStickerSize(boolean check) {
        sCheckCustomMeisheStickerSize = check;
    }

    public static boolean isCheckCustomMeisheStickerSize() {
        return sCheckCustomMeisheStickerSize;
    }

    /**
     * Debug-crash switch, off by default and toggled only through setIsDebugCrashEnabled.
     */
    private static boolean sDebugCrashEnabled = false;

    public static boolean isDebugCrashEnabled() {
        return sDebugCrashEnabled;
    }
    public static void setIsDebugCrashEnabled(boolean sDebugCrashEnable) {
        MediaModule.sDebugCrashEnabled = sDebugCrashEnable;
    }

    /**
     * Builds a new global config on every call and sets only the sampling rate and
     * consecutive-track count. Fields not assigned here keep whatever defaults the config class
     * gives them. The config is then handed to PwPlaybackTracker as its global setting.
     */
    public static void setPwPlaybackTrackerGlobalConfig(int samplingRate, int consecutiveTrackCountAfterHit) {
        PwPlaybackTracker.PwPlaybackTrackerGlobalConfig config = new PwPlaybackTracker.PwPlaybackTrackerGlobalConfig();
        config.samplingRate = samplingRate;
        config.consecutiveTrackCountAfterHit = consecutiveTrackCountAfterHit;

        PwPlaybackTracker.setGlobalConfig(config);
    }

    /**
     * Underwater model entries and binary path, both null until set.
     */
    private static ModelIDPath[] sUnderwater3Model = null;
    private static String sUnderwater3BinPath = null;

    public static ModelIDPath[] getUnderwater3Model(){
        return sUnderwater3Model;
    }
    public static void setUnderwater3Model(ModelIDPath[] model) {
        sUnderwater3Model = model;
    }

    public static String getUnderwater3BinPath(){
        return sUnderwater3BinPath;
    }
    public static void setUnderwater3BinPath(String underwaterBinPath) {
        sUnderwater3BinPath = underwaterBinPath;
    }

    private static ModelIDPath[] sBeautyFaceModel = null;
    private static String sBeautyFacePaletteImgPath = null;
    private static String sBeautyFaceBinPath = null;
    /**
     * Separate beauty binary path used only for GO3S cameras; set together with the default path
     * by setBeautyFaceBinPath.
     */
    private static String sZ03BeautyFaceBinPath = null;
    private static String sBeautyMnnCachePath = null;

    public static void setBeautyFaceModel(ModelIDPath[] beautyModel) {
        sBeautyFaceModel = beautyModel;
    }

    public static ModelIDPath[] getBeautyFaceModel() {
        return sBeautyFaceModel;
    }

    public static void setBeautyFacePaletteImgPath(String beautyFacePaletteImgPath) {
        sBeautyFacePaletteImgPath = beautyFacePaletteImgPath;
    }

    public static String getBeautyFacePaletteImgPath() {
        return sBeautyFacePaletteImgPath;
    }

    /**
     * Both paths are replaced together, so passing null for either clears it.
     */
    public static void setBeautyFaceBinPath(String beautyFaceBinPath, String z03BeautyFaceBinPath) {
        sBeautyFaceBinPath = beautyFaceBinPath;
        sZ03BeautyFaceBinPath = z03BeautyFaceBinPath;
    }

    /**
     * GO3S cameras get the dedicated path; every other type, including ones getForType does not
     * recognize, gets the default path. For example, a GO3S type returns the second argument last
     * given to setBeautyFaceBinPath.
     */
    public static String getBeautyFaceBinPath(String cameraType) {
        if(CameraType.getForType(cameraType) == CameraType.GO3S){
            return sZ03BeautyFaceBinPath;
        }else{
            return sBeautyFaceBinPath;
        }
    }

    public static void setBeautyMnnCachePath(String mnnCachePath) {
        sBeautyMnnCachePath = mnnCachePath;
    }

    public static String getBeautyMnnCachePath() {
        return sBeautyMnnCachePath;
    }

    private static String sModelBasePath = null;

    public static void setModelBasePath(String modelBasePath) {
        sModelBasePath = modelBasePath;
    }

    public static String getModelBasePath() {
        return sModelBasePath;
    }

    private static String sTemplateINSIEffectPath;

    public static void setTemplateINSIEffectPath(String path) {
        sTemplateINSIEffectPath = path;
    }

    public static String getTemplateINSIEffectPath() {
        return sTemplateINSIEffectPath;
    }


    

    /**
     * Device capability flags; all start false, so features depending on them stay off until the
     * host reports support.
     */
    private static boolean sIsEglSupport10bit = false;
    private static boolean sIsEglSupportHDR = false;
    private static boolean sIsEncoderSupportDolbyVision84 = false;

    public static void setIsEglSupport10bit(boolean isSupport){
        sIsEglSupport10bit = isSupport;
    }
    /**
     * Logs the value at info level on every call, so frequent polling adds a log line each time;
     * the same holds for the other capability getters below.
     */
    public static boolean isEglSupport10bit(){
        sLogger.i("isEglSupport10bit = " + sIsEglSupport10bit);
        return sIsEglSupport10bit;
    }
    public static void setIsEglSupportHDR(boolean isSupport){
        sIsEglSupportHDR = isSupport;
    }
    public static boolean isEglSupportHDR(){
        sLogger.i("isEglSupportHDR = " + sIsEglSupportHDR);
        return sIsEglSupportHDR;
    }
    public static void setIsEncoderSupportDolbyVision84(boolean isSupport){
        sIsEncoderSupportDolbyVision84 = isSupport;
    }
    public static boolean isEncoderSupportDolbyVision84(){
        sLogger.i("isEncoderSupportDolbyVision84 = " + sIsEncoderSupportDolbyVision84);
        return sIsEncoderSupportDolbyVision84;
    }

    private static boolean sIsHardwareEncoderSupport10bit = false;
    private static boolean sIsHardwareEncoderSupportHLG = false;

    public static void setIsHardwareEncoderSupport10bit(boolean isSupport){
        sIsHardwareEncoderSupport10bit = isSupport;
    }
    public static boolean isHardwareEncoderSupport10bit(){
        sLogger.i("isHardwareEncoderSupport10bit = " + sIsHardwareEncoderSupport10bit);
        return sIsHardwareEncoderSupport10bit;
    }

    public static void setIsHardwareEncoderSupportHLG(boolean isSupport){
        sIsHardwareEncoderSupportHLG = isSupport;
    }

    public static boolean isHardwareEncoderSupportHLG(){
        sLogger.i("isHardwareEncoderSupportHLG = " + sIsHardwareEncoderSupportHLG);
        return sIsHardwareEncoderSupportHLG;
    }

    /**
     * Single host listener for phase and test events; null until set, and a later set replaces it.
     */
    private static OnPrefSdkEventListener sOnPrefSdkEventListener;

    /**
     * Host-implemented receiver for test messages and start/end phase notifications. The
     * three-argument onPhaseEnd also reports success.
     */
    public interface OnPrefSdkEventListener{
        public void onSendMessageToTest(String content);
        public void onPhaseStart(String requester,String reason);
        public void onPhaseEnd(String requester,String result);
        public void onPhaseEnd(String requester,String result,boolean isSuccess);
    }

    public static void setOnPrefSdkEventListener(OnPrefSdkEventListener listener) {
        sOnPrefSdkEventListener = listener;
    }

    /**
     * Forwards to the listener when one is set and otherwise drops the message, so callers need no
     * null check; the onPhase forwarders below follow the same pattern.
     */
    public static void onSendMessageToTest(String content) {
        if(sOnPrefSdkEventListener != null){
            sOnPrefSdkEventListener.onSendMessageToTest(content);
        }
    }

    public static void onPhaseStart(String requester,String reason) {
        if(sOnPrefSdkEventListener != null){
            sOnPrefSdkEventListener.onPhaseStart(requester,reason);
        }
    }

    public static void onPhaseEnd(String requester,String result) {
        if(sOnPrefSdkEventListener != null){
            sOnPrefSdkEventListener.onPhaseEnd(requester,result);
        }
    }

    /**
     * Success-aware variant; it dispatches to the listener's three-argument onPhaseEnd, not the
     * two-argument one.
     */
    public static void onPhaseEnd(String requester,String result,boolean isSuccess) {
        if(sOnPrefSdkEventListener != null){
            sOnPrefSdkEventListener.onPhaseEnd(requester,result,isSuccess);
        }
    }
}
