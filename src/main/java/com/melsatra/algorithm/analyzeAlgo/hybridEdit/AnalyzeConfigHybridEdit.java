/*
 * Data holder for one hybrid edit analysis request. It carries the input clips, the per-clip
 * configs and the output duration bounds, plus business and task type and A/B test flags. Each
 * nested enum maps a name to a fixed int code, and the config fields hold that int rather than the
 * enum constant. ClipStatus can turn a code back into a constant; the other enums here expose only
 * the code.
 */
package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

import java.util.List;

public class AnalyzeConfigHybridEdit {

    public List<AppInputClip> inputClipList;

    public ModelIDPath[] editorModelIDPathList;

    public String hybridEditRootDir;

    public String hybridEditMusicJson;

    public double lastStartTimeMs;

    public List<AnalyzeConfigHybridEditSingle> configList;

    public float minOutputDuration;

    public float maxOutputDuration;

    public boolean returnMaxDuration;

    /**
     * Holds a HybridEditBusiness code, not the enum. It stays at -1 (Unknown) until a caller sets
     * it.
     */
    public int business = HybridEditBusiness.Unknown.value;

    /**
     * Holds a HybridEditTaskType code and defaults to 0 (First).
     */
    public int taskType = HybridEditTaskType.First.value;

    public String currentSessionDir;
    public boolean allowDuplicateSection;

    public static class ClipSpeedInfo {
        public double factor;
        public double startTimeMs;
        public double endTimeMs;
        public double scale;
    }

    public static class ClipCurrentInfo {
        public List<ClipSpeedInfo> speedList;
        public String hashId = "";
        public double adjustStartMs;
        public double adjustEndMs;
    }

    public static class AppInputExtraInfo {
        public String businessId;
    }

    public static class AppInputClip {
        public String videoName;
        public AppInputExtraInfo extraInfo;
        public ClipCurrentInfo clipCurrentInfo;
        /**
         * Stores the ClipStatus code, 0 (AddMaterial) by default. Use ClipStatus.fromValue to get
         * the constant back.
         */
        public int clipStatus = ClipStatus.AddMaterial.getValue();
    }

    public enum ClipStatus {
        AddMaterial(0),
        UserAddClip(1),
        UserOldClip(2);

        private final int value;

        ClipStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the three constants in a loop. An unknown code such as 3 throws
         * IllegalArgumentException instead of falling back to a default.
         */
        public static ClipStatus fromValue(int value) {
            for (ClipStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Invalid ClipStatus value: " + value);
        }
    }

    public enum HybridEditBusiness {
        Unknown(-1),
        Playback(0),
        Gallery(1),
        Editing(2);

        public final int value;

        HybridEditBusiness(int value) {
            this.value = value;
        }
    }

    public enum HybridEditTaskType {
        First(0),
        Add(1),
        AdjustDuration(2),
        SwitchTemplate(3),
        SwitchMusic(4),
        Reset(5);

        public final int value;

        HybridEditTaskType(int value) {
            this.value = value;
        }
    }

    public enum DurationExperimentVersion {
        V0(0),
        V1(1),
        V2(2),
        V3(3),
        V4(4),
        V5(5);

        public final int value;

        DurationExperimentVersion(int value) {
            this.value = value;
        }
    }

    public boolean isDebug = false;

    /**
     * ABTestConfig is a non-static inner class, so each instance needs an enclosing config, as in
     * config.new ABTestConfig(). The abTestConfig field stays null until one is assigned.
     */
    public class ABTestConfig {
        /**
         * Both experiment fields store enum codes and start at V0, which is 0.
         */
        public int durationExperiment = DurationExperimentVersion.V0.value;
        public int naturalLandscapeExperiment = HybridEditNaturalLandscapeExperiment.V0.value;
        public boolean enableHttpReconnect;
        public boolean applyTimeFix;
        public boolean selectBest;

        public boolean enableStartEndingOptimization;
        public boolean enableShortVideoAPEISelOpt = false;
        public boolean enableShortVideoArrangeOpt = false;
        public boolean enableShortVideoSegmentOpt = false;
        public boolean loadAPEIOneshotResult = false;
    }

    public ABTestConfig abTestConfig;



    public enum HybridEditNaturalLandscapeExperiment {
        V0(0),
        V1(1),
        V2(2),
        V3(3);
        public final int value;

        HybridEditNaturalLandscapeExperiment(int value) {
            this.value = value;
        }
    }
}
