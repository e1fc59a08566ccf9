/*
 * Exposes the project-wide multiview window config as one readable, writable property.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

interface KMPIProjectMultiViewConfigEditor {
    var multiviewWindowConfig: KMPMultiviewWindowConfig
}
