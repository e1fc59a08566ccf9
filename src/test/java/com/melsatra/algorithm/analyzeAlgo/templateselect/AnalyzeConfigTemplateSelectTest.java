/*
 * Checks AnalyzeConfigTemplateSelect's field defaults, several of them compared with codes from
 * AnalyzeConfigHybridEdit's enums. It also checks how integer codes map back to ClipStatus and
 * HybridEditShootingMode constants, including what each does with a code it does not list.
 */
package com.melsatra.algorithm.analyzeAlgo.templateselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.melsatra.algorithm.analyzeAlgo.hybridEdit.AnalyzeConfigHybridEdit;
import com.melsatra.algorithm.analyzeAlgo.hybridEdit.AnalyzeConfigHybridEditSingle;

import java.util.Collections;

import org.junit.Test;

public class AnalyzeConfigTemplateSelectTest {

    @Test
    public void templateSelectConfigCarriesTheHybridEditSettings() {
        AnalyzeConfigTemplateSelect config = new AnalyzeConfigTemplateSelect();
        AnalyzeConfigTemplateSelect.SlotInfo slot = new AnalyzeConfigTemplateSelect.SlotInfo();
        slot.videoName = "a.insv";
        config.slotInfoList = Collections.singletonList(slot);
        config.motionType = AnalyzeConfigTemplateSelect.MotionType.MANUAL;
        // ABTestConfig is an inner class, so it is created through an enclosing config instance.
        config.abTestConfig = config.new ABTestConfig();
        AnalyzeConfigHybridEdit.AppInputClip clip = new AnalyzeConfigHybridEdit.AppInputClip();
        config.inputClipList = Collections.singletonList(clip);

        assertEquals(2, config.motionType.value);
        // An untouched slot has a trimStartInMs of exactly -1, compared with zero tolerance.
        assertEquals(-1, slot.trimStartInMs, 0);
        // Business, task type and duration experiment start at the codes of Unknown, First and V0.
        assertEquals(AnalyzeConfigHybridEdit.HybridEditBusiness.Unknown.value, config.business);
        assertEquals(AnalyzeConfigHybridEdit.HybridEditTaskType.First.value, config.taskType);
        assertEquals(AnalyzeConfigHybridEdit.DurationExperimentVersion.V0.value, config.abTestConfig.durationExperiment);
        // A new input clip's status code parses to AddMaterial.
        assertEquals(AnalyzeConfigHybridEdit.ClipStatus.AddMaterial, AnalyzeConfigHybridEdit.ClipStatus.fromValue(clip.clipStatus));
    }

    @Test
    public void codesParseBackToTheirEnums() {
        assertEquals(AnalyzeConfigHybridEdit.ClipStatus.UserOldClip, AnalyzeConfigHybridEdit.ClipStatus.fromValue(2));
        assertEquals(AnalyzeConfigHybridEditSingle.HybridEditShootingMode.VIDEO_IEV, AnalyzeConfigHybridEditSingle.HybridEditShootingMode.fromValue(27));
        assertEquals(AnalyzeConfigHybridEditSingle.HybridEditShootingMode.PHOTO_LIVE, AnalyzeConfigHybridEditSingle.HybridEditShootingMode.fromValue(101));
    }

    @Test
    public void unknownCodesFailForClipStatusAndFallBackForShootingMode() {
        // The two fromValue methods differ: ClipStatus throws IllegalArgumentException for 3,
        // while shooting-mode code 25 yields VIDEO_NORMAL rather than an error.
        assertThrows(IllegalArgumentException.class, () -> AnalyzeConfigHybridEdit.ClipStatus.fromValue(3));
        assertEquals(AnalyzeConfigHybridEditSingle.HybridEditShootingMode.VIDEO_NORMAL, AnalyzeConfigHybridEditSingle.HybridEditShootingMode.fromValue(25));
    }
}
