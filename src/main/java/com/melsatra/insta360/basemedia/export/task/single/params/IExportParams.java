package com.melsatra.insta360.basemedia.export.task.single.params;

/**
 * 导出参数接口
 */
public interface IExportParams extends Cloneable {

}
