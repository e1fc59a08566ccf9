/*
 * Carries the export clip's edit bean and its IPairWorkV2 work to the base config;
 * KMPExportClipEditModule.initClipEditor reads the bean back as clipEditBean.
 */
package com.melsatra.inskmp.share.domain.config.batch

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.base.module.config.BaseClipEditModuleConfig
import com.melsatra.inskmp.share.data.KMPExportClipEditBean

class KMPExportClipEditModuleConfig constructor(
    editBean: KMPExportClipEditBean,
    work: IPairWorkV2,
) : BaseClipEditModuleConfig<KMPExportClipEditBean>(editBean, work)
