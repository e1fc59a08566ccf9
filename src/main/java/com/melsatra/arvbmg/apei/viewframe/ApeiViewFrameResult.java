/*
 * Analysis output: nested lists of candidate frames for each view type, plus resultFrom.
 */
package com.melsatra.arvbmg.apei.viewframe;

import java.util.List;
import java.util.Map;

public class ApeiViewFrameResult {
    public Map<ViewFrameType, List<List<ApeiViewFrame>>> views;
    public String resultFrom;
}
