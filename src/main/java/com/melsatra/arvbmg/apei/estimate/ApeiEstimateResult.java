package com.melsatra.arvbmg.apei.estimate;

/**
 * The engine's estimate of an Apei analysis cost.
 */
public class ApeiEstimateResult {
}
