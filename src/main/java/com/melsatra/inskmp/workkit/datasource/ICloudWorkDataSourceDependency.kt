/*
 * Exposes the cloud search precondition to cloud work data source code.
 */
package com.melsatra.inskmp.workkit.datasource

interface ICloudWorkDataSourceDependency {
    /**
     * 云端搜索前置条件
     */
    val searchPrecondition: ICloudSearchPrecondition
}
