package com.melsatra.algorithm;

import com.melsatra.arvbmg.aieditor.autopanoeditor.ProposalsBuffer;
import com.melsatra.arvbmg.common.TrackerSequence;
import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.graphicpath.render.source.Asset;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's proposal parser (the native AI library is not rebuilt): parsing needs
 * both proposal buffers; with no proposal decoder, each type then has an empty list of sequences.
 */
public class ProposalParser {

    public static class ProposalParserConfig {
        public ProposalsBuffer forwardBuffer;
        public ProposalsBuffer panoEditorBuffer;
        public Asset asset;
        public BMGRuntimeStabilization stabilizer;
        public String cloudAnalyzeUrl;
    }

    private final ProposalParserConfig mConfig;
    private boolean mParsed;

    public ProposalParser(ProposalParserConfig config) {
        mConfig = config;
    }

    public boolean parseAllData() {
        mParsed = mConfig.forwardBuffer != null && mConfig.panoEditorBuffer != null;
        return mParsed;
    }

    /** 0: forward proposals, 1: pano editor proposals; null before parsing or for other types. */
    public List<TrackerSequence> getSequenceByType(int type) {
        if (!mParsed || (type != 0 && type != 1)) {
            return null;
        }
        return new ArrayList<>();
    }

    public void free() {
    }
}
