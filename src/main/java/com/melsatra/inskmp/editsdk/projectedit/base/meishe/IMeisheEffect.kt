/*
 * Shared fields of a Meishe effect: id, resource and license paths, and priority.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

interface IMeisheEffect {
    var id: String?
    var resourcePath: String?
    var licPath: String?

    var priority: Int
}
