/*
 * Holds a filter name-list string that defaults to empty when omitted.
 */
package com.melsatra.inskmp.business.story.trackingpoint

class StyleFilterReportData(val filterCnNameList: String = "")
