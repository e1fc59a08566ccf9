/*
 * Builds IWorkV2 placeholders that always have isValid set to false and carry a work name,
 * location, usage and optional metadata; the shorter overload sets usage to "main".
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig

object PlaceholderWork {

    fun create(workName: String, location: String, workMetaData: WorkMetaData?): IWorkV2 {
        return create(workName, location, "main", workMetaData)
    }

    /**
     * Builds an invalid placeholder work for [workName] at [location].
     *
     * @param usage work usage stored on the placeholder (e.g. "main").
     */
    fun create(workName: String, location: String, usage: String, workMetaData: WorkMetaData?): IWorkV2 {
        // The location string picks the WorkConfig factory, and cloud is the only one built
        // without the work name. Any unknown location falls back to a local config, but
        // workLocation still keeps the raw string: "sd" gives a local config with workLocation
        // "sd".
        val config = when (location) {
            "local" -> WorkConfig.local(listOf(workName))
            "cloud" -> WorkConfig.cloud()
            "camera" -> WorkConfig.camera(listOf(workName))
            "usb" -> WorkConfig.usb(listOf(workName))
            "usb_camera" -> WorkConfig.usbCamera(listOf(workName))
            else -> WorkConfig.local(listOf(workName))
        }
        val work = WorkV2(listOf(workName), config, workMetaData)
        work.workLocation = location
        work.workUsage = usage
        work.setIsValid(false)
        return work
    }
}
