/*
 * Holds debug overrides for media features as process-wide atomic values backed by the
 * "PlayerParamsForceType" SharedPreferences file. The static block loads every value once when the
 * class is first used, and the getters read only the in-memory atomics. Each setter updates its
 * atomic first and then writes the same key with apply(), so reads see the new value at once while
 * the disk write happens in the background. Most switches are tri-state ints (-1, 0, 1); the rest
 * are booleans or a plain int.
 */
package com.melsatra.insta360.basemedia.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;

import com.melsatra.insta360.basemedia.MediaModule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DebugSetting {

    /**
     * Values of the tri-state switches. -1 is what most tri-state getters return until a setter
     * stores something else; 0 and 1 mark disabled and enabled.
     */
    public final static int FORCE_TYPE_DEFAULT = -1;
    public final static int FORCE_TYPE_DISABLED = 0;
    public final static int FORCE_TYPE_ENABLED = 1;

    public static final int MNN_AUTO = -1;
    public static final int MNN_CPU = 0;
    public static final int MNN_OPENCL = 1;
    public static final int MNN_OPENGL = 2;
    public static final int MNN_VULKAN = 3;
    public static final int MNN_METAL = 4;
    public static final int MNN_NPU = 5;
    /**
     * The two JSON payloads differ only in ltm_face_curve.enable, which is 0 here and 1 in the
     * next one; getCloseLtmJsonString picks between them.
     */
    public static final String LTM_DISABLE_JSON_STRING = "{\"ins_img_params\":{\"algo_log_enable\":0,\"dump_param_enable\":0,\"json_bypass\":0,\"ltm_face_curve.enable\":0,\"ltm_gain_enable\":1}}";
    public static final String LTM_ENABLE_JSON_STRING = "{\"ins_img_params\":{\"algo_log_enable\":0,\"dump_param_enable\":0,\"json_bypass\":0,\"ltm_face_curve.enable\":1,\"ltm_gain_enable\":1}}";
    private static final AtomicInteger sDynamicStitchForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sImageFusionForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sColorAdjustForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sTextureViewForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sCopyModeForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sRenderSweepyForceType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicBoolean sProgressActiveCrash = new AtomicBoolean(true);
    private static final AtomicInteger sPreviewBlockDenoise = new AtomicInteger(0);
    private static final AtomicBoolean sForceCloseBlockDenoise = new AtomicBoolean(false);
    private static final AtomicBoolean sLtmEnabled = new AtomicBoolean(true);
    private static final AtomicBoolean sNapPipelineEnabled = new AtomicBoolean(false);
    private static final AtomicInteger sPlayerAiDenoiseType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sPlayerVoiceEnhancementType = new AtomicInteger(FORCE_TYPE_DEFAULT);
    private static final AtomicInteger sPlayerAmbisonicType = new AtomicInteger(FORCE_TYPE_DEFAULT);

    /**
     * 是否使用新的DeepTrack,默认是使用的(true)
     */
    private static final AtomicInteger sPlayerDeepTrackNewSolution = new AtomicInteger(FORCE_TYPE_ENABLED);

    /**
     * A source-only constraint for lint on the force-type parameters. It adds no runtime check, so
     * any int passed in is stored as is.
     */
    @IntDef({FORCE_TYPE_DEFAULT, FORCE_TYPE_ENABLED, FORCE_TYPE_DISABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ForceType {

    }

    static {
        // Runs at class load, so the first access needs MediaModule to return the application.
        // Every default here matches its atomic's initial value, so a fresh install reads the same
        // before and after loading.
        SharedPreferences sharedPreferences = getSharedPreferences();
        sDynamicStitchForceType.set(sharedPreferences.getInt("debug_params_force_enabled_dynamic_stitch", FORCE_TYPE_DEFAULT));
        sImageFusionForceType.set(sharedPreferences.getInt("debug_params_force_enabled_image_fusion", FORCE_TYPE_DEFAULT));
        sColorAdjustForceType.set(sharedPreferences.getInt("debug_params_force_enabled_color_adjust", FORCE_TYPE_DEFAULT));
        sTextureViewForceType.set(sharedPreferences.getInt("debug_params_force_enabled_texture_view", FORCE_TYPE_DEFAULT));
        sCopyModeForceType.set(sharedPreferences.getInt("debug_params_force_enabled_copy_mode", FORCE_TYPE_DEFAULT));
        sRenderSweepyForceType.set(sharedPreferences.getInt("debug_params_force_enabled_render_sweepy", FORCE_TYPE_DEFAULT));
        sProgressActiveCrash.set(sharedPreferences.getBoolean("debug_progress_thumb_active_crash_with_not_in_trim_range", true));
        sPreviewBlockDenoise.set(sharedPreferences.getInt("setting_debug_preview_block_denoise_value", 0));
        sForceCloseBlockDenoise.set(sharedPreferences.getBoolean("debug_force_close_block_denoise", false));
        sLtmEnabled.set(sharedPreferences.getBoolean("debug_ltm_enabled", true));
        sNapPipelineEnabled.set(sharedPreferences.getBoolean("debug_nap_pipeline_enabled", false));
        sPlayerAiDenoiseType.set(sharedPreferences.getInt("debug_params_player_ai_denoise", FORCE_TYPE_DEFAULT));
        sPlayerVoiceEnhancementType.set(sharedPreferences.getInt("debug_params_player_voice_enhancement", FORCE_TYPE_DEFAULT));
        sPlayerAmbisonicType.set(sharedPreferences.getInt("debug_params_player_ambisonic_enable", FORCE_TYPE_DEFAULT));
        // Unlike the other tri-state keys, this one defaults to 1.
        sPlayerDeepTrackNewSolution.set(sharedPreferences.getInt("debug_params_deep_track_new_solution", FORCE_TYPE_ENABLED));
    }

    /**
     * The three player switches follow one pattern: each getter returns its atomic, and each
     * setter stores the value under its own key through saveForceType.
     */
    public static int getPlayerAiDenoiseType() {
        return sPlayerAiDenoiseType.get();
    }

    public static void setPlayerAiDenoiseType(@ForceType int type) {
        sPlayerAiDenoiseType.set(type);
        saveForceType("debug_params_player_ai_denoise", type);
    }

    public static int getPlayerVoiceEnhancementType() {
        return sPlayerVoiceEnhancementType.get();
    }

    public static void setPlayerVoiceEnhancementType(@ForceType int type) {
        sPlayerVoiceEnhancementType.set(type);
        saveForceType("debug_params_player_voice_enhancement", type);
    }

    public static int getPlayerAmbisonicType() {
        return sPlayerAmbisonicType.get();
    }

    public static void setPlayerAmbisonicType(@ForceType int type) {
        sPlayerAmbisonicType.set(type);
        saveForceType("debug_params_player_ambisonic_enable", type);
    }


    public static boolean getPlayerEnableDeepTrackNewSolution() {
        // Any stored value other than 1, including -1, reads as false.
        return sPlayerDeepTrackNewSolution.get() == FORCE_TYPE_ENABLED;
    }

    public static void setPlayerEnableDeepTrackNewSolution(boolean enable) {
        sPlayerDeepTrackNewSolution.set(enable ? FORCE_TYPE_ENABLED : FORCE_TYPE_DISABLED);
        // Uses the same mapping as the atomic above, so a reload after restart gives the same
        // boolean.
        saveForceType("debug_params_deep_track_new_solution", enable ? FORCE_TYPE_ENABLED : FORCE_TYPE_DISABLED);
    }

    /**
     * 强制开启或禁用动态拼接
     */
    public static void setDynamicStitchForceType(@ForceType int forceType) {
        sDynamicStitchForceType.set(forceType);
        // The atomic is set before persisting, so callers on other threads see the change even
        // before the write reaches disk.
        saveForceType("debug_params_force_enabled_dynamic_stitch", forceType);
    }

    /**
     * 获得动态拼接的强制开启或禁用
     */
    public static @ForceType int getDynamicStitchForceType() {
        return sDynamicStitchForceType.get();
    }

    public static void setImageFusionForceType(@ForceType int forceType) {
        sImageFusionForceType.set(forceType);
        saveForceType("debug_params_force_enabled_image_fusion", forceType);
    }

    public static @ForceType int getImageFusionForceType() {
        return sImageFusionForceType.get();
    }

    public static void setColorAdjustForceType(@ForceType int forceType) {
        sColorAdjustForceType.set(forceType);
        saveForceType("debug_params_force_enabled_color_adjust", forceType);
    }

    public static @ForceType int getColorAdjustForceType() {
        return sColorAdjustForceType.get();
    }


    public static void setTextureViewForceType(@ForceType int forceType) {
        sTextureViewForceType.set(forceType);
        saveForceType("debug_params_force_enabled_texture_view", forceType);
    }

    public static @ForceType int getTextureViewForceType() {
        return sTextureViewForceType.get();
    }

    public static void setCopyModeForceType(@ForceType int forceType) {
        sCopyModeForceType.set(forceType);
        saveForceType("debug_params_force_enabled_copy_mode", forceType);
    }

    public static @ForceType int getCopyModeForceType() {
        return sCopyModeForceType.get();
    }

    public static void setRenderSweepyForceType(@ForceType int forceType) {
        sRenderSweepyForceType.set(forceType);
        saveForceType("debug_params_force_enabled_render_sweepy", forceType);
    }

    public static @ForceType int getRenderSweepyForceType() {
        return sRenderSweepyForceType.get();
    }

    private static SharedPreferences getSharedPreferences() {
        // Looks the preferences up on every call rather than caching them; MODE_PRIVATE keeps the
        // file to this app.
        return MediaModule.getApplication().getSharedPreferences("PlayerParamsForceType", Context.MODE_PRIVATE);
    }

    private static void saveForceType(String key, @ForceType int forceType) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, forceType);
        // apply() writes asynchronously and reports no failure, so a process killed right after a
        // setter may lose the change on disk while the running process keeps it.
        editor.apply();
    }

    /**
     * The boolean switches skip saveForceType and call putBoolean directly, so their keys hold
     * booleans; reading one of them with getInt would throw ClassCastException.
     */
    public static void setProgressThumbDebugActiveCrash(boolean enable) {
        sProgressActiveCrash.set(enable);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("debug_progress_thumb_active_crash_with_not_in_trim_range", enable);
        editor.apply();
    }

    /**
     * A plain int with no tri-state meaning, defaulting to 0.
     */
    public static void setPreviewBlockDenoise(int value) {
        sPreviewBlockDenoise.set(value);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("setting_debug_preview_block_denoise_value", value);
        editor.apply();
    }

    public static int getPreviewBlockDenoise() {
        return sPreviewBlockDenoise.get();
    }

    public static boolean isForceCloseBlockDenoise() {
        return sForceCloseBlockDenoise.get();
    }

    public static void setForceCloseBlockDenoise(boolean forceCloseBlockDenoise) {
        sForceCloseBlockDenoise.set(forceCloseBlockDenoise);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("debug_force_close_block_denoise", forceCloseBlockDenoise);
        editor.apply();
    }

    public static boolean isLtmEnabled() {
        return sLtmEnabled.get();
    }

    /**
     * Returns LTM_ENABLE_JSON_STRING while the switch is on and LTM_DISABLE_JSON_STRING otherwise,
     * so the face-curve flag in the payload follows the debug switch.
     */
    public static String getCloseLtmJsonString() {
        if (isLtmEnabled()) {
            return LTM_ENABLE_JSON_STRING;
        } else {
            return LTM_DISABLE_JSON_STRING;
        }
    }

    public static void setLtmEnabled(boolean ltmEnableled) {
        sLtmEnabled.set(ltmEnableled);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("debug_ltm_enabled", ltmEnableled);
        editor.apply();
    }

    public static boolean isNapPipelineEnabled() {
        return sNapPipelineEnabled.get();
    }

    public static void setNapPipelineEnabled(boolean napPipelineEnabled) {
        sNapPipelineEnabled.set(napPipelineEnabled);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("debug_nap_pipeline_enabled", napPipelineEnabled);
        editor.apply();
    }

    /**
     * Boxes the atomic's value into a Boolean, which is never null here.
     */
    public static Boolean getProgressThumbDebugActiveCrashEnable() {
        return sProgressActiveCrash.get();
    }

    /**
     * Deep Track new solution
     */
    public static int getsPlayerDeepTrackNewSolution() {
        // Returns the raw stored int, where getPlayerEnableDeepTrackNewSolution folds it into a
        // boolean.
        return sPlayerDeepTrackNewSolution.get();
    }
}
