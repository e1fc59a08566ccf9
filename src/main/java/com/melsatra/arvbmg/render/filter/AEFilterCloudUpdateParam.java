package com.melsatra.arvbmg.render.filter;

/**
 * Cloud-updated params of the auto-exposure filter, handed to the engine with the filter's param pack.
 */
public class AEFilterCloudUpdateParam {
}
