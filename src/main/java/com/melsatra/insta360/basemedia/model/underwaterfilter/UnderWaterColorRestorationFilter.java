/*
 * Base type whose subclasses supply the path of a colour restoration model.
 */
package com.melsatra.insta360.basemedia.model.underwaterfilter;

/**
 * 水下还原滤镜模型抽象
 */
public abstract class UnderWaterColorRestorationFilter {

    public abstract String getModelPath();
}
