/*
 * Declares logo controls: a support check, default logo info, a default enabled state and a
 * toggle.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.logo

import com.melsatra.inskmp.editsdk.bmg.LogoInfo

interface IKMPLogoEditor {
    fun supportLogo(): Boolean
    fun getLogoInfoDefault(): LogoInfo?
    fun getLogoEnabledDefault(): Boolean

    var logoEnabled: Boolean
}
