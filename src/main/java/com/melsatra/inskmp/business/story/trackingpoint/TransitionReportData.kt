/*
 * Holds transition names and IDs as two required strings, with no defaults.
 */
package com.melsatra.inskmp.business.story.trackingpoint

class TransitionReportData(val transitionNameString: String, val transitionIdString: String)
