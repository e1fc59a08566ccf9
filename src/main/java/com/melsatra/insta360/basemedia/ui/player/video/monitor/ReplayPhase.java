/*
 * Enumerates the named steps of a replay that ReplayCallback receives in onPhaseStart and
 * onPhaseEnd. Each constant carries a display name, a flag saying whether the step may be served
 * from a cache, and an integer level. Constants built with only a name get false and level 0.
 */
package com.melsatra.insta360.basemedia.ui.player.video.monitor;

public enum ReplayPhase {
    SET_PARAMS("SetParams"),
    PREPARE_VIEW_SIZE_AND_DELEGATES("PrepareVSAndDelegates"),
    DESTROY_RESOURCES("DestroyResources", false, 1),
    WAIT_RENDER_NEXT_CALL("WaitRenderNextCall"),
    FREE_RESOURCES("FreeResources"),

    THREAD_SWITCH("ThreadSwitch"),

    PREPARE_PARAMS("PrepareParams"),

    LOAD_EXTRA_DATA("LoadExtraData", true, 1),
    GENERATE_BLENDER_CACHE("GenerateBlenderCache", false, 1),
    PREPARE_PROXY("PrepareProxy", true, 1),
    INIT_STABILIZER("InitSharedStabilizer", false, 1),
    LOAD_STABILIZER("LoadStabilizer", true, 1),
    LOAD_TRIM_STABILIZER("LoadTrimStabilizer", true, 1),
    LOAD_GPS_DATA("LoadGpsData", true, 1),
    LOAD_TBOX_DATA("LoadTBoxData", true, 1),
    LOAD_CFMOTO_DATA("LoadCfmotoData", true, 1),
    PREPARE_VIEW_DECORATION("PrepareViewDecoration", false, 1),

    OPTIMIZATION_RUNNABLE("OptimizationRunnable", true, 1),
    RECORD_CALLBACK("RecordCallback", false, 1),
    INIT_FLASH("InitFlash", false, 1),
    LOAD_AAA_NATIVE_BUFFER("LoadAAANativeBuffer", false, 1),
    LOAD_RAW_EXPOSURE_NATIVE_BUFFER("LoadRawExposureNativeBuffer", false, 1),

    CREATE_RESOURCE("CreateResource", false, 0),
    CREATE_VIEWS("CreateViews", false, 1),
    CALCULATE_GRAPHIC_VIEW("CalculateGraphicView", false, 1),
    BIND_WORK("BindWork", false, 1),
    CREATE_RENDER("CreateRender", false, 1),
    CREATE_CONTROLLER("CreateController", false, 1),
    BIND_RESOURCE("BindResource", false, 0),

    PREPARE_TRACK_SOURCE("PrepareTrackSource"),
    CALCULATE_EXTRA_VIEW_SIZE("CalculateExtraViewSize", false, 1),
    BIND_CONTROLLER("BindController", false, 1),
    PLAY_INNER("PlayInner", false, 0),


    GET_SOURCE("GetSource", false, 1),

    RELOAD_ASYNC("ReloadAsync"),
    BMG_RELOADED("BMGReloaded"),
    BMG_PREPARED("BMGPrepared"),
    LOAD_CUTSCENE_CACHE("LoadCutsceneCache"),
    BUILD_DE_PURPLE_CTX("BuildDePurpleContext"),
    COPY_VIDEO_HWACCEL("CopyVideoHwaccel"),
    LOAD_AE_DATA("LoadAeData"),
    BIND_MEDIA_INFO_BEAN("BindMediaInfoBean"),
    ;

    /**
     * Label returned by getPhaseName. It can differ from the constant name:
     * PREPARE_VIEW_SIZE_AND_DELEGATES uses "PrepareVSAndDelegates" and INIT_STABILIZER uses
     * "InitSharedStabilizer".
     */
    private final String phaseName;
    /**
     * True only where a constant passes true, such as LOAD_EXTRA_DATA, PREPARE_PROXY,
     * OPTIMIZATION_RUNNABLE and the LOAD_*_DATA phases; the native-buffer loads stay false. Read
     * through possibleCache().
     */
    private final boolean possibleCache;
    /**
     * Every constant uses 0 or 1. CREATE_RESOURCE, BIND_RESOURCE and PLAY_INNER set 0 explicitly,
     * which puts them on the same level as the one-argument constants while their neighbours sit
     * at 1.
     */
    private final int level;

    /**
     * Shorthand for a phase with no cache possibility and level 0.
     */
    ReplayPhase(String phaseName) {
        this(phaseName, false, 0);
    }

    ReplayPhase(String phaseName, boolean possibleCache, int level) {
        this.phaseName = phaseName;
        this.possibleCache = possibleCache;
        this.level = level;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public boolean possibleCache() {
        return possibleCache;
    }

    public int getLevel() {
        return level;
    }
}
