package com.melsatra.arvbmg.Applets;

/**
 * The resources (such as lottie and sticker assets) an export's render takes from the app.
 */
public interface ResourceManagerInterface {
}
