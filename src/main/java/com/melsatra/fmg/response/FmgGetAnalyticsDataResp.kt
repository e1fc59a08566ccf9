package com.melsatra.fmg.response

import com.melsatra.fmg.response.model.FmgAnalyticsParams

/** The answer to an analytics request: the records read, or null on failure. */
class FmgGetAnalyticsDataResp(val requestId: Long, val params: FmgAnalyticsParams?)
