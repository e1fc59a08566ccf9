/*
 * Holds the inputs for a template-selection analysis on top of the hybrid-edit configuration:
 * per-slot clips with trim bounds, media names to skip, an optional backend result file,
 * camera-movement descriptions, a theme template JSON and a motion mode. All fields are public,
 * and nothing here checks them.
 */
package com.melsatra.algorithm.analyzeAlgo.templateselect;

import com.melsatra.algorithm.analyzeAlgo.hybridEdit.AnalyzeConfigHybridEdit;

import java.util.List;

public class AnalyzeConfigTemplateSelect extends AnalyzeConfigHybridEdit {

    public enum MotionType {
        /**
         * Algorithm automatically determines which camera motion each shot adopts
         */
        AUTO(0x01),

        /**
         * Specifies which camera motion each shot adopts.
         */
        MANUAL(0x02);


        /**
         * An explicit code rather than the ordinal: AUTO is 1 and MANUAL is 2.
         */
        public final int value;

        MotionType(int value) {
            this.value = value;
        }
    }

    public static class SlotInfo {
        public String videoName;
        /**
         * Both trim bounds start at -1, so a slot whose trims are never assigned carries -1 for
         * each.
         */
        public double trimStartInMs = -1;
        public double trimEndInMs = -1;
    }

    public static class CameraMovementInfo {
        public String jsonPath;
        public String cameraMovementName;
    }

    public List<SlotInfo> slotInfoList;
    public List<String> unanalyzableMediaNameList;
    public boolean supportApeiAnalyze;
    public String apeiBackendResultFileName;
    public List<CameraMovementInfo> cameraMovementInfoList;
    public String themeTemplateJson;
    public MotionType motionType;
}
